package level

import android.content.Context
import android.graphics.Typeface
import app.gl.GlTextRenderer
import app.scroll.BoardButton
import app.text.TextModelHolder
import app.texture.TextureListener
import font.FontSet
import javax.microedition.khronos.opengles.GL10
import text.Anchor
import text.TextAlign
import text.TextLabel
import text.VerticalAlign

/** One pack of the level screen: a band with the pack's name and its number of games. */
class LevelTile(
    context: Context,
    screenWidth: Int,
    screenHeight: Int,
    x: Float,
    y: Float,
    width: Float,
    height: Float,
    typeface: Typeface,
    private var pack: LevelProperty.Pack
) : BoardButton(context, screenWidth, screenHeight, x, y, width, height), TextureListener, TextModelHolder {
    private val name = pack.level.getDisplayName(context)
    private val label = TextLabel(text(), height * 0.3f, typeface, FontSet.WORD, TextAlign.LEFT, width * 0.9f, 1f)

    /** The pack's name with its number of games, if it has games. */
    private fun text() = if (pack.games > 0) "$name (${pack.games})" else name

    fun level(): GameLevel = pack.level

    /** Takes the counts of a new load of the same pack. */
    fun setPack(pack: LevelProperty.Pack) {
        this.pack = pack
        label.setText(text())
    }

    override fun draw(gl: GL10) {
        val b = brightness * fade
        val a = opacity
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
        GlTextRenderer.drawer.drawRect(gl, left, top, right, bottom, 0.2f * b, 0.5f * b, 0.8f * b, a)
        label.draw(gl, left + width * 0.05f, y, 0f, Anchor.START, VerticalAlign.CENTER, b, b, b, a)
    }

    override fun load(context: Context, gl: GL10) {}

    override fun unload(gl: GL10) {}

    override fun reset() {
        label.refresh()
    }

    override fun getMesh(): TextLabel = label
}
