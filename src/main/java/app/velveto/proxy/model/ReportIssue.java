package app.velveto.proxy.model;

import app.velveto.graphql.proxies.CreateReportMutation;

/**
 * The created issue report, as far as the page is told of it: title and description.
 */
public class ReportIssue {
	private final String title;
	private final String description;

	public static ReportIssue fromGraphQL(CreateReportMutation.CreateReport model) {
		return new ReportIssue(model.title, model.description);
	}

	public ReportIssue(String title, String description) {
		this.title = title;
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
