package cloud

import app.propertydata.PropertyData
import org.json.JSONArray
import org.json.JSONObject
import zenvadex.CloudData

/**
 * The game's save as kept in the cloud: the wallet (the values [PropertyData.restore] takes, in its
 * order) and the play records, in the save format [version].
 */
class CloudGameDataContainer(
    updateTime: Long,
    updateUUID: String,
    val version: Int,
    val property: JSONArray,
    val records: JSONArray
) : CloudData(updateTime, updateUUID) {

    override fun fileContent(): String = JSONObject().put("updateTime", updateTime).put("updateUUID", updateUUID)
        .put("version", version).put("property", property).put("records", records).toString()

    override fun dataEquals(other: CloudData?): Boolean = other is CloudGameDataContainer &&
        property.toString() == other.property.toString() && records.toString() == other.records.toString()

    override fun requestUpdate(): Boolean = version > VERSION

    val jewels: Int get() = property.getInt(2)
    val stars: Int get() = property.getInt(3)

    /** The records with stars won. */
    fun clearedCount(): Int = (0 until records.length()).count { records.getJSONObject(it).optInt("status") > 0 }

    companion object {
        /** The save format this version writes and reads. */
        const val VERSION = 6

        fun of(updateTime: Long, updateUUID: String, p: PropertyData.PropertySnapshot, records: JSONArray) =
            CloudGameDataContainer(updateTime, updateUUID, VERSION, JSONArray(listOf(p.flagA, p.iabStatusValue, p.jewels, p.stars,
                p.autoPencilmarkCount, p.checkMistakeCount, p.markerCount, p.techniqueHintCount, p.interstitialOtherCount,
                p.rewardOtherCount, p.interstitialMaioCount, p.rewardMaioCount, p.interstitialAdmobCount, p.rewardAdmobCount,
                p.interstitialUnityAdsCount, p.rewardUnityAdsCount, p.appOpenAdCount)), records)

        /** A save of a newer format still parses, so that its [requestUpdate] is seen. */
        fun parse(json: JSONObject) = CloudGameDataContainer(json.getLong("updateTime"), json.getString("updateUUID"),
            json.getInt("version"), json.optJSONArray("property") ?: JSONArray(), json.optJSONArray("records") ?: JSONArray())
    }
}
