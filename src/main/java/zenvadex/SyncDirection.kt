package zenvadex

/** The user's choice when cloud and local saves differ. */
enum class SyncDirection {
    CLOUD_TO_LOCAL, LOCAL_TO_CLOUD, NOT_NOW
}
