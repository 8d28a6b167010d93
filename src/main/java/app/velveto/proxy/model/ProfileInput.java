/*
 * Immutable holder for a single platform name passed in at construction.
 */
package app.velveto.proxy.model;

public class ProfileInput {
	private final String platformName;

	public ProfileInput(String platformName) {
		this.platformName = platformName;
	}

	public String getPlatformName() {
		return platformName;
	}
}
