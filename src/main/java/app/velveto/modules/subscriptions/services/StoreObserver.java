/*
 * Bridges Google Play Billing callbacks to the app. It hands out cached listeners for purchase
 * updates, acknowledgements and consumptions. Completed purchases are classified against the
 * StoreManager's product and subscription id lists and then passed to the registered
 * StoreObserverListener. Purchase updates are processed only while the in-progress flag is true,
 * and the first update clears it, so a purchase flow must call setIsPurchaseInProgress(true)
 * before it starts. A failed result first triggers a backend empty-transaction call, while a
 * successful acknowledge or consume shows a success dialog and dispatches a settings-refresh
 * device event.
 */
package app.velveto.modules.subscriptions.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.velveto.R;
import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.exposable.DeviceEventArgs;
import app.velveto.framework.exposable.DeviceEventCallback;
import app.velveto.framework.exposable.DeviceEventDispatcherBridge;
import app.velveto.framework.services.DsrServiceBase;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.modules.subscriptions.DsrBillingClientResponseMessages;
import app.velveto.modules.subscriptions.DsrProductType;
import app.velveto.modules.subscriptions.StoreObserverListener;
import app.velveto.proxy.DsrProxy;
import app.velveto.proxy.model.ExpiredTransactionInput;
import app.velveto.system.DeviceEventName;
import app.velveto.system.StringResourceManager;
import app.velveto.ui.dialog.DsrNativeDialogManager;
import app.velveto.ui.dialog.DsrNativeInfoDialog;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import org.json.JSONObject;

public class StoreObserver extends DsrServiceBase {
    private final DeviceEventDispatcherBridge deviceEventBridge;
    private final StringResourceManager stringResourceManager;
    private final DsrNativeDialogManager nativeDialogManager;
    /**
     * StoreManager is reached through a lazy handle and resolved only when a result is processed,
     * never in the constructor.
     */
    private final ServiceContainer.Lazy<StoreManager> storeManagerLazy;
    private final Logger logUtil = LogUtil.forTag("dsr-store-observer");
    private final DsrProxy proxy;

    private AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;
    private ConsumeResponseListener consumeResponseListener;
    private PurchasesUpdatedListener purchasesUpdatedListener;

    private StoreObserverListener observerListener;

    /**
     * Gate for handlePurchasesUpdated: updates arriving while it is false are dropped. It is set
     * through setIsPurchaseInProgress and cleared by the first update handled.
     */
    private boolean isPurchaseInProgress = false;

    public StoreObserver(ServiceContainer services) {
        super(services);

        deviceEventBridge = services.get(DeviceEventDispatcherBridge.class);
        stringResourceManager = services.get(StringResourceManager.class);
        nativeDialogManager = services.get(DsrNativeDialogManager.class);
        proxy = services.get(DsrProxy.class);
        storeManagerLazy = services.lazy(StoreManager.class);
    }

    private void handlePurchasesUpdated(@NonNull BillingResult billingResult, @Nullable final List<Purchase> purchases) {
        if (!isPurchaseInProgress) {
            return;
        }

        StoreManager storeManager = storeManagerLazy.get();

        // Cleared before the result is inspected, so any later update for the same flow is ignored
        // whether this one succeeded, was cancelled or failed.
        isPurchaseInProgress = false;
        int responseCode = billingResult.getResponseCode();

        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Only the first product id of each purchase is used to classify it.
                String productId = purchase.getProducts().get(0);

                DsrProductType productType = null;
                // The consumable list is checked first, so an id present in both lists is treated
                // as CONSUMABLE.
                if(storeManager.getProductIdList().contains(productId))
                {
                    productType = DsrProductType.CONSUMABLE;
                }
                else if(storeManager.getSubscriptionIdList().contains(productId))
                {
                    productType = DsrProductType.SUBSCRIPTION;
                }

                // An id found in neither list shows the generic error dialog and returns.
                // Purchases later in the list are then not passed on, while earlier ones have
                // already been handed over.
                if(productType == null)
                {
                    showPurchaseError(null);
                    return;
                }

                // observerListener comes from setObserverListener and has to be set before a
                // successful purchase arrives.
                observerListener.handlePurchase(productType, purchase);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Cancellation only logs: no dialog and no backend call.
            logUtil.debug("User canceled the purchase");
        } else {
            // Any other response code, or OK with a null purchase list, goes to the error path.
            handleError(billingResult, purchases);
        }
    }

    /**
     * Reports the failure to the backend as an empty transaction keyed by the payment platform and
     * the first subscription id, so at least one subscription id must be configured. When the call
     * completes, the store manager offers the restore option for subscriptions. If the call fails,
     * the billing response code is turned into an error dialog through handelResponseCode.
     */
    private void handleError(BillingResult billingResult, List<Purchase> purchases)
    {
        StoreManager storeManager = storeManagerLazy.get();

        ExpiredTransactionInput input;
        input = new ExpiredTransactionInput(StoreManager.PAYMENT_PLATFORM, storeManager.getSubscriptionIdList().get(0));

        this.proxy.createEmptyTransactionAsync(input)
                .thenRun(() -> {
                    StoreManager storeManagerErrorHandling = storeManagerLazy.get();
                     storeManagerErrorHandling.purchaseFailedWithRestoreOption(BillingClient.ProductType.SUBS);
                }).exceptionally(x -> {
                    handelResponseCode(billingResult.getResponseCode(), billingResult.getDebugMessage());
                    return null;
                });
    }

    /**
     * Shared by the acknowledge and consume listeners. Non-OK results are ignored silently. On OK
     * it shows the success dialog and then fires a REFRESH_SETTINGS device event whose callback
     * discards its result.
     */
    private void handleSuccess(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
        {
            nativeDialogManager.show(new DsrNativeInfoDialog(
                    stringResourceManager.getStringResource(R.string.title_info), stringResourceManager.getStringResource(R.string.msg_purchase_success)));
            // JSONObject.put declares JSONException, hence the catch. A failure here is only
            // logged, and the success dialog has already been shown.
            try {
                deviceEventBridge.onDeviceEvent(new DeviceEventCallback(
                        "deviceEventDispatcher.eventCallback",
                        new DeviceEventArgs(new JSONObject() {{put("task", null);}},
                                DeviceEventName.REFRESH_SETTINGS.getValue())) {
                    @Override
                    public void executeCallback(String result) {
                        // Do nothing
                    }
                });
            } catch (Exception e) {
                logUtil.exception("Error in JSON creation", e);
            }
        }
    }

    /**
     * A null message is replaced by generic text and also logged as an error. The dialog title is
     * always the error string resource.
     */
    private void showPurchaseError(@Nullable String message) {
        if (message == null) {
            message = "Error during purchase!";
            logUtil.error("Unknown purchase error!");
        }

        nativeDialogManager.show(new DsrNativeInfoDialog(
                stringResourceManager.getStringResource(R.string.title_error), message));
    }

    /**
     * Created on first request and cached, so repeated calls give the billing client the same
     * listener instance.
     */
    public AcknowledgePurchaseResponseListener getAcknowledgePurchaseResponseListener() {
        if (acknowledgePurchaseResponseListener == null) {
            acknowledgePurchaseResponseListener = this::handleSuccess;
        }

        return acknowledgePurchaseResponseListener;
    }

    public ConsumeResponseListener getConsumeResponseListener() {
        if (consumeResponseListener == null) {
            // The purchase token argument is ignored; only the result code decides whether the
            // success dialog appears.
            consumeResponseListener = (billingResult, s) -> handleSuccess(billingResult);
        }

        return consumeResponseListener;
    }

    public void setIsPurchaseInProgress(boolean isPurchaseInProgress) {
        this.isPurchaseInProgress = isPurchaseInProgress;
    }

    public PurchasesUpdatedListener getPurchasesUpdatedListener() {
        if (purchasesUpdatedListener == null) {
            purchasesUpdatedListener = this::handlePurchasesUpdated;
        }

        return purchasesUpdatedListener;
    }

    /**
     * Maps a billing response code to a user-facing message. When DsrBillingClientResponseMessages
     * returns null for the code, nothing is logged or shown.
     */
    public void handelResponseCode(int responseCode, String debugMessage) {
        String responseMessage = DsrBillingClientResponseMessages.returnResponseMessage(responseCode);

        if (responseMessage == null) {
            return;
        }

        logUtil.error(debugMessage);
        showPurchaseError(responseMessage);
    }

    public void setObserverListener(StoreObserverListener observerListener) {
        this.observerListener = observerListener;
    }
}
