/*
 * Loads the per-page script of a tutorial level from a bundled SQLite database and serves it as
 * parallel lists, plus the balloon bounds for a page. The constructor opens the database on a
 * private single-thread dispatcher and blocks until it is ready. loadTutorialData then clears and
 * refills every list on that same thread, so index i of each list describes the i-th row returned
 * by the query. Callers must await the returned Deferred before reading the lists or calling
 * computeCellBounds. closeDatabase must come last, since it closes both the database and the
 * dispatcher.
 */
package app.game

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.gl.CellGeometry
import app.sqlcipher.SQLitePreparedEngine
import app.sudoku.model.NumLock
import app.sudoku.model.PendingMode
import app.sudoku.util.DebugSettings
import com.talderix.MyFatalException
import com.talderix.firebase.CrashReporter
import com.talderix.firebase.SlowCallLogger
import res.DebugFlags
import java.io.File
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import logging.LogLevel

class TutorialData(context: Context) {
    /**
     * Stored balloonPosition integers are mapped by ordinal, so the order of these constants is
     * part of the data format: reordering them or inserting one changes what every existing row
     * means.
     */
    enum class CellLayoutType {
        CENTER,
        NUM_KEY_HIGH,
        NUM_KEY,
        BOARD_WIDE,
        BOARD;

        companion object CellLayoutTypeFactory {
            /**
             * An index outside 0..4 makes values()[index] throw ArrayIndexOutOfBoundsException,
             * which fails the whole load.
             */
            fun fromIndex(index: Int): CellLayoutType {
                return values()[index]
            }
        }
    }

    /**
     * Each list below holds one entry per page, appended in row order; 15 is only the starting
     * capacity, and a longer tutorial just grows the list.
     */
    private val balloonPositions: MutableList<CellLayoutType> =
        ArrayList(15)
    val ordinalIds: MutableList<Int> =
        ArrayList(15)
    val undoTimes: MutableList<Int> =
        ArrayList(15)

    //board
    val nakedCellIndexes: MutableList<ByteArray?> =
        ArrayList(15)
    val markedCells1: MutableList<ByteArray?> =
        ArrayList(15)
    val markedCells2: MutableList<ByteArray?> =
        ArrayList(15)
    val markedCells3: MutableList<ByteArray?> =
        ArrayList(15)
    val markedCells4: MutableList<ByteArray?> =
        ArrayList(15)
    val pointedCellIndexes: MutableList<ByteArray?> =
        ArrayList(15)
    val handedCellIndexes: MutableList<ByteArray?> =
        ArrayList(15)
    val checkedIndexes: MutableList<Int> =
        ArrayList(15)
    val checkedNumbers: MutableList<Int> =
        ArrayList(15)
    val assignIndexes: MutableList<ByteArray?> =
        ArrayList(15)
    val assignedNumbers: MutableList<Int> =
        ArrayList(15)
    val assignedPending: MutableList<ByteArray?> =
        ArrayList(15)

    //others
    val nextAble: MutableList<Boolean> =
        ArrayList(15)
    /**
     * A single value, not one per page: each loaded row overwrites it, so the last row's
     * forceNumLockMode wins.
     */
    var numLockMode: NumLock = NumLock.OFF
    val forcePendingModes: MutableList<PendingMode?> =
        ArrayList(15)
    val doAutoPencilmarks: MutableList<Boolean> =
        ArrayList(15)

    //button
    val numKeyVisible: MutableList<Boolean> =
        ArrayList(15)
    val buttonPencilVisible: MutableList<Boolean> =
        ArrayList(15)
    val buttonNumLockVisible: MutableList<Boolean> =
        ArrayList(15)
    val buttonAutoPencilmarkVisible: MutableList<Boolean> =
        ArrayList(15)
    val buttonCheckMistakeVisible: MutableList<Boolean> =
        ArrayList(15)
    val buttonMarkerVisible: MutableList<Boolean> =
        ArrayList(15)
    val buttonTechniqueHintVisible: MutableList<Boolean> =
        ArrayList(15)
    val boardAble: MutableList<Boolean> =
        ArrayList(15)
    val numKeyAble: MutableList<Boolean> =
        ArrayList(15)
    val buttonPencilAble: MutableList<Boolean> =
        ArrayList(15)
    val buttonNumLockAble: MutableList<Boolean> =
        ArrayList(15)
    val buttonMarkerAble: MutableList<Boolean> =
        ArrayList(15)
    /**
     * Stays -1 until a load finishes; it then holds the page number where the tutorial ends, or
     * the fallback set after the loop.
     */
    var lastPage: Int = -1

    private val database: SQLiteDatabase
    /**
     * All database work runs on this one thread, so loads never overlap and the lists are only
     * written from here.
     */
    private val scope = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * One instance reused by every computeCellBounds call, so a returned value is overwritten by
     * the next call.
     */
    private val cellBounds = CellGeometry()


    init {
        val startTime = System.nanoTime()


        // The open runs on the database thread, but runBlocking below still makes the constructor
        // wait for it, so the calling thread is held for the full open time.
        val instance = CoroutineScope(scope).async {
            SQLitePreparedEngine(
                context,
                "tutorialData.db",
                240902, zipFilePath
            )
                .readableDatabase
        }

        database = runBlocking {
            instance.await()
        }

        val endTime = System.nanoTime()
        // Converts nanoseconds to milliseconds; for example, 45,000,000 ns is logged as 45ms.
        val time = (endTime - startTime) / 1000000
        logMessage("init END:" + time+"ms     "+DebugSettings.threadInfo())
        // A construction is reported to SlowCallLogger with its measured time only when it runs on
        // the main thread, where the wait blocks the UI.
        if (DebugSettings.isMainThread()) {
            SlowCallLogger.INSTANCE.logIfSlow(
                TutorialData::class.java,
                time,
                "TutorialData init called in the main thread. If this is called, change the initialization process."
            )
        }
    }

    private fun logMessage(message: String) {
        CrashReporter.log(LogLevel.INFO, "TutorialData", message)
    }


    /**
     * Returns the live list, not a copy, so callers see it cleared and refilled by the next load.
     */
    val buttonTechniqueHintVisibleList: MutableList<Boolean>
        get() = buttonTechniqueHintVisible

    // Reloads every page of the given tutorial on the database thread.
    @Synchronized
    fun loadTutorialData(context: Context, loadLevelIndex: Int, isTechniqueTutorial: Boolean): Deferred<Unit> {

        // @Synchronized covers only the start of the coroutine. The body has no suspension points
        // and runs to completion on the single database thread, so a second call's clearing waits
        // until the first load has finished.
        return CoroutineScope(scope).async {
            //clear
            balloonPositions.clear()
            ordinalIds.clear()
            nakedCellIndexes.clear()
            markedCells1.clear()
            markedCells2.clear()
            markedCells3.clear()
            markedCells4.clear()
            pointedCellIndexes.clear()
            handedCellIndexes.clear()
            checkedIndexes.clear()
            checkedNumbers.clear()
            assignIndexes.clear()
            assignedNumbers.clear()
            assignedPending.clear()
            nextAble.clear()
            undoTimes.clear()
            forcePendingModes.clear()
            doAutoPencilmarks.clear()

            numKeyVisible.clear()
            buttonPencilVisible.clear()
            buttonNumLockVisible.clear()
            buttonAutoPencilmarkVisible.clear()
            buttonCheckMistakeVisible.clear()
            buttonMarkerVisible.clear()
            buttonTechniqueHintVisible.clear()
            boardAble.clear()
            numKeyAble.clear()
            buttonPencilAble.clear()
            buttonNumLockAble.clear()
            buttonMarkerAble.clear()

            // Reset so that the check after the loop can tell whether any row set it.
            lastPage = -1

            //load
            var cursor: Cursor? = null
            try {
                // The column order here fixes the cursor indexes read below: ordinalId is 0 and
                // lastPageOfTechHintTutorial is 32. Adding or moving a column means shifting every
                // getInt and getBlob index after it. Rows are filtered on ordinalId by
                // loadLevelIndex and sorted by page, which keeps the lists in page order.
                val query = String.format(
                    "SELECT %s FROM %s WHERE %s = %s ORDER BY %s ASC",
                    "ordinalId" +
                            " , " +
                            "page" +
                            " , " +
                            "balloonPosition" +
                            " , " +
                            "nakedCellIndexes" +
                            " , " +
                            "markedCellIndexes1" +
                            " , " +
                            "markedCellIndexes2" +
                            " , " +
                            "markedCellIndexes3" +
                            " , " +
                            "markedCellIndexes4" +
                            " , " +
                            "pointedCellIndexes" +
                            " , " +
                            "handedCellIndexes" +
                            " , " +
                            "checkedIndex" +
                            " , " +
                            "checkedNumber" +
                            " , " +
                            "assignIndex" +
                            " , " +
                            "assignedNumber" +
                            " , " +
                            "assignedPending" +
                            " , " +
                            "nextAble" +
                            " , " +
                            "forceNumLockMode" +
                            " , " +
                            "forcePendingMode" +
                            " , " +
                            "doAutoPencilmark" +
                            " , " +
                            "undoTimes" +
                            " , " +
                            "numKeyVisible" +
                            " , " +
                            "buttonPencilVisible" +
                            " , " +
                            "buttonNumLockVisible" +
                            " , " +
                            "buttonAutoPencilmarkVisible" +
                            " , " +
                            "buttonCheckMistakeVisible" +
                            " , " +
                            "buttonMarkerVisible" +
                            " , " +
                            "buttonTechniqueHintVisible" +
                            " , " +
                            "boardAble" +
                            " , " +
                            "numKeyAble" +
                            " , " +
                            "buttonPencilAble" +
                            " , " +
                            "buttonNumLockAble" +
                            " , " +
                            "buttonMarkerAble" +
                            " , " +
                            "lastPageOfTechHintTutorial",
                    "tutorial_data_table", "ordinalId", loadLevelIndex, "page"
                )
                cursor = database.rawQuery(query, null)
                var pageNumber: Int
                val resources = context.resources
                val packageName: String = context.packageName

                // pageNumber comes from the page column and is used only for resource names and
                // lastPage. A list's position follows row order, so gaps in the page numbers
                // create no empty entries.
                while (cursor.moveToNext()) {
                    pageNumber = cursor.getInt(1)
                    balloonPositions.add(
                        CellLayoutType.fromIndex(
                            cursor.getInt(2)
                        )
                    )
                    // Resource ids are looked up by name; for example, level 3 page 2 looks for
                    // the string app_game_level_ordinal_id3_2. getIdentifier returns 0 when no
                    // such resource exists, and that 0 is stored as is.
                    ordinalIds.add(
                        resources.getIdentifier(
                            "app_game_level_ordinal_id$loadLevelIndex" + "_" + pageNumber,
                            "string",
                            packageName
                        )
                    )
                    //board
                    nakedCellIndexes.add(cursor.getBlob(3))
                    markedCells1.add(cursor.getBlob(4))
                    markedCells2.add(cursor.getBlob(5))
                    markedCells3.add(cursor.getBlob(6))
                    markedCells4.add(cursor.getBlob(7))
                    pointedCellIndexes.add(cursor.getBlob(8))
                    handedCellIndexes.add(cursor.getBlob(9))
                    checkedIndexes.add(cursor.getInt(10))
                    checkedNumbers.add(cursor.getInt(11))
                    assignIndexes.add(cursor.getBlob(12))
                    assignedNumbers.add(cursor.getInt(13))
                    assignedPending.add(cursor.getBlob(14))
                    //others
                    nextAble.add(
                        cursor.getInt(15) == 1
                    )
                    numLockMode = NumLock.companion.fromValue(
                        cursor.getInt(16)
                    )
                    forcePendingModes.add(
                        PendingMode.companion.fromValue(
                            cursor.getInt(17)
                        )
                    )
                    doAutoPencilmarks.add(
                        cursor.getInt(18) == 1
                    )
                    undoTimes.add(
                        cursor.getInt(19)
                    )
                    //button
                    numKeyVisible.add(
                        cursor.getInt(20) == 1
                    )
                    buttonPencilVisible.add(
                        cursor.getInt(21) == 1
                    )
                    buttonNumLockVisible.add(
                        cursor.getInt(22) == 1
                    )
                    buttonAutoPencilmarkVisible.add(
                        cursor.getInt(23) == 1
                    )
                    buttonCheckMistakeVisible.add(
                        cursor.getInt(24) == 1
                    )
                    buttonMarkerVisible.add(
                        cursor.getInt(25) == 1
                    )
                    buttonTechniqueHintVisible.add(
                        cursor.getInt(26) == 1
                    )
                    boardAble.add(
                        cursor.getInt(27) == 1
                    )
                    numKeyAble.add(
                        cursor.getInt(28) == 1
                    )
                    buttonPencilAble.add(
                        cursor.getInt(29) == 1
                    )
                    buttonNumLockAble.add(
                        cursor.getInt(30) == 1
                    )
                    buttonMarkerAble.add(
                        cursor.getInt(31) == 1
                    )

                    // For a technique tutorial, the last row flagged 1 sets the end page. For
                    // other tutorials every row overwrites lastPage, which leaves the page number
                    // of the final row.
                    if (isTechniqueTutorial) {
                        if (cursor.getInt(32) == 1) {
                            lastPage = pageNumber
                        }
                    } else {
                        lastPage = pageNumber

                    }
                }
                // No row set lastPage, either because the result was empty or because no technique
                // row was flagged. The fallback is the last list index: with four rows and no flag
                // it becomes 3, while an empty result still leaves -1. The error is always
                // recorded but only rethrown when DebugFlags.enabled is set; it then fails the
                // Deferred and surfaces at await.
                if(lastPage==-1){
                    lastPage = ordinalIds.size -1
                    val e= MyFatalException("loadTutorialData ERROR lastPage==0 !! ordinalId:"+loadLevelIndex)
                    CrashReporter.recordException(e)
                    if (DebugFlags.enabled) {
                        throw e
                    }

                }

            } finally {
                // Closing in finally releases the cursor even when a read, fromIndex or the
                // rethrow above throws.
                if (cursor != null) {
                    cursor.close()
                }
            }

        }
    }

    /**
     * Must be the last call on this instance, because both the database and the executor thread
     * behind loads are shut down, in that order.
     */
    fun closeDatabase() {
        logMessage("onDestroy db.close")
        database.close()
        scope.close()
    }

    // Fills the shared bounds instance for the balloon of the given page and returns it.
    fun computeCellBounds(
        tutorialPageIndex: Int,
        boardPadding: Int,
        balloonMaxWidth: Int,
        gameBoard: BoardView,
        cellIndex: Int,
    ): CellGeometry {

        val gameBoardLeft = gameBoard.left

        val gameBoardTop = gameBoard.top

        val gameBoardRight = gameBoard.right

        val gameBoardBottom = gameBoard.bottom

        // Cell size is the board span divided by the grid size. rowTop and columnLeft split
        // cellIndex row by row: with a grid size of 9, cell 40 is row 4, column 4, and cell 41 is
        // row 4, column 5.
        val gameBoardWidth = (gameBoardRight - gameBoardLeft) / gameBoard.gridSize
        val gameBoardHeight = (gameBoardTop - gameBoardBottom) / gameBoard.gridSize
        val rowTop = cellIndex / gameBoard.gridSize
        val columnLeft = cellIndex % gameBoard.gridSize

        // Throws IndexOutOfBoundsException if the page index is past the loaded pages, for example
        // before the load has completed.
        when (balloonPositions[tutorialPageIndex]) {
            // CENTER, NUM_KEY_HIGH, NUM_KEY and BOARD_WIDE ignore cellIndex. They differ only in
            // how far the top sits from gameBoardBottom (6, 1.5, 0 and 6.5 cell heights) and in
            // whether bottom is the board bottom or 0.
            CellLayoutType.CENTER -> {
                cellBounds.left = 0f
                cellBounds.right = boardPadding.toFloat()
                cellBounds.top = gameBoardBottom + gameBoardHeight * 6
                cellBounds.bottom = gameBoardBottom
            }

            CellLayoutType.NUM_KEY_HIGH ->
            {
                cellBounds.left = 0f
                cellBounds.right = boardPadding.toFloat()
                cellBounds.top = gameBoardBottom + gameBoardHeight * 1.5f
                cellBounds.bottom = 0f
            }

            CellLayoutType.NUM_KEY ->
            {
                cellBounds.left = 0f
                cellBounds.right = boardPadding.toFloat()
                cellBounds.top = gameBoardBottom.toFloat()
                cellBounds.bottom = 0f
            }

            CellLayoutType.BOARD_WIDE ->
            {
                cellBounds.left = 0f
                cellBounds.right = boardPadding.toFloat()
                cellBounds.top = gameBoardBottom + gameBoardHeight * 6.5f
                cellBounds.bottom = gameBoardBottom
            }

            CellLayoutType.BOARD -> {

                // Row and column are compared against half the grid size, inclusive. With a grid
                // size of 9 the cutoff is 4, so cell 40 takes the first branch of both checks,
                // while cell 41 takes the second column branch.
                if (rowTop <= gameBoard.gridSize / 2) {
                    cellBounds.top = gameBoardBottom + gameBoardHeight * 5
                    cellBounds.bottom = gameBoardBottom.toFloat()
                } else {
                    cellBounds.top = gameBoardTop.toFloat()
                    cellBounds.bottom = (gameBoardTop - gameBoardHeight * 5).toFloat()
                }

                if (columnLeft <= gameBoard.gridSize / 2) {
                    // The horizontal span starts three cells in from the board's left or ends
                    // three cells before its right, depending on which half the column is in.
                    cellBounds.left = gameBoardLeft + gameBoardWidth * 3
                    cellBounds.right = boardPadding.toFloat()
                } else {
                    cellBounds.left = 0f
                    cellBounds.right = gameBoardRight - gameBoardWidth * 3
                }
            }

        }

        return cellBounds
    }

    /**
     * Like the accessor above, these return the backing lists themselves, so a write through one
     * changes what later readers of the same page see until the next load clears it.
     */
    val assignedPendingList: MutableList<ByteArray?>
        get() = assignedPending

    val assignIndexesList: MutableList<ByteArray?>
        get() = assignIndexes

    val assignedNumbersList: MutableList<Int>
        get() = assignedNumbers
    val markedCells1List: MutableList<ByteArray?>
        get() = markedCells1
    val markedCells2List: MutableList<ByteArray?>
        get() = markedCells2
    val markedCells3List: MutableList<ByteArray?>
        get() = markedCells3

    val markedCells4List: MutableList<ByteArray?>
        get() = markedCells4
    val boardAbleList: MutableList<Boolean>
        get() = boardAble

    val buttonAutoPencilmarkVisibleList: MutableList<Boolean>
        get() = buttonAutoPencilmarkVisible

    val buttonNumLockAbleList: MutableList<Boolean>
        get() = buttonNumLockAble
    val buttonNumLockVisibleList: MutableList<Boolean>
        get() = buttonNumLockVisible

    val buttonMarkerVisibleList: MutableList<Boolean>
        get() = buttonMarkerVisible

    val buttonPencilAbleList: MutableList<Boolean>
        get() = buttonPencilAble
    val buttonPencilVisibleList: MutableList<Boolean>
        get() = buttonPencilVisible
    val numKeyVisibleList: MutableList<Boolean>
        get() = numKeyVisible

    val doAutoPencilmarksList: MutableList<Boolean>
        get() = doAutoPencilmarks

    companion object {
        /**
         * A relative path built with the platform separator; it is passed to SQLitePreparedEngine
         * together with the database name when the database is opened.
         */
        private val zipFilePath: String = "sqlite" + File.separator + "tutorialData.zip"
    }

}
