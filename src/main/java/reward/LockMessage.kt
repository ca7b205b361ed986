package reward

import android.content.Context
import android.graphics.Typeface
import app.gamedata.SudokuCell
import app.scroll.FeatureFlags
import app.texture.TextureListener
import com.talderix.easysudokunonomino.R
import font.FontSet
import javax.microedition.khronos.opengles.GL10
import text.Anchor
import text.TextAlign
import text.TextLabel
import text.VerticalAlign

/**
 * The ads-break message on the screen lock: the cleared puzzle's title over a line saying an ad
 * comes next. After a start delay it fades in over FADE_FRAMES frames.
 */
class LockMessage(context: Context, typeface: Typeface, private val width: Int, private val height: Int) :
    FeatureFlags(context), TextureListener {
    private val title = TextLabel("", width * 0.06f, typeface, FontSet.WORD, TextAlign.CENTER, width * 0.8f, 1f)
    private val message = TextLabel(context.getString(R.string.adsBreak), width * 0.04f, typeface, FontSet.WORD, TextAlign.CENTER, width * 0.8f, 1f)
    private var delayFrames = 0
    private var fadeFrame = FADE_FRAMES

    /** The puzzle just cleared; null leaves the title empty. */
    fun setClearedLevel(level: SudokuCell?) {
        title.setText(level?.title ?: "")
    }

    /** Frames to wait before fading in. */
    fun setStartDelay(frames: Int) {
        delayFrames = frames
        fadeFrame = 0
    }

    override fun update() {
        if (delayFrames > 0) delayFrames-- else if (fadeFrame < FADE_FRAMES) fadeFrame++
    }

    override fun draw(gl: GL10) {
        if (delayFrames > 0) return
        val a = opacity * fadeFrame / FADE_FRAMES
        title.draw(gl, width / 2f, height * 0.62f, 0f, Anchor.CENTER, VerticalAlign.BOTTOM, 1f, 1f, 1f, a)
        message.draw(gl, width / 2f, height * 0.38f, 0f, Anchor.CENTER, VerticalAlign.TOP, 1f, 1f, 1f, a)
    }

    override fun load(context: Context, gl: GL10) {}

    override fun unload(gl: GL10) {}

    override fun reset() {
        title.refresh()
        message.refresh()
    }

    private companion object {
        const val FADE_FRAMES = 30
    }
}
