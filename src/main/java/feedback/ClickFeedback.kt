package feedback

import android.content.Context
import android.os.Vibrator
import sound.SoundEffect

/** What a click gives back: the button sound, and a vibration as long as the vibration level (none at OFF). */
object ClickFeedback {
    fun perform(context: Context) {
        SoundEffect.BUTTON_PUSH02.play()
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        val millis = 10L * FeedbackSettings.vibrationLevel().preferenceValue()
        @Suppress("DEPRECATION")
        if (millis > 0) vibrator?.vibrate(millis)
    }
}
