package app.rifle

/**
 * The two lines of the rifle's LCD, by the line code of the LCD text frame.
 */
enum class LcdLine(private val value: Byte) {
    LCD_TOP(0),
    LCD_BOTTOM(1);

    fun code(): Byte = value
}
