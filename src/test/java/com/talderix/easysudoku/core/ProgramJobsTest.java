package com.talderix.easysudoku.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.clear.DialogScreen;
import app.clear.PlayDialog;
import app.gamedata.GameLevelScreen;
import app.ui.stats.StatsScreen;

import host.ProgramHost;
import level.LevelScreen;
import navigate.NavigateScreen;
import shop.ShopScreen;
import text.TextLabel2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;

/** The jobs from the program's start, as a user drives them (see ProgramHost). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ProgramHost.PHONE)
public class ProgramJobsTest {
    private ProgramHost started() throws Exception {
        ProgramHost host = new ProgramHost();
        assertTrue(host.start());
        return host;
    }

    /** Started, with the welcome (login bonus) dialog closed by back. */
    private ProgramHost opening() throws Exception {
        ProgramHost host = started();
        assertTrue(host.showing(DialogScreen.class));
        host.step("back");
        assertFalse(host.showing(DialogScreen.class));
        return host;
    }

    /** Job 1: the launcher's splash hands over to the main activity, which shows the opening screen. */
    @Test
    public void startShowsTheOpeningScreen() throws Exception {
        ProgramHost host = started();
        assertEquals(MainActivity.class, host.activity().getClass());
        assertTrue(host.showing(StatsScreen.class));
        assertFalse(host.showing(LevelScreen.class));
    }

    /** Job 2: the opening's start part opens the level screen, a pack its games, a game its start dialog. */
    @Test
    public void startPartOpensTheLevels() throws Exception {
        ProgramHost host = opening();
        host.tap(host.screen(StatsScreen.class).getPulseIndicator());
        assertTrue(host.showing(LevelScreen.class));
        assertFalse(host.showing(StatsScreen.class));
        host.step("tap 540 564");
        host.step("wait 1500");
        assertTrue(host.showing(GameLevelScreen.class));
        host.step("tap 180 1500");
        host.step("wait 1500");
        assertTrue(host.showing(DialogScreen.class));
        // The game's title fits, so it keeps the dialog's text size.
        PlayDialog start = host.screen(DialogScreen.class).findPart(PlayDialog.class);
        TextLabel2 title = ReflectionHelpers.getField(start, "titleLabel");
        TextLabel2 info = ReflectionHelpers.getField(start, "infoLabel");
        assertEquals(info.getTextSize(), title.getTextSize(), 0.01f);
    }

    /** Job 23: back on the levels leads to the opening with its bars; there it asks to quit; back again closes that dialog first. */
    @Test
    public void backAsksToQuitThenClosesTheDialog() throws Exception {
        ProgramHost host = opening();
        host.tap(host.screen(StatsScreen.class).getPulseIndicator());
        host.step("back");
        assertTrue(host.showing(StatsScreen.class) && host.showing(ShopScreen.class) && host.showing(NavigateScreen.class));
        host.step("back");
        assertTrue(host.showing(DialogScreen.class));
        host.step("back");
        assertFalse(host.screen(DialogScreen.class).isVisible());
        assertFalse(host.activity().isFinishing());
    }
}
