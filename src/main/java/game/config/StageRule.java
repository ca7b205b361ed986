/*
 * Holds one stage's rule as seven values fixed at construction: an int, a Tutorial, a low and a
 * high Difficulty, two more ints and a boolean. Nothing checks the arguments, so nulls and any
 * pairing of the two difficulties are stored as given.
 */
package game.config;

import app.sudoku.model.Difficulty;
import app.sudoku.model.Tutorial;

public final class StageRule {
    private final int setting1;
    private final Tutorial referredTutorial;
    private final Difficulty difficultyLow;
    private final Difficulty difficultyHigh;
    private final int setting5;
    private final int setting6;
    private final boolean flag7;

    /**
     * Each field named settingN or flagN is constructor argument N; difficultyLow is argument 3
     * and difficultyHigh argument 4, and both share a type, so swapping them still compiles.
     */
    public StageRule(final int setting1, final Tutorial referredTutorial, final Difficulty difficultyLow, final Difficulty difficultyHigh, final int setting5, final int setting6, final boolean flag7) {
        this.setting1 = setting1;
        this.referredTutorial = referredTutorial;
        this.difficultyLow = difficultyLow;
        this.difficultyHigh = difficultyHigh;
        this.setting5 = setting5;
        this.setting6 = setting6;
        this.flag7 = flag7;
    }

    public final Difficulty getDifficultyHigh() {
        return this.difficultyHigh;
    }

    public final Difficulty getDifficultyLow() {
        return this.difficultyLow;
    }

    public final int getSetting1() {
        return this.setting1;
    }

    public final int getSetting5() {
        return this.setting5;
    }

    public final Tutorial getReferredTutorial() {
        return this.referredTutorial;
    }

    public final boolean isFlag7() {
        return this.flag7;
    }

    public final int getSetting6() {
        return this.setting6;
    }
}
