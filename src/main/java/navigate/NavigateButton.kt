package navigate

import android.content.Context
import android.graphics.Typeface
import androidx.annotation.StringRes
import app.atlas.Textures
import app.gl.GlTextRenderer
import app.scroll.BoardButton
import app.text.TextModelHolder
import app.texture.TextureListener
import app.texture.TextureRegion
import feedback.ClickFeedback
import font.FontSet
import javax.microedition.khronos.opengles.GL10
import text.Anchor
import text.TextAlign
import text.TextLabel
import text.VerticalAlign
import touch.CellSelectListener

/**
 * A square bar button barH wide, centred on (x, y): its icons from the common atlas with a label
 * under or over them. A click gives the click feedback and goes to the click listener.
 */
open class NavigateButton(
    context: Context,
    screenWidth: Int,
    screenHeight: Int,
    x: Float,
    y: Float,
    barH: Int,
    typeface: Typeface,
    label: String,
    private var icons: Array<TextureRegion>
) : BoardButton(context, screenWidth, screenHeight, x, y, barH.toFloat(), barH.toFloat()), TextureListener, TextModelHolder {
    private val label = TextLabel(label, barH * 0.18f, typeface, FontSet.WORD, TextAlign.CENTER, barH.toFloat(), 1f)
    private var iconScale = 1f
    private var labelAlignment = VerticalAlign.CENTER
    private var clickFeedback: ClickFeedback? = null
    private var clickListener: CellSelectListener? = null
    private var textColor = 0xFFFFFF

    constructor(
        context: Context, screenWidth: Int, screenHeight: Int, x: Float, y: Float, barH: Int, typeface: Typeface,
        @StringRes label: Int, icons: Array<TextureRegion>
    ) : this(context, screenWidth, screenHeight, x, y, barH, typeface, context.getString(label), icons)

    fun setIconScale(scale: Float) {
        iconScale = scale
    }

    /** BOTTOM puts the label under the icon, TOP over it; CENTER draws it across the icon. */
    fun setLabelAlignment(alignment: VerticalAlign) {
        labelAlignment = alignment
    }

    fun setClickFeedback(feedback: ClickFeedback) {
        clickFeedback = feedback
    }

    fun setOnClickListener(listener: CellSelectListener) {
        clickListener = listener
    }

    /** The label colour, 0xRRGGBB. */
    fun setTextColor(color: Int) {
        textColor = color
    }

    fun setText(text: String) {
        label.setText(text)
    }

    override fun getMesh(): TextLabel = label

    fun setIcons(icons: Array<TextureRegion>) {
        this.icons = icons
    }

    override fun onTouchUp(x: Float, y: Float): Boolean {
        val clicked = super.onTouchUp(x, y)
        if (clicked) {
            clickFeedback?.perform(context)
            clickListener?.onSelect(this, 0)
        }
        return clicked
    }

    override fun draw(gl: GL10) {
        if (isHidden) return
        val bright = brightness * fade
        val a = opacity
        val size = height * iconScale
        // The label takes the quarter of the button the icon leaves free.
        val iconY = when (labelAlignment) {
            VerticalAlign.BOTTOM -> y + height * 0.12f
            VerticalAlign.TOP -> y - height * 0.12f
            else -> y
        }
        val textureId = Textures.companion.common.textureId
        for (icon in icons) {
            GlTextRenderer.drawer.drawTexture(gl, x, iconY, size, size, textureId, icon, bright, bright, bright, a)
        }
        val labelY = when (labelAlignment) {
            VerticalAlign.BOTTOM -> bottom
            VerticalAlign.TOP -> top
            else -> y
        }
        label.draw(
            gl, x, labelY, 0f, Anchor.CENTER, labelAlignment,
            (textColor shr 16 and 0xFF) / 255f * bright, (textColor shr 8 and 0xFF) / 255f * bright,
            (textColor and 0xFF) / 255f * bright, a
        )
    }

    override fun load(context: Context, gl: GL10) {
        Textures.companion.common.loadTexture(context, gl)
    }

    override fun unload(gl: GL10) {
        Textures.companion.common.deleteTexture(gl)
    }

    /** The label is drawn again on the next frame, on the new context. */
    override fun reset() {
        label.refresh()
    }
}
