/*
 * Builds the app's GameConfig from fixed strings, colors, texture and resource references, plus
 * callbacks that the config calls later. Some callbacks are the five singleton function objects
 * held in the static fields. The others are four closures bound to a Context that read or write
 * values in SettingStore each time they run. The static initializer fills those fields when the
 * class is initialized, which the JVM does before any static method here runs, so createAppConfig
 * never sees them unset. buildTechniqueTable separately assembles a fixed StageTable of StageRule
 * entries.
 */
package app.ads;

import kotlin.Unit;

import app.sudoku.model.BackgroundPattern;
import app.sudoku.model.Difficulty;
import app.sudoku.model.Tutorial;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.atlas.Textures;

import app.texture.BitmapResource;

import android.content.Context;
import android.graphics.Color;

import com.talderix.easysudoku.core.SettingStore;

import game.config.GameConfig;
import game.config.StageRule;
import game.config.StageTable;

import res.GameRes;

import sound.VolumeSetting;

import res.StringRes;

public abstract class AppSettings {
    /**
     * The flag getters and the difficulty getter and setter are passed as closures rather than
     * values, so the config sees the current stored setting each time it invokes them. The
     * "PrK1_Q" getter is passed before the "PrK1_P" getter.
     */
    public static final GameConfig createAppConfig(Context context) {
        // Fails at once on a null context, before any of the four closures captures it.
        Intrinsics.checkNotNullParameter(context, "context");
        return new GameConfig("https://www.studio.example/apps/config/easysudokunonomino/esn1_cfg.txt", 21, snapshotFactory, gameServicesRegistrar, nativeConfigReader, publicKeyReader, "A_ESN1.240902", BackgroundPattern.ZIGZAG, -1, -1, Color.rgb(58, 50, 40), Color.rgb(58, 50, 40), "https://www.studio.example/apps/config/easysudokunonomino/esn1_crash_comp.php?token=", true, GameRes.appRes, AppSettings.getSecondaryFlag(context), AppSettings.getPrimaryFlag(context), GameRes.extraRes, "YOUR_APP_KEY", new BitmapResource[] {Textures.companion.getZigzag(), Textures.companion.getBoardFrame()}, ConfigBytes.companion.getFirst(), ConfigBytes.companion.getSecond(), GameRes.firstRes, GameRes.secondRes, GameRes.thirdRes, GameRes.fourthRes, GameRes.firstRes, GameRes.firstRes, GameRes.firstRes, GameRes.firstRes, GameRes.firstRes, GameRes.firstRes, GameRes.firstRes, GameRes.firstRes, GameRes.firstRes, GameRes.firstRes, GameRes.firstRes, GameRes.firstRes, GameRes.firstRes, GameRes.firstRes, GameRes.firstRes, GameRes.firstRes, false, false, true, languageFontMapper, AppSettings.getDifficulty(context), AppSettings.setDifficulty(context));
    }

    /**
     * Passes 18 rules to StageTable. First come eight rules numbered -1 through 6, then nine rules
     * numbered -7 through -15, and last the rule numbered 7, even though that one is built
     * earlier. Moving stageRule8 in the argument list changes its position in the table.
     */
    public static final StageTable buildTechniqueTable() {
        // Rule -1 is the only HOW_TO_PLAY rule whose two difficulties differ (A_1 to A_3), and it
        // uses a count of 3 with a false final flag.
        StageRule stageRule0 = new StageRule(-1, Tutorial.HOW_TO_PLAY, Difficulty.A_1, Difficulty.A_3, 3, StringRes.C0, false);
        StageRule stageRule1 = new StageRule(0, Tutorial.HOW_TO_PLAY, Difficulty.A_m1, Difficulty.A_m1, 4, StringRes.C0, true);
        // Rules 1 through 6 all use CRBE, 10000, StringRes.C0 and true. Their difficulty pairs
        // step from A_00 up to A_3, and rule 3 is the only one spanning two levels (A_1 to A_2).
        StageRule stageRule2 = new StageRule(1, Tutorial.CRBE, Difficulty.A_00, Difficulty.A_00, 10000, StringRes.C0, true);
        Tutorial tutorial0 = Tutorial.CRBE;
        StageRule stageRule3 = new StageRule(2, tutorial0, Difficulty.A_1, Difficulty.A_1, 10000, StringRes.C0, true);
        Tutorial tutorial1 = Tutorial.CRBE;
        Difficulty difficulty0 = Difficulty.A_1;
        StageRule stageRule4 = new StageRule(3, tutorial1, difficulty0, Difficulty.A_2, 10000, StringRes.C0, true);
        Tutorial tutorial2 = Tutorial.CRBE;
        Difficulty difficulty1 = Difficulty.A_2;
        StageRule stageRule5 = new StageRule(4, tutorial2, difficulty1, difficulty1, 10000, StringRes.C0, true);
        Tutorial tutorial3 = Tutorial.CRBE;
        Difficulty difficulty2 = Difficulty.A_3;
        StageRule stageRule6 = new StageRule(5, tutorial3, difficulty2, difficulty2, 10000, StringRes.C0, true);
        StageRule stageRule7 = new StageRule(6, Tutorial.CRBE, Difficulty.A_3, Difficulty.A_3, 10000, StringRes.C0, true);
        Tutorial tutorial4 = Tutorial.HOW_TO_PLAY;
        Difficulty difficulty3 = Difficulty.A_3;
        // Rule 7 is the only rule using StringRes.s1 and a count of 1.
        StageRule stageRule8 = new StageRule(7, tutorial4, difficulty3, difficulty3, 1, StringRes.s1, false);
        // Each negative rule pairs one tutorial with 7000 and false. Only -11 (I_1 to J_1) and -14
        // (M_1 to N_1) have two different difficulties.
        return new StageTable(stageRule0, stageRule1, stageRule2, stageRule3, stageRule4, stageRule5, stageRule6, stageRule7, new StageRule(-7, Tutorial.HIDDEN_PAIR, Difficulty.E_1, Difficulty.E_1, 7000, StringRes.C0, false), new StageRule(-8, Tutorial.CCM, Difficulty.F_1, Difficulty.F_1, 7000, StringRes.C0, false), new StageRule(-9, Tutorial.NAKED_TRIPLE, Difficulty.G_1, Difficulty.G_1, 7000, StringRes.C0, false), new StageRule(-10, Tutorial.HIDDEN_TRIPLE, Difficulty.H_1, Difficulty.H_1, 7000, StringRes.C0, false), new StageRule(-11, Tutorial.QUAD, Difficulty.I_1, Difficulty.J_1, 7000, StringRes.C0, false), new StageRule(-12, Tutorial.X_WING, Difficulty.K_1, Difficulty.K_1, 7000, StringRes.C0, false), new StageRule(-13, Tutorial.SWORD_FISH, Difficulty.L_1, Difficulty.L_1, 7000, StringRes.C0, false), new StageRule(-14, Tutorial.XY_WING, Difficulty.M_1, Difficulty.N_1, 7000, StringRes.C0, false), new StageRule(-15, Tutorial.JELLY_FISH, Difficulty.O_1, Difficulty.O_1, 7000, StringRes.C0, false), stageRule8);
    }

    /**
     * Assigned once in the static block: nativeConfigReader holds NativeConfigReader,
     * publicKeyReader holds NativePublicKeyReader, languageFontMapper holds LanguageFontMapper,
     * gameServicesRegistrar holds GameServicesRegistrar and snapshotFactory holds SnapshotFactory.
     */
    private static final Function1 nativeConfigReader;
    private static final Function1 publicKeyReader;
    private static final Function1 languageFontMapper;
    private static final Function1 gameServicesRegistrar;
    private static final Function2 snapshotFactory;

    /**
     * Returns a getter that reads "PrK1_E" each time it is invoked. When nothing is stored, it
     * falls back to VolumeSetting.LOW's value. It pairs with setDifficulty, which writes the
     * same key.
     */
    private static final Function0 getDifficulty(Context context) {
        // The local class captures the context parameter, so the returned getter keeps that
        // Context for as long as the config holds it.
        final class DifficultyGetter extends Lambda implements Function0 {
            DifficultyGetter() {
                super(0);
            }

            @Override
            public final Integer invoke() {
                return SettingStore.companion.getInstance(context).getInt("PrK1_E", VolumeSetting.LOW.getValue());
            }
        }
        return new DifficultyGetter();
    }

    /**
     * Returns a getter that reads the boolean "PrK1_P" on each call and yields true when nothing
     * is stored.
     */
    private static final Function0 getPrimaryFlag(Context context) {
        final class PrimaryFlag extends Lambda implements Function0 {
            PrimaryFlag() {
                super(0);
            }

            @Override
            public final Boolean invoke() {
                return SettingStore.companion.getInstance(context).getBoolean("PrK1_P", true);
            }
        }
        return new PrimaryFlag();
    }

    /**
     * Same pattern as getPrimaryFlag but for the key "PrK1_Q", also defaulting to true.
     */
    private static final Function0 getSecondaryFlag(Context context) {
        final class SecondaryFlag extends Lambda implements Function0 {
            SecondaryFlag() {
                super(0);
            }

            @Override
            public final Boolean invoke() {
                return SettingStore.companion.getInstance(context).getBoolean("PrK1_Q", true);
            }
        }
        return new SecondaryFlag();
    }

    /**
     * Writes the same "PrK1_E" key that getDifficulty reads. A value stored through this setter is
     * what that getter returns on its next call.
     */
    private static final Function1 setDifficulty(Context context) {
        final class DifficultySetter extends Lambda implements Function1 {
            DifficultySetter() {
                super(1);
            }

            public final void store(int difficulty) {
                SettingStore.companion.getInstance(context).putInt("PrK1_E", difficulty);
            }

            @Override
            public Object invoke(Object o) {
                // Function1 hands over an erased Object, so a non-Number argument throws
                // ClassCastException and a null one throws NullPointerException before anything is
                // stored.
                store(((Number) o).intValue());
                // Function1 must return an object, so the void store is reported as Unit.
                return Unit.INSTANCE;
            }
        }
        return new DifficultySetter();
    }

    static {
        // Runs once at class initialization. Each field takes a shared singleton, so every config
        // built here reuses the same five function objects.
        snapshotFactory = SnapshotFactory.INSTANCE;
        gameServicesRegistrar = GameServicesRegistrar.INSTANCE;
        nativeConfigReader = NativeConfigReader.INSTANCE;
        publicKeyReader = NativePublicKeyReader.INSTANCE;
        languageFontMapper = LanguageFontMapper.INSTANCE;
    }
}
