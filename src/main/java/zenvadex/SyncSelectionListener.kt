package zenvadex

/** Told which way a user-selected sync went; an upload is still running when told. */
interface SyncSelectionListener {
    fun onCloudToLocal(succeeded: Boolean)

    fun onLocalToCloud()

    fun onNotNow()
}
