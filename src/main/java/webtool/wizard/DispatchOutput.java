/*
 * Output that hands each node to the DispatchEnforcer its enforcer supplies for that node,
 * together with the enforcer's current tool, the position and the text. The constructor rejects
 * any enforcer that is not a DispatchProvider.
 */
package webtool.wizard;

import com.ellelia.tool.ToolUsable;
import com.ellelia.util.Util;

import webtool.app.WebtoolConstants;

/**
 * DispatchOutput dispatch output in case of specialization of <dispatch> component.
 *
 */
public class DispatchOutput implements WizardOutput {
    GenericEnforcer enforcer;

    public DispatchOutput(GenericEnforcer anEnforcer) {
        enforcer = anEnforcer;
        if (!(anEnforcer instanceof DispatchProvider)) {
            throw new IllegalArgumentException(WebtoolConstants.get("bad.enforcer.compound", Util.debugString(anEnforcer)));
        }
    }

    public void useOutput(Object node, int line, int col, String text) throws InterruptedException {
        if (enforcer instanceof DispatchProvider) {
            DispatchEnforcer de = ((DispatchProvider)enforcer).getDispatchEnforcer(node);
            // Nodes with no dispatch enforcer are skipped silently.
            if (de != null) {
                ToolUsable usable = enforcer.currUsable();
                // The output text is passed in the filename position.
                de.dispatchApply(usable, line, col, text);
            }
        }
    }
}
