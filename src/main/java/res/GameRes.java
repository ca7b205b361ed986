package res;

import com.talderix.easysudokunonomino.R;

/**
 * Ids of the strings the game config is built from: names for GameConfig and the Play Games
 * leaderboard ids, read from the generated R.
 */
public final class GameRes {
    public static final int appRes = R.string.appRes;
    public static final int extraRes = R.string.extraRes;
    public static final int firstRes = R.string.firstRes;
    public static final int secondRes = R.string.secondRes;
    public static final int thirdRes = R.string.thirdRes;
    public static final int fourthRes = R.string.fourthRes;
    public static final int leaderboardL01 = R.string.leaderboardL01;
    public static final int leaderboardL02 = R.string.leaderboardL02;
    public static final int leaderboardL03 = R.string.leaderboardL03;
    public static final int leaderboardL04 = R.string.leaderboardL04;
    public static final int leaderboardL05 = R.string.leaderboardL05;
    public static final int leaderboardL06 = R.string.leaderboardL06;

    private GameRes() {
    }
}
