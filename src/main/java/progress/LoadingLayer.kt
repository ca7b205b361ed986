package progress

import android.content.Context
import app.view.ScreenGroup

/**
 * A full-screen cover with a turning wheel and a progress bar. start() runs it for a while, then it
 * fades out and hides itself; extend keeps a running layer up longer.
 */
class LoadingLayer(context: Context, width: Int, height: Int) : ScreenGroup(context) {
    private val wheel = Wheel(context, width, height)
    private var framesLeft = 0

    init {
        addPart(wheel)
    }

    /** Shows the layer at full opacity for RUN_FRAMES frames, the last FADE_FRAMES fading out. */
    fun start() {
        framesLeft = RUN_FRAMES
        setAlpha(1f)
        setVisible(true)
    }

    fun isRunning(): Boolean = framesLeft > 0

    /** Adds the given seconds to a running layer. */
    fun extend(seconds: Float) {
        if (isRunning()) framesLeft += (seconds * FRAMES_PER_SECOND).toInt()
        if (framesLeft >= FADE_FRAMES) setAlpha(1f)
    }

    /** Percent, 0 to 100, shown as the bar under the wheel. */
    fun setProgress(percent: Int) {
        wheel.progress = percent.coerceIn(0, 100)
    }

    override fun update() {
        super.update()
        if (framesLeft <= 0) return
        framesLeft--
        wheel.angle += 8f
        if (framesLeft < FADE_FRAMES) setAlpha(framesLeft.toFloat() / FADE_FRAMES)
        if (framesLeft == 0) hide()
    }

    private companion object {
        const val FRAMES_PER_SECOND = 60
        const val RUN_FRAMES = 90
        const val FADE_FRAMES = 30
    }
}
