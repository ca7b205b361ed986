/*
 * Groups eighteen StageRule references passed to one constructor and hands each back unchanged
 * through its getter. The constructor stores whatever it is given, so a null is kept as is, and
 * the same StageRule object passed for several stages is shared by all of them. Because all
 * eighteen arguments have the same type, only their order ties a rule to a stage: daily comes
 * first, tutorial second, l01 to l15 next and lanriVia last.
 */
package game.config;

/**
 * Holds one StageRule for each stage: daily, tutorial, l01 to l15 and lanriVia, all fixed at
 * construction. There is no lookup by number. Each stage has its own getter, so adding a stage
 * needs a new field, argument and getter.
 */
public final class StageTable {
    private final StageRule daily;
    private final StageRule tutorial;
    private final StageRule l01;
    private final StageRule l02;
    private final StageRule l03;
    private final StageRule l04;
    private final StageRule l05;
    private final StageRule l06;
    private final StageRule l07;
    private final StageRule l08;
    private final StageRule l09;
    private final StageRule l10;
    private final StageRule l11;
    private final StageRule l12;
    private final StageRule l13;
    private final StageRule l14;
    private final StageRule l15;
    private final StageRule lanriVia;

    public StageTable(final StageRule daily, final StageRule tutorial, final StageRule l01, final StageRule l02, final StageRule l03, final StageRule l04, final StageRule l05, final StageRule l06, final StageRule l07, final StageRule l08, final StageRule l09, final StageRule l10, final StageRule l11, final StageRule l12, final StageRule l13, final StageRule l14, final StageRule l15, final StageRule lanriVia) {
        // Assignments follow argument order one to one, so a swapped pair at the call site
        // compiles and goes unnoticed until the wrong stage's rule is read.
        this.daily = daily;
        this.tutorial = tutorial;
        this.l01 = l01;
        this.l02 = l02;
        this.l03 = l03;
        this.l04 = l04;
        this.l05 = l05;
        this.l06 = l06;
        this.l07 = l07;
        this.l08 = l08;
        this.l09 = l09;
        this.l10 = l10;
        this.l11 = l11;
        this.l12 = l12;
        this.l13 = l13;
        this.l14 = l14;
        this.l15 = l15;
        this.lanriVia = lanriVia;
    }

    /**
     * Getters are listed in a different order from the fields: getLanriVia comes right after
     * getDaily, and getTutorial is last.
     */
    public final StageRule getDaily() {
        return this.daily;
    }

    /**
     * Returns the eighteenth and last constructor argument.
     */
    public final StageRule getLanriVia() {
        return this.lanriVia;
    }

    public final StageRule getL01() {
        return this.l01;
    }

    public final StageRule getL02() {
        return this.l02;
    }

    public final StageRule getL03() {
        return this.l03;
    }

    public final StageRule getL04() {
        return this.l04;
    }

    public final StageRule getL05() {
        return this.l05;
    }

    public final StageRule getL06() {
        return this.l06;
    }

    public final StageRule getL07() {
        return this.l07;
    }

    public final StageRule getL08() {
        return this.l08;
    }

    public final StageRule getL09() {
        return this.l09;
    }

    public final StageRule getL10() {
        return this.l10;
    }

    public final StageRule getL11() {
        return this.l11;
    }

    public final StageRule getL12() {
        return this.l12;
    }

    public final StageRule getL13() {
        return this.l13;
    }

    public final StageRule getL14() {
        return this.l14;
    }

    public final StageRule getL15() {
        return this.l15;
    }

    /**
     * Returns the second constructor argument, although this getter is placed after getL15.
     */
    public final StageRule getTutorial() {
        return this.tutorial;
    }
}
