/*
 * Asks the user to confirm a sync direction before it runs, with a check box for whether to ask
 * again. show() stores the direction and cloud data and picks the message by direction. draw()
 * shows a cloud or download icon, the message, the check box with its option text, and two
 * labelled buttons. confirm() hides the frame, calls the listener or shows an error toast, and
 * then saves askAgain. The flag is loaded from SettingStore at construction with a default of
 * true, and CloudSyncChoiceDialog reads it through isAskAgain() to decide whether to show this
 * dialog at all.
 */
package app.clear;

import android.content.Context;
import android.graphics.Typeface;

import com.talderix.MyFatalException;
import com.talderix.easysudoku.core.AlphaTestBase;
import com.talderix.easysudoku.core.SettingStore;
import com.talderix.firebase.CrashReporter;

import animation.FrameDirection;
import app.atlas.Textures;
import zenvadex.CloudData;
import cloud.SyncListener;
import zenvadex.SyncDirection;
import language.Language;
import res.StringRes;
import text.Anchor;
import text.TextLabel2;
import text.TextAlign;
import text.TextLabel;
import text.VerticalAlign;
import app.texture.TextureRegion;
import widget.Button2;

import javax.microedition.khronos.opengles.GL10;

public final class SyncConfirmDialog extends NinePatchFrame {
  private final TextLabel messageText;
  private final TextLabel optionText;
  private final TextLabel2 yesLabel;
  private final TextLabel2 noLabel;
  private final Button2 yesButton;
  private final Button2 noButton;
  private final Button2 dismissButton;
  private SyncDirection syncMethod;
  /**
   * Held in memory and saved only by confirm() and enableDialog(). After toggling then dismiss(),
   * the new value is used for the rest of the session but not stored.
   */
  private boolean askAgain;
  private SyncListener syncCloudUserListener;
  private CloudData cloudGameDataContainer;

  public SyncConfirmDialog(Context ctx, Typeface globalTypeface, float globalFontSize, Language lang, int windowWidth, int windowHeight) {
    super(ctx, windowWidth, windowHeight, 1280f, 1920f, 0.93f, Textures.Companion.getCommon());

    float scalefontSize = globalFontSize * 0.65f;
    messageText = createTextLabel("", scalefontSize, globalTypeface, lang.getFontSet(), TextAlign.LEFT, 980f, 1.1f);
    optionText = createTextLabel(getString(StringRes.confirmOption), scalefontSize, globalTypeface, lang.getFontSet(), TextAlign.LEFT, 800f, 0.9f);
    yesLabel = createPlainString(getString(StringRes.yes), globalFontSize, globalTypeface);
    noLabel = createPlainString(getString(StringRes.close), globalFontSize, globalTypeface);
    // Defaults to true when no value has been stored yet, so the first sync always asks.
    askAgain = SettingStore.Companion.getInstance(ctx).getBoolean("PrKF", true);
    // From top to bottom at y 660, 460 and 240. yesButton carries the check box and option text,
    // the yes label is drawn on noButton, and the close label is drawn on dismissButton.
    yesButton = new Button2(640f, 660f, 1040f, 200f, new TextureRegion[0]);
    noButton = new Button2(640f, 460f, 1040f, 200f, new TextureRegion[0]);
    dismissButton = new Button2(640f, 240f, 1040f, 200f, new TextureRegion[0]);

    addChild(yesButton);
    addChild(noButton);
    addChild(dismissButton);
  }

  public final Button2 getDismissButton() {
    return dismissButton;
  }

  /**
   * Stores the flag at once. toggleAskAgain, by contrast, changes it only in memory until
   * confirm() saves it.
   */
  public final void enableDialog() {
    askAgain = true;
    SettingStore.Companion.getInstance(getContext()).putBoolean("PrKF", true);
  }

  public final void setSyncCloudUserListener(SyncListener onSyncCloudUserListener) {
    syncCloudUserListener = onSyncCloudUserListener;
  }

  @Override
  protected void draw(GL10 gl10) {
    super.draw(gl10);

    gl10.glEnable(GL10.GL_BLEND);
    gl10.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

    float inAlpha = 1f;
    float alpha = 1f;
    TextureRegion checkIcon;
    checkIcon = Textures.Companion.getCommon().getCloudIcon();
    float iconX = 640f;
    float iconY = 1700f;
    float iconW = 400f;
    float iconH = 400f;
    float vertexColorR = 1f;
    float vertexColorG = 1f;
    float vertexColorB = 1f;
    float vertexColorA = 1f;

    // Only CLOUD_TO_LOCAL switches to the download icon. LOCAL_TO_CLOUD and null keep the cloud
    // icon.
    if (syncMethod == SyncDirection.CLOUD_TO_LOCAL) {
      checkIcon = Textures.Companion.getCommon().getCloudDownloadIcon();
    }

    drawTextureCentered(gl10, iconX, iconY, iconW, iconH, Textures.Companion.getCommon().getTextureId(), checkIcon, vertexColorR, vertexColorG, vertexColorB, vertexColorA);
    Anchor anchor = Anchor.CENTER;
    drawText(gl10, messageText, 640f, 1460f, anchor, VerticalAlign.TOP, 0f, inAlpha, alpha, alpha, alpha);
    // yesButton gets no drawButton call, so only the check icon and option text appear there. The
    // icon mirrors askAgain live as it is toggled.
    drawTextureOnButton(gl10, yesButton, -420f, 0f, 120.00001f, 120.00001f, Textures.Companion.getCommon().getTextureId(), askAgain ? Textures.Companion.getCommon().getCheckedIcon() : Textures.Companion.getCommon().getUncheckedIcon(), inAlpha, alpha, alpha, alpha);
    drawAlbStringOnButton(gl10, optionText, yesButton, -320f, 0f, Anchor.START, VerticalAlign.CENTER, 0f, inAlpha, alpha, alpha, alpha);
    drawButton(gl10, noButton);
    drawButtonLabel(gl10, yesLabel, noButton, anchor, 0f, inAlpha, alpha, alpha, alpha);
    drawButton(gl10, dismissButton);
    drawButtonLabel(gl10, noLabel, dismissButton, anchor, 0f, inAlpha, alpha, alpha, alpha);

    gl10.glDisable(GL10.GL_BLEND);
  }

  public final void show(SyncDirection syncCloudMethod, CloudData cloudGameDataContainer) {
    syncMethod = syncCloudMethod;
    this.cloudGameDataContainer = cloudGameDataContainer;
    // Cleared first so an unexpected direction shows an empty message, not text from an earlier
    // showing.
    messageText.setText("");
    SyncDirection method = syncMethod;
    // Null and any direction other than the two sync directions are logged. The dialog still
    // opens, with an empty message.
    if (method == null) {
      CrashReporter.Instance.logException(new MyFatalException("SyncConfirmDialog#show Sync cloud method:[" + syncMethod + "] Impossible!!"));
    } else {
      switch (method) {
        case CLOUD_TO_LOCAL:
          messageText.setText(getString(StringRes.confirmCloudToLocal));
          break;
        case LOCAL_TO_CLOUD:
          messageText.setText(getString(StringRes.confirmLocalToCloud));
          break;
        default:
          CrashReporter.Instance.logException(new MyFatalException("SyncConfirmDialog#show Sync cloud method:[" + syncMethod + "] Impossible!!"));
      }
    }

    messageText.refresh();
    resetState();
    super.showFrame(FrameDirection.BOTTOM);
  }

  /**
   * Only flips the in-memory flag. The checkbox updates on the next draw, but the setting is
   * stored only by confirm().
   */
  public final void toggleAskAgain() {
    askAgain = !askAgain;
  }

  @Override
  public void release() {
    messageText.refresh();
    optionText.refresh();
    yesLabel.refresh();
    noLabel.refresh();
  }

  public final void dismiss() {
    // Closes without saving askAgain and without calling the listener.
    super.hideFrame(FrameDirection.BOTTOM);
  }

  public final void confirm() {
    SyncDirection syncCloudMethod = syncMethod;
    CloudData cloudGameData = cloudGameDataContainer;

    // Both values were read before hiding, and the frame closes whether or not the sync can
    // proceed.
    super.hideFrame(FrameDirection.BOTTOM);

    if (syncCloudMethod == null || cloudGameData == null) {
      AlphaTestBase.Companion.showToast(getContext(), StringRes.syncError);
    } else {
      SyncListener onSyncCloudUserListener = syncCloudUserListener;

      // Example: the user unticks the box and confirms LOCAL_TO_CLOUD. The listener gets
      // LOCAL_TO_CLOUD, false is stored, and the next confirmSync in the choice dialog goes
      // straight to the listener.
      onSyncCloudUserListener.onSync(syncCloudMethod, cloudGameData);
    }

    // Saved on the error path too, so the check-box choice persists even when no sync runs.
    SettingStore.Companion.getInstance(getContext()).putBoolean("PrKF", askAgain);
  }

  public final Button2 getYesButton() {
    return yesButton;
  }

  public final boolean isAskAgain() {
    return askAgain;
  }

  public final Button2 getNoButton() {
    return noButton;
  }
}
