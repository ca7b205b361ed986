/*
 * Seeds the referrer preferences with a saved referrer, then rebuilds the store singleton so it
 * loads them. It waits for the load to finish and checks how the referrer query string is split
 * into parameters.
 */
package app.installreferrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerStoreTest {

    @Test
    public void storedReferrerIsParsedWithoutAskingTheStore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = "https://play.example/store?id=x&referrer=utm_source=news&utm_medium=cpc&flag&gclid=ab=c&utm_medium=mail";
        // These three keys are the values the store is expected to read back, as the test name
        // says, without a fresh query.
        context.getSharedPreferences(context.getPackageName() + "_InstallReferrer", Context.MODE_PRIVATE).edit()
                .putBoolean("Local", true)
                .putString("ReferrerUrl", url)
                .putLong("AppInstallTime", 1500L)
                .commit();

        // The application's start builds the store too: drop that one, so this reads the prefs above.
        java.lang.reflect.Field single = InstallReferrerStore.class.getDeclaredField("instance");
        single.setAccessible(true);
        // Clearing the static field makes getInstance build a new store from the prefs just
        // written.
        single.set(null, null);
        InstallReferrerStore store = InstallReferrerStore.Companion.getInstance(context);
        // getInstallTime stays 0 until the prefs are loaded, which can happen after getInstance
        // returns, so this polls for up to 200 × 25 ms = 5 s.
        for (int i = 0; i < 200 && store.getInstallTime() == 0L; i++) {
            Thread.sleep(25);
        }
        Map<String, String> params = store.getParams();
        assertEquals(url, store.getReferrerUrl());
        // text before "&referrer=" dropped, a piece without "=" skipped, "a=b=c" keeps b, last wins
        assertEquals(3, params.size());
        assertEquals("news", params.get("utm_source"));
        assertEquals("mail", store.getUtmMedium());
        // The piece "gclid=ab=c" is cut at its first two "=" signs, and the middle part, "ab", is
        // kept.
        assertEquals("ab", store.getGclid());
        assertNull(params.get("flag"));
        assertEquals(1500L, store.getInstallTime());
        // describe() writes the install time directly followed by "(".
        assertTrue(store.describe().contains("appInstallTime:1500("));
    }
}
