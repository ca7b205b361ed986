/*
 * Cuts one square texture into a fixed grid of equal cells and hands each cell out through a named
 * getter. The constructor passes the file details to BitmapResource and precomputes one
 * TextureRegion per index from that index's column and row, so later lookups do no arithmetic and
 * allocate nothing. The getters differ only in the index they read, and an index alone fixes the
 * cell's place in the grid. Moving art within the image therefore means changing the index in its
 * getter, and adding cells means raising COUNT as well.
 */
package app.atlas;

import app.texture.BitmapResource;
import app.texture.TextureRegion;

/**
 * The common atlas (img/common.png): every region is one 128-pixel cell of a 2048-pixel texture,
 * 16 cells a row, in the order of the getters below.
 */
public final class ThemePalette extends BitmapResource {
    /**
     * Edge length of a cell in pixels; every region is this wide and this tall.
     */
    private static final int CELL = 128;
    /**
     * Side length of the square texture in pixels; it is also passed to each TextureRegion.
     */
    private static final int TEXTURE_SIZE = 2048;
    /**
     * 2048 / 128 = 16 cells per row, so index i sits in column i % 16 and row i / 16.
     */
    private static final int COLUMNS = TEXTURE_SIZE / CELL;
    /**
     * 238 cells fill rows 0 to 13 (224 cells) plus the first 14 cells of row 14. Row 15, the last
     * of the 16 that fit in the texture, is not addressed here.
     */
    private static final int COUNT = 238;

    /**
     * Filled once in the constructor. Each getter returns the same shared object for its index
     * rather than a new one.
     */
    private final TextureRegion[] regions = new TextureRegion[COUNT];

    /**
     * The superclass gets the stream opener, file type and file name unchanged. The regions depend
     * only on the constants above, not on the loaded bitmap.
     */
    public ThemePalette(BitmapResource.TextureStreamOpener streamOpener, BitmapResource.FileType fileType, String fileName) {
        super(streamOpener, fileType, fileName);
        for (int i = 0; i < COUNT; i++) {
            // Example: i = 37 gives column 37 % 16 = 5 and row 37 / 16 = 2, so the cell starts at
            // pixel (640, 256) and spans 128 by 128.
            this.regions[i] = new TextureRegion((i % COLUMNS) * CELL, (i / COLUMNS) * CELL, CELL, CELL, TEXTURE_SIZE);
        }
    }

    /**
     * Index 0 is the top-left cell of the texture, with its pixel origin at (0, 0).
     */
    public TextureRegion getAlternatePlayIcon() {
        return this.regions[0];
    }

    /**
     * Index 1 is column 1 of row 0, with its origin one cell to the right at (128, 0).
     */
    public TextureRegion getArrowHead() {
        return this.regions[1];
    }

    public TextureRegion getArrowLeft() {
        return this.regions[2];
    }

    public TextureRegion getArrowRegion() {
        return this.regions[3];
    }

    public TextureRegion getArrowRight() {
        return this.regions[4];
    }

    public TextureRegion getAutoPencilmarkRegion() {
        return this.regions[5];
    }

    public TextureRegion getBackRegion() {
        return this.regions[6];
    }

    public TextureRegion getBase() {
        return this.regions[7];
    }

    /**
     * Index 8 is column 8 of row 0, at (1024, 0), which is the horizontal middle of the texture.
     */
    public TextureRegion getBottomCenter() {
        return this.regions[8];
    }

    public TextureRegion getBottomLeft() {
        return this.regions[9];
    }

    public TextureRegion getBottomRight() {
        return this.regions[10];
    }

    public TextureRegion getButtonBase() {
        return this.regions[11];
    }

    public TextureRegion getButtonBlueRegion() {
        return this.regions[12];
    }

    public TextureRegion getButtonBottomLeft() {
        return this.regions[13];
    }

    public TextureRegion getButtonBottomMiddle() {
        return this.regions[14];
    }

    /**
     * Index 15 is the last cell of row 0, at (1920, 0), whose right edge reaches 2048.
     */
    public TextureRegion getButtonBottomRight() {
        return this.regions[15];
    }

    /**
     * Index 16 wraps to the start of row 1, at (0, 128).
     */
    public TextureRegion getButtonCenter() {
        return this.regions[16];
    }

    public TextureRegion getButtonGlow() {
        return this.regions[17];
    }

    public TextureRegion getButtonHighlight() {
        return this.regions[18];
    }

    public TextureRegion getButtonLeft() {
        return this.regions[19];
    }

    public TextureRegion getButtonRedRegion() {
        return this.regions[20];
    }

    public TextureRegion getButtonRegion() {
        return this.regions[21];
    }

    public TextureRegion getButtonRight() {
        return this.regions[22];
    }

    public TextureRegion getButtonShadow() {
        return this.regions[23];
    }

    /**
     * Index 24 is column 8 of row 1, at (1024, 128).
     */
    public TextureRegion getButtonTexture() {
        return this.regions[24];
    }

    public TextureRegion getButtonTextureAlt() {
        return this.regions[25];
    }

    public TextureRegion getButtonTopLeft() {
        return this.regions[26];
    }

    public TextureRegion getButtonTopMiddle() {
        return this.regions[27];
    }

    public TextureRegion getButtonTopRight() {
        return this.regions[28];
    }

    public TextureRegion getCancelIcon() {
        return this.regions[29];
    }

    public TextureRegion getCellBase() {
        return this.regions[30];
    }

    /**
     * Index 31 ends row 1, at (1920, 128).
     */
    public TextureRegion getCellFrame() {
        return this.regions[31];
    }

    /**
     * Index 32 starts row 2, at (0, 256).
     */
    public TextureRegion getCellHighlight() {
        return this.regions[32];
    }

    public TextureRegion getCheckMistakeRegion() {
        return this.regions[33];
    }

    public TextureRegion getCheckOffRegion() {
        return this.regions[34];
    }

    public TextureRegion getCheckOnRegion() {
        return this.regions[35];
    }

    public TextureRegion getCheckboxChecked() {
        return this.regions[36];
    }

    public TextureRegion getCheckboxUnchecked() {
        return this.regions[37];
    }

    public TextureRegion getCheckedIcon() {
        return this.regions[38];
    }

    public TextureRegion getCloseIcon() {
        return this.regions[39];
    }

    /**
     * Index 40 is column 8 of row 2, at (1024, 256).
     */
    public TextureRegion getCloseRegion() {
        return this.regions[40];
    }

    public TextureRegion getCloudDownloadIcon() {
        return this.regions[41];
    }

    public TextureRegion getCloudIcon() {
        return this.regions[42];
    }

    public TextureRegion getConfirmIcon() {
        return this.regions[44];
    }

    public TextureRegion getConfirmIconRtl() {
        return this.regions[45];
    }

    public TextureRegion getCorner() {
        return this.regions[46];
    }

    /**
     * Index 47 is column 15 of row 2, at (1920, 256), the end of that row.
     */
    public TextureRegion getCounterIcon() {
        return this.regions[47];
    }

    /**
     * Index 48 starts row 3, at (0, 384).
     */
    public TextureRegion getCrossIcon() {
        return this.regions[48];
    }

    public TextureRegion getDailyIcon() {
        return this.regions[49];
    }

    public TextureRegion getDarkRegionOff() {
        return this.regions[50];
    }

    public TextureRegion getDarkRegionOn() {
        return this.regions[51];
    }

    public TextureRegion getDialogIcon() {
        return this.regions[52];
    }

    public TextureRegion getExplainRegion() {
        return this.regions[53];
    }

    public TextureRegion getFinishIcon() {
        return this.regions[54];
    }

    public TextureRegion getFinishIconRtl() {
        return this.regions[55];
    }

    /**
     * Index 56 is column 8 of row 3, at (1024, 384).
     */
    public TextureRegion getFlashIcon() {
        return this.regions[56];
    }

    public TextureRegion getFrameBody() {
        return this.regions[57];
    }

    public TextureRegion getFrameBorderBottom() {
        return this.regions[58];
    }

    public TextureRegion getFrameBorderBottomLeft() {
        return this.regions[59];
    }

    public TextureRegion getFrameBorderBottomRight() {
        return this.regions[60];
    }

    public TextureRegion getFrameBorderLeft() {
        return this.regions[61];
    }

    public TextureRegion getFrameBorderRight() {
        return this.regions[62];
    }

    /**
     * Index 63 ends row 3, at (1920, 384).
     */
    public TextureRegion getFrameBorderTop() {
        return this.regions[63];
    }

    /**
     * Index 64 starts row 4, at (0, 512).
     */
    public TextureRegion getFrameBorderTopLeft() {
        return this.regions[64];
    }

    public TextureRegion getFrameBorderTopRight() {
        return this.regions[65];
    }

    public TextureRegion getFrameBottomCenter() {
        return this.regions[66];
    }

    public TextureRegion getFrameBottomLeft() {
        return this.regions[67];
    }

    public TextureRegion getFrameBottomRight() {
        return this.regions[68];
    }

    public TextureRegion getFrameCenter() {
        return this.regions[69];
    }

    public TextureRegion getFrameFillBottom() {
        return this.regions[70];
    }

    public TextureRegion getFrameFillBottomLeft() {
        return this.regions[71];
    }

    /**
     * Index 72 is column 8 of row 4, at (1024, 512).
     */
    public TextureRegion getFrameFillBottomRight() {
        return this.regions[72];
    }

    public TextureRegion getFrameFillCenter() {
        return this.regions[73];
    }

    public TextureRegion getFrameFillLeft() {
        return this.regions[74];
    }

    public TextureRegion getFrameFillRight() {
        return this.regions[75];
    }

    public TextureRegion getFrameFillTop() {
        return this.regions[76];
    }

    public TextureRegion getFrameFillTopLeft() {
        return this.regions[77];
    }

    public TextureRegion getFrameFillTopRight() {
        return this.regions[78];
    }

    /**
     * Index 79 ends row 4, at (1920, 512).
     */
    public TextureRegion getFrameLeftCap() {
        return this.regions[79];
    }

    /**
     * Index 80 starts row 5, at (0, 640).
     */
    public TextureRegion getFrameMiddleLeft() {
        return this.regions[80];
    }

    public TextureRegion getFrameMiddleRight() {
        return this.regions[81];
    }

    public TextureRegion getFrameRightCap() {
        return this.regions[82];
    }

    public TextureRegion getFrameTexture() {
        return this.regions[83];
    }

    public TextureRegion getFrameTopCenter() {
        return this.regions[84];
    }

    public TextureRegion getFrameTopLeft() {
        return this.regions[85];
    }

    public TextureRegion getFrameTopRight() {
        return this.regions[86];
    }

    public TextureRegion getGameServicesIcon() {
        return this.regions[87];
    }

    /**
     * Index 88 is column 8 of row 5, at (1024, 640).
     */
    public TextureRegion getGiftIcon() {
        return this.regions[88];
    }

    public TextureRegion getGlowRegion() {
        return this.regions[89];
    }

    public TextureRegion getHandDownLeft() {
        return this.regions[90];
    }

    public TextureRegion getHandDownRight() {
        return this.regions[91];
    }

    public TextureRegion getHandLeft() {
        return this.regions[92];
    }

    public TextureRegion getHandRight() {
        return this.regions[93];
    }

    public TextureRegion getHandUpLeft() {
        return this.regions[94];
    }

    /**
     * Index 95 ends row 5, at (1920, 640).
     */
    public TextureRegion getHandUpRight() {
        return this.regions[95];
    }

    /**
     * Index 96 starts row 6, at (0, 768).
     */
    public TextureRegion getHeaderIcon() {
        return this.regions[96];
    }

    public TextureRegion getHighlightBottom() {
        return this.regions[97];
    }

    public TextureRegion getHighlightBottomLeft() {
        return this.regions[98];
    }

    public TextureRegion getHighlightBottomRight() {
        return this.regions[99];
    }

    public TextureRegion getHighlightLeft() {
        return this.regions[100];
    }

    /**
     * Index 101 is column 5 of row 6, at (640, 768).
     */
    public TextureRegion getHighlightRegion() {
        return this.regions[101];
    }

    public TextureRegion getHighlightRight() {
        return this.regions[102];
    }

    public TextureRegion getHighlightTop() {
        return this.regions[103];
    }

    public TextureRegion getHighlightTopLeft() {
        return this.regions[104];
    }

    public TextureRegion getHighlightTopRight() {
        return this.regions[105];
    }

    public TextureRegion getHintRegion() {
        return this.regions[106];
    }

    public TextureRegion getIconRegion() {
        return this.regions[107];
    }

    public TextureRegion getItemBackgroundRegion() {
        return this.regions[108];
    }

    public TextureRegion getItemIcon() {
        return this.regions[109];
    }

    /**
     * Index 110 is column 14 of row 6, at (1792, 768).
     */
    public TextureRegion getJewelRegion() {
        return this.regions[110];
    }

    /**
     * Index 111 ends row 6, at (1920, 768).
     */
    public TextureRegion getLeftButtonIcon() {
        return this.regions[111];
    }

    /**
     * Index 112 starts row 7, at (0, 896).
     */
    public TextureRegion getLifeRegion() {
        return this.regions[112];
    }

    public TextureRegion getLoadingIcon() {
        return this.regions[113];
    }

    public TextureRegion getLockIcon() {
        return this.regions[114];
    }

    public TextureRegion getMainButtonRegion() {
        return this.regions[115];
    }

    public TextureRegion getMarkerRegion() {
        return this.regions[116];
    }

    public TextureRegion getMidLeft() {
        return this.regions[117];
    }

    public TextureRegion getMidMiddle() {
        return this.regions[118];
    }

    public TextureRegion getMidRight() {
        return this.regions[119];
    }

    public TextureRegion getMiddleCenter() {
        return this.regions[120];
    }

    public TextureRegion getMiddleLeft() {
        return this.regions[121];
    }

    public TextureRegion getMiddleRight() {
        return this.regions[122];
    }

    /**
     * Index 123 is column 11 of row 7, at (1408, 896).
     */
    public TextureRegion getMistakeIcon() {
        return this.regions[123];
    }

    public TextureRegion getNewGameRegion() {
        return this.regions[124];
    }

    public TextureRegion getNextIcon() {
        return this.regions[125];
    }

    public TextureRegion getNextIconLtr() {
        return this.regions[126];
    }

    /**
     * Index 127 ends row 7, at (1920, 896).
     */
    public TextureRegion getNextIconLtrAlt() {
        return this.regions[127];
    }

    /**
     * Index 128 starts row 8, at (0, 1024), the vertical middle of the texture.
     */
    public TextureRegion getNextIconRegion() {
        return this.regions[128];
    }

    public TextureRegion getNextIconRtl() {
        return this.regions[129];
    }

    public TextureRegion getNextIconRtlAlt() {
        return this.regions[130];
    }

    public TextureRegion getOffRegion() {
        return this.regions[131];
    }

    public TextureRegion getOnRegion() {
        return this.regions[132];
    }

    public TextureRegion getOverlay() {
        return this.regions[133];
    }

    public TextureRegion getOverlayBottomCenter() {
        return this.regions[134];
    }

    public TextureRegion getOverlayBottomLeft() {
        return this.regions[135];
    }

    public TextureRegion getOverlayBottomRight() {
        return this.regions[136];
    }

    public TextureRegion getOverlayMiddleLeft() {
        return this.regions[137];
    }

    public TextureRegion getOverlayMiddleRight() {
        return this.regions[138];
    }

    public TextureRegion getOverlayTopCenter() {
        return this.regions[139];
    }

    public TextureRegion getOverlayTopLeft() {
        return this.regions[140];
    }

    public TextureRegion getOverlayTopRight() {
        return this.regions[141];
    }

    public TextureRegion getPanelBorderBottom() {
        return this.regions[142];
    }

    /**
     * Index 143 ends row 8, at (1920, 1024).
     */
    public TextureRegion getPanelBorderBottomLeft() {
        return this.regions[143];
    }

    /**
     * Index 144 starts row 9, at (0, 1152).
     */
    public TextureRegion getPanelBorderBottomRight() {
        return this.regions[144];
    }

    public TextureRegion getPanelBorderLeft() {
        return this.regions[145];
    }

    public TextureRegion getPanelBorderRight() {
        return this.regions[146];
    }

    public TextureRegion getPanelBorderTop() {
        return this.regions[147];
    }

    public TextureRegion getPanelBorderTopLeft() {
        return this.regions[148];
    }

    public TextureRegion getPanelBorderTopRight() {
        return this.regions[149];
    }

    /**
     * Index 150 is column 6 of row 9, at (768, 1152).
     */
    public TextureRegion getPanelBottom() {
        return this.regions[150];
    }

    public TextureRegion getPanelBottomCenter() {
        return this.regions[151];
    }

    public TextureRegion getPanelBottomLeft() {
        return this.regions[152];
    }

    public TextureRegion getPanelBottomRight() {
        return this.regions[153];
    }

    public TextureRegion getPanelCenter() {
        return this.regions[154];
    }

    public TextureRegion getPanelFillBottom() {
        return this.regions[155];
    }

    public TextureRegion getPanelFillBottomLeft() {
        return this.regions[156];
    }

    public TextureRegion getPanelFillBottomRight() {
        return this.regions[157];
    }

    public TextureRegion getPanelFillCenter() {
        return this.regions[158];
    }

    /**
     * Index 159 ends row 9, at (1920, 1152).
     */
    public TextureRegion getPanelFillLeft() {
        return this.regions[159];
    }

    /**
     * Index 160 starts row 10, at (0, 1280).
     */
    public TextureRegion getPanelFillRight() {
        return this.regions[160];
    }

    public TextureRegion getPanelFillTop() {
        return this.regions[161];
    }

    public TextureRegion getPanelFillTopLeft() {
        return this.regions[162];
    }

    public TextureRegion getPanelFillTopRight() {
        return this.regions[163];
    }

    public TextureRegion getPanelFrameBottom() {
        return this.regions[164];
    }

    public TextureRegion getPanelFrameBottomLeft() {
        return this.regions[165];
    }

    public TextureRegion getPanelFrameBottomRight() {
        return this.regions[166];
    }

    public TextureRegion getPanelFrameLeft() {
        return this.regions[167];
    }

    public TextureRegion getPanelFrameRight() {
        return this.regions[168];
    }

    public TextureRegion getPanelFrameTop() {
        return this.regions[169];
    }

    /**
     * Index 170 is column 10 of row 10, at (1280, 1280), on the texture's diagonal.
     */
    public TextureRegion getPanelFrameTopLeft() {
        return this.regions[170];
    }

    public TextureRegion getPanelFrameTopRight() {
        return this.regions[171];
    }

    public TextureRegion getPanelLeft() {
        return this.regions[172];
    }

    public TextureRegion getPanelMiddle() {
        return this.regions[173];
    }

    public TextureRegion getPanelMiddleLeft() {
        return this.regions[174];
    }

    /**
     * Index 175 ends row 10, at (1920, 1280).
     */
    public TextureRegion getPanelMiddleRight() {
        return this.regions[175];
    }

    /**
     * Index 176 starts row 11, at (0, 1408).
     */
    public TextureRegion getPanelRight() {
        return this.regions[176];
    }

    public TextureRegion getPanelTop() {
        return this.regions[177];
    }

    public TextureRegion getPanelTopCenter() {
        return this.regions[178];
    }

    public TextureRegion getPanelTopLeft() {
        return this.regions[179];
    }

    public TextureRegion getPanelTopRight() {
        return this.regions[180];
    }

    public TextureRegion getPauseButtonIcon() {
        return this.regions[181];
    }

    public TextureRegion getPencilIcon() {
        return this.regions[182];
    }

    /**
     * Index 183 is column 7 of row 11, at (896, 1408).
     */
    public TextureRegion getPlayIcon() {
        return this.regions[183];
    }

    public TextureRegion getPlayStoreIcon() {
        return this.regions[184];
    }

    public TextureRegion getPointer() {
        return this.regions[185];
    }

    public TextureRegion getPointerDownLeft() {
        return this.regions[186];
    }

    public TextureRegion getPointerDownRight() {
        return this.regions[187];
    }

    public TextureRegion getPointerLeft() {
        return this.regions[188];
    }

    public TextureRegion getPointerRight() {
        return this.regions[189];
    }

    public TextureRegion getPointerUpLeft() {
        return this.regions[190];
    }

    /**
     * Index 191 ends row 11, at (1920, 1408).
     */
    public TextureRegion getPointerUpRight() {
        return this.regions[191];
    }

    /**
     * Index 192 starts row 12, at (0, 1536).
     */
    public TextureRegion getPressedBase() {
        return this.regions[192];
    }

    public TextureRegion getPressedCellBase() {
        return this.regions[193];
    }

    public TextureRegion getPressedCellFrame() {
        return this.regions[194];
    }

    public TextureRegion getPressedMidLeft() {
        return this.regions[195];
    }

    public TextureRegion getPressedMidMiddle() {
        return this.regions[196];
    }

    public TextureRegion getPressedMidRight() {
        return this.regions[197];
    }

    public TextureRegion getPressedOverlay() {
        return this.regions[198];
    }

    public TextureRegion getPressedTopLeft() {
        return this.regions[199];
    }

    /**
     * Index 200 is column 8 of row 12, at (1024, 1536).
     */
    public TextureRegion getPressedTopMiddle() {
        return this.regions[200];
    }

    public TextureRegion getPressedTopRight() {
        return this.regions[201];
    }

    public TextureRegion getPriceTexture() {
        return this.regions[202];
    }

    public TextureRegion getRegion() {
        return this.regions[203];
    }

    public TextureRegion getRegionOff() {
        return this.regions[204];
    }

    public TextureRegion getRegionOn() {
        return this.regions[205];
    }

    public TextureRegion getRemoveAdsRegion() {
        return this.regions[206];
    }

    /**
     * Index 207 ends row 12, at (1920, 1536).
     */
    public TextureRegion getRewardIcon() {
        return this.regions[207];
    }

    /**
     * Index 208 starts row 13, at (0, 1664).
     */
    public TextureRegion getRingRegion() {
        return this.regions[208];
    }

    public TextureRegion getRulesRegion() {
        return this.regions[209];
    }

    public TextureRegion getSelectionMark() {
        return this.regions[210];
    }

    public TextureRegion getSelectorRegion() {
        return this.regions[211];
    }

    public TextureRegion getShareRegion() {
        return this.regions[212];
    }

    public TextureRegion getSignInIcon() {
        return this.regions[213];
    }

    public TextureRegion getSignOutIcon() {
        return this.regions[214];
    }

    public TextureRegion getSmallButtonRegion() {
        return this.regions[215];
    }

    public TextureRegion getSoundOffRegion() {
        return this.regions[216];
    }

    public TextureRegion getSoundOffShadow() {
        return this.regions[217];
    }

    public TextureRegion getSoundOnRegion() {
        return this.regions[218];
    }

    public TextureRegion getSoundOnShadow() {
        return this.regions[219];
    }

    /**
     * Index 220 is column 12 of row 13, at (1536, 1664).
     */
    public TextureRegion getSoundRegion() {
        return this.regions[220];
    }

    public TextureRegion getSparkleRegion() {
        return this.regions[221];
    }

    public TextureRegion getSpinRegion() {
        return this.regions[222];
    }

    /**
     * Index 223 ends row 13, at (1920, 1664), the last full row.
     */
    public TextureRegion getStar() {
        return this.regions[223];
    }

    /**
     * Index 224 starts row 14, the partly used row, at (0, 1792).
     */
    public TextureRegion getStarIcon() {
        return this.regions[224];
    }

    public TextureRegion getStarOffRegion() {
        return this.regions[225];
    }

    public TextureRegion getStarOnRegion() {
        return this.regions[226];
    }

    public TextureRegion getStarRegion() {
        return this.regions[227];
    }

    public TextureRegion getSwatch() {
        return this.regions[228];
    }

    public TextureRegion getTechniqueHintRegion() {
        return this.regions[229];
    }

    /**
     * Index 230 is column 6 of row 14, at (768, 1792).
     */
    public TextureRegion getTimerRegion() {
        return this.regions[230];
    }

    public TextureRegion getTop() {
        return this.regions[231];
    }

    public TextureRegion getTopLeft() {
        return this.regions[232];
    }

    public TextureRegion getTopMiddle() {
        return this.regions[233];
    }

    public TextureRegion getTopRight() {
        return this.regions[234];
    }

    public TextureRegion getUncheckedIcon() {
        return this.regions[235];
    }

    public TextureRegion getUndoIcon() {
        return this.regions[236];
    }

    /**
     * Index 237 = COUNT - 1 is the last cell, column 13 of row 14, at (1664, 1792). Columns 14 and
     * 15 of this row are not addressed.
     */
    public TextureRegion getUndoIconRtl() {
        return this.regions[237];
    }
}
