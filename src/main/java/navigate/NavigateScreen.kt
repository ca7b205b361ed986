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
    private var collapsed = false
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

    /** A collapsed bar slides its buttons out when hidden and in when shown again. */
    fun setCollapsed(collapsed: Boolean) {
        this.collapsed = collapsed
    }

    fun setBackgroundColor(color: Int) {
        background.setColor(color)
    }

    override fun show() {
        closing = false
        if (collapsed || !isVisible) {
            for (button in buttons) button.frameIn(SLIDE_FRAMES)
        }
        collapsed = false
        super.show()
    }

    override fun hide() {
        if (collapsed && isVisible) {
            closing = true
            for (button in buttons) button.frameOut(SLIDE_FRAMES)
        } else {
            super.hide()
        }
    }

    /** Slides the buttons in one after another. */
    fun playIntro() {
        closing = false
        collapsed = false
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
