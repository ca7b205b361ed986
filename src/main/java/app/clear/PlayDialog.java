/*
 * A framed, slide-in dialog that presents one game level before play. It shows the level's title,
 * a seed or info line, an optional detail line, four item toggles and up to three action buttons.
 * The constructor builds every label and button once. bindGameLevel must run before the dialog is
 * shown: it fills the labels from a SudokuCell, decides which buttons and toggles appear, and
 * slides the frame in from the left. draw renders everything each frame. The click handlers record
 * a DialogAction and slide the frame out, so the caller reads getAction once the frame has hidden.
 */
package app.clear;

import kotlin.ranges.RangesKt;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Arrays;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import language.Language;
import numeric.NumericType;
import app.sudoku.model.GameKind;
import app.sudoku.model.MarkerMode;
import app.sudoku.model.StarRating;
import app.sudoku.util.BillingMessages;
import app.gamedata.SudokuCell;
import app.propertydata.ItemType;
import app.atlas.Textures;
import app.gl.GlTextRenderer;
import widget.Button2;
import widget.SizeMode;
import animation.FrameDirection;
import logging.LogLevel;
import res.StringRes;
import text.AbstractTextItem;
import text.Anchor;
import text.TextLabel2;
import app.texture.BitmapResource;
import app.texture.TextureRegion;
import app.scroll.AbstractDialogParts;
import com.talderix.firebase.CrashReporter;

public final class PlayDialog extends NinePatchFrame {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private final TextLabel2 bestLabel;
    private final Button2 closeButton;
    /**
     * Starts as CLOSE. onCloseClick sets it to CLOSE, and the play, explain, wip and change-puzzle
     * handlers set it to PLAY, so it holds the last choice made.
     */
    private DialogAction action;
    private final TextLabel2 detailLabel;
    private final ItemButton autoPencilButton;
    private final ItemButton checkMistakeButton;
    private final ItemButton markerButton;
    private final ItemButton techniqueHintButton;
    private final Button2 explainButton;
    private final float fontSize;
    private final TextLabel2 infoLabel;
    /**
     * Horizontal offset of the explain icon from the explain button's centre. The reward label is
     * drawn 86.8 to the left of centre and the icon this far to the right, so a 200-wide label
     * gives 100 + 16.8 = 116.8.
     */
    private final float iconOffsetX;
    private final TextLabel2 levelLabel;
    private final NumericType numericType;
    private final Button2 tutorialButton;
    /**
     * Null until bindGameLevel runs, which is why each click handler null-checks it before
     * logging.
     */
    private SudokuCell gameLevel;
    private final TextLabel2 progressLabel;
    private final TextLabel2 rewardLabel;
    private final Button2 topButton;
    private final TextLabel2 titleLabel;
    private final Button2 wipButton;

    public PlayDialog(Context context, Typeface fontTypeface, float fontSize, Language language, NumericType numericType, int centerX, int centerY) {
        // The common atlas and the number font's bitmap are handed to the frame here because
        // drawItemButton samples both, for the item icons and the badge digits.
        super(context, centerX, centerY, 1280.0f, 1920.0f, 0.93f, 0.0f, 150.0f, new BitmapResource[]{Textures.Companion.getCommon(), numericType.getNumberFont().getBitmapRes()});
        TextLabel2 create;
        TextLabel2 create2;
        TextLabel2 create3;
        TextLabel2 create4;
        TextLabel2 create5;
        TextLabel2 create6;
        TextLabel2 create7;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(fontTypeface, "typeface");
        Intrinsics.checkNotNullParameter(language, "lang");
        Intrinsics.checkNotNullParameter(numericType, "_numericType");

        this.fontSize = fontSize;
        this.numericType = numericType;
        create = createLabel("", this.fontSize, fontTypeface);
        this.titleLabel = create;
        create2 = createLabel("", this.fontSize, fontTypeface);
        this.infoLabel = create2;
        // The detail line uses 80% of the base font size, for example 48 when fontSize is 60.
        create3 = createLabel("", this.fontSize * 0.8f, fontTypeface);
        float f5 = this.fontSize;
        // Longer translations get a smaller button font
        switch (language) {
            case fr:
            case it:
            case nl:
            case ru:
            case tr:
                f5 *= 0.9f;
                break;
            default:
                break;
        }
        // The four button captions below use f5, so with fontSize 60 they are 54 in the listed
        // languages and 60 elsewhere.
        this.detailLabel = create3;
        create4 = createLabel(getString(StringRes.levelText), f5, fontTypeface);
        this.levelLabel = create4;
        create5 = createLabel(getString(StringRes.rewardText), f5, fontTypeface);
        this.rewardLabel = create5;
        create6 = createLabel(getString(StringRes.progressText), f5, fontTypeface);
        this.progressLabel = create6;
        create7 = createLabel(getString(StringRes.bestText), f5, fontTypeface);
        this.bestLabel = create7;
        // This must come after rewardLabel is created because it measures that label's width.
        this.iconOffsetX = measureLabelWidth(this.rewardLabel) / 2.0f + 16.8f;
        this.action = DialogAction.CLOSE;
        SizeMode sizeMode = SizeMode.HEIGHT;
        TextureRegion[] closeRegions = {Textures.Companion.getCommon().getCloseRegion()};
        // The close button is sized by height and sits at the top right, on the same line as the
        // title, which is drawn at y 1630.
        this.closeButton = new Button2(1140.0f, 1630.0f, sizeMode, 200.0f, closeRegions);
        this.topButton = new Button2(640.0f, 470.0f, 1040.0f, 200.0f, new TextureRegion[0]);
        // The explain and tutorial buttons share one position; bindGameLevel never makes both
        // visible at once, because one needs a non-tutorial level and the other a tutorial level.
        this.explainButton = new Button2(640.0f, 590.0f, 1040.0f, 200.0f, new TextureRegion[0]);
        this.tutorialButton = new Button2(640.0f, 590.0f, 1040.0f, 200.0f, new TextureRegion[0]);
        this.wipButton = new Button2(640.0f, 350.0f, 1040.0f, 200.0f, new TextureRegion[0]);
        this.closeButton.setScale(0.8f);
        ItemType autoPencil = ItemType.AUTO_PENCILMARK;
        // The four item buttons share y 860 and are spaced 280 apart in x (220, 500, 780, 1060).
        this.autoPencilButton = new ItemButton(autoPencil, 220.0f, 860.0f, 240.00002f, 240.00002f, new TextureRegion[]{Textures.Companion.getCommon().getItemBackgroundRegion(), autoPencil.getRegion()});
        ItemType marker = ItemType.MARKER;
        this.markerButton = new ItemButton(marker, 500.0f, 860.0f, 240.00002f, 240.00002f, new TextureRegion[]{Textures.Companion.getCommon().getItemBackgroundRegion(), marker.getRegion()});
        ItemType checkMistake = ItemType.CHECK_MISTAKE;
        this.checkMistakeButton = new ItemButton(checkMistake, 780.0f, 860.0f, 240.00002f, 240.00002f, new TextureRegion[]{Textures.Companion.getCommon().getItemBackgroundRegion(), checkMistake.getRegion()});
        ItemType techniqueHint = ItemType.TECHNIQUE_HINT;
        this.techniqueHintButton = new ItemButton(techniqueHint, 1060.0f, 860.0f, 240.00002f, 240.00002f, new TextureRegion[]{Textures.Companion.getCommon().getItemBackgroundRegion(), techniqueHint.getRegion()});
        // All nine buttons are registered as children, while the labels are not; the labels are
        // drawn directly in draw.
        addChild(this.closeButton);
        addChild(this.topButton);
        addChild(this.explainButton);
        addChild(this.tutorialButton);
        addChild(this.wipButton);
        addChild(this.autoPencilButton);
        addChild(this.checkMistakeButton);
        addChild(this.markerButton);
        addChild(this.techniqueHintButton);
    }

    private final void logClick(String message) {
        CrashReporter.Companion.log(LogLevel.INFO, "PlayDialog", message);
    }

    /**
     * A selected button (feature off) shows the item background at 140 and stops there. Otherwise
     * it draws the item icon at 180, then a ring badge at (-72, 90). The badge holds a
     * purple-tinted highlight mark if the button is highlighted, or else the item's label index in
     * dark grey digits.
     */
    private final void drawItemButton(GL10 gl, ItemButton button) {
        int textureId = Textures.Companion.getCommon().getTextureId();
        drawButton(gl, button);
        if (button.isSelected()) {
            drawTextureOnButtonMirrored(gl, button, 0.0f, 0.0f, 140.0f, 140.0f, textureId, Textures.Companion.getCommon().getItemBackgroundRegion(), 1.0f, 1.0f, 1.0f, 1.0f);
            return;
        }
        drawTextureOnButtonMirrored(gl, button, 0.0f, 0.0f, 180.0f, 180.0f, textureId, button.getItem().getRegion(), 1.0f, 1.0f, 1.0f, 1.0f);
        if (button.isHighlighted()) {
            drawTextureOnButtonMirrored(gl, button, -72.0f, 90.0f, 120.0f, 120.0f, textureId, Textures.Companion.getCommon().getRingRegion(), 1.0f, 1.0f, 1.0f, 1.0f);
            drawTextureOnButtonMirrored(gl, button, -72.0f, 90.0f, 70.0f, 70.0f, textureId, Textures.Companion.getCommon().getHighlightRegion(), 0.9f, 0.2f, 0.9f, 1.0f);
            return;
        }
        drawTextureOnButtonMirrored(gl, button, -72.0f, 90.0f, 120.0f, 120.0f, textureId, Textures.Companion.getCommon().getRingRegion(), 1.0f, 1.0f, 1.0f, 1.0f);
        drawIntegerOnButton(gl, button, -72.0f, 90.0f, 70.0f, 70.0f, this.numericType.getNumberFont(), button.getItem().getLabelIndex(), true, GlTextRenderer.NumericAlign.CENTER, false, 0.0f, 0.2f, 0.2f, 0.2f, 1.0f);
    }

    public final Button2 getExplainButton() {
        return this.explainButton;
    }

    public final Button2 getCloseButton() {
        return this.closeButton;
    }

    public final Button2 getTutorialButton() {
        return this.tutorialButton;
    }

    public final SudokuCell getGameLevel() {
        return this.gameLevel;
    }

    public final Button2 getTopButton() {
        return this.topButton;
    }

    public final DialogAction getAction() {
        return this.action;
    }

    public final Button2 getWipButton() {
        return this.wipButton;
    }

    @Override
    public void release() {
        // Refreshes every one of the seven text labels; the buttons are left untouched.
        this.titleLabel.refresh();
        this.infoLabel.refresh();
        this.detailLabel.refresh();
        this.levelLabel.refresh();
        this.rewardLabel.refresh();
        this.progressLabel.refresh();
        this.bestLabel.refresh();
    }

    @Override
    protected void draw(GL10 gl) {
        Intrinsics.checkNotNullParameter(gl, "gl");
        super.draw(gl);
        // OpenGL blending is enabled around the label and icon draws with source-one /
        // one-minus-source-alpha factors, and it is disabled after the last draw so later
        // rendering does not inherit it.
        gl.glEnable(3042);
        gl.glBlendFunc(1, 771);
        int textureId = Textures.Companion.getCommon().getTextureId();
        // Draw order sets the layering: title, close button, info line, detail line (tinted blue),
        // the four item buttons, then the explain, tutorial, wip and top buttons, each with its
        // caption drawn over it.
        drawString(gl, this.titleLabel, 640.0f, 1630.0f, Anchor.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawButtonTextures(gl, this.closeButton, 1.0f, 0.2f, 0.2f, textureId, 0, 0.7f);
        drawString(gl, this.infoLabel, 640.0f, 1300.0f, Anchor.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawString(gl, this.detailLabel, 640.0f, 1120.0f, Anchor.CENTER, 0.0f, 0.2f, 0.7f, 0.9f, 1.0f);
        drawItemButton(gl, this.autoPencilButton);
        drawItemButton(gl, this.checkMistakeButton);
        drawItemButton(gl, this.markerButton);
        drawItemButton(gl, this.techniqueHintButton);
        drawButton(gl, this.explainButton);
        drawTextureOnButtonMirrored(gl, this.explainButton, this.iconOffsetX, 0.0f, 140.0f, 140.0f, textureId, Textures.Companion.getCommon().getExplainRegion(), 1.0f, 1.0f, 1.0f, 1.0f);
        // The caption is shifted left so that it and the icon drawn just above sit side by side on
        // the explain button.
        drawStringOnButtonMirrored(gl, this.rewardLabel, this.explainButton, -86.8f, 0.0f, Anchor.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawButton(gl, this.tutorialButton);
        drawStringOnButtonMirrored(gl, this.progressLabel, this.tutorialButton, 0.0f, 0.0f, Anchor.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawButton(gl, this.wipButton);
        drawStringOnButton(gl, this.bestLabel, this.wipButton, Anchor.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawButton(gl, this.topButton);
        drawStringOnButton(gl, this.levelLabel, this.topButton, Anchor.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        gl.glDisable(3042);
    }

    /**
     * skipNinePatch is passed to setSkipBaseDraw. hideSeed replaces the seed line with the generic
     * info text even for non-tutorial levels.
     */
    public final void bindGameLevel(SudokuCell gameLevel, boolean skipNinePatch, boolean hideSeed) {
        Intrinsics.checkNotNullParameter(gameLevel, "gameLevel");
        setSkipBaseDraw(skipNinePatch);
        this.gameLevel = gameLevel;
        this.titleLabel.setText(gameLevel.getTitle());
        // fitScale is capped at 1 in effect, so a long title only ever shrinks. With fontSize 60,
        // a fit of 0.8 gives 48, while a fit of 1.5 still gives 60.
        float fitScale = AbstractDialogParts.sizer.fitScale(this.titleLabel.getWidth(), this.titleLabel.getHeight(), 720.0f);
        setTextSize(this.titleLabel, RangesKt.coerceAtMost(fitScale * this.fontSize, this.fontSize));
        this.titleLabel.refresh();
        GameKind kind = gameLevel.getGameKind();
        GameKind gameKind = GameKind.TUTORIAL;
        boolean tutorial = kind == gameKind;
        Locale defaultLocale = Locale.getDefault();
        // Otherwise the line is the seed caption, three spaces, then the seed value formatted for
        // the default locale.
        if (tutorial || hideSeed) {
            this.infoLabel.setText(getString(StringRes.infoText));
        } else {
            AbstractTextItem abstractTextItem = this.infoLabel;
            String string = getString(StringRes.seedText);
            BillingMessages numberFormatter = BillingMessages.numberFormatter;
            Intrinsics.checkNotNull(defaultLocale);
            String format = String.format(defaultLocale, "%s   %s", Arrays.copyOf(new Object[]{string, numberFormatter.formatTime(defaultLocale, gameLevel.getSeed())}, 2));
            Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
            abstractTextItem.setText(format);
        }
        this.infoLabel.refresh();
        // The detail line is hidden by default. It is shown only for a level whose status is not
        // NOT_YET and that is not a tutorial, so a rebinding never keeps stale text visible.
        this.detailLabel.setVisible(false);
        if (gameLevel.getStatus() != StarRating.NOT_YET) {
            if (!tutorial) {
                AbstractTextItem abstractTextItem2 = this.detailLabel;
                String string2 = getString(StringRes.detailText);
                BillingMessages numberFormatter2 = BillingMessages.numberFormatter;
                Intrinsics.checkNotNull(defaultLocale);
                String format2 = String.format(defaultLocale, "%s   %s", Arrays.copyOf(new Object[]{string2, numberFormatter2.formatTime(defaultLocale, gameLevel.getLevelStartTime())}, 2));
                Intrinsics.checkNotNullExpressionValue(format2, "format(locale, format, *args)");
                abstractTextItem2.setText(format2);
                this.detailLabel.refresh();
                this.detailLabel.setVisible(true);
            }
        }
        // Same test as tutorial above; it drives the button visibility and the item highlights.
        boolean z = gameLevel.getGameKind() == gameKind;
        // A level with any recorded moves counts as replayable. With zero moves only the top
        // button shows; otherwise the wip button shows, together with explain for normal levels or
        // tutorial for tutorial levels.
        boolean playAgain = gameLevel.getMoveCount() != 0;
        this.topButton.setVisible(!playAgain);
        this.explainButton.setVisible(playAgain && !z);
        this.tutorialButton.setVisible(playAgain && z);
        this.wipButton.setVisible(playAgain);
        // For every item the selected flag is the inverse of the feature being on, and highlighted
        // needs the feature on and a tutorial level, so the two flags are never both true.
        this.autoPencilButton.setSelected(!gameLevel.isAutoPencilmarkEnabled());
        this.autoPencilButton.setHighlighted(gameLevel.isAutoPencilmarkEnabled() && z);
        this.checkMistakeButton.setSelected(!gameLevel.isNumLockUnlocked());
        this.checkMistakeButton.setHighlighted(gameLevel.isNumLockUnlocked() && z);
        MarkerMode noMarker = MarkerMode.NO_MARKER;
        this.markerButton.setSelected(gameLevel.getMarkerLevel() == noMarker);
        this.markerButton.setHighlighted(gameLevel.getMarkerLevel() != noMarker && z);
        this.techniqueHintButton.setSelected(!gameLevel.isCrbeUnlocked());
        this.techniqueHintButton.setHighlighted(gameLevel.isCrbeUnlocked() && z);
        // Dialog state is reset before the slide-in starts, for each binding.
        resetState();
        super.showFrame(FrameDirection.LEFT);
    }

    @Override
    public boolean onBackPressed() {
        // Back acts exactly like pressing the close button, and returning true marks the event as
        // consumed.
        handleButton(this.closeButton);
        return true;
    }

    /**
     * Every handler that sets PLAY slides the frame out to the right; only close exits to the
     * left.
     */
    public final void onChangePuzzleClick() {
        SudokuCell level = this.gameLevel;
        GameKind kind = level != null ? level.getGameKind() : null;
        logClick("click ChangePuzzle [GameLevel:" + level + "/" + kind + "]");
        this.action = DialogAction.PLAY;
        super.hideFrame(FrameDirection.RIGHT);
    }

    public final void onCloseClick() {
        this.action = DialogAction.CLOSE;
        super.hideFrame(FrameDirection.LEFT);
    }

    public final void onExplainClick() {
        SudokuCell level = this.gameLevel;
        GameKind kind = level != null ? level.getGameKind() : null;
        logClick("click Explain [GameLevel:" + level + "/" + kind + "]");
        this.action = DialogAction.PLAY;
        super.hideFrame(FrameDirection.RIGHT);
    }

    public final void onPlayClick() {
        SudokuCell level = this.gameLevel;
        // Unlike the other handlers, this log line records the level's status rather than its game
        // kind.
        StarRating status = level != null ? level.getStatus() : null;
        logClick("click Play [GameLevel:" + level + "/" + status + "]");
        this.action = DialogAction.PLAY;
        super.hideFrame(FrameDirection.RIGHT);
    }

    public final void onWipClick() {
        SudokuCell level = this.gameLevel;
        GameKind kind = level != null ? level.getGameKind() : null;
        logClick("click Wip [GameLevel:" + level + "/" + kind + "]");
        this.action = DialogAction.PLAY;
        super.hideFrame(FrameDirection.RIGHT);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Button with its item type plus two display flags; bindGameLevel sets the flags and
     * drawItemButton reads them to choose what to paint.
     */
    public static final class ItemButton extends Button2 {
        private boolean selected;
        private boolean highlighted;
        private final ItemType item;

        public ItemButton(ItemType item, float centerX, float centerY, float width, float height, TextureRegion... textures) {
            // The texture regions are passed on as a copy of the varargs array.
            super(centerX, centerY, width, height, Arrays.copyOf(textures, textures.length));
            Intrinsics.checkNotNullParameter(item, "item");
            Intrinsics.checkNotNullParameter(textures, "textures");
            this.item = item;
        }

        public final boolean isHighlighted() {
            return this.highlighted;
        }

        public final ItemType getItem() {
            return this.item;
        }

        public final boolean isSelected() {
            return this.selected;
        }

        public final void setHighlighted(boolean z) {
            this.highlighted = z;
        }

        public final void setSelected(boolean z) {
            this.selected = z;
        }
    }

    /**
     * The outcome the caller reads after the dialog hides: CLOSE for dismissal, PLAY for every
     * other handler.
     */
    public enum DialogAction {
        CLOSE,
        PLAY
    }
}
