/*
 * Holds a fixed game configuration of 48 values passed in one constructor call: strings, ints,
 * booleans, Kotlin function objects, a pattern, bitmap resources and two byte arrays. Every field
 * is final and set once with no checks, so nulls and any int value are kept as given. Many getters
 * return a field under a different name, so the field a getter exposes is known only from its
 * body. The Function0, Function1 and Function2 values are raw types, apart from the Integer-typed
 * Function0, so callers must cast what invoke returns.
 */
package game.config;

import app.sudoku.model.BackgroundPattern;

import app.texture.BitmapResource;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class GameConfig {
    private final String remoteCfgUrl;
    private final int setting2;
    private final Function2 getGameServices;
    private final Function1 setLeaderboard;
    /**
     * Fifth constructor argument, read back only through getPrivateKeyProvider.
     */
    private final Function1 b;
    private final Function1 publicKey;
    private final String inquiryId;
    private final BackgroundPattern sudokuType;
    private final int setting9;
    private final int setting10;
    private final int setting11;
    private final int setting12;
    private final String taldaFenUrl;
    private final boolean flag14;
    private final int setting15;
    private final Function0 esAutoPencilmarkExplainAskNextCrbe;
    private final Function0 esAutoPencilmarkExplainAskNext;
    private final int setting18;
    private final String flurryInitializerApiKey;
    /**
     * Stored as the caller's array reference, not a copy, so element changes made through the
     * argument or through getBoardBitmapRes show up for every reader.
     */
    private final BitmapResource[] boardBitmapRes;
    /**
     * Argument 21, exposed as standardRegionIds, while argument 22 below is exposed as
     * defaultNoteMasks; swapping these two byte arrays at a call site compiles and silently swaps
     * what the two getters return.
     */
    private final byte[] puzzleDataConstArrayShape;
    private final byte[] puzzleDataConstArrayColor;
    private final int setting23;
    private final int setting24;
    private final int setting25;
    private final int setting26;
    private final int setting27;
    private final int setting28;
    private final int setting29;
    private final int setting30;
    private final int setting31;
    private final int setting32;
    private final int setting33;
    private final int setting34;
    private final int setting35;
    private final int setting36;
    private final int setting37;
    private final int setting38;
    private final int setting39;
    private final int setting40;
    private final int setting41;
    private final int setting42;
    private final boolean flag43;
    private final boolean flag44;
    private final boolean flag45;
    private final Function1 openingScreenImg;
    /**
     * The only function field with a type argument, so its invoke result needs no cast; the next
     * field, prefSaveSeVolume, is raw.
     */
    private final Function0<Integer> prefLoadSeVolume;
    private final Function1 prefSaveSeVolume;

    /**
     * Arguments are positional and follow field order. Long runs share one type: setting9 to
     * setting12, setting23 to setting42, flag43 to flag45, and the three Function1 after the Function2. A
     * swapped pair therefore still compiles and only shows up at run time.
     */
    public GameConfig(final String remoteCfgUrl, final int setting2, final Function2 getGameServices, final Function1 setLeaderboard, final Function1 b, final Function1 publicKey, final String inquiryId, final BackgroundPattern sudokuType, final int setting9, final int setting10, final int setting11, final int setting12, final String taldaFenUrl, final boolean flag14, final int setting15, final Function0 esAutoPencilmarkExplainAskNextCrbe, final Function0 esAutoPencilmarkExplainAskNext, final int setting18, final String flurryInitializerApiKey, final BitmapResource[] boardBitmapRes, final byte[] puzzleDataConstArrayShape, final byte[] puzzleDataConstArrayColor, final int setting23, final int setting24, final int setting25, final int setting26, final int setting27, final int setting28, final int setting29, final int setting30, final int setting31, final int setting32, final int setting33, final int setting34, final int setting35, final int setting36, final int setting37, final int setting38, final int setting39, final int setting40, final int setting41, final int setting42, final boolean flag43, final boolean flag44, final boolean flag45, final Function1 openingScreenImg, final Function0<Integer> prefLoadSeVolume, final Function1 prefSaveSeVolume) {
        // Plain assignment throughout: no argument is validated, copied or defaulted, so a null
        // stored here surfaces only when a caller dereferences the matching getter's result.
        this.remoteCfgUrl = remoteCfgUrl;
        this.setting2 = setting2;
        this.getGameServices = getGameServices;
        this.setLeaderboard = setLeaderboard;
        this.b = b;
        this.publicKey = publicKey;
        this.inquiryId = inquiryId;
        this.sudokuType = sudokuType;
        this.setting9 = setting9;
        this.setting10 = setting10;
        this.setting11 = setting11;
        this.setting12 = setting12;
        this.taldaFenUrl = taldaFenUrl;
        this.flag14 = flag14;
        this.setting15 = setting15;
        this.esAutoPencilmarkExplainAskNextCrbe = esAutoPencilmarkExplainAskNextCrbe;
        this.esAutoPencilmarkExplainAskNext = esAutoPencilmarkExplainAskNext;
        this.setting18 = setting18;
        this.flurryInitializerApiKey = flurryInitializerApiKey;
        this.boardBitmapRes = boardBitmapRes;
        this.puzzleDataConstArrayShape = puzzleDataConstArrayShape;
        this.puzzleDataConstArrayColor = puzzleDataConstArrayColor;
        this.setting23 = setting23;
        this.setting24 = setting24;
        this.setting25 = setting25;
        this.setting26 = setting26;
        this.setting27 = setting27;
        this.setting28 = setting28;
        this.setting29 = setting29;
        this.setting30 = setting30;
        this.setting31 = setting31;
        this.setting32 = setting32;
        this.setting33 = setting33;
        this.setting34 = setting34;
        this.setting35 = setting35;
        this.setting36 = setting36;
        this.setting37 = setting37;
        this.setting38 = setting38;
        this.setting39 = setting39;
        this.setting40 = setting40;
        this.setting41 = setting41;
        this.setting42 = setting42;
        this.flag43 = flag43;
        this.flag44 = flag44;
        this.flag45 = flag45;
        this.openingScreenImg = openingScreenImg;
        this.prefLoadSeVolume = prefLoadSeVolume;
        this.prefSaveSeVolume = prefSaveSeVolume;
    }

    /**
     * Returns argument 16, the raw Function0 esAutoPencilmarkExplainAskNextCrbe;
     * getOtherEnabledFlag returns argument 17, the field declared right after it.
     */
    public final Function0 getCrbeEnabledFlag() {
        return this.esAutoPencilmarkExplainAskNextCrbe;
    }

    /**
     * Returns the Function2 from argument 3, stored in the field named getGameServices.
     */
    public final Function2 getDialogCallback() {
        return this.getGameServices;
    }

    /**
     * Reads flag45, the last of the three booleans at positions 43 to 45; isLegacyBuild reads
     * flag43 and isFlag44 reads flag44.
     */
    public final boolean isLanriViaAllowed() {
        return this.flag45;
    }

    /**
     * Returns argument 7, stored as inquiryId.
     */
    public final String getThemeName() {
        return this.inquiryId;
    }

    /**
     * Each field named settingN or flagN holds constructor argument N, so setting2 is the second
     * argument and flag14 the fourteenth; this holds for every such field.
     */
    public final int getSetting2() {
        return this.setting2;
    }

    /**
     * Returns argument 46, stored as openingScreenImg.
     */
    public final Function1 getBarResources() {
        return this.openingScreenImg;
    }

    public final Function0<Integer> getLoadSoundVolume() {
        return this.prefLoadSeVolume;
    }

    /**
     * Returns argument 48 as a raw Function1, so the compiler accepts an argument of any type
     * passed to its invoke.
     */
    public final Function1 getSaveSoundVolume() {
        return this.prefSaveSeVolume;
    }

    public final Function1 getPublicKeyProvider() {
        return this.publicKey;
    }

    /**
     * Returns argument 22, puzzleDataConstArrayColor, as the stored reference; a write into it
     * changes what every later call and every other holder of the array sees.
     */
    public final byte[] defaultNoteMasks() {
        return this.puzzleDataConstArrayColor;
    }

    /**
     * Returns the same array on every call, as defaultNoteMasks does.
     */
    public final byte[] standardRegionIds() {
        return this.puzzleDataConstArrayShape;
    }

    public final String getRemoteCfgUrl() {
        return this.remoteCfgUrl;
    }

    public final boolean isFlag14() {
        return this.flag14;
    }

    /**
     * Returns argument 8, stored under the name sudokuType.
     */
    public final BackgroundPattern getBackgroundPattern() {
        return this.sudokuType;
    }

    /**
     * Returns argument 4, the Function1 stored as setLeaderboard, which is the first of the three
     * Function1 arguments.
     */
    public final Function1 getConfigHandler() {
        return this.setLeaderboard;
    }

    public final int getSetting9() {
        return this.setting9;
    }

    public final int getSetting10() {
        return this.setting10;
    }

    public final int getSetting11() {
        return this.setting11;
    }

    public final int getSetting12() {
        return this.setting12;
    }

    public final boolean isFlag44() {
        return this.flag44;
    }

    public final boolean isLegacyBuild() {
        return this.flag43;
    }

    /**
     * Returns the int setting15, argument 15, not a text value.
     */
    public final int getPuzzleName() {
        return this.setting15;
    }

    /**
     * Getters do not follow field order. getSetting25 to getSetting32 come after getSetting42, and
     * getAskNextText (setting18) is near the end.
     */
    public final int getSetting23() {
        return this.setting23;
    }

    public final int getSetting24() {
        return this.setting24;
    }

    public final int getSetting33() {
        return this.setting33;
    }

    public final int getSetting34() {
        return this.setting34;
    }

    public final int getSetting35() {
        return this.setting35;
    }

    public final int getSetting36() {
        return this.setting36;
    }

    public final int getSetting37() {
        return this.setting37;
    }

    public final int getSetting38() {
        return this.setting38;
    }

    public final int getSetting39() {
        return this.setting39;
    }

    public final int getSetting40() {
        return this.setting40;
    }

    public final int getSetting41() {
        return this.setting41;
    }

    public final int getSetting42() {
        return this.setting42;
    }

    public final int getSetting25() {
        return this.setting25;
    }

    public final int getSetting26() {
        return this.setting26;
    }

    public final int getSetting27() {
        return this.setting27;
    }

    public final int getSetting28() {
        return this.setting28;
    }

    public final int getSetting29() {
        return this.setting29;
    }

    public final int getSetting30() {
        return this.setting30;
    }

    public final int getSetting31() {
        return this.setting31;
    }

    public final int getSetting32() {
        return this.setting32;
    }

    /**
     * Returns the int setting18, argument 18; callers get a number, not a string.
     */
    public final int getAskNextText() {
        return this.setting18;
    }

    /**
     * Returns b, argument 5, not publicKey; getPublicKeyProvider reads argument 6, so the two
     * adjacent Function1 arguments map to these getters in that order.
     */
    public final Function1 getPrivateKeyProvider() {
        return this.b;
    }

    public final BitmapResource[] getBoardBitmapRes() {
        return this.boardBitmapRes;
    }

    /**
     * Returns argument 13, stored as taldaFenUrl, not remoteCfgUrl, which getRemoteCfgUrl returns.
     */
    public final String getBaseUrl() {
        return this.taldaFenUrl;
    }

    /**
     * Returns argument 17, stored as esAutoPencilmarkExplainAskNext; it pairs with
     * getCrbeEnabledFlag, which reads argument 16.
     */
    public final Function0 getOtherEnabledFlag() {
        return this.esAutoPencilmarkExplainAskNext;
    }
}
