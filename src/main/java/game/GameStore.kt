/*
 * Keeps one process-wide store over the "game" preferences file, created on the first init call
 * and returned by every later one.
 */
package game

import android.content.Context
import prefs.PrefsBase

/** The game's own preferences file, opened once at start. */
class GameStore private constructor(context: Context) : PrefsBase(context, "game") {
    companion object {
        @Volatile
        private var instance: GameStore? = null

        @JvmStatic
        fun init(context: Context): GameStore = instance ?: synchronized(this) {
            // Checked again under the lock so two racing first calls still build only one store.
            instance ?: GameStore(context.applicationContext).also { instance = it }
        }
    }
}
