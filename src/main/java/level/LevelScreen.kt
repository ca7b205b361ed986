package level

import android.content.Context
import android.graphics.Typeface
import app.lanrivia.LanriVia
import app.sqlcipher.SQLitePreparedEngine
import app.view.ScreenGroup
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * The difficulty packs, one tile each, between the shop bar (barH high, at the top) and the
 * navigation bar. A tapped tile goes to the parts listener.
 */
class LevelScreen(
    context: Context,
    private val typeface: Typeface,
    private val width: Int,
    private val height: Int,
    private val barH: Float
) : ScreenGroup(context) {
    private val tiles = HashMap<GameLevel, LevelTile>()

    /**
     * Reads the listed packs and their sizes from the shipped level data, off the caller's thread;
     * the house-ad tile follows while house ads are enabled.
     */
    fun loadLevels(): Deferred<LevelProperty> = CoroutineScope(Dispatchers.IO).async {
        val packs = GameLevel.values().filter { it != GameLevel.HOUSE_AD && it.rule.isFlag7 }.map { LevelProperty.Pack(it, countGames(it)) }
        LevelProperty(if (LanriVia.getInstance(context).isEnabled) packs + LevelProperty.Pack(GameLevel.HOUSE_AD, 0) else packs)
    }

    /** One query on the pack's database, which is copied from its asset on first use. */
    private fun countGames(level: GameLevel): Int {
        // Level 7 is "level007.db" from the asset "sqlite/level007.zip".
        val name = "level" + String.format(Locale.US, "%03d", level.number)
        val helper = SQLitePreparedEngine(context, "$name.db", 240902, "sqlite/$name.zip")
        try {
            helper.readableDatabase.rawQuery("SELECT COUNT(*) FROM game_level_data_table", null).use {
                return if (it.moveToFirst()) it.getInt(0) else 0
            }
        } finally {
            helper.close()
        }
    }

    /**
     * Lays the tiles out from under the shop bar to over the navigation bar (each barH * 1.2 high),
     * a tile and a fifth apart, smaller when they would not fit; tiles of packs already shown take
     * the new counts.
     */
    fun updateProperty(property: LevelProperty) {
        val pitch = minOf(barH * 1.2f, (height - barH * 2.4f) / property.packs.size)
        for ((i, pack) in property.packs.withIndex()) {
            val tile = tiles[pack.level]
            if (tile != null) {
                tile.setPack(pack)
            } else {
                val y = height - barH * 1.2f - pitch * (i + 0.5f)
                LevelTile(context, width, height, width / 2f, y, width * 0.9f, pitch / 1.2f, typeface, pack).also {
                    tiles[pack.level] = it
                    addPart(it)
                }
            }
        }
    }
}
