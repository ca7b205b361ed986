package notice

import app.game.NoticePrefs
import com.talderix.easysudoku.core.EasySudokuApplication
import remoteconfig.RemoteConfig

/**
 * The notice the remote config announces (its number under "NoticeId", its text under
 * "NoticeText"); it is pending until the player has seen it.
 */
object Notice {
    /** A notice by number; a null text leaves the dialog its own. */
    class Item(val id: Int, val text: String?)

    @JvmStatic
    fun pending(): Item? {
        val context = EasySudokuApplication.getInstance()
        val config = RemoteConfig.getInstance(context)
        val id = config.getInt("NoticeId")
        if (id <= 0 || NoticePrefs.getInstance(context).getBoolean(NoticePrefs.Key.Shown.name, false)) return null
        return Item(id, config.getString("NoticeText").ifEmpty { null })
    }
}
