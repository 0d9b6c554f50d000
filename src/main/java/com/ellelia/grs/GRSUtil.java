package com.ellelia.grs;

import java.util.Vector;

import com.ellelia.app.App;
import com.ellelia.app.AttributeProvider;
import com.ellelia.reporting.AttributeHandler;
import com.ellelia.reporting.GRTLoggerException;
import com.ellelia.reporting.StandardReportLogger;
import com.ellelia.reporting.Test;
import com.ellelia.reporting.TestGroup;
import com.ellelia.reporting.TestMessage;
import com.ellelia.tool.Tool;
import com.ellelia.util.AppLogger;

/** Opens report groups, tests and messages, and tags them with the requirement numbers in effect. */
public class GRSUtil {

    private static final String NL_PATH = "path";
    private static final String NL_PR = "pr";
    private static final String NL_SEPARATOR = ",";

    private GRSUtil() {
    }

    public static TestGroup beginGroup(StandardReportLogger logger, String name) {
        return logger.beginGroup(name);
    }

    public static TestGroup beginGroup(String name) {
        return beginGroup(name, false);
    }

    /**
     * Opens a group on a new logger of the application; unless the caller sets its own
     * attributes, the application's preference attributes are added.
     */
    public static TestGroup beginGroup(String name, boolean useCustom) {
        TestGroup group = beginGroup(new StandardReportLogger(App.getAppName(), null), name);
        App app = App.getApp();
        if (app instanceof AttributeProvider) {
            ((AttributeProvider)app).setAttributes(group, !useCustom);
        }
        return group;
    }

    public static Test beginTest(TestGroup group, Tool tool, String pathName, String testName,
        Vector<RequirementProperty> prs) {
        Test test = group.beginTest(testName);
        if (tool != null) {
            tool.setAttributes(test);
        }
        test.setAttribute(NL_PATH, pathName);
        addPRProperties(test, prs);
        return test;
    }

    /** The message of a test that passed: no resource, no text, severity 0. */
    public static TestMessage beginMessage(Test test, String category, Vector<RequirementProperty> prs) {
        TestMessage msg = test.beginMessage(test.getName(), 0, "", 0, category);
        addPRProperties(msg, prs);
        return msg;
    }

    public static TestMessage beginMessage(Test test, String resource, String message, int line,
        int severity, String category) {
        return test.beginMessage(resource, line, message, severity, category);
    }

    /** Sets the numbers, comma separated, as the "pr" attribute; nothing when there are none. */
    public static void addPRProperties(AttributeHandler handler, Vector<RequirementProperty> prs) {
        if (prs == null || prs.isEmpty()) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < prs.size(); i++) {
            if (i > 0) {
                sb.append(NL_SEPARATOR);
            }
            sb.append(prs.elementAt(i).getId());
        }
        handler.setAttribute(NL_PR, sb.toString());
    }

    public static void endTestGroup(TestGroup group) {
        try {
            group.end();
        } catch (GRTLoggerException e) {
            AppLogger.logException(e);
        }
    }
}
