/*
 * Callback that receives each completed purchase with its product type, or a purchase failure
 * message.
 */
package app.velveto.modules.subscriptions;

import com.android.billingclient.api.Purchase;

public interface StoreObserverListener {
    void handlePurchase(DsrProductType purchaseType, Purchase purchase);

    void purchaseFailedWithRestoreOption(String errorMessage);
}
