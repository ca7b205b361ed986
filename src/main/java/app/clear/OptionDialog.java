/*
 * Shows a dialog with a title, a checkbox row and one button, backed by a single boolean option
 * stored in SettingStore under one key. The constructor loads the option, treating a missing key
 * as true. toggleOption flips it in memory, and draw shows the checkbox from it on every frame.
 * confirm slides the frame out and saves the value, and enableOption saves true at once. show5
 * turns the option on and slides the frame in without saving.
 */
package app.clear;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Typeface;

import app.atlas.Textures;
import app.texture.TextureRegion;

import animation.FrameDirection;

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

public final class OptionDialog extends NinePatchFrame {
    
    /**
     * Holder with no members.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }
    
    private final TextLabel titleLabel;
    private final TextLabel subtitleLabel;
    private final TextLabel2 optionLabel;
    private final Button2 firstButton;
    private final Button2 secondButton;
    /**
     * The in-memory option. Only enableOption and confirm persist it.
     */
    private boolean optionOn;

    public final Button2 getFirstButton() {
        return firstButton;
    }

    public final boolean isOptionOn() {
        return optionOn;
    }

    public final Button2 getSecondButton() {
        return secondButton;
    }

    public final void enableOption() {
        optionOn = true;
        SettingStore.Companion.getInstance(getContext()).putBoolean("PrK1_O", optionOn);
    }

    public final void show5() {
        optionOn = true;
        super.showFrame(FrameDirection.TOP);
    }

    @Override 
    protected void draw(GL10 gl) {
        Intrinsics.checkNotNullParameter(gl, "gl");
        super.draw(gl);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        drawAlbStringPlain(gl, titleLabel, 640.0f, 1680.0f, Anchor.CENTER, VerticalAlign.TOP, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);

        final float checkSize = 120.00001f;
        // The checkbox is 120 units square, centred 420 left of the first button's centre. Its
        // label starts at -320, leaving 100 units to its right.
        final float glXmax = -420.0f;
        final int glAtlas = Textures.companion.getCommon().getTextureId();
        final TextureRegion glRegion = (optionOn) ? Textures.companion.getCommon().getOnRegion() : Textures.companion.getCommon().getOffRegion();

        drawTextureOnButtonMirrored(gl, firstButton, glXmax, 0.0f, checkSize, checkSize, 
            glAtlas, glRegion, 1.0f, 1.0f, 1.0f, 1.0f
        );
        final float glButtonActiveAlpha = 1.0f;

        drawAlbStringOnButton(gl, subtitleLabel, firstButton, -320.0f, 0.0f, Anchor.START, VerticalAlign.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, glButtonActiveAlpha);

        drawButton(gl, secondButton);
        drawStringOnButton(gl, optionLabel, secondButton, Anchor.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, glButtonActiveAlpha);

        gl.glDisable(GL10.GL_BLEND);
    }

    /**
     * Changes memory only. The new value is lost unless confirm or enableOption runs afterward.
     */
    public final void toggleOption() {
        optionOn = !optionOn;
    }
    public OptionDialog(Context context, Typeface typeface, float tSize, Language lang, int width, int height) {
        super(context, width, height, 1280.0f, 1920.0f, 0.93f, 0.0f, 60.0f,
            Textures.companion.getCommon());
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(typeface, "typeface");
        Intrinsics.checkNotNullParameter(lang, "lang");
        titleLabel = createTextLabel(getString(StringRes.optionDialogTitle), tSize*0.65f, typeface, lang.getFontSet(), TextAlign.LEFT, 1000.0f, 1f);
        subtitleLabel = createTextLabel(getString(StringRes.checkboxText), tSize*0.65f, typeface, lang.getFontSet(), TextAlign.LEFT, 800.0f, 0.9f);
        optionLabel = createTextLabel2(getString(StringRes.primaryButtonText), tSize*0.8f, typeface);
        // A missing key reads as true, the same value that show5 and enableOption set.
        optionOn = SettingStore.Companion.getInstance(context).getBoolean("PrK1_O", true);

        // Two rows 260 apart, centred at 540 and 280, each 1040 by 200.
        firstButton = new Button2(640.0f, 540.0f, 1040.0f, 200.0f);
        secondButton = new Button2(640.0f, 280.0f, 1040.0f, 200.0f);

        addChild(firstButton);
        addChild(secondButton);
        setSkipBaseDraw(true);
    }

    @Override 
    public void release() {
        titleLabel.refresh();
        subtitleLabel.refresh();
        optionLabel.refresh();
    }

    /**
     * Saves after the hide starts, writing whatever value the checkbox shows at that moment.
     */
    public final void confirm() {
        super.hideFrame(FrameDirection.TOP);
        SettingStore.Companion.getInstance(getContext()).putBoolean("PrK1_O", optionOn);
    }
}
