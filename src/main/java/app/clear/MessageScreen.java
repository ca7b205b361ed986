package app.clear;

import android.content.Context;
import android.graphics.Typeface;

import animation.FrameDirection;
import app.atlas.Textures;
import app.texture.TextureRegion;
import widget.Button2;
import widget.SizeMode;
import feedback.FeedbackView;
import kotlin.jvm.internal.DefaultConstructorMarker;
import language.Language;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import res.StringRes;
import text.Anchor;
import text.TextAlign;
import app.text.TextBlock;
import text.TextLabel2;
import text.VerticalAlign;

import javax.microedition.khronos.opengles.GL10;

/**
 * Message dialog controller. Shows various messages or critical notifications using a uniform dialog widget.
 *
 * <p>
 * The dialog is backed by nine-patch textures and displays a short text,
 * optionally accompanied by an icon. Depending on the message type, the dialog shows
 * exactly one action button (OK, "Send mail" or "Restart"); the others are hidden
 * automatically.
 * </p>
 *
 * <p>
 * The screen supports localized text formatting via {@link MessageContents} and exposes all
 * interactive elements as {@link Button2} instances for input handling.
 * </p>
 */
public final class MessageScreen extends NinePatchFrame {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private final TextBlock title;

    private float textY;

    private final TextLabel2 firstLabel;
    private final TextLabel2 secondLabel;
    private final TextLabel2 thirdLabel;

    private MessageContents contents;

    private final Button2 dialogPanel;
    private final Button2 okPanel;
    private final Button2 sendMailPanel;
    private final Button2 restartPanel;

    /**
     * Describes the set of possible dialog messages together with the resources
     * required for their rendering (icon and action buttons).
     *
     * <p>
     * Each entry defines a reusable message configuration that can optionally provide
     * an icon and a set of predefined actions (OK / SEND_MAIL / RESTART).
     * </p>
     *
     * <p>
     * The enum is also responsible for formatting the final message text using
     * Android string resources and runtime parameters passed at display time.
     * </p>
     */
    public enum MessageContents {
        /**
         * Messages with a send-mail or restart action use the larger 480 offset, which leaves room
         * for multi-line text.
         */
        ADS_ERROR(
                MessageAction.SEND_MAIL,
                null,
                480.0f
        ) {
            @Override
            public String buildMessage(Context context, String original) {
                return context.getString(StringRes.adsError)
                        + "\n" + context.getString(StringRes.tryLater)
                        + "\n" + original;
            }
        },
        ADS_SERVER_ERROR_TRY_LATER(
                MessageAction.SEND_MAIL,
                null,
                480.0f
        ) {
            @Override
            public String buildMessage(Context context, String original) {
                return context.getString(StringRes.serverError)
                        + "\n" + original;
            }
        },
        PURCHASE_FAILURE(
                MessageAction.SEND_MAIL,
                null,
                480.0f
        ) {
            @Override
            public String buildMessage(Context context, String original) {
                return context.getString(StringRes.purchaseFailure)
                        + "\n" + original;
            }
        },
        SERVER_ERROR_RESTART(
                MessageAction.RESTART,
                null,
                480.0f
        ) {
            @Override
            public String buildMessage(Context context, String original) {
                return context.getString(StringRes.serverErrorRestart)
                        + "\n" + original;
            }
        },
        /**
         * The star region is read when the enum class initializes, so the common textures must be
         * ready before MessageContents is first used.
         */
        LACK_OF_STAR(
                MessageAction.OK_CLOSE,
                Textures.companion.getCommon().getStarRegion(),
                400.0f
        ) {
            @Override
            public String buildMessage(Context context, String original) {
                // The payload is ignored. The text comes from the string resource alone.
                return context.getString(StringRes.lackOfStar);
            }
        },
        ITEM_NOT_AVAILABLE(
                MessageAction.OK_CLOSE,
                null,
                400.0f
        ) {
            @Override
            public String buildMessage(Context context, String original) {
                return context.getString(StringRes.itemNotAvailable);
            }
        },
        NUMLOCK_NOT_AVAILABLE(
                MessageAction.OK_CLOSE,
                null,
                400.0f
        ) {
            @Override
            public String buildMessage(Context context, String original) {
                return context.getString(StringRes.numlockNotAvailable);
            }
        },
        REACHED_LEVEL_END(
                MessageAction.OK_CLOSE,
                null,
                400.0f
        ) {
            @Override
            public String buildMessage(Context context, String original) {
                // The payload is passed as the format argument of the string resource.
                return context.getString(StringRes.reachedLevelEnd, original);
            }
        },
        NET_IS_NEEDED_FOR(
                MessageAction.OK_CLOSE,
                null,
                400.0f
        ) {
            @Override
            public String buildMessage(Context context, String original) {
                return context.getString(StringRes.netIsNeededFor, original);
            }
        },
        SERVER_ERROR(
                MessageAction.OK_CLOSE,
                null,
                400.0f
        ) {
            @Override
            public String buildMessage(Context context, String original) {
                return context.getString(StringRes.serverError)
                        + "\n" + original;
            }
        },
        /**
         * Unlike the other variants, the payload comes first and the resource text follows it.
         */
        ERROR_TRY_LATER(
                MessageAction.OK_CLOSE,
                null,
                480.0f
        ) {
            @Override
            public String buildMessage(Context context, String original) {
                return original
                        + "\n" + context.getString(StringRes.tryLater);
            }
        },
        /** A notice from the remote config: its own text as it came. */
        NOTICE(
                MessageAction.OK_CLOSE,
                null,
                480.0f
        ) {
            @Override
            public String buildMessage(Context context, String original) {
                return original;
            }
        },
        SIGN_IN_ERROR_TRY_LATER(
                MessageAction.OK_CLOSE,
                null,
                480.0f
        ) {
            @Override
            public String buildMessage(Context context, String original) {
                return context.getString(StringRes.signInError)
                        + "\n" + original;
            }
        };

        /**
         * Defines which action buttons should be visible for a given message.
         */
        public enum MessageAction {
            OK_CLOSE,
            SEND_MAIL,
            RESTART
        }

        @NotNull
        private final MessageAction action;

        @Nullable
        private final TextureRegion icon;

        private final float height;

        /**
         * Constructs a message configuration definition.
         *
         * @param action preferred action set for this message
         * @param icon optional icon region, or {@code null} if no icon should be displayed
         * @param height vertical offset of the text above and the action buttons below the dialog center
         */
        MessageContents(
                @NotNull MessageAction action,
                @Nullable TextureRegion icon,
                float height
        ) {
            this.action = action;
            this.icon = icon;
            this.height = height;
        }

        /**
         * Builds the final message text shown in the dialog.
         *
         * <p>
         * Implementations combine string resources with the provided runtime payload,
         * producing the final text.
         * </p>
         *
         * @param context Android context used to resolve string resources
         * @param original runtime payload inserted into the message
         * @return formatted message text
         */
        @NotNull
        public abstract String buildMessage(@NotNull Context context, @NotNull String original);

        /**
         * Returns the preferred action set for this message.
         */
        @NotNull
        public final MessageAction getAction() {
            return action;
        }

        /**
         * Returns the icon texture region, or {@code null} if no icon is used.
         */
        @Nullable
        public final TextureRegion getIcon() {
            return icon;
        }

        /**
         * Returns the vertical offset used to place the text and the action buttons around the dialog center.
         */
        public final float getHeight() {
            return height;
        }
    }

    public MessageScreen(final Context context, final Typeface typeface, final float textSize, final Language language, final int x, final int y) {
        super(context, x, y, 1280.0f, 1920.0f, 0.93f, 50.0f, 280.0f, Textures.companion.getCommon());
        // The wrap width of 1040 equals the width of the action panels.
        title = createTextBlock("", textSize * 0.8f, typeface, language.getFontSet(), TextAlign.LEFT, 1040.0f, 1.2f);
        firstLabel = createLabel(resolveString(StringRes.ok), textSize, typeface);
        secondLabel = createLabel(resolveString(StringRes.sendMail), textSize, typeface);
        thirdLabel = createLabel(resolveString(StringRes.restart), textSize, typeface);
        // A default is set so draw and onContactClicked have contents before the first showMessage
        // call.
        contents = MessageContents.SERVER_ERROR;
        dialogPanel = new Button2(1090.0f, 1500.0f, SizeMode.HEIGHT, 200.0f, Textures.companion.getCommon().getRegion());
        // The y of 0 is a placeholder. showMessage sets the real y of all three panels before
        // showing.
        okPanel = new Button2(640.0f, 0.0f, 1040.0f, 200.0f);
        sendMailPanel = new Button2(640.0f, 0.0f, 1040.0f, 200.0f);
        restartPanel = new Button2(640.0f, 0.0f, 1040.0f, 200.0f);
        dialogPanel.setScale(0.8f);
        setVisibilityHook(dialogPanel);
        setVisibilityHook(okPanel);
        setVisibilityHook(sendMailPanel);
        setVisibilityHook(restartPanel);
    }

    /**
     * Displays the message container and updates its contents.
     *
     * <p>
     * The dialog is configured according to the selected {@link MessageContents}:
     * the message text is assembled and styled, icon and text are vertically aligned,
     * and lower action panels are hidden or shown depending on the selected action set.
     * </p>
     *
     * @param contents predefined message definition describing icon and available actions
     * @param original critical data displayed as part of the message text
     *
     * @see MessageContents#buildMessage(Context, String)
     * @see #layout()
     * @see #positionText(float, float, float)
     */
    public final void showMessage(final @NotNull MessageContents contents, final @Nullable String original) {
        this.contents = contents;
        final float screenHeight = 1920.0f;
        // Exactly one of the three action panels ends up visible, because every message carries
        // exactly one of the three actions.
        okPanel.setVisible(contents.getAction() == MessageContents.MessageAction.OK_CLOSE);
        sendMailPanel.setVisible(this.contents.getAction() == MessageContents.MessageAction.SEND_MAIL);
        restartPanel.setVisible(this.contents.getAction() == MessageContents.MessageAction.RESTART);
        // Example: if the dialog panel reports y 1500 and height 200, center = (1920 - (1640 -
        // 1500 - 100)) / 2 = 940.
        final float center = (screenHeight - (1640.0f - dialogPanel.getY() - dialogPanel.getHeight() / 2.0f)) / 2.0f;
        // The text sits the message's height above the center. The buttons sit the same distance
        // below it.
        textY = center + this.contents.getHeight();
        // A null payload becomes an empty string, so buildMessage always receives a non-null
        // argument.
        String message = (original == null) ? "" : original;
        title.setText(this.contents.buildMessage(getContext(), message));
        // The title is updated right after its text changes, before measureHeight reads it further
        // down.
        title.refresh();
        // Example: with center 940 and height 400, text starts at 1340 and the buttons sit at 540.
        float top = center - this.contents.getHeight();
        // All three panels share one y. Only the visible one shows the difference.
        restartPanel.setY(top);
        sendMailPanel.setY(restartPanel.getY());
        okPanel.setY(sendMailPanel.getY());
        layout();
        // Button midline: top plus half the OK panel height, used because all panels share the
        // same size.
        positionText(textY, top + okPanel.getHeight() / 2.0f, measureAlbString(title));
        showFrame(FrameDirection.TOP);
    }

    public final void dismiss() {
        super.hideFrame(FrameDirection.TOP);
    }

    @Override
    protected void draw(@NotNull final GL10 gl) {
        super.draw(gl);
        // Blending is enabled only for this screen's own drawing and disabled again at the end of
        // draw.
        gl.glEnable(3042);
        // Source colour is added unscaled and the destination is scaled by one minus source alpha.
        gl.glBlendFunc(1, 771);
        drawButtonTextures(gl, dialogPanel, 1.0f, 0.2f, 0.2f, Textures.companion.getCommon().getTextureId(), 0, 0.7f);
        final TextureRegion contentIcon = contents.getIcon();
        if (contentIcon != null) {
            // The icon is drawn at a fixed spot and size, independent of the message's height
            // offset.
            drawTextureCentered(gl, 640.0f, 960.0f, 300.0f, 300.0f, Textures.companion.getCommon().getTextureId(), contentIcon, 1.0f, 1.0f, 1.0f, 1.0f);
        }
        // The text block hangs down from textY because of the top vertical alignment.
        drawTextBlock(gl, title, 640.0f, textY, Anchor.CENTER, VerticalAlign.TOP, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawButton(gl, okPanel);
        drawStringOnButton(gl, firstLabel, okPanel, Anchor.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawCyanButton(gl, sendMailPanel);
        drawStringOnButton(gl, secondLabel, sendMailPanel, Anchor.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawCyanButton(gl, restartPanel);
        drawStringOnButton(gl, thirdLabel, restartPanel, Anchor.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawTrackMirrored(gl, 1180.0f, 10.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        gl.glDisable(3042);
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed and routed to the dialog panel's handler.
        handleButton(dialogPanel);
        return true;
    }

    /**
     * Handles the user action for the "contact" button shown in certain dialog screens.
     * The method forwards a prepared feedback object to the provided callback.
     * The feedback contains a static type, a fixed value, and the current
     * contents of the title text block. If the callback is {@code null}, this
     * method performs no action.
     *
     * @param callback receiver of the generated feedback (may be {@code null})
     */
    public final void onContactClicked(@Nullable FeedbackView.FeedbackCallback callback) {
        if (callback != null) {
            String titleContent = title.getText();
            // Sends the fully built text currently shown, not the raw payload passed to
            // showMessage.
            callback.onSubmit(FeedbackView.FeedbackType.CONTACT, "B", titleContent);
        }
    }

    /**
     * The text may scroll between its top and the top edge of the buttons: a message taller than
     * that room gets the rest as its scroll track.
     */
    private void positionText(float textTop, float buttonMidline, float textHeight) {
        float textBottom = buttonMidline + okPanel.getHeight() / 2.0f;
        setScrollBounds(textTop, textBottom, textHeight);
    }

    @Override
    public void release() {
        title.refresh();
        firstLabel.refresh();
        secondLabel.refresh();
        thirdLabel.refresh();
    }
    @NotNull public final Button2 getDialogPanel() {
        return dialogPanel;
    }
    @NotNull public final Button2 getOkPanel() {
        return okPanel;
    }
    @NotNull public final Button2 getRestartPanel() {
        return restartPanel;
    }
    @NotNull public final Button2 getSendMailPanel() {
        return sendMailPanel;
    }
}
