/*
 * Exposes subscription pricing and refresh to web content as a JavaScript object. getPrice works
 * through StoreManager: it checks for a subscription on another platform, giving one action that
 * shows agreement options and another that queries the subscription products. It then resolves
 * with the formatted price of the first non-free pricing phase. refreshSubscription skips the
 * deferred runnable and settles the callback directly from the update future.
 */
package app.velveto.modules.exposed.implementations;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.velveto.framework.exposable.AsyncExposedObjectBase;
import app.velveto.framework.exposable.DeferredExposedRunnable;
import app.velveto.framework.exposable.ExposedArgs;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.modules.core.services.SubscriptionManagerImpl;
import app.velveto.modules.subscriptions.UISubscriptionProduct;
import app.velveto.modules.subscriptions.models.DsrBillingPeriod;
import app.velveto.modules.subscriptions.models.FreePeriodDetails;
import app.velveto.modules.subscriptions.services.StoreManager;
import app.velveto.util.SubscriptionUtil;

import com.android.billingclient.api.ProductDetails;

import java.util.Optional;

import org.apache.commons.lang3.ArrayUtils;

public class WebViewSubscription extends AsyncExposedObjectBase {

    public static void addJavascriptInterface(
            WebView webView, ServiceContainer serviceContainer) {
        WebViewSubscription webViewSubscription = new WebViewSubscription(serviceContainer);
        webView.addJavascriptInterface(webViewSubscription, webViewSubscription.getName());
    }

    private final StoreManager storeManager;

    private final SubscriptionManagerImpl subscriptionManager;

    public WebViewSubscription(ServiceContainer serviceContainer) {
        super(serviceContainer);

        this.storeManager = serviceContainer.get(StoreManager.class);
        this.subscriptionManager = serviceContainer.get(SubscriptionManagerImpl.class);
    }

    /**
     * @return Name of window property to inject as interface.
     */
    @Override
    public String getName() {
        return "androidSubscription";
    }

    @JavascriptInterface
    public void getPrice(String callbackId) {
        executeAsync(callbackId, new DeferredExposedRunnable(callbackId, this)
        {
            @Override
            public boolean run(ExposedArgs args) {
                var subscriptionIdList = storeManager.getSubscriptionIdList();

                // checkOtherPlatformSubscription is given two actions over the same id list and
                // product type subs. run returns false because any reply comes later, from the
                // product callback.
                storeManager.checkOtherPlatformSubscription(() -> storeManager.showAgreementOptions(
                            "subs",
                            subscriptionIdList
                        ),
                        () -> storeManager.getProductList(
                        "subs",
                        subscriptionIdList,
                        (productDetailsArray) -> {
                            // An empty product list resolves the callback with no value rather
                            // than an error; the null return only satisfies the callback's return
                            // type.
                            if (ArrayUtils.isEmpty(productDetailsArray)) {
                                resolve();

                                return null;
                            }

                            // The phases are tested against this free period, built from P1W and
                            // 1.
                            FreePeriodDetails freePeriodDetails = new FreePeriodDetails(
                                    DsrBillingPeriod.P1W,
                                    1
                            );

                            // Only the first product's first offer is used. Its phases are scanned
                            // in order and the first one IsFreePeriodPhase rejects wins; for
                            // example, a matched free week followed by a monthly phase yields the
                            // monthly price.
                            Optional<ProductDetails.PricingPhase> firstPricingPhase =
                                    productDetailsArray[0].getSubscriptionOfferDetails().get(0).getPricingPhases()
                                    .getPricingPhaseList()
                                    .stream()
                                    .filter(pricingPhase ->
                                            !SubscriptionUtil.IsFreePeriodPhase(pricingPhase, freePeriodDetails)
                                    ).findFirst();

                            if (!firstPricingPhase.isPresent()) {
                                return null;
                            }

                            // Only the formatted price string reaches the page, wrapped in
                            // UISubscriptionProduct.
                            var product = new UISubscriptionProduct(firstPricingPhase.get().getFormattedPrice());

                            resolve(product);

                            return null;
                        })
                );

                return false;
            }
        });
    }

    @JavascriptInterface
    public void refreshSubscription(String callbackId) {
        // Resolves with no data once the update completes, ignoring the subscription value; a
        // failed update goes to error under the same callback id.
        subscriptionManager.updateAsync()
            .thenAccept(subscription -> resolve(callbackId))
            .exceptionally(e -> {
                error(callbackId, e);

                return null;
            })
        ;
    }
}
