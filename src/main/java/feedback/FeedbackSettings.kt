package feedback

import sound.VolumeSetting

/** How strongly a click vibrates; the vibration button starts at this level and steps it. */
object FeedbackSettings {
    private var level = VolumeSetting.HIGH

    @JvmStatic
    fun vibrationLevel(): VolumeSetting = level

    /** Steps to the next level, from HIGH back to OFF; later clicks vibrate at it. */
    fun nextVibrationLevel(): VolumeSetting {
        level = level.next()
        return level
    }
}
