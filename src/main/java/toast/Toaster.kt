package toast

import android.content.Context
import com.talderix.easysudoku.core.AlphaTestBase
import ui.UiMessenger

/** The app's messages to the user, as toasts. */
object Toaster : UiMessenger() {
    fun show(context: Context, message: String?) = showMessage(context, message)

    fun showMessage(context: Context, resId: Int) = showMessage(context, context.getString(resId))

    /** A note for testers only, shown in tester mode (AlphaTestBase). */
    fun showText(context: Context, message: String) = AlphaTestBase.Companion.logAlpha(context, message)
}
