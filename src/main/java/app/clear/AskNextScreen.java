/*
 * Shows a dialog with a title, a checkbox row and two buttons, tied to one of two AskNextMode
 * values whose on/off flag is saved to SettingStore. setAskNextMode picks the mode, builds the
 * title, resets state and slides the frame in from the top. close and open both hide the frame and
 * persist the current mode's flag. draw paints the checkbox from that flag on every frame, so
 * toggleAskNextMode shows on the next frame. Enum constants are single shared objects, so their
 * flags are shared by every instance of this screen.
 */
package app.clear;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Typeface;

import app.atlas.Textures;
import app.sudoku.util.BillingMessages;
import app.texture.TextureRegion;

import animation.FrameDirection;

import com.talderix.easysudoku.core.EasySudokuApplication;
import com.talderix.easysudoku.core.SettingStore;

import javax.microedition.khronos.opengles.GL10;

import language.Language;

import widget.Button2;

import res.StringRes;

import text.Anchor;
import text.TextAlign;
import text.TextLabel;
import text.TextLabel2;
import text.VerticalAlign;

public final class AskNextScreen extends NinePatchFrame {
    /**
     * Each constant takes its starting flag from the app's DI container when the enum is first
     * loaded. Its persist writes the current flag under that constant's own key.
     */
    public enum AskNextMode {
        CRBE((boolean) EasySudokuApplication.companion.getInstance().getDiContainer().getCrbeEnabledFlag().invoke()) {
            @Override
            public void persist(Context context) {
                Intrinsics.checkNotNullParameter(context, "context");
                SettingStore.Companion.getInstance(context).putBoolean("PrK1_Q", isEnabled());
            }
        },
        OTHER((boolean) EasySudokuApplication.companion.getInstance().getDiContainer().getOtherEnabledFlag().invoke()) {
            @Override
            public void persist(Context context) {
                Intrinsics.checkNotNullParameter(context, "context");
                SettingStore.Companion.getInstance(context).putBoolean("PrK1_P", isEnabled());
            }
        };
        
        /**
         * Mutable state kept on the enum constant itself, so any code holding the constant sees a
         * change made through setEnabled.
         */
        private boolean enabled;
        
        private AskNextMode(boolean enabled) {
            this.enabled = enabled;
        }
        public abstract void persist(Context context);
        public final boolean isEnabled() {
            return enabled;
        }
        public final void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
    
    private final TextLabel titleLabel;
    private final TextLabel subtitleLabel;
    private final Button2 topButton;
    private final TextLabel2 firstButtonLabel;
    private final Button2 middleButton;
    private final TextLabel2 secondButtonLabel;
    private final Button2 bottomButton;
    private boolean dialogOpen;
    /**
     * Starts as OTHER and is set to OTHER again in the constructor. setAskNextMode replaces it
     * before the frame is shown.
     */
    private AskNextMode askNextMode = AskNextMode.OTHER;

    public final Button2 getBottomButton() {
        return bottomButton;
    }

    public final Button2 getMiddleButton() {
        return middleButton;
    }

    public final Button2 getTopButton() {
        return topButton;
    }

    public final boolean isDialogOpen() {
        return dialogOpen;
    }

    /**
     * Reads the flag of the mode passed in, which need not be the current mode.
     */
    public final boolean isModeEnabled(AskNextMode askNextMode) {
        Intrinsics.checkNotNullParameter(askNextMode, "askNextMode");
        return askNextMode.isEnabled();
    }

    /**
     * Clears the open flag and slides the frame out toward the top. It then saves the current
     * mode's flag, so a toggle made while the dialog was shown is kept.
     */
    public final void close() {
        dialogOpen = false;
        super.hideFrame(FrameDirection.TOP);
        askNextMode.persist(getContext());
    }

    /**
     * Sets the open flag, then hides the frame toward the top and saves the current mode's flag.
     * Apart from the flag value these are the same steps as close; the frame is shown by
     * setAskNextMode.
     */
    public final void open() {
        dialogOpen = true;
        super.hideFrame(FrameDirection.TOP);
        askNextMode.persist(getContext());
    }

    @Override 
    protected void draw(GL10 gl) {
        Intrinsics.checkNotNullParameter(gl, "gl");
        super.draw(gl);
        gl.glEnable(GL10.GL_BLEND);
        // Premultiplied-alpha blending: the source colour is used as is, and the destination is
        // scaled by one minus the source alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        drawAlbStringPlain(gl, titleLabel, 640.0f, 1820.0f, Anchor.CENTER, VerticalAlign.TOP, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);

        final float checkSize = 120.00001f;
        final int glAtlas = Textures.companion.getCommon().getTextureId();
        // The image is chosen from the current mode's flag on every frame, so a toggle needs no
        // extra redraw call.
        final TextureRegion glRegion = askNextMode.isEnabled() ? Textures.companion.getCommon().getOnRegion() : Textures.companion.getCommon().getOffRegion();
        // The checkbox is 120 units square, centred 420 units left of the top button's centre. The
        // label starts at -320, leaving 100 units to the checkbox's right.
        drawTextureOnButtonMirrored(gl, topButton, -420.0f, 0.0f, checkSize, checkSize, 
            glAtlas, glRegion, 1.0f, 1.0f, 1.0f, 1.0f
        );

        drawAlbStringOnButton(gl, subtitleLabel, topButton, -320.0f, 0.0f, Anchor.START, VerticalAlign.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);

        drawButton(gl, middleButton);

        drawStringOnButton(gl, firstButtonLabel, middleButton, Anchor.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);

        drawButton(gl, bottomButton);

        drawStringOnButton(gl, secondButtonLabel, bottomButton, Anchor.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        
        gl.glDisable(GL10.GL_BLEND);
    }
    public AskNextScreen(Context context, Typeface typeface, float tSize, Language lang, int width, int height) {
        super(context, width, height, 1280.0f, 1920.0f, 0.93f, Textures.companion.getCommon());
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(typeface, "typeface");
        Intrinsics.checkNotNullParameter(lang, "lang");
        titleLabel = createTextLabel("", tSize*0.65f, typeface, lang.getFontSet(), TextAlign.LEFT, 1000.0f, 0.9f);
        subtitleLabel = createTextLabel(getString(StringRes.checkboxText), tSize*0.65f, typeface, lang.getFontSet(), TextAlign.LEFT, 800.0f, 0.9f);
        firstButtonLabel = createTextLabel2(getString(StringRes.primaryButtonText), tSize*0.8f, typeface);
        secondButtonLabel = createTextLabel2(getString(StringRes.secondaryButtonText), tSize*0.8f, typeface);
        askNextMode = AskNextMode.OTHER;

        setSkipBaseDraw(true);

        // Three rows 240 units apart in the 1280 by 1920 design space, centred at 700, 460 and
        // 220, each 1040 by 200.
        topButton = new Button2(640.0f, 700.0f, 1040.0f, 200.0f);
        middleButton = new Button2(640.0f, 460.0f, 1040.0f, 200.0f);
        bottomButton = new Button2(640.0f, 220.0f, 1040.0f, 200.0f);

        addChild(topButton);
        addChild(middleButton);
        addChild(bottomButton);
    }

    public final void setAskNextMode(AskNextMode mode) {
        Intrinsics.checkNotNullParameter(mode, "askNextMode");
        askNextMode = mode;
        // The title is rebuilt from the base string on each call, so repeated calls do not stack
        // the CRBE suffix.
        titleLabel.setText(getString(StringRes.askNextTitle));

        if (askNextMode == AskNextMode.CRBE) {
            // For CRBE only, two separators and then the container's extra text are appended to
            // the base title.
            titleLabel.setText(titleLabel.getText()
                + BillingMessages.companion.getSeparator() + BillingMessages.companion.getSeparator() + 
                getString(EasySudokuApplication.companion.getInstance().getDiContainer().getAskNextText())
            );
        }
        // Runs once the title text is final, after any suffix has been added.
        titleLabel.refresh();
        resetState();
        super.showFrame(FrameDirection.TOP);
    }

    public final void toggleAskNextMode() {
        askNextMode.setEnabled(!askNextMode.isEnabled());
    }

    /**
     * Forces OTHER on and copies its value into CRBE, so both end up true. Both flags are then
     * written to SettingStore.
     */
    public final void syncAskNextModes() {
        AskNextMode.OTHER.setEnabled(true);
        AskNextMode.CRBE.setEnabled(AskNextMode.OTHER.isEnabled());
        AskNextMode.CRBE.persist(getContext());
        AskNextMode.OTHER.persist(getContext());
    }

    @Override 
    public void release() {
        titleLabel.refresh();
        subtitleLabel.refresh();
        firstButtonLabel.refresh();
        secondButtonLabel.refresh();
    }
}
