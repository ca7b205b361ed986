package progress

import android.content.Context
import app.atlas.Textures
import app.gl.GlTextRenderer
import app.scroll.FeatureFlags
import app.texture.TextureListener
import app.view.ScreenGroup
import javax.microedition.khronos.opengles.GL10
import part.ScalablePart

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

    private class Wheel(context: Context, private val width: Int, private val height: Int) :
        FeatureFlags(context), ScalablePart, TextureListener {
        var angle = 0f
        var progress = 0
        private var scale = 0.5f

        override fun setScale(scale: Float) {
            this.scale = scale
        }

        override fun draw(gl: GL10) {
            val size = minOf(width, height) / 7f * scale
            val a = opacity
            GlTextRenderer.drawer.drawRect(gl, 0f, 0f, width.toFloat(), height.toFloat(), 0f, 0f, 0f, 0.7f * a)
            GlTextRenderer.drawer.drawTexturedRect(
                gl, width / 2f, height / 2f, size, size, -angle,
                Textures.companion.loadingWheel.textureId, 0f, 0f, 1f, 1f, 1f, 1f, 1f, a
            )
            if (progress > 0) {
                val top = height / 2f + size
                val left = width * 0.2f
                GlTextRenderer.drawer.drawRect(gl, left, top, left + width * 0.6f * progress / 100f, top + size * 0.1f, 1f, 1f, 1f, a)
            }
        }

        override fun load(context: Context, gl: GL10) {
            Textures.companion.loadingWheel.loadTexture(context, gl)
        }

        override fun unload(gl: GL10) {
            Textures.companion.loadingWheel.deleteTexture(gl)
        }

        override fun reset() {}
    }

    private companion object {
        const val FRAMES_PER_SECOND = 60
        const val RUN_FRAMES = 90
        const val FADE_FRAMES = 30
    }
}
