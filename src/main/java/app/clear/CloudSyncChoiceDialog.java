/*
 * Shows a slide-up dialog with three exclusive sync choices (cloud to local, local to cloud, not
 * now) and a close button. show() clears any earlier choice, fills the two option labels with
 * caller-supplied descriptions and stores the cloud data. The select methods record a
 * SyncDirection, and draw() reads it every frame to tick exactly one check icon. confirmSync()
 * then either passes the choice to a SyncConfirmDialog or hides this dialog and hands the
 * direction and data straight to the SyncListener. The buttons are exposed through getters so the
 * owning code can map presses to the select, confirm and close methods.
 */
package app.clear;

import android.content.Context;
import android.graphics.Typeface;

import com.talderix.MyFatalException;
import com.talderix.easysudoku.core.AlphaTestBase;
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

public final class CloudSyncChoiceDialog extends NinePatchFrame {
  private final TextLabel headerText;
  private final TextLabel cloudToLocalText;
  private final TextLabel localToCloudText;
  private final TextLabel notNowText;
  private final TextLabel2 closeLabel;
  private final Button2 cloudToLocalButton;
  private final Button2 localToCloudButton;
  private final Button2 notNowButton;
  private final Button2 closeButton;
  /**
   * Null from show() until a select method runs. While it is null, confirmSync only shows a prompt
   * and draw() leaves every box unticked.
   */
  private SyncDirection syncMethod;
  private SyncListener syncCloudUserListener;
  /**
   * Kept from show() and forwarded unchanged to the confirm dialog or the listener. confirmSync
   * treats null as a sync error.
   */
  private CloudData cloudGameDataContainer;

  public CloudSyncChoiceDialog(Context ctx, Typeface globalTypeface, float globalFontSize, Language lang, int windowWidth, int windowHeight) {
    // Coordinates below are in the 1280 by 1920 space passed here, so 640 is its horizontal
    // centre.
    super(ctx, windowWidth, windowHeight, 1280f, 1920f, 0.93f, Textures.Companion.getCommon());

    // Option and header text use 65% of the global font size. Only the close label keeps the full
    // size.
    float scalefontSize = globalFontSize * 0.65f;
    // Both option labels start empty because their text depends on the data passed to show(). The
    // not-now label gets fixed text at once.
    cloudToLocalText = createTextLabel("", scalefontSize, globalTypeface, lang.getFontSet(), TextAlign.LEFT, 880f, 1.05f);
    localToCloudText = createTextLabel("", scalefontSize, globalTypeface, lang.getFontSet(), TextAlign.LEFT, 880f, 1.05f);
    notNowText = createTextLabel(getString(StringRes.notNow), scalefontSize, globalTypeface, lang.getFontSet(), TextAlign.LEFT, 920f, 1.05f);
    float headerSize = scalefontSize;
    float headerSpacing;
    closeLabel = createPlainString(getString(StringRes.close), globalFontSize, globalTypeface);

    // Some languages need tighter line spacing for the header
    switch (lang) {
      case ru:
      case hu:
      case de:
        headerSpacing = 1.05f;
        break;
      default:
        headerSpacing = 1.5f;
        break;
    }

    headerText = createTextLabel(getString(StringRes.syncChoiceTitle), headerSize, globalTypeface, lang.getFontSet(), TextAlign.LEFT, 1080f, headerSpacing);
    // Buttons are stacked top to bottom at y 1340, 830, 440 and 190. The two sync options are 500
    // tall, twice the height of not now.
    cloudToLocalButton = new Button2(640f, 1340f, 1080f, 500f, new TextureRegion[0]);
    localToCloudButton = new Button2(640f, 830f, 1080f, 500f, new TextureRegion[0]);
    notNowButton = new Button2(640f, 440f, 1080f, 250f, new TextureRegion[0]);
    closeButton = new Button2(640f, 190f, 1100f, 200f, new TextureRegion[0]);

    addChild(cloudToLocalButton);
    addChild(localToCloudButton);
    addChild(notNowButton);
    addChild(closeButton);
  }

  public final Button2 getNotNowButton() {
    return notNowButton;
  }

  public final Button2 getCloseButton() {
    return closeButton;
  }

  /**
   * Leaves toward the bottom, the same side show() enters from.
   */
  public final void closeDialog() {
    super.hideFrame(FrameDirection.BOTTOM);
  }

  @Override
  protected void draw(GL10 gl10) {
    super.draw(gl10);

    // Premultiplied-alpha blending: the source is added unscaled and the destination is scaled by
    // one minus the source alpha.
    gl10.glEnable(GL10.GL_BLEND);
    gl10.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

    float inAlpha = 1f;
    float alpha = 1f;
    int commonTextureId = Textures.Companion.getCommon().getTextureId();
    TextureRegion checkIcon;
    drawText(gl10, headerText, 640f, 1720f, Anchor.CENTER, VerticalAlign.CENTER, 0f, inAlpha, alpha, alpha, alpha);
    // Each option panel is 96% of its button height, so stacked panels keep a small gap. For
    // example, 500 becomes a 480-tall panel centred at y 1340.
    drawPanel(gl10, 640f, cloudToLocalButton.getCenterY(), cloudToLocalButton.getWidth(), cloudToLocalButton.getHeight() * 0.96f);
    drawTextAt(gl10, cloudToLocalText, 280f, cloudToLocalButton.getCenterY(), Anchor.START, VerticalAlign.CENTER, 0f, inAlpha, alpha, alpha, alpha);
    // Ticked only when this option is the stored choice. After show() no box is ticked until a
    // select method runs.
    checkIcon = syncMethod == SyncDirection.CLOUD_TO_LOCAL ? Textures.Companion.getCommon().getCheckedIcon() : Textures.Companion.getCommon().getUncheckedIcon();
    drawTextureOnButton(gl10, cloudToLocalButton, -445f, 0f, 120.00001f, 120.00001f, commonTextureId, checkIcon, 1f, 1f, 1f, 1f);
    drawPanel(gl10, 640f, localToCloudButton.getCenterY(), localToCloudButton.getWidth(), localToCloudButton.getHeight() * 0.96f);
    drawTextAt(gl10, localToCloudText, 280f, localToCloudButton.getCenterY(), Anchor.START, VerticalAlign.CENTER, 0f, inAlpha, alpha, alpha, alpha);
    checkIcon = syncMethod == SyncDirection.LOCAL_TO_CLOUD ? Textures.Companion.getCommon().getCheckedIcon() : Textures.Companion.getCommon().getUncheckedIcon();
    drawTextureOnButton(gl10, localToCloudButton, -445f, 0f, 120.00001f, 120.00001f, commonTextureId, checkIcon, 1f, 1f, 1f, 1f);
    drawPanel(gl10, 640f, notNowButton.getCenterY(), notNowButton.getWidth(), notNowButton.getHeight() * 0.96f);
    drawTextAt(gl10, notNowText, 280f, notNowButton.getCenterY(), Anchor.START, VerticalAlign.CENTER, 0f, inAlpha, alpha, alpha, alpha);
    checkIcon = syncMethod == SyncDirection.NOT_NOW ? Textures.Companion.getCommon().getCheckedIcon() : Textures.Companion.getCommon().getUncheckedIcon();
    drawTextureOnButton(gl10, notNowButton, -445f, 0f, 120.00001f, 120.00001f, commonTextureId, checkIcon, 1f, 1f, 1f, 1f);
    // Only the close button uses drawButton. The three options are drawn as plain panels with a
    // text and an icon.
    drawButton(gl10, closeButton);
    drawButtonLabel(gl10, closeLabel, closeButton, Anchor.CENTER, 0f, inAlpha, alpha, alpha, alpha);

    // Turns blending back off for whatever draws after this dialog.
    gl10.glDisable(GL10.GL_BLEND);
  }

  public final void setSyncCloudUserListener(SyncListener onSyncCloudUserListener) {
    syncCloudUserListener = onSyncCloudUserListener;
  }

  public final void show(String cloudToLocalString, String localToCloudString, CloudData cloudGameDataContainer) {
    // Cleared before showing so a choice from an earlier showing is neither ticked nor confirmed
    // again.
    syncMethod = null;
    this.cloudGameDataContainer = cloudGameDataContainer;
    // Each option reads as the localized heading, a line break, then the caller's string.
    cloudToLocalText.setText(getString(StringRes.cloudToLocal) + "\n" + cloudToLocalString);
    localToCloudText.setText(getString(StringRes.localToCloud) + "\n" + localToCloudString);
    // refresh() follows each setText, as with every text change in these dialogs.
    cloudToLocalText.refresh();
    localToCloudText.refresh();
    // Frame state is reset before the slide-in starts.
    resetState();
    super.showFrame(FrameDirection.BOTTOM);
  }

  public final void selectCloudToLocal() {
    syncMethod = SyncDirection.CLOUD_TO_LOCAL;
  }

  @Override
  public void release() {
    // Refreshes all five labels this dialog draws.
    headerText.refresh();
    cloudToLocalText.refresh();
    localToCloudText.refresh();
    notNowText.refresh();
    closeLabel.refresh();
  }

  public final void selectLocalToCloud() {
    syncMethod = SyncDirection.LOCAL_TO_CLOUD;
  }

  public final void selectNotNow() {
    syncMethod = SyncDirection.NOT_NOW;
  }

  /**
   * Example: with LOCAL_TO_CLOUD chosen and isAskAgain() true, the confirm dialog is shown and
   * this one stays up. With NOT_NOW, or once asking is turned off, this dialog hides and the
   * listener runs at once.
   */
  public final void confirmSync(SyncConfirmDialog syncConfirmDialog) {
    SyncDirection syncMethod = this.syncMethod;

    if (syncMethod != null) {
      CloudData cloudGameDataContainer = this.cloudGameDataContainer;

      // Missing data is reported and a sync-error toast is shown. The dialog closes without
      // calling the listener.
      if (cloudGameDataContainer == null) {
        CrashReporter.Instance.recordException(new MyFatalException("_cloudGameDataContainer is null!!"));
        AlphaTestBase.Companion.showToast(getContext(), StringRes.syncError);
        super.hideFrame(FrameDirection.BOTTOM);

        return;
      }

      // Ask for confirmation first unless the user skips syncing
      if (syncConfirmDialog.isAskAgain() && syncMethod != SyncDirection.NOT_NOW) {
        // This dialog is not hidden on this path. The confirm dialog receives the same direction
        // and data.
        syncConfirmDialog.show(syncMethod, cloudGameDataContainer);
      } else {
        // NOT_NOW also reaches the listener here, so the listener sees every non-null choice that
        // skips confirmation.
        super.hideFrame(FrameDirection.BOTTOM);

        SyncListener onSyncCloudUserListener = syncCloudUserListener;

        onSyncCloudUserListener.onSync(syncMethod, cloudGameDataContainer);
      }
    } else {
      // No option is chosen yet, so the dialog stays open after the prompt.
      AlphaTestBase.Companion.showMessage(getContext(), "Please select one of the options above");
    }
  }

  public final Button2 getCloudToLocalButton() {
    return cloudToLocalButton;
  }

  public final Button2 getLocalToCloudButton() {
    return localToCloudButton;
  }
}
