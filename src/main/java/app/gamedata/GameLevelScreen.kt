/*
 * Shows a vertically scrolling panel of level cells drawn with OpenGL, with the cells loaded on
 * one background thread. loadLevelAsync runs setupLevel on a dispatcher shared by all instances.
 * Under loadMutex, setupLevel clears and refills gameLevels, sizes the content and registers the
 * cells and progressView as parts. draw takes the same mutex, so a frame waits while a load is
 * running. Above the threshold, draw only draws the index window that the scroll callbacks set and
 * removes every other cell.
 */
package app.gamedata

import android.content.Context
import android.graphics.Typeface
import animation.FrameDirection
import level.GameLevel
import logging.LogLevel
import numeric.NumericType
import app.sudoku.model.StarRating
import app.view.ScrollPanel
import app.view.ScrollPanel.ScrollDirection
import com.talderix.firebase.CrashReporter
import java.util.concurrent.Executors
import javax.microedition.khronos.opengles.GL10
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class GameLevelScreen(context: Context, typeface: Typeface, viewWidth:Int, viewHeight:Int, private val baseOffset:Float):
    ScrollPanel(context, viewWidth, viewHeight, ScrollDirection.VERTICAL) {
    private var scrollStart = 0
    private var visibleCount = 0
    val gameLevels = mutableListOf<SudokuCell>()
    private val progressView = ProgressView(context, viewWidth, viewHeight, typeface, baseOffset)
    private val coroutineScope = LOAD_DISPATCHER
    private val levelLoader = GameLevelLoader()
    private val tutorialOffset: Float
    init {
        val frameSize = viewWidth * 0.25f
        val margin = frameSize * 0.15f
        val tcl = GameLevel.TUTORIAL.levelCount()
        // Space left after the top and bottom margins and tcl frames with their gaps; with width
        // 400 and height 800 the frame is 100 and the margin 15, so with 3 frames this is 800 - 30
        // - 330 = 440 and the offset is 220.
        val availHeight = viewHeight - margin * 2 - (frameSize * tcl + margin * (tcl - 1))
        // If the tutorial frames do not fit, baseOffset is used instead of centering.
        tutorialOffset = if (availHeight > 0) availHeight / 2f else baseOffset
        frameDirection = FrameDirection.RIGHT
    }

    override fun onHorizontalRatio(ratio: Float) {
        // The window end gets an 8-cell margin and is capped at the list size; ratio 0.5 over 2000
        // cells gives 1008.
        val scrollSpan = (ratio * gameLevels.size).toInt() + 8
        visibleCount = gameLevels.size.coerceAtMost(scrollSpan)
    }
    override fun onVerticalPosition(ratio: Float) {
        // The window start is 8 cells back and never below zero; ratio 0.5 over 2000 cells gives
        // 992.
        scrollStart = ((ratio * gameLevels.size).toInt() - 8).coerceAtLeast(0)
    }
    override fun draw(gl: GL10) {
        if (!isReady) return
        // At or below the threshold, the base panel draws all parts itself.
        if (gameLevels.size > GAME_LEVELS_SCROLL_THRESHOLD) {
            if (canScroll() && isFlinging()) {
                syncScroller()
                finishScroll()
            }
            onBeforeDraw()
            // When both window values are zero, cells are filtered only by acceptsPart and not by
            // index.
            if (scrollStart == 0 && visibleCount == 0) {
                // runBlocking holds the render thread until loadMutex is free, so gameLevels is
                // never read while setupLevel is rebuilding it.
                runBlocking {
                    loadMutex.withLock {
                        for (level in gameLevels) {
                            if (this@GameLevelScreen.acceptsPart(level)) this@GameLevelScreen.drawParts(gl, level)
                            else this@GameLevelScreen.onPartRemoved(level)
                        }
                    }
                }
            } else {
                runBlocking {
                    loadMutex.withLock {
                        for (i in 0 until gameLevels.size) {
                            val level = gameLevels[i]
                            val start = scrollStart
                            // A cell is drawn only when its index is in [scrollStart,
                            // visibleCount) and acceptsPart agrees; any other cell gets
                            // onPartRemoved.
                            if (i < visibleCount && start <= i && this@GameLevelScreen.acceptsPart(level)) this@GameLevelScreen.drawParts(gl, level)
                            else this@GameLevelScreen.onPartRemoved(level)
                        }
                    }
                }
            }
            progressView.draw(gl)
        } else super.draw(gl)
    }

    override fun updateProgress() {
        super.updateProgress()
        // Counts only the leading run of opened levels, so the first NOT_YET ends the count; 3
        // opened before it out of 10 gives 30.
        val openedCount = gameLevels.takeWhile { it.status != StarRating.NOT_YET }.count()
        val progress = (openedCount * 100f) / gameLevels.size
        progressView.setProgress(progress)
        progressView.updateProgress(FrameDirection.LEFT)
    }
    override fun alignProgress() {
        super.alignProgress()
        progressView.alignProgress(FrameDirection.LEFT)
    }
    val firstLevel: GameLevel?
        get() = if (gameLevels.isEmpty()) null else gameLevels[0].level
    fun selectLevel(gameLevel: SudokuCell) {
        centerFrameAt(gameLevel.centerX, gameLevel.centerY)
    }
    private val loadMutex = Mutex()

    /**
     * Loads the level's data on the single-thread background dispatcher.
     */
    fun loadLevelAsync(level: GameLevel, typeface: Typeface, numericType: NumericType): Deferred<SudokuCell> {
        // Every call uses the one-thread dispatcher, so loads run one after another in the order
        // they were started.
        return CoroutineScope(coroutineScope).async {
            setupLevel(level, typeface, numericType)
        }
    }

    private suspend fun setupLevel(level: GameLevel, tf: Typeface, ntype: NumericType): SudokuCell {
        val s = System.nanoTime()
        prepareDraw()
        loadMutex.withLock {

            // The loader refills this same list in place, and first() below needs it to have at
            // least one cell.
            gameLevels.clear()
            val offset = if (level == GameLevel.TUTORIAL) tutorialOffset else baseOffset
            val tryingGameLevel = levelLoader.loadLevelData(context, tf, ntype, level, gameLevels, viewWidth, offset)
            val geometry = gameLevels.first().geometry
            val cellSize = if (level == GameLevel.TUTORIAL) 0.27f else 0.5f
            // Content height reaches past the grid origin by baseOffset plus a share of the cell
            // size, and is never less than the view height.
            val afterBottomEdge = geometry.originY() + baseOffset + geometry.cellSize() * cellSize
            val mheight = if (afterBottomEdge < viewHeight) viewHeight.toFloat() else afterBottomEdge
            setContentSize(mheight)
            addParts(gameLevels)

            // After a load the window covers every cell until a scroll callback narrows it.
            visibleCount = gameLevels.size
            progressView.setLevel(level)
            // progressView is added after the cells.
            addPart(progressView)
            logInfo("setupMain END:${(System.nanoTime() - s) / 1_000_000}ms | tryingGameLevel: $tryingGameLevel")
            return tryingGameLevel
        }
    }
    private fun logInfo(s:String) {
        CrashReporter.Instance.log(LogLevel.INFO, "GameLevelScreen", s)
    }

    companion object {
        // Above this many levels only the visible range is drawn
        private const val GAME_LEVELS_SCROLL_THRESHOLD = 1000
        // One worker thread shared by every screen instance
        private val LOAD_DISPATCHER = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }

}
