package billinghelper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

/**
 * What BillingClientWrapper reports: setup, pending purchases, the end of a consume or of a
 * non-consumable grant, and purchase flows that ended without a purchase.
 */
public interface BillingEventListener {
    void onPendingPurchase(Purchase purchase);

    void onConsumeFinished(BillingResult billingResult, Purchase purchase);

    void onNonConsumableEntitlement(BillingResult billingResult, Purchase purchase);

    /** The products that are consumed once granted; every other product is acknowledged. */
    String[] getConsumableSkus();

    void onPurchasesUpdateFailure(BillingResult billingResult);

    void onBillingClientSetupFinished(BillingResult billingResult);
}
