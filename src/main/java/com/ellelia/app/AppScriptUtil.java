package com.ellelia.app;

import com.ellelia.api.ScriptingContext;
import com.ellelia.util.AppLogger;

/** Helpers for the script commands of the application. */
public class AppScriptUtil {

    private AppScriptUtil() {
    }

    /** Sets a variable from "name=value" (or "name value") in the context. */
    public static void setVariable(String args, ScriptingContext context) {
        String s = args == null ? "" : args.trim();
        int i = s.indexOf('=');
        if (i < 0) {
            i = s.indexOf(' ');
        }
        if (i <= 0 || context == null) {
            AppLogger.showMessage(AppConstants.get("bad.variable.compound", s));
            return;
        }
        context.put(s.substring(0, i).trim(), s.substring(i + 1).trim());
    }
}
