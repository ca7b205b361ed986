package feedback

import sound.VolumeSetting

/** How strongly a click vibrates; the vibration button starts at this level. */
object FeedbackSettings {
    @JvmStatic
    fun vibrationLevel(): VolumeSetting = VolumeSetting.HIGH
}
