package progress

import android.content.Context
import app.view.ScreenGroup
import res.StringRes

/** Shown while filling in the pencil marks. */
class SolveProgressScreen(context: Context, width: Int, height: Int, gameScreen: ScreenGroup) :
    ProgressOverlay(context, width, height, gameScreen, StringRes.autoPencilmarkText)
