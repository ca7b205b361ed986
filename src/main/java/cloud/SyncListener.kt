package cloud

import zenvadex.CloudData
import zenvadex.SyncDirection

/** Told the sync direction the user confirmed, with the save it applies to. */
fun interface SyncListener {
    fun onSync(direction: SyncDirection, data: CloudData)
}
