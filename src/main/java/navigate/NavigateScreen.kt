package navigate

import android.content.Context
import animation.FrameDirection
import app.view.ScreenGroup
import touch.CellSelectListener

/**
 * The navigation bar along the bottom: back, notice, sound, vibration and draw buttons. Each
 * button reports its clicks to its own listener; the parts listener is the back listener, which
 * also gets the back key, visible or not, so back always goes one screen back.
 */
class NavigateScreen(
    context: Context,
    private val back: NavigateButton,
    note: NavigateButton,
    sound: LevelToggleButton,
    vibration: LevelToggleButton,
    draw: NavigateButton,
    width: Int,
    height: Int,
    barH: Int,
    shopScreen: ScreenGroup
) : ScreenGroup(context) {
    private val buttons = arrayOf(back, note, sound, vibration, draw)
    private val background = BarBackground(context, width, 0f, barH * 1.2f)
    private var backListener: CellSelectListener? = null
    private var collapsed: Boolean? = null
    private var closing = false

    init {
        addPart(background)
        for (button in buttons) {
            button.setDirection(FrameDirection.BOTTOM)
            addPart(button)
        }
    }

    override fun setOnPartsListener(listener: CellSelectListener) {
        backListener = listener
    }

    override fun onBackPressed(): Boolean {
        val listener = backListener ?: return false
        listener.onSelect(back, 0)
        return true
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

    /** Slides the buttons in one after another. */
    fun playIntro() {
        closing = false
        collapsed = null
        super.show()
        for ((i, button) in buttons.withIndex()) button.frameIn(SLIDE_FRAMES + i * 4)
    }

    /** Brings the bar back after a screen change. */
    fun refresh() {
        show()
    }

    override fun update() {
        super.update()
        if (closing && buttons.all { it.isHidden }) {
            closing = false
            setVisible(false)
        }
    }

    private companion object {
        const val SLIDE_FRAMES = 12
    }
}
