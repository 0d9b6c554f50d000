package webtool.test;

import com.ellelia.gui.LockableScroll;
import com.ellelia.gui.ToolControl;
import com.ellelia.gui.ToolControlProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

import java.awt.Component;

import javax.swing.JComponent;

import webtool.gui.Configuration;

/**
 * Used to display a fully functional Configuration so that it works as
 * indicated at the specified TestTreeNode.
 */
public class TestTreeNodeConfiguration extends Configuration {

    /**
     * Load the Configuration for TTN, using seedTest as the seed. Choose to embed
     * in a scroll pane or not.
     */
    public TestTreeNodeConfiguration(TestTreeNode ttn, Test seedTest) {
        // The perspective node is resolved first, so both the control and the title come from it.
        ttn = TestTreeUtil.getPerspectiveNode(ttn);
        JComponent jc = getJComponent(ttn);
        init(ttn.toString(), jc, seedTest);
    }

    /**
     * Load the Component for specified node.
     */
    private JComponent getJComponent(TestTreeNode ttn) {
        // Returns null when the node has no control or the control is not a JComponent. The latter
        // case is logged.
        JComponent ret = null;
        Component c = ttn.getControl();
        if (c instanceof JComponent) {
            if (shouldEmbed(c)) {
               ret = new LockableScroll(c);
            } else {
                ret = (JComponent)c;
            }
        } else if (c != null) {
            AppLogger.firewall(Util.debugString(c));
        }

        return ret;
    }

    /**
     * Should this component be nested in LockableScroll.
     */
    private boolean shouldEmbed(Component c) {

        // Plain components, and providers without a ToolControl, are never wrapped in a scroll
        // pane.
        boolean ret = false;
        if (c instanceof ToolControl) {
            ret = ((ToolControl)c).embedInScrollPane();
        } else if (c instanceof ToolControlProvider) {
            ToolControl tc = ((ToolControlProvider)c).getToolControl();
            ret = (tc != null && tc.embedInScrollPane());
        }
        return ret;
    }

}
