/*
 * Wraps the flag from the GraphQL subscription check that says whether another platform
 * subscription exists; the boxed Boolean is copied as received and may be null.
 */
package app.velveto.proxy.model;

import app.velveto.graphql.proxies.PlatformSubscriptionCheckQuery;

public class PlatformSubscriptionCheck {
	private final Boolean hasOtherPlatformSubscription;

	public static PlatformSubscriptionCheck fromGraphQL(PlatformSubscriptionCheckQuery.PlatformSubscriptionCheck model) {
		return new PlatformSubscriptionCheck(model.hasOtherPlatformSubscription);
	}

	public PlatformSubscriptionCheck(Boolean hasOtherPlatformSubscription) {
		this.hasOtherPlatformSubscription = hasOtherPlatformSubscription;
	}

	public Boolean getHasOtherPlatformSubscription() {
		return hasOtherPlatformSubscription;
	}
}
