package zenvadex

/** Moves the save file to and from the cloud; results come back to GameServices. */
interface CloudSyncAdapter {
    fun saveToCloud(fileName: String, content: String)

    fun syncWithCloud(fileName: String, invokeCallback: Boolean)
}
