package sound

import app.atlas.Textures
import app.texture.TextureRegion
import res.StringRes

/**
 * Sound effect volume steps; the value is what the "PrK1_E" setting stores.
 */
enum class VolumeSetting(val value: Int, private val volume: Float, private val nameRes: Int) {
    OFF(0, 0.0f, StringRes.volumeOff),
    LOW(1, 0.3f, StringRes.volumeLow),
    MIDDLE(2, 0.6f, StringRes.volumeMiddle),
    HIGH(3, 1.0f, StringRes.volumeHigh);

    /** The step's name in the settings menu. */
    fun getNameRes(): Int = nameRes

    /** The settings menu's icon for the step: sound off, or sound on. */
    fun getIcon(): TextureRegion =
        if (this == OFF) Textures.companion.common.soundOffRegion else Textures.companion.common.soundOnRegion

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
