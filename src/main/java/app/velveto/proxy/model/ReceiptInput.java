package app.velveto.proxy.model;

/**
 * A purchase receipt to verify: whether it renews, the encoded receipt and the store platform.
 */
public class ReceiptInput {
	private final Boolean renewable;
	private final String receipt;
	private final String platform;

	public ReceiptInput(Boolean renewable, String receipt, String platform) {
		this.renewable = renewable;
		this.receipt = receipt;
		this.platform = platform;
	}

	public Boolean getRenewable() {
		return renewable;
	}

	public String getReceipt() {
		return receipt;
	}

	public String getPlatform() {
		return platform;
	}
}
