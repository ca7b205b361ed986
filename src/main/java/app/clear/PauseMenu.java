/*
 * Builds and draws a framed pause menu: a header row with icon, title and main button, a column of
 * fourteen icon-and-caption action buttons, a score board, and a footer with puzzle name and
 * version. The constructor creates every label and button and registers the buttons as children.
 * Captions that depend on state start empty and are filled by applyState, which must run before
 * the menu is shown because it also sets enabled flags, lays out and slides the frame in. The
 * toggle methods flip the boolean fields, rewrite the matching caption and in some cases persist
 * through SettingStore. draw reads those same fields every frame to choose icons, and callers
 * reach the buttons through the getters to react to taps.
 */
package app.clear;

import android.content.Context;
import android.graphics.Typeface;

import animation.FrameDirection;
import app.atlas.Textures;
import app.atlas.ThemePalette;
import app.button.ActionButton;
import widget.Button2;
import widget.SizeMode;
import app.lanrivia.LanriVia;
import language.Language;
import res.StringRes;
import app.scroll.AbstractDialogParts;
import text.Anchor;
import text.ButtonLabel;
import text.TextAlign;
import app.text.TextBlock;
import text.TextLabel2;
import text.VerticalAlign;
import app.texture.TextureRegion;
import com.talderix.easysudoku.core.EasySudokuApplication;
import com.talderix.easysudoku.core.SettingStore;
import sound.SoundEffect;
import sound.VolumeSetting;

import javax.microedition.khronos.opengles.GL10;

/**
 * 各種ボタンを並べたメニュー
 */
public final class PauseMenu extends NinePatchFrame {

    /**
     * Labels drawn directly on the frame rather than on a button: the title sits beside the app
     * icon in the header row, and the puzzle name and version string share the footer row.
     */
    private final TextLabel2 titleLabel;
    private final TextLabel2 puzzleNameLabel;
    private final TextLabel2 versionLabel;

    /**
     * Button captions. ButtonLabel captions get their text once in the constructor. TextBlock
     * captions are centred blocks 880 wide and can be rewritten later; resume, sound, theme and
     * dark-mode start empty for that reason.
     */
    private final ButtonLabel startCaptionLabel;
    private final TextBlock resumeCaptionLabel;
    private final TextBlock soundCaptionLabel;
    private final ButtonLabel rulesCaptionLabel;
    private final ButtonLabel hintCaptionLabel;
    private final TextBlock themeCaptionLabel;
    private final TextBlock darkModeCaptionLabel;
    private final TextBlock timerCaptionLabel;
    private final TextBlock autoFillCaptionLabel;
    private final TextBlock noteCaptionLabel;
    private final TextBlock eraseCaptionLabel;
    private final TextBlock exitCaptionLabel;
    private final ButtonLabel saveCaptionLabel;
    /**
     * Smaller second line for the save button; draw puts it 50 below the button's y while the save
     * caption sits 30 above.
     */
    private final ButtonLabel saveHintLabel;
    private final ButtonLabel shareCaptionLabel;
    /**
     * Drawn centred on scoreBoard at 0.8 × dpi, the largest of the derived label sizes.
     */
    private final TextLabel2 scoreTitleLabel;

    /**
     * Header button built from the button base texture; onBackPressed routes the Back key through
     * it.
     */
    private final Button2 mainButton;
    /**
     * All fourteen ActionButtons are constructed with identical arguments (640, 1400, 1040, 200),
     * so nothing here distinguishes their positions.
     */
    private final ActionButton newGameButton;
    private final ActionButton resumeButton;
    private final ActionButton soundButton;
    private final ActionButton rulesButton;
    private final ActionButton hintButton;
    private final ActionButton themeButton;
    private final ActionButton darkModeButton;
    private final ActionButton timerButton;
    private final ActionButton autoFillButton;
    private final ActionButton noteButton;
    private final ActionButton eraseButton;
    private final ActionButton exitButton;
    private final ActionButton saveButton;
    private final ActionButton shareButton;
    /**
     * Sits low on the frame at y 240 and is drawn in cyan with scoreTitleLabel centred on it.
     */
    private final Button2 scoreBoard;

    /**
     * When true, the resume row shows the on icon and the HINT_SHOWN caption. showHint sets it,
     * and applyState clears it each time the menu opens.
     */
    private boolean hintShown;
    /**
     * Backs the sound caption. applyState seeds it from buttonB, and toggleSound flips it and
     * stores it under "PrK1_B".
     */
    private boolean buttonBOn;
    /**
     * Chooses the dark-mode icon and caption. applyState seeds it from the application's ads
     * controller isEnabled, and setDarkMode overwrites it.
     */
    private boolean highlightOn;
    /**
     * Chooses the on or off icon on the save button. applyState seeds it from colorOn, and
     * toggleGrid flips it and stores it under "PrK1_G".
     */
    private boolean gridOn;

    /**
     * Hands the frame the real viewport size, a 1280 by 1920 size, 0.93 and the common palette.
     * Every coordinate used in this class, such as x up to 1220 and y up to 1780, stays inside
     * 1280 by 1920.
     */
    public PauseMenu(Context context, Typeface typeface, float dpi, Language lang, int width, int height) {
        super(
                context,
                width,
                height,
                1280f,
                1920f,
                0.93f,
                Textures.Companion.getCommon()
        );

        ThemePalette com = Textures.Companion.getCommon();
        // Main captions scale linearly with dpi; footer and save-hint labels use 0.45 × dpi and
        // the score title 0.8 × dpi.
        float fontSize = 0.68f * dpi;
        // Title size is min(dpi, width-fitted size). With dpi 40 and a fitted size of 32, the
        // title uses 32. With a fitted size of 50, it stays at 40, so a short title never grows
        // past dpi.
        String title = getString(StringRes.TITLE);
        // タイトルが幅 800 に収まるよう文字サイズを抑える
        titleLabel = createPlainString(
                title,
                kotlin.ranges.RangesKt.coerceAtMost(dpi, AbstractDialogParts.sizer.textWidth(title, typeface, 800f)),
                typeface
        );
        // The string resource for the puzzle name comes from the application's DI container rather
        // than from StringRes, so it depends on the running application instance.
        puzzleNameLabel = createPlainString(
                getString(EasySudokuApplication.Companion.getInstance().getDiContainer().getPuzzleName()),
                0.45f * dpi,
                typeface
        );
        // The localized VERSION word is followed by a fixed version string; the label never
        // changes after construction.
        versionLabel = createPlainString(
                getString(StringRes.VERSION) + " 6.0.240902",
                0.45f * dpi,
                typeface
        );
        startCaptionLabel = createString(
                getString(StringRes.START),
                fontSize,
                typeface
        );
        // Left empty because the text depends on hintShown; applyState writes RESUME here and
        // showHint writes HINT_SHOWN.
        resumeCaptionLabel = createAlignedAlbString(
                "",
                fontSize,
                typeface,
                lang.getFontSet(),
                TextAlign.CENTER,
                880f,
                1f
        );
        // Left empty until applyState or toggleSound writes SOUND_ON or SOUND_OFF.
        soundCaptionLabel = createAlignedAlbString(
                "",
                fontSize,
                typeface,
                lang.getFontSet(),
                TextAlign.CENTER,
                880f,
                1f
        );
        rulesCaptionLabel = createString(
                getString(StringRes.RULES),
                fontSize,
                typeface
        );
        hintCaptionLabel = createString(
                getString(StringRes.HINT),
                fontSize,
                typeface
        );
        // Left empty until applyState or cycleTheme writes the current volume setting's name.
        themeCaptionLabel = createAlignedAlbString(
                "",
                fontSize,
                typeface,
                lang.getFontSet(),
                TextAlign.CENTER,
                880f,
                1f
        );
        // Left empty until applyState or setDarkMode writes DARK_MODE_ON or DARK_MODE_OFF.
        darkModeCaptionLabel = createAlignedAlbString(
                "",
                fontSize,
                typeface,
                lang.getFontSet(),
                TextAlign.CENTER,
                880f,
                1f
        );
        // The remaining TextBlock captions have fixed text but use the same font set, CENTER
        // alignment, width 880 and 1f as the state-driven ones.
        timerCaptionLabel = createAlignedAlbString(
                getString(StringRes.TIMER),
                fontSize,
                typeface,
                lang.getFontSet(),
                TextAlign.CENTER,
                880f,
                1f
        );
        autoFillCaptionLabel = createAlignedAlbString(
                getString(StringRes.AUTO_FILL),
                fontSize,
                typeface,
                lang.getFontSet(),
                TextAlign.CENTER,
                880f,
                1f
        );
        noteCaptionLabel = createAlignedAlbString(
                getString(StringRes.NOTE),
                fontSize,
                typeface,
                lang.getFontSet(),
                TextAlign.CENTER,
                880f,
                1f
        );
        eraseCaptionLabel = createAlignedAlbString(
                getString(StringRes.ERASE),
                fontSize,
                typeface,
                lang.getFontSet(),
                TextAlign.CENTER,
                880f,
                1f
        );
        exitCaptionLabel = createAlignedAlbString(
                getString(StringRes.EXIT),
                fontSize,
                typeface,
                lang.getFontSet(),
                TextAlign.CENTER,
                880f,
                1f
        );
        saveCaptionLabel = createString(
                getString(StringRes.SAVE),
                fontSize,
                typeface
        );
        // Uses the smaller 0.45 × dpi size, matching the footer labels, because it is drawn as a
        // second line under the save caption.
        saveHintLabel = createString(
                getString(StringRes.SAVE_HINT),
                0.45f * dpi,
                typeface
        );
        shareCaptionLabel = createString(
                getString(StringRes.SHARE),
                fontSize,
                typeface
        );
        scoreTitleLabel = createPlainString(
                getString(StringRes.SCORE),
                0.8f * dpi,
                typeface
        );
        // The only button built with SizeMode.HEIGHT and a texture; it is scaled to 0.8 before
        // being added.
        mainButton = new Button2(
                1140f,
                1780f,
                SizeMode.HEIGHT,
                200f,
                com.getButtonBase()
        );
        newGameButton = new ActionButton(
                640f,
                1400f,
                1040f,
                200f
        );
        resumeButton = new ActionButton(
                640f,
                1400f,
                1040f,
                200f
        );
        soundButton = new ActionButton(
                640f,
                1400f,
                1040f,
                200f
        );
        rulesButton = new ActionButton(
                640f,
                1400f,
                1040f,
                200f
        );
        hintButton = new ActionButton(
                640f,
                1400f,
                1040f,
                200f
        );
        themeButton = new ActionButton(
                640f,
                1400f,
                1040f,
                200f
        );
        darkModeButton = new ActionButton(
                640f,
                1400f,
                1040f,
                200f
        );
        timerButton = new ActionButton(
                640f,
                1400f,
                1040f,
                200f
        );
        autoFillButton = new ActionButton(
                640f,
                1400f,
                1040f,
                200f
        );
        noteButton = new ActionButton(
                640f,
                1400f,
                1040f,
                200f
        );
        eraseButton = new ActionButton(
                640f,
                1400f,
                1040f,
                200f
        );
        exitButton = new ActionButton(
                640f,
                1400f,
                1040f,
                200f
        );
        // Local aliases for the exit, save and share buttons; addChild later receives these same
        // objects, so each field and its alias refer to one child.
        ActionButton exitBtnLocal = exitButton;
        saveButton = new ActionButton(
                640f,
                1400f,
                1040f,
                200f
        );
        ActionButton saveBtnLocal = saveButton;
        shareButton = new ActionButton(
                640f,
                1400f,
                1040f,
                200f
        );
        ActionButton shareBtnLocal = shareButton;
        // A Button2 rather than an ActionButton, so it is drawn with drawCyanButton instead of the
        // icon-and-caption routine.
        scoreBoard = new Button2(
                640f,
                240f,
                1040f,
                200f
        );
        // The scale is set before registration. Each of the fourteen ActionButtons and both
        // Button2 instances is passed to addChild exactly once.
        mainButton.setScale(0.8f);
        addChild(mainButton);
        addChild(newGameButton);
        addChild(resumeButton);
        addChild(soundButton);
        addChild(rulesButton);
        addChild(hintButton);
        addChild(themeButton);
        addChild(darkModeButton);
        addChild(timerButton);
        addChild(autoFillButton);
        addChild(noteButton);
        addChild(eraseButton);
        addChild(exitBtnLocal);
        addChild(saveBtnLocal);
        addChild(shareBtnLocal);
        addChild(scoreBoard);
    }

    /**
     * Passes 1680, 380 and 0 to the frame's layoutButtons. It runs after the enabled-flag changes
     * in setAutoFillEnabled and applyState.
     */
    private void layoutAll() {
        layoutButtons(1680f, 380f, 0f);
    }

    public final Button2 getMainButton() { return mainButton; }
    public final ActionButton getRulesButton() { return rulesButton; }
    public final ActionButton getAutoFillButton() { return autoFillButton; }

    /**
     * Draws the frame first, then everything else with blending enabled. GL_ONE with
     * GL_ONE_MINUS_SRC_ALPHA is premultiplied-alpha blending. Blending is switched off again at
     * the end so later drawing starts without it.
     */
    @Override
    protected void draw(GL10 gl) {
        super.draw(gl);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // The texture id is fetched once and reused for every icon and button texture below, so
        // all regions must come from the common palette's texture.
        ThemePalette com = Textures.Companion.getCommon();
        int glTextureId = com.getTextureId();
        // The app icon at (140, 1780) and the title centred at (660, 1780) form one header row,
        // both at the same y as the main button.
        drawTextureCenteredFlipped(
                gl,
                140f,
                1780f,
                120.00001f,
                120.00001f,
                glTextureId,
                com.getIconRegion(),
                1f,
                1f,
                1f,
                1f
        );
        drawString(
                gl,
                titleLabel,
                660f,
                1780f,
                Anchor.CENTER,
                0f,
                1f,
                1f,
                1f,
                1f
        );

        // The main button is drawn with 1, 0.2 and 0.2 as its first three values and 0.7 last,
        // unlike the 1f values used everywhere else.
        drawButtonTextures(
                gl,
                mainButton,
                1f,
                0.2f,
                0.2f,
                glTextureId,
                0,
                0.7f
        );

        // Each row follows one pattern. A 120 square icon is drawn at offset (-500, 0) relative to
        // the button, and its caption is drawn at x 660 on the button's current y, so both follow
        // the button wherever layout puts it.
        drawScrollButtonTextureMirrored(
                gl,
                newGameButton,
                -500f,
                0f,
                120.00001f,
                120.00001f,
                glTextureId,
                com.getNewGameRegion(),
                1f,
                1f,
                1f,
                1f
        );
        drawButtonStringMirrored(
                gl,
                startCaptionLabel,
                newGameButton,
                660f,
                newGameButton.getY(),
                Anchor.CENTER,
                0f,
                1f,
                1f,
                1f,
                1f
        );

        // The resume row's icon is the only part that changes with hintShown. The caption is
        // swapped separately by showHint and applyState.
        if (hintShown) {
            drawScrollButtonTextureMirrored(
                    gl,
                    resumeButton,
                    -500f,
                    0f,
                    120.00001f,
                    120.00001f,
                    glTextureId,
                    com.getRegionOn(),
                    1f,
                    1f,
                    1f,
                    1f
            );
        } else {
            drawScrollButtonTextureMirrored(
                    gl,
                    resumeButton,
                    -500f,
                    0f,
                    120.00001f,
                    120.00001f,
                    glTextureId,
                    com.getRegionOff(),
                    1f,
                    1f,
                    1f,
                    1f
            );
        }
        // TextBlock captions go through drawButtonAlbString with vertical centring, while
        // ButtonLabel captions use drawButtonStringMirrored without it.
        drawButtonAlbString(
                gl,
                resumeCaptionLabel,
                resumeButton,
                660f,
                resumeButton.getY(),
                Anchor.CENTER,
                VerticalAlign.CENTER,
                0f,
                1f,
                1f,
                1f,
                1f
        );

        drawScrollButtonTextureMirrored(
                gl,
                soundButton,
                -500f,
                0f,
                120.00001f,
                120.00001f,
                glTextureId,
                com.getSoundRegion(),
                1f,
                1f,
                1f,
                1f
        );
        drawButtonAlbString(
                gl,
                soundCaptionLabel,
                soundButton,
                660f,
                soundButton.getY(),
                Anchor.CENTER,
                VerticalAlign.CENTER,
                0f,
                1f,
                1f,
                1f,
                1f
        );

        drawScrollButtonTextureMirrored(
                gl,
                rulesButton,
                -500f,
                0f,
                120.00001f,
                120.00001f,
                glTextureId,
                com.getRulesRegion(),
                1f,
                1f,
                1f,
                1f
        );
        drawButtonStringMirrored(
                gl,
                rulesCaptionLabel,
                rulesButton,
                660f,
                rulesButton.getY(),
                Anchor.CENTER,
                0f,
                1f,
                1f,
                1f,
                1f
        );

        drawScrollButtonTextureMirrored(
                gl,
                hintButton,
                -500f,
                0f,
                120.00001f,
                120.00001f,
                glTextureId,
                com.getHintRegion(),
                1f,
                1f,
                1f,
                1f
        );
        drawButtonStringMirrored(
                gl,
                hintCaptionLabel,
                hintButton,
                660f,
                hintButton.getY(),
                Anchor.CENTER,
                0f,
                1f,
                1f,
                1f,
                1f
        );

        // This icon comes from SoundEffect's current volume setting rather than the palette, so
        // the icon shown after cycleTheme follows whatever setting SoundEffect then reports.
        drawScrollButtonTextureMirrored(
                gl,
                themeButton,
                -500f,
                0f,
                120.00001f,
                120.00001f,
                glTextureId,
                SoundEffect.Companion.getVolumeSetting().getIcon(),
                1f,
                1f,
                1f,
                1f
        );
        drawButtonAlbString(
                gl,
                themeCaptionLabel,
                themeButton,
                660f,
                themeButton.getY(),
                Anchor.CENTER,
                VerticalAlign.CENTER,
                0f,
                1f,
                1f,
                1f,
                1f
        );

        // Picked fresh every frame, so a setDarkMode call shows on the next draw without further
        // work.
        TextureRegion darkRegion = highlightOn
                ? com.getDarkRegionOn()
                : com.getDarkRegionOff();
        drawScrollButtonTextureMirrored(
                gl,
                darkModeButton,
                -500f,
                0f,
                120.00001f,
                120.00001f,
                glTextureId,
                darkRegion,
                1f,
                1f,
                1f,
                1f
        );
        drawButtonAlbString(
                gl,
                darkModeCaptionLabel,
                darkModeButton,
                660f,
                darkModeButton.getY(),
                Anchor.CENTER,
                VerticalAlign.CENTER,
                0f,
                1f,
                1f,
                1f,
                1f
        );

        drawScrollButtonTextureMirrored(
                gl,
                timerButton,
                -500f,
                0f,
                120.00001f,
                120.00001f,
                glTextureId,
                com.getTimerRegion(),
                1f,
                1f,
                1f,
                1f
        );
        drawButtonAlbString(
                gl,
                timerCaptionLabel,
                timerButton,
                660f,
                timerButton.getY(),
                Anchor.CENTER,
                VerticalAlign.CENTER,
                0f,
                1f,
                1f,
                1f,
                1f
        );

        // Auto-fill, note, erase and exit share the generic button region as their icon; only
        // their captions tell them apart.
        drawScrollButtonTextureMirrored(
                gl,
                autoFillButton,
                -500f,
                0f,
                120.00001f,
                120.00001f,
                glTextureId,
                com.getButtonRegion(),
                1f,
                1f,
                1f,
                1f
        );
        drawButtonAlbString(
                gl,
                autoFillCaptionLabel,
                autoFillButton,
                660f,
                autoFillButton.getY(),
                Anchor.CENTER,
                VerticalAlign.CENTER,
                0f,
                1f,
                1f,
                1f,
                1f
        );

        drawScrollButtonTextureMirrored(
                gl,
                noteButton,
                -500f,
                0f,
                120.00001f,
                120.00001f,
                glTextureId,
                com.getButtonRegion(),
                1f,
                1f,
                1f,
                1f
        );
        drawButtonAlbString(
                gl,
                noteCaptionLabel,
                noteButton,
                660f,
                noteButton.getY(),
                Anchor.CENTER,
                VerticalAlign.CENTER,
                0f,
                1f,
                1f,
                1f,
                1f
        );

        drawScrollButtonTextureMirrored(
                gl,
                eraseButton,
                -500f,
                0f,
                120.00001f,
                120.00001f,
                glTextureId,
                com.getButtonRegion(),
                1f,
                1f,
                1f,
                1f
        );
        drawButtonAlbString(
                gl,
                eraseCaptionLabel,
                eraseButton,
                660f,
                eraseButton.getY(),
                Anchor.CENTER,
                VerticalAlign.CENTER,
                0f,
                1f,
                1f,
                1f,
                1f
        );

        drawScrollButtonTextureMirrored(
                gl,
                exitButton,
                -500f,
                0f,
                120.00001f,
                120.00001f,
                glTextureId,
                com.getButtonRegion(),
                1f,
                1f,
                1f,
                1f
        );
        drawButtonAlbString(
                gl,
                exitCaptionLabel,
                exitButton,
                660f,
                exitButton.getY(),
                Anchor.CENTER,
                VerticalAlign.CENTER,
                0f,
                1f,
                1f,
                1f,
                1f
        );

        // Same on/off regions as the resume row, but driven by gridOn.
        if (gridOn) {
            drawScrollButtonTextureMirrored(
                    gl,
                    saveButton,
                    -500f,
                    0f,
                    120.00001f,
                    120.00001f,
                    glTextureId,
                    com.getRegionOn(),
                    1f,
                    1f,
                    1f,
                    1f
            );
        } else {
            drawScrollButtonTextureMirrored(
                    gl,
                    saveButton,
                    -500f,
                    0f,
                    120.00001f,
                    120.00001f,
                    glTextureId,
                    com.getRegionOff(),
                    1f,
                    1f,
                    1f,
                    1f
            );
        }
        // Two lines share the save button. With the button at y 500, the caption is drawn at 530
        // and the hint at 450, 80 apart.
        drawButtonStringMirrored(
                gl,
                saveCaptionLabel,
                saveButton,
                660f,
                saveButton.getY() + 30,
                Anchor.CENTER,
                0f,
                1f,
                1f,
                1f,
                1f
        );
        drawButtonStringMirrored(
                gl,
                saveHintLabel,
                saveButton,
                660f,
                saveButton.getY() - 50,
                Anchor.CENTER,
                0f,
                1f,
                1f,
                1f,
                1f
        );

        drawScrollButtonTextureMirrored(
                gl,
                shareButton,
                -500f,
                0f,
                120.00001f,
                120.00001f,
                glTextureId,
                com.getShareRegion(),
                1f,
                1f,
                1f,
                1f
        );
        drawButtonStringMirrored(
                gl,
                shareCaptionLabel,
                shareButton,
                660f,
                shareButton.getY(),
                Anchor.CENTER,
                0f,
                1f,
                1f,
                1f,
                1f
        );
        // A track drawn at x 1180, near the right edge of the 1280 wide layout, after all button
        // rows.
        drawTrackMirrored(
                gl,
                1180f,
                10f,
                1f,
                1f,
                1f,
                1f
        );

        // The score board is drawn after the track, and its title is centred on the button rather
        // than placed at x 660.
        drawCyanButton(gl, scoreBoard);
        drawStringOnButton(
                gl,
                scoreTitleLabel,
                scoreBoard,
                Anchor.CENTER,
                0f,
                1f,
                1f,
                1f,
                1f
        );

        // Footer row at y 80. The puzzle name is anchored START at x 60, and the version is
        // anchored END at x 1220, so each grows inward from its own edge.
        drawStringMirrored(
                gl,
                puzzleNameLabel,
                60f,
                80f,
                Anchor.START,
                0f,
                1f,
                1f,
                1f,
                1f
        );
        drawStringMirrored(
                gl,
                versionLabel,
                1220f,
                80f,
                Anchor.END,
                0f,
                1f,
                1f,
                1f,
                1f
        );
        gl.glDisable(GL10.GL_BLEND);
    }

    public final ActionButton getNewGameButton() { return newGameButton; }
    public final ActionButton getTimerButton() { return timerButton; }
    public final ActionButton getExitButton() { return exitButton; }
    public final ActionButton getSaveButton() { return saveButton; }
    public final ActionButton getNoteButton() { return noteButton; }
    public final ActionButton getResumeButton() { return resumeButton; }
    public final ActionButton getShareButton() { return shareButton; }
    public final ActionButton getThemeButton() { return themeButton; }
    public final Button2 getScoreBoard() { return scoreBoard; }

    /**
     * Hides the frame toward the bottom, the same direction applyState uses to show it.
     */
    public final void dockToBottom() {
        hideFrame(FrameDirection.BOTTOM);
    }

    public final ActionButton getHintButton() { return hintButton; }
    public final ActionButton getEraseButton() { return eraseButton; }
    public final ActionButton getSoundButton() { return soundButton; }

    /**
     * The layout is redone right after the flag changes, the same order applyState follows.
     */
    public final void setAutoFillEnabled(boolean enabled) {
        autoFillButton.setEnabled(enabled);
        layoutAll();
    }

    /**
     * Prepares the menu each time it opens. buttonA true disables both the hint and save buttons,
     * buttonB seeds the sound state, and colorOn seeds gridOn. All captions and flags are written
     * before resetState and layoutAll. Opacity is forced to 1 and showFrame runs last.
     */
    public final void applyState(boolean buttonA, boolean buttonB, boolean colorOn) {
        hintButton.setEnabled(!buttonA);
        // Resets the resume row each time, so a hint shown during an earlier opening does not
        // carry over.
        hintShown = false;
        resumeCaptionLabel.setText(getString(StringRes.RESUME));
        // Every setText in this class is followed by refresh on the same label, and release
        // refreshes all nineteen labels.
        resumeCaptionLabel.refresh();
        buttonBOn = buttonB;
        soundCaptionLabel.setText(getString(buttonB ? StringRes.SOUND_ON : StringRes.SOUND_OFF));
        soundCaptionLabel.refresh();
        // Reads the name of SoundEffect's current volume setting, the same source draw uses for
        // this row's icon.
        themeCaptionLabel.setText(getString(SoundEffect.Companion.getVolumeSetting().getNameRes()));
        themeCaptionLabel.refresh();
        // Taken from the application's ads controller isEnabled and used for both the dark-mode
        // icon and caption.
        highlightOn = EasySudokuApplication.Companion.getInstance().getAdsController().isEnabled();
        darkModeCaptionLabel.setText(getString(highlightOn ? StringRes.DARK_MODE_ON : StringRes.DARK_MODE_OFF));
        darkModeCaptionLabel.refresh();
        // The timer button's enabled state comes from the LanriVia instance for this context, read
        // anew on every applyState.
        timerButton.setEnabled(LanriVia.Companion.getInstance(getContext()).isEnabled());
        gridOn = colorOn;
        saveButton.setEnabled(!buttonA);
        resetState();
        layoutAll();
        setOpacity(1f);
        showFrame(FrameDirection.BOTTOM);
    }

    /**
     * Handles Back as a press of the main button and returns true, so the event is always reported
     * as consumed.
     */
    @Override
    public boolean onBackPressed() {
        handleButton(mainButton);
        return true;
    }

    /**
     * Updates only the field and caption; unlike toggleGrid and toggleSound, nothing is stored in
     * SettingStore here.
     */
    public final void setDarkMode(boolean value) {
        highlightOn = value;
        darkModeCaptionLabel.setText(getString(
                value ? StringRes.DARK_MODE_ON : StringRes.DARK_MODE_OFF
        ));
        darkModeCaptionLabel.refresh();
    }

    /**
     * Calls refresh on every one of the nineteen labels and does nothing else here.
     */
    @Override
    public void release() {
        titleLabel.refresh();
        puzzleNameLabel.refresh();
        versionLabel.refresh();
        startCaptionLabel.refresh();
        resumeCaptionLabel.refresh();
        soundCaptionLabel.refresh();
        rulesCaptionLabel.refresh();
        hintCaptionLabel.refresh();
        themeCaptionLabel.refresh();
        darkModeCaptionLabel.refresh();
        timerCaptionLabel.refresh();
        autoFillCaptionLabel.refresh();
        noteCaptionLabel.refresh();
        eraseCaptionLabel.refresh();
        exitCaptionLabel.refresh();
        saveCaptionLabel.refresh();
        saveHintLabel.refresh();
        shareCaptionLabel.refresh();
        scoreTitleLabel.refresh();
    }

    /**
     * Flips gridOn and stores the new value. No caption changes; the save icon switches on the
     * next draw.
     */
    public final void toggleGrid() {
        gridOn = !gridOn;
        SettingStore.Companion.getInstance(getContext()).putBoolean("PrK1_G", gridOn);
    }

    /**
     * Stays in effect until the next applyState, which clears hintShown and restores the RESUME
     * caption.
     */
    public final void showHint() {
        hintShown = true;
        resumeCaptionLabel.setText(getString(StringRes.HINT_SHOWN));
        resumeCaptionLabel.refresh();
    }

    /**
     * Advances to the next volume setting and hands it to SoundEffect.applyVolumeSetting. The
     * caption is taken from the new setting object directly rather than read back from
     * SoundEffect.
     */
    public final void cycleTheme() {
        SoundEffect.Companion manager = SoundEffect.Companion;
        VolumeSetting setting = manager.getVolumeSetting().next();
        manager.applyVolumeSetting(setting);
        themeCaptionLabel.setText(getString(setting.getNameRes()));
        themeCaptionLabel.refresh();
    }

    /**
     * Flips buttonBOn, rewrites the caption to match, then stores the new value under "PrK1_B", so
     * the caption and stored value always agree after the call.
     */
    public final void toggleSound() {
        buttonBOn = !buttonBOn;
        soundCaptionLabel.setText(getString(
                buttonBOn ? StringRes.SOUND_ON : StringRes.SOUND_OFF
        ));
        soundCaptionLabel.refresh();
        SettingStore.Companion.getInstance(getContext()).putBoolean("PrK1_B", buttonBOn);
    }

    public final ActionButton getDarkModeButton() { return darkModeButton; }
}
