package zenvadex

import android.content.Context
import prefs.PrefsBase

/** The Play Games sign-in and cloud save preferences, opened once at start. */
class SaveStore private constructor(context: Context) : PrefsBase(context, context.packageName + "_SaveStore") {
    companion object {
        @Volatile
        private var instance: SaveStore? = null

        @JvmStatic
        fun init(context: Context): SaveStore = instance ?: synchronized(this) {
            instance ?: SaveStore(context.applicationContext).also { instance = it }
        }
    }
}
