package lanrivia

import android.content.Context
import app.lanrivia.LanriVia

/** Starts the house ads at app start: builds LanriVia and refreshes its showcase (on the config's own thread). */
object LanriViaManager {
    @JvmStatic
    fun init(context: Context) {
        LanriVia.getInstance(context).refresh(context)
    }
}
