/*
 * Builds a screen group holding one part that draws a fixed number in a numeric font. The part
 * creates the font's texture when the GL surface loads and deletes it on unload.
 */
package screen

import android.content.Context
import app.gl.GlTextRenderer
import app.scroll.FeatureFlags
import app.texture.TextureListener
import app.view.ScreenGroup
import javax.microedition.khronos.opengles.GL10

/** Debug builds: the digits 1 to 9 of a glyph set in a row along the bottom left, to check its sheet. */
class GlyphScreen(context: Context, font: GlTextRenderer.NumericFont) : ScreenGroup(context) {
    init {
        addPart(Digits(context, font))
    }

    private class Digits(context: Context, private val font: GlTextRenderer.NumericFont) :
        FeatureFlags(context), TextureListener {
        override fun draw(gl: GL10) {
            // The inherited opacity is passed last, so fading this part fades the digits too.
            GlTextRenderer.drawer.drawNumericValue(
                gl, 10f, 10f, 40f, 40f, font, 123456789f, 0, 0f, true, GlTextRenderer.NumericAlign.LEFT, false, 1f, 1f, 1f, opacity
            )
        }

        override fun load(context: Context, gl: GL10) {
            font.bitmapRes.loadTexture(context, gl)
        }

        override fun unload(gl: GL10) {
            font.bitmapRes.deleteTexture(gl)
        }

        /**
         * Nothing to reset, since the part keeps no state of its own beyond the font.
         */
        override fun reset() {}
    }
}
