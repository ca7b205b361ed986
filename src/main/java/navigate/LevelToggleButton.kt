/*
 * Shows a volume level on a navigation button as a single icon: sound-off at OFF and sound-on at
 * any other level. Applying a preset swaps both the level and the icon.
 */
package navigate

import android.content.Context
import android.graphics.Typeface
import androidx.annotation.StringRes
import app.atlas.Textures
import preset.PresetTarget
import sound.VolumeSetting

/** A bar button showing a volume level: the sound-off icon at OFF, the sound-on icon above. */
class LevelToggleButton(
    context: Context,
    screenWidth: Int,
    screenHeight: Int,
    x: Float,
    y: Float,
    barH: Int,
    typeface: Typeface,
    @StringRes label: Int,
    private var level: VolumeSetting
) : NavigateButton(context, screenWidth, screenHeight, x, y, barH, typeface, label, iconsOf(level)), PresetTarget {

    /**
     * The stored level and the icons change together, so the drawn icon follows the new level.
     */
    override fun applyPreset(level: VolumeSetting) {
        this.level = level
        setIcons(iconsOf(level))
    }

    private companion object {
        /**
         * Lives in the companion so the constructor can build the icons for the superclass call
         * before the object exists.
         */
        fun iconsOf(level: VolumeSetting) = arrayOf(
            if (level == VolumeSetting.OFF) Textures.companion.common.soundOffRegion
            else Textures.companion.common.soundOnRegion
        )
    }
}
