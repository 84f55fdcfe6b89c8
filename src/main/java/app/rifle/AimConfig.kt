package app.rifle

/**
 * Rifle settings switched by the config frame; the code takes bits 0-1 of its payload.
 */
enum class AimConfig(private val value: Int) {
    Beam(1);

    fun code(): Int = value
}
