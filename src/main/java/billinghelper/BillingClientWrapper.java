/*
 * Every public request goes through whenConnected, which runs it at once when the client is ready
 * or else after a successful setup; the constructor starts that first connection with no request.
 * Purchases reach handlePurchase by two paths: the client's update listener after a flow, and
 * queryPurchases. The fromFlow flag tells them apart, so a refusal is reported only for a flow.
 * The one BillingClient is shared by all calls, and each outcome goes back through the
 * BillingEventListener.
 */
package billinghelper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.talderix.firebase.CrashReporter;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import logging.LogLevel;

/**
 * Runs the Play billing client for BillingController. Requests made while disconnected wait for a
 * new connection. A purchase is granted only when Play's signature over it verifies with the app's
 * public key: consumables are consumed, other products acknowledged, and the listener is told.
 */
public final class BillingClientWrapper {
    private static final String TAG = "BillingClientWrapper";

    private final String base64PublicKey;
    private final BillingEventListener listener;
    private final BillingClient billingClient;

    public BillingClientWrapper(Context app, String base64PublicKey, BillingEventListener listener) {
        this.base64PublicKey = base64PublicKey;
        this.listener = listener;
        // Pending purchases are enabled, so handlePurchase can see PENDING purchases; each
        // purchase update from a flow arrives in onPurchasesUpdated.
        this.billingClient = BillingClient.newBuilder(app)
                .setListener((billingResult, purchases) -> onPurchasesUpdated(billingResult, purchases))
                .enablePendingPurchases()
                .build();
        // Connects at once so that later requests usually find the client ready; the setup result
        // still reaches the listener.
        whenConnected(null);
    }

    /** Runs the request once connected; the setup result goes to the listener either way. */
    private void whenConnected(Runnable request) {
        // When the client is already ready, the request runs at once and no setup result is
        // reported.
        if (billingClient.isReady()) {
            if (request != null) {
                request.run();
            }
            return;
        }
        // Each call made while not ready starts its own connection attempt; the request is not
        // run, and not retried, when setup returns any code other than OK.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                listener.onBillingClientSetupFinished(billingResult);
                if (request != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    request.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection is only logged; a later request reconnects through
                // whenConnected if the client no longer reports ready.
                log(LogLevel.WARN, "onBillingServiceDisconnected");
            }
        });
    }

    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A null list with OK, and every non-OK code such as a user cancel, is reported as a
        // failure with the client's own result.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase, true);
            }
        } else {
            listener.onPurchasesUpdateFailure(billingResult);
        }
    }

    /**
     * A purchase whose signature does not verify is refused: nothing is consumed or granted, and
     * a flow that just ended is reported as failed.
     */
    private void handlePurchase(Purchase purchase, boolean fromFlow) {
        // A pending purchase is passed on untouched: it is neither consumed nor acknowledged until
        // a later update or query shows it as PURCHASED.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            listener.onPendingPurchase(purchase);
            return;
        }
        // Any other state is ignored without a report.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        if (!isSignatureValid(purchase)) {
            log(LogLevel.WARN, "Purchase refused, signature not verified: " + purchase);
            if (fromFlow) {
                listener.onPurchasesUpdateFailure(BillingResult.newBuilder()
                        .setResponseCode(BillingClient.BillingResponseCode.ERROR)
                        .setDebugMessage("Signature not verified")
                        .build());
            }
            return;
        }
        // A purchase counts as consumable when any of its products is in the listener's consumable
        // list; for example, products [sku_a] against consumables [sku_a, sku_b] are consumed,
        // while [sku_c] against that list is acknowledged.
        if (!Collections.disjoint(purchase.getProducts(), Arrays.asList(listener.getConsumableSkus()))) {
            ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.consumeAsync(params, (result, token) -> listener.onConsumeFinished(result, purchase));
        } else if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()).build();
            // The listener gets Play's acknowledge result, whether OK or not.
            billingClient.acknowledgePurchase(params, result -> listener.onNonConsumableEntitlement(result, purchase));
        } else {
            // When the purchase is already acknowledged, as on a repeat query, the entitlement is
            // granted again with a built OK result and no call to Play.
            listener.onNonConsumableEntitlement(BillingResult.newBuilder()
                    .setResponseCode(BillingClient.BillingResponseCode.OK).build(), purchase);
        }
    }

    /** Play signs the purchase JSON with SHA1withRSA; with no key, nothing verifies. */
    private boolean isSignatureValid(Purchase purchase) {
        // An empty key or an empty signature fails at once, before any key parsing.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(purchase.getSignature())) {
            return false;
        }
        try {
            // The key is read as base64 of an X.509-encoded RSA public key; bad base64 throws
            // IllegalArgumentException and a bad key throws GeneralSecurityException, and both are
            // caught below.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers the exact original JSON bytes, so the JSON must be verified as
            // received, not rebuilt.
            verifier.update(purchase.getOriginalJson().getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            log(LogLevel.WARN, "Signature check failed: " + e);
            return false;
        }
    }

    /** Purchases still owned (not yet consumed or acknowledged) are handled again. */
    public void queryPurchases() {
        // Only in-app products are queried, and a non-OK result is dropped without telling the
        // listener.
        whenConnected(() -> billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (billingResult, purchases) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (Purchase purchase : purchases) {
                            // Passes false, so a purchase refused here raises no flow failure.
                            handlePurchase(purchase, false);
                        }
                    }
                }));
    }

    public void queryDetails(String itemType, List<String> skuList, ProductDetailsResponseListener detailsListener) {
        // Every sku gets the same product type, and the list is built now, before any wait for a
        // connection.
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String sku : skuList) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(itemType).build());
        }
        // The details listener receives Play's answer directly, including any error result.
        whenConnected(() -> billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(products).build(), detailsListener));
    }

    public void launchFlow(Activity activity, ProductDetails productDetails) {
        List<BillingFlowParams.ProductDetailsParams> params = new ArrayList<>();
        // One product per flow, taken from a ProductDetails object of the kind queryDetails
        // delivers to its listener.
        params.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
        // The flow's outcome does not come back here; it arrives through the client's purchase
        // listener in onPurchasesUpdated.
        whenConnected(() -> billingClient.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setProductDetailsParamsList(params).build()));
    }

    /** Cleanup: the connection ends; a later request connects again. */
    public void resetState() {
        disconnect();
    }

    public void disconnect() {
        billingClient.endConnection();
    }

    private static void log(LogLevel level, String message) {
        // Every message goes to the crash reporter under this class's tag at the given level.
        CrashReporter.INSTANCE.log(level, TAG, message);
    }
}
