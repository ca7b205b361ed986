package zenvadex

import android.content.Context
import prefs.PrefsBase
import java.util.UUID

/** The Play Games sign-in and cloud save preferences, opened once at start. */
class SaveStore private constructor(context: Context) : PrefsBase(context, context.packageName + "_SaveStore") {
    /** This install's id, stamped on the saves it uploads; made on first use. */
    val userId: String
        get() = getString("UserId", null) ?: UUID.randomUUID().toString().also { putString("UserId", it) }

    companion object {
        @Volatile
        private var instance: SaveStore? = null

        @JvmStatic
        fun init(context: Context): SaveStore = instance ?: synchronized(this) {
            instance ?: SaveStore(context.applicationContext).also { instance = it }
        }
    }
}
