/*
 * Holds four fixed ten-entry color tables, a theme name and a background pattern. All of them are
 * built once in the static initializer and then served unchanged. The name and pattern come from
 * the application's DI container, so the class must not be first touched before
 * EasySudokuApplication has an instance. The light and dark tables are built with Color.argb from
 * four-part arrays in alpha, red, green, blue order; the pastel and cell tables use Color.rgb,
 * which gives opaque colors. ColorPaletteAccessor and the static getters read the same fields.
 */
package com.talderix.easysudoku.core;

import android.graphics.Color;

import app.sudoku.model.BackgroundPattern;

public abstract class ColorPalette {

    public final static class ColorPaletteAccessor {

        private ColorPaletteAccessor() {
        }

        /**
         * Returns the shared array itself, not a copy, so a caller that writes into it changes the
         * color every other caller sees.
         */
        public final int[] getLightColors() {
            return lightColors;
        }

        public final int[] getDarkColors() {
            return darkColors;
        }

        public final String getThemeName() {
            return themeName;
        }

        public final int[] getPastelColors() {
            return pastelColors;
        }

        public final int[] getCellColors() {
            return cellColors;
        }

        public final BackgroundPattern getRemoteConfig() {
            return remoteConfig;
        }
    }

    /**
     * Declared before the table fields, but it reads them only when a getter is called, which is
     * after the static block has finished.
     */
    public static final ColorPaletteAccessor Companion = new ColorPaletteAccessor();
    private static final int[] lightColors;
    private static final int[] darkColors;
    private static final String themeName;
    private static final int[] pastelColors;
    private static final int[] cellColors;
    private static final BackgroundPattern remoteConfig;

    static {
        // Runs once, when the class initializes; both values are cached for the life of the
        // process, so later changes in the container are not seen here.
        themeName = EasySudokuApplication.companion.getInstance().getDiContainer().getThemeName();
        remoteConfig = EasySudokuApplication.companion.getInstance().getDiContainer().getBackgroundPattern();
        int[] iArr = new int[10];
        int[]  color0 = new int[4];
        color0[0] = 0;
        color0[1] = 0;
        color0[2] = 0;
        color0[3] = 0;
        // Alpha 0 makes slot 0 fully transparent in both the light and dark tables.
        iArr[0] = Color.argb(color0[0], color0[1], color0[2], color0[3]);
        int[]  color1 = new int[4];
        color1[0] = 128;
        color1[1] = 148;
        color1[2] = 255;
        color1[3] = 148;
        // Color.argb packs the parts as alpha, red, green and blue bytes, so (128, 148, 255, 148)
        // becomes 0x8094FF94, a half-transparent green.
        iArr[1] = Color.argb(color1[0], color1[1], color1[2], color1[3]);
        int[]  color2 = new int[4];
        color2[0] = 128;
        color2[1] = 255;
        color2[2] = 255;
        color2[3] = 148;
        iArr[2] = Color.argb(color2[0], color2[1], color2[2], color2[3]);
        int[]  color3 = new int[4];
        color3[0] = 128;
        color3[1] = 255;
        color3[2] = 197;
        color3[3] = 255;
        iArr[3] = Color.argb(color3[0], color3[1], color3[2], color3[3]);
        int[]  color4 = new int[4];
        color4[0] = 128;
        color4[1] = 255;
        color4[2] = 197;
        color4[3] = 197;
        iArr[4] = Color.argb(color4[0], color4[1], color4[2], color4[3]);
        int[]  color5 = new int[4];
        color5[0] = 128;
        color5[1] = 178;
        color5[2] = 148;
        color5[3] = 139;
        iArr[5] = Color.argb(color5[0], color5[1], color5[2], color5[3]);
        int[]  color6 = new int[4];
        color6[0] = 128;
        color6[1] = 197;
        color6[2] = 255;
        color6[3] = 255;
        iArr[6] = Color.argb(color6[0], color6[1], color6[2], color6[3]);
        int[]  color7 = new int[4];
        color7[0] = 128;
        color7[1] = 197;
        color7[2] = 197;
        color7[3] = 255;
        iArr[7] = Color.argb(color7[0], color7[1], color7[2], color7[3]);
        int[]  color8 = new int[4];
        color8[0] = 128;
        color8[1] = 255;
        color8[2] = 255;
        color8[3] = 255;
        iArr[8] = Color.argb(color8[0], color8[1], color8[2], color8[3]);
        int[]  color9 = new int[4];
        color9[0] = 128;
        color9[1] = 197;
        color9[2] = 197;
        color9[3] = 197;
        iArr[9] = Color.argb(color9[0], color9[1], color9[2], color9[3]);
        // Light slots 1 to 9 all use alpha 128, so each blends half-way with whatever lies beneath
        // it.
        lightColors = iArr;
        int[] iArr2 = new int[10];
        int[]  dark0 = new int[4];
        dark0[0] = 0;
        dark0[1] = 0;
        dark0[2] = 0;
        dark0[3] = 0;
        iArr2[0] = Color.argb(dark0[0], dark0[1], dark0[2], dark0[3]);
        int[]  dark1 = new int[4];
        dark1[0] = 255;
        dark1[1] = 28;
        dark1[2] = 105;
        dark1[3] = 28;
        // Dark slots 1 and 2 are opaque (alpha 255) with darker channels than their light
        // counterparts; slots 3 to 9 repeat the light table's values exactly.
        iArr2[1] = Color.argb(dark1[0], dark1[1], dark1[2], dark1[3]);
        int[]  dark2 = new int[4];
        dark2[0] = 255;
        dark2[1] = 105;
        dark2[2] = 105;
        dark2[3] = 28;
        iArr2[2] = Color.argb(dark2[0], dark2[1], dark2[2], dark2[3]);
        int[]  dark3 = new int[4];
        dark3[0] = 128;
        dark3[1] = 255;
        dark3[2] = 197;
        dark3[3] = 255;
        iArr2[3] = Color.argb(dark3[0], dark3[1], dark3[2], dark3[3]);
        int[]  dark4 = new int[4];
        dark4[0] = 128;
        dark4[1] = 255;
        dark4[2] = 197;
        dark4[3] = 197;
        iArr2[4] = Color.argb(dark4[0], dark4[1], dark4[2], dark4[3]);
        int[]  dark5 = new int[4];
        dark5[0] = 128;
        dark5[1] = 178;
        dark5[2] = 148;
        dark5[3] = 139;
        iArr2[5] = Color.argb(dark5[0], dark5[1], dark5[2], dark5[3]);
        int[]  dark6 = new int[4];
        dark6[0] = 128;
        dark6[1] = 197;
        dark6[2] = 255;
        dark6[3] = 255;
        iArr2[6] = Color.argb(dark6[0], dark6[1], dark6[2], dark6[3]);
        int[]  dark7 = new int[4];
        dark7[0] = 128;
        dark7[1] = 197;
        dark7[2] = 197;
        dark7[3] = 255;
        iArr2[7] = Color.argb(dark7[0], dark7[1], dark7[2], dark7[3]);
        int[]  dark8 = new int[4];
        dark8[0] = 128;
        dark8[1] = 255;
        dark8[2] = 255;
        dark8[3] = 255;
        iArr2[8] = Color.argb(dark8[0], dark8[1], dark8[2], dark8[3]);
        int[]  dark9 = new int[4];
        dark9[0] = 128;
        dark9[1] = 197;
        dark9[2] = 197;
        dark9[3] = 197;
        iArr2[9] = Color.argb(dark9[0], dark9[1], dark9[2], dark9[3]);
        darkColors = iArr2;
        int[] iArr3 = new int[10];

        int[] pastel0 = new int[3];
        pastel0[0] = 255;
        pastel0[1] = 255;
        pastel0[2] = 255;
        // Color.rgb always sets alpha to 255, so every pastel entry is opaque; slot 0 is plain
        // white.
        iArr3[0] = Color.rgb(pastel0[0], pastel0[1], pastel0[2]);
        int[] pastel1 = new int[3];
        pastel1[0] = 218;
        pastel1[1] = 255;
        pastel1[2] = 218;
        iArr3[1] = Color.rgb(pastel1[0], pastel1[1], pastel1[2]);
        int[] pastel2 = new int[3];
        pastel2[0] = 255;
        pastel2[1] = 255;
        pastel2[2] = 218;
        iArr3[2] = Color.rgb(pastel2[0], pastel2[1], pastel2[2]);
        int[] pastel3 = new int[3];
        pastel3[0] = 255;
        pastel3[1] = 218;
        pastel3[2] = 255;
        iArr3[3] = Color.rgb(pastel3[0], pastel3[1], pastel3[2]);
        int[] pastel4 = new int[3];
        pastel4[0] = 218;
        pastel4[1] = 255;
        pastel4[2] = 255;
        iArr3[4] = Color.rgb(pastel4[0], pastel4[1], pastel4[2]);
        int[] pastel5 = new int[3];
        pastel5[0] = 230;
        pastel5[1] = 208;
        pastel5[2] = 180;
        iArr3[5] = Color.rgb(pastel5[0], pastel5[1], pastel5[2]);
        int[] pastel6 = new int[3];
        pastel6[0] = 218;
        pastel6[1] = 218;
        pastel6[2] = 255;
        // The last three pastel slots repeat earlier ones: 7 equals 3, 8 equals 2 and 9 equals 1.
        iArr3[6] = Color.rgb(pastel6[0], pastel6[1], pastel6[2]);
        int[] pastel7 = new int[3];
        pastel7[0] = 255;
        pastel7[1] = 218;
        pastel7[2] = 255;
        iArr3[7] = Color.rgb(pastel7[0], pastel7[1], pastel7[2]);
        int[] pastel8 = new int[3];
        pastel8[0] = 255;
        pastel8[1] = 255;
        pastel8[2] = 218;
        iArr3[8] = Color.rgb(pastel8[0], pastel8[1], pastel8[2]);
        int[] pastel9 = new int[3];
        pastel9[0] = 218;
        pastel9[1] = 255;
        pastel9[2] = 218;
        iArr3[9] = Color.rgb(pastel9[0], pastel9[1], pastel9[2]);
        pastelColors = iArr3;
        // Also opaque, with slot 0 white. Most slots darken the matching pastel, turning each 255
        // channel into 76 and each 218 into 15: pastel 1 (218, 255, 218) becomes cell 1 (15, 76,
        // 15). Slot 5 uses its own values, and slots 7 to 9 again repeat 3, 2 and 1.
        cellColors = new int[]{Color.rgb(255, 255, 255), Color.rgb(15, 76, 15), Color.rgb(76, 76, 15), Color.rgb(76, 15, 76), Color.rgb(15, 76, 76), Color.rgb(76, 49, 15), Color.rgb(15, 15, 76), Color.rgb(76, 15, 76), Color.rgb(76, 76, 15), Color.rgb(15, 76, 15)};
    }

    /**
     * Static form of the accessor methods; both forms return the same arrays.
     */
    public static final int[] getLightColors() {
        return lightColors;
    }

    public static final int[] getDarkColors() {
        return darkColors;
    }

    public static final String getThemeName() {
        return themeName;
    }

    public static final int[] getPastelColors() {
        return pastelColors;
    }

    public static final int[] getCellColors() {
        return cellColors;
    }

    public static final BackgroundPattern getRemoteConfig() {
        return remoteConfig;
    }
}
