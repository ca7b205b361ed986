/*
 * Shows a full-screen Google Play Games panel with a title, a status line, two checkbox rows and
 * sign-in, sign-out and store buttons. The checkbox rows flip the auto sign-in and auto-sync
 * settings of the attached GameServices. As a GameServicesListener, its callbacks go to
 * applySignInState or updateStatus, which rewrite the status text, the store caption and the row
 * layout. beginSignInAndCheck sets inputLocked; until the next sign-in callback clears it, draw
 * shows a spinner in place of the account buttons and touch and back input is not forwarded.
 * setGameServices must be called before drawing, toggling or signing in.
 */
package app.clear;

import kotlin.ranges.RangesKt;

import kotlin.text.StringsKt;

import android.content.Context;
import android.graphics.Typeface;

import animation.FrameDirection;

import app.atlas.Textures;
import widget.Button2;
import widget.SizeMode;
import zenvadex.GameServices;
import zenvadex.GameServicesListener;
import language.Language;
import app.random.RandomSource;
import res.StringRes;
import app.scroll.AbstractDialogParts;
import app.sudoku.util.BillingMessages;
import text.AbstractTextItem;
import text.Anchor;
import text.TextAlign;
import text.TextLabel;
import text.TextLabel2;
import text.VerticalAlign;
import app.texture.TextureRegion;

import com.talderix.easysudoku.core.SettingStore;

import javax.microedition.khronos.opengles.GL10;

public final class GamesSignInScreen extends NinePatchFrame implements GameServicesListener {
    private final Button2 backButton;
    private final Button2 leaderboardsButton;
    private final Button2 achievementsButton;
    private final Button2 signInButton;
    private final Button2 signOutButton;
    private final Button2 playStoreButton;
    private final TextLabel2 titleText;
    private final TextLabel statusText;
    private final TextLabel leaderboardsLabel;
    private final TextLabel achievementsLabel;
    private final TextLabel2 signInLabel;
    private final TextLabel2 signOutLabel;
    private final TextLabel2 playStoreLabel;
    /**
     * Last state applied by applySignInState; beginSignInAndCheck returns it, and it picks the
     * store caption and the row positions.
     */
    private boolean signedIn;
    private GameServices gameServices;
    /**
     * Set only by onPlayerNameLoaded; while it is null or blank, the status line shows no player
     * name.
     */
    private String signedInName;
    /**
     * Set by beginSignInAndCheck and cleared only in applySignInState; while true, draw shows the
     * spinner and back and touch events are not passed on.
     */
    private boolean inputLocked;
    /**
     * Spinner frame counter: it grows by one for each frame drawn while locked, and
     * showSignInScreen resets it to 0.
     */
    private int animationTick;

    public GamesSignInScreen(Context context,
                             Typeface typeface,
                             float buttonTextSize,
                             Language lang,
                             int screenWidth,
                             int screenHeight) {
        // Every coordinate below is in the 1280 by 1920 space passed here, so x = 640 is the
        // horizontal centre used by the title, the rows and the buttons.
        super(context, screenWidth, screenHeight,
                1280.0f, 1920.0f, 0.93f,
                Textures.Companion.getCommon());

        Textures.Companion textures = Textures.Companion;

        this.titleText = createTextLabel2(
                getString(StringRes.games_title),
                1.0f * buttonTextSize,
                typeface);
        this.statusText = createTextLabel(
                getString(StringRes.games_signed_out_message),
                0.65f * buttonTextSize,
                typeface,
                lang.getFontSet(),
                TextAlign.LEFT,
                1000.0f,
                1.2f);
        this.leaderboardsLabel = createTextLabel(
                getString(StringRes.games_leaderboards_option),
                0.65f * buttonTextSize,
                typeface,
                lang.getFontSet(),
                TextAlign.LEFT,
                780.0f,
                0.9f);
        this.achievementsLabel = createTextLabel(
                getString(StringRes.games_achievements_option),
                0.65f * buttonTextSize,
                typeface,
                lang.getFontSet(),
                TextAlign.LEFT,
                780.0f,
                0.9f);

        Typeface textTypeface;
        Typeface medTypeface = SettingStore.Companion.loadTypeface(context, "Roboto-Medium.ttf");
        // Japanese button captions keep the caller's typeface; every other language uses
        // Roboto-Medium. The store caption always uses Roboto-Medium.
        if (lang == Language.ja) {
            textTypeface = typeface;
        } else {
            textTypeface = medTypeface;
        }

        String signInStr  = getString(StringRes.games_sign_in);
        String signOutStr = getString(StringRes.games_sign_out);
        // The signed-in label is read here only to size the captions; the store label itself
        // starts empty.
        String playStorePlaceholder = getString(StringRes.games_signed_in_label);

        // All button labels share one text size that fits every caption
        AbstractDialogParts.Sizing sizing = AbstractDialogParts.sizer;
        // Each coerceAtMost keeps the smaller value, so largestWidth ends as the minimum of the
        // three caption sizes and buttonTextSize. For example, 90, 110, 100 and 96 give 90.
        float largestWidth = sizing.textWidthSpaced(signInStr, textTypeface, 540.0f, 120.00001f);
        largestWidth = RangesKt.coerceAtMost(largestWidth, sizing.textWidthSpaced("Google Play", medTypeface, 540.0f, 120.00001f));
        largestWidth = RangesKt.coerceAtMost(largestWidth, sizing.textWidthSpaced(playStorePlaceholder, medTypeface, 540.0f, 120.00001f));
        largestWidth = RangesKt.coerceAtMost(largestWidth, buttonTextSize);
        // The sign-out caption is sized on its own but capped by the shared value, so it is never
        // larger than the others.
        float signOutWidth = sizing.textWidthSpaced(signOutStr, textTypeface, 540.0f, 120.00001f);
        signOutWidth = RangesKt.coerceAtMost(signOutWidth, largestWidth);
        this.signInLabel = createTextLabel2(signInStr, largestWidth, textTypeface);
        this.signOutLabel = createTextLabel2(signOutStr, signOutWidth, textTypeface);
        // Empty until applySignInState sets it to "Google Play" or to the signed-in label.
        this.playStoreLabel = createTextLabel2("", largestWidth, medTypeface);

        this.backButton =
                new Button2(1140.0f, 1780.0f, SizeMode.HEIGHT, 200.0f,
                        new TextureRegion[]{textures.getCommon().getCloseIcon()});
        // These row heights only hold until applySignInState runs. It then moves the leaderboards
        // and achievements rows to 1100 and 900 when signed in, or to 640 and 440 when signed out.
        this.leaderboardsButton =
                new Button2(640.0f, 860.0f, 1040.0f, 200.0f, new TextureRegion[0]);
        this.achievementsButton =
                new Button2(640.0f, 660.0f, 1040.0f, 200.0f, new TextureRegion[0]);
        this.signInButton =
                new Button2(640.0f, 680.0f, 1040.0f, 200.0f, new TextureRegion[0]);
        this.signOutButton =
                new Button2(640.0f, 440.0f, 1040.0f, 200.0f, new TextureRegion[0]);
        this.playStoreButton =
                new Button2(640.0f, 200.0f, 1040.0f, 200.0f, new TextureRegion[0]);

        this.backButton.setScale(0.8f);
        addChild(this.backButton);
        addChild(this.leaderboardsButton);
        addChild(this.achievementsButton);
        addChild(this.signInButton);
        addChild(this.signOutButton);
        addChild(this.playStoreButton);
    }

    public final Button2 getBackButton() {
        return this.backButton;
    }

    public final Button2 getLeaderboardsButton() {
        return this.leaderboardsButton;
    }

    public final Button2 getAchievementsButton() {
        return this.achievementsButton;
    }

    public final Button2 getSignInButton() {
        return this.signInButton;
    }

    public final Button2 getSignOutButton() {
        return this.signOutButton;
    }

    public final Button2 getPlayStoreButton() {
        return this.playStoreButton;
    }

    @Override
    public void release() {
        // Calls refresh on each of the seven text labels this screen owns; the buttons are not
        // touched.
        this.titleText.refresh();
        this.statusText.refresh();
        this.leaderboardsLabel.refresh();
        this.achievementsLabel.refresh();
        this.signInLabel.refresh();
        this.signOutLabel.refresh();
        this.playStoreLabel.refresh();
    }

    /**
     * Picks the status text from the flag and signedInName, then refreshes the label so the new
     * text is used.
     */
    private final void updateStatus(boolean z) {
        AbstractTextItem abstractTextItem = this.statusText;
        String string;
        if (z) {
            String str = this.signedInName;
            // The player name is prefixed only when signedInName is non-null and passes the isBlank
            // check. Otherwise only the generic signed-in text shows.
            if (str == null || StringsKt.isBlank(str)) {
                string = getString(StringRes.games_signed_in_message);
            } else {
                // With a name, the text is the formatted name, then the billing separator, then
                // the generic signed-in message.
                string = getFormattedString(StringRes.games_player_name_format, this.signedInName)
                        + BillingMessages.Companion.getSeparator()
                        + getString(StringRes.games_signed_in_message);
            }
        } else {
            string = getString(StringRes.games_signed_out_message);
        }
        abstractTextItem.setText(string);
        this.statusText.refresh();
    }

    /**
     * Synchronized together with beginSignInAndCheck, so signedIn and inputLocked change under the
     * same lock. This is the only place that clears inputLocked, and it ends by requesting a
     * redraw.
     */
    private final synchronized void applySignInState(boolean connected) {
        this.signedIn = connected;
        updateStatus(connected);
        this.playStoreLabel.setText(this.signedIn ? getString(StringRes.games_signed_in_label) : "Google Play");
        this.playStoreLabel.refresh();
        // Signed out, the achievements row takes y = 440, the sign-out button's y, while that
        // button is set invisible.
        this.leaderboardsButton.setCenterY(this.signedIn ? 1100.0f : 640.0f);
        this.achievementsButton.setCenterY(this.signedIn ? 900.0f : 440.0f);
        this.signInButton.setVisible(this.signedIn);
        this.signOutButton.setVisible(this.signedIn);
        this.inputLocked = false;
        requestRedraw();
    }

    /**
     * Flips the GameServices auto sign-in setting. The leaderboards-row checkbox in draw reads
     * that setting, so it changes on the next frame.
     */
    public final void toggleLeaderboards() {
        this.gameServices.updateAutoSignIn(!this.gameServices.getAutoSignIn());
    }

    /**
     * Flips the GameServices auto-sync setting, which the achievements-row checkbox shows on the
     * next frame.
     */
    public final void toggleAchievements() {
        this.gameServices.updateAutoSync(!this.gameServices.getAutoSync());
    }

    @Override
    protected void draw(GL10 gl) {
        super.draw(gl);

        gl.glEnable(GL10.GL_BLEND);
        // Premultiplied-alpha blending (source weight one) for everything drawn over the frame;
        // the end of draw turns blending off again.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        Textures.Companion textures = Textures.Companion;
        int textureId = textures.getCommon().getTextureId();
        float r = 1.0f;
        float g = 1.0f;
        float b = 1.0f;

        drawTextureCenteredFlipped(gl, 140.0f, 1780.0f, 120.00001f, 120.00001f,
                textureId, textures.getCommon().getGameServicesIcon(), r, g, b, 1.0f);

        drawString(gl, this.titleText, 640.0f, 1780.0f, Anchor.CENTER,
                0.0f, r, g, b, 1.0f);
        drawButtonTextures(gl, this.backButton, 1.0f, 0.2f, 0.2f,
                textureId, 0, 0.7f);

        drawAlbStringPlain(gl, this.statusText, 640.0f, 1660.0f, Anchor.CENTER,
                VerticalAlign.TOP, 0.0f, r, g, b, 1.0f);

        // Checkbox icons are chosen from the live settings on every frame, so a toggle needs no
        // extra state update here.
        TextureRegion okTex = this.gameServices.getAutoSignIn()
                ? textures.getCommon().getCheckedIcon()
                : textures.getCommon().getUncheckedIcon();

        drawTextureOnButtonMirrored(gl, this.leaderboardsButton,
                -420.0f, 0.0f, 120.00001f, 120.00001f,
                textureId, okTex, r, g, b, 1.0f);
        drawAlbStringOnButton(gl, this.leaderboardsLabel, this.leaderboardsButton,
                -320.0f, 0.0f, Anchor.START, VerticalAlign.CENTER,
                0.0f, r, g, b, 1.0f);

        TextureRegion okTex2 = this.gameServices.getAutoSync()
                ? textures.getCommon().getCheckedIcon()
                : textures.getCommon().getUncheckedIcon();

        drawTextureOnButtonMirrored(gl, this.achievementsButton,
                -420.0f, 0.0f, 120.00001f, 120.00001f,
                textureId, okTex2, r, g, b, 1.0f);
        drawAlbStringOnButton(gl, this.achievementsLabel, this.achievementsButton,
                -320.0f, 0.0f, Anchor.START, VerticalAlign.CENTER,
                0.0f, r, g, b, 1.0f);

        // While a sign-in is pending, a spinning icon replaces the account buttons
        if (this.inputLocked) {
            // The tick advances once per frame while locked and drives the spinner's rotation
            // angle.
            this.animationTick++;
            float rotation = (this.animationTick * 8) / RandomSource.Companion.getInstance().nextFloat();
            // The 160 by 160 spinner sits at the store button's centre, in place of the three
            // account buttons.
            drawTexture(gl, this.playStoreButton.getCenterX(), this.playStoreButton.getCenterY(),
                    160.0f, 160.0f, -rotation,
                    textureId, textures.getCommon().getLoadingIcon(), r, g, b, 1.0f);
        } else {
            // Each account button gets its icon 300 units left of centre and its caption 90 units
            // right of centre.
            drawButton(gl, this.signInButton);
            drawTextureOnButtonMirrored(gl, this.signInButton, -300.0f, -5.0f, 180.0f, 180.0f,
                    textureId, textures.getCommon().getSignInIcon(), r, g, b, 1.0f);
            drawStringOnButtonMirrored(gl, this.signInLabel, this.signInButton, 90.0f, 0.0f,
                    Anchor.CENTER, 0.0f, r, g, b, 1.0f);

            drawButton(gl, this.signOutButton);
            drawTextureOnButtonMirrored(gl, this.signOutButton, -300.0f, -5.0f, 180.0f, 180.0f,
                    textureId, textures.getCommon().getSignOutIcon(), r, g, b, 1.0f);
            drawStringOnButtonMirrored(gl, this.signOutLabel, this.signOutButton, 90.0f, 0.0f,
                    Anchor.CENTER, 0.0f, r, g, b, 1.0f);

            drawButton(gl, this.playStoreButton);
            drawTextureOnButtonMirrored(gl, this.playStoreButton, -300.0f, 0.0f, 180.0f, 180.0f,
                    textureId, textures.getCommon().getPlayStoreIcon(), r, g, b, 1.0f);
            drawStringOnButtonMirrored(gl, this.playStoreLabel, this.playStoreButton, 90.0f, 0.0f,
                    Anchor.CENTER, 0.0f, r, g, b, 1.0f);
        }

        gl.glDisable(GL10.GL_BLEND);
    }

    public final void requestSignIn() {
        // Forwards to gameServices.signIn with argument 1. It does not lock input; only
        // beginSignInAndCheck does that.
        this.gameServices.signIn(1);
    }

    @Override
    public void onSignedIn() {
        applySignInState(true);
    }

    @Override
    public void onSignedOut() {
        applySignInState(false);
    }

    @Override
    public void onPlayerNameLoaded(String str) {
        // Updates only the name and the status line; signedIn, the row layout and the lock stay as
        // they are.
        this.signedInName = str;
        updateStatus(true);
    }

    public final synchronized boolean beginSignInAndCheck() {
        // Locks input and returns the current state in one synchronized step. The lock lasts until
        // onSignedIn or onSignedOut reaches applySignInState.
        this.inputLocked = true;
        return this.signedIn;
    }

    @Override
    public boolean onBackPressed() {
        // While locked, back is ignored but still reported as handled.
        if (!this.inputLocked) {
            handleButton(this.backButton);
        }
        return true;
    }

    @Override
    public boolean canScroll(float f, float f2) {
        // While locked, the event is not forwarded. The super result is discarded and true is
        // returned in every case; canPress, canDrag and canRelease below behave the same way.
        if (!this.inputLocked) {
            super.canScroll(f, f2);
        }
        return true;
    }

    @Override
    public boolean canPress(float f, float f2) {
        if (!this.inputLocked) {
            super.canPress(f, f2);
        }
        return true;
    }

    @Override
    public boolean canDrag(float f, float f2) {
        if (!this.inputLocked) {
            super.canDrag(f, f2);
        }
        return true;
    }

    @Override
    public boolean canRelease(float f, float f2) {
        if (!this.inputLocked) {
            super.canRelease(f, f2);
        }
        return true;
    }

    public final void showSignInScreen(boolean connected) {
        // Applies the state before sliding in from the bottom, so the panel appears already laid
        // out, and restarts the spinner count.
        applySignInState(connected);
        this.animationTick = 0;
        super.showFrame(FrameDirection.BOTTOM);
    }

    public final void hideToBottom() {
        // Slides out toward the same bottom edge that showSignInScreen enters from.
        super.hideFrame(FrameDirection.BOTTOM);
    }

    public final void setGameServices(GameServices gameServices) {
        // Must be set before draw, the toggles or requestSignIn run, since they dereference
        // gameServices without a check.
        this.gameServices = gameServices;
    }
}
