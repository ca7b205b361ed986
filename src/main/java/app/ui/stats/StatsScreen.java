/*
 * Lays out and owns the stats screen. It holds two brightness-tinted bars at three quarters of the
 * usable height, a bobbing indicator at mid-height, and two captions side by side between the
 * padding and the indicator. A particle layer is built on the same pool getter the sparkle caption
 * emits into. All positions are computed once in the constructor from the screen size and padding.
 * reportStreak separately reads and updates two stored counters for consecutive play days and
 * sends them as a retention event.
 */
package app.ui.stats;

import kotlin.ranges.RangesKt;

import android.content.Context;
import android.graphics.Typeface;

import animation.FrameDirection;
import res.DebugFlags;
import app.atlas.Textures;
import widget.SizeMode;
import language.Language;
import app.particle.ParticleLayer;
import app.scroll.FeatureFlags;
import app.sudoku.util.BillingMessages;
import app.sudoku.util.Quadruple;
import app.texture.BitmapResource;
import app.texture.TextureRegion;
import app.view.ScreenGroup;
import com.talderix.easysudoku.core.AnalyticsEvent;
import com.talderix.easysudoku.core.EasySudokuApplication;
import com.talderix.easysudoku.core.ReviewState;
import com.talderix.easysudoku.core.SettingStore;
import sudoku.render.ArrayPools;

import org.jetbrains.annotations.NotNull;

import java.text.ParseException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Screen combining two themed bars, a pulsing indicator, two captions and a particle layer.
 */
public final class StatsScreen extends ScreenGroup {
    @NotNull
    private final PulseIndicator pulseIndicator;
    @NotNull
    private final TitleCaption titleCaption;
    @NotNull
    private final SparkleCaption sparkleCaption;

    /**
     * Builds the child sprites and lays them out for the given screen size.
     */
    @SuppressWarnings("unchecked")
    public StatsScreen(
            @NotNull Context context,
            @NotNull Typeface fontNormal,
            @NotNull Language language,
            int screenWidth,
            int screenHeight,
            int screenPadding
    ) {
        super(context);
        // Two bitmaps and two regions chosen for the language; the third region's height ratio
        // also sizes the bars.
        Quadruple<BitmapResource, BitmapResource, TextureRegion, TextureRegion> barResources =
                (Quadruple<BitmapResource, BitmapResource, TextureRegion, TextureRegion>) EasySudokuApplication.Companion
                        .getInstance().getDiContainer().getBarResources().invoke(language);
        // Take a 1000 x 1800 screen, padding 100 and a height ratio of 0.25. That gives remaining
        // 1600, row 533.3, bar width 200, bar row 400, pulse 220, and a caption 350 wide and 220
        // high with a gap of 100.
        float remainingHeight = screenHeight - screenPadding * 2;
        float rowHeight = remainingHeight / 3.0f;
        float width = screenWidth;
        float barWidth = width * 0.8f * barResources.getThird().getHeightRatio();
        // coerceAtMost caps each size by the row height, so each part stays within its third of
        // the usable height.
        float barRowHeight = RangesKt.coerceAtMost(barWidth * 2.0f, rowHeight);
        float pulseSize = RangesKt.coerceAtMost(width * 0.22f, rowHeight * 0.8f);
        float captionWidth = width * 0.35f;
        float captionHeight = RangesKt.coerceAtMost(pulseSize, captionWidth / 1.5f);
        // Two captions and three equal gaps fill the width, so in the example 100 + 350 + 100 +
        // 350 + 100 = 1000.
        float gapWidth = (width - captionWidth * 2.0f) / 3.0f;
        float centerX = width / 2.0f;
        // In the example the bar row is at 1300 and barHalf is 100. The two bars, each
        // barRowHeight / 2 in HEIGHT mode, are centred at 1400 and 1200 and meet at 1300.
        float barRowY = screenPadding + (3.0f * remainingHeight) / 4.0f;
        float barHalf = barRowHeight / 4.0f;
        ThemedBar firstBar = new ThemedBar(
                context,
                screenWidth,
                screenHeight,
                centerX,
                barRowY + barHalf,
                SizeMode.HEIGHT,
                barRowHeight / 2.0f,
                barResources.getFirst(),
                barResources.getThird()
        );
        firstBar.setDirection(FrameDirection.TOP);
        super.addPart(firstBar);
        ThemedBar secondBar = new ThemedBar(
                context,
                screenWidth,
                screenHeight,
                centerX,
                barRowY - barHalf,
                SizeMode.HEIGHT,
                barRowHeight / 2.0f,
                barResources.getSecond(),
                barResources.getFourth()
        );
        secondBar.setDirection(FrameDirection.TOP);
        super.addPart(secondBar);
        // The centre of the usable height, which is 900 in the example.
        float pulseCenterY = screenPadding + remainingHeight / 2.0f;
        PulseIndicator newPulse = new PulseIndicator(
                context,
                screenWidth,
                screenHeight,
                centerX,
                pulseCenterY,
                pulseSize
        );
        this.pulseIndicator = newPulse;
        newPulse.setScale(0.7f);
        newPulse.setDirection(FrameDirection.TOP);
        super.addPart(newPulse);
        // Midpoint between the padding line and the indicator's centre minus half its unit size;
        // getUnitSize is read after setScale.
        float captionY = (screenPadding + (pulseCenterY - newPulse.getUnitSize() / 2.0f)) / 2.0f;
        // x is half a caption plus one gap, 275 in the example; the sparkle caption sits at the
        // mirrored 725.
        TitleCaption newTitle = new TitleCaption(
                context,
                fontNormal,
                language,
                screenWidth,
                screenHeight,
                captionWidth / 2.0f + gapWidth,
                captionY,
                captionWidth,
                captionHeight
        );
        this.titleCaption = newTitle;
        newTitle.setDirection(FrameDirection.BOTTOM);
        super.addPart(newTitle);
        SparkleCaption newSparkle = new SparkleCaption(
                context,
                fontNormal,
                language,
                screenWidth,
                screenHeight,
                width - gapWidth - captionWidth / 2.0f,
                captionY,
                captionWidth,
                captionHeight
        );
        this.sparkleCaption = newSparkle;
        newSparkle.setDirection(FrameDirection.BOTTOM);
        super.addPart(newSparkle);
        super.addPart(
                new ParticleLayer(context, Textures.Companion.getParticles(), ArrayPools.Companion.getBigPoolA())
        );
    }

    @Override
    public void onShow() {
        super.onShow();
        // Re-rolls the bobbing speed each time the screen is shown.
        this.pulseIndicator.updateSpeed();
    }

    @Override
    public void dismiss() {
        // Hides the group by visibility alone.
        setVisible(false);
    }

    /**
     * Updates the persistent streak counters and reports the retention event.
     */
    public final void reportStreak() {
        // The counters sit under two keys, a last-play time in milliseconds and a count of
        // consecutive days.
        long now = System.currentTimeMillis();
        SettingStore.SettingStoreFactory settings = SettingStore.Companion;
        long lastPlayTimeMillis = settings.get(getContext()).getLong("PrK1_J", 0L);
        int n = settings.get(getContext()).getInt("PrK1_I", 0);
        int ldd = 0;
        try {
            // Only a positive day gap changes anything. A gap of 0 writes nothing, and a
            // ParseException keeps the stored values; both report BlankDays as 0.
            long days = BillingMessages.Companion.daysBetween(now, lastPlayTimeMillis);
            if (days > 0) {
                int cpd;
                if (days == 1L) {
                    cpd = n + 1;
                    ldd = 0;
                } else {
                    // a gap of more than one day resets the streak
                    ldd = lastPlayTimeMillis != 0L ? (int) days - 1 : -1;
                    cpd = 0;
                }
                // Time and count are written only after a day change, so repeated calls on the
                // same day keep the streak unchanged.
                settings.get(getContext()).putLong("PrK1_J", now);
                settings.get(getContext()).putInt("PrK1_I", cpd);
                n = cpd;
            }
        } catch (ParseException e) {
            // counters stay as stored
        }
        String c;
        // n = 7 gives "6~10" and n = 25 gives "21~30"; 31 and above fall to the last band.
        if (n == 0) {
            c = "0";
        } else if (n >= 0 && n < 6) {
            c = "1~5";
        } else if (n >= 0 && n < 11) {
            c = "6~10";
        } else if (n >= 0 && n < 21) {
            c = "11~21";
        } else if (n >= 0 && n < 31) {
            c = "21~30";
        } else {
            c = "31~";
        }
        // LinkedHashMap keeps the four parameters in insertion order.
        Map<String, String> p = new LinkedHashMap<>();
        p.put("ContinuousPlayingDays", String.valueOf(n));
        p.put("ContinuousPlayingDaysGroup", c);
        p.put("BlankDays", String.valueOf(ldd));
        p.put("Reviewed", ReviewState.Companion.get(getContext()).name());
        AnalyticsEvent.APP_Retention.send(p);
    }

    /**
     * Returns the title caption.
     */
    @NotNull
    public final TitleCaption getTitleCaption() {
        return this.titleCaption;
    }

    /**
     * Returns the animated pulse indicator.
     */
    @NotNull
    public final PulseIndicator getPulseIndicator() {
        return this.pulseIndicator;
    }

    /**
     * Returns the sparkle caption.
     */
    @NotNull
    public final SparkleCaption getSparkleCaption() {
        return this.sparkleCaption;
    }

    /**
     * When debug flags are on, sets every child to full or faint opacity.
     */
    public final void setAnimated(boolean visible) {
        if (DebugFlags.enabled) {
            float alpha = visible ? 1.0f : 0.05f;
            // The group's iterator yields its children typed as FeatureFlags, and each one gets
            // the same opacity.
            Iterator<FeatureFlags> it = iterator();
            while (it.hasNext()) {
                FeatureFlags featureFlags = it.next();
                featureFlags.setOpacity(alpha);
            }
        }
    }

    /**
     * Passes the value on to both captions.
     */
    public final void setCaptionAlpha(int alpha) {
        // Maps 0–255 onto 0–1, so 128 gives about 0.502; the bars and the indicator keep their
        // opacity.
        this.titleCaption.setOpacity(alpha / 255f);
        this.sparkleCaption.setOpacity(alpha / 255f);
    }
}
