/*
 * Shows a dialog that slides from the top, with an icon, a message, a checkbox row and two text
 * buttons, and keeps the checkbox state under the setting key "PrKD". A caller opens it with
 * setSelection, which records a row and column and checks the box again. The caller then reads the
 * three buttons through their getters to route taps. toggleHints flips the box in memory only,
 * enableHints saves true at once, and closing through hideContent or showContent writes the
 * current box state back. draw reads hintsEnabled every frame, so a toggle shows on the next
 * frame.
 */
package app.clear;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Typeface;

import animation.FrameDirection;
import app.atlas.Textures;
import app.texture.BitmapResource;
import com.talderix.easysudoku.core.SettingStore;
import font.FontSet;
import language.Language;
import javax.microedition.khronos.opengles.GL10;
import res.StringRes;
import text.Anchor;
import text.TextAlign;
import text.TextLabel;
import text.TextLabel2;
import text.VerticalAlign;
import widget.Button2;
import app.texture.TextureRegion;

public final class HintMenu extends NinePatchFrame {
    public static final Companion Companion = new Companion(null);
    private final Button2 buttonBottom;
    private final Button2 buttonMiddle;
    private final Button2 buttonTop;
    private final TextLabel2 footerLabel;
    /**
     * Checkbox state: loaded from "PrKD", forced true by setSelection and flipped by toggleHints.
     * It is saved only by a close or by enableHints.
     */
    private boolean hintsEnabled;
    private final TextLabel2 promptLabel;
    /**
     * Set true in the constructor, cleared by hideContent and set again by showContent, so callers
     * can tell which close ran.
     */
    private boolean shown;
    private final TextLabel subtitleLabel;
    private final TextLabel titleLabel;
    /**
     * The row and column given to setSelection, kept only for callers to read back; nothing in
     * this class uses them.
     */
    private int selectedRow;
    private int selectedColumn;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public HintMenu(Context context, Typeface typeface, float textSize, Language language, int surfaceWidth, int surfaceHeight) {
        super(context, surfaceWidth, surfaceHeight, 1280.0f, 1920.0f, 0.93f, 0.0f, 100.0f, new BitmapResource[]{Textures.Companion.getCommon()});
        TextLabel subtitle;
        TextLabel2 prompt;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(typeface, "typeface");
        Intrinsics.checkNotNullParameter(language, "lang");
        String titleText = getString(StringRes.hintMessage);
        FontSet fontSet = language.getFontSet();
        TextAlign textAlign = TextAlign.LEFT;
        // Title and checkbox text use 0.65 of textSize and the button labels use 0.8; with
        // textSize 100 that is 65 and 80.
        this.titleLabel = createMultilineLabel(titleText, textSize * 0.65f, typeface, fontSet, textAlign, 1000.0f, 1.0f);
        subtitle = createMultilineLabel(getString(StringRes.checkboxLabel), textSize * 0.65f, typeface, language.getFontSet(), textAlign, 800.0f, 0.9f);
        this.subtitleLabel = subtitle;
        prompt = createSingleLineLabel(getString(StringRes.hintFirstButton), textSize * 0.8f, typeface);
        this.promptLabel = prompt;
        this.footerLabel = createSingleLineLabel(getString(StringRes.hintSecondButton), textSize * 0.8f, typeface);
        this.shown = true;
        // Starts from the stored value, with true passed as the fallback.
        this.hintsEnabled = SettingStore.Companion.getInstance(context).getBoolean("PrKD", true);
        setSkipBaseDraw(true);
        // All three buttons share x 640 and a 1040 by 200 size and sit 240 apart at y 800, 560 and
        // 320, which leaves 40 units between them. They get no textures because draw paints them
        // itself.
        this.buttonTop = new Button2(640.0f, 800.0f, 1040.0f, 200.0f, new TextureRegion[0]);
        this.buttonMiddle = new Button2(640.0f, 560.0f, 1040.0f, 200.0f, new TextureRegion[0]);
        this.buttonBottom = new Button2(640.0f, 320.0f, 1040.0f, 200.0f, new TextureRegion[0]);
        addChild(this.buttonTop);
        addChild(this.buttonMiddle);
        addChild(this.buttonBottom);
    }

    public final Button2 getButtonBottom() {
        return this.buttonBottom;
    }

    public final Button2 getButtonMiddle() {
        return this.buttonMiddle;
    }

    public final Button2 getButtonTop() {
        return this.buttonTop;
    }

    public final int getSelectedColumn() {
        return this.selectedColumn;
    }

    public final int getSelectedRow() {
        return this.selectedRow;
    }

    public final boolean isHintsEnabled() {
        return this.hintsEnabled;
    }

    public final boolean isShown() {
        return this.shown;
    }

    /**
     * Unlike toggleHints, writes true under "PrKD" right away instead of waiting for a close.
     */
    public final void enableHints() {
        this.hintsEnabled = true;
        SettingStore.Companion.getInstance(getContext()).putBoolean("PrKD", true);
    }

    /**
     * Clears shown, slides the frame out toward the top, then saves the checkbox state, so a
     * toggle made while open is kept only through this method or showContent.
     */
    public final void hideContent() {
        this.shown = false;
        super.hideFrame(FrameDirection.TOP);
        SettingStore settingStore = SettingStore.Companion.getInstance(getContext());
        settingStore.putBoolean("PrKD", this.hintsEnabled);
    }

    /**
     * Opening path: stores the cell, checks the box whatever was stored, then calls prepareShow
     * before showFrame(TOP).
     */
    public final void setSelection(int row, int column) {
        this.selectedRow = row;
        this.selectedColumn = column;
        this.hintsEnabled = true;
        prepareShow();
        super.showFrame(FrameDirection.TOP);
    }

    /**
     * Same close path as hideContent except that shown becomes true: the frame still slides out
     * through hideFrame and the box state is saved.
     */
    public final void showContent() {
        this.shown = true;
        super.hideFrame(FrameDirection.TOP);
        SettingStore settingStore = SettingStore.Companion.getInstance(getContext());
        settingStore.putBoolean("PrKD", this.hintsEnabled);
    }

    /**
     * Changes only the in-memory flag; the store keeps the old value until a close or enableHints
     * writes it.
     */
    public final void toggleHints() {
        this.hintsEnabled = !this.hintsEnabled;
    }

    @Override
    protected void draw(GL10 gl) {
        Intrinsics.checkNotNullParameter(gl, "gl");
        super.draw(gl);
        // Enables blending with factors GL_ONE and GL_ONE_MINUS_SRC_ALPHA for the overlay
        // textures, and switches it off after the last label.
        gl.glEnable(3042);
        gl.glBlendFunc(1, 771);
        drawTextureCentered(gl, 640.0f, 1520.0f, 380.0f, 380.0f, Textures.Companion.getCommon().getTextureId(), Textures.Companion.getCommon().getDialogIcon(), 1.0f, 1.0f, 1.0f, 1.0f);
        drawAlbStringPlain(gl, this.titleLabel, 640.0f, 1180.0f, Anchor.CENTER, VerticalAlign.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        // buttonTop gets no drawButton call. Only the checkbox, 420 left of the button's position,
        // and its label, starting at -320, are drawn over it, and the checkbox image is chosen
        // from hintsEnabled each frame.
        drawTextureOnButtonMirrored(gl, this.buttonTop, -420.0f, 0.0f, 120.00001f, 120.00001f, Textures.Companion.getCommon().getTextureId(),
                this.hintsEnabled ? Textures.Companion.getCommon().getCheckboxChecked() : Textures.Companion.getCommon().getCheckboxUnchecked(), 1.0f, 1.0f, 1.0f, 1.0f);
        drawAlbStringOnButton(gl, this.subtitleLabel, this.buttonTop, -320.0f, 0.0f, Anchor.START, VerticalAlign.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        // The middle and bottom buttons are drawn as buttons with their labels centred on them.
        drawButton(gl, this.buttonMiddle);
        drawStringOnButton(gl, this.promptLabel, this.buttonMiddle, Anchor.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawButton(gl, this.buttonBottom);
        drawStringOnButton(gl, this.footerLabel, this.buttonBottom, Anchor.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        gl.glDisable(3042);
    }

    @Override
    public void release() {
        // Refreshes each of the four labels built in the constructor.
        this.titleLabel.refresh();
        this.subtitleLabel.refresh();
        this.promptLabel.refresh();
        this.footerLabel.refresh();
    }
}
