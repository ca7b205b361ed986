/*
 * Picks sudoku puzzles from a bundled SQLite database, loads them onto a BoardView and GameEngine,
 * and records how many times each puzzle has been shown. loadPuzzle and loadSavedPuzzle set the
 * table from the game kind, then run on one single-threaded dispatcher. A new puzzle is chosen by
 * the lowest shown count (PzDH) within the level's pattern and difficulty range, and its board,
 * regions and solution are read by puzzle number (PzDA). Each load stores that number and its
 * count in fields that updateAtStartOfGame later reads to write the count plus one back, on the
 * same dispatcher.
 */
package app.game

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import app.gamedata.SudokuCell
import logging.LogLevel
import res.StringRes
import app.sqlcipher.SQLitePreparedEngine
import app.sudoku.model.BackgroundPattern
import app.sudoku.model.Difficulty
import app.sudoku.model.GameKind
import app.sudoku.model.Tutorial
import app.sudoku.util.BillingMessages
import app.sudoku.util.DebugSettings
import com.talderix.MyFatalException
import com.talderix.easysudoku.core.AlphaTestBase
import com.talderix.easysudoku.core.ColorPalette
import com.talderix.easysudoku.core.EasySudokuApplication
import com.talderix.firebase.CrashReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.io.File
import java.util.concurrent.Executors

class PuzzleData(context: Context) {
    /**
     * Puzzle number of the most recent board load; updateAtStartOfGame uses it both as the row to
     * update and as the new gameLevel.puzzleNumber.
     */
    private var lastPuzzleIndex: Int = 0
    /**
     * Shown count (PzDH) read with the last loaded puzzle; updateAtStartOfGame increments it
     * before writing it back.
     */
    private var sessionCounter: Int = 0

    /**
     * A single-thread executor, so loads and count updates launched on it run one at a time in the
     * order they were submitted.
     */
    private val scope = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * Reused buffer for the count update; updateAtStartOfGame copies it before queuing, so
     * clearing it later cannot change a pending write.
     */
    private val contentValues: ContentValues = ContentValues()

    private val puzzleClose: SQLiteDatabase
    /**
     * lateinit and set only by choseTableByGameLevel, so updateAtStartOfGame reading it before any
     * loadPuzzle or loadSavedPuzzle call throws.
     */
    private lateinit var tableName: String


    init {
        val t1 = System.nanoTime()
        val dbName = "puzzleData" + ".db"
        val dbZip: String =
            "sqlite" + File.separator + "puzzleData.zip"
        // Opens the database writable; on failure the user is notified and the exception recorded,
        // then rethrown so construction fails.
        puzzleClose = try {
            SQLitePreparedEngine(
                context,
                dbName,
                1,
                dbZip
            ).writableDatabase
        } catch (e: Exception) {
            AlphaTestBase.notifyError(context, StringRes.dbOpenError)
            CrashReporter.Instance.recordException(e)
            throw e
        }
        // Elapsed nanoseconds divided by 1,000,000 give whole milliseconds, e.g. 25,400,000 ns
        // logs 25ms.
        logInfo("constructor END:" + ((System.nanoTime().minus(t1)) / 1000000).toString() + "ms " + DebugSettings.debugInfo())
    }

    /**
     * @param index   PzDH
     * @param gMode   PzDB
     * @param fromDif PzDC の範囲
     * @param toDif   PzDC の範囲
     * @return PzDA
     */
    private fun queryPuzzleNumbers(
        index: Int,
        gMode: BackgroundPattern,
        fromDif: Difficulty,
        toDif: Difficulty
    ): MutableList<Int> {
        // Normalizing with min and max makes argument order irrelevant: difficulty values 3 and 1
        // both give the range 1 to 3, which is why callers may pass toDif first.
        val startNo = fromDif.value.coerceAtMost(toDif.value)
        val endNo = fromDif.value.coerceAtLeast(toDif.value)
        val pList: MutableList<Int> = ArrayList()
        // Every placeholder receives either an Int or the table name chosen by
        // choseTableByGameLevel.
        val sql = String.format(
            "SELECT %s FROM %s WHERE %s = %s AND %s = %s AND %s >= %s AND %s <= %s",
            "PzDA",
            tableName,
            "PzDH",
            index,
            "PzDB",
            gMode.value,
            "PzDC",
            startNo,
            "PzDC",
            endNo
        )
        // Collects every matching PzDA; the list is empty when nothing matches, and mutable so
        // callers can remove excluded numbers.
        val c = puzzleClose.rawQuery(sql, null)
        try {
            while (c.moveToNext()) {
                pList.add(c.getInt(0))
            }
        } finally {
            c.close()
        }
        return pList
    }

    /** The highest shown count (PzDH) among the puzzles of the pattern and difficulty range, or -1. */
    private fun queryMaxShownCount(gMode: BackgroundPattern, fromDif: Difficulty, toDif: Difficulty): Int {
        val startNo = fromDif.value.coerceAtMost(toDif.value)
        val endNo = fromDif.value.coerceAtLeast(toDif.value)
        val c = puzzleClose.rawQuery(
            "SELECT MAX(PzDH) FROM $tableName WHERE PzDB = ? AND PzDC >= ? AND PzDC <= ?",
            arrayOf(gMode.value.toString(), startNo.toString(), endNo.toString())
        )
        try {
            // MAX over no rows yields NULL, so -1 comes back and the caller's probing loop does
            // not run at all.
            return if (c.moveToFirst() && !c.isNull(0)) c.getInt(0) else -1
        } finally {
            c.close()
        }
    }

    /** 本線メソッド。パズル情報をSQLiteから取得し、BoardViewへ渡す。  */
    private suspend fun loadPuzzleData(
        gameLevel: SudokuCell,
        gameEngine: GameEngine,
        boardView: BoardView,
        puzzleNumber: Int,
        resumePlayData: Boolean
    ) {
        // Only the ZIGZAG pattern reads region shapes from the database; every other value uses
        // the standard regions.
        when (ColorPalette.getRemoteConfig()) {
            BackgroundPattern.ZIGZAG ->
                loadZigzagBoard(gameLevel, gameEngine, boardView, puzzleNumber, resumePlayData)
            else ->
                loadNormalBoard(gameLevel, gameEngine, boardView, puzzleNumber, resumePlayData)
        }
    }

    /**
     * Synchronized with the load entry points; only the database write is queued on the executor,
     * the rest runs on the caller's thread.
     */
    @Synchronized
    fun updateAtStartOfGame(gameLevel: SudokuCell) {
        val gameLevelTry = gameLevel.tryCount
        val puzzleNumberAtStartGame = gameLevel.puzzleNumber
        val time = DebugSettings.debugInfo()

        logInfo("updateAtStartOfGame (gameLevel=" + gameLevel + "|try=" + gameLevelTry + "|puzNo=" + puzzleNumberAtStartGame + ") " + time)

        // 新しくゲーム開始した場合は、問題の出題回数 (PzDH) を1つ増やして保存する。
        // 途中状態から再開した場合は何もしない。
        if (gameLevel.puzzleNumber == 0) {
            // Prefix increment updates the field and the written value together: a loaded count of
            // 4 writes PzDH = 5 and leaves sessionCounter at 5.
            contentValues.clear()
            contentValues.put("PzDH", ++sessionCounter)

            // The copy and the local snapshots of the index and table let the queued update keep
            // these values even if another load changes the fields first.
            val help = ContentValues(contentValues)
            val idx = lastPuzzleIndex
            val table = tableName
            CoroutineScope(scope).launch { updateRow(help, idx, table) }

            // After this puzzleNumber is nonzero, so calling again with the same gameLevel takes
            // the resume branch and does not count the puzzle twice.
            gameLevel.tryCount = gameLevel.tryCount + 1
            gameLevel.puzzleNumber = lastPuzzleIndex
            gameLevel.elapsedTime = 0L

            val pd = EasySudokuApplication.getInstance().getPlayData()
            pd.saveGameLevelDataAtGameStart(gameLevel)

            logInfo("New game started.")
        } else {
            logInfo("WIP game continued. : PlayData#saveGameLevelDataAtGameStart is NOT called.")
        }
    }

    private suspend fun loadNormalBoard(
        gameLevel: SudokuCell,
        gameEngine: GameEngine,
        boardView: BoardView,
        pzNo: Int,
        resumePlayData: Boolean
    ) {
        // Column order sets the cursor indexes: 0 given values, 1 solution, 2 shown count.
        val selectStatement = String.format(
            "SELECT %s FROM %s WHERE %s = %s", "PzDD , PzDG , PzDH",
            tableName, "PzDA", pzNo
        )

        val c = puzzleClose.rawQuery(selectStatement, null)
        try {
            c.moveToFirst()
            lastPuzzleIndex = pzNo // updateAtStartOfGame で使う

            val boardData = c.getBlob(0)
            boardView.setGivenValues(boardData)
            // Normal puzzles store no region shapes, so the standard regions and default note
            // masks come from the DI container.
            boardView.setRegionIds(EasySudokuApplication.getInstance().diContainer.standardRegionIds())
            boardView.setNoteMasks(EasySudokuApplication.getInstance().diContainer.defaultNoteMasks())

            val solutionData = c.getBlob(1)
            gameEngine.setSolution(solutionData)

            // 出題回数
            sessionCounter = c.getInt(2)

            val playData = EasySudokuApplication.getInstance().getPlayData()

            // Resuming restores saved progress over the fresh board; otherwise the play state is
            // reset for a new game.
            if (resumePlayData) {
                playData.loadPlayData(gameLevel, gameEngine, boardView)
            } else {
                playData.resetGameState(gameEngine, boardView)
            }

            // Called only after givens, regions, solution and play state are all set on the engine
            // and view.
            gameEngine.onLoaded()

        } finally {
            c.close()
        }
    }

    private suspend fun loadZigzagBoard(
        gameLevel: SudokuCell,
        gameEngine: GameEngine,
        boardView: BoardView,
        pzNo: Int,
        resumePlayData: Boolean
    ) {
        // The extra region column PzDE sits at index 1, shifting the solution and the shown count
        // to indexes 2 and 3.
        val selectStatement = String.format(
            "SELECT %s FROM %s WHERE %s = %s",
            "PzDD , PzDE , PzDG , PzDH",
            tableName, "PzDA", pzNo
        )

        val c = puzzleClose.rawQuery(selectStatement, null)
        try {
            c.moveToFirst()

            lastPuzzleIndex = pzNo

            val puzzleData1Blob = c.getBlob(0)
            boardView.setGivenValues(puzzleData1Blob)

            // ZIGZAG はブロック形状もDBから取得する
            val puzzleData2Blob = c.getBlob(1)
            boardView.setRegionIds(puzzleData2Blob)
            boardView.setNoteMasks(EasySudokuApplication.getInstance().diContainer.defaultNoteMasks())

            val solutionBlob = c.getBlob(2)
            gameEngine.setSolution(solutionBlob)

            // 出題回数
            sessionCounter = c.getInt(3)

            val playData = EasySudokuApplication.getInstance().getPlayData()
            if(resumePlayData){
                playData.loadPlayData(gameLevel, gameEngine, boardView)
            }else{
                playData.resetGameState(gameEngine, boardView)
            }
            gameEngine.onLoaded()
        } finally {
            c.close()
        }
    }

    private suspend fun searchAndLoadPuzzleData(
        gameLevel: SudokuCell,
        gameEngine: GameEngine,
        boardView: BoardView,
        holdPuzzleNo: Int
    ) {
        var fromDif: Difficulty
        var toDif: Difficulty
        fromDif = gameLevel.level.fromDifficulty
        toDif = gameLevel.level.toDifficulty

        // A tutorial narrows the range to its own single difficulty; a level with no matching
        // tutorial is treated as fatal.
        if (gameLevel.gameKind == GameKind.TUTORIAL) {
            val t = Tutorial.companion.fromGameLevel(gameLevel)
            if (t == null) {
                throw MyFatalException("searchAndLoadPuzzleData tutorial null. GameLevel:$gameLevel")
            }
            fromDif = t.difficulty
            toDif = fromDif
        }

        // May be null, in which case no numbers are excluded.
        val excludedNumbers = EasySudokuApplication.getInstance().getPlayData().loadExcludedNumbers()
        val random = BillingMessages.random

        // 出題回数 (PzDH) の少ない問題から、除外リストと holdPuzzleNo を除いて探す
        var pzNo = 0
        // Only shown counts 0, 1 and 2 are tried here; pzNo staying 0 means none was found.
        // Example: count 0 holds only excluded puzzles and count 1 holds [12, 40] with
        // holdPuzzleNo 40, so 12 is chosen.
        for (index in 0 until 3) {
            val list = queryPuzzleNumbers(index, gameLevel.sudokuType, toDif, fromDif)
            if (excludedNumbers != null) {
                list.removeAll(excludedNumbers)
            }
            // Removes by value, not by index, since the list holds Int elements.
            list.remove(holdPuzzleNo)
            val size = list.size
            if (size > 0) {
                // Uniform random choice among the least-shown candidates that remain.
                pzNo = list[random.nextInt(size)]
                break
            }
        }

        // 見つからない場合は除外リストを使わずに探す
        if (pzNo == 0) {
            var index = 0
            // Without the exclusion list, counts are probed upward from 0 until some count has a
            // candidate other than holdPuzzleNo, up to the highest count in the range; when none
            // has, the held puzzle is the only one that fits.
            val maxIndex = queryMaxShownCount(gameLevel.sudokuType, toDif, fromDif)
            while (index <= maxIndex) {
                val list = queryPuzzleNumbers(index, gameLevel.sudokuType, toDif, fromDif)
                list.remove(holdPuzzleNo)
                val size = list.size
                if (size > 0) {
                    pzNo = list[random.nextInt(size)]
                    break
                }
                index++
            }
            // Example: if the range holds only the held puzzle, every probe ends empty and the
            // held puzzle is loaded again.
            if (pzNo == 0) pzNo = holdPuzzleNo
        }

        // Searches always load fresh, never resuming saved play data.
        loadPuzzleData(gameLevel, gameEngine, boardView, pzNo, false)
    }

    /**
     * 条件を満たすパズルを1問選び、盤面に読み込む。
     *
     * @param gameLevel sudokuGameのlevel
     * @param gameEngine
     * @param gameBoard 再構築した盤面をviewにセットするため。
     * @param holdPuzzleNo 選択から除く問題番号
     */
    @Synchronized
    fun loadPuzzle(
        gameLevel: SudokuCell,
        gameEngine: GameEngine,
        gameBoard: BoardView,
        holdPuzzleNo: Int
    ) : Deferred<Unit> {
        // Sets the table on the caller's thread before returning, and again inside the coroutine
        // on the executor before searching.
        choseTableByGameLevel(gameLevel)
        return CoroutineScope(scope).async {
            choseTableByGameLevel(gameLevel)
            searchAndLoadPuzzleData(gameLevel, gameEngine, gameBoard, holdPuzzleNo)
        }
    }

    @Synchronized
    fun loadSavedPuzzle(
        gameLevel: SudokuCell,
        gameEngine: GameEngine,
        gameBoard: BoardView
    ): Deferred<Unit> {
        choseTableByGameLevel(gameLevel)
        // Reloads the puzzle saved in gameLevel.puzzleNumber with resume enabled, so saved
        // progress is restored.
        return CoroutineScope(scope).async {
            choseTableByGameLevel(gameLevel)
            loadPuzzleData(
                gameLevel, gameEngine, gameBoard,
                gameLevel.puzzleNumber, true
            )
        }
    }

    private fun choseTableByGameLevel(gameLevel: SudokuCell) {
        // The when covers both GameKind values, so every call assigns the table.
        tableName = when(gameLevel.gameKind){
            GameKind.GAME -> "pz_table"
            GameKind.TUTORIAL -> "tu_table"
        }
    }

    private fun updateRow(values: ContentValues, puzzleNo: Int, tableName: String) {
        // Writes the given values to the row whose PzDA equals the puzzle number.
        puzzleClose.update(tableName, values, "PzDA = ?", arrayOf(puzzleNo.toString()))
    }

    private fun logInfo(str: String) {
        // Tags every entry with the class name at INFO level.
        CrashReporter.Instance.log(LogLevel.INFO, "PuzzleData", str)
    }

    companion object
}
