/*
 * ComboTool that groups static analysis tools for functional tests and accepts only members of a
 * fixed set of tool types. The serialized form is a one-byte version written ahead of the
 * superclass data. getNewControl builds a ComboToolControl tied to the help page "satool.htm".
 * Equality can hold only against another instance of this class.
 */
package webtool.tool;

import com.ellelia.gui.ToolControl;
import com.ellelia.tool.Tool;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolConstants;
import webtool.html.cleanup.HTMLCleanup;
import webtool.scripting.MethodTool;
import webtool.spelltool.SpellTool;
import webtool.tool.gui.ComboToolControl;
import webtool.wizard.RuleEnforcer;
import webtool.xml.XMLBeautifier;
import webtool.xml.XMLValidator;

/**
 * Combo tool that groups static analysis tools for functional tests.
 *
 */
public class FunctionalTestStaticAnalysisTool extends ComboTool {
    private static final String STR_STATIC_ANALYSIS =
      WebtoolConstants.get("static.analysis.for.functional.test");

    private static final int     VERSION = 1;
    private static final String  NL_TEST_FUNCTIONALITY = "TestFunctionality";
    private static final String  DEFAULT_ICON = NL_TEST_FUNCTIONALITY;

    public FunctionalTestStaticAnalysisTool() {
        super(STR_STATIC_ANALYSIS, NL_TEST_FUNCTIONALITY);
    }

    /**
     * The version byte is read first, and anything other than 1 throws UnsupportedVersion before
     * any superclass data is consumed. The second switch has nothing to read for version 1.
     */
    public void readExternal(SerializationInput in) throws
      ClassNotFoundException, IOException {
        int v = in.readByteVersion();
        switch (v) {
            case 1:
                // current version
                break;
            default:
                throw new UnsupportedVersion(v);
        }

        super.readExternal(in);

        switch (v) {
            case 1:
                // current version
                break;
            default:
            throw new UnsupportedVersion(v);
        }
    }

    public void writeExternal(SerializationOutput out) throws IOException {
        // The write order must mirror readExternal: version byte first, then the superclass state.
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
    }

    public ToolControl getNewControl() {
        return new ComboToolControl(this, "satool.htm");
    }

    protected String getDefaultIcon() {
      return DEFAULT_ICON;
    }

    /**
     * Membership is tested with instanceof, so subclasses of the listed tool types are accepted as
     * well.
     */
    public boolean allowsTool(Tool tool) {
        boolean valid = false;
        if (tool instanceof RuleEnforcer ||
            tool instanceof HTMLCleanup ||
            tool instanceof XMLValidator ||
            tool instanceof SpellTool ||
            tool instanceof MethodTool ||
                tool instanceof SearchTool ||
                tool instanceof XMLBeautifier) {
            valid = true;
        }
        return valid;
    }

    public boolean equals(Object other) {
        if (other instanceof FunctionalTestStaticAnalysisTool) {
            // only another FunctionalTestStaticAnalysisTool can match,
            // so this tool is not added twice.
            return super.equals(other);
        }
        return false;
    }
}
