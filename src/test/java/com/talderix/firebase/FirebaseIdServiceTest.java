/*
 * Checks that the first FirebaseIdService token request returns nothing and leaves a fetch
 * pending. Once the main looper runs, the token is returned and is the one saved in the service's
 * shared preferences under "Token".
 */
package com.talderix.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FirebaseIdServiceTest {

    @Test
    public void firstCallFetchesTheTokenAndLaterCallsReadItFromPrefs() {
        Context context = RuntimeEnvironment.getApplication();
        FirebaseIdPrefs.setInstance(null);
        // Nothing is stored yet, so the call answers null and the token only arrives through
        // main-looper work.
        assertNull(FirebaseIdService.companion.getToken(context));
        ShadowLooper.idleMainLooper();
        String token = FirebaseIdService.companion.getToken(context);
        assertNotNull(token);
        // The preferences file name is the package name followed by
        // "_FirebaseIdServiceSharedPrefs".
        assertEquals(token, context.getSharedPreferences(context.getPackageName()
                + "_FirebaseIdServiceSharedPrefs", 0).getString("Token", null));
    }
}
