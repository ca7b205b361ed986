/*
 * Draws the header strip above the board and keeps the play clock for one level. setGameLevel must
 * run before the first draw, and the lifecycle listener must be set before setGameState gets
 * IN_PROGRESS or PAUSE. setGameState moves the clock through start, pause, resume and end under a
 * static lock. drawContents re-reads the clock while in progress and chooses the star rating and
 * target countdown from limits built on the level's getSeed value. startFrameIn and startFrameOut
 * arm a slide that updateTransition advances once per frame, moving the two current vertical
 * bounds used by drawing and hit testing.
 */
package app.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import androidx.annotation.NonNull;
import animation.Easing;
import animation.FrameState;
import app.atlas.Textures;
import app.gamedata.SudokuCell;
import app.gl.GlTextRenderer;
import app.scroll.AbstractWidget;
import app.sudoku.model.GameKind;
import app.sudoku.model.GameState;
import app.sudoku.model.StarRating;
import app.texture.TextureRegion;
import button.AreaButton;
import com.talderix.easysudoku.core.GameConfig;
import com.talderix.easysudoku.core.SettingStore;
import java.util.Locale;
import javax.microedition.khronos.opengles.GL10;
import numeric.NumericType;
import app.random.RandomSource;
import res.StringRes;
import sound.SoundEffect;
import sudoku.render.IconSprite;
import sudoku.render.LabelTile;
import text.Anchor;
import text.TextLabel2;
import app.text.TextLabel3;

/** Top header panel: level name, icon buttons, timer and star rating. */
public final class GameInfoPanel extends AbstractWidget {
    public static final Companion Companion = new Companion();
    /**
     * Static, so every panel instance shares this one lock; it guards _gameState and the timer
     * fields in setGameState, getGameState and the in-progress elapsed update in drawContents.
     */
    private static final Object stateLock = new Object();
    private final Typeface _typeface;
    /**
     * _frameBottom and _innerFrameTop bound the header band vertically; _innerFrameBottom is used
     * during drawing as the x position where the two game-mode frame pieces split.
     */
    private final float _frameTop, _frameLeft, _frameBottom, _frameRight, _innerFrameTop, _innerFrameBottom;
    private final NumericType _numericType;

    // Theme-driven icons (right = pause)
    private final IconSprite _iconLeft;
    private final IconSprite _iconRight;

    // Level name label, only present when requested
    private final TextLabel2 _levelLabel;
    /**
     * Derived in the constructor from _innerHeight; _bigStarSize also sets the size of the
     * elapsed-time digits.
     */
    private final float _starSize, _bigStarSize;
    private final float _padding, _innerHeight, _margin;
    /* == game data == */
    private SudokuCell _gameLevel;
    /**
     * Starting at NOT_YET_STARTED makes the first IN_PROGRESS call take _startTime from its time
     * argument instead of shifting it.
     */
    private GameState _gameState = GameState.NOT_YET_STARTED;
    /* == timer == */
    private long _startTime, _pauseTime, _progressTimeOffset;

    /**
     * When true, the mode label replaces the running timer and target countdown; loaded from and
     * written back to the setting store.
     */
    private boolean _showHint;

    /**
     * Called without a null check on resume and pause, so it must be set before those state
     * changes.
     */
    private GameLifecycle _onGameStateChangeListener;
    private final TextLabel3 _tutorialHint;
    private final LabelTile _tutorialButton;
    private final AreaButton _gameButton;

    // --- Play icon pulse state ---
    private int _playIconMorphCounter;
    /**
     * A scaled, fading copy of the pause texture is drawn over the right icon, centred 15/192 of
     * its height above its centre. The counter runs 0..121 and then wraps. Over the first 60 steps
     * the copy grows from 1x to 2.5x while alpha falls from 1 to 0. For example, at counter 30 the
     * phase is 0.5, so the copy is 1.75x and half transparent.
     */
    private void drawPauseOverlay(GL10 gl10) {
        // Pulsing copy of the right icon, drawn over it while paused.
        float cx = _iconRight.getX();
        float cy = _iconRight.getY() + _iconRight.getHeight() * 15f / 192;
        float cw = _iconRight.getWidth() * 0.8f;
        float ch = cw;

        // Grows and fades out as the counter advances
        float phase = (float) _playIconMorphCounter / 60f;

        GlTextRenderer.drawer.drawTexture(
                gl10, cx, cy, cw * (1 + 1.5f * phase), ch * (1 + 1.5f * phase),
                Textures.companion.getCommon().getTextureId(), Textures.companion.getCommon().getPauseButtonIcon(),
                1, 1, 1, 1f - phase
        );

        // Advance pulse
        if (_playIconMorphCounter > 120) _playIconMorphCounter = 0;
        else _playIconMorphCounter++;

    }

    /** Button covering the title area in tutorial mode. */
    public @NonNull LabelTile getTutorialButton() {
        return _tutorialButton;
    }

    /** Pause/Play icon. */
    public @NonNull IconSprite getPauseIcon() {
        return _iconRight;
    }

    /**
     * Returns the value last computed by setGameState, setGameLevel or drawContents; the value is
     * not refreshed between frames.
     */
    public long getElapsedMillis() {
        return _elapsedMillis;
    }

    /**
     * @param _typeface Typeface used for labels/level name.
     * @param withLabel Whether the level name label is created.
     * @param hintTextSize Text size for the level name label.
     */
    public GameInfoPanel(
            @NonNull Context context,
            @NonNull Typeface _typeface,
            float _frameTop,
            float _frameLeft,
            float _frameBottom,
            float _frameRight,
            float _innerFrameTop,
            float _innerFrameBottom,
            boolean withLabel,
            float hintTextSize,
            @NonNull
            NumericType _numericType) {
        // The number font's bitmap resource and the common texture set go to the base widget.
        super(context, _numericType.getNumberFont().getBitmapRes(), Textures.companion.getCommon());
        this._typeface = _typeface;
        this._frameTop = _frameTop;
        this._frameLeft = _frameLeft;
        this._frameBottom = _frameBottom;
        this._frameRight = _frameRight;
        this._innerFrameTop = _innerFrameTop;
        this._innerFrameBottom = _innerFrameBottom;
        this._numericType = _numericType;
        // Reads the stored flag under its setting key and defaults to false.
        _showHint = SettingStore.Companion.getInstance(context).getBoolean("PrK1_B", false);
        // NONE makes updateTransition return at once until startFrameIn or startFrameOut arms a
        // slide.
        frameState = FrameState.NONE;
        _tintColorR = _tintColorG = _tintColorB = 1.0f;

        final GlTextRenderer.Drawing drawing = GlTextRenderer.drawer;
        // The header band used for layout lies between _innerFrameTop and _frameBottom.
        final float centerY = (_frameBottom + _innerFrameTop) / 2f;
        final float areaW = _frameRight - _frameLeft;
        final float areaH = _frameBottom - _innerFrameTop;

        // 95% of the width is split into 3 equal cells, the rest is margin.
        final float cellW = areaW * 0.95f / 3f;
        // Example: areaW = 300 gives cellW = 95 and a side margin of 7.5. areaH = 100 gives
        // padding 20 and inner height 60, so the stars measure 36 and 25.2.
        _margin = areaW * (1f - 0.95f) / 2;
        _padding = areaH * 0.2f;
        _innerHeight = areaH - _padding * 2;

        // The icon is capped by both the band height and half a cell; with the numbers above,
        // min(90, 47.5) = 47.5.
        final float iconSize = Math.min(areaH * 0.9f, cellW / 2);
        _bigStarSize = _innerHeight * 0.6f;
        _starSize = _bigStarSize * 0.7f;
        final String hint = getString(StringRes.timeOver);
        // The width left for the time-over text once margins and two small stars are removed. That
        // text is sized to fit this width and 95% of the big star height.
        final float textMaxWidth = _frameRight - _margin - _innerFrameBottom - _margin / 2 - _starSize * 2;
        final float hintSize = drawing.fitTextSizeForBox(hint, _typeface,
                textMaxWidth
                , _bigStarSize * 0.95f
        );
        _timeoutText = new TextLabel2(hint, hintSize, _typeface);
        // The target countdown digits use this height, limited to 90% of the big star size.
        _tipHeight = Math.min(drawing.measureLineHeight(hintSize, _typeface), _bigStarSize * 0.9f
                );

        // ===== Place icons side by side from the left edge =====
        final float leftCenterX = _frameLeft + _margin + iconSize / 2;
        _iconLeft = new IconSprite(leftCenterX, centerY, iconSize,
                new TextureRegion[]{Textures.companion.getCommon().getLeftButtonIcon()});

        // The right icon's centre sits one icon size to the right of the left icon's centre.
        final float rightCenterX = _iconLeft.getX() + iconSize;
        _iconRight = new IconSprite(rightCenterX, centerY, iconSize,
                new TextureRegion[]{Textures.companion.getCommon().getPauseButtonIcon()});

        _iconLeft.setScale(0.7f);
        _iconRight.setScale(0.7f);
        {
            // The title area spans from the right icon's edge plus a quarter margin to the right
            // margin; drawContents recomputes the same bounds against the animated top and bottom.
            final float titleLeft = _iconRight.getX() + _iconRight.getWidth() / 2 + _margin * 0.25f;
            float titleRight = _frameRight - _margin;
            final float _frameTopInset = _frameBottom - _padding;
            final float y0 = _innerFrameTop + _padding;
            final float centerX = (titleLeft + titleRight) / 2f;
            final float centerY2 = (_frameTopInset + y0) / 2f;
            final float width = titleRight - titleLeft;
            final float height = _frameTopInset - y0;

            // The label starts empty; setGameLevel fills in its text and size.
            if (withLabel) {
                final float size = drawing.fitTextSize(_typeface, hintTextSize);
                _levelLabel = new TextLabel2("", size, _typeface);

            } else {
                _levelLabel = null;
            }

            // The tutorial hint is fitted to 95% of the title width and 45% of the band height.
            final String str = getString(StringRes.tutorialHint);
            final float tutorialSize = drawing.fitTextSizeForBox(str,
                    _typeface, width * 0.95f, areaH * 0.45f);
            _tutorialHint = new TextLabel3(str, tutorialSize, _typeface);
            // The tutorial and game buttons cover the same rectangle; setGameLevel enables only
            // the one that matches the level kind.
            _tutorialButton = new LabelTile(centerX, centerY2, width, height, new TextureRegion[]{});


            final String modeName = getString(StringRes.modeLabel);
            final float modeSize = drawing.fitTextSizeForBox(modeName,
                    _typeface, cellW * 0.9f, areaH * 0.45f);
            _modeLabel = new TextLabel2(modeName, modeSize, _typeface);
            _gameButton = new AreaButton(centerX, centerY2, width, height, new TextureRegion[]{});


            // Register the child widgets.
            addChild(_iconLeft);
            addChild(_iconRight);
            addChild(_tutorialButton);
            addChild(_gameButton);
            setChildrenManaged(true);

        }

    }

    // Shown instead of the target time once the two-star limit is exceeded
    private final TextLabel2 _timeoutText;
    /**
     * Used as the digit size for the target countdown beside the elapsed timer.
     */
    final private float _tipHeight;

    /**
     * Main draw: background + text/icons + frame pieces + timer and star rating.
     */
    @Override
    protected void drawContents(@NonNull GL10 gl10) {
        // Blending uses ONE / ONE_MINUS_SRC_ALPHA (premultiplied alpha) and is switched off again
        // at the end of the method.
        gl10.glEnable(GL10.GL_BLEND);
        gl10.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        final int tintColor = Textures.companion.getCommon().getTextureId();
        final float bgR = GameConfig.Companion.getInstance().getBackgroundRed();
        final float bgG = GameConfig.Companion.getInstance().getBackgroundGreen();
        final float bgB = GameConfig.Companion.getInstance().getBackgroundBlue();
        final GlTextRenderer.Drawing drawing = GlTextRenderer.drawer;
        // The background rectangle reaches 500 units past each side edge. It runs from _frameTop
        // down to the animated inner top, so it follows the slide.
        final float eps=500;
        drawing.drawRect(gl10, _frameLeft-eps, _frameTop, _frameRight + eps, _currentInnerFrameTop, bgR, bgG, bgB, 1f);
        // Vertical centre of the animated band; the icons and the tutorial button are re-placed on
        // it every frame.
        float yCenter=(_currentFrameBottom+ _currentInnerFrameTop)/2;
        if (_levelLabel != null) {
            final float iconRightInnerX = _iconLeft.getX() -_iconLeft.getWidth()/2;
            // The level label's y is clamped so it stays no more than one big star size above the
            // animated bottom.
            float iconsCenterY = (_iconRight.getWidth() / 2+yCenter+ _frameTop)/2;
                iconsCenterY= Math.min(iconsCenterY, _currentFrameBottom+_bigStarSize);
            _levelLabel.draw(gl10, iconRightInnerX, iconsCenterY,
                    0f, Anchor.START,  1f,1f,1f,1f);
        }
            // draw icons using theme region (from common icon grid)
            _iconLeft.setY(yCenter);
            _iconLeft.drawFrame(gl10, tintColor,_tintColorR,_tintColorG, _tintColorB,1f);
            _iconRight.setY(yCenter);
            _iconRight.drawFrame(gl10, tintColor,_tintColorR,_tintColorG, _tintColorB,1f);
        final float titleLeft  = _iconRight.getX()+_iconRight.getWidth()/2 + _margin * 0.25f;
        final float titleRight = _frameRight - _margin;
        final float yTop = _currentFrameBottom- _padding;
        final float yBottom = _currentInnerFrameTop + _padding;
        // Each end cap is 64/192 (one third) of the inner height wide; with inner height 60, xo
        // sits 20 units inside titleLeft and xo2 sits 20 units inside titleRight.
        float xo=titleLeft + _innerHeight*64f/192;
        float xo2=titleRight - _innerHeight*64f/192;

            // Tutorial levels draw one three-piece frame across the whole title area. Game levels
            // draw two frames split around _innerFrameBottom with a half-margin gap, the left
            // holding the timer and the right holding the stars.
            if (_gameLevel.getGameKind() == GameKind.TUTORIAL) {
                drawing.drawTextureRegion(gl10,
                        titleLeft, yTop,
                        xo, yBottom,
                        tintColor,
                        Textures.companion.getCommon().getFrameLeftCap(),
                        1f, 1f, 1f, 0.4f);
                drawing.drawTextureRegion(gl10,
                        xo, yTop,
                        xo2, yBottom,
                        tintColor,
                        Textures.companion.getCommon().getFrameBody(),
                        1f, 1f, 1f, 0.4f);
                drawing.drawTextureRegion(gl10,
                        xo2, yTop,
                        titleRight, yBottom, tintColor,
                        Textures.companion.getCommon().getFrameRightCap(),
                        1f, 1f, 1f, 0.4f);
                _tutorialButton.setX((titleLeft + titleRight) / 2);
                // The hint button is nudged below the centre by 4% of the title height.
                _tutorialButton.setY(yCenter - (yTop - yBottom) * 0.04f);
                _tutorialButton.drawLabel(gl10, _tintColorR,_tintColorG, _tintColorB,
                        1f, _tutorialHint,Anchor.CENTER, 1, 1, 1, 1);
                // In tutorial mode the pulse shows only while pausing or paused.
                if (getGameState() == GameState.PAUSE||getGameState() == GameState.PAUSING)
                    drawPauseOverlay(gl10);
            } else if (_gameLevel.getGameKind() == GameKind.GAME) {
                float middleRightXo=_innerFrameBottom - _margin * 0.25f;
                float middleLeftXo=_innerFrameBottom + _margin * 0.25f;
                float xo3=middleRightXo - _innerHeight*64f/192;
                drawing.drawTextureRegion(gl10,
                        titleLeft, yTop,
                        xo, yBottom,
                        tintColor,
                        Textures.companion.getCommon().getFrameLeftCap(),
                        1f, 1f, 1f, 0.4f);
                drawing.drawTextureRegion(gl10,
                        xo, yTop,
                        xo3, yBottom,
                        tintColor,
                        Textures.companion.getCommon().getFrameBody(),
                        1f, 1f, 1f, 0.4f);
                drawing.drawTextureRegion(gl10,
                        xo3, yTop,
                        middleRightXo, yBottom, tintColor,
                        Textures.companion.getCommon().getFrameRightCap(),
                        1f, 1f, 1f, 0.4f);

                drawing.drawTextureRegion(gl10,
                        middleLeftXo, yTop,
                        middleLeftXo+_innerHeight*64f/192, yBottom,
                        tintColor,
                        Textures.companion.getCommon().getFrameLeftCap(),
                        1f, 1f, 1f, 0.4f);
                drawing.drawTextureRegion(gl10,
                        middleLeftXo+ _innerHeight*64f/192, yTop,
                        xo2, yBottom,
                        tintColor,
                        Textures.companion.getCommon().getFrameBody(),
                        1f, 1f, 1f, 0.4f);
                drawing.drawTextureRegion(gl10,
                        xo2, yTop,
                        titleRight, yBottom, tintColor,
                        Textures.companion.getCommon().getFrameRightCap(),
                        1f, 1f, 1f, 0.4f);
                // Because && binds tighter than ||, NOT_YET_STARTED shows the pulse only when
                // elapsed time is already nonzero, as with a level loaded with saved time.
                if (getGameState() == GameState.PAUSE||getGameState() == GameState.PAUSING||getGameState() == GameState.NOT_YET_STARTED &&_elapsedMillis!=0L)
                    drawPauseOverlay(gl10);

                final float sSize = _starSize;
                final float xTime=middleRightXo - _margin* 0.8f;
                final float yTime=yBottom+ _innerHeight / 2.2f;
                // Only the running state recomputes elapsed time here; in all other states the
                // value frozen by setGameState or setGameLevel is drawn.
                if(getGameState() == GameState.IN_PROGRESS) {
                synchronized (stateLock) {
                    _elapsedMillis = System.currentTimeMillis() - _startTime + _progressTimeOffset;
                }
            }
                    StarRating starGrade;
                float starAlpha1 = 1f;
                float starAlpha2 = 1f;
                float ratio = 1f;
                long stayMillis = 0L;
                // IN_PROGRESS and PAUSE (and any other state not excluded) get blinking and
                // fading. END, PAUSING and NOT_YET_STARTED take the static branch below.
                if(getGameState() != GameState.END&&getGameState() != GameState.PAUSING&&getGameState() != GameState.NOT_YET_STARTED ) {
                    // Each limit is getSeed() times the rating's ratio, checked STAR_3 first.
                    // stayMillis holds the limit currently in reach and is shown as the target
                    // countdown.
                    if (_elapsedMillis <= _gameLevel.getSeed() * StarRating.STAR_3.getRatio()) {
                        starGrade = StarRating.STAR_3;
                        stayMillis = (long) (_gameLevel.getSeed() * StarRating.STAR_3.getRatio());
                        // the target time blinks during its last five seconds
                        if (_gameLevel.getSeed()  * StarRating.STAR_3.getRatio() - 5000L<= _elapsedMillis) {
                            // Blink example: elapsed 12345 gives 123 % 10 = 3, so ratio = 0.3;
                            // ratio steps from 0 to 0.9 each second.
                            ratio = (_elapsedMillis / 100) % 10 * 0.1f;
                        }
                    } else if (_elapsedMillis <= _gameLevel.getSeed()  * StarRating.STAR_2.getRatio()) {
                        stayMillis = (long) (_gameLevel.getSeed()  * StarRating.STAR_2.getRatio());
                        if (_gameLevel.getSeed() * StarRating.STAR_2.getRatio() - 5000L <= _elapsedMillis) {
                            ratio = (_elapsedMillis / 100) % 10 * 0.1f;
                        }
                        // a lost star keeps fading for one second
                        if (_elapsedMillis <= _gameLevel.getSeed()  * StarRating.STAR_3.getRatio() + 1000) {
                            starGrade = StarRating.STAR_3;
                            // Just past the STAR_3 limit the third star stays drawn for one more
                            // second, its alpha stepping down with the tenths digit; for example,
                            // elapsed 30450 gives alpha 1 - 0.4 = 0.6.
                            starAlpha1 = 1 - (_elapsedMillis / 100) % 10 * 0.1f;
                        } else {
                            starGrade = StarRating.STAR_2;
                        }
                    } else {
                        // Past the STAR_2 limit, stayMillis stays 0 and the second star fades for
                        // a second before the grade drops to STAR_1.
                        if (_elapsedMillis <= _gameLevel.getSeed()  * StarRating.STAR_2.getRatio() + 1000) {
                            starGrade = StarRating.STAR_2;
                            starAlpha2 = 1 - (_elapsedMillis / 100) % 10 * 0.1f;
                        } else {
                            starGrade = StarRating.STAR_1;
                        }
                    }
                }else{
                // Static grading has no blink or fade; stayMillis is 0 once both limits are
                // passed.
                if (_elapsedMillis <= _gameLevel.getSeed()  * StarRating.STAR_3.getRatio()) {
                    starGrade = StarRating.STAR_3;
                    stayMillis = (long) (_gameLevel.getSeed()  * starGrade.getRatio());
                } else if (_elapsedMillis <= _gameLevel.getSeed() * StarRating.STAR_2.getRatio()) {
                    starGrade = StarRating.STAR_2;
                    stayMillis = (long) (_gameLevel.getSeed()  * starGrade.getRatio());
                } else{
                    starGrade = StarRating.STAR_1;
                }
            }
                // The stars form a triangle right of the split: one top star and two lower stars
                // offset by 0.4 star size.
                final float starsX = middleLeftXo + _margin * 0.5f+sSize;
                float tint=GameConfig.Companion.getInstance().getTextBrightness();

                // The top star is drawn only for three stars and the lower-right star for two or
                // more; the lower-left star is always drawn.
                if (starGrade.getStars() >= StarRating.STAR_3.getStars()) {
                    drawing.drawTexture(gl10, starsX, yTime + sSize * 0.36f, sSize, sSize, tintColor, Textures.companion.getCommon().getStarIcon(), tint,tint,tint,starAlpha1);
                }
                if (starGrade.getStars() >= StarRating.STAR_2.getStars()){
                    drawing.drawTexture(gl10, starsX + sSize * 0.4f, yTime - sSize * 0.4f, sSize, sSize, tintColor, Textures.companion.getCommon().getStarIcon(), tint,tint,tint,starAlpha2);
                }
                drawing.drawTexture(gl10, starsX - sSize * 0.4f, yTime - sSize * 0.4f, sSize, sSize, tintColor, Textures.companion.getCommon().getStarIcon(), tint,tint,tint,1.0f);
                // With hints on, the mode label sits centred in the panel in place of both time
                // readouts.
                if(_showHint){
                    _modeLabel.draw(gl10,(_frameLeft + _frameRight) / 2, yTime,
                            0f, Anchor.CENTER,  tint,tint,tint,1f);
                }else{
                    // Elapsed time is drawn right-aligned at xTime, just left of the split.
                    drawing.drawNumericSeconds(gl10,
                            xTime , yTime , _bigStarSize
                            , _bigStarSize , _numericType.getNumberFont(),_elapsedMillis,-0.38f,false, GlTextRenderer.NumericAlign.RIGHT,tint,tint,tint,1.0f);

                    float tipXo=titleRight - _margin * 0.8f;
                    final float tipY=yTime-(_bigStarSize-_tipHeight)/3;
                    // Past the STAR_2 limit the time-over text replaces the countdown. Otherwise
                    // the countdown's green and blue are scaled by ratio, so while blinking it
                    // dims toward red.
                    if (_elapsedMillis > _gameLevel.getSeed() *  StarRating.STAR_2.getRatio()) {
                        _timeoutText.draw(gl10, tipXo, tipY, 0f, Anchor.END,  tint,tint,tint,1f);
                    } else {

                        drawing.drawNumericSeconds(gl10,
                                tipXo , tipY , _tipHeight
                                , _tipHeight , _numericType.getNumberFont(),stayMillis,-0.38f,false,GlTextRenderer.NumericAlign.RIGHT,tint,ratio*tint,ratio*tint,1.0f);

                    }
                }
        }
                // Restores the blend state enabled at the top of the method.
                gl10.glDisable(GL10.GL_BLEND);
    }

    /** Whether the mode label is shown instead of the timer. */
    public boolean isShowHints() { return _showHint; }


    private final TextLabel2 _modeLabel;
    public @NonNull
    AreaButton getGameButton() {
        return _gameButton;
    }
    // Animated vertical bounds; settle at _frameBottom and _innerFrameTop
    private float _currentFrameBottom;
    /**
     * Fields start at 0 and take values in updateTransition; drawing and containsPoint read these
     * instead of the resting bounds.
     */
    private float _currentInnerFrameTop;
    private FrameState frameState;
    private float _tintColorR ,_tintColorG,_tintColorB;
    /**
     * The counter runs from 0 to _frameTotal inclusive, so a slide lasts _frameTotal + 1 frames
     * with ratio going from 0 to 1.
     */
    private int _frameCounter, _frameTotal;
    private FrameIoEndListener _onGamePartsFrameIoEndListener;
    /**
     * Written under stateLock by setGameState and by drawContents while running.
     */
    private long _elapsedMillis;
    /** Animate the panel slide (frame-in / frame-out) each frame. */
    @Override
    public synchronized void updateTransition() {
        // On the frame after ratio reaches 1, the end listener is notified. FRAME_OUT then hides
        // the panel and returns; FRAME_IN falls through as NONE and snaps to the resting bounds.
        if (frameState == FrameState.NONE) return;
        float frameRatio;
        if (_frameCounter <= _frameTotal) {
            frameRatio = (float) _frameCounter / _frameTotal;
            _frameCounter++;
        } else {
            _onGamePartsFrameIoEndListener.onFrameIoEnd(this, frameState);
            if(frameState == FrameState.FRAME_OUT){
                setVisible(false);
                return;
            }
            frameState = FrameState.NONE;
            frameRatio = 0;
        }
        switch (frameState) {
            case FRAME_IN -> {
                frameRatio = Easing.OUT_QUAD.ease(frameRatio);
                // Example with _frameBottom 200 and _innerFrameTop 100: at ratio 0 the band spans
                // 200..300, and at ratio 1 it settles at 100..200.
                _currentInnerFrameTop = (_frameBottom - _innerFrameTop) * (1 - frameRatio) + _innerFrameTop;
                _currentFrameBottom = _currentInnerFrameTop + (_frameBottom - _innerFrameTop);
            }
            case FRAME_OUT -> {
                frameRatio = Easing.IN_QUAD.ease(frameRatio);
                // The slide out is the mirror of the slide in: the band moves up by its own height
                // as the eased ratio goes to 1.
                _currentInnerFrameTop = (_frameBottom - _innerFrameTop) * frameRatio + _innerFrameTop;
                _currentFrameBottom = _currentInnerFrameTop + (_frameBottom - _innerFrameTop);
            }
            case NONE -> {
                _currentFrameBottom = _frameBottom;
                _currentInnerFrameTop = _innerFrameTop;
            }
        }
    }




    /**
     * Sets start to the last pause time and clears offset and elapsed. A later resume from PAUSE
     * then shifts _startTime up to the resume moment, so the clock counts from zero.
     */
    public void resetTimer() {
        this._startTime = this._pauseTime;
        this._progressTimeOffset = 0;
        _elapsedMillis = 0;
    }
    @Override
    protected boolean containsPoint(float x, float y) {
        // Bounds are strict; vertically the panel spans from the animated inner top up to
        // _frameTop, so the hit area follows the slide.
        return _frameLeft < x && x < _frameRight && _currentInnerFrameTop < y && y < _frameTop;
    }





    /**
     * Alpha is ignored; each channel is scaled to 0..1, so for example 0x80 becomes about 0.502.
     */
    public void setTintColor(int color) {
        this._tintColorR = Color.red(color) / 255.0f;
        this._tintColorG = Color.green(color) / 255.0f;
        this._tintColorB = Color.blue(color) / 255.0f;
    }

    public void setGameLevel(SudokuCell _gameLevel) {
        this._gameLevel = _gameLevel;
        // The level's saved elapsed time becomes the offset, so the clock continues from it rather
        // than from zero.
        _elapsedMillis = _progressTimeOffset = _gameLevel.getElapsedTime();
        if (_levelLabel != null) {
            // Tutorial names get a localized prefix; the combined text is refitted to 90% of the
            // width and 45% of the band height.
            String levelName=_gameLevel.getGameKind() == GameKind.TUTORIAL ? getContext().getString(StringRes.tutorial)+" : " : "";
            levelName+=_gameLevel.getGameKind().getName(getContext()
                    ,Locale.getDefault(), _gameLevel);
            final float size = GlTextRenderer.drawer.fitTextSizeForBox(levelName, _typeface,
            (_frameRight - _frameLeft) * 0.9f,(_frameBottom-_innerFrameTop) * 0.45f);
            _levelLabel.setText(levelName);
            _levelLabel.setTextSize(size);
            _levelLabel.refresh();
        }
        _tutorialButton.setEnabled(_gameLevel.getGameKind()==GameKind.TUTORIAL);
        _gameButton.setEnabled(_gameLevel.getGameKind()==GameKind.GAME);

    }

    /**
     * Each transition records time in milliseconds from the caller's clock, and drawContents
     * compares that value with System.currentTimeMillis.
     */
    public void setGameState(@NonNull GameState gameState, long timeMillis) {
        synchronized (stateLock) {
            switch (gameState){
                // NOT_YET_STARTED records the moment that a later IN_PROGRESS measures from, and
                // restarts the pulse.
                case NOT_YET_STARTED -> {
                    _playIconMorphCounter = 0;
                    _pauseTime = timeMillis;
                }
                case IN_PROGRESS -> {
                    // timeInject is the time since the last pause or not-started mark. Example:
                    // paused at 10000 and resumed at 13000 gives 3000, which is added to
                    // _startTime so the pause is not counted.
                    long timeInject=timeMillis-_pauseTime;

                    // Coming from any other state, _startTime is left as it is.
                    if(this._gameState==GameState.NOT_YET_STARTED){_startTime=timeMillis;}
                    else if(this._gameState==GameState.PAUSE){
                        _startTime+=timeInject;
                    }
                    _onGameStateChangeListener.onResume(timeInject);
                    _elapsedMillis = timeMillis - _startTime + _progressTimeOffset;

                    // The resume sound plays only when leaving PAUSE.
                    if (this._gameState==GameState.PAUSE){SoundEffect.PI01.play();}
                }
                case PAUSE -> {
                    // A repeated PAUSE returns before anything changes, so the callback and sound
                    // do not fire twice.
                    if (this._gameState==GameState.PAUSE){return;}
                    _pauseTime = timeMillis;
                    _elapsedMillis = timeMillis - _startTime + _progressTimeOffset;
                    _onGameStateChangeListener.onPause();


                    SoundEffect.PICO01.play();
                    _playIconMorphCounter = 0;
                }
                // END freezes the final elapsed time for the static rating path.
                case END -> {
                    _elapsedMillis = timeMillis - _startTime + _progressTimeOffset;
                }
            }
            // PAUSING and any state not handled above are only stored.
            this._gameState = gameState;
        }
    }

    public void setOnGameStateChangeListener(@NonNull GameLifecycle onGameStateChangeListener) {
        this._onGameStateChangeListener = onGameStateChangeListener;
    }

    public void setOnGamePartsFrameIoEndListener(@NonNull FrameIoEndListener onGamePartsFrameIoEndListener) {
        this._onGamePartsFrameIoEndListener = onGamePartsFrameIoEndListener;
    }

    /**
     * Persists the choice under the same key the constructor reads.
     */
    public void setShowHints(boolean show) {
        this._showHint = show;
        final SettingStore prefs = SettingStore.Companion.getInstance(getContext());
        prefs.putBoolean("PrK1_B", show);
    }
    public void toggleShowHints() {
        setShowHints(!_showHint);
    }

    @Override
    public void release() {
        // Calls refresh on each text label; the level label only when it was created.
        _timeoutText.refresh();
        if (_levelLabel != null) _levelLabel.refresh();
        _tutorialHint.refresh();
        _modeLabel.refresh();
    }

    public synchronized void startFrameIn() {
        // The slide length is taken from RandomSource each time a slide starts.
        _frameTotal = RandomSource.Companion.getInstance().getTransitionFrames();
        _frameCounter = 0;
        frameState = FrameState.FRAME_IN;
        setVisible(true);
    }

    /**
     * The panel stays visible until updateTransition hides it at the end of the slide.
     */
    public synchronized void startFrameOut() {
        _frameTotal = RandomSource.Companion.getInstance().getTransitionFrames();
        _frameCounter = 0;
        frameState = FrameState.FRAME_OUT;
    }

    public @NonNull SudokuCell getGameLevel() {
        return _gameLevel;
    }

    /**
     * Read under the same lock as setGameState so drawing sees a consistent state.
     */
    public @NonNull GameState getGameState() {
        synchronized (stateLock) {

            return _gameState;
        }
    }

    public @NonNull IconSprite getLeftIcon() {
        return _iconLeft;
    }




    public static final class Companion {
        private Companion() {
        }
    }
}
