package billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.ads.EngineTestApp;
import app.propertydata.IabItem;
import app.propertydata.IabStatus;
import app.propertydata.PropertyData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = EngineTestApp.class)
public class BillingControllerTest {
    @Test
    public void purchasesEndUnpaidOrAreRefusedWithoutTheAppKey() throws Exception {
        List<String> events = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingController controller = new BillingController(activity, new BillingController.BillingListener() {
            @Override public void showMessage(String message) { events.add(message.replace("\n", " ")); }
            @Override public void setBusy(boolean busy) { events.add("busy " + busy); }
            @Override public void onItemEntitled(IabItem item) { events.add("entitled " + item); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("$0.99", IabItem.JEWEL_A_PACK.getPrice());
        PropertyData wallet = ((EngineTestApp) RuntimeEnvironment.getApplication()).getPropertyData();
        int jewels = wallet.getJewels();

        controller.launchPurchase(activity, IabItem.JEWEL_A_PACK);
        shadowOf(Looper.getMainLooper()).idle();
        // A test pays for the next one; with no key its signature cannot verify.
        BillingClient.testPurchaseNext(new Purchase("{\"orderId\":\"GPA.1234-5678-9012-34567\","
                + "\"productId\":\"jewel_a_pack\",\"purchaseToken\":\"t1\"}", "c2lnbmVk"));
        controller.launchPurchase(activity, IabItem.JEWEL_A_PACK);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[busy true, The purchase failed.  response:1 USER_CANCELED, busy false,"
                + " busy true, The purchase failed.  response:6 ERROR, busy false]", events.toString());
        assertEquals(jewels, wallet.getJewels());
        assertEquals(IabStatus.TRY, wallet.getIabStatus());
    }
}
