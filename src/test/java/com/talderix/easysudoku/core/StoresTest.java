package com.talderix.easysudoku.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sudoku.model.DigitColor;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshStores() {
        SettingStore.setInstance(null);
        ReviewSettingStore.setInstance(null);
    }

    @Test
    public void reviewStateIsKeptByKeyAndUnknownKeysReadAsNotYet() {
        assertEquals(ReviewState.NOT_YET, ReviewState.getState(context));
        assertEquals(0L, ReviewState.getLastRequestTime(context));
        ReviewState.setState(context, ReviewState.DECLINE);
        ReviewState.setLastRequestTime(context, 1234L);
        assertEquals("decline", context.getSharedPreferences("reviewSetting", 0).getString("RevA", null));
        ReviewSettingStore.setInstance(null);
        assertEquals(ReviewState.DECLINE, ReviewState.from(context));
        assertEquals(1234L, ReviewState.getLastRequestTime(context));
        ReviewState.Companion.setStateKey(context, "later");
        assertEquals(ReviewState.NOT_YET, ReviewState.getState(context));
    }

    @Test
    public void digitColourIsSavedAsItsOrdinalAndABadOneLoadsBlue() {
        DigitColor.select(context, DigitColor.RED);
        assertEquals(3, context.getSharedPreferences("setting", 0).getInt("PrK1_D", -1));
        SettingStore.Companion.get(context).putInt("PrK1_D", 4);
        DigitColor.companion.load(context);
        assertEquals(DigitColor.BLACK, DigitColor.current());
        SettingStore.Companion.get(context).putInt("PrK1_D", 99);
        DigitColor.companion.load(context);
        assertEquals(DigitColor.BLUE, DigitColor.current());
    }
}
