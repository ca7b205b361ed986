package app.scroll;

import android.content.Context;

import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

/**
 * The base of every GL part: it draws itself through draw(GL10), can be hidden and faded, and
 * holds the app-wide right-to-left layout flag in its companion.
 */
public class FeatureFlags {
    public static final Companion Companion = new Companion();

    private final Context context;
    private boolean visible = true;
    private float opacity = 1.0f;

    public FeatureFlags(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return this.context;
    }

    public final String getString(int resId) {
        return this.context.getString(resId);
    }

    /** The per-frame step screens call; parts that move override it. */
    public void update() {
    }

    /** Entry point for containers in other packages; hidden parts draw nothing. */
    public final void render(GL10 gl) {
        if (isVisible()) {
            draw(gl);
        }
    }

    /** Draws the part; parts either override this or onDraw. */
    protected void draw(GL10 gl) {
        onDraw(gl);
    }

    protected void onDraw(GL10 gl) {
    }

    /** Drops what the part holds for drawing (textures, cached state). */
    public void release() {
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void hide() {
        setVisible(false);
    }

    /** A factor parts apply to their alpha. */
    public float getOpacity() {
        return this.opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    /**
     * The layout direction of the app's language.
     */
    public static final class Companion {
        private volatile boolean rightToLeft;

        private Companion() {
        }

        public boolean isRightToLeft() {
            return this.rightToLeft;
        }

        /** Arabic, Persian, Hebrew and Urdu lay out right to left. */
        public void applyLanguage(String languageCode) {
            String language = languageCode == null ? "" : languageCode.toLowerCase(Locale.ROOT);
            this.rightToLeft = language.startsWith("ar") || language.startsWith("fa") || language.startsWith("he")
                    || language.startsWith("iw") || language.startsWith("ur");
        }
    }
}
