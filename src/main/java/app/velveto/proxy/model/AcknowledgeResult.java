/*
 * Wraps the risk-acknowledged flag from the GraphQL mutation result; the boxed Boolean is passed
 * through as is, so it may be null.
 */
package app.velveto.proxy.model;

import app.velveto.graphql.proxies.AcknowledgeRiskMutation;

public class AcknowledgeResult {
	private final Boolean isRiskAcknowledged;

	public static AcknowledgeResult fromGraphQL(AcknowledgeRiskMutation.AcknowledgeRisk model) {
		return new AcknowledgeResult(model.isRiskAcknowledged);
	}

	public AcknowledgeResult(Boolean isRiskAcknowledged) {
		this.isRiskAcknowledged = isRiskAcknowledged;
	}

	public Boolean getRiskAcknowledged() {
		return isRiskAcknowledged;
	}
}
