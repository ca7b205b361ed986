/*
 * Shows a compensation reward: a gift icon surrounded by sparkle particles, a message including
 * the amount, and an OK button. setCompensation() stores the amount, builds the message, resets
 * the frame counter and clears the shared particle pools, then slides the frame in from the top.
 * Each draw() call may emit particles at random frames and then draws the pool.
 * claimRewardAndClose() passes 3 and the stored amount to TaldaFen.Companion.confirmCompensation
 * and slides the frame out to the top.
 */
package app.clear;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import animation.Easing;
import animation.FrameDirection;
import app.atlas.Textures;
import app.taldafen.TaldaFen;
import app.sudoku.util.BillingMessages;
import app.particle.Particle;
import language.Language;
import sudoku.render.ArrayPools;
import res.StringRes;
import app.random.RandomSource;
import text.Anchor;
import text.TextLabel2;
import text.TextAlign;
import text.TextLabel;
import text.VerticalAlign;
import app.texture.BitmapResource;
import app.texture.TextureRegion;
import widget.Button2;

public final class RewardDialog extends NinePatchFrame {
  public static final RewardDialog.Companion Companion = new RewardDialog.Companion();
  private final TextLabel messageText;
  private final TextLabel2 amountText;
  private final Button2 okButton;
  /**
   * Counts draw() calls since the last setCompensation and drives the spawn check.
   */
  private int animationFrame;
  private int compensationAmount;

  public RewardDialog(Context ctx, Typeface globalTypeface, float globalFontSize, Language lang, int windowWidth, int windowHeight) {
    // Loads both the common and the particle textures, since draw() uses both.
    super(ctx, windowWidth, windowHeight, 1280f, 1920f, 0.93f, new BitmapResource[]{Textures.Companion.getCommon(), Textures.Companion.getParticles()});

    messageText = createTextLabel("", globalFontSize * 0.65f, globalTypeface, lang.getFontSet(), TextAlign.LEFT, 1040f, 1.5f);
    // Drawn as the OK button's label.
    amountText = createPlainString(getString(StringRes.close), globalFontSize, globalTypeface);
    okButton = new Button2(640f, 200f, 1040f, 200f, new TextureRegion[0]);

    addChild(okButton);
  }

  /**
   * Worked ranges: position is the emitter plus or minus 80 on each axis (0.5 × 160), width is 20
   * to 49, growth is 1.00 to 1.01 and spin is minus 5 to 5. Opacity is 0.3 plus 0 to 0.5, so at
   * most 0.8, and life is 60 to 79 frames. Particles go into the shared pool that draw() renders.
   */
  private final void spawnParticle(float emissionPosX, float emissionPosY) {
    Random random = BillingMessages.random;
    float relativePosX = random.nextFloat() - (float) 0.5;
    float relativePosY = random.nextFloat() - (float) 0.5;
    float particleWidth = (float) (20 + random.nextInt(30));
    float growth = 1.0F + random.nextFloat() / (float) 100;
    float spin = (random.nextFloat() - (float) 0.5) * (float) 10;
    float opacity = 0.3F + (float) random.nextInt(6) / (float) 10;
    int lifeFrames = 60 + random.nextInt(20);
    Particle.companion.emit(ArrayPools.Companion.getBigPoolB(),
            Textures.Companion.getParticles().getSparkle().pick(),
                    emissionPosX + relativePosX * (float) 160,
                    emissionPosY + relativePosY * (float) 160, particleWidth, Easing.ZERO, Easing.ZERO, (float) 0, (float) 0, growth, 10, (float) 0,
                    spin, Easing.OUT_CUBIC, Easing.OUT_CUBIC, (float) 1, (float) 1, (float) 1, opacity, 0, lifeFrames);
  }

  @Override
  protected void draw(GL10 gl10) {
    super.draw(gl10);
    gl10.glEnable(GL10.GL_BLEND);
    gl10.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

    int commonTextureId = Textures.Companion.getCommon().getTextureId();
    float mysteryPosY = 1660f;
    float inAlpha = 1f;
    float alpha = 1f;
    drawTextureCentered(gl10, 640f, mysteryPosY, 320f, 320f, commonTextureId, Textures.Companion.getCommon().getGiftIcon(), inAlpha, alpha, alpha, alpha);
    drawText(gl10, messageText, 640f, 1440f, Anchor.CENTER, VerticalAlign.TOP, 0f, inAlpha, alpha, alpha, alpha);
    drawButton(gl10, okButton);
    drawButtonLabel(gl10, amountText, okButton, Anchor.CENTER, 0f, inAlpha, alpha, alpha, alpha);

    // Emit particles around the icon at random intervals
    if (animationFrame % RandomSource.Companion.getInstance().nextInt(40) == 0) {
      spawnParticle(640f, mysteryPosY);
    }

    // The counter grows once per draw() and is compared with a fresh random divisor each time. For
    // example, frame 12 spawns with divisor 4 but not with divisor 5.
    animationFrame = animationFrame + 1;
    // Particles are drawn after the icon, text and button, so they appear over them.
    drawParticles(gl10, ArrayPools.Companion.getBigPoolB(), Textures.Companion.getParticles().getTextureId(), 1f);

    gl10.glDisable(GL10.GL_BLEND);
  }

  @Override
  public void release() {
    messageText.refresh();
    amountText.refresh();
  }

  public final void claimRewardAndClose() {
    // The same 3 is passed to the amount string in setCompensation, so the shown and confirmed
    // values match.
    TaldaFen.Companion.confirmCompensation(3, compensationAmount);
    super.hideFrame(FrameDirection.TOP);
  }

  public final Button2 getOkButton() {
    return okButton;
  }

  public final void setCompensation(TaldaFen.Compensation compensationContents) {
    // The amount is stored for claimRewardAndClose. A null message falls back to the default
    // compensation text.
    compensationAmount = compensationContents.getJewelQuantity();
    String text = compensationContents.getMessage();
    if (text == null) {
      text = getString(StringRes.compensationMessage);
    }

    // The formatted amount is appended directly to the message, with no separator added here.
    messageText.setText(text + getFormattedString(StringRes.compensationAmount, 3, compensationAmount));
    messageText.refresh();
    resetState();
    animationFrame = 0;
    // Pools are cleared before showing, while the counter is reset to 0 so spawning starts from
    // frame zero.
    ArrayPools.Companion.clear();
    super.showFrame(FrameDirection.TOP);
  }

  public static final class Companion {
    private Companion() {
    }
  }
}
