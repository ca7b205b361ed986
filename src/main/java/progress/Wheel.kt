/*
 * Draws everything in one pass: a backdrop over the whole width x height at 70% of the part's
 * opacity, then the wheel texture rotated by -angle, then the bar and the label, all faded by that
 * same opacity. Its owners advance angle and set progress and label. The loading-wheel texture is
 * loaded and deleted with the GL context, and reset refreshes the label.
 */
package progress

import android.content.Context
import app.atlas.Textures
import app.gl.GlTextRenderer
import app.scroll.FeatureFlags
import app.texture.TextureListener
import javax.microedition.khronos.opengles.GL10
import part.ScalablePart
import text.Anchor
import text.TextLabel
import text.VerticalAlign

/**
 * A dimmed full-screen backdrop with the loading wheel turned to angle in its centre, the label
 * over it and, above 0 percent, a progress bar under it.
 */
internal class Wheel(context: Context, private val width: Int, private val height: Int) :
    FeatureFlags(context), ScalablePart, TextureListener {
    var angle = 0f
    var progress = 0
    /** Drawn over the wheel. */
    var label: TextLabel? = null
    private var scale = 0.5f

    override fun setScale(scale: Float) {
        this.scale = scale
    }

    override fun draw(gl: GL10) {
        // On a 1080x1920 screen at the default scale 0.5, the wheel is 1080 / 7 * 0.5, about 77
        // pixels a side.
        val size = minOf(width, height) / 7f * scale
        val a = opacity
        GlTextRenderer.drawer.drawRect(gl, 0f, 0f, width.toFloat(), height.toFloat(), 0f, 0f, 0f, 0.7f * a)
        GlTextRenderer.drawer.drawTexturedRect(
            gl, width / 2f, height / 2f, size, size, -angle,
            Textures.companion.loadingWheel.textureId, 0f, 0f, 1f, 1f, 1f, 1f, 1f, a
        )
        // At 0 percent no bar is drawn; the bar starts size below the centre and reaches a tenth
        // of size further down.
        if (progress > 0) {
            val top = height / 2f - size
            val left = width * 0.2f
            // The bar starts at 20% of the width and grows to at most 60% of it: on a 1080-wide
            // screen, 50 percent ends at 216 + 324 = 540.
            GlTextRenderer.drawer.drawRect(gl, left, top, left + width * 0.6f * progress / 100f, top - size * 0.1f, 1f, 1f, 1f, a)
        }
        // The label's bottom edge sits size above the centre, so the label stays clear of the
        // wheel at any scale.
        label?.draw(gl, width / 2f, height / 2f + size, 0f, Anchor.CENTER, VerticalAlign.BOTTOM, 1f, 1f, 1f, a)
    }

    override fun load(context: Context, gl: GL10) {
        Textures.companion.loadingWheel.loadTexture(context, gl)
    }

    override fun unload(gl: GL10) {
        Textures.companion.loadingWheel.deleteTexture(gl)
    }

    override fun reset() {
        label?.refresh()
    }
}
