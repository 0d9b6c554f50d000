package webtool.monkey;

import com.ellelia.scripting.DefaultHook;

/**
 * Holds the hooks that user methods attach to around a load test run.
 */
public class MonkeyManager {
    public static final DefaultHook loadTestStartHook = new DefaultHook("LoadTestStart");
    public static final DefaultHook loadTestEndHook = new DefaultHook("LoadTestEnd");
    public static final DefaultHook loadTestErrorHook = new DefaultHook("LoadTestError");

    private MonkeyManager() {
    }
}
