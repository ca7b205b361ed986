package shop

import android.content.Context
import android.graphics.Typeface
import animation.FrameDirection
import app.atlas.Textures
import app.view.ScreenGroup
import com.talderix.easysudoku.core.EasySudokuApplication
import numeric.NumericType
import language.Language
import navigate.BarBackground
import navigate.NavigateButton
import res.StringRes
import text.VerticalAlign

/**
 * The bar along the top: hearts with the time to the next one, jewels, and (when expanded) the
 * leaderboard button. The counts are read from the property data on refresh, and the heart timer
 * once a second while the bar shows. Clicks on the three buttons go to the parts listener.
 */
class ShopScreen(
    context: Context,
    typeface: Typeface,
    languageType: NumericType,
    private val lang: Language,
    width: Int,
    height: Int,
    barH: Int
) : ScreenGroup(context) {
    private val background = BarBackground(context, width, height - barH * 1.2f, height.toFloat())
    private val y = height - barH * 0.6f
    private val life = NavigateButton(context, width, height, barH * 0.75f, y, barH, typeface, "", arrayOf(Textures.companion.common.lifeRegion))
    private val jewel = NavigateButton(context, width, height, barH * 2f, y, barH, typeface, "", arrayOf(Textures.companion.common.jewelRegion))
    private val gameServices = NavigateButton(
        context, width, height, width - barH * 0.75f, y, barH, typeface, StringRes.games_leaderboards_option,
        arrayOf(Textures.companion.common.gameServicesIcon)
    )
    private val buttons = arrayOf(life, jewel, gameServices)
    private var collapsed: Boolean? = null
    private var closing = false
    private var frames = 0

    init {
        addPart(background)
        for (button in buttons) {
            button.setDirection(FrameDirection.TOP)
            button.setIconScale(0.6f)
            button.setLabelAlignment(VerticalAlign.BOTTOM)
            addPart(button)
        }
    }

    fun lifeButton(): NavigateButton = life

    fun jewelButton(): NavigateButton = jewel

    fun gameServicesButton(): NavigateButton = gameServices

    /** The expanded bar shows the leaderboard button too. */
    fun setExpanded(expanded: Boolean) {
        gameServices.isVisible = expanded
    }

    /**
     * How the next hide goes: a collapsed bar slides its buttons out (and in when shown again), one
     * not collapsed goes at once. A hide with neither chosen since the bar last showed (back to the
     * opening) keeps the bar: it comes in again as at the start.
     */
    fun setCollapsed(collapsed: Boolean) {
        this.collapsed = collapsed
    }

    fun setBackgroundColor(color: Int) {
        background.setColor(color)
    }

    fun setTextColor(color: Int) {
        for (button in buttons) button.setTextColor(color)
    }

    /** Shows the bar with the counts read again. */
    fun refresh() {
        readCounts()
        show()
    }

    /** Reads the hearts, the time to the next heart and the jewels from the property data. */
    private fun readCounts() {
        val propertyData = EasySudokuApplication.getInstance().getPropertyData()
        val stats = propertyData.refillState
        val seconds = stats.remainingTime / 1000
        // A full stock shows the count alone; below five the time to the next heart follows.
        life.setText(
            if (stats.hearts >= 5) String.format(lang.locale, "%d", stats.hearts)
            else String.format(lang.locale, "%d %d:%02d", stats.hearts, seconds / 60, seconds % 60)
        )
        jewel.setText(String.format(lang.locale, "%d", propertyData.getJewels()))
    }

    override fun show() {
        closing = false
        if (collapsed == true || !isVisible) {
            for (button in buttons) button.frameIn(SLIDE_FRAMES)
        }
        collapsed = null
        super.show()
    }

    override fun hide() {
        if (collapsed == null) {
            playIntro()
        } else if (collapsed == true && isVisible) {
            closing = true
            for (button in buttons) button.frameOut(SLIDE_FRAMES)
        } else {
            super.hide()
        }
    }

    /** Slides the bar in with fresh counts. */
    fun playIntro() {
        collapsed = true
        refresh()
    }

    override fun update() {
        super.update()
        if (closing && buttons.all { it.isHidden || !it.isVisible }) {
            closing = false
            setVisible(false)
        }
        if (isVisible && !closing && ++frames >= 60) {
            frames = 0
            readCounts()
        }
    }

    private companion object {
        const val SLIDE_FRAMES = 12
    }
}
