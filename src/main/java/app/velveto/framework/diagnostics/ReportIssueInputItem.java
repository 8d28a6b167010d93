package app.velveto.framework.diagnostics;

/**
 * An issue report as the user files it: title and description, the system it runs on, the app
 * version and the day's log.
 */
public class ReportIssueInputItem {
    private final String title;
    private final String description;
    private final String oSName;
    private final String oSVersion;
    private final String appVersion;
    private final String log;

    public ReportIssueInputItem(String title, String description, String oSName, String oSVersion, String appVersion, String log) {
        this.title = title;
        this.description = description;
        this.oSName = oSName;
        this.oSVersion = oSVersion;
        this.appVersion = appVersion;
        this.log = log;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getoSName() {
        return oSName;
    }

    public String getoSVersion() {
        return oSVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getLog() {
        return log;
    }
}
