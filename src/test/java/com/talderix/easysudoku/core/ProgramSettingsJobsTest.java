package com.talderix.easysudoku.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Vibrator;

import app.button.ActionButton;
import app.clear.ConfirmIntroDialog;
import app.clear.DialogScreen;
import app.clear.LanguageScreen;
import app.clear.NumberPickerMenu;
import app.clear.PauseMenu;
import app.debug.DebugOverlay;
import app.debug.LogScreen;
import app.game.GameScreen;
import app.propertydata.PropertyData;
import app.scroll.AbstractWidget;
import app.sudoku.model.DigitColor;
import app.ui.stats.StatsScreen;
import debugtools.TestScreen;
import feedback.FeedbackSettings;
import host.ProgramHost;
import language.Language;
import level.LevelScreen;
import navigate.LevelToggleButton;
import navigate.NavigateScreen;
import res.DebugFlags;
import sound.SoundEffect;
import sound.VolumeSetting;
import text.AbstractTextItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 9, 10, 20 and 21 from the program's start, outside a game (see ProgramHost). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ProgramHost.PHONE)
public class ProgramSettingsJobsTest {
    /** The settings store of an earlier test's application is not this one's. */
    @Before
    public void freshSettings() {
        SettingStore.setInstance(null);
    }

    /** Started, with the welcome dialog closed by back. */
    private static ProgramHost opening() throws Exception {
        ProgramHost host = new ProgramHost();
        assertTrue(host.start());
        host.step("back");
        return host;
    }

    /** The navigation bar's level buttons: sound (opens the settings), then vibration. */
    private static LevelToggleButton bar(ProgramHost host, int index) {
        for (Object part : host.screen(NavigateScreen.class)) if (part instanceof LevelToggleButton && index-- == 0) return (LevelToggleButton) part;
        throw new AssertionError();
    }

    /** Taps a row of a list, first scrolling until the whole row takes a tap. */
    private static void tapRow(ProgramHost host, ActionButton row, AbstractWidget list) throws Exception {
        for (int i = 0; ; i++) {
            int shown = 0;
            for (int y = 0; y < 1920; y += 6) if (list.hitsScrollButton(row, 540, y)) shown += 6;
            if (shown >= 120) break;
            if (i == 4) throw new AssertionError();
            host.step("drag 1010 1300 1010 800");
            host.step("wait 2000");
        }
        host.tap(row, list);
    }

    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0);
    }

    /** Job 9: the settings from the navigation bar; each change takes effect at once. */
    @Test
    public void settingsFromTheBarTakeEffect() throws Exception {
        ProgramHost host = opening();
        ShadowVibrator vibrator = shadowOf(host.activity().getSystemService(Vibrator.class));
        VolumeSetting level = FeedbackSettings.vibrationLevel();
        host.tap(bar(host, 0));
        assertEquals(10 * level.getValue(), vibrator.getMilliseconds());
        DialogScreen dialogs = host.screen(DialogScreen.class);
        PauseMenu menu = dialogs.findPart(PauseMenu.class);
        // Error highlight: stored and handed to the game screen.
        tapRow(host, menu.getSoundButton(), menu);
        assertTrue(settings().getBoolean("PrK1_B", false));
        assertEquals(true, ReflectionHelpers.getField(host.screen(GameScreen.class), "errorHighlight"));
        // Theme and digit colour: picked in their dialog, applied and stored at once.
        tapRow(host, menu.getHintButton(), menu);
        NumberPickerMenu picker = dialogs.findPart(NumberPickerMenu.class);
        NumberPickerMenu.ThemeButton theme = null;
        NumberPickerMenu.DigitButton digits = null;
        // The theme heading, centred at 1610, stays clear of every theme swatch.
        float headingBottom = 1610.0f - ReflectionHelpers.<AbstractTextItem>getField(picker, "subtitleLabel").getTextSize() / 2;
        for (Object b : picker) {
            if (b instanceof NumberPickerMenu.ThemeButton) {
                theme = (NumberPickerMenu.ThemeButton) b;
                assertTrue(theme.getCenterY() + theme.getHeight() / 2 < headingBottom);
            }
            if (b instanceof NumberPickerMenu.DigitButton) digits = (NumberPickerMenu.DigitButton) b;
        }
        assertNotEquals(theme.getThemeColor(), GameConfig.Companion.getCurrent());
        assertNotEquals(digits.getDigitColor(), DigitColor.current());
        host.tap(theme, picker);
        assertEquals(theme.getThemeColor(), GameConfig.Companion.getCurrent());
        assertEquals(theme.getThemeColor().ordinal(), settings().getInt("PrK1_C", -1));
        host.tap(digits, picker);
        assertEquals(digits.getDigitColor(), DigitColor.current());
        // Back closes the picker back to the settings, then the settings.
        host.step("back");
        assertTrue(menu.isVisible());
        host.step("back");
        assertFalse(dialogs.isVisible());
        // Vibration: the bar's button steps the level (HIGH, OFF, LOW...) that clicks vibrate at.
        host.tap(bar(host, 1));
        host.tap(bar(host, 1));
        host.tap(bar(host, 0));
        assertEquals(10 * level.next().next().getValue(), vibrator.getMilliseconds());
        // Ad sound: on at first; the sound dialog's cross mutes it, also when the settings reopen.
        assertTrue(host.describe().contains("\"Ad sound: On\""));
        tapRow(host, menu.getDarkModeButton(), menu);
        ConfirmIntroDialog sound = dialogs.findPart(ConfirmIntroDialog.class);
        host.tap(sound.getRightButton(), sound);
        host.step("back");
        host.tap(bar(host, 0));
        assertTrue(host.describe().contains("\"Ad sound: Off\""));
    }

    private static long fpsLogs(ProgramHost host) throws Exception {
        ShadowLog.clear();
        host.step("wait 2500");
        return ShadowLog.getLogsForTag("BaseScreen").stream().filter(l -> l.msg.startsWith("fps:")).count();
    }

    /** Job 10: the settings' records row shows the frame statistics, and hides them when tapped again. */
    @Test
    public void recordsRowShowsThenHidesStatistics() throws Exception {
        ProgramHost host = opening();
        PauseMenu menu = host.screen(DialogScreen.class).findPart(PauseMenu.class);
        assertEquals(0, fpsLogs(host));
        host.tap(bar(host, 0));
        tapRow(host, menu.getSaveButton(), menu);
        assertTrue(settings().getBoolean("PrK1_G", false));
        assertTrue(fpsLogs(host) > 0);
        host.step("back");
        host.tap(bar(host, 0));
        tapRow(host, menu.getSaveButton(), menu);
        assertFalse(settings().getBoolean("PrK1_G", true));
        assertEquals(0, fpsLogs(host));
    }

    /** Job 20: a new language asks for a restart; after it, language, settings and wallet are kept. */
    @Test
    public void settingsAndWalletSurviveARestart() throws Exception {
        ProgramHost host = opening();
        host.tap(bar(host, 0));
        DialogScreen dialogs = host.screen(DialogScreen.class);
        PauseMenu menu = dialogs.findPart(PauseMenu.class);
        // The volume row steps the sound volume.
        VolumeSetting volume = SoundEffect.Companion.getVolumeSetting().next();
        tapRow(host, menu.getThemeButton(), menu);
        assertEquals(volume, SoundEffect.Companion.getVolumeSetting());
        tapRow(host, menu.getRulesButton(), menu);
        LanguageScreen languages = dialogs.findPart(LanguageScreen.class);
        for (Object b : languages) {
            if (b instanceof LanguageScreen.LanguageButton && ((LanguageScreen.LanguageButton) b).getLanguage() == Language.ja) tapRow(host, (ActionButton) b, languages);
        }
        host.tap(languages.getBackButton(), languages);
        host.step("wait 1000");
        assertTrue(host.activity().isFinishing());
        host.step("restart");
        assertEquals("ja", host.activity().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(volume.getValue(), EasySudokuApplication.Companion.getInstance().getDiContainer().getLoadSoundVolume().invoke().intValue());
        // The welcome dialog's bonus: three stars, kept in the property database.
        host.step("tap 540 840");
        host.step("restart");
        assertEquals(3, new PropertyData(host.activity()).getStars());
    }

    /** Job 21: a debug build shows the debug panel, whose log row shows the log overlay; the program stays usable. */
    @Test
    public void debugBuildShowsThePanelAndTheOverlay() throws Exception {
        boolean debug = DebugFlags.DEBUG;
        DebugFlags.DEBUG = true;
        try {
            ProgramHost host = opening();
            LogScreen log = host.screen(TestScreen.class).findPart(LogScreen.class);
            host.tap(log.getMainButton(), log);
            host.tap(log.getMidToggleButton(), log);
            assertTrue(host.showing(DebugOverlay.class));
            host.tap(log.getMainButton(), log);
            // The menu key shows the frame statistics.
            host.step("menu");
            assertTrue(fpsLogs(host) > 0);
            host.tap(host.screen(StatsScreen.class).getPulseIndicator());
            assertTrue(host.showing(LevelScreen.class));
        } finally {
            DebugFlags.DEBUG = debug;
        }
    }
}
