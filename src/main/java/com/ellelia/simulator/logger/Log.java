package com.ellelia.simulator.logger;

import com.ellelia.ptest.logging.api.ParasoftLogger;
import com.ellelia.util.AppLogger;

/** The log of the load-test engine. */
public class Log {

    private static final ParasoftLogger _COMPONENT = ParasoftLogger.getLogger(Log.class);

    private Log() {
    }

    public static ParasoftLogger component() {
        return _COMPONENT;
    }

    /** Reports a state that should never happen. */
    public static void firewall(String message) {
        AppLogger.firewall(message);
    }
}
