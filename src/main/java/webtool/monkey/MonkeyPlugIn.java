package webtool.monkey;

import webtool.project.WebProject;

/**
 * Finds, and creates on first use, the load test settings stored with a project.
 */
public class MonkeyPlugIn {
    private static final String INFO_KEY = "MonkeyInfo";

    private MonkeyPlugIn() {
    }

    public static boolean hasInfo(WebProject project) {
        return project.getProjectData(INFO_KEY) instanceof MonkeyInfo;
    }

    public static MonkeyInfo getInfo(WebProject project) {
        MonkeyInfo info = (MonkeyInfo) project.getProjectData(INFO_KEY);
        if (info == null) {
            info = new MonkeyInfo();
            project.putProjectData(INFO_KEY, info);
        }
        return info;
    }
}
