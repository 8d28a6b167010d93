/*
 * Carries the Boolean result of registering an inactive platform subscription, which fromGraphQL
 * copies out of the mutation's payload.
 */
package app.velveto.proxy.model;

import app.velveto.graphql.proxies.CreateInactivePlatformSubscriptionMutation;

/**
 * Result of registering an inactive platform subscription.
 */
public class NotificationResponse {
	private final Boolean result;

	public static NotificationResponse fromGraphQL(CreateInactivePlatformSubscriptionMutation.CreateInactivePlatformSubscription model) {
		return new NotificationResponse(model.result);
	}

	public NotificationResponse(Boolean result) {
		this.result = result;
	}

	public Boolean getResult() {
		return result;
	}
}
