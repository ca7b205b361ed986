package remoteconfig

import android.app.Activity
import android.content.Context
import app.config.ConfigKey
import app.config.TextConfig
import com.talderix.easysudoku.core.EasySudokuApplication

/**
 * The app's remote text config (GameConfig.remoteCfgUrl): minimum version for the update prompt
 * and the crash-compensation token list. Cached like every TextConfig; its keys read as 0 / ""
 * until a fetch or the cache supplies them.
 */
class RemoteConfig private constructor(context: Context, url: String) : TextConfig(context, url, null, null) {

    /** True when the loaded config (fetched or cached) holds a value for the key. */
    fun isUpToDate(key: String): Boolean = getString(ConfigKey(key, null)) != null

    fun getString(key: String): String = getString(ConfigKey(key, ""))

    fun getInt(key: String): Int = getInt(ConfigKey(key, 0))

    /** Fetches again once the cache is older than the refresh interval. */
    fun fetch(activity: Activity) = refreshCache(activity, REFRESH_SECONDS) { _, _ -> }

    companion object RemoteConfigCompanion {
        @JvmField val companion = this

        private const val REFRESH_SECONDS = 43200L

        @Volatile
        private var instance: RemoteConfig? = null

        @JvmStatic
        fun getInstance(context: Context): RemoteConfig = instance ?: synchronized(this) {
            instance ?: RemoteConfig(context.applicationContext,
                EasySudokuApplication.getInstance().diContainer.remoteCfgUrl).also { instance = it }
        }

        /** Reads the cached config at app start. */
        @JvmStatic
        fun load(context: Context) {
            getInstance(context)
        }

        @JvmStatic
        fun minVersionKey(): String = "MinVersion"

        /** Key of the comma-separated crash-compensation tokens. */
        fun getRemoteKey(): String = "CrashComp"
    }
}
