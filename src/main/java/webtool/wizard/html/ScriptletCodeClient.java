package webtool.wizard.html;

import com.ellelia.html.HTMLNode;
import com.ellelia.html.HTMLScriptlet;
import com.ellelia.util.AppLogger;

import webtool.wizard.RuleCreator;
import webtool.wizard.StringClient;

import wizard.rule.StringComponent;

/**
 * Used to find the code within scriptlets.
 */
public final class ScriptletCodeClient extends StringClient {

    private static final String NL_SCRIPTLET_CODE_CLIENT = "ScriptletCodeClient = ";

    public ScriptletCodeClient(StringComponent sc, RuleCreator creator) {
        super(sc, creator);
    }

    public String getString(Object node) {

        if (node instanceof HTMLScriptlet) {

            String tag = ((HTMLNode) node).getBody();
            // The third character of the body decides: whitespace, '!' or '=' mark code, and
            // anything else yields null. The body must have at least three characters. For a
            // ten-character body, characters 3 to 7 are kept, then trimmed.
            char key = tag.charAt(2);
            if (Character.isWhitespace(key) || key == '!' || key == '=') {
                return tag.substring(3, tag.length() - 2).trim();
            } else {
                return null;
            }
        }
        // Non-scriptlet nodes are logged and yield null.
        AppLogger.firewall("");
        return null;
    }

    public void print() {
        System.out.print(NL_SCRIPTLET_CODE_CLIENT);
        super.printPattern();
    }
}
