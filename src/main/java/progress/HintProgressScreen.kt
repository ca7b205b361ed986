package progress

import android.content.Context
import app.view.ScreenGroup
import res.StringRes

/** Shown while finding the next technique. */
class HintProgressScreen(context: Context, width: Int, height: Int, gameScreen: ScreenGroup) :
    ProgressOverlay(context, width, height, gameScreen, StringRes.techniqueHintText)
