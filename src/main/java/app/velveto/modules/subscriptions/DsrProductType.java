/*
 * Two kinds of purchase, passed to StoreObserverListener.handlePurchase with each purchase.
 */
package app.velveto.modules.subscriptions;

public enum DsrProductType {CONSUMABLE, SUBSCRIPTION}
