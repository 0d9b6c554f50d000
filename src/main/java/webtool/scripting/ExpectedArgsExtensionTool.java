/*
 * Supplies one shared ExpectedArgs built from the argument array that createArgs returns, with a
 * details text read from ScriptingConstants.
 */
package webtool.scripting;

import com.ellelia.scripting.ExpectedArgs;

public class ExpectedArgsExtensionTool extends ExpectedArgs {

    private static ExpectedArgs _instance;
    public static ExpectedArgs getInstance() {
        // Created on the first call; every later call returns that same object.
        if (_instance == null) {
            _instance = new ExpectedArgsExtensionTool();
        }
        return _instance;
    }
    
    private ExpectedArgsExtensionTool() {
        super(createArgs());
    }
    
    private static int[] createArgs() {
        // Yields {0, 1, 2}, since index 0 keeps the zero a new int array starts with.
        int[] args = new int[3];
        args[1] = 1;
        args[2] = 2;
        return args;
    }
    
    public String getDetails() {
        return ScriptingConstants.get("expected.args.extension.tool");
    }
}
