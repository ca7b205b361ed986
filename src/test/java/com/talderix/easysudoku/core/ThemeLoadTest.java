/*
 * Checks that GameConfig.load adopts the theme stored under the settings key, reports it and every
 * later select to the given listener, and ignores a stored value it does not adopt. The stored
 * value must be written before load reads it.
 */
package com.talderix.easysudoku.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeLoadTest {
    /** Job 9/20: the stored theme is current at start, and each later pick reaches the listener. */
    @Test
    public void storedThemeLoadsAndPicksAreReported() {
        Context context = RuntimeEnvironment.getApplication();
        List<GameConfig> heard = new ArrayList<>();
        // The theme is stored by ordinal, so DARK's ordinal must be in place before load runs.
        SettingStore.Companion.get(context).putInt("PrK1_C", GameConfig.DARK.ordinal());
        GameConfig.load(context, heard::add);
        assertEquals(GameConfig.DARK, GameConfig.Companion.getCurrent());
        GameConfig.select(GameConfig.BLUE);
        // DARK comes from load itself and BLUE from select, so load also reports the theme it
        // loads.
        assertEquals(List.of(GameConfig.DARK, GameConfig.BLUE), heard);

        // With 99 stored, the assertion below requires load to keep BLUE, the last pick.
        SettingStore.Companion.get(context).putInt("PrK1_C", 99);
        GameConfig.load(context, heard::add);
        assertEquals(GameConfig.BLUE, GameConfig.Companion.getCurrent());
    }
}
