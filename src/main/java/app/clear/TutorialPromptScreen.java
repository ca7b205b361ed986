/*
 * Shows a sliding dialog that offers the tutorial, with a scrollable message, a checkbox row bound
 * to a stored boolean preference, and confirm and cancel buttons. showDialog stores two callbacks
 * and slides the dialog in from the top. showPrompt, showSkipPrompt and showTutorialPrompt each
 * slide it out and record which callback onDialogDismissed should run. The checkbox state lives in
 * suppressed: the constructor loads it from preferences, and onDialogDismissed writes it back, or
 * suppressFuture writes it at once.
 */
package app.clear;

import android.content.Context;
import android.graphics.Typeface;

import animation.FrameDirection;

import app.atlas.Textures;
import widget.Button2;
import widget.SizeMode;
import text.Anchor;
import text.TextAlign;
import language.Language;
import res.DebugFlags;
import res.StringRes;
import app.text.TextBlock;
import text.TextLabel;
import text.TextLabel2;
import text.VerticalAlign;
import app.texture.TextureRegion;

import com.talderix.MyFatalException;
import com.talderix.easysudoku.core.SettingStore;
import com.talderix.firebase.CrashReporter;

import javax.microedition.khronos.opengles.GL10;

public final class TutorialPromptScreen extends NinePatchFrame {
    private final Button2 backButton;
    private final Button2 signInButton;
    private final Button2 confirmButton;
    private final Button2 cancelButton;
    private final TextLabel titleText;
    private final TextBlock bodyText;
    private final TextLabel subtitleText;
    private final TextLabel2 confirmLabel;
    private final TextLabel2 cancelLabel;
    /**
     * Top y of the scrollable message; setScrollBounds and draw both use it, so the text and its
     * scroll range line up.
     */
    private final float bodyTop;
    /**
     * Checkbox state; it is true when the preference has never been written.
     */
    private boolean suppressed;
    // Task to run once the dialog has closed: 1 = skip, 2 = tutorial, otherwise none
    private int pendingAction;
    /**
     * Set by showDialog and cleared after running, so each task runs at most once for each
     * showDialog call.
     */
    private Runnable skipTask;
    private Runnable tutorialTask;

    public TutorialPromptScreen(Context context,
                                Typeface typeface,
                                float buttonTextSize,
                                Language lang,
                                int screenWidth,
                                int screenHeight) {
        super(context, screenWidth, screenHeight,
                1280.0f, 1920.0f, 0.93f,
                Textures.Companion.getCommon());

        Textures.Companion textures = Textures.Companion;

        this.titleText = createTextLabel(
                getString(StringRes.tutorial_prompt_title),
                0.8f * buttonTextSize,
                typeface,
                lang.getFontSet(),
                TextAlign.CENTER,
                720.0f,
                1.1f);
        this.bodyText = createTextBlock(
                getString(StringRes.tutorial_prompt_message),
                0.65f * buttonTextSize,
                typeface,
                lang.getFontSet(),
                TextAlign.LEFT,
                1000.0f,
                1.1f);
        this.subtitleText = createTextLabel(
                getString(StringRes.tutorial_prompt_option),
                0.65f * buttonTextSize,
                typeface,
                lang.getFontSet(),
                TextAlign.LEFT,
                800.0f,
                0.9f);
        this.confirmLabel = createTextLabel2(
                getString(StringRes.tutorial_prompt_confirm),
                buttonTextSize,
                typeface);
        this.cancelLabel = createTextLabel2(
                getString(StringRes.tutorial_prompt_cancel),
                buttonTextSize,
                typeface);

        this.bodyTop = 1540.0f;
        // The scroll limits come from the measured height of the message, so a longer message
        // scrolls further.
        setScrollBounds(this.bodyTop, 800.0f, measureAlbString(this.bodyText));

        // The key "PrK1_M" is shared with suppressFuture and onDialogDismissed; its default of
        // true starts the checkbox checked.
        this.suppressed = SettingStore.Companion.getPreferences(context).getBoolean("PrK1_M", true);

        this.backButton =
                new Button2(1140.0f, 1780.0f, SizeMode.HEIGHT, 200.0f,
                        new TextureRegion[]{textures.getCommon().getCloseIcon()});
        // This button is the checkbox row: draw puts the checkbox icon and the option text on it.
        this.signInButton =
                new Button2(640.0f, 660.0f, 1040.0f, 200.0f, new TextureRegion[0]);
        this.confirmButton =
                new Button2(640.0f, 440.0f, 1040.0f, 200.0f, new TextureRegion[0]);
        this.cancelButton =
                new Button2(640.0f, 200.0f, 1040.0f, 200.0f, new TextureRegion[0]);

        this.backButton.setScale(0.8f);
        addChild(this.backButton);
        addChild(this.signInButton);
        addChild(this.confirmButton);
        addChild(this.cancelButton);
    }

    public final Button2 getBackButton() {
        return this.backButton;
    }

    public final Button2 getSignInButton() {
        return this.signInButton;
    }

    public final Button2 getConfirmButton() {
        return this.confirmButton;
    }

    public final Button2 getCancelButton() {
        return this.cancelButton;
    }

    public final boolean isSuppressed() {
        return this.suppressed;
    }

    public final void toggleSuppressed() {
        // Changes only memory; the value reaches preferences in onDialogDismissed.
        this.suppressed = !this.suppressed;
    }

    @Override
    public void release() {
        // Calls refresh on each of the five text items.
        this.titleText.refresh();
        this.bodyText.refresh();
        this.subtitleText.refresh();
        this.confirmLabel.refresh();
        this.cancelLabel.refresh();
    }

    public final void suppressFuture() {
        // Unlike toggleSuppressed, this writes the preference immediately.
        this.suppressed = true;
        SettingStore.Companion.getPreferences(getContext()).putBoolean("PrK1_M", true);
    }

    public final void showDialog(Runnable skipTask, Runnable tutorialTask) {
        // Both tasks should be set before a dismissal with action 1 or 2; otherwise
        // onDialogDismissed reports a null task.
        this.skipTask = skipTask;
        this.tutorialTask = tutorialTask;
        super.showFrame(FrameDirection.TOP);
    }

    public final void showPrompt() {
        // Action 0 closes the dialog without running either task.
        this.pendingAction = 0;
        super.hideFrame(FrameDirection.TOP);
    }

    public final void showSkipPrompt() {
        this.pendingAction = 1;
        super.hideFrame(FrameDirection.TOP);
    }

    public final void showTutorialPrompt() {
        this.pendingAction = 2;
        super.hideFrame(FrameDirection.TOP);
    }

    /**
     * Action 1 runs skipTask, action 2 runs tutorialTask, and any other value runs neither. A task
     * that ran is cleared. A missing task is sent to the crash reporter and thrown only when
     * DebugFlags.DEBUG is set, so otherwise the dialog simply closes.
     */
    public final void onDialogDismissed() {
        Runnable runnable;
        int i = this.pendingAction;
        if (i != 1) {
            if (i == 2) {
                runnable = this.tutorialTask;
                if (runnable != null) {
                    runnable.run();
                    this.tutorialTask = null;
                } else {
                    MyFatalException e = new MyFatalException(
                            "onDialogDisappeared [Tutorial task] is null!! " +
                                    "Must NOT be null. however, it just closes the dialog. Not so serious.");
                    CrashReporter.Companion.recordException(e);
                    if (DebugFlags.DEBUG) {
                        throw e;
                    }
                }
            }
        } else {
            runnable = this.skipTask;
            if (runnable != null) {
                runnable.run();
                this.skipTask = null;
            } else {
                MyFatalException e2 = new MyFatalException(
                        "onDialogDisappeared [Skip task] is null!! " +
                                "Must NOT be null. however, it just closes the dialog. Not so serious.");
                CrashReporter.Companion.recordException(e2);
                if (DebugFlags.DEBUG) {
                    throw e2;
                }
            }
        }

        // Saved on every dismissal, even when no task ran, so checkbox toggles made in the dialog
        // persist.
        SettingStore.Companion.getPreferences(getContext())
                .putBoolean("PrK1_M", this.suppressed);
    }

    @Override
    protected void draw(GL10 gl) {
        super.draw(gl);

        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        drawButtonTextures(gl, this.backButton, 1.0f, 0.2f, 0.2f,
                Textures.Companion.getCommon().getTextureId(), 0, 0.7f);

        drawAlbStringMirrored(gl, this.titleText, 640.0f, 1740.0f,
                Anchor.CENTER, VerticalAlign.CENTER,
                0.0f, 1.0f, 1.0f, 1.0f, 1.0f);

        drawTextBlock(gl, this.bodyText, 640.0f, this.bodyTop, Anchor.CENTER, VerticalAlign.TOP,
                0.0f, 1.0f, 1.0f, 1.0f, 1.0f);

        // Read on every frame, so a toggleSuppressed call shows up on the next draw.
        TextureRegion okTex = this.suppressed
                ? Textures.Companion.getCommon().getCheckedIcon()
                : Textures.Companion.getCommon().getUncheckedIcon();

        drawTextureOnButtonMirrored(gl, this.signInButton, -420.0f, 0.0f,
                120.00001f, 120.00001f,
                Textures.Companion.getCommon().getTextureId(), okTex,
                1.0f, 1.0f, 1.0f, 1.0f);

        drawAlbStringOnButton(gl, this.subtitleText, this.signInButton,
                -320.0f, 0.0f, Anchor.START, VerticalAlign.CENTER,
                0.0f, 1.0f, 1.0f, 1.0f, 1.0f);

        drawButton(gl, this.confirmButton);
        drawStringOnButton(gl, this.confirmLabel, this.confirmButton, Anchor.CENTER,
                0.0f, 1.0f, 1.0f, 1.0f, 1.0f);

        drawButton(gl, this.cancelButton);
        drawStringOnButton(gl, this.cancelLabel, this.cancelButton, Anchor.CENTER,
                0.0f, 1.0f, 1.0f, 1.0f, 1.0f);

        drawTrackMirrored(gl, 1180.0f, 10.0f, 1.0f, 1.0f, 1.0f, 1.0f);

        gl.glDisable(GL10.GL_BLEND);
    }

    @Override
    public boolean onBackPressed() {
        // Back always goes to the close button's handler and is always reported as handled; this
        // screen has no input lock.
        handleButton(this.backButton);
        return true;
    }
}
