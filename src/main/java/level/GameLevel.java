package level;

import android.content.Context;

import com.talderix.easysudoku.core.EasySudokuApplication;

import app.sudoku.model.Difficulty;
import game.config.StageRule;
import game.config.StageTable;

/**
 * The difficulty packs of the level screen. Each one reads its number, size, name and difficulty
 * range from its rule in the app's stage table.
 */
public enum GameLevel {
    DAILY, TUTORIAL, L01, L02, L03, L04, L05, L06, L07, L08, L09, L10, L11, L12, L13, L14, L15, HOUSE_AD;

    public final StageRule getRule() {
        StageTable table = EasySudokuApplication.companion.getInstance().getLevelContainer();
        switch (this) {
            case DAILY: return table.getDaily();
            case TUTORIAL: return table.getTutorial();
            case L01: return table.getL01();
            case L02: return table.getL02();
            case L03: return table.getL03();
            case L04: return table.getL04();
            case L05: return table.getL05();
            case L06: return table.getL06();
            case L07: return table.getL07();
            case L08: return table.getL08();
            case L09: return table.getL09();
            case L10: return table.getL10();
            case L11: return table.getL11();
            case L12: return table.getL12();
            case L13: return table.getL13();
            case L14: return table.getL14();
            case L15: return table.getL15();
            default: return table.getLanriVia();
        }
    }

    /** The level's number: 0 for the tutorial, 1.. for the packs; it names the level's data file. */
    public final int getNumber() {
        return getRule().getSetting1();
    }

    public final int getId() {
        return getNumber();
    }

    /** How many puzzles (tiles) the level holds. */
    public final int getCellCount() {
        return getRule().getSetting5();
    }

    public final int levelCount() {
        return getCellCount();
    }

    public final Difficulty getFromDifficulty() {
        return getRule().getDifficultyLow();
    }

    public final Difficulty getToDifficulty() {
        return getRule().getDifficultyHigh();
    }

    public final String getDisplayName(Context context) {
        return context.getString(getRule().getSetting6()) + " " + getNumber();
    }
}
