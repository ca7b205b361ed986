package sound

/**
 * Sound effect volume steps; the value is what the "PrK1_E" setting stores.
 */
enum class VolumeSetting(val value: Int, private val volume: Float) {
    OFF(0, 0.0f),
    LOW(1, 0.3f),
    MIDDLE(2, 0.6f),
    HIGH(3, 1.0f);

    fun soundVolume(): Float = volume

    fun preferenceValue(): Int = value

    /** The next step, from HIGH back to OFF. */
    fun next(): VolumeSetting = entries[(ordinal + 1) % entries.size]

    companion object {
        /** An unknown stored value falls back to LOW, the default. */
        @JvmStatic
        fun fromValue(value: Int): VolumeSetting = entries.firstOrNull { it.value == value } ?: LOW
    }
}
