package notice

import app.game.NoticePrefs
import com.talderix.easysudoku.core.EasySudokuApplication
import remoteconfig.RemoteConfig

/**
 * The notice the remote config announces (its number under "NoticeId", its text under
 * "NoticeText"); it is pending until it has been shown once.
 */
object Notice {
    /** A notice by number; a null text leaves the dialog its own. */
    class Item(val id: Int, val text: String?)

    @JvmStatic
    fun pending(): Item? {
        val context = EasySudokuApplication.getInstance()
        val config = RemoteConfig.getInstance(context)
        val id = config.getInt("NoticeId")
        // The number of the notice last shown (not the tour guide's "Shown"): a notice shows once.
        val prefs = NoticePrefs.getInstance(context)
        if (id <= 0 || prefs.getInt("NoticeSeen", 0) == id) return null
        prefs.putInt("NoticeSeen", id)
        return Item(id, config.getString("NoticeText").ifEmpty { null })
    }
}
