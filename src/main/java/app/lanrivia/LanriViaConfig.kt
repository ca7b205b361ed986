package app.lanrivia

import android.content.Context
import app.config.JsonConfig

/** The house-ads showcase JSON, fetched and cached like the other remote configs. */
class LanriViaConfig private constructor(context: Context, url: String) : JsonConfig(context, url, "", "") {
    companion object {
        /** Where the showcase JSON is fetched from; read when the config is made. */
        var url = "https://www.gamestudio.example/apps/config/easysudoku/android_easy_sudoku_more_games_v1.json"

        @Volatile
        private var instance: LanriViaConfig? = null

        fun getInstance(context: Context): LanriViaConfig = instance ?: synchronized(this) {
            instance ?: LanriViaConfig(context.applicationContext, url).also { instance = it }
        }

        /** Drops the config, so the next one is made from the current url. */
        fun reset() {
            instance = null
        }
    }
}
