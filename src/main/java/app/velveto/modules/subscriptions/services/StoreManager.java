/*
 * Connects the app to Google Play Billing: it opens a BillingClient on the main activity, fetches
 * product details into a shared products cache, launches subscription purchases, and sends each
 * new or restored purchase to the server for receipt verification before acknowledging or
 * consuming it. Purchase updates arrive through StoreObserver, which is given this instance as its
 * listener and calls handlePurchase or purchaseFailedWithRestoreOption. While the client is not
 * ready, getProductList, buyProduct and queryPurchases only log. showAgreementOptions needs a
 * server-side risk acknowledgement before it queries products. After verification, the
 * subscription valid-until date is refreshed from the server profile.
 */
package app.velveto.modules.subscriptions.services;

import android.app.Activity;

import app.velveto.BuildConfig;
import app.velveto.DsrEnvironment;
import app.velveto.R;
import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.exposable.DeviceEventArgs;
import app.velveto.framework.exposable.DeviceEventCallback;
import app.velveto.framework.exposable.DeviceEventDispatcherBridge;
import app.velveto.framework.security.Passport;
import app.velveto.framework.services.DsrServiceBase;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.modules.core.services.SubscriptionManagerImpl;
import app.velveto.modules.subscriptions.DsrProductType;
import app.velveto.modules.subscriptions.StoreObserverListener;
import app.velveto.modules.subscriptions.models.DsrBillingPeriod;
import app.velveto.modules.subscriptions.models.FreePeriodDetails;
import app.velveto.proxy.DsrProxy;
import app.velveto.proxy.ProxyCallback;
import app.velveto.proxy.model.AcknowledgeResult;
import app.velveto.proxy.model.PlatformSubscriptionCheck;
import app.velveto.proxy.model.Profile;
import app.velveto.proxy.model.ReceiptInput;
import app.velveto.security.PassportManager;
import app.velveto.system.DeviceEventName;
import app.velveto.system.StringResourceManager;
import app.velveto.ui.dialog.AlertRunnableDialogElement;
import app.velveto.ui.dialog.DsrNativeActivityIndicator;
import app.velveto.ui.dialog.DsrNativeDialogManager;
import app.velveto.ui.dialog.DsrNativeInfoDialog;
import app.velveto.ui.dialog.DsrUrlNotificationDialog;
import app.velveto.util.SubscriptionUtil;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.json.JSONObject;

/**
 * Provides access to BillingClient.
 *
 * <p>The class contains functionality for launching billing flow, cached products and purchases.
 */
public class StoreManager extends DsrServiceBase implements StoreObserverListener {
  private final DeviceEventDispatcherBridge deviceEventBridge;
  private final DsrProxy proxy;
  private final StringResourceManager stringResourcesManager;
  private final PassportManager passportManager;
  private final DsrNativeDialogManager nativeDialogManager;
  private final DsrNativeActivityIndicator nativeActivityIndicator;
  /**
   * Supplies the purchase, consume and acknowledge listeners handed to the billing client, and
   * reports purchase results back to this class as its listener.
   */
  private final StoreObserver storeObserver;
  private final SubscriptionManagerImpl subscriptionManager;

  /**
   * Configured subscription ids; getSubscriptionIdList refills the array if it is null.
   */
  private String[] subscriptionIdArray;
  private String[] productIdArray;
  private final Logger logUtil;

  /**
   * Product details cache shared by getProductList, buyProduct and getProductsDetails; it is null
   * until the first non-empty query, and buyProduct indexes into it by position.
   */
  private ProductDetails[] products;
  public static String PAYMENT_PLATFORM = "google";

  private Activity activity;
  private BillingClient billingClient;
  /**
   * Boxed so that null means setup has not reported yet; isReady treats null the same as false.
   */
  private Boolean clientIsReady;
  /**
   * Never reset, so reconnect attempts are limited for the whole lifetime of this object.
   */
  private int reconnectCounter = 3;
  /**
   * Callbacks waiting for the next non-empty product query; handleCallables runs them and then
   * drops them.
   */
  private ArrayList<Function<ProductDetails[], Void>> storeResultCallables = new ArrayList<>();
  private final DsrEnvironment environment;

  public StoreManager(ServiceContainer services) {
    super(services);
    environment = DsrEnvironment.current();
    logUtil = LogUtil.forTag("dsr-store-manager");
    deviceEventBridge = services.get(DeviceEventDispatcherBridge.class);
    proxy = services.get(DsrProxy.class);
    stringResourcesManager = services.get(StringResourceManager.class);
    passportManager = services.get(PassportManager.class);
    nativeDialogManager = services.get(DsrNativeDialogManager.class);
    nativeActivityIndicator = services.get(DsrNativeActivityIndicator.class);
    storeObserver = services.get(StoreObserver.class);
    subscriptionManager = services.get(SubscriptionManagerImpl.class);

    this.subscriptionIdArray = getSubscriptionIDs();
    this.productIdArray = getProductIDs();
    // Runs last, after storeObserver is resolved, because initialize builds the client with that
    // observer's listener and registers this instance on it.
    initialize(services.getMainActivity());
  }

  /**
   * Only an OK setup result marks the client ready; any other code leaves clientIsReady null, so
   * isReady() stays false. A disconnect clears it until a reconnect succeeds.
   */
  private void startConnection() {
    billingClient.startConnection(
        new BillingClientStateListener() {
          @Override
          public void onBillingSetupFinished(final BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
              clientIsReady = true;
            }
          }

          @Override
          public void onBillingServiceDisconnected() {
            clientIsReady = false;
            // Example: starting at 3, the first three disconnects each start a new connection
            // (counter 2, 1, 0); the fourth returns here and the client stays not ready.
            if (reconnectCounter <= 0) {
              return;
            }

            reconnectCounter--;
            startConnection();
          }
        });
  }

  private String getResourceString(final int resourceId) {
    return stringResourcesManager.getStringResource(resourceId);
  }

  private String[] getProductIDs() {
    // No one-time product ids are configured, so getProductIdList is always empty.
    return new String[0];
  }

  private String[] getSubscriptionIDs() {
    // Subscription ids come from the build configuration.
    return BuildConfig.SUBSCRIPTION_IDS;
  }

  /**
   * Initialize billing client.
   *
   * @param activityParam Activity instance.
   */
  private void initialize(final Activity activityParam) {
    // Stored before initBillingClient because the builder and later launchBillingFlow both use
    // this activity.
    activity = activityParam;
    initBillingClient();
    // set listener callback in order to move the listener object from watcher to current service
    storeObserver.setObserverListener(this);
  }

  private void initBillingClient() {
    // The client is built only once; repeated calls just start a new connection on the existing
    // client.
    if (billingClient == null) {
      // Purchase updates go to storeObserver's listener, not to this class directly.
      billingClient = BillingClient
                          .newBuilder(activity)
                          .setListener(storeObserver.getPurchasesUpdatedListener())
                          .enablePendingPurchases()
                          .build();
    }
    startConnection();
  }

  /**
   * Shows terms and conditions.
   */
  public void showAgreementOptions(String productType, List<String> productIds) {
    // Show risk agreement dialog
    final DsrUrlNotificationDialog dialog = new DsrUrlNotificationDialog(
          getServiceContainer().getMainActivity(),
          new AlertRunnableDialogElement(getResourceString(R.string.lbl_yes),
              () -> acknowledgeRisk(
                  () -> getProductList(productType, productIds),
                  () -> showInfo(getResourceString(R.string.msg_acknowledge_error)))),
          new AlertRunnableDialogElement(getResourceString(R.string.lbl_no), () -> { }),
          getResourceString(R.string.title_warning),
          createClickableMessage());
    // Yes first records the risk acknowledgement on the server and queries products only after a
    // positive result, or shows an info message on failure; No just closes the dialog.
    nativeDialogManager.show(dialog);
  }

  private String createClickableMessage() {
    Passport passport = passportManager.getPassport();
    // The link targets the server's authenticate page with a return to the in-app purchase terms,
    // and passes the passport token id and token as query values.
    String url = String.format(
      "%s%s?%s=%s&%s=%s&%s=%s", environment.getServerUrl(), 
      "/Account/Authenticate", "returnUrl", "inapppurchaseterms", 
      "tokenID", passport.getTokenId(), "token", passport.getToken());
    // Only occurrences of the link phrase inside the agreement text are wrapped in an anchor; if
    // the phrase is absent, the text comes back unchanged.
    String agreementText = activity.getResources().getString(R.string.risk_agreement).replace(
      activity.getResources().getString(R.string.risk_agreement_link),
      String.format("<a href=%s>%s</a>",
        url,
        activity.getResources().getString(R.string.risk_agreement_link)));
    return agreementText;
  }

  private void acknowledgeRisk(Runnable onAcknowledge, Runnable onAcknowledgeError) {
    proxy.acknowledgeRisk(true, new ProxyCallback<AcknowledgeResult>() {
      @Override
      public void onSuccess(AcknowledgeResult result) {
        // A result that is not acknowledged runs neither callback, so the user sees nothing.
        if (result.getRiskAcknowledged()) {
          onAcknowledge.run();
        }
      }

      @Override
      public void onError(Exception error) {
        onAcknowledgeError.run();
      }
    });
  }

  private void showInfo(String message) {
    nativeDialogManager.show(new DsrNativeInfoDialog(getResourceString(R.string.title_info), message));
  }

  /** Get the list of products from playstore. */
  public void getProductList(String productType, List<String> productIdList) {
    try {
      // Check if billing client is ready
      if (isReady() && productType != null && productIdList != null && !productIdList.isEmpty()) {
        // Every requested id gets the same productType, so one call cannot mix subscriptions and
        // in-app products.
        List<QueryProductDetailsParams.Product> products =
          productIdList
            .stream()
            .map(productId -> QueryProductDetailsParams.Product.newBuilder()
            .setProductId(productId)
            .setProductType(productType)
            .build())
            .collect(Collectors.collectingAndThen(Collectors.toList(), ImmutableList::copyOf));
        QueryProductDetailsParams queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build();
        // Query for products using api
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsList) -> {
            // A null or empty response keeps the earlier cache, so showProductList may still pass
            // older products to the waiting callbacks; the billing result code is not checked.
            if (productDetailsList != null && !productDetailsList.isEmpty()) {
              this.products = productDetailsList.toArray(new ProductDetails[0]);
            }
            showProductList(this.products);
        });
      } else if (!isReady()) {
        logBillingClientIsNotReady();
      } else {
        log().error("Input parameters are empty.");
      }
    } catch (Exception ex) {
      log().exception(ex);
    }
  }

  public void getProductList(String productType, List<String> productIdList, Function<ProductDetails[], Void> callable) {
    // The callback is queued even when the query below cannot start, and then waits for a later
    // successful getProductList.
    this.storeResultCallables.add(callable);
    getProductList(productType, productIdList);
  }

  private void showProductList(final ProductDetails[] products) {
    // With no products, queued callbacks stay queued and only the info dialog is shown.
    if (ArrayUtils.isEmpty(products)) {
      log().warning("onSkuDetailsResponse: No product is available.");
      final DsrNativeInfoDialog d = new DsrNativeInfoDialog(getResourceString(R.string.title_info),getResourceString(R.string.msg_no_product_info));
      nativeDialogManager.show(d);
    } else {
      log().debug("onSkuDetailsResponse: Products retrieved.");
      this.handleCallables(products);
    }
  }

  /**
   * Checks whether user has subscriptions outside of Google Play and calls the given
   * callback depending on the result.
   * @param onHasOtherSubscription Action to run when user has subscriptions outside of Google Play
   * @param onDoNotHasOtherSubscription Action to run when user should proceed with Google Play purchase
   */
  public void checkOtherPlatformSubscription(Runnable onHasOtherSubscription, Runnable onDoNotHasOtherSubscription) {
    try {
      // On error only the log is written and neither runnable runs, so the caller's flow stops
      // there.
      proxy.platformSubscriptionCheck("google", new ProxyCallback<PlatformSubscriptionCheck>() {
        @Override
        public void onSuccess(PlatformSubscriptionCheck result) {
          if (result.getHasOtherPlatformSubscription()) {
            onHasOtherSubscription.run();
          } else {
            onDoNotHasOtherSubscription.run();
          }        
        }

        @Override
        public void onError(Exception exception) {
          log().exception(exception);      
        }
      });
    } catch (Exception ex) {
      log().exception(ex);
    }
  }

  public void buyProduct(int id) {
    try {
      if (isReady() && !ArrayUtils.isEmpty(products)) {
        // id is a position in the cached products array, and the first offer's token is used; an
        // id outside the array or a product without offers throws into the catch below, which
        // shows the purchase-failed message.
        String offerToken  = products[id].getSubscriptionOfferDetails().get(0).getOfferToken();
        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
            ImmutableList.of(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(products[id])
                    .setOfferToken(offerToken)
                    .build());
        BillingFlowParams billingFlowParams =
            BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
        // Set before launching the flow so the flag is already in place when storeObserver
        // receives the purchase update.
        storeObserver.setIsPurchaseInProgress(true);
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        // Only the launch result code is logged here; the purchase itself arrives later through
        // storeObserver.
        log().message(String.format("Billing flow is [%s].", billingResult.getResponseCode()));
      } else {
        if (!isReady()) {
          logBillingClientIsNotReady();
        }
        log().error("Product list is empty.");
      }
    } catch (Exception ex) {
      log().exception("Purchase attempt failed.", ex);
      showError(getResourceString(R.string.msg_purchase_failed));
    }
  }

  private void logBillingClientIsNotReady() {
    log().error("billingClient is not ready.");
  }

  private void showError(String message) {
    DsrNativeInfoDialog dialog = new DsrNativeInfoDialog(getResourceString(R.string.title_error), message);
    nativeDialogManager.show(dialog);
  }

  public Boolean isReady() {
    // True only after a successful setup and before any later disconnect.
    return billingClient != null && Boolean.TRUE.equals(clientIsReady);
  }

  private CompletableFuture<ProductDetails[]> getProductsDetails(String productId, String productType) {
    final CompletableFuture<ProductDetails[]> future = new CompletableFuture<>();
    // Any cached products short-circuit the query, even when productId is not among them;
    // verifyPurchase then finds no match and treats the purchase as not a free trial.
    if (products != null && products.length > 0) {
      future.complete(products);
    } else {
      ImmutableList<QueryProductDetailsParams.Product> productList =
          ImmutableList.of(
              QueryProductDetailsParams.Product.newBuilder()
                  .setProductId(productId)
                  .setProductType(productType)
                  .build());
      QueryProductDetailsParams queryProductDetailsParams =
          QueryProductDetailsParams.newBuilder().setProductList(productList).build();
      billingClient.queryProductDetailsAsync(queryProductDetailsParams, (result, list) -> {
        if (list == null || list.isEmpty()) {
          // Completing exceptionally sends callers into their exceptionally handlers instead of
          // verifyPurchase.
          future.completeExceptionally(new Exception("Product list is empty."));
          return;
        }
        // The assignment also fills the shared cache for later calls.
        future.complete(products = list.toArray(new ProductDetails[0]));
      });
    }
    return future;
  }

  private CompletableFuture<Void> refreshSubscriptionDate() {
    return proxy.getProfileAsync().thenAccept(new Consumer<Profile>() {
      @Override
      public void accept(Profile profile) {
        // Without a grace-until date the stored valid-until value is left unchanged.
        if (profile.hasSubscriptionGraceUntil()) {
          subscriptionManager.setValidUntil(profile.getSubscriptionGraceUntil());
        }
      } });
  }

  /**
   * Verifies Google Play purchase using server side.
   *
   * @param purchase The bill that was done.
   * @param closer   The callback that will be executed when verification is done.
   */
  private void verifyPurchase(Purchase purchase,
                              Runnable closer,
                              ProductDetails[] queriedProducts) {
    // Matched on the purchase's first product id; null when queriedProducts does not contain it.
    ProductDetails purchasedProduct = Arrays
                                      .stream(queriedProducts)
                                      .filter(product -> product.getProductId().equals(purchase.getProducts().get(0)))
                                      .findFirst()
                                      .orElse(null);
    try {
      // The anonymous subclass fills the JSON in an instance initializer; the server receives it
      // Base64 encoded.
      JSONObject message = new JSONObject() {
        {
          put("packageName", purchase.getPackageName());
          put("subscriptionId", purchase.getProducts().get(0));
          put("token", purchase.getPurchaseToken());
        }
      };
      String encodedMessage = encodeBase64(message.toString().getBytes());
      
      boolean isFreeTrial;
      if (purchasedProduct != null) {
        // Only the first offer's pricing phases are checked, each against a free period of one
        // weekly cycle.
        isFreeTrial = purchasedProduct.getSubscriptionOfferDetails().get(0)
          .getPricingPhases().getPricingPhaseList()
          .stream().anyMatch(pricingPhase -> SubscriptionUtil.IsFreePeriodPhase(pricingPhase, 
            new FreePeriodDetails(DsrBillingPeriod.P1W, 1)));
      } else {
        isFreeTrial = false;
      }

      // The receipt flag is true for a free trial or for an auto-renewing purchase.
      proxy.verifyReceipt(
          new ReceiptInput(isFreeTrial || purchase.isAutoRenewing(), encodedMessage, "google"),
          new ProxyCallback<String[]>() {
            @Override
            public void onSuccess(String[] input) {
              // closer acknowledges or consumes the purchase, so that happens only after the
              // server accepts the receipt.
              closer.run();
              // exceptionally turns a failed refresh into null, so removeTask runs whether the
              // profile fetch succeeds or fails.
              refreshSubscriptionDate()
                .exceptionally(ex -> {
                  log().exception(ex);
                  return null;
                }).thenAccept(unused -> nativeActivityIndicator.removeTask());
            }

            @Override
            public void onError(Exception error) {
              log().exception(error);
              // On a server error the purchase is neither acknowledged nor consumed, but the date
              // is still refreshed.
              showError(getResourceString(R.string.msg_purchase_error));
              refreshSubscriptionDate()
                .exceptionally(ex -> {
                  log().exception(ex);
                  return null;
                }).thenAccept(unused -> nativeActivityIndicator.removeTask());
            }
          }
      );
    } catch (Exception ex) {
      log().exception(ex);
      showError(getResourceString(R.string.msg_purchase_error));
      // Local failures while building the receipt skip the refresh and release the indicator task
      // right away.
      nativeActivityIndicator.removeTask();
    }
  }

  /** Encodes the message with base64. */
  private String encodeBase64(byte[] data) {
    byte[] encoded = Base64.getEncoder().encode(data);
    // Base64 output is ASCII, so building the string with the default charset keeps it intact.
    return new String(encoded);
  }

  /**
   * Gets all non-consumed purchases and verifies them using server side.
   */
  public void queryPurchases(String productType) {
    if (isReady()) {
      billingClient.queryPurchasesAsync(
          QueryPurchasesParams.newBuilder().setProductType(productType).build(),
          (billingResult, list) -> {
            // An empty list shows the nothing-to-restore message; the billing result code is not
            // checked.
            if (list.isEmpty()) {
              nativeDialogManager.show(new DsrNativeInfoDialog(
                getResourceString(R.string.title_info),
                getResourceString(R.string.msg_no_restore_info)));
            } else {
              for (Purchase purchase : list) {
                // One indicator task per purchase; verifyPurchase or the exceptionally handler
                // below removes it.
                nativeActivityIndicator.addTask();
                // Only the first product of each purchase is looked up, and the closer passes null
                // consume params, so restored purchases are acknowledged and never consumed.
                getProductsDetails(purchase.getProducts().get(0), productType)
                  .thenAccept(products -> verifyPurchase(purchase,
                    () -> handleProductConsumption(null, purchase), products))
                  .exceptionally(throwable -> {
                    log().exception("Failed to  query purchases", throwable);
                    // No verification runs to remove this purchase's indicator task.
                    nativeActivityIndicator.removeTask();
                    return null;
                  });
              }
            }
          }
      );
    } else {
      logBillingClientIsNotReady();
    }
  }

  private void handleProductConsumption(ConsumeParams consumeParams, Purchase purchase) {
    try {
      // Consume params mean a consumable; otherwise only a purchase in state 1 that is not yet
      // acknowledged gets acknowledged, and anything else is left alone.
      if (consumeParams != null) {
        // Consume purchase
        billingClient.consumeAsync(consumeParams, storeObserver.getConsumeResponseListener());
      } else if (purchase.getPurchaseState() == 1) {
        // Check if purchased item is not acknowledged
        if (!purchase.isAcknowledged()) {
          AcknowledgePurchaseParams acknowledgePurchaseParams =
          AcknowledgePurchaseParams.newBuilder()
              .setPurchaseToken(purchase.getPurchaseToken())
              .build();
          // Acknowledging subscription purchase
          billingClient.acknowledgePurchase(
              acknowledgePurchaseParams,
              storeObserver.getAcknowledgePurchaseResponseListener());
        }
      }
    } catch (Exception ex) {
      // Failures are only logged; the server has already accepted the receipt by the time this
      // runs.
      log().exception("Bill not handled.", ex);
    }
  }

  @Override
  public void purchaseFailedWithRestoreOption(String productType) {
    // Yes reruns queryPurchases for the same product type to restore existing purchases; No closes
    // the dialog.
    DsrUrlNotificationDialog dialog = new DsrUrlNotificationDialog(
        getServiceContainer().getMainActivity(),
        new AlertRunnableDialogElement(
            getResourceString(R.string.lbl_yes),
            () -> queryPurchases(productType)),
        new AlertRunnableDialogElement(getResourceString(R.string.lbl_no), () -> { } ),
        getResourceString(R.string.title_error),
        getResourceString(R.string.msg_try_restore_purchase));
    nativeDialogManager.show(dialog);
    try {
      // Alongside the dialog, a REFRESH_SETTINGS device event is dispatched whose callback ignores
      // its result; JSON errors are logged.
      deviceEventBridge.onDeviceEvent(
          new DeviceEventCallback(
              "deviceEventDispatcher.eventCallback",
              new DeviceEventArgs(new JSONObject() { {put("task", null);} },
              DeviceEventName.REFRESH_SETTINGS.getValue())
          ) {
            @Override public void executeCallback(final String result) { }
          });
    } catch (Exception ex) {
      logUtil.exception("Error in JSON creation", ex);
    }
  }

  @Override
  public void handlePurchase(DsrProductType billingType, Purchase purchase) {
    if (billingType == null || purchase == null) {
      log().error("An input parameter is null.");
    } else {
      String productType;
      ConsumeParams consumeParams = null;
      // Consumables get consume params built from the purchase token and the in-app type; every
      // other billing type is handled as a subscription and later acknowledged.
      if (billingType == DsrProductType.CONSUMABLE) {
        // Configure the billing setting for consumable products
        ConsumeParams consumeParams1 =
          ConsumeParams.newBuilder()
          .setPurchaseToken(purchase.getPurchaseToken())
          .build();
        consumeParams = consumeParams1;
        productType = "inapp";
      } else {
        productType = "subs";
      }

      // Each product id of the purchase gets its own details lookup and a verification of the same
      // purchase.
      for (String product: purchase.getProducts()) {
        // Copied into an effectively final local so the lambda below can capture it.
        ConsumeParams finalConsumeParams = consumeParams;
        getProductsDetails(product, productType)
        .thenAccept(products -> verifyPurchase(purchase, () -> handleProductConsumption(finalConsumeParams, purchase), products))
        .exceptionally(throwable -> {
          log().error("Query product details failed an input parameter is null.");
          return null;
        });
      }
    }
  }

  /**
   * Will be invoked when all products are retrieved from playstore. The callables are
   * registered through getProductList.
   * @param m the retrieved products
   */
  private void handleCallables(final ProductDetails[] m) {
    // Callbacks run in registration order, and their return values are ignored.
    for (final Function<ProductDetails[], Void> f : this.storeResultCallables) {
      f.apply(m);
    }
    // clear the callables
    this.storeResultCallables = new ArrayList<>();
  }

  public List<String> getProductIdList() {
    if (this.productIdArray == null) {
      this.productIdArray = this.getProductIDs();
    }
    // Arrays.asList returns a fixed-size view backed by the array, so adding or removing elements
    // throws.
    return Arrays.asList(this.productIdArray);
  }

  public List<String> getSubscriptionIdList() {
    if (this.subscriptionIdArray == null) {
      this.subscriptionIdArray = this.getSubscriptionIDs();
    }
    return Arrays.asList(this.subscriptionIdArray);
  }
}
