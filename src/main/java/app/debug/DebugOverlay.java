/*
 * A screen layer that shows DebugLog's shared output in one text label. Each draw copies the
 * current log text into the label when it has changed. The layer ignores the normal setVisible and
 * is shown or hidden only through setVisibleInternal, so other code that calls setVisible on the
 * group cannot reveal it. It starts hidden and does not consume touches.
 */
package app.debug;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

import app.scroll.TextLabel;

import app.view.ScreenGroup;

import language.Language;

import text.Anchor;
import text.TextAlign;
import text.VerticalAlign;

public final class DebugOverlay extends ScreenGroup {
    public static final DebugOverlayCompanion companion = new DebugOverlayCompanion(null);
    private final TextLabel logText;

    public static final class DebugOverlayCompanion {
        private DebugOverlayCompanion() {
        }

        public /* synthetic */ DebugOverlayCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public DebugOverlay(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        // The label starts with empty text and is filled on the first draw. It uses the
        // Language.ja font set with left, START and BOTTOM alignment.
        this.logText = new TextLabel(context, 5.0f, 100.0f, "", 20.0f, null, Language.ja.getFontSet(), TextAlign.LEFT, 1060.0f, 1.0f, Anchor.START, VerticalAlign.BOTTOM, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f);
        addPart(this.logText);
        setConsumeTouch(false);
        // The call goes through setVisibleInternal because the overridden setVisible does nothing;
        // calling setVisible(false) here would leave the visibility unchanged.
        setVisibleInternal(false);
    }

    /**
     * Clears the shared DebugLog buffer for every reader, not just this overlay. The label shows "
     * reset" on the next draw.
     */
    public final void clearLog() {
        DebugLog.companion.reset();
    }

    @Override
    public boolean isVisible() {
        return super.isVisible();
    }

    // Visibility can only be changed through setVisibleInternal
    @Override
    public void setVisible(boolean visible) {
    }

    public final void setVisibleInternal(boolean visible) {
        // Calls the parent's setVisible directly, which the override in this class would otherwise
        // swallow.
        super.setVisible(visible);
    }

    @Override
    public void draw(GL10 gl) {
        Intrinsics.checkNotNullParameter(gl, "gl");
        // The parent draw runs before the text check, so a new log text shows up one frame later.
        super.draw(gl);
        String text = this.logText.getText();
        DebugLog.DebugLogCompanion debugLogCompanion = DebugLog.companion;
        // The text is set only when it differs, so setText is not called on frames where the log
        // has not changed.
        if (!Intrinsics.areEqual(text, debugLogCompanion.getLogOutput())) {
            this.logText.setText(debugLogCompanion.getLogOutput());
        }
    }
}
