package save

import android.app.Activity
import app.sudoku.model.NumLock
import app.sudoku.util.BillingMessages
import app.sudoku.util.DebugSettings
import cloud.CloudGameDataContainer
import com.talderix.easysudoku.core.DeviceId
import com.talderix.easysudoku.core.EasySudokuApplication
import com.talderix.easysudoku.core.SettingStore
import games.SyncSelectorListener
import games.SyncUiListener
import level.GameLevel
import org.json.JSONException
import org.json.JSONObject
import zenvadex.AppPrefs
import zenvadex.CloudData
import zenvadex.CloudStorage

/**
 * The game's side of the cloud save: the save is the starred games, the wallet and the settings
 * (CloudGameDataContainer), stamped with this install's id; the renderer locks the screen and shows
 * the sync choice and update prompts.
 */
class SnapshotHandler<T>(private val renderer: T) : CloudStorage where T : SyncUiListener, T : SyncSelectorListener {
    private val app get() = EasySudokuApplication.getInstance()

    /** An upload is stamped now; a comparison carries the stamp of the last sync. */
    override fun readLocal(activity: Activity, forUpload: Boolean, userId: String): CloudData {
        val time = if (forUpload) System.currentTimeMillis() else AppPrefs.instance.helperFor(activity).getLong("updateTime", 0L)
        val settings = SettingStore.Companion.get(activity)
        val snapshot = app.getPropertyData().snapshot()
        val property = listOf(if (snapshot.flagA) 1 else 0, snapshot.iabStatusValue, snapshot.jewels, snapshot.stars,
            snapshot.autoPencilmarkCount, snapshot.checkMistakeCount, snapshot.markerCount, snapshot.techniqueHintCount,
            snapshot.interstitialOtherCount, snapshot.rewardOtherCount, snapshot.interstitialMaioCount, snapshot.rewardMaioCount,
            snapshot.interstitialAdmobCount, snapshot.rewardAdmobCount, snapshot.interstitialUnityAdsCount,
            snapshot.rewardUnityAdsCount, snapshot.appOpenAdCount).joinToString(",")
        return CloudGameDataContainer(
            time, userId, DebugSettings.timestamp(), CloudGameDataContainer.VERSION,
            app.getPlayData().countStarredGames(), app.getPropertyData().getIabStatus(), app.getPlayData().clearedLevels(),
            // PrKA, PrKB, PrKC and PrKG are the debug sync selector's; the app's settings are its PrK1_* flags and numbers.
            NumLock.OFF.value, true, false,
            settings.getBoolean("PrKD", true), settings.getBoolean("PrKE", true), settings.getBoolean("PrKF", true),
            GameLevel.TUTORIAL.number, DeviceId.uuid(activity).toString(), DeviceId.createdAt(activity),
            property, JSONObject(settings.all.filter { (key, value) -> key.startsWith("PrK1_") && (value is Boolean || value is Int) }.toSortedMap()).toString()
        )
    }

    /** Writes the save over this device's data, then lets the renderer reload its screens. */
    override fun restoreFromCloud(activity: Activity, cloudData: CloudData): Boolean {
        val save = cloudData as? CloudGameDataContainer
        val restored = save != null && try {
            SettingStore.Companion.get(activity).apply {
                putBoolean("PrKD", save.prKD)
                putBoolean("PrKE", save.prKE)
                putBoolean("PrKF", save.prKF)
                val saved = JSONObject(save.settings.ifEmpty { "{}" })
                saved.keys().forEach { key ->
                    when (val value = saved.get(key)) {
                        is Boolean -> putBoolean(key, value)
                        is Int -> putInt(key, value)
                    }
                }
            }
            save.clearedLevels.split(",").filter { it.isNotEmpty() }.forEach { record ->
                val (level, progress, status) = record.split(":").map { it.toInt() }
                app.getPlayData().restoreRecord(level, progress, status)
            }
            val v = save.property.split(",").filter { it.isNotEmpty() }.map { it.toInt() }
            if (v.size == 17) {
                app.getPropertyData().restore(v[0] != 0, v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10],
                    v[11], v[12], v[13], v[14], v[15], v[16])
            }
            true
        } catch (e: RuntimeException) {
            false
        } catch (e: JSONException) {
            false
        }
        (if (restored) app.onCloudLoaded else app.onCloudLoadFailed)?.invoke()
        return restored
    }

    /** GameServices calls this once an upload has ended (with whether it was saved): the sync overlay and the cloud-load lock go. */
    override fun setUploading(uploading: Boolean) {
        renderer.setSyncProgressVisible(false)
        renderer.cloudLoadScreenLock(false)
    }

    override fun tryLock(lock: Boolean): Boolean = renderer.cloudLoadScreenLock(lock)

    override fun parseCloudData(json: JSONObject): CloudData? = CloudGameDataContainer.parse(json)

    /** The play records are gone from disk while the cloud may still hold them. */
    override fun isLocalDataBroken(activity: Activity): Boolean {
        val file = activity.getDatabasePath("playData.db")
        return !file.isFile || file.length() == 0L
    }

    override fun describeCloudToLocal(activity: Activity, cloudData: CloudData): String {
        val save = cloudData as? CloudGameDataContainer
        return BillingMessages.formatTime(cloudData.updateTime) + "\n★ " + (save?.clearedCount ?: 0)
    }

    override fun describeLocalToCloud(activity: Activity, localUpdateTime: Long): String =
        BillingMessages.formatTime(localUpdateTime) + "\n★ " + app.getPlayData().countStarredGames()

    /** The cloud-load lock goes from the screen so the choice can be tapped; the sync stays held until the choice. */
    override fun showUserSelect(cloudToLocal: String, localToCloud: String, cloudData: CloudData) {
        renderer.cloudLoadScreenLock(false)
        renderer.onSyncCloudSelectorCall(cloudToLocal, localToCloud, cloudData)
    }

    override fun showRequestUpdate() = renderer.onRequestUpdateForSync()
}
