/*
 * Each call of the function that rewardAnimation returns opens a new offer. It answers false to
 * any offer still open, stores a fresh CompletableDeferred, sets the amount and starts a 300-frame
 * count-down. update runs once a frame, shows the whole seconds left and completes the deferred
 * with true when the count reaches zero; the close button completes it with false. Both paths go
 * through finish, which hides the screen and clears the answer, so every later frame does nothing.
 * The screen consumes touches, so nothing behind it is tapped while the offer shows.
 */
package reward

import android.content.Context
import android.graphics.Typeface
import app.atlas.Textures
import app.gl.GlTextRenderer
import app.scroll.FeatureFlags
import app.texture.TextureListener
import app.view.ScreenGroup
import font.FontSet
import numeric.NumericType
import javax.microedition.khronos.opengles.GL10
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import language.Language
import navigate.NavigateButton
import res.StringRes
import text.Anchor
import text.TextAlign
import text.TextLabel
import text.VerticalAlign
import touch.CellSelectListener
import touch.TouchHandler

/**
 * The offer before a rewarded ad: "+n" jewels and a count-down. The answer is true when the
 * count-down runs out (the ad plays) and false when the player closes the offer.
 */
class RewardScreen(
    context: Context,
    typeface: Typeface,
    languageType: NumericType,
    private val lang: Language,
    width: Int,
    height: Int
) : ScreenGroup(context) {
    private val panel = Panel(context, width, height, typeface)
    private val close = NavigateButton(
        context, width, height, width / 2f, height * 0.35f, width / 5, typeface, StringRes.close,
        arrayOf(Textures.companion.common.closeIcon)
    )
    /**
     * Null means no offer is open, and update then returns at once.
     */
    @Volatile
    private var answer: CompletableDeferred<Boolean>? = null
    private var framesLeft = 0

    init {
        addPart(panel)
        addPart(close)
        setConsumeTouch(true)
        close.setOnClickListener(object : CellSelectListener {
            override fun onSelect(parts: TouchHandler, action: Int) {
                finish(false)
            }
        })
    }

    /** Shows the offer for the given number of jewels and answers when it ends. */
    fun rewardAnimation(): (Int) -> Deferred<Boolean> = { amount ->
        val deferred = CompletableDeferred<Boolean>()
        answer?.complete(false)
        answer = deferred
        panel.amount.setText(String.format(lang.locale, "+%d", amount))
        framesLeft = COUNT_DOWN_FRAMES
        setVisible(true)
        deferred
    }

    /**
     * A close click after the count-down has ended finds answer null and only hides the screen
     * again.
     */
    private fun finish(accepted: Boolean) {
        setVisible(false)
        answer?.complete(accepted)
        answer = null
    }

    override fun update() {
        super.update()
        if (answer == null) return
        // (framesLeft + 59) / 60 rounds up to whole seconds: 300 and 241 frames show 5, 240 shows
        // 4, and 1 still shows 1, so 0 is never shown.
        panel.seconds.setText(String.format(lang.locale, "%d", (framesLeft + 59) / 60))
        // The decrement comes after the text is set, so the count-down lasts exactly
        // COUNT_DOWN_FRAMES updates, and the 300th update completes the answer with true.
        if (--framesLeft <= 0) finish(true)
    }

    private class Panel(context: Context, private val width: Int, private val height: Int, typeface: Typeface) :
        FeatureFlags(context), TextureListener {
        private val title = TextLabel(context.getString(StringRes.title), width * 0.05f, typeface, FontSet.WORD, TextAlign.CENTER, width * 0.8f, 1f)
        private val message = TextLabel(context.getString(StringRes.message), width * 0.035f, typeface, FontSet.WORD, TextAlign.CENTER, width * 0.8f, 1f)
        val amount = TextLabel("", width * 0.08f, typeface, FontSet.WORD, TextAlign.CENTER, width * 0.5f, 1f)
        val seconds = TextLabel("", width * 0.06f, typeface, FontSet.WORD, TextAlign.CENTER, width * 0.3f, 1f)

        override fun draw(gl: GL10) {
            val a = opacity
            val cx = width / 2f
            // These are the same blend factors BaseScreen sets when a surface is created, so the
            // panel does not depend on what an earlier part left set.
            gl.glEnable(GL10.GL_BLEND)
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
            // The backdrop spans the full height at 70% of the opacity and is drawn before the
            // text, so the game behind shows through darkened.
            GlTextRenderer.drawer.drawRect(gl, 0f, height.toFloat(), width.toFloat(), 0f, 0f, 0f, 0f, 0.7f * a)
            title.draw(gl, cx, height * 0.7f, 0f, Anchor.CENTER, VerticalAlign.CENTER, 1f, 1f, 1f, a)
            GlTextRenderer.drawer.drawTexture(
                gl, cx - width * 0.12f, height * 0.58f, width * 0.12f, width * 0.12f,
                Textures.companion.common.textureId, Textures.companion.common.jewelRegion, 1f, 1f, 1f, a
            )
            // The START anchor puts the amount to the right of the centre, while the jewel icon
            // sits at cx minus 12% of the width, so the icon and "+n" read as one group.
            amount.draw(gl, cx, height * 0.58f, 0f, Anchor.START, VerticalAlign.CENTER, 1f, 0.9f, 0.3f, a)
            message.draw(gl, cx, height * 0.5f, 0f, Anchor.CENTER, VerticalAlign.CENTER, 1f, 1f, 1f, a)
            seconds.draw(gl, cx, height * 0.44f, 0f, Anchor.CENTER, VerticalAlign.CENTER, 1f, 1f, 1f, a)
        }

        override fun load(context: Context, gl: GL10) {
            Textures.companion.common.loadTexture(context, gl)
        }

        override fun unload(gl: GL10) {
            Textures.companion.common.deleteTexture(gl)
        }

        override fun reset() {
            title.refresh()
            message.refresh()
            amount.refresh()
            seconds.refresh()
        }
    }

    private companion object {
        /** Five seconds at 60 frames a second. */
        const val COUNT_DOWN_FRAMES = 300
    }
}
