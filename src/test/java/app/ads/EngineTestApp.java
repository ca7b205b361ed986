package app.ads;

import android.content.Context;

import ads.AdsConfig;
import app.atlas.Textures;
import app.sudoku.model.BackgroundPattern;
import app.sudoku.model.Difficulty;
import app.sudoku.model.Tutorial;
import app.texture.BitmapResource;
import com.talderix.easysudoku.core.EasySudokuApplication;
import game.config.GameConfig;
import game.config.StageRule;
import game.config.StageTable;
import res.GameRes;
import res.StringRes;

/**
 * The engine with this app's settings, as MyApp gives them, for the tests until MyApp's own
 * settings (AppSettings, over the screen renderer) are in the build.
 */
public final class EngineTestApp extends EasySudokuApplication {
    @Override
    public GameConfig createDiContainer(Context context) {
        return new GameConfig("http://127.0.0.1:9/cfg.txt", 21, null, null, NativeConfigReader.INSTANCE, NativePublicKeyReader.INSTANCE,
                "A_ESN1.240902", BackgroundPattern.ZIGZAG, -1, -1, 0, 0, "http://127.0.0.1:9/", true, GameRes.appRes, () -> true, () -> true, GameRes.extraRes, "",
                new BitmapResource[]{Textures.companion.getZigzag(), Textures.companion.getBoardFrame()},
                ConfigBytes.companion.getFirst(), ConfigBytes.companion.getSecond(),
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false, false, true, null, () -> 1, v -> null);
    }

    private static StageRule rule(int id, Tutorial tutorial, Difficulty low, Difficulty high, int count) {
        return new StageRule(id, tutorial, low, high, count, StringRes.C0, id >= 0);
    }

    @Override
    public StageTable createLevelContainer() {
        StageRule[] l = new StageRule[9];
        for (int i = 0; i < 9; i++) l[i] = rule(-7 - i, Tutorial.HIDDEN_PAIR, Difficulty.E_1, Difficulty.E_1, 7000);
        return new StageTable(rule(-1, Tutorial.HOW_TO_PLAY, Difficulty.A_1, Difficulty.A_3, 3), rule(0, Tutorial.HOW_TO_PLAY, Difficulty.A_m1, Difficulty.A_m1, 4),
                rule(1, Tutorial.CRBE, Difficulty.A_00, Difficulty.A_00, 10000), rule(2, Tutorial.CRBE, Difficulty.A_1, Difficulty.A_1, 10000),
                rule(3, Tutorial.CRBE, Difficulty.A_1, Difficulty.A_2, 10000), rule(4, Tutorial.CRBE, Difficulty.A_2, Difficulty.A_2, 10000),
                rule(5, Tutorial.CRBE, Difficulty.A_3, Difficulty.A_3, 10000), rule(6, Tutorial.CRBE, Difficulty.A_3, Difficulty.A_3, 10000),
                l[0], l[1], l[2], l[3], l[4], l[5], l[6], l[7], l[8], rule(7, Tutorial.HOW_TO_PLAY, Difficulty.A_3, Difficulty.A_3, 1));
    }

    @Override
    public AdsConfig createAdsCfg(Context context) {
        return AdConfig.createConfig(context);
    }
}
