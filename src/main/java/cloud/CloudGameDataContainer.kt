package cloud

import app.propertydata.IabStatus
import org.json.JSONObject
import zenvadex.CloudData

/**
 * The game's save as the cloud keeps it: the starred games, the purchase status and the settings
 * (the app's PrK1_* in [settings]; the debug sync selector fills PrKA..PrKG), stamped with the
 * update that wrote it. [version] is the save format; a save from a newer format asks for an app
 * update.
 */
class CloudGameDataContainer(
    updateTime: Long,
    updateUUID: String,
    val savedAt: String,
    val version: Int,
    val clearedCount: Int,
    val purchaseState: IabStatus,
    val clearedLevels: String,
    val assistMode: Int,
    val prKB: Boolean,
    val prKC: Boolean,
    val prKD: Boolean,
    val prKE: Boolean,
    val prKF: Boolean,
    val lastLevel: Int,
    val deviceUuid: String,
    val createdAt: Long,
    /** The wallet and item counts: PropertyData's snapshot values, comma separated. */
    val property: String = "",
    /** The app's settings (SettingStore's PrK1_* flags and numbers) as a JSON object. */
    val settings: String = ""
) : CloudData(updateTime, updateUUID) {

    private fun data(): JSONObject = JSONObject()
        .put("version", version).put("clearedCount", clearedCount).put("purchaseState", purchaseState.value)
        .put("clearedLevels", clearedLevels).put("PrKA", assistMode).put("PrKB", prKB).put("PrKC", prKC)
        .put("PrKD", prKD).put("PrKE", prKE).put("PrKF", prKF).put("PrKG", lastLevel)
        .put("deviceUuid", deviceUuid).put("createdAt", createdAt).put("property", property).put("settings", settings)

    override fun fileContent(): String =
        data().put("updateTime", updateTime).put("updateUUID", updateUUID).put("savedAt", savedAt).toString()

    override fun dataEquals(other: CloudData?): Boolean =
        other is CloudGameDataContainer && other.data().toString() == data().toString()

    override fun requestUpdate(): Boolean = version > VERSION

    companion object {
        /** The save format this build writes and reads. */
        const val VERSION = 6

        /** Null when the text is not a save. */
        @JvmStatic
        fun parse(json: JSONObject): CloudGameDataContainer? = try {
            CloudGameDataContainer(
                json.getLong("updateTime"), json.getString("updateUUID"), json.optString("savedAt"),
                json.getInt("version"), json.getInt("clearedCount"), IabStatus.fromValue(json.getInt("purchaseState")),
                json.getString("clearedLevels"), json.getInt("PrKA"), json.getBoolean("PrKB"), json.getBoolean("PrKC"),
                json.getBoolean("PrKD"), json.getBoolean("PrKE"), json.getBoolean("PrKF"), json.getInt("PrKG"),
                json.getString("deviceUuid"), json.getLong("createdAt"), json.optString("property"), json.optString("settings")
            )
        } catch (e: org.json.JSONException) {
            null
        }
    }
}
