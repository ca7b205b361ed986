package games

import zenvadex.CloudData

/** Shows what a cloud comparison asks of the user: pick a direction, or update the app first. */
interface SyncSelectorListener {
    fun onSyncCloudSelectorCall(cloudToLocalString: String, localToCloudString: String, cloudDataContainer: CloudData)

    fun onRequestUpdateForSync()
}
