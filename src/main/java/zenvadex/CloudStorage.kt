package zenvadex

import android.app.Activity
import org.json.JSONObject

/** The local side of a cloud save: reads, restores and describes the data and shows the sync UI. */
interface CloudStorage {
    fun restoreFromCloud(activity: Activity, cloudData: CloudData): Boolean

    fun readLocal(activity: Activity, forUpload: Boolean, userId: String): CloudData?

    fun setUploading(uploading: Boolean)

    fun tryLock(lock: Boolean): Boolean

    fun parseCloudData(json: JSONObject): CloudData?

    fun isLocalDataBroken(activity: Activity): Boolean

    fun describeCloudToLocal(activity: Activity, cloudData: CloudData): String

    fun describeLocalToCloud(activity: Activity, localUpdateTime: Long): String

    fun showUserSelect(cloudToLocal: String, localToCloud: String, cloudData: CloudData)

    fun showRequestUpdate()
}
