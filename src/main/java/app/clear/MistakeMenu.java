/*
 * Shows the same dialog layout as the hint prompt, saving its checkbox under "PrKE", and holds a
 * board snapshot while it is open. setState must run first: it stores the dirty flag, the move and
 * error counts and the mistake and empty arrays, checks the box and slides the frame in.
 * showMistakes marks every empty cell as a mistake before it closes. hideContent closes without
 * touching the arrays, and both closes save the box state. getState returns the snapshot, updated
 * or not, as a Board.BoardState, and getMistakeMode tells which close ran.
 */
package app.clear;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Typeface;

import animation.FrameDirection;
import app.atlas.Textures;
import app.texture.BitmapResource;
import app.texture.TextureRegion;
import com.talderix.easysudoku.core.SettingStore;
import font.FontSet;
import app.solver.Board;
import language.Language;
import javax.microedition.khronos.opengles.GL10;
import res.StringRes;
import text.Anchor;
import text.TextAlign;
import text.TextLabel;
import text.TextLabel2;
import text.VerticalAlign;
import widget.Button2;

public final class MistakeMenu extends NinePatchFrame {
    public static final Companion Companion = new Companion(null);
    private final Button2 buttonBottom;
    private final Button2 buttonMiddle;
    private final Button2 buttonTop;
    /**
     * Taken from setState, and set true by showMistakes when it flags at least one cell.
     */
    private boolean dirty;
    /**
     * Both arrays are the caller's own objects, stored by reference in setState, so the writes
     * showMistakes makes into mistakeArray also change the caller's array.
     */
    private boolean[] emptyArray;
    /**
     * Raised by one for each cell that showMistakes newly flags.
     */
    private int errorCount;
    private final TextLabel2 footerLabel;
    private boolean hintsEnabled;
    private boolean[] mistakeArray;
    private int moveCount;
    private final TextLabel2 promptLabel;
    /**
     * Stays at its default false until showMistakes sets it; unlike the hint dialog, the
     * constructor does not set it.
     */
    private boolean shown;
    private final TextLabel subtitleLabel;
    private final TextLabel titleLabel;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public MistakeMenu(Context context, Typeface typeface, float textSize, Language language, int surfaceWidth, int surfaceHeight) {
        super(context, surfaceWidth, surfaceHeight, 1280.0f, 1920.0f, 0.93f, 0.0f, 100.0f, new BitmapResource[]{Textures.Companion.getCommon()});
        TextLabel subtitle;
        TextLabel2 prompt;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(typeface, "typeface");
        Intrinsics.checkNotNullParameter(language, "lang");
        String titleText = getString(StringRes.mistakeMessage);
        FontSet fontSet = language.getFontSet();
        TextAlign textAlign = TextAlign.LEFT;
        this.titleLabel = createMultilineLabel(titleText, textSize * 0.65f, typeface, fontSet, textAlign, 1000.0f, 1.0f);
        subtitle = createMultilineLabel(getString(StringRes.checkboxLabel), textSize * 0.65f, typeface, language.getFontSet(), textAlign, 800.0f, 0.9f);
        this.subtitleLabel = subtitle;
        prompt = createSingleLineLabel(getString(StringRes.mistakeFirstButton), textSize * 0.8f, typeface);
        this.promptLabel = prompt;
        this.footerLabel = createSingleLineLabel(getString(StringRes.mistakeSecondButton), textSize * 0.8f, typeface);
        // Loaded with true as the fallback; setState overrides it with true each time the dialog
        // opens.
        this.hintsEnabled = SettingStore.Companion.getInstance(context).getBoolean("PrKE", true);
        setSkipBaseDraw(true);
        // The same three 1040 by 200 buttons as the hint dialog, with centres 240 apart at y 800,
        // 560 and 320.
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

    public final boolean isHintsEnabled() {
        return this.hintsEnabled;
    }

    public final boolean isShown() {
        return this.shown;
    }

    /** The check chosen at the close: 1 after Check, 0 after Cancel. */
    public final int getMistakeMode() {
        return this.shown ? 1 : 0;
    }

    /** Wrong entries stay flagged as they are made only where the error highlight is set ("PrK1_B"). */
    public final boolean isAutoCheckOn() {
        return SettingStore.Companion.getInstance(getContext()).getBoolean("PrK1_B", false);
    }

    /**
     * Writes true under "PrKE" right away, while toggleHints alone leaves the store untouched.
     */
    public final void enableHints() {
        this.hintsEnabled = true;
        SettingStore.Companion.getInstance(getContext()).putBoolean("PrKE", true);
    }

    /**
     * Cancel path: leaves errorCount, dirty and mistakeArray as setState gave them, and makes
     * getMistakeMode return 0.
     */
    public final void hideContent() {
        this.shown = false;
        super.hideFrame(FrameDirection.TOP);
        SettingStore settingStore = SettingStore.Companion.getInstance(getContext());
        settingStore.putBoolean("PrKE", this.hintsEnabled);
    }

    /**
     * Must run before showMistakes and getState, which throw if the arrays were never set. It
     * forces the box checked, then prepareShow and showFrame(TOP) slide the frame in.
     */
    public final void setState(boolean dirty, int moveCount, int errorCount, boolean[] mistakeArray, boolean[] emptyArray) {
        Intrinsics.checkNotNullParameter(mistakeArray, "mistakeArray");
        Intrinsics.checkNotNullParameter(emptyArray, "emptyArray");
        this.dirty = dirty;
        this.moveCount = moveCount;
        this.errorCount = errorCount;
        this.mistakeArray = mistakeArray;
        this.emptyArray = emptyArray;
        this.hintsEnabled = true;
        prepareShow();
        super.showFrame(FrameDirection.TOP);
    }

    public final void showMistakes() {
        this.shown = true;
        boolean[] empty = this.emptyArray;
        // A null here means setState never ran; the Kotlin intrinsic throws, so the loop only runs
        // once setState has.
        if (empty == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_emptyArray");
            empty = null;
        }
        // mistakeArray must be at least as long as emptyArray, because the loop indexes both with
        // the same i.
        int length = empty.length;
        // Flag every empty cell that is not yet marked as a mistake
        for (int i = 0; i < length; i++) {
            boolean[] mistakes = this.mistakeArray;
            if (mistakes == null) {
                Intrinsics.throwUninitializedPropertyAccessException("_mistakeArray");
                mistakes = null;
            }
            // Example: empty {true, false, true} with mistakes {false, false, true} flags only
            // index 0, adds 1 to errorCount and sets dirty. Index 2 is already a mistake, so it is
            // not counted twice.
            if (!mistakes[i] && empty[i]) {
                mistakes[i] = true;
                this.errorCount++;
                this.dirty = true;
            }
        }
        // Closes only after the arrays are updated, and saves the box state just as hideContent
        // does.
        super.hideFrame(FrameDirection.TOP);
        SettingStore settingStore = SettingStore.Companion.getInstance(getContext());
        settingStore.putBoolean("PrKE", this.hintsEnabled);
    }

    /**
     * Memory only; the new value is saved at the next close.
     */
    public final void toggleHints() {
        this.hintsEnabled = !this.hintsEnabled;
    }

    @Override
    protected void draw(GL10 gl) {
        Intrinsics.checkNotNullParameter(gl, "gl");
        super.draw(gl);
        // Blending uses GL_ONE and GL_ONE_MINUS_SRC_ALPHA for the icon, checkbox and labels, and
        // is switched off after the last label.
        gl.glEnable(3042);
        gl.glBlendFunc(1, 771);
        drawTextureCentered(gl, 640.0f, 1520.0f, 380.0f, 380.0f, Textures.Companion.getCommon().getTextureId(), Textures.Companion.getCommon().getDialogIcon(), 1.0f, 1.0f, 1.0f, 1.0f);
        drawAlbStringPlain(gl, this.titleLabel, 640.0f, 1180.0f, Anchor.CENTER, VerticalAlign.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        // The checkbox sits 420 left of buttonTop's position and its label starts at -320.
        // buttonTop itself is never drawn with drawButton.
        drawTextureOnButtonMirrored(gl, this.buttonTop, -420.0f, 0.0f, 120.00001f, 120.00001f, Textures.Companion.getCommon().getTextureId(),
                this.hintsEnabled ? Textures.Companion.getCommon().getCheckboxChecked() : Textures.Companion.getCommon().getCheckboxUnchecked(), 1.0f, 1.0f, 1.0f, 1.0f);
        drawAlbStringOnButton(gl, this.subtitleLabel, this.buttonTop, -320.0f, 0.0f, Anchor.START, VerticalAlign.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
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

    /**
     * Returns the counts as stored, including any additions made by showMistakes, and passes the
     * stored mistakeArray object to Board.BoardState. It throws if setState never ran.
     */
    public final Board.BoardState getState() {
        boolean dirty = this.dirty;
        int moveCount = this.moveCount;
        int errorCount = this.errorCount;
        boolean[] mistakes = this.mistakeArray;
        if (mistakes == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_mistakeArray");
            mistakes = null;
        }
        return new Board.BoardState(dirty, moveCount, errorCount, mistakes);
    }
}
