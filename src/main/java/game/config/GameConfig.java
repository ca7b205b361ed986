package game.config;

import app.sudoku.model.BackgroundPattern;

import app.texture.BitmapResource;

import P3.a_2;
import P3.l_2;
import P3.p_2;

/**
 * Fixed values set once in the constructor. Nothing is checked, so nulls, negative ints and empty
 * arrays are stored and returned exactly as given. The fields are final, but the arrays they point
 * to are not.
 */
public final class GameConfig {
    private final String remoteCfgUrl;
    private final int setting2;
    private final p_2 getGameServices;
    private final l_2 setLeaderboard;
    private final l_2 b;
    private final l_2 publicKey;
    private final String inquiryId;
    private final BackgroundPattern sudokuType;
    private final int setting9;
    private final int setting10;
    private final int setting11;
    private final int setting12;
    private final String taldaFenUrl;
    private final boolean flag14;
    private final int setting15;
    private final a_2 esAutoPencilmarkExplainAskNextCrbe;
    private final a_2 esAutoPencilmarkExplainAskNext;
    private final int setting18;
    private final String flurryInitializerApiKey;
    private final BitmapResource[] boardBitmapRes;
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
    private final l_2 openingScreenImg;
    private final a_2 prefLoadSeVolume;
    private final l_2 prefSaveSeVolume;

    /**
     * Arguments are positional and follow field order. Long runs share one type: setting9 to
     * setting12, setting23 to setting42, flag43 to flag45, and the three l_2 after the p_2. A
     * swapped pair therefore still compiles and only shows up at run time.
     */
    public GameConfig(final String remoteCfgUrl, final int setting2, final p_2 getGameServices, final l_2 setLeaderboard, final l_2 b, final l_2 publicKey, final String inquiryId, final BackgroundPattern sudokuType, final int setting9, final int setting10, final int setting11, final int setting12, final String taldaFenUrl, final boolean flag14, final int setting15, final a_2 esAutoPencilmarkExplainAskNextCrbe, final a_2 esAutoPencilmarkExplainAskNext, final int setting18, final String flurryInitializerApiKey, final BitmapResource[] boardBitmapRes, final byte[] puzzleDataConstArrayShape, final byte[] puzzleDataConstArrayColor, final int setting23, final int setting24, final int setting25, final int setting26, final int setting27, final int setting28, final int setting29, final int setting30, final int setting31, final int setting32, final int setting33, final int setting34, final int setting35, final int setting36, final int setting37, final int setting38, final int setting39, final int setting40, final int setting41, final int setting42, final boolean flag43, final boolean flag44, final boolean flag45, final l_2 openingScreenImg, final a_2 prefLoadSeVolume, final l_2 prefSaveSeVolume) {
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
        // These three arrays keep the caller's reference, so writes the caller makes afterwards
        // show up in this object.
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

    public final a_2 getEsAutoPencilmarkExplainAskNextCrbe() {
        return this.esAutoPencilmarkExplainAskNextCrbe;
    }

    public final p_2 getGetGameServices() {
        return this.getGameServices;
    }

    public final boolean isFlag45() {
        return this.flag45;
    }

    public final String getInquiryId() {
        return this.inquiryId;
    }

    public final int getSetting2() {
        return this.setting2;
    }

    public final l_2 getOpeningScreenImg() {
        return this.openingScreenImg;
    }

    public final a_2 getPrefLoadSeVolume() {
        return this.prefLoadSeVolume;
    }

    public final l_2 getPrefSaveSeVolume() {
        return this.prefSaveSeVolume;
    }

    public final l_2 getPublicKey() {
        return this.publicKey;
    }

    /**
     * Returns the held array itself, so writing into it changes what every later caller reads.
     */
    public final byte[] getPuzzleDataConstArrayColor() {
        return this.puzzleDataConstArrayColor;
    }

    /**
     * Returns the same array on every call, as getPuzzleDataConstArrayColor does.
     */
    public final byte[] getPuzzleDataConstArrayShape() {
        return this.puzzleDataConstArrayShape;
    }

    public final String getRemoteCfgUrl() {
        return this.remoteCfgUrl;
    }

    public final boolean isFlag14() {
        return this.flag14;
    }

    public final BackgroundPattern getSudokuType() {
        return this.sudokuType;
    }

    public final l_2 getSetLeaderboard() {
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

    public final boolean isFlag43() {
        return this.flag43;
    }

    public final int getSetting15() {
        return this.setting15;
    }

    /**
     * Getters do not follow field order. getSetting25 to getSetting32 come after getSetting42, and
     * getSetting18 is near the end.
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

    public final int getSetting18() {
        return this.setting18;
    }

    public final l_2 getB() {
        return this.b;
    }

    /**
     * The held array is returned directly, so changing an element affects every reader.
     */
    public final BitmapResource[] getBoardBitmapRes() {
        return this.boardBitmapRes;
    }

    public final String getTaldaFenUrl() {
        return this.taldaFenUrl;
    }

    public final a_2 getEsAutoPencilmarkExplainAskNext() {
        return this.esAutoPencilmarkExplainAskNext;
    }
}
