/*
 * Shows an intro title, a body text block anchored at its top, and two icon buttons (confirm and
 * cancel) in a frame that slides in from the bottom. Font sizes depend on the language, and the
 * body's measured height is given to the frame's scroll limits once, in the constructor. show()
 * resets frame state before sliding in, and closeDialog() slides out the same way. Callers read
 * the buttons through getters and react to presses themselves.
 */
package app.clear;

import android.content.Context;
import android.graphics.Typeface;

import animation.FrameDirection;
import app.atlas.Textures;
import language.Language;
import res.StringRes;
import text.Anchor;
import text.TextAlign;
import app.text.TextBlock;
import text.TextLabel;
import text.VerticalAlign;
import app.texture.TextureRegion;
import widget.Button2;

import javax.microedition.khronos.opengles.GL10;

public final class ConfirmIntroDialog extends NinePatchFrame {
  private final float textY;
  private final TextLabel titleText;
  private final TextBlock bodyText;
  private final Button2 leftButton;
  private final Button2 rightButton;

  public ConfirmIntroDialog(Context ctx, Typeface globalTypeface, float globalFontSize, Language lang, int windowWidth, int windowHeight) {
    super(ctx, windowWidth, windowHeight, 1280f, 1920f, 0.93f, Textures.Companion.getCommon());

    // 2280 minus 720 gives 1560, the top y of the body text. It is also passed to setScrollBounds.
    this.textY = 2280f - 720f;
    float titleFontSize;
    float bodyFontSize;
    // Languages listed first keep a 0.8 title but use a larger 0.65 body. in and ms shrink both
    // sizes. Every other language uses 0.8 and 0.55.
    switch (lang) {
      case zh_CN:
      case zh_TW:
      case ko:
      case hi:
      case ja:
      case ar:
        titleFontSize = globalFontSize * 0.8f;
        bodyFontSize = globalFontSize * 0.65f;
        break;
      case in:
      case ms:
        titleFontSize = globalFontSize * 0.65f;
        bodyFontSize = globalFontSize * 0.55f;
        break;
      default:
        titleFontSize = globalFontSize * 0.8f;
        bodyFontSize = globalFontSize * 0.55f;
    }

    titleText = createTextLabel(getString(StringRes.introTitle), titleFontSize, globalTypeface, lang.getFontSet(), TextAlign.LEFT, 1000f, 1.1f);
    bodyText = createTextBlock(getString(StringRes.introBody), bodyFontSize, globalTypeface, lang.getFontSet(), TextAlign.LEFT, 1000f, 1.1f);
    // The body is measured here with its final text and font, and this class never changes that
    // text.
    setScrollBounds(this.textY, 400f, measureAlbString(bodyText));

    float buttonW = 500f;
    float buttonH = 200f;
    float buttonY = 200f;
    // Worked example: (1280 minus 1040) / 2 = 120, plus half the width 250 = 370. So leftButton's
    // x is 1280 minus 370 = 910 and rightButton's x is 370, placing the two buttons symmetrically
    // about 640.
    float buttonX = (float) 1280 - (((float) 1280 - 1040f) / 2f + buttonW / 2f);
    leftButton = new Button2(buttonX, buttonY, buttonW, buttonH, new TextureRegion[0]);
    rightButton = new Button2(((float) 1280 - 1040f) / 2f + buttonW / 2f, buttonY, buttonW, buttonH, new TextureRegion[0]);

    addChild(leftButton);
    addChild(rightButton);
  }

  @Override
  protected void draw(GL10 gl10) {
    super.draw(gl10);
    gl10.glEnable(GL10.GL_BLEND);
    gl10.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

    float vertexColorA = 1f;
    float vertexColorR = 1f;
    float vertexColorG = 1f;
    float vertexColorB = 1f;
    int commontextureId = Textures.Companion.getCommon().getTextureId();
    drawTextAt(gl10, titleText, 640f, 1720f, Anchor.CENTER, VerticalAlign.CENTER, 0f, vertexColorA, vertexColorR, vertexColorG, vertexColorB);
    // Anchored at its top at textY so longer text extends downward toward the buttons.
    drawTextBlock(gl10, bodyText, 640f, textY, Anchor.CENTER, VerticalAlign.TOP, 0f, vertexColorA, vertexColorR, vertexColorG, vertexColorB);
    drawButton(gl10, leftButton);
    // Both icons are centred on their buttons (offset 0, 0). leftButton gets the confirm icon and
    // rightButton the cancel icon.
    drawTextureOnButton(gl10, leftButton, 0f, 0f, 120f, 120f, commontextureId, Textures.Companion.getCommon().getConfirmIcon(), 1f, 1f, 1f, 1f);
    drawButton(gl10, rightButton);
    drawTextureOnButton(gl10, rightButton, 0f, 0f, 120f, 120f, commontextureId, Textures.Companion.getCommon().getCancelIcon(), 1f, 1f, 1f, 1f);
    drawTrackMirrored(gl10, 1180f, 10f, 1f, 1f, 1f, 1f);
    gl10.glDisable(GL10.GL_BLEND);

  }

  public final Button2 getLeftButton() {
    return leftButton;
  }

  @Override
  public void release() {
    titleText.refresh();
    bodyText.refresh();
  }

  public final Button2 getRightButton() {
    return rightButton;
  }

  public final void closeDialog() {
    super.hideFrame(FrameDirection.BOTTOM);
  }

  public final void show() {
    // State is reset before sliding in, so each showing starts fresh.
    resetState();
    super.showFrame(FrameDirection.BOTTOM);
  }
}
