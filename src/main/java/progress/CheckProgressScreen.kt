package progress

import android.content.Context
import app.view.ScreenGroup
import res.StringRes

/** Shown while checking for mistakes. */
class CheckProgressScreen(context: Context, width: Int, height: Int, gameScreen: ScreenGroup) :
    ProgressOverlay(context, width, height, gameScreen, StringRes.checkMistakeText)
