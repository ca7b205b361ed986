package com.talderix.easysudoku.core;

import android.content.Context;
import android.graphics.Color;

import callback.OnThemeColorListener;

/**
 * The theme colour: the tint of dialog frames, panels and buttons and the brightness the parts
 * drawn over it use. Not game.config.GameConfig (the app's settings container).
 */
public enum GameConfig {

    BLUE(0x3D7BD9, 0x5AA0F0, true),
    DARK(0x2B2F3A, 0x4A5060, false);

    private final float red;
    private final float green;
    private final float blue;
    private final float buttonRed;
    private final float buttonGreen;
    private final float buttonBlue;
    private final boolean light;
    private final int frameColor;
    private final int buttonColor;

    GameConfig(int frameColor, int buttonColor, boolean light) {
        this.red = Color.red(frameColor) / 255.0f;
        this.green = Color.green(frameColor) / 255.0f;
        this.blue = Color.blue(frameColor) / 255.0f;
        this.buttonRed = Color.red(buttonColor) / 255.0f;
        this.buttonGreen = Color.green(buttonColor) / 255.0f;
        this.buttonBlue = Color.blue(buttonColor) / 255.0f;
        this.light = light;
        this.frameColor = frameColor;
        this.buttonColor = buttonColor;
    }

    /** Behind the screens and bars, as 0xRRGGBB. */
    public int background() {
        return frameColor;
    }

    /** Buttons and highlights, as 0xRRGGBB. */
    public int primary() {
        return buttonColor;
    }

    /** Text over the theme: white, dimmed by the brightness factor. */
    public int text() {
        int grey = Math.round(255 * getBrightness());
        return Color.rgb(grey, grey, grey) & 0xFFFFFF;
    }

    /** Frame tint. */
    public float getRed() {
        return red;
    }

    public float getGreen() {
        return green;
    }

    public float getBlue() {
        return blue;
    }

    /** Button tint: callers name the three channels X, Y and size. */
    public float getButtonX() {
        return buttonRed;
    }

    public float getButtonY() {
        return buttonGreen;
    }

    public float getButtonSize() {
        return buttonBlue;
    }

    public boolean isLight() {
        return light;
    }

    /** Colour factor of parts drawn over the theme: full on light themes, dimmed on the dark one. */
    public float getBrightness() {
        return light ? 1.0f : 0.8f;
    }

    /** The same factor under the name the dialog frames use. */
    public float getScale() {
        return getBrightness();
    }

    /** The same factor under the name the tile sprites use. */
    public float getDensity() {
        return getBrightness();
    }

    /** The panel tint under the names the game overlays use. */
    public float getThemeRed() {
        return red;
    }

    public float getThemeGreen() {
        return green;
    }

    public float getThemeBlue() {
        return blue;
    }

    public float getPanelRed() {
        return red;
    }

    public float getPanelGreen() {
        return green;
    }

    public float getPanelBlue() {
        return blue;
    }

    public float getHighlightRed() {
        return red;
    }

    public float getHighlightGreen() {
        return green;
    }

    public float getHighlightBlue() {
        return blue;
    }

    /** The game header's frame, in the panel tint. */
    public float getBackgroundRed() {
        return red;
    }

    public float getBackgroundGreen() {
        return green;
    }

    public float getBackgroundBlue() {
        return blue;
    }

    public float getButtonRed() {
        return buttonRed;
    }

    public float getButtonGreen() {
        return buttonGreen;
    }

    public float getButtonBlue() {
        return buttonBlue;
    }

    public float getTextBrightness() {
        return getBrightness();
    }

    /** Level tiles: bronze, silver and gold for one, two and three stars; an open tile in the button tint, a locked one grey. */
    public float getStar1Red() {
        return 0.80f;
    }

    public float getStar1Green() {
        return 0.50f;
    }

    public float getStar1Blue() {
        return 0.20f;
    }

    public float getStar2Red() {
        return 0.75f;
    }

    public float getStar2Green() {
        return 0.75f;
    }

    public float getStar2Blue() {
        return 0.80f;
    }

    public float getStar3Red() {
        return 1.0f;
    }

    public float getStar3Green() {
        return 0.84f;
    }

    public float getStar3Blue() {
        return 0.0f;
    }

    public float getOpenRed() {
        return buttonRed;
    }

    public float getOpenGreen() {
        return buttonGreen;
    }

    public float getOpenBlue() {
        return buttonBlue;
    }

    public float getLockedRed() {
        return 0.5f;
    }

    public float getLockedGreen() {
        return 0.5f;
    }

    public float getLockedBlue() {
        return 0.5f;
    }

    public float getNumberBrightness() {
        return getBrightness();
    }

    public static final class Companion {
        private Companion() {
        }

        /** One selection for the process, until select replaces it. */
        private static GameConfig current = BLUE;

        public GameConfig getInstance() {
            return current;
        }

        public GameConfig getCurrent() {
            return current;
        }

        public GameConfig getConfig() {
            return current;
        }

        public GameConfig getTheme() {
            return current;
        }
    }

    public static final Companion companion = new Companion();
    public static final Companion Companion = companion;

    private static OnThemeColorListener listener;

    /**
     * Makes the stored theme ("PrK1_C" ordinal in the settings) current and tells the listener, now
     * and on every later select.
     */
    public static void load(Context context, OnThemeColorListener themeListener) {
        int stored = SettingStore.Companion.get(context).getInt("PrK1_C", 0);
        listener = themeListener;
        select(stored >= 0 && stored < values().length ? values()[stored] : BLUE);
    }

    /** Makes a theme current; parts read it on their next frame. */
    public static void select(GameConfig theme) {
        Companion.current = theme;
        if (listener != null) {
            listener.onThemeColorLoaded(theme);
        }
    }

    /** The current theme, as the board reads it. */
    public static GameConfig theme() {
        return Companion.current;
    }

    // The board's colours: light themes fill the regions with the pastel palette, the dark theme
    // with the dark one; digits are dark on light themes and light on the dark one.

    public int cellColor() {
        return light ? ColorPalette.getPastelColors()[0] : Color.rgb(58, 62, 74);
    }

    public int altCellColor() {
        return light ? Color.rgb(238, 238, 238) : Color.rgb(72, 77, 92);
    }

    public int[] regionColors() {
        return light ? ColorPalette.getPastelColors() : ColorPalette.getDarkColors();
    }

    public int[] extraRegionColors() {
        return ColorPalette.getLightColors();
    }

    public float brightness() {
        return getBrightness();
    }

    public float textRed() {
        return light ? 0.2f : 0.9f;
    }

    public float textGreen() {
        return light ? 0.2f : 0.9f;
    }

    public float textBlue() {
        return light ? 0.2f : 0.9f;
    }

    /** The board frame, in the frame tint. */
    public float frameRed() {
        return red;
    }

    public float frameGreen() {
        return green;
    }

    public float frameBlue() {
        return blue;
    }

    /** The player's own digits, in the button tint. */
    public float inputRed() {
        return buttonRed;
    }

    public float inputGreen() {
        return buttonGreen;
    }

    public float inputBlue() {
        return buttonBlue;
    }
}
