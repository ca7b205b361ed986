/*
 * Plays a clear celebration over a board: nine character sprites drop in one by one, then one star
 * ring per earned star flies in and lands at a spot offset from the board's bottom edge. After a
 * number of steps set by the mode, a listener is told the effect ended, and the view hides itself
 * some frames later. startEffect seeds the timing from RandomSource, resets the star state from
 * the cell's previous StarRating and makes the view visible; onDraw runs each frame, advances
 * frameCounter and step, and draws everything. Both are synchronized on the instance, so a restart
 * cannot land in the middle of a frame, and every particle burst goes into the ArrayPools big pool
 * A.
 */
package app.game;

import android.content.Context;

import com.talderix.MyFatalException;
import com.talderix.firebase.CrashReporter;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import animation.Easing;
import app.atlas.Textures;
import res.DebugFlags;
import app.random.RandomSource;
import app.gamedata.SudokuCell;
import app.gl.GlTextRenderer;
import touch.TouchHandler;
import logging.LogLevel;
import app.particle.Particle;
import app.scroll.FeatureFlags;
import app.sudoku.model.StarRating;
import app.sudoku.util.BillingMessages;
import app.texture.BitmapResource;
import app.texture.TextureGroup;
import app.texture.TextureListener;
import sound.SoundEffect;
import sudoku.render.ArrayPools;

/**
 * Serves as both texture listener and touch handler: the texture callbacks forward to one
 * TextureGroup, and the touch callbacks take all input while the effect is shown.
 */
public final class GameEffect extends FeatureFlags
    implements TextureListener,
        TouchHandler {
   public static final Companion companion = new Companion();
   /**
    * Horizontal offsets of the nine characters from centerX, in scaleBase units; onDraw multiplies
    * each by size/scaleBase, so with a size of 296.6 the first entry, -433, lands about 502 left
    * of center.
    */
   private static final int[] offsetsX = new int[]{
      -433, -320, -176, -31, 53, 134, 225, 316, 451
   };
   /**
    * offsetsY and delays are read per index in onDraw and passed to drawTexturedRectCentered as
    * the two image coordinates of each character, so both must have at least as many entries as
    * offsetsX.
    */
   private static final int[] offsetsY = new int[]{
      0, 256, 512, 768, 0, 256, 512, 256, 768
   };
   private static final int[] delays = new int[]{
      0, 0, 0, 0, 256, 256, 256, 256, 256
   };
   /**
    * One sound per character, indexed like offsetsX and played on the frame that character lands.
    */
   private static final SoundEffect[] sprites = new SoundEffect[]{
      SoundEffect.SYARA01,
      SoundEffect.SYARA02,
      SoundEffect.SYARA03,
      SoundEffect.SYARA04,
      SoundEffect.SYARA05,
      SoundEffect.SYARA06,
      SoundEffect.SYARA07,
      SoundEffect.SYARA08,
      SoundEffect.SYARA09
   };
   /**
    * Supplies the bounds used once in the constructor, and the flashing animation started after
    * the characters have all landed.
    */
   private final BoardView gameBoard;
   /**
    * SCREEN_LOCK means idle: onDraw returns before drawing anything in that mode.
    */
   private GameEffect.EffectMode mode;
   private final TextureGroup renderer;
   /**
    * Frames each character takes to drop; the character at index n starts after n intervals, and
    * the star section waits 13 intervals.
    */
   private int frameInterval;
   /**
    * Incremented once per drawn frame; startEffect sets it to the negation of a RandomSource
    * value, so the first character may wait some frames.
    */
   private int frameCounter;
   private final float effectWidth;
   private final float centerX;
   private final float centerY;
   private final float startX;
   private final float startY;
   private final float startRadius;
   private final float pulseX;
   private final float pulseY;
   private final float pulseRadius;
   private final float midX;
   private final float midY;
   private final float midRadius;
   private final float midPulseY;
   private final float midPulseRadius;
   private final float endX;
   private final float endY;
   private final float endRadius;
   private final float endPulseX;
   private final float endPulseY;
   private final float endPulseRadius;
   /**
    * Steps one star flight takes; the end of the whole effect is counted in multiples of it.
    */
   private int totalSteps;
   /**
    * Advanced once per frame only in the star section, and set back to 0 when the third star
    * lands. With cycleCount 4 or 6 and three flights ending at 3 × totalSteps, a three-star run
    * reaches the end check only after that reset.
    */
   private int step;
   /**
    * phaseOne to phaseThree mark star flights still to run and are tested in that order, so only
    * one flies at a time; the Done flags keep a landed star drawn, and finalPhase schedules the
    * closing bursts.
    */
   private boolean phaseOne;
   private boolean phaseTwo;
   private boolean phaseThree;
   private boolean phaseOneDone;
   private boolean phaseTwoDone;
   private boolean phaseThreeDone;
   private boolean finalPhase;
   /**
    * Current position, size and alpha of each flying ring; an alpha of 0 keeps it undrawn, and
    * after a flight ends the values stay at the landing point.
    */
   private float ring1X;
   private float ring1Y;
   private float ringRadius;
   private float ringAlpha;
   private float ring2X;
   private float ring2Y;
   private float ring2Radius;
   private float ring2Alpha;
   private float ring3X;
   private float ring3Y;
   private float ring3Radius;
   private float ring3Alpha;
   /**
    * Set by startEffect and cleared when the end listener is called; if it is still set at the
    * hide frame, onDraw records an exception.
    */
   private boolean raceFlag;
   /**
    * Start time, used only to log how long the run took until the end callback.
    */
   private Long startNanos;
   /**
    * onDraw calls this without a null check when the end step is reached, so it must be set before
    * an effect other than SCREEN_LOCK starts.
    */
   private OnGameEndListener onGameEndListener;

   /**
    * Fixes all geometry from the board's bounds at construction, so the board must already be laid
    * out; later size changes are not picked up.
    */
   public GameEffect(Context context, BoardView _gameBoard) {
      super(context);
      this.gameBoard = _gameBoard;
      Textures.Companion textures = Textures.companion;
      BitmapResource[] resources = new BitmapResource[]{textures.getEffect(), textures.getParticles()};
      this.renderer = new TextureGroup(resources);
      this.mode = GameEffect.EffectMode.SCREEN_LOCK;
      this.effectWidth = _gameBoard.getRight() - _gameBoard.getLeft();
      this.centerX = (_gameBoard.getLeft() + _gameBoard.getRight()) / 2.0F;
      this.centerY = (_gameBoard.getTop() + _gameBoard.getBottom()) / 2.0F;
      // The layout constants below are in a 1280-wide space; with a 640-wide board screenRate is
      // 0.5, so startRadius becomes 140 and pulseRadius 350.
      float screenRate = this.effectWidth / 1280.0F;
      // 340 and 940 lie 300 units either side of midX at 640. The first and third stars swap sides
      // with the right-to-left flag.
      this.startX = FeatureFlags.Companion.isRightToLeft() ? _gameBoard.getLeft() + 940.0F * screenRate : _gameBoard.getLeft() + 340.0F * screenRate;
      // Each star rests 1000 scaled units from the board's bottom; its ring starts 160 units
      // further out, at 700 against the resting 280, and shrinks in.
      this.startY = _gameBoard.getBottom() + 1000.0F * screenRate;
      this.startRadius = 280.0F * screenRate;
      this.pulseX = this.startX;
      this.pulseY = _gameBoard.getBottom() + 1160.0F * screenRate;
      this.pulseRadius = 700.0F * screenRate;
      // The second star is centered at 640, the middle of the 1280 space, and reuses the first
      // star's height and radii.
      this.midX = _gameBoard.getLeft() + 640.0F * screenRate;
      this.midY = this.startY;
      this.midRadius = this.startRadius;
      this.midPulseY = this.pulseY;
      this.midPulseRadius = this.pulseRadius;
      // The third star sits on the opposite side of the first one.
      this.endX = !FeatureFlags.Companion.isRightToLeft() ? _gameBoard.getLeft() + 940.0F * screenRate : _gameBoard.getLeft() + 340.0F * screenRate;
      this.endY = this.midY;
      this.endRadius = this.midRadius;
      this.endPulseX = this.endX;
      this.endPulseY = this.midPulseY;
      this.endPulseRadius = this.midPulseRadius;
      // Stays hidden until startEffect.
      this.setVisible(false);
   }

   @Override
   public void unload(GL10 gl) {
      // Texture ids from a previous GL surface do not carry over. The group is unloaded here and
      // loaded again in load.
      this.renderer.unload(gl);
   }

   @Override
   public void load(Context context, GL10 gl) {
      // Loads the effect and particle textures again for the current GL surface, after unload
      // dropped the old ones.
      this.renderer.load(context, gl);
   }

   @Override
   public void reset() {
      this.renderer.reset();
   }

   @Override
   protected synchronized void onDraw(GL10 gl) {
      GameEffect.EffectMode currentMode = this.mode;
      if (currentMode == GameEffect.EffectMode.SCREEN_LOCK) {
         return;
      }

      this.frameCounter++;
      // Uses == so the callback fires on a single frame: with totalSteps 50 and COMPLETE_CLEARED
      // (cycleCount 4) that is when step reaches 200, and 300 with the ads mode.
      if (this.step == this.totalSteps * currentMode.getCycleCount()) {
         Object elapsed;
         // Without a start time the log shows n/a; otherwise the nanosecond difference is divided
         // by 1,000,000 into milliseconds.
         if (this.startNanos == null) {
            elapsed = "n/a";
         } else {
            long startTime = this.startNanos;
            elapsed = (System.nanoTime() - startTime) / 1000000L;
         }

         this.logMessage("draw -> call onGameEffectEnd [" + elapsed + "ms]=Ads Loading Length");
         this.onGameEndListener.onGameEnd(this.mode);
         this.raceFlag = false;
      } else if (this.step == this.totalSteps * this.mode.getCycleCount() + RandomSource.Companion.getInstance().getDelayFrames()) {
         this.logMessage("draw -> set GameEffect invisible.");
         // If raceFlag is still set here, no end callback has cleared it since the last
         // startEffect; this is recorded and rethrown only when DebugFlags is enabled.
         if (this.raceFlag) {
            MyFatalException exception = new MyFatalException("race condition occurred !");
            CrashReporter.instance.recordException(exception);
            if (DebugFlags.enabled) {
               throw exception;
            }
         }

         this.hide();
      }

      gl.glEnable(3042);
      gl.glBlendFunc(1, 771);
      // length follows offsetsX, which every mode shares, so it is nine.
      int length = this.mode.getOffsetsX().length;
      // With a 1280-wide board and COMPLETE_CLEARED, size is 1280 × 0.8 × 256 / 884 ≈ 296.6; sizeY
      // equals it because scaleStep and scaleBase are both 256.
      float size = this.effectWidth * 0.8F * (float)this.mode.getScaleBase() / (float)this.mode.getLengthFrames();
      float sizeY = size * (float)this.mode.getScaleStep() / (float)this.mode.getScaleBase();
      boolean wait = false;

      // Characters drop in one after another, each one frameInterval apart.
      for (int index = 0; index < length; ++index) {
         // With an interval of 10, the character at index 2 first appears at frame 21.
         if (this.frameCounter > this.frameInterval * index) {
            float x = this.centerX + (float)this.mode.getOffsetsX()[index] * size / (float)this.mode.getScaleBase();
            float y = this.centerY;
            int yImage = this.mode.getOffsetsY()[index];
            int xImage = this.mode.getDelays()[index];
            float alpha;
            // In its drop window, progress runs from 1/frameInterval to
            // (frameInterval−1)/frameInterval. The sprite starts up to twice its offset from
            // center, raised by up to half the board width at nearly three times its size, and
            // settles as progress grows. Only the highest index drawn can be in this window, so
            // the enlarged size reaches no other character.
            if (this.frameCounter < this.frameInterval * (index + 1)) {
               float progress = (float)(this.frameCounter % this.frameInterval) / (float)this.frameInterval;
               alpha = 0.6F + progress;
               x += (1.0F - progress) * (float)this.mode.getOffsetsX()[index] * size / (float)this.mode.getScaleBase();
               y -= (1.0F - Easing.OUT_BACK.ease(progress)) * this.effectWidth / 2.0F;
               size *= 3.0F - progress * 2.0F;
               sizeY = size * (float)this.mode.getScaleStep() / (float)this.mode.getScaleBase();
               // On the last frame of the drop, the matching sprites entry's sound plays and a
               // spark burst spawns where the character lands.
               if (this.frameInterval * (index + 1) - 1 == this.frameCounter) {
                  this.mode.getSprites()[index].play();
                  this.spawnSparkBurst(x, y);
               }
            } else if (this.frameCounter == this.frameInterval * (length + 1)) {
               alpha = 1.0F;
               wait = true;
            } else {
               alpha = 1.0F;
            }

            // The offsetsY and delays entries, with scaleBase, scaleStep and 1024, pick what is
            // drawn from the effect texture; alpha is scaled by the view's opacity.
            GlTextRenderer.drawer.drawTexturedRectCentered(gl, x, y, size, sizeY, Textures.companion.getEffect().getTextureId(), yImage, xImage, this.mode.getScaleBase(), this.mode.getScaleStep(), 1024, 1.0F, 1.0F, 1.0F, alpha * this.getOpacity());
            // A sparkle is added when frameCounter is a multiple of a value drawn fresh from
            // RandomSource each time, so sparkles come at irregular frames.
            if (this.frameCounter % RandomSource.Companion.getInstance().nextInt(30) == 0) {
               this.spawnSparkle(x, y);
            }
         }
      }

      // Starts the board flash after the loop, on the single frame flagged above.
      if (wait) {
         this.gameBoard.playFlashingAnimation();
      }

      // The star section begins once 13 intervals have passed, four intervals after the ninth
      // character's window closes; step does not advance before then.
      if (this.frameCounter > this.frameInterval * 13) {
         int currentStep = this.step;
         if (currentStep >= 0) {
            // One star ring flies in per earned star, then all of them sparkle in turn.
            if (this.phaseOne) {
               // With totalSteps 50, the first ring flies over steps 0 to 50. At step 25, progress
               // 0.5 puts it midway, with a radius halfway between the pulse and resting sizes;
               // the sound and burst come at step 40.
               float progress = (float)currentStep / (float)this.totalSteps;
               this.ring1X = this.pulseX + (this.startX - this.pulseX) * progress;
               this.ring1Y = this.pulseY + Easing.LINEAR.ease(progress) * (this.startY - this.pulseY);
               this.ringRadius = this.pulseRadius + (this.startRadius - this.pulseRadius) * progress;
               this.ringAlpha = 0.5F + progress;
               if (this.step == (int)((float)this.totalSteps * 0.8F)) {
                  SoundEffect.KIRA_A.play();
                  this.spawnStarBurst(this.startX, this.startY);
               }

               // Tested before step advances, so the flight's last frame is drawn at progress 1
               // and the next phase starts on the following step.
               if (this.step >= this.totalSteps) {
                  this.phaseOne = false;
                  this.phaseOneDone = true;
               }
            } else if (this.phaseTwo) {
               int steps = this.totalSteps;
               // Phase two counts from the end of phase one: with totalSteps 50 it starts at step
               // 51 with p2 = 0.02, bursts at step 90 and ends at 100. Its ring stays at midX and
               // only moves along y while shrinking.
               float p2 = (float)(currentStep - steps) / (float)steps;
               this.ring2X = this.midX;
               this.ring2Y = this.midPulseY + Easing.LINEAR.ease(p2) * (this.midY - this.midPulseY);
               this.ring2Radius = this.midPulseRadius + (this.midRadius - this.midPulseRadius) * p2;
               this.ring2Alpha = 0.5F + p2;
               if (this.step == this.totalSteps + (int)((float)this.totalSteps * 0.8F)) {
                  SoundEffect.KIRA_C.play();
                  this.spawnStarBurst(this.midX, this.midY);
               }

               if (this.step >= this.totalSteps * 2) {
                  this.phaseTwo = false;
                  this.phaseTwoDone = true;
               }
            } else if (this.phaseThree) {
               int steps = this.totalSteps;
               // Same scheme shifted by two flights: steps 101 to 150 with totalSteps 50, with the
               // burst at 140.
               float p3 = (float)(currentStep - steps * 2) / (float)steps;
               this.ring3X = this.endPulseX + (this.endX - this.endPulseX) * p3;
               this.ring3Y = this.endPulseY + Easing.LINEAR.ease(p3) * (this.endY - this.endPulseY);
               this.ring3Radius = this.endPulseRadius + (this.endRadius - this.endPulseRadius) * p3;
               this.ring3Alpha = 0.5F + p3;
               if (this.step == this.totalSteps * 2 + (int)((float)this.totalSteps * 0.8F)) {
                  SoundEffect.KIRA_F.play();
                  this.spawnStarBurst(this.endX, this.endY);
               }

               if (this.step >= this.totalSteps * 3) {
                  this.phaseThree = false;
                  this.phaseThreeDone = true;
                  this.finalPhase = true;
                  // Restarting step at 0 hands the count to finalPhase and to the end check, which
                  // then counts totalSteps × cycleCount from here.
                  this.step = 0;
               }
            } else if (this.finalPhase) {
               // Closing bursts hit the three stars in turn: with totalSteps 50, at steps 50, 58
               // and 66, since integer division gives 50/6 = 8 and 50/3 = 16.
               int stepN = this.totalSteps;
               if (currentStep == stepN) {
                  SoundEffect.STAR_THREE.play();
                  this.spawnStarBurst(this.startX, this.startY);
               } else if (currentStep == stepN / 6 + stepN) {
                  this.spawnStarBurst(this.midX, this.midY);
               } else if (currentStep == stepN + stepN / 3) {
                  this.spawnStarBurst(this.endX, this.endY);
               }
            }
         }

         // Advances after the phase logic, so each branch sees the step value it was scheduled
         // for.
         ++this.step;
         // Flying rings use their current alpha, which runs from 0.5 up past 1 during a flight; an
         // alpha of 0 means that ring has not flown this run.
         if (this.ringAlpha > 0.0F) {
            Textures.Companion textures = Textures.companion;
            GlTextRenderer.drawer.drawTexture(gl, this.ring1X, this.ring1Y, this.ringRadius, this.ringRadius, textures.getCommon().getTextureId(), textures.getCommon().getRegion(), 1.0F, 1.0F, 1.0F, this.ringAlpha * this.getOpacity());
         }

         if (this.ring2Alpha > 0.0F) {
            Textures.Companion textures = Textures.companion;
            GlTextRenderer.drawer.drawTexture(gl, this.ring2X, this.ring2Y, this.ring2Radius, this.ring2Radius, textures.getCommon().getTextureId(), textures.getCommon().getRegion(), 1.0F, 1.0F, 1.0F, this.ring2Alpha * this.getOpacity());
         }

         if (this.ring3Alpha > 0.0F) {
            Textures.Companion textures = Textures.companion;
            GlTextRenderer.drawer.drawTexture(gl, this.ring3X, this.ring3Y, this.ring3Radius, this.ring3Radius, textures.getCommon().getTextureId(), textures.getCommon().getRegion(), 1.0F, 1.0F, 1.0F, this.ring3Alpha * this.getOpacity());
         }

         // Landed stars are drawn at their resting spot with full alpha times opacity.
         if (this.phaseOneDone) {
            Textures.Companion textures = Textures.companion;
            GlTextRenderer.drawer.drawTexture(gl, this.startX, this.startY, this.startRadius, this.startRadius, textures.getCommon().getTextureId(), textures.getCommon().getRegion(), 1.0F, 1.0F, 1.0F, this.getOpacity());
         }

         if (this.phaseTwoDone) {
            Textures.Companion textures = Textures.companion;
            GlTextRenderer.drawer.drawTexture(gl, this.midX, this.midY, this.midRadius, this.midRadius, textures.getCommon().getTextureId(), textures.getCommon().getRegion(), 1.0F, 1.0F, 1.0F, this.getOpacity());
         }

         if (this.phaseThreeDone) {
            Textures.Companion textures = Textures.companion;
            GlTextRenderer.drawer.drawTexture(gl, this.endX, this.endY, this.endRadius, this.endRadius, textures.getCommon().getTextureId(), textures.getCommon().getRegion(), 1.0F, 1.0F, 1.0F, this.getOpacity());
         }

         // Each landed star sparkles once every 2 × totalSteps steps, staggered: with totalSteps
         // 50 the first at step multiples of 100, the second at 67, 167 and so on (100/3 = 33),
         // and the third at 34, 134 and so on (200/3 = 66).
         if (this.phaseOneDone && this.step % (this.totalSteps * 2) == 0) {
            this.spawnRingBurst(this.startX, this.startY, 1);
         }

         if (this.phaseTwoDone && (this.step + this.totalSteps * 2 / 3) % (this.totalSteps * 2) == 0) {
            this.spawnRingBurst(this.midX, this.midY, 1);
         }

         if (this.phaseThreeDone && (this.step + this.totalSteps * 4 / 3) % (this.totalSteps * 2) == 0) {
            this.spawnRingBurst(this.endX, this.endY, 1);
         }
      }

      // Turns off the capability enabled near the top of the frame; the SCREEN_LOCK early return
      // never enabled it.
      gl.glDisable(3042);
   }

   /**
    * Landing burst of 48 particles, alternating flares (even i, a quarter larger, white) and
    * random sparkle tiles (odd i, with blue halved). With a 1280-wide board, baseSize is 128, so
    * each offset is 153.6 to 281.6 long and the spawn point sits 1/18 of it, about 8.5 to 15.6,
    * from x, y. Life is 30 to 39.
    */
   private final void spawnSparkBurst(float x, float y) {
      int n = 48;
      float baseSize = this.effectWidth * 0.1F;
      Random r = BillingMessages.random;

      for(int i = 0; i < n; ++i) {
         float angle = (float)(r.nextFloat() * 2.0F * 3.141592653589793);
         float dist = baseSize * (1.2F + r.nextFloat());
         float dx = dist * (float)Math.cos((double)angle);
         float dy = dist * (float)Math.sin((double)angle);
         float px = x + dx / 18.0F;
         float py = y + dy / 18.0F;
         float size = baseSize * (1.0F + r.nextFloat()) / 6.0F;
         float rot = (r.nextFloat() - 0.5F) * 30.0F;
         int life = r.nextInt(10) + 30;
         if (i % 2 == 0) {
            Particle.companion.emit(ArrayPools.companion.getBigPoolA(), Textures.companion.getParticles().getFlare(), px, py, size * 1.25F, Easing.OUT_CUBIC, Easing.OUT_CUBIC, dx, dy, 0.95F, 20, 0.0F, rot, Easing.OUT_QUINT, Easing.IN_CUBIC, 1.0F, 1.0F, 1.0F, 1.0F, 0, life);
         } else {
            Particle.companion.emit(ArrayPools.companion.getBigPoolA(), Textures.companion.getParticles().getSparkles().pick(), px, py, size, Easing.OUT_CUBIC, Easing.OUT_CUBIC, dx, dy, 0.95F, 20, 0.0F, rot, Easing.OUT_QUINT, Easing.IN_CUBIC, 1.0F, 1.0F, 0.5F, 1.0F, 0, life);
         }
      }

   }

   /**
    * One sparkle at a random point up to half of baseSize either side of x and y. colorIndex 0 to
    * 7 gives cyan, magenta or yellow for 0, 1 and 2, and white for the other five. Alpha is 0.3 to
    * 0.8 in steps of 0.1, life is 40 to 59, and scale stays within 1.0 to 1.005.
    */
   private final void spawnSparkle(float x, float y) {
      float baseSize = this.effectWidth * 0.2F;
      Random r = BillingMessages.random;
      float px = x + (r.nextFloat() - 0.5F) * baseSize;
      float py = y + (r.nextFloat() - 0.5F) * baseSize;
      float size = baseSize * (1.0F + r.nextFloat()) / 4.0F;
      float scale = 1.0F + r.nextFloat() * 5.0F / 1000.0F;
      float rot = (r.nextFloat() - 0.5F) * 15.0F;
      float alpha = (float)r.nextInt(6) / 10.0F + 0.3F;
      int life = r.nextInt(20) + 40;
      int colorIndex = r.nextInt(8);
      float red;
      float green;
      float blue;
      switch (colorIndex) {
         case 0:
            red = 0.0F;
            green = 1.0F;
            blue = 1.0F;
            break;
         case 1:
            red = 1.0F;
            green = 0.0F;
            blue = 1.0F;
            break;
         case 2:
            red = 1.0F;
            green = 1.0F;
            blue = 0.0F;
            break;
         default:
            red = 1.0F;
            green = 1.0F;
            blue = 1.0F;
      }

      Particle.companion.emit(ArrayPools.companion.getBigPoolA(), Textures.companion.getParticles().getSparkles().pick(), px, py, size, Easing.ZERO, Easing.ZERO, 0.0F, 0.0F, scale, 10, 0.0F, rot, Easing.OUT_CUBIC, Easing.OUT_CUBIC, red, green, blue, alpha, 0, life);
   }

   /**
    * Emits count white sparkles scattered like spawnSparkle but smaller (baseSize × 1 to 2,
    * divided by 7), with alpha 0.5, 0.6 or 0.7; onDraw passes 1 and spawnStarBurst passes 3.
    */
   private final void spawnRingBurst(float x, float y, int count) {
      float baseSize = this.effectWidth * 0.2F;
      Random r = BillingMessages.random;

      for(int i = 0; i < count; ++i) {
         float px = x + (r.nextFloat() - 0.5F) * baseSize;
         float py = y + (r.nextFloat() - 0.5F) * baseSize;
         float sizeRandom = r.nextFloat();
         float scale = 1.0F + r.nextFloat() / 100.0F;
         float rot = (r.nextFloat() - 0.5F) * 12.0F;
         float alpha = 0.5F + (float)r.nextInt(3) / 10.0F;
         int life = r.nextInt(20) + 40;
         Particle.companion.emit(ArrayPools.companion.getBigPoolA(), Textures.companion.getParticles().getSparkles().pick(), px, py, baseSize * (1.0F + sizeRandom) / 7.0F, Easing.ZERO, Easing.ZERO, 0.0F, 0.0F, scale, 10, 0.0F, rot, Easing.OUT_CUBIC, Easing.OUT_CUBIC, 1.0F, 1.0F, 1.0F, alpha, 0, life);
      }

   }

   /**
    * Sends the message to the crash reporter's log at INFO under the GameEffect tag.
    */
   private final void logMessage(String msg) {
      CrashReporter.instance.log(LogLevel.INFO, "GameEffect", msg);
   }

   /**
    * Burst for a landing star: 10 glows, 32 stars, 5 plus 2 rings, 6 sparkles and the 3 from
    * spawnRingBurst, 58 particles in all.
    */
   private final void spawnStarBurst(float x, float y) {
      float baseSize = this.effectWidth * 0.2F;
      Random r = BillingMessages.random;

      for(int i = 0; i < 10; ++i) {
         float angle = (float)(r.nextFloat() * 2.0F * 3.141592653589793);
         float dist = baseSize * (1.0F + r.nextFloat());
         float dx = dist * (float)Math.cos((double)angle);
         float dy = dist * (float)Math.sin((double)angle);
         // Dividing by baseSize/10 makes the start distance independent of board width:
         // dist/(baseSize/10) is 10 × (1 to 2), so particles start 10 to 20 units from x, y. Life
         // is 72 to 107.
         float px = x + dx / (baseSize / 10.0F);
         float py = y + dy / (baseSize / 10.0F);
         float size = (r.nextFloat() + 1.0F) * (baseSize / 7.0F);
         int life = r.nextInt(36) + 72;
         Particle.companion.emit(ArrayPools.companion.getBigPoolA(), Textures.companion.getParticles().getGlow(), px, py, size * 2, Easing.OUT_CUBIC, Easing.OUT_CUBIC, dx, dy, 0.9F, 20, 0.0F, 0.0F, Easing.OUT_QUINT, Easing.IN_CUBIC, 0.4F, 1.0F, 1.0F, 0.9F, 0, life);
      }

      for(int i = 0; i < 32; ++i) {
         float angle = (float)(r.nextFloat() * 2.0F * 3.141592653589793);
         float dist = baseSize * (1.0F + r.nextFloat());
         float dx = dist * (float)Math.cos((double)angle);
         float dy = dist * (float)Math.sin((double)angle);
         float px = x + dx / (baseSize / 10.0F);
         float py = y + dy / (baseSize / 10.0F);
         float size = (r.nextFloat() + 1.0F) * (baseSize / 7.0F);
         float scale = r.nextInt(360);
         float rot = (r.nextFloat() - 0.5F) * 40.0F;
         int life = r.nextInt(36) + 72;
         Particle.companion.emit(ArrayPools.companion.getBigPoolA(), Textures.companion.getParticles().getStar(), px, py, size, Easing.OUT_CUBIC, Easing.OUT_CUBIC, dx, dy, 0.95F, 20, scale, rot, Easing.OUT_QUINT, Easing.IN_CUBIC, 1.0F, 1.0F, 1.0F, 1.0F, 0, life);
      }

      for(int i = 0; i < 5; ++i) {
         // Rings spawn exactly at x, y with no offset. This set is 2 to 4 times baseSize and lives
         // 6 to 17; the next set is 1 to 2 times baseSize and lives 11 to 22.
         float size = baseSize * 4 / 2.0F * (1.0F + r.nextFloat());
         int life = r.nextInt(12) + 6;
         float angle = r.nextInt(360);
         Particle.companion.emit(ArrayPools.companion.getBigPoolA(), Textures.companion.getParticles().getRing(), x, y, size, Easing.ZERO, Easing.ZERO, 0.0F, 0.0F, 0.95F, 3, angle, -8.0F, Easing.OUT_CUBIC, Easing.OUT_CUBIC, 1.0F, 1.0F, 1.0F, 0.4F, 0, life);
      }

      for(int i = 0; i < 2; ++i) {
         float size = baseSize * 2 / 2.0F * (1.0F + r.nextFloat());
         int life = r.nextInt(12) + 11;
         float angle = r.nextInt(360);
         Particle.companion.emit(ArrayPools.companion.getBigPoolA(), Textures.companion.getParticles().getRing(), x, y, size, Easing.OUT_QUAD, Easing.OUT_QUAD, 0.0F, 0.0F, 1.1F, 4, angle, -6.0F, Easing.IN_CUBIC, Easing.IN_CUBIC, 1.0F, 1.0F, 1.0F, 0.3F, 5, life);
      }

      for(int i = 0; i < 6; ++i) {
         float px = x + (r.nextFloat() - 0.5F) * baseSize * 0.75F;
         float py = y + (r.nextFloat() - 0.5F) * baseSize * 0.75F;
         float size = baseSize * (1.0F + r.nextFloat()) / 7.0F;
         float angle = r.nextInt(360);
         float rot = (r.nextFloat() - 0.5F) * 10.0F;
         // scaleByLife, 0 to 19, is passed as the later argument and, plus 5, as the earlier one,
         // so the two stay 5 apart.
         int scaleByLife = r.nextInt(20);
         int life = r.nextInt(36) + 18;
         Particle.companion.emit(ArrayPools.companion.getBigPoolA(), Textures.companion.getParticles().getSparkles().pick(), px, py, size, Easing.ZERO, Easing.ZERO, 0.0F, 0.0F, 0.98F, scaleByLife + 5, angle, rot, Easing.OUT_QUINT, Easing.OUT_CUBIC, 1.0F, 1.0F, 1.0F, 1.0F, scaleByLife, life);
      }

      this.spawnRingBurst(x, y, 3);
   }

   @Override
   public boolean onClick(float x, float y) {
      return true;
   }

   @Override
   public boolean onTouchDown(float x, float y) {
      return true;
   }

   @Override
   public boolean onTouchMove(float x, float y) {
      return true;
   }

   @Override
   public boolean onTouchUp(float x, float y) {
      return true;
   }

   @Override
   public boolean onBackPressed() {
      return true;
   }

   @Override
   public boolean isScrollable() {
      return true;
   }

   public final void setOnGameEndListener(OnGameEndListener onGameEndListener) {
      this.onGameEndListener = onGameEndListener;
   }

   /**
    * Called with a clear mode and the cell just played, or by stopEffect with SCREEN_LOCK and
    * null.
    */
   public final synchronized void startEffect(GameEffect.EffectMode mode, SudokuCell cell) {
      // startNanos and raceFlag pair with the end-callback and hide checks in onDraw.
      this.startNanos = System.nanoTime();
      this.raceFlag = true;
      this.mode = mode;
      // Timing is drawn from RandomSource on each run, so the frame and step numbers of the stages
      // differ between runs.
      this.frameInterval = RandomSource.Companion.getInstance().nextInt(18);
      this.frameCounter = -RandomSource.Companion.getInstance().nextInt(20);
      this.totalSteps = RandomSource.Companion.getInstance().nextInt(54);
      this.setOpacity(1.0F);
      // Drops the previous run's particles; every emit in this class targets the big pool A of
      // ArrayPools.
      ArrayPools.companion.clear();
      // A null cell with any mode but SCREEN_LOCK is recorded. Either way, the phase flags, rings
      // and step keep their old values; with SCREEN_LOCK, onDraw returns before reading them.
      if (cell == null) {
         if (this.mode != GameEffect.EffectMode.SCREEN_LOCK) {
            String msg = "GameEffect start " + this.mode + "(" + mode + ") but GameLevel is null. This is not expected!!";
            MyFatalException exception = new MyFatalException(msg);
            CrashReporter.instance.recordException(exception);
            if (DebugFlags.enabled) {
               throw exception;
            }
         }
      } else {
         // The cell's previous StarRating picks how many star flights run: STAR_1 only the first,
         // STAR_2 two, STAR_3 all three.
         StarRating status = cell.getPreviousStatus();
         switch (status) {
            // NOT_YET is recorded and leaves the phase flags unchanged, as does the default
            // branch.
            case NOT_YET: {
               StarRating clearLevel = cell.getPreviousStatus();
               String msg = "Illegal error. GameLevel:" + cell + " ClearLevel:" + clearLevel;
               MyFatalException exception = new MyFatalException(msg);
               CrashReporter.instance.recordException(exception);
               if (DebugFlags.enabled) {
                  throw exception;
               }
               break;
            }
            case STAR_1:
               this.phaseOne = true;
               this.phaseTwo = false;
               this.phaseThree = false;
               break;
            case STAR_2:
               this.phaseOne = true;
               this.phaseTwo = true;
               this.phaseThree = false;
               break;
            case STAR_3:
               this.phaseOne = true;
               this.phaseTwo = true;
               this.phaseThree = true;
               break;
            default:
               break;
         }

         // The per-run star state is cleared for any non-null cell, NOT_YET included.
         this.finalPhase = false;
         this.phaseOneDone = false;
         this.phaseTwoDone = false;
         this.phaseThreeDone = false;
         this.ring1X = this.ring1Y = this.ringRadius = this.ringAlpha = 0.0F;
         this.ring2X = this.ring2Y = this.ring2Radius = this.ring2Alpha = 0.0F;
         this.ring3X = this.ring3Y = this.ring3Radius = this.ring3Alpha = 0.0F;
         this.step = 0;
      }

      // Made visible in every case, stopEffect included; with SCREEN_LOCK, onDraw then draws
      // nothing.
      this.setVisible(true);
   }

   public final void stopEffect() {
      this.startEffect(GameEffect.EffectMode.SCREEN_LOCK, (SudokuCell)null);
   }

   public static final int[] getOffsetsX() {
      return offsetsX;
   }

   public static final int[] getOffsetsY() {
      return offsetsY;
   }

   public static final int[] getDelays() {
      return delays;
   }

   public static final SoundEffect[] getSprites() {
      return sprites;
   }

   /**
    * Arguments follow the constructor order: cycleCount, lengthFrames, the three arrays,
    * scaleBase, scaleStep and sprites. All modes take the same outer static arrays through the
    * getters. SCREEN_LOCK's zeros are never divided by, because onDraw returns first. The two
    * clear modes differ only in cycleCount.
    */
   public static enum EffectMode {
      SCREEN_LOCK(0, 0, GameEffect.getOffsetsX(), GameEffect.getOffsetsY(), GameEffect.getDelays(), 0, 0, GameEffect.getSprites()),
      COMPLETE_CLEARED(4, 884, GameEffect.getOffsetsX(), GameEffect.getOffsetsY(), GameEffect.getDelays(), 256, 256, GameEffect.getSprites()),
      COMPLETE_CLEARED_ADS(6, 884, GameEffect.getOffsetsX(), GameEffect.getOffsetsY(), GameEffect.getDelays(), 256, 256, GameEffect.getSprites());

      /**
       * Multiplies totalSteps to give the step on which the end callback fires.
       */
      private final int cycleCount;
      /**
       * Divides the board-scaled character size in onDraw, so a larger value draws smaller
       * characters.
       */
      private final int lengthFrames;
      private final int scaleBase;
      private final int scaleStep;
      private final int[] offsetsX;
      private final int[] offsetsY;
      private final int[] delays;
      private final SoundEffect[] sprites;

      private EffectMode(int cycleCount, int lengthFrames, int[] offsetsX, int[] offsetsY, int[] delays, int scaleBase, int scaleStep, SoundEffect[] sprites) {
         this.cycleCount = cycleCount;
         this.lengthFrames = lengthFrames;
         this.offsetsX = offsetsX;
         this.offsetsY = offsetsY;
         this.delays = delays;
         this.scaleBase = scaleBase;
         this.scaleStep = scaleStep;
         this.sprites = sprites;
      }

      public final int getCycleCount() {
         return this.cycleCount;
      }

      public final int[] getOffsetsX() {
         return this.offsetsX;
      }

      public final SoundEffect[] getSprites() {
         return this.sprites;
      }

      public final int getScaleStep() {
         return this.scaleStep;
      }

      public final int getScaleBase() {
         return this.scaleBase;
      }

      public final int getLengthFrames() {
         return this.lengthFrames;
      }

      public final int[] getOffsetsY() {
         return this.offsetsY;
      }

      public final int[] getDelays() {
         return this.delays;
      }
   }

   /**
    * The private constructor leaves the static companion field as its only instance.
    */
   public static final class Companion {
      private Companion() {
      }
   }
}
