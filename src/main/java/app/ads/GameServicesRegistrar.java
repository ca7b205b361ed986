/*
 * Registers six leaderboard score callbacks on a GameServices instance. Each callback asks the
 * application's play data for the best score of one GameLevel at the moment it is called, so the
 * reported score reflects play since registration. The singleton is handed to GameConfig as a
 * Function1, and invoke casts its argument and delegates to registerScores.
 */
package app.ads;

import kotlin.Unit;

import level.GameLevel;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import zenvadex.GameServices;

import com.talderix.easysudoku.core.EasySudokuApplication;

import res.GameRes;

final class GameServicesRegistrar extends Lambda implements Function1 {
    public static final GameServicesRegistrar INSTANCE;

    GameServicesRegistrar() {
        super(1);
    }

    /**
     * The six getters differ only in the GameLevel whose id they pass; each reaches the
     * application singleton afresh on every call.
     */
    private static final Integer getScore01() {
        return EasySudokuApplication.companion.getInstance().getPlayData().getBestScore(GameLevel.L01.getId());
    }

    private static final Integer getScore02() {
        return EasySudokuApplication.companion.getInstance().getPlayData().getBestScore(GameLevel.L02.getId());
    }

    private static final Integer getScore03() {
        return EasySudokuApplication.companion.getInstance().getPlayData().getBestScore(GameLevel.L03.getId());
    }

    private static final Integer getScore04() {
        return EasySudokuApplication.companion.getInstance().getPlayData().getBestScore(GameLevel.L04.getId());
    }

    private static final Integer getScore05() {
        return EasySudokuApplication.companion.getInstance().getPlayData().getBestScore(GameLevel.L05.getId());
    }

    private static final Integer getScore06() {
        return EasySudokuApplication.companion.getInstance().getPlayData().getBestScore(GameLevel.L06.getId());
    }

    @Override  // Function1
    public Object invoke(Object object0) {
        // An argument that is not a GameServices throws ClassCastException here.
        this.registerScores(((GameServices)object0));
        return Unit.INSTANCE;
    }

    public final void registerScores(GameServices _gameServices) {
        Intrinsics.checkNotNullParameter(_gameServices, "_gameServices");
        // Leaderboard L0n is paired with getScore0n. Swapping a pair would post one level's best
        // score to another level's board.
        _gameServices.registerScoreCallback(GameRes.leaderboardL01, () -> GameServicesRegistrar.getScore01());
        _gameServices.registerScoreCallback(GameRes.leaderboardL02, () -> GameServicesRegistrar.getScore02());
        _gameServices.registerScoreCallback(GameRes.leaderboardL03, () -> GameServicesRegistrar.getScore03());
        _gameServices.registerScoreCallback(GameRes.leaderboardL04, () -> GameServicesRegistrar.getScore04());
        _gameServices.registerScoreCallback(GameRes.leaderboardL05, () -> GameServicesRegistrar.getScore05());
        _gameServices.registerScoreCallback(GameRes.leaderboardL06, () -> GameServicesRegistrar.getScore06());
    }

    static {
        INSTANCE = new GameServicesRegistrar();
    }
}
