package zenvadex

/**
 * One save as kept in the cloud: its content plus the time and UUID of the update that wrote it,
 * which this device records after each restore or upload.
 */
abstract class CloudData(val updateTime: Long, val updateUUID: String) {
    abstract fun fileContent(): String

    /** Whether the save holds the same data as [other], whatever its update stamp. */
    abstract fun dataEquals(other: CloudData?): Boolean

    /** Whether the save was written by a newer version that this one must not read. */
    abstract fun requestUpdate(): Boolean

    fun isSynchronizedWith(time: Long, uuid: String): Boolean = updateTime == time && updateUUID == uuid

    fun matchesUuid(uuid: String): Boolean = updateUUID == uuid
}
