package feedback

import com.talderix.easysudoku.core.EasySudokuApplication
import com.talderix.easysudoku.core.SettingStore
import sound.VolumeSetting

/**
 * How strongly a click vibrates; the vibration button starts at this level and steps it. The level
 * is kept with the settings under "PrK1_F", next to the sound volume's "PrK1_E"; HIGH until set.
 */
object FeedbackSettings {
    private val store get() = SettingStore.Companion.get(EasySudokuApplication.getInstance())

    @JvmStatic
    fun vibrationLevel(): VolumeSetting = VolumeSetting.fromValue(store.getInt("PrK1_F", VolumeSetting.HIGH.value))

    /** Steps to the next level, from HIGH back to OFF, and stores it; later clicks vibrate at it. */
    fun nextVibrationLevel(): VolumeSetting {
        val level = vibrationLevel().next()
        store.putInt("PrK1_F", level.value)
        return level
    }
}
