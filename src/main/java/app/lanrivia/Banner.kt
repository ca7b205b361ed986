package app.lanrivia

/** One house-ad entry of the showcase JSON; installedVersion is null when the app is not installed. */
data class Banner(
    val appId: String,
    val installedVersion: String?,
    val imgNo: Int,
    val imgLocale: String,
    val texW: Int,
    val texH: Int,
    val explanation: String
)
