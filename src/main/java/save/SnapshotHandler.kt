package save

import android.app.Activity
import android.content.Context
import cloud.CloudGameDataContainer
import com.talderix.easysudoku.core.EasySudokuApplication
import com.talderix.easysudokunonomino.R
import games.SyncSelectorListener
import games.SyncUiListener
import org.json.JSONObject
import zenvadex.CloudData
import zenvadex.CloudStorage
import java.text.DateFormat
import java.util.Date

/**
 * The game's side of the Play Games saved game: the save is the wallet and the play records of
 * the app's stores; the sync choice, the update request and the load lock go to the screens
 * ([renderer], the ScreenRenderer).
 */
class SnapshotHandler<T>(private val renderer: T) : CloudStorage where T : SyncUiListener, T : SyncSelectorListener {
    private val app get() = EasySudokuApplication.getInstance()

    override fun restoreFromCloud(activity: Activity, cloudData: CloudData): Boolean {
        val data = cloudData as? CloudGameDataContainer ?: return false
        val p = data.property
        app.getPropertyData().restore(p.getBoolean(0), p.getInt(1), p.getInt(2), p.getInt(3), p.getInt(4), p.getInt(5),
            p.getInt(6), p.getInt(7), p.getInt(8), p.getInt(9), p.getInt(10), p.getInt(11), p.getInt(12), p.getInt(13),
            p.getInt(14), p.getInt(15), p.getInt(16))
        app.getPlayData().importRecords(data.records)
        return true
    }

    /** The local save, stamped now with this install's id. */
    override fun readLocal(activity: Activity, forUpload: Boolean, userId: String): CloudData =
        CloudGameDataContainer.of(System.currentTimeMillis(), userId, app.getPropertyData().snapshot(), app.getPlayData().exportRecords())

    /** Told when an upload has ended (with whether it was saved): the sync progress goes away. */
    override fun setUploading(uploading: Boolean) = renderer.setSyncProgressVisible(false)

    override fun tryLock(lock: Boolean): Boolean = renderer.cloudLoadScreenLock(lock)

    override fun parseCloudData(json: JSONObject): CloudData = CloudGameDataContainer.parse(json)

    /** The records cannot be read. */
    override fun isLocalDataBroken(activity: Activity): Boolean = app.getPlayData().countStarredGamesOrNull() == null

    override fun describeCloudToLocal(activity: Activity, cloudData: CloudData): String {
        val data = cloudData as CloudGameDataContainer
        return describe(activity, data.updateTime, data.jewels, data.stars, data.clearedCount())
    }

    /** This device's data, with the time it last synced. */
    override fun describeLocalToCloud(activity: Activity, localUpdateTime: Long): String {
        val property = app.getPropertyData()
        return describe(activity, localUpdateTime, property.getJewels(), property.getStars(), app.getPlayData().countStarredGames())
    }

    override fun showUserSelect(cloudToLocal: String, localToCloud: String, cloudData: CloudData) =
        renderer.onSyncCloudSelectorCall(cloudToLocal, localToCloud, cloudData)

    override fun showRequestUpdate() = renderer.onRequestUpdateForSync()

    private fun describe(context: Context, time: Long, jewels: Int, stars: Int, cleared: Int): String = context.getString(
        R.string.syncSummary, if (time == 0L) "-" else DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(time)),
        jewels, stars, cleared)
}
