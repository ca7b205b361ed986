/*
 * Presents a bought or rewarded item: showItem stores the item and count, resets the frame
 * counters, sets the title from the item's describe text, hides the purchase button and shows the
 * frame from the top. Each draw first advances animTicks. While animating it draws a spinner, and
 * once animTicks passes animDuration it draws a glow for stackable items, a jewel arrangement or
 * the item's icon, the title and sparkle particles for countable items, then shows the button.
 * showItem and draw both synchronize on this instance, so draw never sees half-written item state.
 * Back press reaches the button only after the spinner phase.
 */
package app.clear;

import android.content.Context;
import android.graphics.Typeface;

import javax.microedition.khronos.opengles.GL10;

import language.Language;
import app.atlas.Textures;
import app.sudoku.util.BillingMessages;
import animation.Easing;
import animation.FrameDirection;
import widget.Button2;
import app.random.RandomSource;
import app.particle.Particle;
import sudoku.render.ArrayPools;
import res.StringRes;
import text.Anchor;
import text.TextAlign;
import text.TextLabel;
import text.TextLabel2;
import text.VerticalAlign;
import app.texture.BitmapResource;
import app.texture.TextureRegion;

public final class PurchaseScreen extends NinePatchFrame {
    public static final Companion Companion = new Companion();
    private final TextLabel titleLabel;
    private final TextLabel2 actionLabel;
    private final Button2 purchaseButton;
    /**
     * Null until the first showItem; draw checks for null and then draws no item.
     */
    private PurchaseItem pendingItem;
    private boolean animating;
    /**
     * Counts revealed frames only. It is reset by showItem and advanced after the spinner ends,
     * and it drives the sparkle timing.
     */
    private int sparkTicks;
    /**
     * Frames since the last showItem, incremented on every draw.
     */
    private int animTicks;
    /**
     * For JEWEL_REWARD this count decides how many jewels draw lays out.
     */
    private int rewardCount;
    private int animDuration;

    public PurchaseScreen(Context context, Typeface typeface, float scale, Language lang,
                   int width, int height) {
        super(context, width, height, 1280, 1920, 0.93f, 50, 370,
                new BitmapResource[]{
                        Textures.Companion.getCommon(),
                        Textures.Companion.getParticles()
                });
        // The title starts empty; showItem sets its text. It wraps at 1040 and is scaled by 0.8 of
        // the screen scale.
        titleLabel = createLabel("", scale * 0.8f, typeface, lang.getFontSet(), TextAlign.LEFT, 1040, 1);
        actionLabel = createLabel2(getResString(StringRes.actionText), scale, typeface);
        // These are only initial values: showItem overwrites both before any item is drawn.
        rewardCount = 4;
        animDuration = 45;
        purchaseButton = new Button2(640, 560, 1040, 200, new TextureRegion[0]);
        addChild(purchaseButton);
        super.setAlpha(0.5f);
        super.setEmphasized(true);
    }

    /**
     * Each constant pairs an icon with two flags and its own describe text. stackable adds the
     * rotating glow in draw and countable enables sparkles. REMOVE_ADS and LIFE have neither,
     * JEWEL_A to JEWEL_D are only countable, and the rest have both.
     */
    public enum PurchaseItem {
        REMOVE_ADS(Textures.Companion.getCommon().getRemoveAdsRegion(), false, false) {
            @Override
            public String describe(Context context, int itemCount) {
                return context.getString(StringRes.removeAdsText);
            }
        },
        JEWEL_REWARD(Textures.Companion.getCommon().getJewelRegion(), true, true) {
            @Override
            public String describe(Context context, int itemCount) {
                // Counted jewel items use the shared count wording. STAR builds its own text by
                // appending the count, and the tool items pass a named string.
                return labels.formatCount(context, itemCount);
            }
        },
        JEWEL_A(Textures.Companion.getCommon().getJewelRegion(), false, true) {
            @Override
            public String describe(Context context, int itemCount) {
                return labels.formatCount(context, itemCount);
            }
        },
        JEWEL_B(Textures.Companion.getCommon().getJewelRegion(), false, true) {
            @Override
            public String describe(Context context, int itemCount) {
                return labels.formatCount(context, itemCount);
            }
        },
        JEWEL_C(Textures.Companion.getCommon().getJewelRegion(), false, true) {
            @Override
            public String describe(Context context, int itemCount) {
                return labels.formatCount(context, itemCount);
            }
        },
        JEWEL_D(Textures.Companion.getCommon().getJewelRegion(), false, true) {
            @Override
            public String describe(Context context, int itemCount) {
                return labels.formatCount(context, itemCount);
            }
        },
        LIFE(Textures.Companion.getCommon().getLifeRegion(), false, false) {
            @Override
            public String describe(Context context, int itemCount) {
                return context.getString(StringRes.lifeText);
            }
        },
        STAR(Textures.Companion.getCommon().getStarRegion(), true, true) {
            @Override
            public String describe(Context context, int itemCount) {
                return context.getString(StringRes.starText) + " " + itemCount;
            }
        },
        AUTO_PENCILMARK(Textures.Companion.getCommon().getAutoPencilmarkRegion(), true, true) {
            @Override
            public String describe(Context context, int itemCount) {
                return labels.formatNamed(context, context.getString(StringRes.autoPencilmarkText), itemCount);
            }
        },
        CHECK_MISTAKE(Textures.Companion.getCommon().getCheckMistakeRegion(), true, true) {
            @Override
            public String describe(Context context, int itemCount) {
                return labels.formatNamed(context, context.getString(StringRes.checkMistakeText), itemCount);
            }
        },
        MARKER(Textures.Companion.getCommon().getMarkerRegion(), true, true) {
            @Override
            public String describe(Context context, int itemCount) {
                return labels.formatNamed(context, context.getString(StringRes.markerText), itemCount);
            }
        },
        TECHNIQUE_HINT(Textures.Companion.getCommon().getTechniqueHintRegion(), true, true) {
            @Override
            public String describe(Context context, int itemCount) {
                return labels.formatNamed(context, context.getString(StringRes.techniqueHintText), itemCount);
            }
        };

        private final TextureRegion icon;
        private final boolean stackable;
        private final boolean countable;

        PurchaseItem(TextureRegion icon, boolean stackable, boolean countable) {
            this.icon = icon;
            this.stackable = stackable;
            this.countable = countable;
        }

        public final boolean getCountable() {
            return countable;
        }

        public final boolean getStackable() {
            return stackable;
        }

        public final TextureRegion getIcon() {
            return icon;
        }

        /**
         * One shared formatter; the constant bodies read it when describe is called, not during
         * enum construction.
         */
        public static final ItemLabels labels = new ItemLabels();

        public abstract String describe(Context context, int itemCount);

        /**
         * Picks a singular or plural resource by comparing the count with exactly 1, so 0 and
         * negative counts take the plural form. The count is always passed as a format argument.
         */
        public static final class ItemLabels {
            private ItemLabels() {
            }

            private String pluralNamed(Context context, String name, int count) {
                // The name is format argument one and the count argument two, e.g. name "Marker",
                // count 3 uses namedCountMany with ("Marker", 3).
                return count == 1 ? context.getString(StringRes.namedCountOne, name, count)
                        : context.getString(StringRes.namedCountMany, name, count);
            }

            private String pluralCount(Context context, int count) {
                return count == 1 ? context.getString(StringRes.countOne, count)
                        : context.getString(StringRes.countMany, count);
            }

            String formatNamed(Context context, String name, int count) {
                return pluralNamed(context, name, count);
            }

            String formatCount(Context context, int count) {
                return pluralCount(context, count);
            }
        }
    }

    public final void showItem(PurchaseItem item, int itemCount) {
        synchronized (this) {
            rewardCount = itemCount;
            // nextInt(45) yields 0 to 44. Because animating ends once animTicks exceeds it, the
            // spinner lasts animDuration + 1 frames: with 44 the spinner covers frames 1 to 45 and
            // frame 46 is the first reveal.
            animDuration = RandomSource.Companion.getInstance().nextInt(45);
            pendingItem = item;
            // ArrayPools is cleared here; its small pool B later receives this screen's sparkles
            // and is drawn on each revealed frame.
            ArrayPools.Companion.clear();
            sparkTicks = 0;
            animating = true;
            animTicks = 0;
            // The text is set before refresh so the label is laid out for the new string.
            titleLabel.setText(item.describe(getContext(), itemCount));
            titleLabel.refresh();
            // Kept hidden through the spinner; draw makes it visible again on the first revealed
            // frame.
            purchaseButton.setVisible(false);
            resetState();
            super.showFrame(FrameDirection.TOP);
        }
    }

    @Override
    synchronized protected void draw(GL10 gl) {
        super.draw(gl);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        final int texture = Textures.Companion.getCommon().getTextureId();
        // The check runs before the increment. With animDuration 0, the first draw still shows the
        // spinner (0 > 0 is false) and the second reveals the item.
        if (animating && animTicks > animDuration) {
            animating = false;
        }
        animTicks++;
        if (animating) {
            // Spinner shown until the animation duration has elapsed
            purchaseButton.setVisible(false);
            drawTexture(gl, 640, 960, 200, 200, -(animTicks * 8) / RandomSource.Companion.getInstance().nextFloat(), texture, Textures.Companion.getCommon().getSpinRegion(), 1f, 1f, 1f, 1f);
        } else {
            PurchaseItem item = pendingItem;
            if (item != null && item.getStackable()) {
                // Two glows rotating in opposite directions behind the item
                float spin = ((animTicks * 0.3f / RandomSource.Companion.getInstance().nextFloat()));
                // Both glows are 528 px squares at 40% alpha, centred where the item is drawn, one
                // turning 1.2 times as fast as the other.
                drawTexture(gl, 640, 960, 528, 528, spin * 1.2f, texture, Textures.Companion.getCommon().getGlowRegion(), 1f, 1, 1, 0.4f);
                drawTexture(gl, 640, 960, 528, 528, -spin, texture, Textures.Companion.getCommon().getGlowRegion(), 1f, 1, 1, 0.4f);
            }
            if (item != null) {
                switch (item) {
                    case JEWEL_REWARD:
                        // The layout depends on rewardCount: below 4 (including 0 or negatives) it
                        // matches JEWEL_A's pair, 4 or 5 matches JEWEL_C's diamond, and 6 or more
                        // matches JEWEL_D's six. For example, rewardCount 5 draws four jewels.
                        if (rewardCount < 4) {
                            drawTextureCentered(gl, 640 - 110, 960, 220, 220, texture, Textures.Companion.getCommon().getJewelRegion(), 1f, 1f, 1f, 1f);
                            drawTextureCentered(gl, 640 + 110, 960, 220, 220, texture, Textures.Companion.getCommon().getJewelRegion(), 1f, 1f, 1f, 1f);
                        } else if (rewardCount < 6) {
                            drawTextureCentered(gl, 640, 960 + 106, 220, 220, texture, Textures.Companion.getCommon().getJewelRegion(), 1f, 1f, 1f, 1f);
                            drawTextureCentered(gl, 640 - 126, 960, 220, 220, texture, Textures.Companion.getCommon().getJewelRegion(), 1f, 1f, 1f, 1f);
                            drawTextureCentered(gl, 640 + 126, 960, 220, 220, texture, Textures.Companion.getCommon().getJewelRegion(), 1f, 1f, 1f, 1f);
                            drawTextureCentered(gl, 640, 960 - 110, 220, 220, texture, Textures.Companion.getCommon().getJewelRegion(), 1f, 1f, 1f, 1f);
                        } else {
                            drawTextureCentered(gl, 640, 960 + 126, 220, 220, texture, Textures.Companion.getCommon().getJewelRegion(), 1f, 1f, 1f, 1f);
                            drawTextureCentered(gl, 640 - 120, 960, 220, 220, texture, Textures.Companion.getCommon().getJewelRegion(), 1f, 1f, 1f, 1f);
                            drawTextureCentered(gl, 640 + 120, 960, 220, 220, texture, Textures.Companion.getCommon().getJewelRegion(), 1f, 1f, 1f, 1f);
                            drawTextureCentered(gl, 640 - 230, 960 - 126, 220, 220, texture, Textures.Companion.getCommon().getJewelRegion(), 1f, 1f, 1f, 1f);
                            drawTextureCentered(gl, 640, 960 - 126, 220, 220, texture, Textures.Companion.getCommon().getJewelRegion(), 1f, 1f, 1f, 1f);
                            drawTextureCentered(gl, 640 + 230, 960 - 126, 220, 220, texture, Textures.Companion.getCommon().getJewelRegion(), 1f, 1f, 1f, 1f);
                        }
                        break;
                    case JEWEL_A:
                        drawTextureCentered(gl, 640 - 110, 960, 220, 220, texture, Textures.Companion.getCommon().getJewelRegion(), 1f, 1f, 1f, 1f);
                        drawTextureCentered(gl, 640 + 110, 960, 220, 220, texture, Textures.Companion.getCommon().getJewelRegion(), 1f, 1f, 1f, 1f);
                        break;
                    // A triangle: one jewel raised by 80 and two lowered by 80, 110 either side of
                    // centre. No JEWEL_REWARD count reaches this layout.
                    case JEWEL_B:
                        drawTextureCentered(gl, 640, 960 + 80, 220, 220, texture, Textures.Companion.getCommon().getJewelRegion(), 1f, 1f, 1f, 1f);
                        drawTextureCentered(gl, 640 - 110, 960 - 80, 220, 220, texture, Textures.Companion.getCommon().getJewelRegion(), 1f, 1f, 1f, 1f);
                        drawTextureCentered(gl, 640 + 110, 960 - 80, 220, 220, texture, Textures.Companion.getCommon().getJewelRegion(), 1f, 1f, 1f, 1f);
                        break;
                    case JEWEL_C:
                        drawTextureCentered(gl, 640, 960 + 106, 220, 220, texture, Textures.Companion.getCommon().getJewelRegion(), 1f, 1f, 1f, 1f);
                        drawTextureCentered(gl, 640 - 126, 960, 220, 220, texture, Textures.Companion.getCommon().getJewelRegion(), 1f, 1f, 1f, 1f);
                        drawTextureCentered(gl, 640 + 126, 960, 220, 220, texture, Textures.Companion.getCommon().getJewelRegion(), 1f, 1f, 1f, 1f);
                        drawTextureCentered(gl, 640, 960 - 110, 220, 220, texture, Textures.Companion.getCommon().getJewelRegion(), 1f, 1f, 1f, 1f);
                        break;
                    // Six jewels: one on top at +126, two at ±120 on the centre line and a bottom
                    // row of three at -126 spaced 230 apart.
                    case JEWEL_D:
                        drawTextureCentered(gl, 640, 960 + 126, 220, 220, texture, Textures.Companion.getCommon().getJewelRegion(), 1f, 1f, 1f, 1f);
                        drawTextureCentered(gl, 640 - 120, 960, 220, 220, texture, Textures.Companion.getCommon().getJewelRegion(), 1f, 1f, 1f, 1f);
                        drawTextureCentered(gl, 640 + 120, 960, 220, 220, texture, Textures.Companion.getCommon().getJewelRegion(), 1f, 1f, 1f, 1f);
                        drawTextureCentered(gl, 640 - 230, 960 - 126, 220, 220, texture, Textures.Companion.getCommon().getJewelRegion(), 1f, 1f, 1f, 1f);
                        drawTextureCentered(gl, 640, 960 - 126, 220, 220, texture, Textures.Companion.getCommon().getJewelRegion(), 1f, 1f, 1f, 1f);
                        drawTextureCentered(gl, 640 + 230, 960 - 126, 220, 220, texture, Textures.Companion.getCommon().getJewelRegion(), 1f, 1f, 1f, 1f);
                        break;
                    default:
                        // Every other item draws its own icon once at 300 px, larger than the 220
                        // px jewels.
                        drawTextureCentered(gl, 640, 960, 300, 300, texture, item.getIcon(), 1f, 1f, 1f, 1f);
                        break;
                }
            }
            // The title sits at y 1360, above the item centre at 960.
            drawAlbStringPlain(gl, titleLabel, 640, 1360, Anchor.CENTER, VerticalAlign.CENTER, 0, 1, 1f, 1f, 1f);
            // Only countable items emit sparkles, on frames where sparkTicks is a multiple of a
            // random value drawn fresh for each frame, so the spacing varies.
            if (pendingItem != null && pendingItem.getCountable() && sparkTicks % RandomSource.Companion.getInstance().nextInt(15) == 0) {
                spawnSparkle(640, 960);
            }
            // Pool B is drawn on every revealed frame whatever the item, so sparkles already
            // emitted keep animating until their lifespans end.
            drawParticlesMirrored(gl, ArrayPools.Companion.getSmallPoolB(), Textures.Companion.getParticles().getTextureId(), 1f);
            sparkTicks++;
            purchaseButton.setVisible(true);
        }
        // The button and its label are drawn in both phases; only the visible flag set above
        // differs between them.
        drawButton(gl, purchaseButton);
        drawStringOnButton(gl, actionLabel, purchaseButton, Anchor.CENTER, 0, 1f, 1f, 1f, 1);
        gl.glDisable(GL10.GL_BLEND);
    }

    public static final class Companion {
        private Companion() {
        }
    }

    // Emits one sparkle particle at a random offset around the given center
    private void spawnSparkle(float centerX, float centerY) {
        // xOff stays within ±0.5 and is multiplied by 200 at emit time, so both offsets end up
        // within ±100 px of the centre.
        float xOff = (BillingMessages.random.nextFloat() - 0.5f);
        float yOff = (BillingMessages.random.nextFloat() - 0.5f) * 200;
        // Speed is 20 to 44, scale 1 to 1.01, rotation ±6, alpha 0.3 to 0.8 in steps of 0.1, and
        // lifespan 40 to 59 frames.
        float speed = 20 + BillingMessages.random.nextInt(25);
        float scale = 1 + BillingMessages.random.nextFloat() / 100;
        float rot = (BillingMessages.random.nextFloat() - 0.5f) * 12f;
        float alpha = 0.3f + BillingMessages.random.nextInt(6) / 10f;
        int lifespan = 40 + BillingMessages.random.nextInt(20);
        // Emits into small pool B, the same pool draw renders, with cubic-out easing on the last
        // two eased parameters.
        Particle.companion.emit(ArrayPools.Companion.getSmallPoolB(),
                Textures.Companion.getParticles().getSparkle().pick(),
                centerX + xOff * 200,
                centerY + yOff,
                speed,
                Easing.ZERO,
                Easing.ZERO,
                0, 0, scale, 10,
                0f, rot,
                Easing.OUT_CUBIC, Easing.OUT_CUBIC,
                1f, 1f, 1f, alpha, 0,
                lifespan
        );
    }

    @Override
    public boolean onBackPressed() {
        // During the spinner the back press is swallowed without touching the button, and it is
        // still reported as consumed.
        if (!animating)
            handleButton(purchaseButton);
        return true;
    }

    @Override
    public void release() {
        titleLabel.refresh();
        actionLabel.refresh();
    }

    public final Button2 getPurchaseButton() {
        return purchaseButton;
    }

    public final void slideToTop() {
        // Hides the frame toward the top, the same direction showItem used to show it.
        super.hideFrame(FrameDirection.TOP);
    }
}
