/*
 * Lists billing periods, each carrying the string code returned by getValue.
 */
package app.velveto.modules.subscriptions.models;

public enum DsrBillingPeriod {
  P1W("P1W"),
  ;

  private final String value;

  DsrBillingPeriod(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
