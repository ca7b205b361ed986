/*
 * Builds a dialog that slides in from the bottom of the screen, with a title, three labelled
 * option buttons and a separate dialog-panel button. The constructor resolves the strings into
 * labels and places every button at fixed coordinates. setPanelVisible shows or hides the first
 * option, lays the frame out again and slides it in. draw moves the title depending on that
 * choice. show7 and closeForQuit both slide the frame out and differ only in the flag they leave
 * for isShown.
 */
package app.clear;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;
import android.graphics.Typeface;

import animation.FrameDirection;
import app.atlas.Textures;
import widget.Button2;
import widget.SizeMode;
import org.jetbrains.annotations.NotNull;
import res.StringRes;
import text.Anchor;
import text.TextLabel2;

import javax.microedition.khronos.opengles.GL10;

/**
 * Transient confirmation dialog used to ask for user choice.
 *
 * <p>
 * This frame is shown at the bottom of the screen and presents up to three
 * options; the first one can be hidden. It is primarily used to ask user choice.
 * </p>
 *
 * <p>
 * The dialog owns its own button panels. It is closed explicitly by
 * {@link #hide()} or {@link #show7()}; the latter also sets the flag
 * returned by {@link #isShown()}.
 * </p>
 */
public final class ChoiceScreen extends NinePatchFrame {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private final TextLabel2 title;

    private final TextLabel2 firstLabel;
    private final TextLabel2 secondLabel;
    private final TextLabel2 thirdLabel;

    private final Button2 dialogPanel;

    private final Button2 contentPanel;
    private final Button2 secondPanel;
    private final Button2 thirdPanel;

    public ChoiceScreen(
            final Context context,
            final Typeface typeface,
            final float textSize,
            final int x,
            final int y) {
        // The fixed coordinates below, such as the horizontal centre 640, sit inside the 1280 by
        // 1920 area passed here.
        super(
                context,
                x,
                y,
                1280.0f,
                1920.0f,
                0.93f,
                50.0f,
                370.0f,
                Textures.companion.getCommon());
        title = createLabel(resolveString(StringRes.choiceTitle), textSize, typeface);
        // The first option shows the restart string and is drawn on contentPanel.
        firstLabel = createLabel(resolveString(StringRes.restart), textSize, typeface);
        secondLabel = createLabel(resolveString(StringRes.choiceSecondOption), textSize, typeface);
        thirdLabel = createLabel(resolveString(StringRes.choiceThirdOption), textSize, typeface);
        // This button is sized by height from the common atlas region and drawn at 0.8 scale.
        dialogPanel = new Button2(1090.0f, 1410.0f, SizeMode.HEIGHT, 200.0f, Textures.companion.getCommon().getRegion());
        // The three option buttons are stacked 270 units apart, at 1090, 820 and 550.
        contentPanel = new Button2(640.0f, 1090.0f, 1040.0f, 200.0f);
        secondPanel = new Button2(640.0f, 820.0f, 1040.0f, 200.0f);
        thirdPanel = new Button2(640.0f, 550.0f, 1040.0f, 200.0f);
        dialogPanel.setScale(0.8f);
        setVisibilityHook(dialogPanel);
        setVisibilityHook(contentPanel);
        setVisibilityHook(secondPanel);
        setVisibilityHook(thirdPanel);
    }

    @NotNull public final Button2 getContentPanel() {
        return contentPanel;
    }

    /**
     * Visibility is set before layout() so the layout sees the new state. Opacity is reset to full
     * before the frame slides in.
     */
    public final void setPanelVisible(boolean visible) {
        contentPanel.setVisible(visible);
        layout();
        setOpacity(1.0f);
        super.showFrame(FrameDirection.BOTTOM);
    }

    @Override
    protected void draw(@NotNull final GL10 gl) {
        super.draw(gl);
        // 3042 is GL_BLEND, and blending ONE with ONE_MINUS_SRC_ALPHA treats colours as
        // premultiplied by alpha.
        gl.glEnable(3042);
        gl.glBlendFunc(1, 771);
        // With the first option hidden, the title drops from 1410 to 1220.
        final float y = contentPanel.isVisible() ? 1410.0f : 1220.0f;
        drawString(gl, title, 640.0f, y, Anchor.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawButtonTextures(gl, dialogPanel, 1.0f, 0.2f, 0.2f, Textures.companion.getCommon().getTextureId(), 0, 0.7f);
        // Only the first option uses the grey button style.
        drawGreyButton(gl, contentPanel);
        drawStringOnButton(gl, firstLabel, contentPanel, Anchor.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawButton(gl, secondPanel);
        drawStringOnButton(gl, secondLabel, secondPanel, Anchor.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawButton(gl, thirdPanel);
        drawStringOnButton(gl, thirdLabel, thirdPanel, Anchor.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        // Blending is switched off again so that later drawing is not blended.
        gl.glDisable(3042);
    }

    @Override
    public boolean onBackPressed() {
        // Back acts like a press on dialogPanel, and returning true consumes the event.
        handleButton(dialogPanel);
        return true;
    }

    private boolean shown;

    /**
     * Clears the flag read by isShown, then slides the frame out downward.
     */
    public final void closeForQuit() {
        shown = false;
        super.hideFrame(FrameDirection.BOTTOM);
    }

    @Override
    public void release() {
        title.refresh();
        firstLabel.refresh();
        secondLabel.refresh();
        thirdLabel.refresh();
    }

    /**
     * Sets the flag read by isShown to true while sliding the frame out.
     */
    public final void show7() {
        this.shown = true;
        super.hideFrame(FrameDirection.BOTTOM);
    }

    @NotNull public final Button2 getDialogPanel() {
        return dialogPanel;
    }
    @NotNull public final Button2 getSecondPanel() {
        return secondPanel;
    }
    @NotNull public final Button2 getThirdPanel() {
        return thirdPanel;
    }
    public final boolean isShown() {
        return shown;
    }
}
