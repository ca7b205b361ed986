/*
 * Draws and drives an interactive sudoku board on an OpenGL ES surface: a 9×9 grid held in flat
 * byte arrays indexed row by row, with givens, hints, pencil marks, region ids and two-digit cage
 * masks. Callers load puzzle state through the setters, then the render loop calls update and
 * onDraw each frame, which slide the board in or out, advance the timed marker and paint cells,
 * digits, highlights and flash fades. Touch events pass through onTouchDown, onTouchMove and
 * onTouchUp, which report a cell to the select listener only when press and release land on the
 * same cell. Completion checks, ripples and flashing animations start per-cell flash counters,
 * some from background coroutines, so flash state is guarded by the flashFrames lock, while marker
 * state uses markerLock, which every instance shares.
 */
package app.game

import android.content.Context
import android.graphics.Color
import animation.Easing
import animation.FrameState
import app.atlas.Textures
import app.atlas.ZigzagTexture
import app.gl.GlTextRenderer
import app.particle.Particle
import app.scroll.FeatureFlags
import numeric.NumericType
import app.sudoku.model.BackgroundPattern
import app.sudoku.model.DigitColor
import app.sudoku.model.MarkerMode
import app.sudoku.model.PendingMode
import app.sudoku.util.BillingMessages
import app.texture.BitmapResource
import app.texture.TextureGroup
import app.texture.TextureListener
import app.texture.TextureRegion
import touch.CellSelectListener
import touch.CellTouchListener
import touch.TouchHandler
import app.gamedata.SudokuCell
import com.talderix.easysudoku.core.ColorPalette
import com.talderix.easysudoku.core.EasySudokuApplication
import com.talderix.easysudoku.core.GameConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import sound.SoundEffect
import sudoku.render.ArrayPools

/**
 * The constructor bounds are in GL coordinates with y growing upward, so top must be greater than
 * bottom. left and right are the resting position; drawing and hit-testing use currentLeft and
 * currentRight, which move during slide animations.
 */
@Suppress("unused")
class BoardView(
    context: Context,
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
    private val numericType: NumericType,
) : FeatureFlags(context), TextureListener, TouchHandler, GameLifecycle {

    /**
     * Holds the input, given and note fonts, the common atlas and the board bitmaps; load, unload
     * and reset only forward to it.
     */
    private val renderer: TextureGroup

    private val subgridSize = 3

    /**
     * Cell index = row * gridSize + column, with row 0 at the top; for example, index 40 is row 4,
     * column 4, the centre of the 9×9 grid.
     */
    val gridSize = subgridSize * subgridSize

    val cellCount = gridSize * gridSize

    override fun isScrollable(): Boolean = false

    private var selectListener: CellSelectListener? = null

    private var pressListener: CellTouchListener? = null

    /**
     * Slide animation state; update moves currentLeft and currentRight only while this is not
     * NONE.
     */
    private var frameState = FrameState.NONE

    private val cellWidth: Float = (this.right - this.left) / gridSize

    /**
     * Uses top - bottom because y grows upward, so the height stays positive.
     */
    private val cellHeight: Float = (this.top - this.bottom) / gridSize

    private lateinit var frameIoEndListener: FrameIoEndListener

    /**
     * 0 means empty. setGivenValues also copies these into cellValues, and resetCells restores
     * cellValues from them.
     */
    private val givenValues = ByteArray(cellCount)

    /**
     * Region id per cell. The checks compare ids for equality, the plain background tests their
     * parity, and the zigzag background uses them as an index into regionColors.
     */
    private val regionIds = ByteArray(cellCount)

    /**
     * Each byte packs two cage ids as decimal digits, first = mask % 10 and second = mask / 10 %
     * 10; 32 gives cages 2 and 3, and 0 means no cage. Conflict checks and colours read it only
     * while notesMode is non-zero, but checkCompletedUnits always reads it.
     */
    private val noteMasks = ByteArray(cellCount)

    /**
     * One PendingMode per digit for each cell; slot j holds the mark for digit j + 1.
     */
    private val cellMarks: Array<Array<PendingMode>> = Array(cellCount) { Array(gridSize) { PendingMode.NONE } }

    /**
     * Cell under the current press, or -100 when there is none; -100 is the same off-board value
     * that cellAt and toCellIndex return.
     */
    private var hoverCell = -100

    /**
     * Digit picked for emphasis; 0 means none, which turns off both marker overlays.
     */
    private var selectedValue = 0

    /**
     * Cell drawn with the selection mark; focusCell places the separate cursor frame.
     */
    private var cursorCell = -100

    private var markerMode: MarkerMode = MarkerMode.NO_MARKER

    /**
     * Upper bound passed to MarkerMode.next when startLevelMarker cycles modes; it starts as
     * NO_MARKER.
     */
    private var limitMarkerMode: MarkerMode = markerMode

    private val highlightedCells = BooleanArray(cellCount)

    private lateinit var markerChangeListener: MarkerChangeListener

    /**
     * Player-entered digits; setHintValues and setHintValue also write them into cellValues.
     */
    private val hintValues = ByteArray(cellCount)

    /**
     * Combined grid that every rule check and completion test reads: givens, with hints filled
     * into the empty cells.
     */
    private val cellValues = ByteArray(cellCount)

    /**
     * onDraw skips the whole flash pass while this is false; startFlash sets it and onDraw clears
     * it once no counters remain.
     */
    private var flashPending: Boolean = false

    /**
     * Multiplier on every flash fade; each flash sequence sets it to 1 before it starts.
     */
    private var flashAlpha: Float = 0.0f

    private var markerPaused: Boolean = false

    /**
     * Wall-clock start of the marker in ms, kept so that markerElapsed = now - markerStartTime;
     * onResume shifts it forward and startMarker sets it into the past.
     */
    private var markerStartTime: Long = 0

    /**
     * Long.MAX_VALUE while no marker runs, which matches what getMarkerElapsed reports.
     */
    private var markerElapsed: Long = Long.MAX_VALUE

    /**
     * Remaining flash frames per cell. startFlash sets a counter to 30 and each onDraw lowers it
     * by one. The array is also the lock for flash state, because startFlash is called from
     * coroutines on Dispatchers.Default.
     */
    private val flashFrames = IntArray(cellCount)

    /**
     * Zigzag border piece per cell. Every cell starts with the N piece, and setRegionIds replaces
     * the pieces while the zigzag pattern is active.
     */
    private val cellRenderers: Array<TextureRegion> by lazy {
        Array(cellCount) { ZigzagTexture.ZigzagPiece.N.region }
    }

    /**
     * Chooses between the zigzag overlay with the board base texture and the plain board frame in
     * onDraw.
     */
    private var colorCells: Boolean = false

    private var cursorVisible: Boolean = false

    private var hideHints: Boolean = false

    private lateinit var gameTutorial: GameTutorialOverlay

    private lateinit var markerUpdateListener: MarkerUpdateListener

    private var focusCell = -100

    /**
     * onDraw reads the lateinit gameTutorial only while this is true, so setGameTutorial must be
     * called before this is set.
     */
    private var tutorialActive: Boolean = false

    /**
     * Non-zero enables cage rules from noteMasks in the conflict checks and marker crosses; a
     * positive value also tints backgrounds by cage.
     */
    private var notesMode = 0

    private var frameCounter = 0

    /**
     * progress = frameCounter / frameTotal for counters 0..frameTotal, so a slide of n frames
     * takes n + 1 updates before the end listener fires.
     */
    private var frameTotal = 0

    /**
     * Left edge actually drawn and hit-tested. Both edges stay 0 until update runs a slide
     * animation, after which they settle at left and right.
     */
    private var currentLeft = 0.0f

    private var currentRight = 0.0f

    /**
     * Thickness of the marker lines: 7% of a cell's width.
     */
    private val lineWidth = cellWidth * 0.07f

    private var hideSelection: Boolean = false

    init {
        // The spread builds the vararg list: the three digit fonts, the common atlas, then the
        // board bitmaps supplied by the application's dependency container.
        renderer = TextureGroup(*arrayOf<BitmapResource>(
            numericType.inputFont().bitmapRes,
            numericType.givenFont().bitmapRes,
            numericType.noteFont().bitmapRes,
            Textures.getCommon(),
            *EasySudokuApplication.getInstance().diContainer.boardBitmapRes
        ))
    }

    /**
     * Reports whether the cell's value repeats in its row, column or region, or, with notesMode
     * on, in any other cell that shares a cage id with it. Empty cells never conflict. The row
     * scan covers indices row * 9 until row * 9 + 9.
     */
    private fun isConflicting(cell: Int): Boolean {
        val value = cellValues[cell]
        if (value.toInt() == 0) {
            return false
        }
        val row = rowOf(cell)
        for (i in row * gridSize until (row + 1) * gridSize) {
            if (i != cell && cellValues[i] == value) {
                return true
            }
        }
        // Starting at the column index and adding gridSize visits the cell in that column on each
        // row; column 2 gives 2, 11, 20, … 74.
        var i = columnOf(cell)
        while (i < cellCount) {
            if (i != cell && cellValues[i] == value) {
                return true
            }
            i += gridSize
        }
        val region = regionIds[cell]
        for (j in 0 until cellCount) {
            if (j != cell && regionIds[j] == region && cellValues[j] == value) {
                return true
            }
        }
        // Zero ids are skipped, so cells without a cage never match each other through id 0. For
        // example, masks 32 and 2 share cage 2, so equal values in those two cells conflict.
        if (notesMode != 0) {
            val mask = noteMasks[cell].toInt()
            val first = mask % 10
            val second = mask / 10 % 10
            for (j in 0 until cellCount) {
                val other = noteMasks[j].toInt()
                val otherFirst = other % 10
                val otherSecond = other / 10 % 10
                if (j != cell && cellValues[j] == value &&
                    (first != 0 && (first == otherFirst || first == otherSecond) ||
                        second != 0 && (second == otherFirst || second == otherSecond))) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Cage-only check used by the marker overlay: true when a cell that shares a non-zero cage id
     * with this one holds value. The cell itself is not skipped, so a caged cell that already
     * holds value also returns true.
     */
    private fun hasNoteConflict(cell: Int, value: Int): Boolean {
        if (notesMode == 0) {
            return false
        }
        val mask = noteMasks[cell].toInt()
        val first = mask % 10
        val second = mask / 10 % 10
        for (j in 0 until cellCount) {
            val other = noteMasks[j].toInt()
            val otherFirst = other % 10
            val otherSecond = other / 10 % 10
            if ((first != 0 && (first == otherFirst || first == otherSecond) ||
                    second != 0 && (second == otherFirst || second == otherSecond)) &&
                cellValues[j].toInt() == value) {
                return true
            }
        }
        return false
    }

    /**
     * The cell itself counts, so it returns true when the cell already holds value.
     */
    private fun hasRegionValue(cell: Int, value: Int): Boolean {
        val region = regionIds[cell]
        for (j in 0 until cellCount) {
            if (regionIds[j] == region && cellValues[j].toInt() == value) {
                return true
            }
        }
        return false
    }

    /**
     * Scans the gridSize consecutive indices of that row.
     */
    private fun rowHasValue(row: Int, value: Int): Boolean {
        for (i in row * gridSize until (row + 1) * gridSize) {
            if (cellValues[i].toInt() == value) {
                return true
            }
        }
        return false
    }

    /**
     * Steps down the column by gridSize from the top cell.
     */
    private fun columnHasValue(column: Int, value: Int): Boolean {
        var i = column
        while (i < cellCount) {
            if (cellValues[i].toInt() == value) {
                return true
            }
            i += gridSize
        }
        return false
    }

    // True when the cell already holds the digit, or is empty with a pending mark for it
    private fun canShowMark(cell: Int, digit: Int): Boolean {
        val value = cellValues[cell].toInt()
        if (value == digit) {
            return true
        }
        return cellMarks[cell][digit - 1] != PendingMode.NONE && value == 0
    }

    /**
     * Ends any pending press without selecting anything, then returns true only when the point
     * lies strictly inside the current, possibly sliding, bounds.
     */
    override fun onClick(x: Float, y: Float): Boolean {
        hoverCell = -100
        pressListener?.onCancel()
        return this.currentLeft < x && x < this.currentRight && this.bottom < y && y < this.top
    }

    /**
     * Paints in a fixed back-to-front order: cell backgrounds and tutorial tints, zigzag overlay,
     * board frame, selection mark, conflict and highlight tints, digits and marks, marker lines,
     * flash fades, and last the cursor frame. Each layer covers the ones before it, so reordering
     * blocks changes what stays visible.
     */
    override fun onDraw(gl: GL10) {
        gl.glEnable(GL10.GL_BLEND)
        // The blend factors ONE and ONE_MINUS_SRC_ALPHA treat source colours as premultiplied by
        // alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
        for (i in 0 until cellCount) {
            val x = (i % gridSize).toFloat()
            val y = (i / gridSize).toFloat()
            var color = GameConfig.theme().cellColor()
            // With the zigzag background, the region id indexes regionColors directly. Otherwise
            // even region ids get the alternate colour, and when notesMode is positive a caged
            // cell takes its first cage's colour, blended with the second cage's colour when there
            // is one.
            if (ColorPalette.getRemoteConfig() == BackgroundPattern.ZIGZAG) {
                color = GameConfig.theme().regionColors()[regionIds[i].toInt()]
            } else {
                if (regionIds[i] % 2 == 0) {
                    color = GameConfig.theme().altCellColor()
                }
                if (notesMode > 0) {
                    val j = noteMasks[i].toInt()
                    if (j > 0) {
                        val j2 = j % 10
                        val j3 = j / 10 % 10
                        color = GameConfig.theme().extraRegionColors()[j2]
                        if (j3 > 0) {
                            color = BillingMessages.blendColors(color, GameConfig.theme().extraRegionColors()[j3])
                        }
                    }
                }
            }
            var r = Color.red(color) / 255.0f
            var g = Color.green(color) / 255.0f
            var b = Color.blue(color) / 255.0f
            val cellLeft = cellWidth * x + this.currentLeft
            val cellTop = this.top - cellHeight * y
            val cellRight = cellWidth * (x + 1) + this.currentLeft
            val cellBottom = this.top - cellHeight * (y + 1)
            // MARKER_LEVEL2 repaints the background of every cell that holds the selected digit,
            // or is empty with a pending mark for it, in the marker colour scaled by theme
            // brightness.
            if (markerMode === MarkerMode.MARKER_LEVEL2 && selectedValue != 0 && canShowMark(i, selectedValue)) {
                r = MarkerMode.MARKER_LEVEL2.red * GameConfig.theme().brightness()
                g = MarkerMode.MARKER_LEVEL2.green * GameConfig.theme().brightness()
                b = MarkerMode.MARKER_LEVEL2.blue * GameConfig.theme().brightness()
            }
            GlTextRenderer.drawer.drawRect(gl, cellLeft, cellTop, cellRight, cellBottom, r, g, b, 1.0f)
            // The tutorial tint is drawn over the background with the overlay's opacity, only for
            // cells where getCellColor returns a colour.
            if (tutorialActive) {
                val tutorialColor = gameTutorial.getCellColor(i)
                if (tutorialColor != null) {
                    r = GameConfig.theme().brightness() * Color.red(tutorialColor) / 255.0f
                    g = GameConfig.theme().brightness() * Color.green(tutorialColor) / 255.0f
                    b = GameConfig.theme().brightness() * Color.blue(tutorialColor) / 255.0f
                    GlTextRenderer.drawer.drawRect(gl, cellLeft, cellTop, cellRight, cellBottom, r, g, b, gameTutorial.opacity)
                }
            }
        }
        // Zigzag border pieces are tinted with the text colour and stretched over each cell.
        if (colorCells) {
            var i = 0
            while (i < cellCount) {
                val x = (i % gridSize).toFloat()
                val y = (i / gridSize).toFloat()
                GlTextRenderer.drawer.drawTextureRegion(gl, cellWidth * x + currentLeft, top - cellHeight * y, cellWidth * (x + 1) + currentLeft, top - cellHeight * (y + 1), Textures.companion.zigzag.textureId, cellRenderers[i], GameConfig.theme().textRed(), GameConfig.theme().textGreen(), GameConfig.theme().textBlue(), 1.0f)
                i++
            }
        }
        // The frame texture is drawn 960/900 times the grid's size and centred on it, so it
        // overhangs every side; a grid 900 units wide gets a frame 960 units wide, 30 past each
        // edge.
        val tempWidth = (this.currentRight - this.currentLeft) * 960.0f / 900.0f
        val tempHeight = (this.top - this.bottom) * 960.0f / 900.0f
        val centerX = (this.currentLeft + this.currentRight) / 2.0f - tempWidth / 2.0f
        val centerY = (this.top + this.bottom) / 2.0f + tempHeight / 2.0f
        val centerRight = centerX + tempWidth
        val centerBottom = centerY - tempHeight
        if (colorCells) {
            GlTextRenderer.drawer.drawTextureRegion(gl, centerX, centerY, centerRight, centerBottom, Textures.companion.boardBase.textureId, Textures.companion.boardBase.region, GameConfig.theme().textRed(), GameConfig.theme().textGreen(), GameConfig.theme().textBlue(), 1.0f)
        } else {
            GlTextRenderer.drawer.drawTextureRegion(gl, centerX, centerY, centerRight, centerBottom, Textures.companion.boardFrame.textureId, Textures.companion.boardFrame.region, GameConfig.theme().frameRed(), GameConfig.theme().frameGreen(), GameConfig.theme().frameBlue(), 1.0f)
        }
        // With cursorCell still at -100, columnOf and rowOf give -1 and -11, so the mark is placed
        // outside the grid.
        if (!hideSelection) {
            val selectedX = columnOf(cursorCell).toFloat()
            val selectedY = rowOf(cursorCell).toFloat()
            GlTextRenderer.drawer.drawTextureRegion(gl, selectedX * cellWidth + currentLeft, top - selectedY * cellHeight, (selectedX + 1) * cellWidth + currentLeft, top - (selectedY + 1) * cellHeight, Textures.getCommon().textureId, Textures.getCommon().selectionMark, 1.0f, 0.0f, 0.0f, 1.0f)
        }
        for (i in 0 until cellCount) {
            val x = (i % gridSize).toFloat()
            val y = (i / gridSize).toFloat()
            // Conflicts are recomputed for every cell on every frame; each check scans up to all
            // 81 cells.
            if (isConflicting(i)) {
                val conflictLeft = cellWidth * x + currentLeft
                val conflictTop = top - cellHeight * y
                GlTextRenderer.drawer.drawTextureRegion(gl, conflictLeft, conflictTop, conflictLeft + cellWidth, conflictTop - cellHeight, Textures.getCommon().textureId, Textures.getCommon().cellHighlight, 1.0f, 0.0f, 0.65882355f, 1.0f)
            }
            if (highlightedCells[i]) {
                val highlightLeft = cellWidth * x + currentLeft
                val highlightTop = top - cellHeight * y
                GlTextRenderer.drawer.drawTextureRegion(gl, highlightLeft, highlightTop, highlightLeft + cellWidth, highlightTop - cellHeight, Textures.getCommon().textureId, Textures.getCommon().highlightRegion, 1.0f, 0.34117648f, 0.34117648f, 1.0f)
            }
            // Cell content rendering: given > hint > marks
            val red: Float
            val green: Float
            val blue: Float
            val hintRed: Float
            val hintGreen: Float
            val hintBlue: Float
            // A cell whose value equals selectedValue draws its given or hint digit in the
            // DigitColor colour. Otherwise givens use the text colour and hints use the input
            // colour.
            if (cellValues[i].toInt() == selectedValue && !hideSelection) {
                red = DigitColor.current().red
                green = DigitColor.current().green
                blue = DigitColor.current().blue
                hintRed = red
                hintGreen = green
                hintBlue = blue
            } else {
                red = GameConfig.theme().textRed()
                green = GameConfig.theme().textGreen()
                blue = GameConfig.theme().textBlue()
                hintRed = GameConfig.theme().inputRed()
                hintGreen = GameConfig.theme().inputGreen()
                hintBlue = GameConfig.theme().inputBlue()
            }
            // Digits use the smaller cell side in both axes, so they stay square when cells are
            // not.
            val fontSize = cellWidth.coerceAtMost(cellHeight)
            when {
                givenValues[i].toInt() != 0 -> {
                    val cellCenterX = cellWidth * (i % gridSize).toFloat() + this.cellWidth / 2.0f + this.currentLeft
                    val cellCenterY = cellHeight * (i / gridSize).toFloat() + this.cellHeight / 2.0f
                    GlTextRenderer.drawer.drawDigit(gl, cellCenterX, this.top - cellCenterY, fontSize, fontSize, numericType.givenFont(), givenValues[i].toInt(), red, green, blue, 1.0f)
                }
                hintValues[i].toInt() != 0 && !hideHints -> {
                    val cellCenterX = cellWidth * (i % gridSize).toFloat() + this.cellWidth / 2.0f + this.currentLeft
                    val cellCenterY = cellHeight * (i / gridSize).toFloat() + this.cellHeight / 2.0f
                    GlTextRenderer.drawer.drawDigit(gl, cellCenterX, this.top - cellCenterY, fontSize, fontSize, numericType.inputFont(), hintValues[i].toInt(), hintRed, hintGreen, hintBlue, 1.0f)
                }
                // Marks fill a 3×3 layout inside the cell: slot j sits in column j % 3 and row j /
                // 3. For digit 5 (j = 4) the centre is cellWidth/6 + cellWidth/3 = cellWidth/2
                // from the cell's left edge, which is the cell centre. Marks are drawn at fontSize
                // / 2.7.
                !hideSelection -> {
                    for (j in 0 until gridSize) {
                        if (cellMarks[i][j] != PendingMode.NONE) {
                            val digit = j + 1
                            val markRed: Float
                            val markGreen: Float
                            val markBlue: Float
                            if (digit == selectedValue) {
                                markRed = DigitColor.current().red
                                markGreen = DigitColor.current().green
                                markBlue = DigitColor.current().blue
                            } else {
                                markRed = GameConfig.theme().textRed()
                                markGreen = GameConfig.theme().textGreen()
                                markBlue = GameConfig.theme().textBlue()
                            }
                            val markCenterX = cellWidth * (i % gridSize).toFloat() + this.cellWidth / 2.0f / subgridSize + this.cellWidth * (j % subgridSize) / subgridSize + this.currentLeft
                            val markCenterY = cellHeight * (i / gridSize).toFloat() + this.cellHeight / 2.0f / subgridSize + this.cellHeight * (j / subgridSize) / subgridSize
                            val markFontSize = fontSize / 2.7f
                            GlTextRenderer.drawer.drawDigit(gl, markCenterX, this.top - markCenterY, markFontSize, markFontSize, numericType.noteFont(), digit, markRed, markGreen, markBlue, 1.0f)
                        }
                    }
                }
            }
        }
        // MARKER_LEVEL1 draws a full horizontal line through every cell whose row holds the
        // selected digit and a full vertical line through every cell whose column holds it. When
        // neither applies, a shorter cross inset by a quarter cell marks a region match, or
        // failing that a cage match. Alpha is scaled by theme brightness.
        if (markerMode === MarkerMode.MARKER_LEVEL1 && selectedValue != 0) {
            val mr = MarkerMode.MARKER_LEVEL1.red
            val mg = MarkerMode.MARKER_LEVEL1.green
            val mb = MarkerMode.MARKER_LEVEL1.blue
            val ma = MarkerMode.MARKER_LEVEL1.alpha * GameConfig.theme().brightness()
            for (i in 0 until cellCount) {
                val cellX = i % gridSize
                val cellY = i / gridSize
                val hasSameValueInRow = rowHasValue(cellY, selectedValue)
                if (hasSameValueInRow) {
                    drawLine(gl, this.cellWidth * cellX + this.currentLeft, this.top - (cellHeight * cellY + this.cellHeight / 2.0f), this.cellWidth * (cellX + 1) + this.currentLeft, this.top - (cellHeight * cellY + this.cellHeight / 2.0f), lineWidth, mr, mg, mb, ma)
                }
                val hasSameValueInCol = columnHasValue(cellX, selectedValue)
                if (hasSameValueInCol) {
                    drawLine(gl, this.cellWidth * cellX + this.cellWidth / 2.0f + this.currentLeft, this.top - cellHeight * cellY, this.cellWidth * cellX + this.cellWidth / 2.0f + this.currentLeft, this.top - cellHeight * (cellY + 1), lineWidth, mr, mg, mb, ma)
                }
                val hasSameValueInRegion = hasRegionValue(i, selectedValue)
                if (!hasSameValueInRow && !hasSameValueInCol && hasSameValueInRegion) {
                    drawLine(gl, this.cellWidth * cellX + this.cellWidth / 2.0f + this.currentLeft, this.top - (cellHeight * cellY + this.cellHeight / 4.0f), this.cellWidth * cellX + this.cellWidth / 2.0f + this.currentLeft, this.top - (cellHeight * (cellY + 1) - this.cellHeight / 4.0f), lineWidth, mr, mg, mb, ma)
                    drawLine(gl, this.cellWidth * cellX + this.cellWidth / 4.0f + this.currentLeft, this.top - (cellHeight * cellY + this.cellHeight / 2.0f), this.cellWidth * (cellX + 1) - this.cellWidth / 4.0f + this.currentLeft, this.top - (cellHeight * cellY + this.cellHeight / 2.0f), lineWidth, mr, mg, mb, ma)
                }
                val hasSameValueInCage = hasNoteConflict(i, selectedValue)
                if (!hasSameValueInRow && !hasSameValueInCol && !hasSameValueInRegion && hasSameValueInCage) {
                    drawLine(gl, this.cellWidth * cellX + this.cellWidth / 2.0f + this.currentLeft, this.top - (cellHeight * cellY + this.cellHeight / 4.0f), this.cellWidth * cellX + this.cellWidth / 2.0f + this.currentLeft, this.top - (cellHeight * (cellY + 1) - this.cellHeight / 4.0f), lineWidth, mr, mg, mb, ma)
                    drawLine(gl, this.cellWidth * cellX + this.cellWidth / 4.0f + this.currentLeft, this.top - (cellHeight * cellY + this.cellHeight / 2.0f), this.cellWidth * (cellX + 1) - this.cellWidth / 4.0f + this.currentLeft, this.top - (cellHeight * cellY + this.cellHeight / 2.0f), lineWidth, mr, mg, mb, ma)
                }
            }
        }
        // Each active cell gets a white rectangle with alpha remaining / 30 × flashAlpha, so a new
        // flash starts at full strength and fades linearly; 15 remaining frames give half
        // strength. Counters drop once per drawn frame, and flashPending is cleared when none are
        // left.
        synchronized(flashFrames) { if (flashPending) {
            var any = false
            for (i in 0 until cellCount) {
                val remaining = flashFrames[i]
                if (remaining <= 0) continue
                val cellX = i % gridSize
                val cellY = i / gridSize
                GlTextRenderer.drawer.drawRect(gl, this.cellWidth * cellX + this.currentLeft, this.top - this.cellHeight * cellY, this.cellWidth * (cellX + 1) + this.currentLeft, this.top - this.cellHeight * (cellY + 1), 1.0f, 1.0f, 1.0f, remaining / 30.0f * flashAlpha)
                flashFrames[i] = remaining - 1
                any = true
            }
            flashPending = any
        } }
        // The cursor frame follows focusCell, independent of cursorCell and the selection mark.
        if (cursorVisible) {
            val cellX = (focusCell % gridSize).toFloat()
            val cellY = focusCell / gridSize
            val cursorLeft = cellX * this.cellWidth + this.currentLeft
            val cursorTop = this.top - this.cellHeight * cellY
            GlTextRenderer.drawer.drawTextureRegion(gl, cursorLeft, cursorTop, cursorLeft + this.cellWidth, cursorTop - this.cellHeight, Textures.getCommon().textureId, Textures.getCommon().selectorRegion, 1.0f, 0.0f, 0.0f, 0.76862746f)
        }
        gl.glDisable(GL10.GL_BLEND)
    }

    /**
     * Draws an axis-aligned line as a textured quad of the given thickness. Equal y values mean a
     * horizontal line: the x ends are ordered and the band is centred on that y. Any other input
     * is treated as vertical: the band is centred on lineLeft, lineRight is ignored, and the y
     * ends are ordered so that topY is the larger.
     */
    private fun drawLine(gl: GL10, lineLeft: Float, lineTop: Float, lineRight: Float, lineBottom: Float, width: Float, r: Float, g: Float, b: Float, a: Float) {
        val leftX: Float
        val topY: Float
        val rightX: Float
        val bottomY: Float
        if (lineTop == lineBottom) {
            val halfWidth = width / 2.0f
            val isReversed = lineLeft > lineRight
            leftX = if (isReversed) lineRight else lineLeft
            rightX = if (isReversed) lineLeft else lineRight
            topY = lineTop + halfWidth
            bottomY = lineTop - halfWidth
        } else {
            val halfWidth = width / 2.0f
            val isReversed = lineTop > lineBottom
            leftX = lineLeft - halfWidth
            rightX = lineLeft + halfWidth
            topY = if (isReversed) lineTop else lineBottom
            bottomY = if (isReversed) lineBottom else lineTop
        }
        val texture = Textures.getCommon()
        GlTextRenderer.drawer.drawTextureRegion(gl, leftX, topY, rightX, bottomY, texture.textureId, texture.base, r, g, b, a)
    }

    /**
     * Read under markerLock so it sees the writes made by the locked marker methods.
     */
    val markerModeValue: MarkerMode
        get() = synchronized(markerLock) { markerMode }

    fun getSelectedValue(): Int = selectedValue

    /**
     * Textures are dropped when the surface is created and reloaded in load.
     */
    override fun unload(gl: GL10) {
        renderer.unload(gl)
    }

    override fun load(context: Context, gl: GL10) {
        renderer.load(context, gl)
    }

    override fun reset() {
        renderer.reset()
    }

    /**
     * Only pauses the marker; slide animations and flashes are unaffected.
     */
    override fun onPause() {
        synchronized(markerLock) { markerPaused = true }
    }

    /**
     * elapsedTime is added to the start time so the pause does not count toward markerElapsed; a
     * 5000 ms pause moves the start 5000 ms later. The marker stays paused only when its mode is
     * MARKER_PAUSE.
     */
    override fun onResume(elapsedTime: Long) {
        synchronized(markerLock) {
            markerStartTime += elapsedTime
            markerPaused = markerMode === MarkerMode.MARKER_PAUSE
        }
    }

    /**
     * Selects only when the release lands on the cell recorded at touch down; a move off that cell
     * clears hoverCell, so that gesture selects nothing.
     */
    override fun onTouchUp(x: Float, y: Float): Boolean {
        val cell = cellAt(x, y)
        if (hoverCell != -100 && hoverCell == cell) {
            hoverCell = -100
            pressListener?.onRelease()
            selectListener?.onSelect(this@BoardView, cell)
        }
        return this.currentLeft < x && x < this.currentRight && this.bottom < y && y < this.top
    }

    override fun onBackPressed(): Boolean = false

    /**
     * Presses outside the grid return false and leave hoverCell unchanged.
     */
    override fun onTouchDown(x: Float, y: Float): Boolean {
        val cell = cellAt(x, y)
        if (cell < 0 || cell >= cellCount) return false
        hoverCell = cell
        pressListener?.onPress()
        return true
    }

    /**
     * Leaving the pressed cell cancels the press once; later moves find hoverCell already -100 and
     * do not cancel again.
     */
    override fun onTouchMove(x: Float, y: Float): Boolean {
        val cell = cellAt(x, y)
        if (hoverCell != cell) {
            if (hoverCell != -100) pressListener?.onCancel()
            hoverCell = -100
        }
        return this.currentLeft < x && x < this.currentRight && this.bottom < y && y < this.top
    }

    @Synchronized
    override fun update() {
        if (markerMode !== MarkerMode.NO_MARKER && !markerPaused) {
            updateMarker(System.currentTimeMillis())
        }
        if (frameState == FrameState.NONE) {
            return
        }
        val progress: Float
        if (frameCounter <= frameTotal) {
            progress = frameCounter.toFloat() / frameTotal
            frameCounter++
        } else {
            // When the counter passes frameTotal the end listener fires. FRAME_OUT hides the board
            // and returns with frameState unchanged, while FRAME_IN falls through to NONE and
            // snaps to the resting bounds.
            frameIoEndListener.onFrameIoEnd(this, frameState)
            if (frameState == FrameState.FRAME_OUT) {
                setVisible(false)
                return
            }
            frameState = FrameState.NONE
            progress = 0.0f
        }
        when (frameState) {
            // FRAME_IN starts shifted left by the value of right and eases back to left; with left
            // 0 and right 1, an eased value of 0 gives currentLeft -1 and an eased value of 1
            // gives 0. The width stays right - left throughout.
            FrameState.FRAME_IN -> {
                val eased = Easing.OUT_QUAD.ease(progress)
                this.currentLeft = -this.right * (1.0f - eased) + this.left
                this.currentRight = this.currentLeft + (this.right - this.left)
            }
            // FRAME_OUT mirrors FRAME_IN, moving from left toward left - right.
            FrameState.FRAME_OUT -> {
                val eased = Easing.IN_QUAD.ease(progress)
                this.currentLeft = -this.right * eased + this.left
                this.currentRight = this.currentLeft + (this.right - this.left)
            }
            FrameState.NONE -> {
                this.currentLeft = this.left
                this.currentRight = this.right
            }
            else -> Unit
        }
    }

    /**
     * Uses currentLeft, so particle positions follow the board while it slides.
     */
    fun cellCenterX(cell: Int): Float {
        return this.currentLeft + (cell % gridSize) * cellWidth + cellWidth / 2.0f
    }

    fun cellCenterY(cell: Int): Float {
        return this.top - (cell / gridSize) * cellHeight - cellHeight / 2.0f
    }

    @Synchronized
    fun startFrameOut(frames: Int) {
        frameTotal = frames
        hideHints = false
        hideSelection = false
        frameCounter = 0
        frameState = FrameState.FRAME_OUT
    }

    /**
     * Also clears pending flashes and the tutorial overlay, and makes the board visible before the
     * first update.
     */
    @Synchronized
    fun startFrameIn(frames: Int) {
        frameTotal = frames
        hideHints = false
        hideSelection = false
        flashFrames.fill(0)
        tutorialActive = false
        frameCounter = 0
        frameState = FrameState.FRAME_IN
        setVisible(true)
    }

    fun clearHighlights() {
        highlightedCells.fill(false)
    }

    /**
     * Returns the board to its givens: hints, marks and highlights are cleared, while region ids
     * and cage masks stay as they are.
     */
    fun resetCells() {
        for (z in 0 until cellCount) {
            hintValues[z] = 0
            cellValues[z] = givenValues[z]
            for (w in 0 until gridSize) {
                cellMarks[z][w] = PendingMode.NONE
            }
        }
        clearHighlights()
    }

    /**
     * A shorter array leaves the remaining cells unchanged; one longer than cellCount throws
     * ArrayIndexOutOfBoundsException.
     */
    fun setNoteMasks(array: ByteArray) {
        for (i in array.indices) {
            noteMasks[i] = array[i]
        }
    }

    /**
     * The flat layout matches exportMarks: entry i is cell i / gridSize, slot i % gridSize, so
     * entry 40 is cell 4, digit 5. Null leaves every mark cleared, and values fromValue does not
     * recognise become NONE.
     */
    fun setMarks(marks: ByteArray?) {
        for (i in cellMarks.indices) {
            for (j in cellMarks[i].indices) {
                cellMarks[i][j] = PendingMode.NONE
            }
        }
        if (marks == null) return
        for (i in marks.indices) {
            cellMarks[i / gridSize][i % gridSize] = PendingMode.companion.fromValue(marks[i].toInt()) ?: PendingMode.NONE
        }
    }

    /**
     * Also overwrites cellValues, so call it before setHintValues, which fills only cells that are
     * still 0.
     */
    fun setGivenValues(array: ByteArray) {
        for (i in array.indices) {
            givenValues[i] = array[i]
            cellValues[i] = givenValues[i]
        }
    }

    /**
     * Hints go into cellValues only where the value is 0, so a given is never replaced by a hint.
     */
    fun setHintValues(hint_values: ByteArray?) {
        hintValues.fill(0)
        if (hint_values == null) return
        for (i in hint_values.indices) {
            hintValues[i] = hint_values[i]
            if (cellValues[i].toInt() == 0) {
                cellValues[i] = hint_values[i]
            }
        }
    }

    /**
     * Copies the ids, then, with the zigzag background, picks each cell's border piece from its
     * own id and its four neighbours' ids.
     */
    fun setRegionIds(array: ByteArray) {
        for (i in array.indices) {
            regionIds[i] = array[i]
        }
        // Zigzag borders depend on the four neighbours' region ids, and a missing neighbour beyond
        // the first or last column or the top or bottom row counts as 0. cellRenderers is only built
        // here, so a later pattern change is not picked up until the regions are set again.
        if (ColorPalette.getRemoteConfig() == BackgroundPattern.ZIGZAG) {
            for (i in array.indices) {
                val left: Byte = if (i % gridSize != 0) regionIds[i - 1] else 0
                val up: Byte = if (i >= gridSize) regionIds[i - gridSize] else 0
                val right: Byte = if (i % gridSize != gridSize - 1) regionIds[i + 1] else 0
                val down: Byte = if (i < cellCount - gridSize) regionIds[gridSize + i] else 0
                cellRenderers[i] = ZigzagTexture.ZigzagPiece.companion.pickPiece(regionIds[i].toInt(), left.toInt(), up.toInt(), right.toInt(), down.toInt())
            }
        }
    }

    fun setCursorVisible(z: Boolean) {
        cursorVisible = z
    }

    fun setFocusCell(cell_idx: Int) {
        focusCell = cell_idx
    }

    fun setNotesMode(notes_mode: Int) {
        notesMode = notes_mode
    }

    fun setGameTutorial(gameTutorial: GameTutorialOverlay) {
        this.gameTutorial = gameTutorial
    }

    fun setTutorialActive(tutorial_active: Boolean) {
        tutorialActive = tutorial_active
    }

    fun setCursorCell(cell_idx: Int) {
        cursorCell = cell_idx
    }

    /**
     * The value as shown: a given or a hint, or 0 when the cell is empty.
     */
    fun getCellValue(cell: Int): Int = cellValues[cell].toInt()

    fun setColorCells(z: Boolean) {
        colorCells = z
    }

    fun getNoteMask(cell: Int): Int = noteMasks[cell].toInt()

    /**
     * Starts a marker as though it had already run ms milliseconds: the start time is set ms into
     * the past, and updateMarker runs at once to report the starting progress. NO_MARKER or ms
     * above 180000 stops the marker instead. The marker is left paused, so update does not advance
     * it until onResume. Both marker listeners must be set first.
     */
    fun startMarker(markerMode: MarkerMode, ms: Long): Boolean {
        if (markerMode !== MarkerMode.NO_MARKER && ms <= 180000L) {
            synchronized(markerLock) {
                markerPaused = true
                val time_millis = System.currentTimeMillis()
                this.markerMode = markerMode
                markerStartTime = time_millis - ms
                updateMarker(time_millis)
                markerChangeListener.onMarkerChanged(this.markerMode)
                return this.markerMode !== MarkerMode.NO_MARKER
            }
        } else {
            stopMarker()
            return false
        }
    }

    /**
     * cell must be within 0 until cellCount.
     */
    fun setHighlighted(cell: Int, highlighted: Boolean) {
        highlightedCells[cell] = highlighted
    }

    /**
     * An active marker moves to the next mode within limitMarkerMode; entering MARKER_PAUSE
     * freezes it. With no marker, level 1 starts at start_time if the application's property data
     * enables markers for this level. Returns whether a marker is now active.
     */
    fun startLevelMarker(gameLevel: SudokuCell, start_time: Long): Boolean {
        synchronized(markerLock) {
            val previousMode = markerMode
            if (previousMode !== MarkerMode.NO_MARKER) {
                markerMode = previousMode.next(limitMarkerMode)
                if (markerMode === MarkerMode.MARKER_PAUSE) {
                    markerPaused = true
                } else if (previousMode === MarkerMode.MARKER_PAUSE) {
                    // The start is rebased so elapsed time continues from the pause; 60000 ms
                    // elapsed at the pause and start_time T gives markerStartTime = T - 60000.
                    markerStartTime = start_time - markerElapsed
                    markerPaused = false
                }
            } else if (EasySudokuApplication.getInstance().getPropertyData().useMarker(gameLevel)) {
                markerStartTime = start_time
                markerMode = MarkerMode.MARKER_LEVEL1
            } else {
                markerMode = MarkerMode.NO_MARKER
            }
            markerChangeListener.onMarkerChanged(markerMode)
            return markerMode !== MarkerMode.NO_MARKER
        }
    }

    fun getMark(cell: Int, i_val: Int): PendingMode = cellMarks[cell][i_val - 1]

    /**
     * Resets every marker field to its idle value and notifies the change listener, which must
     * already be set.
     */
    fun stopMarker() {
        synchronized(markerLock) {
            markerPaused = false
            markerStartTime = 0
            markerElapsed = Long.MAX_VALUE
            markerMode = MarkerMode.NO_MARKER
            markerChangeListener.onMarkerChanged(markerMode)
        }
    }

    /**
     * i_val is the digit 1..gridSize and is stored in slot i_val - 1.
     */
    fun setMark(cell: Int, i_val: Int, pendingMode: PendingMode) {
        cellMarks[cell][i_val - 1] = pendingMode
    }

    fun setMarkerMode(markerMode: MarkerMode) {
        this.markerMode = markerMode
    }

    fun getGivenValue(cell: Int): Int = givenValues[cell].toInt()

    fun setLimitMarkerMode(limitMarkerMode: MarkerMode) {
        this.limitMarkerMode = limitMarkerMode
    }

    fun getHintValue(cell: Int): Int = hintValues[cell].toInt()

    fun setSelectedValue(value: Int) {
        selectedValue = value
    }

    fun setHintValue(cell: Int, value: Int) {
        hintValues[cell] = value.toByte()
        cellValues[cell] = hintValues[cell]
    }

    override fun setPressListener(listener: CellTouchListener?) {
        pressListener = listener
    }

    fun getRegionId(cell: Int): Int = regionIds[cell].toInt()

    override fun setSelectListener(listener: CellSelectListener?) {
        selectListener = listener
    }

    /**
     * Checks the region, column and row through the cell in that order, and celebrates only the
     * first complete one with a chime, flashes and three particles per cell. Cages are tested only
     * when none of those is complete, and each of the cell's two cages can celebrate. The starting
     * mask 1023 has bits 0..9, and each digit clears its bit, so digits 1..9 leave exactly 1. An
     * empty cell stops the scan early and a repeated digit leaves a bit set, so neither case
     * counts.
     */
    fun checkCompletedUnits(cell: Int) {
        flashAlpha = 1.0f
        // Bit per digit 1..gridSize plus bit 0; a unit is complete when only bit 0 remains
        var regionMissing = (1 shl (gridSize + 1)) - 1
        val region = regionIds[cell]
        for (i in 0 until cellCount) {
            if (regionIds[i] == region) {
                val value = cellValues[i].toInt()
                if (value == 0) break
                regionMissing = regionMissing and (1 shl value).inv()
            }
        }
        if (regionMissing == 1) {
            SoundEffect.CHIME_A01.play()
            flashPending = true
            for (i in 0 until cellCount) {
                if (regionIds[i] == region) {
                    startFlash(i)
                    spawnParticles(i, 3)
                }
            }
            return
        }
        var columnMissing = (1 shl (gridSize + 1)) - 1
        val column = columnOf(cell)
        var i = column
        while (i < cellCount) {
            val value = cellValues[i].toInt()
            if (value == 0) break
            columnMissing = columnMissing and (1 shl value).inv()
            i += gridSize
        }
        if (columnMissing == 1) {
            SoundEffect.CHIME_A01.play()
            flashPending = true
            var j = column
            while (j < cellCount) {
                startFlash(j)
                spawnParticles(j, 3)
                j += gridSize
            }
            return
        }
        var rowMissing = (1 shl (gridSize + 1)) - 1
        val row = rowOf(cell)
        for (k in row * gridSize until (row + 1) * gridSize) {
            val value = cellValues[k].toInt()
            if (value == 0) break
            rowMissing = rowMissing and (1 shl value).inv()
        }
        if (rowMissing == 1) {
            SoundEffect.CHIME_A01.play()
            flashPending = true
            for (k in row * gridSize until (row + 1) * gridSize) {
                startFlash(k)
                spawnParticles(k, 3)
            }
            return
        }
        var firstCageMissing = (1 shl (gridSize + 1)) - 1
        val mask = noteMasks[cell].toInt()
        // A cell without a cage ends the check here.
        if (mask == 0) return
        val first = mask % 10
        val second = mask / 10 % 10
        for (k in 0 until cellCount) {
            val other = noteMasks[k].toInt()
            // A cell belongs to cage first when either of its two packed ids equals first.
            if (other % 10 == first || other / 10 % 10 == first) {
                val value = cellValues[k].toInt()
                if (value == 0) break
                firstCageMissing = firstCageMissing and (1 shl value).inv()
            }
        }
        if (firstCageMissing == 1) {
            SoundEffect.CHIME_A01.play()
            flashPending = true
            for (k in 0 until cellCount) {
                val other = noteMasks[k].toInt()
                if (other % 10 == first || other / 10 % 10 == first) {
                    startFlash(k)
                    spawnParticles(k, 3)
                }
            }
        }
        // The second cage is checked even when the first already celebrated.
        if (second == 0) return
        var secondCageMissing = (1 shl (gridSize + 1)) - 1
        for (k in 0 until cellCount) {
            val other = noteMasks[k].toInt()
            if (other % 10 == second || other / 10 % 10 == second) {
                val value = cellValues[k].toInt()
                if (value == 0) break
                secondCageMissing = secondCageMissing and (1 shl value).inv()
            }
        }
        if (secondCageMissing == 1) {
            SoundEffect.CHIME_A01.play()
            flashPending = true
            for (k in 0 until cellCount) {
                val other = noteMasks[k].toInt()
                if (other % 10 == second || other / 10 % 10 == second) {
                    startFlash(k)
                    spawnParticles(k, 3)
                }
            }
        }
    }

    fun setFrameIoEndListener(onGamePartsFrameIoEndListener: FrameIoEndListener) {
        frameIoEndListener = onGamePartsFrameIoEndListener
    }

    /**
     * Plays a chime, bursts particles at the cell, then flashes square rings around it from a
     * background coroutine, one ring every 30 ms. Ring k holds the cells whose row or column
     * distance is k, with the other distance at most k; off-board cells are dropped. From cell 0,
     * ring 1 is cells 1, 9 and 10. gridSize rings reach even the farthest corner.
     */
    fun startRipple(cell: Int) {
        SoundEffect.CHIME_A05.play()
        val col = columnOf(cell)
        val row = rowOf(cell)
        val waves = ArrayList<List<Int>>()

        for (offset in 0 until gridSize) {
            val wave = ArrayList<Int>()
            for (c in (col - offset)..(col + offset)) {
                for (r in (row - offset)..(row + offset)) {
                    if (c == (col - offset) || c == (col + offset) ||
                        r == (row - offset) || r == (row + offset)) {
                        val idx = toCellIndex(c, r)
                        if (idx != -100) wave.add(idx)
                    }
                }
            }
            waves.add(wave)
        }

        spawnRingBurst(cell)
        spawnParticles(cell, 8)
        flashAlpha = 1.0f

        CoroutineScope(Dispatchers.Default).launch {
            for (wave in waves) {
                for (idx in wave) startFlash(idx)
                delay(30L)
            }
        }
    }

    fun setMarkerChangeListener(onMarkerChangeListener: MarkerChangeListener) {
        markerChangeListener = onMarkerChangeListener
    }

    fun setMarkerUpdateListener(onMarkerUpdateListener: MarkerUpdateListener) {
        markerUpdateListener = onMarkerUpdateListener
    }

    /**
     * Picks a random sweep: rows or columns, a quarter chance each, in shuffled order half the
     * time; or rings around one of four corners or the centre, half the time. The waves are built
     * inside the coroutine and flashed 40 ms apart.
     */
    fun playFlashingAnimation() {
        SoundEffect.FLASHING03.play()
        CoroutineScope(Dispatchers.Default).launch {
            val waves = ArrayList<List<Int>>()
            val random = BillingMessages.random
            if (random.nextBoolean()) {
                if (random.nextBoolean()) {
                    // Rows
                    for (row in 0 until gridSize) {
                        val wave = ArrayList<Int>()
                        for (i in (row * gridSize) until ((row + 1) * gridSize)) {
                            wave.add(i)
                        }
                        waves.add(wave)
                    }
                    if (random.nextBoolean()) {
                        waves.shuffle()
                    }
                } else {
                    // Columns
                    for (column in 0 until gridSize) {
                        val wave = ArrayList<Int>()
                        var i = column
                        while (i < cellCount) {
                            wave.add(i)
                            i += gridSize
                        }
                        waves.add(wave)
                    }
                    if (random.nextBoolean()) {
                        waves.shuffle()
                    }
                }
            } else {
                // cellCount / 2 is 40, the centre cell; the other four picks are the corners.
                val centerCell = when (random.nextInt(5)) {
                    0 -> 0
                    1 -> gridSize - 1
                    2 -> cellCount / 2
                    3 -> cellCount - gridSize
                    4 -> cellCount - 1
                    else -> 0
                }
                val center_col = columnOf(centerCell)
                val center_row = rowOf(centerCell)
                for (offset in 0 until gridSize) {
                    val wave = ArrayList<Int>()
                    val left = center_col - offset
                    val right = center_col + offset
                    for (col in left..right) {
                        val top = center_row - offset
                        val bottom = center_row + offset
                        for (row in top..bottom) {
                            if (col == left || col == right || row == top || row == bottom) {
                                val idx = toCellIndex(col, row)
                                if (idx != -100) wave.add(idx)
                            }
                        }
                    }
                    waves.add(wave)
                }
            }

            flashAlpha = 1.0f
            for (wave in waves) {
                for (idx in wave) startFlash(idx)
                delay(40L)
            }
        }
    }

    /**
     * Layout gridSize * cell + slot, the inverse of setMarks; each entry stores the PendingMode's
     * value.
     */
    fun exportMarks(): ByteArray {
        val result = ByteArray(cellCount * gridSize)
        for (i in cellMarks.indices) {
            for (j in cellMarks[i].indices) {
                result[(gridSize * i) + j] = cellMarks[i][j].value.toByte()
            }
        }
        return result
    }

    /**
     * Returns a copy, so later hint changes do not alter it.
     */
    fun exportHintValues(): ByteArray {
        val result = ByteArray(cellCount)
        for (i in hintValues.indices) {
            result[i] = hintValues[i]
        }
        return result
    }

    /**
     * Returns the highlighted cell indices in ascending order, or null when there are none;
     * indices up to 80 fit in a signed byte.
     */
    fun exportHighlights(): ByteArray? {
        var count = 0
        for (b in highlightedCells) {
            if (b) count++
        }
        if (count == 0) return null
        val bArr = ByteArray(count)
        var bi = 0
        for (i in highlightedCells.indices) {
            if (highlightedCells[i]) bArr[bi++] = i.toByte()
        }
        return bArr
    }

    fun getCursorCell(): Int = cursorCell

    /**
     * No range check: Kotlin's % and / keep the dividend's sign, so -100 gives column -1 and row
     * -11.
     */
    fun columnOf(i: Int): Int = i % gridSize

    fun rowOf(i: Int): Int = i / gridSize

    /**
     * Emits count particles near the cell centre, alternating a random sparkle (even i) with a
     * spark (odd i). Each starts a tenth of its random velocity away from the centre and is 1/3.5
     * to 2/3.5 of a cell wide, spinning either way.
     */
    private fun spawnParticles(cell: Int, count: Int) {
        val cx = cellCenterX(cell)
        val cy = cellCenterY(cell)
        val random = BillingMessages.random
        for (i in 0 until count) {
            val offsetX = cellWidth * (random.nextFloat() - 0.5f) * 1.3f
            val offsetY = cellHeight * (random.nextFloat() - 0.5f) * 1.3f
            val x = cx + offsetX / 10.0f
            val y = cy + offsetY / 10.0f
            val w = cellWidth * (random.nextFloat() + 1.0f) / 3.5f
            val rotSpeed = (if (random.nextBoolean()) 10 else -10).toFloat()
            if (i % 2 == 0) {
                Particle.companion.emit(
                    ArrayPools.companion.bigPoolA,
                    Textures.getParticles().sparkles.pick(),
                    x, y, w,
                    Easing.OUT_QUAD, Easing.OUT_QUAD,
                    offsetX, offsetY, 0.98f,
                    24,
                    0.0f, rotSpeed,
                    Easing.FULL,
                    Easing.OUT_QUAD,
                    0.8f, 0.8f, 1.0f, 1.0f,
                    0,
                    30
                )
            } else {
                Particle.companion.emit(
                    ArrayPools.companion.bigPoolA,
                    Textures.getParticles().spark,
                    x, y, w,
                    Easing.OUT_QUAD, Easing.OUT_QUAD,
                    offsetX, offsetY, 0.94f,
                    24,
                    0.0f, rotSpeed,
                    Easing.FULL,
                    Easing.OUT_QUAD,
                    1.0f, 1.0f, 0.5f, 0.8f,
                    0,
                    30
                )
            }
        }
    }

    /**
     * Emits 96 particles in random directions at 0.1 to 1.1 times 3.5 cell widths of speed,
     * alternating sparks with stars drawn 1.2 times larger. Each starts 1/18 of its velocity away
     * from the cell centre.
     */
    private fun spawnRingBurst(cell: Int) {
        val cx = cellCenterX(cell)
        val cy = cellCenterY(cell)
        val random = BillingMessages.random
        for (i in 0 until 96) {
            val angle = (random.nextFloat() * 2.0f * PI).toFloat()
            val speed = (random.nextFloat() + 0.1f) * cellWidth * 3.5f
            val dx = speed * cos(angle)
            val dy = speed * sin(angle)
            val x = cx + dx / 18.0f
            val y = cy + dy / 18.0f
            val size = (random.nextFloat() + 1.0f) * cellWidth / 4.0f
            val spin = (random.nextFloat() - 0.5f) * 30.0f
            // nextFloat() is in [0, 1), so the sum is in [1, 2) and toInt() is always 1, which
            // makes every lifetime 30.
            val life = (random.nextFloat() + 1.0f).toInt() * 30
            if (i % 2 == 0) {
                Particle.companion.emit(
                    ArrayPools.companion.bigPoolA,
                    Textures.getParticles().spark,
                    x, y, size,
                    Easing.OUT_CUBIC, Easing.OUT_CUBIC,
                    dx, dy, 0.95f,
                    20,
                    0.0f, spin,
                    Easing.OUT_QUINT,
                    Easing.IN_CUBIC,
                    1.0f, 1.0f, 1.0f, 1.0f,
                    0,
                    life
                )
            } else {
                Particle.companion.emit(
                    ArrayPools.companion.bigPoolA,
                    Textures.getParticles().star,
                    x, y, size * 1.2f,
                    Easing.OUT_CUBIC, Easing.OUT_CUBIC,
                    dx, dy, 0.95f,
                    20,
                    0.0f, spin,
                    Easing.OUT_QUINT,
                    Easing.IN_CUBIC,
                    1.0f, 1.0f, 1.0f, 1.0f,
                    0,
                    life
                )
            }
        }
    }

    /**
     * Callers run both on the render path and in coroutines, so the counter and flag are set under
     * the flashFrames lock that onDraw also takes.
     */
    private fun startFlash(cell: Int) {
        synchronized(flashFrames) {
            flashPending = true
            flashFrames[cell] = 30
        }
    }

    /**
     * x is the column and y the row; -100 marks positions off the board so the ring builders can
     * drop them.
     */
    private fun toCellIndex(x: Int, y: Int): Int {
        return if (x in 0 until gridSize && y in 0 until gridSize) y * gridSize + x else -100
    }

    /**
     * The y axis points up, so rows count down from top. floor() rounds down, so a point left of
     * or above the board maps to a negative column or row and gives -100.
     */
    private fun cellAt(x: Float, y: Float): Int {
        val cellX = floor((x - this.currentLeft) / cellWidth).toInt()
        val cellY = floor((this.top - y) / cellHeight).toInt()
        return if (cellX in 0 until gridSize && cellY in 0 until gridSize) cellX + gridSize * cellY else -100
    }

    /**
     * Called from update each frame and from startMarker. Past 180000 ms (three minutes) the
     * marker turns off and the change listener fires; otherwise the update listener gets elapsed
     * time as a fraction, so 90000 ms gives 0.5.
     */
    private fun updateMarker(time_millis: Long) {
        synchronized(markerLock) {
            markerElapsed = time_millis - markerStartTime
            if (markerElapsed > 180000L) {
                markerMode = MarkerMode.NO_MARKER
                markerChangeListener.onMarkerChanged(markerMode)
            } else {
                markerUpdateListener.onMarkerUpdate(markerElapsed / 180000.0f)
            }
        }
    }

    /**
     * Returns Long.MAX_VALUE whenever no marker is active, whatever markerElapsed holds.
     */
    fun getMarkerElapsed(): Long {
        synchronized(markerLock) {
            return if (markerMode === MarkerMode.NO_MARKER) Long.MAX_VALUE else markerElapsed
        }
    }

    companion object {
        /**
         * A single lock shared by every BoardView; the marker methods take it around their reads
         * and writes.
         */
        private val markerLock = Any()
    }

    interface MarkerChangeListener {
        fun onMarkerChanged(markerMode: MarkerMode)
    }

    /**
     * progress is markerElapsed / 180000, rising from 0 toward 1.
     */
    interface MarkerUpdateListener {
        fun onMarkerUpdate(progress: Float)
    }
}
