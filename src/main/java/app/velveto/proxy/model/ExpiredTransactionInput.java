package app.velveto.proxy.model;

/**
 * Platform and product name of a purchase that failed, sent to register an inactive subscription.
 */
public class ExpiredTransactionInput {
	private final String platform;
	private final String productName;

	public ExpiredTransactionInput(String platform, String productName) {
		this.platform = platform;
		this.productName = productName;
	}

	public String getPlatform() {
		return platform;
	}

	public String getProductName() {
		return productName;
	}
}
