package webtool.test;

import com.ellelia.data.DataSource;
import com.ellelia.property.Property;
import com.ellelia.tool.Tool;
import com.ellelia.util.FilterState;
import com.ellelia.util.RestorableState;
import com.ellelia.wspolicy.WSPolicyBank;

import webtool.encoder.CustomEncoder;
import webtool.security.KeyStoreData;
import webtool.tool.NamedInputUsable;

/**
 * Restorable state that puts a global object back into its suite before restoring the wrapped
 * state.
 */
public
class
GlobalNodeState
    extends FilterState {

  private TestSuite suite;
  private Object child;
  private Object parent;

/**
 * Creates an <code>GlobalNodeState</code> that restores the given
 * child which will be parented by node.
 * @param state
 *  state to restore before restoring the node.
 * @param node
 */
public
GlobalNodeState(RestorableState state, TestTreeNode node) {
  super(state);
  suite = node.getSuite();
  child = node.getUserObject();
  // The node must have a parent, or this line throws. The parent's user object is the category
  // label that restore() matches against.
  parent = ( (TestTreeNode) node.getParent()).getUserObject();
}

/**
 * Adds the child to the suite according to its parent node
 * ("Inputs", "Tools", "Data Sources", "Key Stores",
 * "Properties", "Encodings" and "WS-Policy Banks"),
 * then restores the wrapped state.
 */
@Override
public
void restore() {
  // If there is no suite, or the label and type match no branch, nothing is added, but the wrapped
  // state is still restored.
  if (suite != null) {
    if ("Inputs".equals(parent) && child instanceof NamedInputUsable)
      suite.addInput((NamedInputUsable) child);
    else if ("Tools".equals(parent) && child instanceof Tool)
      suite.addTool((Tool) child);
    else if ("Data Sources".equals(parent) &&
             child instanceof DataSource)
      suite.addDataSource((DataSource) child);
    else if ("Key Stores".equals(parent) &&
             child instanceof KeyStoreData)
      suite.addKeyStoreData((KeyStoreData) child);
    else if ("Properties".equals(parent) &&
             child instanceof Property)
      suite.addProperty((Property) child);
    else if ("Encodings".equals(parent) &&
             child instanceof CustomEncoder)
      suite.addEncoder((CustomEncoder) child);
    else if ("WS-Policy Banks".equals(parent) &&
        child instanceof WSPolicyBank)
      suite.addPolicyBanks((WSPolicyBank) child );
  }
  // The child is re-added before the wrapped state is restored, and never after it.
  super.restore();
}
}
