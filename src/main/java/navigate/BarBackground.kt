/*
 * Draws a bar's backing rectangle across the full screen width, between the given bottom and top,
 * in an RGB colour set at run time and at the part's opacity.
 */
package navigate

import android.content.Context
import app.gl.GlTextRenderer
import app.scroll.FeatureFlags
import javax.microedition.khronos.opengles.GL10

/** The filled band behind a bar's buttons, from bottom to top across the screen width. */
class BarBackground(context: Context, private val width: Int, private val bottom: Float, private val top: Float) :
    FeatureFlags(context) {
    /**
     * Black until setColor is called.
     */
    private var color = 0x000000

    /** 0xRRGGBB. */
    fun setColor(color: Int) {
        this.color = color
    }

    override fun draw(gl: GL10) {
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
        // Each channel is shifted out and scaled to 0..1; 0x3366CC gives 0.2, 0.4 and 0.8.
        GlTextRenderer.drawer.drawRect(
            gl, 0f, top, width.toFloat(), bottom,
            (color shr 16 and 0xFF) / 255f, (color shr 8 and 0xFF) / 255f, (color and 0xFF) / 255f, opacity
        )
        // Leaves blending off for whatever draws next.
        gl.glDisable(GL10.GL_BLEND)
    }
}
