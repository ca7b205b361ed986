package preset

import sound.VolumeSetting

/** Shows a level picked elsewhere: the navigation bar's volume buttons. */
interface PresetTarget {
    fun applyPreset(level: VolumeSetting)
}
