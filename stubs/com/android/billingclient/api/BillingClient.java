// Stand-in for Play Billing's BillingClient: answers unpaid (connects, lists products, flows end USER_CANCELED, nothing owned); testPurchaseNext is test-only.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BillingClient {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK, "");
    // Bought through testPurchaseNext and not yet consumed, by purchase token.
    private static final Map<String, Purchase> OWNED = new ConcurrentHashMap<>();
    private static Purchase nextPurchase;

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    public @interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * TEST ONLY, not a Play Billing member: the next purchase flow ends paid with this purchase
     * (its JSON and signature as the test made them) instead of USER_CANCELED.
     */
    public static synchronized void testPurchaseNext(Purchase purchase) {
        nextPurchase = purchase;
    }

    private static synchronized Purchase takeNextPurchase() {
        Purchase purchase = nextPurchase;
        nextPurchase = null;
        return purchase;
    }

    /**
     * Ignores the context and builds even with no listener; Play Billing's build throws
     * IllegalArgumentException when the listener is missing.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Becomes ready at once and posts OK without reaching any service, so
     * onBillingServiceDisconnected is never called; the real client binds to the Play Store
     * billing service, which can fail or drop.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        MAIN.post(() -> stateListener.onBillingSetupFinished(OK));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    // Every product asked for is found, at one price.
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            details.add(new ProductDetails(product.productId, "$0.99"));
        }
        MAIN.post(() -> responseListener.onProductDetailsResponse(OK, details));
    }

    // No payment is made: the flow ends as cancelled by the user, unless a test set a purchase.
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase purchase = takeNextPurchase();
        if (purchase == null) {
            MAIN.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "No payment"), null));
        } else {
            OWNED.put(purchase.getPurchaseToken(), purchase);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            MAIN.post(() -> listener.onPurchasesUpdated(OK, purchases));
        }
        return OK;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        BillingResult result = OWNED.remove(params.getPurchaseToken()) != null ? OK : notOwned();
        MAIN.post(() -> responseListener.onConsumeResponse(result, params.getPurchaseToken()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        BillingResult result = OWNED.containsKey(params.getPurchaseToken()) ? OK : notOwned();
        MAIN.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    // Only a test's purchase, until consumed, is ever owned.
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        // Other product types give an empty list here, where Play Billing would list that type's
        // purchases.
        if (ProductType.INAPP.equals(params.productType)) {
            purchases.addAll(OWNED.values());
        }
        MAIN.post(() -> responseListener.onQueryPurchasesResponse(OK, purchases));
    }

    private static BillingResult notOwned() {
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
