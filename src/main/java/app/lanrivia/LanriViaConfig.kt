package app.lanrivia

import android.content.Context
import app.config.JsonConfig

/** The house-ads showcase JSON, fetched and cached like the other remote configs. */
class LanriViaConfig private constructor(context: Context) : JsonConfig(context, URL, "", "") {
    companion object {
        private const val URL = "https://www.gamestudio.example/apps/config/easysudoku/android_easy_sudoku_more_games_v1.json"

        @Volatile
        private var instance: LanriViaConfig? = null

        fun getInstance(context: Context): LanriViaConfig = instance ?: synchronized(this) {
            instance ?: LanriViaConfig(context.applicationContext).also { instance = it }
        }
    }
}
