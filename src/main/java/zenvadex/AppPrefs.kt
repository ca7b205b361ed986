package zenvadex

import android.content.Context

/** Hands GameServices its preferences: the sign-in and cloud save file, [SaveStore]. */
class AppPrefs private constructor() {
    fun helperFor(context: Context): SaveStore = SaveStore.init(context)

    companion object {
        @JvmField
        val instance = AppPrefs()
    }
}
