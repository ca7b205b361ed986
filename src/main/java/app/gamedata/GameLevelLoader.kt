/*
 * Builds the list of puzzle cells for one game level from that level's bundled SQLite database. A
 * SQLitePreparedEngine opens a per-level database file prepared from a zipped asset. Each row,
 * read in ascending order of its first column, becomes one cell: a LevelSelectorTutorial for the
 * TUTORIAL level, a DrawableCell otherwise. The row count is then matched to level.getCellCount(),
 * the cells are chained through setParent, and the list goes to the application's play data, whose
 * result is returned. The cursor and the database are closed in a finally block, whether loading
 * succeeds or throws.
 */
package app.gamedata

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Typeface
import res.DebugFlags
import level.GameLevel
import logging.LogLevel
import numeric.NumericType
import app.sqlcipher.SQLitePreparedEngine
import com.talderix.MyFatalException
import com.talderix.easysudoku.core.ColorPalette
import com.talderix.easysudoku.core.EasySudokuApplication
import com.talderix.firebase.CrashReporter
import java.io.File
import java.util.Locale

/**
 * Keeps no state between calls; each load opens and closes its own database.
 */
class GameLevelLoader {

    /**
     * Adds an INFO breadcrumb under the "GameLevelData" tag to the crash reporter, so later crash
     * reports show which database file and version were opened.
     */
    private fun logMessage(message: String) {
        CrashReporter.Instance.log(LogLevel.INFO, "GameLevelData", message)
    }

    /**
     * The list is appended to and should be empty on entry, because index counts the rows kept and
     * is also used as a position in levelDataList when padding.
     */
    suspend fun loadLevelData(context: Context, typeface: Typeface, numericType: NumericType, level: GameLevel, levelDataList: MutableList<SudokuCell>, logicalCellSize: Int, drawableCellScale: Float): SudokuCell {
        val isTutorialCell = level === GameLevel.TUTORIAL
        // Example: level number 7 gives "007", so the database is "level007" and the asset is
        // "sqlite/level007.zip"; Locale.US keeps the digits ASCII.
        val levelNumberString = String.format(Locale.US, "%03d", level.number)
        val databaseName = "level$levelNumberString"
        val assetName = sqliteDirectory + databaseName + ".zip"
        val columnNames = "GlDA , GlDB , GlDC"
        val dbHelperClass = SQLitePreparedEngine(context, "$databaseName.db", 240902, assetName)

        // These are declared outside the try so that finally can close whatever was opened before
        // a failure.
        var gameLevelDataDB: SQLiteDatabase? = null
        var gameLevelDataCursor: Cursor? = null
        var sudokuCell: SudokuCell? = null
        try {
            gameLevelDataDB = dbHelperClass.readableDatabase
            logMessage("DB path:${gameLevelDataDB.path} version:${gameLevelDataDB.version}")
            // This expands to SELECT GlDA , GlDB , GlDC FROM game_level_data_table ORDER BY GlDA
            // ASC; the column order fixes the getInt indexes 0, 1 and 2 below.
            val structuredQuery = String.format("SELECT %s FROM %s ORDER BY %s ASC", columnNames, "game_level_data_table", "GlDA") // ASC or DESC

            gameLevelDataCursor = gameLevelDataDB.rawQuery(structuredQuery, null)

            var index = 0
            var cell: SudokuCell

            while (gameLevelDataCursor.moveToNext()) {
                val progress = gameLevelDataCursor.getInt(0)
                val cellCount = gameLevelDataCursor.getInt(1)
                val layoutIndex = gameLevelDataCursor.getInt(2)
                if (isTutorialCell) {
                    // The tutorial cell takes the first column twice and gets no row index.
                    cell = LevelSelectorTutorial(context, typeface, level, progress, progress, cellCount, logicalCellSize, drawableCellScale, layoutIndex, ColorPalette.getRemoteConfig())
                } else {
                    cell = DrawableCell(context, numericType, level, progress, cellCount, logicalCellSize, drawableCellScale, index, layoutIndex.toLong(), ColorPalette.getRemoteConfig())
                }

                levelDataList.add(cell)
                index++

                if (level.getCellCount() < index) {
                    // The check follows the add, so the row past getCellCount() is taken back out
                    // of the list before reading stops.
                    val exception = MyFatalException("GameLevelDB has more then the number of questions the level was expected. :$levelNumberString")
                    CrashReporter.Instance.recordException(exception)
                    // In strict mode the throw comes before the removal, so the caller's list
                    // keeps the surplus cell; finally still closes the cursor and the database.
                    if (DebugFlags.strictMode) {
                        throw exception
                    }
                    levelDataList.removeAt(levelDataList.size - 1)
                    index--
                    break
                }
            }

            // Only a shortfall can reach here, since a surplus was trimmed above. Example: 30
            // expected and 28 rows read pads positions 28 and 29.
            if (level.getCellCount() != index) {
                val exception = MyFatalException("GameLevelDB has less then the number of questions the level was expected. :$levelNumberString")
                CrashReporter.Instance.recordException(exception)
                if (DebugFlags.strictMode) {
                    throw exception
                }
                // Fill the missing entries from the previous cell.
                while (index < level.getCellCount()) {
                    // If no rows were read, index - 1 is -1 and this lookup throws
                    // IndexOutOfBoundsException.
                    cell = levelDataList[index - 1]
                    // Each padded cell continues from the one before it, with progress and puzzle
                    // number each one higher, and uses a fixed layout value.
                    levelDataList.add(DrawableCell(context, numericType, level, cell.getProgress() + 1, cell.getPuzzleNumber() + 1, logicalCellSize, drawableCellScale, index, 480000L, ColorPalette.getRemoteConfig()))
                    index++
                }
            }

            // Linking SudokuCell.
            for (i in 0 until levelDataList.size - 1) {
                // Each cell's parent is the next cell. With three cells, 0 points to 1, 1 points
                // to 2, and 2 gets null below.
                levelDataList[i].setParent(levelDataList[i + 1])
            }
            levelDataList[levelDataList.size - 1].setParent(null)

            val playData = EasySudokuApplication.getInstance().getPlayData()
            sudokuCell = playData.attachPlayData(context, levelDataList)
            return sudokuCell as SudokuCell
        } finally {
            // The cursor is closed before the database it reads from.
            if (gameLevelDataCursor != null) {
                gameLevelDataCursor.close()
            }
            if (gameLevelDataDB != null) {
                gameLevelDataDB.close()
            }
        }
    }

    companion object {

        /**
         * Asset paths are resolved under the "sqlite" folder, using the platform separator.
         */
        private val sqliteDirectory = "sqlite" + File.separator
    }

}
