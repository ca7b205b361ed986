/*
 * Keeps one process-wide instance that refreshes a cached JSON config, builds a list of banners
 * from it, and tracks an enabled flag and a show-at-random flag. refresh passes a callback to
 * config.refreshCache; when that callback runs it deletes stale cache files if a new cache was
 * saved, then asks fetchBanners for banners and downloads any image not yet in internal storage.
 * setEnabled stores its flag and then polls the settable callback on a background coroutine until
 * the callback returns a value. setEnableAndShowAtRandom combines its argument with a coin flip
 * made once at construction. refresh, setEnabled and setEnableAndShowAtRandom first check a
 * DI-container permission and do no further work when it is denied.
 */
package app.lanrivia

import android.content.Context
import com.talderix.easysudoku.core.EasySudokuApplication
import com.talderix.easysudoku.core.ReviewState
import com.talderix.firebase.CrashReporter
import app.config.JsonConfig
import app.sudoku.util.DebugSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.LogLevel
import net.BitmapDownloader
import org.json.JSONException
import app.sudoku.util.BillingMessages as AppUtils
import app.sudoku.util.BillingMessages as CommonUtils
import java.io.File
import java.io.FilenameFilter

/**
 * A class responsible for house ads.
 */
class LanriVia private constructor(context: Context) {
    companion object {
        @Volatile
        private var instance: LanriVia? = null

        /**
         * Double-checked locking lets later calls skip the lock; after the first construction the
         * context argument is ignored.
         */
        fun getInstance(context: Context): LanriVia =
            instance ?: synchronized(this) {
                // The second check inside the lock stops two racing threads from each building an
                // instance.
                instance ?: LanriVia(context).also { instance = it }
            }

        /** Clears the singleton instance, forcing re-creation. */
        fun reset() { instance = null }
    }

    /**
     * Shared by refresh, which uses it for cache refresh and file names, and fetchBanners, which
     * reads its json.
     */
    private val config: JsonConfig = LanriViaConfig.getInstance(context)

    /**
     * Callback invoked with the enabled state; returns whether the button injection is enabled.
     */
    var callback: ((Boolean) -> Boolean)? = null

    /**
     * Stays false until setEnabled is called, and is forced to false whenever the permission check
     * fails.
     */
    private var enabled = false
    val isEnabled get() = enabled
    // Whether to show the house ad at random on this launch.
    // Set by setEnableAndShowAtRandom() from randomInInit.
    private var showAtRandomNow = false
    val isShowAtRandom get() = showAtRandomNow

    // Evaluated once at init.
    private val randomInInit: Boolean

    /**
     * randomInInit is true only when the review state is not NOT_YET and the coin flip is true; a
     * NOT_YET state gives false whatever the flip.
     */
    init {
        val review = ReviewState.from(context)
        val notYet = review.matches(ReviewState.NOT_YET)
        val random = CommonUtils.random.nextBoolean()
        randomInInit = !notYet && random
        debug("init (review:$review && random:$random) -> show at random init-arg: $randomInInit")
    }

    fun refresh(context: Context) {
        if (!EasySudokuApplication.getInstance().diContainer.isLanriViaAllowed()) return

        // The cached JSON is usually used for up to 7 days.
        // In DEBUG the file caching is ignored.
        val cacheSeconds = if (DebugSettings.isDebug) 0L else 604800L
        // Only newCacheSaved is read here; the banner download below runs on every invocation of
        // this callback.
        config.refreshCache(context, cacheSeconds) { cacheMightHaveUpdated, newCacheSaved ->
            // If a new cache was saved, delete old cache files from android internal storage to save space.
            if (newCacheSaved) {
                try {
                    // The prefix is the text after the last slash of the config address, so cache
                    // files named from it share this prefix.
                    val fileName = "https://www.gamestudio.example/apps/config/easysudoku/android_easy_sudoku_more_games_"
                        .split("/").let { it[it.lastIndex] }
                    try {
                        val start = System.nanoTime()
                        info("cache delete start ${AppUtils.timestamp()}")
                        val cacheFile = File(context.filesDir, config.cacheFileName())
                        val backupFile = File(context.filesDir, config.backupFileName())
                        val parent = cacheFile.parent
                        if (parent != null) {
                            // listFiles returns null when the directory cannot be listed, so that
                            // case is skipped.
                            val files = File(parent).listFiles(FilenameFilter { _, name -> name.startsWith(fileName) })
                            if (files != null) {
                                for (file in files) {
                                    // The current cache and its backup are kept; any other file
                                    // with the prefix is deleted.
                                    if (file.path != cacheFile.path && file.path != backupFile.path) {
                                        info("cache deleted: ${file.delete()} [${file.name}]")
                                    }
                                }
                            }
                        }
                        // Integer division of nanoseconds by 1,000,000 gives milliseconds, so
                        // 2,500,000 ns is logged as 2ms.
                        info("cache delete END: ${(System.nanoTime() - start) / 1000000L}ms")
                    } catch (e: Exception) {
                        warn("cache delete error: $e")
                    }
                } catch (e: Exception) {
                    warn("cache delete error: $e")
                }
            }

            // Download missing bitmaps to android internal storage.
            try {
                // A JSONException from fetchBanners reaches the outer catch, so no image is
                // downloaded on that pass.
                val banners = fetchBanners(context)
                for (banner in banners) {
                    val appId = banner.appId
                    val imageName = banner.imgLocale
                    // The image is stored under its imgLocale name in filesDir, and only names not
                    // already present are downloaded.
                    val file = File(context.filesDir, imageName)
                    if (!file.exists()) {
                        try {
                            val start = System.nanoTime()
                            val url = "https://www.gamestudio.example/img/$imageName"
                            info("download start ${AppUtils.timestamp()} $url")
                            val bitmap = BitmapDownloader.download(url)
                            CommonUtils.saveBitmap(context.filesDir, imageName, bitmap)
                            // The bitmap is recycled only after it has been saved, and it must not
                            // be used after this call.
                            bitmap.recycle()
                            info("download success [$imageName]")
                            // Delete older images of the same app.
                            val parent = file.parent
                            if (parent != null) {
                                // Any other file whose name starts with the app id counts as an
                                // older image of that app and is deleted.
                                val files = File(parent).listFiles(FilenameFilter { _, name -> name.startsWith(appId) })
                                if (files != null) {
                                    for (oldFile in files) {
                                        if (file.path != oldFile.path) {
                                            info("file deleted: ${oldFile.delete()} [${oldFile.name}]")
                                        }
                                    }
                                }
                            }
                            info("download END: ${(System.nanoTime() - start) / 1000000L}ms [$imageName]")
                        } catch (e: Exception) {
                            // A failure here is logged, and the loop goes on to the next banner.
                            warn("download error: $e")
                        }
                    }
                }
            } catch (e: Exception) {
                warn("fetch error: $e")
            }
        }
    }

    @Throws(JSONException::class)
    fun fetchBanners(context: Context): List<Banner> {
        val list = ArrayList<Banner>()
        // getJSONArray, getJSONObject, getString and getInt throw JSONException when a key is
        // missing or has the wrong type, and the exception leaves this method.
        val jsonArray = config.json.getJSONArray("Array")
        val length = jsonArray.length()
        for (i in 0 until length) {
            val jsonObject = jsonArray.getJSONObject(i)
            val appId = jsonObject.getString("AppId")
            // An entry for this app's own package is never listed.
            if (appId != context.packageName) {
                // A null result places the banner in the first group of the sort below.
                val installedVersion = AppUtils.installedVersion(context, appId)
                val imgNo = jsonObject.getInt("ImgNo")
                val imgLocale = jsonObject.getString("ImgLocale")
                val texW = jsonObject.getInt("TexW")
                val texH = jsonObject.getInt("TexH")
                val explanation = jsonObject.getString("Explanation")
                list.add(Banner(appId, installedVersion, imgNo, imgLocale, texW, texH, explanation))
            }
        }
        // Banners without an installed version come first.
        val sorted = ArrayList<Banner>()
        // Two passes keep the input order within each group, so [A installed, B not, C not]
        // becomes [B, C, A].
        for (banner in list) {
            if (banner.installedVersion == null) sorted.add(banner)
        }
        for (banner in list) {
            if (banner.installedVersion != null) sorted.add(banner)
        }
        return sorted
    }

    /**
     * Set whether house ads are enabled and pass the state to the callback.
     */
    fun setEnabled(v: Boolean) {
        // When denied, the callback is never called and showAtRandomNow is left as it was.
        if (!EasySudokuApplication.getInstance().diContainer.isLanriViaAllowed()) {
            enabled = false //showAtRandomInit is kept
            return
        }
        enabled = v
        // The callback might not be registered at this point. Retry later until it becomes available.
        // Infinity loop is not acceptable, so the upper limit is 1000.
        CoroutineScope(Dispatchers.Default).launch {
            val maxRetries = 1000
            var showInjectionOrNull: Boolean? = null
            var count = 0
            // At most 1000 attempts spaced by 100 ms give up after about 100 seconds.
            while (count < maxRetries) {
                count++
                showInjectionOrNull = callback?.invoke(enabled)
                if (showInjectionOrNull != null) {
                    break
                }
                delay(100)
            }
            if (showInjectionOrNull != null) {
                debug("lanriVia enable:[$enabled] -> button injection enable:[$showInjectionOrNull] count:$count")
            } else {
                warn("lanriVia enable:[$enabled] -> WARN callback is null. Give up to call. count:$count")
            }
        }
    }

    fun setEnableAndShowAtRandom(v: Boolean) {
        if (!EasySudokuApplication.getInstance().diContainer.isLanriViaAllowed()) {
            showAtRandomNow = false
            return
        }
        // For example, v true with randomInInit false gives false, and only true with true shows
        // at random.
        showAtRandomNow = v && randomInInit
        debug("set enableAndShowAtRandom (installable:$v && randomInInit:$randomInInit) -> $showAtRandomNow")
    }

    /**
     * debug, info and warn all log through CrashReporter with the tag "LanriVia" at their own
     * level.
     */
    private fun debug(msg: String) {
        CrashReporter.log(LogLevel.DEBUG, "LanriVia", msg)
    }

    private fun info(msg: String) {
        CrashReporter.log(LogLevel.INFO, "LanriVia", msg)
    }

    private fun warn(msg: String) {
        CrashReporter.log(LogLevel.WARN, "LanriVia", msg)
    }
}
