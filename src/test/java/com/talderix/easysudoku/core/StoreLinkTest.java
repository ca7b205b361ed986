package com.talderix.easysudoku.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

import res.StringRes;
import touch.TouchHandler;

@RunWith(RobolectricTestRunner.class)
public class StoreLinkTest {
    /** Job 16: a click on the rate part opens this app's page in the store, whatever was clicked. */
    @Test
    public void clickOpensThisAppsStorePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TouchHandler part = (TouchHandler) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{TouchHandler.class}, (p, m, a) -> false);
        new PartsDismissCallback(activity).onSelect(part, 7);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(StringRes.storeUrlPrefix) + activity.getPackageName(), intent.getDataString());
    }
}
