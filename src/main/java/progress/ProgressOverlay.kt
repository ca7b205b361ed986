package progress

import android.content.Context
import androidx.annotation.StringRes
import app.view.ScreenGroup
import font.FontSet
import text.TextAlign
import text.TextLabel

/**
 * What an item shows while it works out its answer: the turning wheel under the item's name over
 * the game screen, which takes no touches until stop.
 */
open class ProgressOverlay(
    context: Context,
    width: Int,
    height: Int,
    private val gameScreen: ScreenGroup,
    @StringRes label: Int
) : ScreenGroup(context) {
    private val wheel = Wheel(context, width, height)
    private var running = false

    init {
        wheel.label = TextLabel(context.getString(label), width * 0.06f, null, FontSet.WORD, TextAlign.CENTER, width * 0.8f, 1f)
        addPart(wheel)
        setConsumeTouch(true)
    }

    fun start() {
        running = true
        gameScreen.setTouchEnabled(false)
        setVisible(true)
    }

    fun stop() {
        running = false
        gameScreen.setTouchEnabled(true)
        setVisible(false)
    }

    override fun update() {
        super.update()
        if (running) wheel.angle += 8f
    }
}
