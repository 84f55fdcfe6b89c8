/*
 * Fixed integer bounds: start at 20, within -50 to 100.
 */
package app.util

object Thresholds {
    val startValue = 20
    val minValue = -50
    val maxValue = 100
}
