/*
 * Wraps the Play Billing client for the in-app store. Once the client connects, it loads product
 * details for every known item, caches them by product id, and sets each item's price and
 * availability. launchPurchase looks a product up in that cache and starts the purchase flow. The
 * wrapper's callbacks then check the order id and response code, and grant jewels for consumables
 * or the ad-removal entitlement for non-consumables. The listener receives user messages,
 * busy-state changes and entitled items, while analytics and the crash reporter record the
 * outcomes.
 */
package billing;

import android.app.Activity;
import android.content.Context;

import billinghelper.BillingClientWrapper;
import billinghelper.BillingEventListener;

import kotlin.collections.CollectionsKt;

import com.talderix.FirebaseLog;
import com.talderix.FirebaseToken;
import com.talderix.FirebaseToken2;
import com.talderix.MyException;
import com.talderix.easysudoku.core.AnalyticsEvent;
import com.talderix.easysudoku.core.EasySudokuApplication;
import toast.Toaster;
import com.talderix.easysudoku.core.Native;
import com.talderix.firebase.CrashReporter;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import app.taldafen.TaldaFen;

import logging.LogLevel;

import app.sudoku.util.BillingMessages;

import app.propertydata.IabItem;

import res.StringRes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class BillingController {
    /**
     * Receives user-facing messages, busy-state changes and entitlement notices from the purchase
     * callbacks below.
     */
    private final BillingListener listener;
    /**
     * Maps product id to ProductDetails and is filled only by onProductDetailsLoaded.
     * launchPurchase reads it, so a purchase can start only after a successful details query has
     * returned that product.
     */
    private final Map productDetailsMap;
    private final BillingClientWrapper billingClient;

    /**
     * UI callbacks: launchPurchase calls setBusy(true), and the pending, consume and
     * update-failure callbacks call setBusy(false).
     */
    public interface BillingListener {
        void showMessage(String message);

        void setBusy(boolean busy);

        void onItemEntitled(IabItem item);
    }

    /**
     * Sends one analytics event with the event name, the sku, and a key built from the event name.
     * For example, "ClickToBuy" with sku s gives Event=ClickToBuy, Item=s, ClickToBuyItem=s, and
     * LinkedHashMap keeps that insertion order.
     */
    private final void reportIabEvent(String eventName, IabItem item) {
        Map hashMap = new LinkedHashMap();
        hashMap.put("Event", eventName);
        hashMap.put("Item", item.getSku());
        hashMap.put(eventName + "Item", item.getSku());
        AnalyticsEvent.IAB_Event.send(hashMap);
    }

    /**
     * Builds a log string such as "response:0 OK" from the result code, and uses UNKNOWN_ERROR for
     * any code not listed in the switch.
     */
    private final String responseCodeName(BillingResult billingResult) {
        String message;
        int code = billingResult.getResponseCode();

        String msg = "response:" + code + " ";

        switch (code) {
            case BillingClient.BillingResponseCode.NETWORK_ERROR:
                message = "NETWORK_ERROR";
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                message = "FEATURE_NOT_SUPPORTED";
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                message = "SERVICE_DISCONNECTED";
                break;

            case BillingClient.BillingResponseCode.USER_CANCELED:
                message = "USER_CANCELED";
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                message = "SERVICE_UNAVAILABLE";
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                message = "BILLING_UNAVAILABLE";
                break;

            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                message = "ITEM_UNAVAILABLE";
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                message = "DEVELOPER_ERROR";
                break;
            case BillingClient.BillingResponseCode.ERROR:
                message = "ERROR";
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                message = "ITEM_ALREADY_OWNED";
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                message = "ITEM_NOT_OWNED";
                break;
            case BillingClient.BillingResponseCode.OK:
                message = "OK";
                break;
            default:
                message = "UNKNOWN_ERROR";
                break;
        }
        String result = msg + message;
        // 사용자가 구매를 취소한 경우 기록
        if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            // This runs on every call, so a caller that only formats a USER_CANCELED result,
            // including the purchase callbacks, also triggers markTrial.
            EasySudokuApplication.companion.getInstance().getPropertyData().markTrial();
        }
        return result;
    }

    /**
     * Requests product details first and then owned purchases, both through the wrapper. It is
     * started from onBillingClientSetupFinished once setup reports OK.
     */
    private final void queryAllProducts() {
        queryInAppProducts();
        billingClient.queryPurchases();
    }

    /**
     * The wrapper invokes the lambda with the query result, and the item type is passed through
     * only for the log line.
     */
    private final void queryProductDetails(List skuList, String itemType) {
        BillingController controller = this;
        billingClient.queryDetails(itemType, skuList, (billingResult, list) -> {
            onProductDetailsLoaded(controller, itemType, billingResult, list);
        });
    }

    /**
     * On an OK result with a non-null list, caches each product, and for items that have a
     * one-time offer price, sets the price and marks them available. Products without that offer
     * are cached but their item is left as it was. The result is logged in every case, including
     * failures.
     */
    private static void onProductDetailsLoaded(BillingController controller, String itemType, BillingResult billingResult, List productDetailsList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
            for(Object pd : productDetailsList) {
                ProductDetails productDetails = (ProductDetails)pd;
                // 단일 상품 가격을 이렇게 가져온다.
                String sku = productDetails.getProductId();
                ProductDetails.OneTimePurchaseOfferDetails pricingPhase = productDetails.getOneTimePurchaseOfferDetails();
                String price = null;
                if (pricingPhase != null) {
                    price = pricingPhase.getFormattedPrice();
                }
                // Stored even when no price was found, so launchPurchase can still find it. A
                // repeated product id overwrites the earlier entry.
                controller.productDetailsMap.put(sku, productDetails);
                IabItem iabItem = IabItem.companion.findBySku(sku);
                if (iabItem != null && price != null) {
                    iabItem.setPrice(price);
                    iabItem.setAvailable(true);
                }
            }
        }

        controller.logBilling("onProductDetailsResponse " + itemType + " " + controller.responseCodeName(billingResult) +
                " IabItem.SetUp: " + IabItem.companion.getSetUpState());
    }

    /**
     * Every billing log goes to the crash reporter at INFO level under a single tag.
     */
    private final void logBilling(String message) {
        CrashReporter reporter = CrashReporter.instance;
        LogLevel level = LogLevel.INFO;
        String tag = "BillingController";
        reporter.log(level, tag, message);
    }

    /**
     * Returns true only for a non-null id that does not fully match "GPA." followed by 10 to 100
     * digits or hyphens. A null id returns false, so it passes as valid.
     */
    private final boolean isInvalidOrderId(String orderId) {
        if (orderId == null) return false;
        // For example, "GPA.1234-5678-9012" has 14 characters after the dot and matches, while
        // "GPA.123" is too short and counts as invalid.
        boolean invalidOrderId = !Pattern.matches("" + "GPA\\.[0-9-]{10,100}", orderId);
        return invalidOrderId;
    }

    /**
     * Asks for details on every known item in one "inapp" query, consumable or not.
     */
    private final void queryInAppProducts() {
        List<String> skuList = new ArrayList();
        for(IabItem iabItem : IabItem.getAll()) {
            skuList.add(iabItem.getSku());
        }
        this.queryProductDetails(skuList, "inapp");
    }

    /**
     * Builds the wrapper at once. Its connection result arrives later in
     * onBillingClientSetupFinished, and only an OK result there starts the product queries.
     */
    public BillingController(final Activity activity, BillingListener _onBillingListener) {
        this.listener = _onBillingListener;
        this.productDetailsMap = new HashMap();
        final Context appContext = activity.getApplicationContext();

        Native.NativeLoader nativeLoader = Native.Companion;
        String publicKey;
        // Without native-lib there is no key (none is made here), and every purchase then fails
        // the wrapper's signature check.
        try {
            publicKey = nativeLoader.getInstance(appContext).publicKey(appContext);
        } catch (UnsatisfiedLinkError e) {
            // The link error is reported and construction goes on with a null key rather than
            // failing.
            CrashReporter.instance.report(e);
            publicKey = null;
        }

        this.billingClient = new BillingClientWrapper(appContext, publicKey, new BillingEventListener() {
            // A pending purchase grants nothing here. The user is told which products are pending,
            // and the busy state is cleared.
            @Override
            public void onPendingPurchase(Purchase purchase) {  // 보류 중인 구매
                Toaster.INSTANCE.show(appContext, activity.getString(StringRes.pendingPurchase, purchase.getProducts()));
                listener.setBusy(false);
                CrashReporter.instance.report(new FirebaseToken("PendingPurchase " + purchase));
            }

            // Handles a consumed purchase. An invalid order id takes precedence over the response
            // code, an OK result grants jewels, and any other outcome shows a failure message.
            // setBusy(false) sits in finally, so the UI is released even if a step throws.
            @Override
            public void onConsumeFinished(BillingResult billingResult, Purchase purchase) {  // 소모형 구매 이행
                String orderId;
                List products;
                int quantity;
                String purchaseToken;
                String debugMessage, purchaseInfo;
                String message;
                boolean done;
                int counts = 0;
                try {
                    orderId = purchase.getOrderId();
                    products = purchase.getProducts();
                    quantity = purchase.getQuantity();
                    purchaseToken = purchase.getPurchaseToken();
                    message = BillingMessages.instance.getPrefix();
                    // describeResult runs here for every consumed purchase, so a USER_CANCELED
                    // result also marks the trial at this point.
                    String resultName = describeResult(BillingController.this, billingResult);
                    debugMessage = billingResult.getDebugMessage();
                    purchaseInfo = resultName + " PurchaseInfo:{orderId:" + orderId + ", sku:" + products + ", quantity:" + quantity + ", purchaseToken:" + purchaseToken + "}" + debugMessage;

                    boolean invalidOrder = isInvalidOrderId(orderId);
                    if (invalidOrder) {

                        // The numbers 11, 12 and 13 used in these messages are text appended here,
                        // not codes read from the BillingResult.
                        message += " response:11 INVALID_ORDER";
                        CrashReporter.instance.reportLog(new MyException("InvalidOrderId", purchaseInfo));

                    }

                    if (invalidOrder) {
                        done = false;
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Unknown skus are skipped and flagged in the message, and the size
                        // comparison further down turns that into a failure.
                        List iabItems = new ArrayList();
                        for (Object product : products) {
                            String sku = (String) product;
                            IabItem iabItem = IabItem.companion.findBySku(sku);
                            if (iabItem == null) {
                                message += " response:12 IAB_ITEM_NULL";
                            } else {
                                iabItems.add(iabItem);
                            }
                        }

                        // 각 item 수량 합계
                        Iterator itemIterator = iabItems.iterator();

                        while (itemIterator.hasNext()) {
                            IabItem item = (IabItem) itemIterator.next();
                            // Each recognized item's unit quantity is multiplied by the purchase
                            // quantity and summed. For example, items of 10 and 50 bought at
                            // quantity 2 give 20 + 100 = 120 jewels.
                            counts += item.getQuantity() * quantity;

                        }
                        // add the buyable product to the user's owned items.
                        EasySudokuApplication.companion.getInstance().getPropertyData().addJewels(true, counts);

                        // The listener and analytics are notified once per recognized item, after
                        // the jewels are credited.
                        Iterator entitledIterator =  iabItems.iterator();

                        while (entitledIterator.hasNext()) {
                            IabItem iabitem = (IabItem) entitledIterator.next();
                            listener.onItemEntitled(iabitem);   // 전송 리스너로 이행 전송
                            reportItemEvent(BillingController.this, "ConsumeFinished", iabitem);
                        }

                        // Jewels and entitlements for the known items were already given above. A
                        // size mismatch here only marks the callback as failed for the message and
                        // logs.
                        if (products.size() != iabItems.size()) {
                            // iabItem IAB 구성이 null 일때 리포팅
                            TaldaFen.Companion.reportError("IABItem null",
                                    new MyException("IABItem null " + purchaseInfo));
                            done = false;
                        } else {
                            done = true;
                        }
                    } else {
                        message += describeResult(BillingController.this, billingResult);
                        done = false;
                    }

                    // The log type follows the outcome (invalid order, success or failure), and it
                    // is reported after any user message.
                    FirebaseLog log;
                    if (invalidOrder) {
                        log = new FirebaseToken2("onConsumeFinished INVALID ORDER_ID.", purchaseInfo);

                    } else if (done) {
                        log = new FirebaseLog("onConsumeFinished SUCCESS END. ", purchaseInfo);

                    } else {
                        log = new MyException("onConsumeFinished FAILURE END. ", purchaseInfo);
                    }

                    // Only failures reach the user as a message, while success is recorded only in
                    // the log.
                    if (!done) {
                        String errMessage = activity.getString(StringRes.purchaseFailed) + message;
                        listener.showMessage(errMessage);
                        logBilling("onConsumeFinished " + errMessage);
                    }
                    CrashReporter.instance.reportLog(log);

                } finally {
                    listener.setBusy(false);
                }
            }

            // Handles non-consumables. Only REMOVE_ADS is accepted, and an invalid order id or a
            // non-OK result ends in a failure message.
            @Override
            public void onNonConsumableEntitlement(BillingResult billingResult, Purchase purchase) {  // 비소모성 구매 이행
                boolean entitled = false;
                String orderId = purchase.getOrderId();
                List products = purchase.getProducts();
                String purchaseToken = purchase.getPurchaseToken();
                String msg = BillingMessages.instance.getPrefix();
                String purchaseInfo = describeResult(BillingController.this, billingResult) + " PurchaseInfo:{orderId:" + orderId + ", sku:" + products + ", purchaseToken:" + purchaseToken + "}" + billingResult.getDebugMessage();
                boolean invalidOrder = false;
                if (isInvalidOrderId(orderId)) {
                    invalidOrder = true;
                    msg = msg + "response:11 INVALID_ORDER";
                    CrashReporter.instance.reportLog(new MyException("InvalidOrderId", purchaseInfo));
                }

                if (invalidOrder) {
                    entitled = false;
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Only the first product id is looked up, and CollectionsKt.first throws
                    // NoSuchElementException if the product list is empty.
                    IabItem item = IabItem.companion.findBySku((String) CollectionsKt.first(products));
                    if (item == IabItem.REMOVE_ADS) {
                        // markInitialized runs before the listener learns of the entitlement.
                        EasySudokuApplication.companion.getInstance().getPropertyData().markInitialized();
                        listener.onItemEntitled(item);
                        logBilling("onNonConsumableEntitlement REMOVE_ADS SUCCESS END. " + purchaseInfo);
                        entitled = true;

                    } else if (item == null) {
                        msg = msg + "response:12 IAB_ITEM_NULL";
                        TaldaFen.Companion.reportError("IABItem null", new MyException("IABItem null " + purchaseInfo));
                    } else {
                        // Any known item other than REMOVE_ADS is rejected on this path with code
                        // 13.
                        msg = msg + "response:13 INVALID_NON_CONSUME";
                        TaldaFen.Companion.reportError("IABItem invalid Consume on nonConsume ",
                                new MyException("IABItem invalid Consume on nonConsume " + purchaseInfo));
                    }
                } else {
                    msg = msg + describeResult(BillingController.this, billingResult);

                }
                // Each failure, including a non-OK result, produces one user message and one log:
                // FirebaseToken2 for an invalid order, MyException otherwise.
                if (!entitled) {
                    FirebaseLog log = invalidOrder ? new FirebaseToken2("onNonConsumableEntitlement INVALID ORDER_ID.", purchaseInfo) : new MyException("onNonConsumableEntitlement FAILURE END. ", purchaseInfo);
                    String err = activity.getString(StringRes.purchaseFailed) + msg;
                    listener.showMessage(err);
                    logBilling("onNonConsumableEntitlement " + err);
                    CrashReporter.instance.reportLog(log);
                }
            }

            // Hands the item list's consumable skus to the wrapper and logs them, for example as
            // "consumableSkus:[a, b]".
            @Override
            public String[] getConsumableSkus() {
                String[] consumableSkus = IabItem.companion.getConsumableSkus();
                BillingController controller = BillingController.this;
                String skus = Arrays.toString(consumableSkus);
                controller.logBilling("consumableSkus:" + skus);
                return consumableSkus;
            }

            // A failed purchase update shows the described result to the user and releases the
            // busy state.
            @Override
            public void onPurchasesUpdateFailure(BillingResult billingResult) {
                String responseCodeName = describeResult(BillingController.this, billingResult);
                String errMessage = activity.getString(StringRes.purchaseFailed) + BillingMessages.instance.getPrefix() + responseCodeName;
                listener.showMessage(errMessage);
                listener.setBusy(false);
                logBilling("onPurchasesUpdateFailure " + errMessage);
            }

            // Only OK starts the details and purchases queries. BILLING_UNAVAILABLE and every
            // other code just log the described result with its debug message.
            @Override
            public void onBillingClientSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                switch (responseCode) {
                    case BillingClient.BillingResponseCode.OK:
                        logBilling("onBillingClientSetupFinished  Then call querySkuDetails");
                        startProductQuery(BillingController.this);
                        // billing 라이브러리 연결 완료되면, 실제 sku를 조회한다.
                        break;
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                        logBilling("onBillingClientSetupFinished " + describeResult(BillingController.this, billingResult) + " " + billingResult.getDebugMessage());

                        break;
                    default:
                        logBilling("onBillingClientSetupFinished " + describeResult(BillingController.this, billingResult) + " " + billingResult.getDebugMessage());
                }
            }
        });

    }

    /**
     * Needs the ProductDetails cached by an earlier successful details query. If the sku is
     * absent, the user sees productNotFound and a report is sent instead of launching.
     */
    public final void launchPurchase(Activity activity, IabItem iabItem) {
        ProductDetails skuDetails = (ProductDetails)productDetailsMap.get(iabItem.getSku());
        logBilling("onBuyIABItemClicked sku: " + skuDetails);
        if (skuDetails != null) {
            reportIabEvent("ClickToBuy", iabItem);
            // Busy is raised only for items that require it, and the purchase callbacks lower it
            // again.
            if (iabItem.requiresBusy()) {
                listener.setBusy(true);
            }
            billingClient.launchFlow(activity, skuDetails);
        } else {
            String msg = activity.getString(StringRes.productNotFound);
            listener.showMessage(msg);
            logBilling("onBuyIABItemClicked " + msg);
            CrashReporter.instance.report(new MyException("onBuyIABItemClicked skuDetails null!!"));
        }
    }

    /**
     * Resets the wrapper's state and marks every item unavailable. Prices and the cached details
     * map are left as they are.
     */
    public final void resetPurchaseState() {
        // 자원 정리
        billingClient.resetState();
        for(IabItem iabItem : IabItem.getAll()) {
            iabItem.setAvailable(false);
        }

    }

    public final void endConnection() {
        this.billingClient.disconnect();
    }

    /**
     * Static bridges that give the anonymous listener access to the controller's private methods.
     */
    public static final void reportItemEvent(BillingController controller, String eventName, IabItem item) {
        controller.reportIabEvent(eventName, item);
    }

    /**
     * Carries the USER_CANCELED markTrial side effect of responseCodeName.
     */
    public static final String describeResult(BillingController controller, BillingResult result) {
        return controller.responseCodeName(result);
    }

    public static final BillingListener getListener(BillingController controller) {
        return controller.listener;
    }

    /**
     * Starts both the product details query and the purchases query.
     */
    public static final void startProductQuery(BillingController controller) {
        controller.queryAllProducts();
    }

    /**
     * Follows the same rule as isInvalidOrderId, so a null id counts as valid.
     */
    public static final boolean hasInvalidOrderId(BillingController controller, String orderId) {
        return controller.isInvalidOrderId(orderId);
    }

    public static final void logMessage(BillingController controller, String message) {
        controller.logBilling(message);
    }
}
