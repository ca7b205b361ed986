package app.gamedata;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

import animation.FrameDirection;
import app.gl.GlTextRenderer;
import app.scroll.FeatureFlags;
import level.GameLevel;
import text.Anchor;
import text.TextLabel2;

/**
 * The level list's progress bar: the share of the pack's puzzles played so far, as a bar along
 * the top of the view that fills from one side, with the percentage over it. The fill moves toward
 * a new value over a few frames.
 */
public final class ProgressView extends FeatureFlags {

    private final int viewWidth;
    private final float top;
    private final float height;
    private final TextLabel2 label;
    private GameLevel level;
    private float progress;
    private float shown;
    private boolean fromRight;

    public ProgressView(Context context, int viewWidth, int viewHeight, Typeface typeface, float baseOffset) {
        super(context);
        this.viewWidth = viewWidth;
        this.height = Math.max(baseOffset * 0.3f, viewWidth * 0.04f);
        this.top = viewHeight - baseOffset * 0.2f;
        this.label = new TextLabel2("", this.height * 0.8f, typeface);
    }

    public void setLevel(GameLevel level) {
        this.level = level;
    }

    /** The share played, 0 to 100. */
    public void setProgress(float progress) {
        this.progress = Math.max(0.0f, Math.min(100.0f, progress));
        label.setText(String.format(Locale.US, "%d%%", (int) this.progress));
        label.refresh();
    }

    /** Starts the fill moving toward the set share, filling from the given side. */
    public void updateProgress(FrameDirection direction) {
        alignProgress(direction);
        shown = Math.min(shown, progress);
    }

    /** The side the bar fills from. */
    public void alignProgress(FrameDirection direction) {
        fromRight = direction == FrameDirection.RIGHT;
    }

    /** Each frame the fill closes a fifth of the gap to the set share. */
    @Override
    public void update() {
        shown += (progress - shown) * 0.2f;
    }

    @Override
    public void draw(GL10 gl) {
        float width = viewWidth * shown / 100.0f;
        float left = fromRight ? viewWidth - width : 0.0f;
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GlTextRenderer.drawer.drawRect(gl, 0.0f, top, viewWidth, top - height, 0.0f, 0.0f, 0.0f, 0.3f * getOpacity());
        GlTextRenderer.drawer.drawRect(gl, left, top, left + width, top - height, 1.0f, 0.75f, 0.2f, getOpacity());
        label.draw(gl, viewWidth / 2.0f, top - height / 2.0f, 0.0f, Anchor.CENTER, 1.0f, 1.0f, 1.0f, getOpacity());
        gl.glDisable(GL10.GL_BLEND);
    }
}
