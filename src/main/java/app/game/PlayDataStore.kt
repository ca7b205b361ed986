package app.game

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.gamedata.SudokuCell
import app.sudoku.model.StarRating
import level.GameLevel

/**
 * The player's records, one row per puzzle tile (level number and progress), and the board of
 * the puzzle in progress, kept in the database playData.db.
 */
class PlayDataStore(context: Context) {
    private val database: SQLiteDatabase = Helper(context).writableDatabase

    /** The progress of the first tile of the last attached level that is not cleared yet. */
    @Volatile
    private var currentProgress = 1

    private class Helper(context: Context) : SQLiteOpenHelper(context, DATABASE_FILE, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE $RECORD_TABLE (level INTEGER NOT NULL, progress INTEGER NOT NULL, " +
                "status INTEGER NOT NULL DEFAULT 0, puzzle_no INTEGER NOT NULL DEFAULT 0, try_count INTEGER NOT NULL DEFAULT 0, " +
                "best_time INTEGER NOT NULL DEFAULT ${Long.MAX_VALUE}, level_start_time INTEGER NOT NULL DEFAULT ${Long.MAX_VALUE}, " +
                "cursor_position INTEGER NOT NULL DEFAULT 0, elapsed_time INTEGER NOT NULL DEFAULT 0, " +
                "highlight_index INTEGER NOT NULL DEFAULT 0, hint_count INTEGER NOT NULL DEFAULT 0, " +
                "move_count INTEGER NOT NULL DEFAULT 0, error_count INTEGER NOT NULL DEFAULT 0, " +
                "note_count INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (level, progress))")
            db.execSQL("CREATE TABLE $BOARD_TABLE (level INTEGER NOT NULL, progress INTEGER NOT NULL, " +
                "hint_values BLOB, marks BLOB, PRIMARY KEY (level, progress))")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }

    private fun keyArgs(cell: SudokuCell) = arrayOf(cell.level.number.toString(), cell.progress.toString())

    private fun count(where: String, args: Array<String>): Int =
        database.rawQuery("SELECT COUNT(*) FROM $RECORD_TABLE WHERE $where", args).use { c ->
            if (c.moveToFirst()) c.getInt(0) else 0
        }

    @Synchronized
    fun countStarredGames(): Int = count("status > ?", arrayOf(StarRating.NOT_YET.code.toString()))

    /** Null when the records cannot be read. */
    fun countStarredGamesOrNull(): Int? = try {
        countStarredGames()
    } catch (e: Exception) {
        null
    }

    @Synchronized
    fun countClearedGamesExcludingTutorial(): Int =
        count("status > ? AND level != ?", arrayOf(StarRating.NOT_YET.code.toString(), TUTORIAL_LEVEL.toString()))

    /** Whether any game of the level has a star. */
    @Synchronized
    fun isCleared(level: GameLevel): Boolean =
        count("status > ? AND level = ?", arrayOf(StarRating.NOT_YET.code.toString(), level.number.toString())) > 0

    /** The starred games as "level:progress:stars" joined by commas, for the cloud save. */
    @Synchronized
    fun clearedLevels(): String =
        database.rawQuery("SELECT level, progress, status FROM $RECORD_TABLE WHERE status > ? ORDER BY level, progress",
            arrayOf(StarRating.NOT_YET.code.toString())).use { c ->
            generateSequence { if (c.moveToNext()) "${c.getInt(0)}:${c.getInt(1)}:${c.getInt(2)}" else null }.joinToString(",")
        }

    /** Raises a game's stars to [status] from a cloud save; a better local record is kept. */
    @Synchronized
    fun restoreRecord(level: Int, progress: Int, status: Int) {
        val args = arrayOf(level.toString(), progress.toString())
        database.execSQL("INSERT OR IGNORE INTO $RECORD_TABLE (level, progress) VALUES (?, ?)", args)
        database.execSQL("UPDATE $RECORD_TABLE SET status = ? WHERE level = ? AND progress = ? AND status < ?",
            arrayOf(status.toString(), level.toString(), progress.toString(), status.toString()))
    }

    fun getCurrentProgress(): Int = currentProgress

    /** The leaderboard score of a level: the stars won in it. */
    @Synchronized
    fun getBestScore(level: Int): Int =
        database.rawQuery("SELECT TOTAL(status) FROM $RECORD_TABLE WHERE level = ?", arrayOf(level.toString())).use { c ->
            if (c.moveToFirst()) c.getInt(0) else 0
        }

    /**
     * Writes the cell's whole record: its status, best time, times and counters, and the puzzle
     * it plays.
     */
    @Synchronized
    fun saveGameLevelData(cell: SudokuCell) {
        val values = ContentValues()
        values.put("level", cell.level.number)
        values.put("progress", cell.progress)
        values.put("status", cell.status.code)
        values.put("puzzle_no", cell.puzzleNumber)
        values.put("try_count", cell.tryCount)
        values.put("best_time", cell.bestTime)
        values.put("level_start_time", cell.levelStartTime)
        values.put("cursor_position", cell.cursorPosition)
        values.put("elapsed_time", cell.elapsedTime)
        values.put("highlight_index", cell.highlightIndex)
        values.put("hint_count", cell.hintCount)
        values.put("move_count", cell.moveCount)
        values.put("error_count", cell.errorCount)
        values.put("note_count", cell.noteCount)
        database.insertWithOnConflict(RECORD_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        // A clear of the open tile opens the next one not cleared yet.
        if (cell.status != StarRating.NOT_YET && cell.progress == currentProgress) {
            currentProgress = generateSequence(cell) { it.parent }.firstOrNull { it.status == StarRating.NOT_YET }?.progress ?: (cell.progress + 1)
        }
    }

    /** A new game: its record with the new puzzle, and an empty board. */
    @Synchronized
    fun saveGameLevelDataAtGameStart(cell: SudokuCell) {
        saveGameLevelData(cell)
        database.delete(BOARD_TABLE, "level = ? AND progress = ?", keyArgs(cell))
    }

    /** The board of the puzzle in progress: the player's entries and pencil marks. */
    @Synchronized
    fun savePlayData(cell: SudokuCell, board: BoardView) {
        val values = ContentValues()
        values.put("level", cell.level.number)
        values.put("progress", cell.progress)
        values.put("hint_values", board.exportHintValues())
        values.put("marks", board.exportMarks())
        database.insertWithOnConflict(BOARD_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        saveGameLevelData(cell)
    }

    /** Puts the saved entries and marks of the cell's puzzle back on the board. */
    @Synchronized
    fun loadPlayData(cell: SudokuCell, engine: GameEngine, board: BoardView) {
        database.rawQuery("SELECT hint_values, marks FROM $BOARD_TABLE WHERE level = ? AND progress = ?", keyArgs(cell)).use { c ->
            if (c.moveToFirst()) {
                board.setHintValues(c.getBlob(0))
                board.setMarks(c.getBlob(1))
            } else {
                resetGameState(engine, board)
            }
        }
    }

    /** A fresh board: the givens only. */
    fun resetGameState(engine: GameEngine, board: BoardView) {
        board.resetCells()
    }

    /** The puzzles already played, so a new game picks another one; null when there are none. */
    @Synchronized
    fun loadExcludedNumbers(): Collection<Int>? {
        val numbers = ArrayList<Int>()
        database.rawQuery("SELECT puzzle_no FROM $RECORD_TABLE WHERE puzzle_no != ?", arrayOf("0")).use { c ->
            while (c.moveToNext()) numbers.add(c.getInt(0))
        }
        return if (numbers.isEmpty()) null else numbers
    }

    /**
     * Restores the saved records into the level's cells and returns the cell to resume: the one
     * with a puzzle under way, else the first cell not cleared yet (null when all are cleared).
     */
    @Synchronized
    fun attachPlayData(context: Context, cells: MutableList<SudokuCell>): SudokuCell? {
        if (cells.isEmpty()) return null
        val byProgress = cells.associateBy { it.progress }
        database.rawQuery("SELECT progress, status, puzzle_no, try_count, best_time, level_start_time, cursor_position, " +
            "elapsed_time, highlight_index, hint_count, move_count, error_count, note_count FROM $RECORD_TABLE WHERE level = ?",
            arrayOf(cells[0].level.number.toString())).use { c ->
            while (c.moveToNext()) {
                val cell = byProgress[c.getInt(0)] ?: continue
                val status = StarRating.companion.fromStars(c.getInt(1)) ?: StarRating.NOT_YET
                cell.restoreRecords(status, c.getLong(5), c.getInt(6), c.getLong(7), c.getInt(8),
                    c.getInt(9), c.getInt(10), c.getInt(11), c.getInt(12))
                cell.puzzleNumber = c.getInt(2)
                cell.tryCount = c.getInt(3)
                cell.bestTime = c.getLong(4)
                cell.previousStatus = status
            }
        }
        val firstOpen = cells.firstOrNull { it.status == StarRating.NOT_YET }
        currentProgress = firstOpen?.progress ?: (cells.last().progress + 1)
        return cells.firstOrNull { it.status == StarRating.NOT_YET && it.puzzleNumber != 0 && it.elapsedTime > 0 } ?: firstOpen
    }

    companion object {
        private const val DATABASE_FILE = "playData.db"
        private const val RECORD_TABLE = "play_data_table"
        private const val BOARD_TABLE = "board_data_table"
        private const val TUTORIAL_LEVEL = 0
    }
}
