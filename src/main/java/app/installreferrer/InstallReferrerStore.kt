/*
 * Loads the Play install referrer once per process through a lazily created singleton whose
 * constructor starts an IO coroutine. The coroutine first restores values saved in a private
 * preferences store, and it connects to InstallReferrerClient only when no referrer URL was
 * restored. On an OK response it parses the URL, saves every field, sets the "Local" flag and
 * sends the parsed params to analytics. All fields are filled asynchronously, so a caller reading
 * them right after getInstance may still see null or 0.
 */
package app.installreferrer

import android.content.Context
import app.sudoku.util.BillingMessages
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.analytics.LibsAnalytics
import logging.Logger
import logging.LogLevel
import prefs.PrefsBase

/**
 * The constructor is private, so getInstance is the only way to create the single instance.
 */
internal class InstallReferrerStore private constructor(context: Context) {
    private class ReferrerPrefs(context: Context, storeName: String) : PrefsBase(context, storeName)

    var referrerUrl: String? = null
        private set
    private var utmSource: String? = null
    var utmMedium: String? = null
        private set
    private var utmTerm: String? = null
    private var utmContent: String? = null
    private var utmCampaign: String? = null
    var gclid: String? = null
        private set
    var params: Map<String, String>? = null
        private set
    /**
     * Seconds, as the client returns them; stays 0 until loaded, and describe multiplies by 1000
     * before formatting.
     */
    var clickTime: Long = 0
        private set
    var installTime: Long = 0
        private set
    var installVersion: String? = null
        private set

    init {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val prefs = ReferrerPrefs(context, context.packageName + "_InstallReferrer")
                // "Local" is written only after a successful fetch, so these keys are read only
                // once a full set has been saved.
                if (prefs.getBoolean("Local", false)) {
                    parseReferrerUrl(prefs.getString("ReferrerUrl", null))
                    clickTime = prefs.getLong("ReferrerClickTime", clickTime)
                    installTime = prefs.getLong("AppInstallTime", installTime)
                    installVersion = prefs.getString("InstallVersion", installVersion)
                    writeInfo("init local" + describe())
                }

                // A restored URL ends the work here. When the saved URL was null, or nothing was
                // saved, a new connection is made on every process start.
                if (referrerUrl != null) {
                    return@launch
                }

                // Nanosecond start mark, used only for the elapsed-time log below.
                val start = System.nanoTime()
                val client = InstallReferrerClient.newBuilder(context).build()
                client.startConnection(object : InstallReferrerStateListener {
                    override fun onInstallReferrerSetupFinished(responseCode: Int) {
                        val message = when (responseCode) {
                            InstallReferrerClient.InstallReferrerResponse.OK -> {
                                try {
                                    // Get the install referrer data
                                    client.installReferrer.let {
                                        // This must run before the puts, because it is what sets
                                        // referrerUrl, params and the utm/gclid fields that get
                                        // saved.
                                        parseReferrerUrl(it.installReferrer)
                                        clickTime = it.referrerClickTimestampSeconds
                                        installTime = it.installBeginTimestampSeconds
                                        installVersion = it.installVersion
                                        prefs.putString("ReferrerUrl", referrerUrl)
                                        prefs.putLong("ReferrerClickTime", clickTime)
                                        prefs.putLong("AppInstallTime", installTime)
                                        prefs.putString("InstallVersion", installVersion)
                                        // Written after the other values, so the restore branch in
                                        // init trusts the saved values only once all of them have
                                        // been put.
                                        prefs.putBoolean("Local", true)
                                        // Analytics is sent only on a fresh fetch, never when
                                        // values are restored from preferences.
                                        params?.let { p -> logParams(p) }
                                        writeInfo("init onInstallReferrerSetupFinished" + describe())
                                        // If anything above throws, this is skipped; the catch
                                        // logs the exception and the branch still reports "OK".
                                        client.endConnection()
                                    }
                                } catch (e: Exception) {
                                    Logger.logException(e)
                                }
                                "OK"
                            }
                            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED"
                            InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE"
                            InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR -> "DEVELOPER_ERROR"
                            InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED"
                            else -> null
                        }
                        // Nanoseconds to milliseconds, e.g. 250,000,000 ns becomes 250 ms.
                        val time = (System.nanoTime() - start) / 1000000
                        writeInfo("init onInstallReferrerSetupFinished ${time}ms [$message] responseCode: $responseCode")
                    }

                    override fun onInstallReferrerServiceDisconnected() {
                        writeInfo("init onInstallReferrerServiceDisconnected ")
                    }
                })
            } catch (e: Exception) {
                Logger.logException(e)
            }
        }
    }

    fun describe(): String {
        val timeFormat = BillingMessages.numberFormatter
        // Seconds to milliseconds for the formatter, e.g. 1,000 s becomes 1,000,000 ms.
        val installTimeFormatted = timeFormat.formatTime(installTime * 1000)
        val clickTimeFormatted = timeFormat.formatTime(clickTime * 1000)
        return " {" +
                "referrerUrl:$referrerUrl," +
                " appInstallTime:$installTime($installTimeFormatted.UTC)," +
                " referrerClickTime:$clickTime($clickTimeFormatted.UTC)," +
                " installVersion:$installVersion }"
    }

    /**
     * The greedy regex strips up to the last "&referrer=". For example,
     * "utm_source=g&utm_medium=cpc&x" yields {utm_source=g, utm_medium=cpc}, and "x" is dropped
     * for lacking "=". For "a=b=c", only "b" is taken as the value. With a null url, params
     * becomes an empty map and the utm fields keep their old values.
     */
    private fun parseReferrerUrl(url: String?) {
        referrerUrl = url
        // Keeps the part after "&referrer=" and reads it as key=value pairs
        params = url?.replace(Regex(".*&referrer="), "")
            ?.split("&")
            ?.mapNotNull { it.split("=").takeIf { p -> p.size > 1 } }
            ?.associate { (key, value) ->
                when (key) {
                    "utm_source" -> utmSource = value
                    "utm_medium" -> utmMedium = value
                    "utm_term" -> utmTerm = value
                    "utm_content" -> utmContent = value
                    "utm_campaign" -> utmCampaign = value
                    "gclid" -> gclid = value
                }
                // When a key appears twice, both the map and the matching field keep the last
                // value.
                key to value
            }
            .orEmpty()
    }

    companion object {
        @Volatile
        private var instance: InstallReferrerStore? = null

        fun getInstance(context: Context): InstallReferrerStore {
            // Double-checked locking with the @Volatile field. Only the first caller's context is
            // used; later contexts are ignored.
            return instance ?: synchronized(this) {
                instance ?: InstallReferrerStore(context).also { instance = it }
            }
        }

        private fun logParams(params: Map<String, String>) {
            LibsAnalytics.send("APP_InstallReferrerData", params)
            writeDebug("APP_InstallReferrerData$params")
        }

        private fun writeDebug(message: String?) {
            Logger.log(LogLevel.DEBUG, "InstallReferrer", message)
        }

        private fun writeInfo(message: String?) {
            Logger.log(LogLevel.INFO, "InstallReferrer", message)
        }
    }
}
