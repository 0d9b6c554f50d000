package webtool.wizard.html;

import com.ellelia.html.HTMLConstants;
import com.ellelia.html.HTMLNode;
import com.ellelia.util.AppLogger;

import java.util.Enumeration;

import webtool.app.WebtoolConstants;
import webtool.wizard.Chooser;

import wizard.node.GroupNode;
import wizard.rule.NodeComponent;

/**
  * The {@link HTMLNode} chooser.
  */
public class HTMLChooser implements Chooser {

    ////////////////////////////////////////////////////////////////////////////
    //   nls strings
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Unexpected node type. "unexpected node type <Wizard node>"
     */
    private static final String STR_UNEXPECTED_NODE_TYPE = WebtoolConstants.get("unexpected.node.type");

    /**
      * The null debug message
      */
    private static final String NL_ACCEPTS_NULL = "Accepts: null"; //NOI18N: don't translate
    /**
      * The debug message
      */
    private static final String NL_ACCEPTS = "Accepts: "; //NOI18N: don't translate

    ////////////////////////////////////////////////////////////////////////////
    //   data fields
    ////////////////////////////////////////////////////////////////////////////

    boolean[] accepts;

    ////////////////////////////////////////////////////////////////////////////
    //   constructors
    ////////////////////////////////////////////////////////////////////////////

    private void fillAccepts (Enumeration anyNodes) {
        while (anyNodes.hasMoreElements()) {
            Object anyNode = anyNodes.nextElement();
            if (anyNode instanceof GroupNode) {
                fillAccepts(((GroupNode)anyNode).getChildren());
            } else {
                accepts[HTMLEnforcer.getID(anyNode.toString())] = true;
            }
        }
    }

    /**
      * Creates an empty HTML node chooser.
      */
    public HTMLChooser() {
        accepts = null;
    }

    /**
      * Creates a HTML node chooser with the given expected types.
      */
    public HTMLChooser(NodeComponent nc, HTMLEnforcerCreator enforcerCreator) {
        if (nc == null) {
            accepts = null;
        } else {
            if (nc.getTypes().size() != 0) {
                // The table has 175 slots indexed by HTML node ID, so every ID from
                // HTMLEnforcer.getID and HTMLNode.getID must lie in 0..174.
                accepts = new boolean[HTMLConstants.ID_COUNT];
                for (int i = 0; i < HTMLConstants.ID_COUNT; i++)
                    accepts[i] = false;
                
                // Group nodes are expanded recursively, so only their leaf member types mark IDs
                // as accepted.
                fillAccepts(nc.getTypes().elements());
            } else
                accepts = null;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //   Chooser implementation
    ///////////////////////////////////////////////////////////////////////////

    /**
      * Returns true if the given HTMLNode is of the type expected.
      */
    public boolean accept(Object node) {
        // A null table means no expected types were given; only a null node is accepted then, and
        // every real node is rejected.
        if (accepts == null) {
            if (node == null)
                return true;

            return false;
        }

        // With expected types present, a null node is never accepted.
        if (node == null)
            return false;

        // Objects that are not HTML nodes are logged and rejected instead of causing a class-cast
        // failure.
        if (!(node instanceof HTMLNode)) {
            AppLogger.firewall(STR_UNEXPECTED_NODE_TYPE+" "+node.getClass());
            return false;
        }

        if (!accepts[((HTMLNode)node).getID()])
            return false;

        return true;
    }

    ///////////////////////////////////////////////////////////////////////////
    //   utility methods
    ///////////////////////////////////////////////////////////////////////////
    /**
      * Writes out the HTML node identifiers that are accepted out to
      * the standard output stream.
      */
    public void print() {
        if (accepts != null) {
            System.out.print(NL_ACCEPTS);
            // Accepted IDs are printed in ascending order, separated by spaces, on one line.
            for (int i = 0; i < HTMLConstants.ID_COUNT; i++)
                if (accepts[i])
                    System.out.print(i+" "); //NOI18N: don't translate

            System.out.println(""); //NOI18N: don't translate
        } else {
            System.out.println(NL_ACCEPTS_NULL);
        }
    }
}
