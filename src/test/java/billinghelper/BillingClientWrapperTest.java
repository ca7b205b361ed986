package billinghelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingClientWrapperTest {
    /** Records each event as "name:responseCode". */
    static final class Events implements BillingEventListener {
        final List<String> log = new ArrayList<>();

        @Override public void onPendingPurchase(Purchase purchase) { log.add("pending"); }
        @Override public void onConsumeFinished(BillingResult r, Purchase p) { log.add("consumed:" + r.getResponseCode()); }
        @Override public void onNonConsumableEntitlement(BillingResult r, Purchase p) { log.add("entitled:" + r.getResponseCode()); }
        @Override public String[] getConsumableSkus() { return new String[] {"jewel_a_pack"}; }
        @Override public void onPurchasesUpdateFailure(BillingResult r) { log.add("failed:" + r.getResponseCode()); }
        @Override public void onBillingClientSetupFinished(BillingResult r) { log.add("setup:" + r.getResponseCode()); }
    }

    @Test
    public void flowsEndUnpaidAndAPaidOneIsRefusedWithoutTheAppKey() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Events events = new Events();
        BillingClientWrapper wrapper = new BillingClientWrapper(activity, null, events);
        ProductDetails[] details = new ProductDetails[1];
        wrapper.queryDetails("inapp", Collections.singletonList("jewel_a_pack"), (r, list) -> details[0] = list.get(0));
        shadowOf(Looper.getMainLooper()).idle();

        wrapper.launchFlow(activity, details[0]);
        shadowOf(Looper.getMainLooper()).idle();
        BillingClient.testPurchaseNext(new Purchase("{\"orderId\":\"GPA.1234-5678-9012-34567\","
                + "\"productId\":\"jewel_a_pack\",\"purchaseToken\":\"t1\"}", "c2lnbmVk"));
        wrapper.launchFlow(activity, details[0]);
        shadowOf(Looper.getMainLooper()).idle();
        wrapper.queryPurchases();
        shadowOf(Looper.getMainLooper()).idle();

        // Cancelled by the user, then refused: the purchase is neither consumed nor granted.
        assertEquals("[setup:0, failed:" + BillingClient.BillingResponseCode.USER_CANCELED
                + ", failed:" + BillingClient.BillingResponseCode.ERROR + "]", events.log.toString());
    }
}
