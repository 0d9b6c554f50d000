/*
 * Captures and restores the contents of one item group of a test suite, chosen by the string label
 * of an open-tests tree node such as "Tools" or "Key Stores". The constructor records the node's
 * parent suite and copies the current references of the matching group. restore adds each recorded
 * item back to the suite through that group's add method and then runs the wrapped state's
 * restore.
 */
package webtool.test;

import com.ellelia.data.DataSource;
import com.ellelia.property.Property;
import com.ellelia.tool.Tool;
import com.ellelia.util.AppLogger;
import com.ellelia.util.FilterState;
import com.ellelia.util.RestorableState;
import com.ellelia.util.Util;
import com.ellelia.wspolicy.WSPolicyBank;

import java.util.Iterator;
import java.util.Vector;

import webtool.encoder.CustomEncoder;
import webtool.security.KeyStoreData;
import webtool.tool.NamedInputUsable;

/**
 * Restores state of a group of objects selected by a string-valued
 * node of the open tests tree: inputs, tools, data sources and the
 * other item groups of a test suite.
 * <p>
 * If any of these node types changes, this class should be changed
 * to reflect that.
 */

public class StringNodeState extends FilterState {

  private String userObject;
  private Vector items;
  private TestSuite suite;

  public StringNodeState(RestorableState state, TestTreeNode node) {
    super(state);
    // The node must have a parent and a String user object; when the parent is not a TestSuite
    // only a firewall message is logged, and suite and items stay null.
    TestTreeNode parent = (TestTreeNode)node.getParent();
    if(parent.getUserObject() instanceof TestSuite){
      suite = (TestSuite)parent.getUserObject();
      userObject = (String)node.getUserObject();
      // Labels are compared exactly, so a label outside this list leaves items null.
      if("Inputs".equals(userObject)) {
        items = copyShallow(suite.getInputs());
      } else if("Tools".equals(userObject)) {
        items = copyShallow(suite.getTools());
      } else if("Data Sources".equals(userObject)) {
        items = copyShallow(suite.getDataSources());
      } else if("Key Stores".equals(userObject)) {
        items = copyShallow(suite.getKeyStoreDatas());
      } else if("Set-Up Tests".equals(userObject)) {
        items = copyShallow(suite.getSetUpTests());
      } else if ("Tear-Down Tests".equals(userObject)) {
        items = copyShallow(suite.getTearDownTests());
      } else if ("Properties".equals(userObject)) {
        items = copyShallow(suite.getLocalProperties());
      } else if("Encodings".equals(userObject)) {
        // Only this group is taken as a collection, so its iterator is requested here to match the
        // other groups.
        items = copyShallow(suite.getCustomEncoders().iterator());
      } else if("WS-Policy Banks".equals(userObject)) {
        items = copyShallow(suite.getPolicyBanks());
      }
    } else {
      AppLogger.firewall("Unexpected parent object: "
                   + Util.debugString(parent.getUserObject()));
    }
  }

  public void restore() {
    // Items are re-added in the order they were captured; for example, three tools recorded at
    // construction lead to three addTool calls, whatever the suite holds now.
    Iterator iter = items.iterator();
    if("Inputs".equals(userObject)) {
      while(iter.hasNext()) {
        suite.addInput((NamedInputUsable)iter.next());
      }
    } else if("Tools".equals(userObject)) {
      while(iter.hasNext()) {
        suite.addTool((Tool)iter.next());
      }
    } else if("Data Sources".equals(userObject)) {
      while(iter.hasNext()) {
        suite.addDataSource((DataSource)iter.next());
      }
    } else if("Key Stores".equals(userObject)) {
      while(iter.hasNext()) {
        suite.addKeyStoreData((KeyStoreData)iter.next());
      }
    } else if("Set-Up Tests".equals(userObject)) {
      while(iter.hasNext()) {
        suite.addSetUpTest((Test)iter.next());
      }
    } else if ("Tear-Down Tests".equals(userObject)) {
      while(iter.hasNext()) {
        suite.addTearDownTest((Test)iter.next());
      }
    } else if ("Properties".equals(userObject)) {
      while(iter.hasNext()) {
        suite.addProperty((Property)iter.next());
      }
    } else if("Encodings".equals(userObject)) {
      while(iter.hasNext()) {
        suite.addEncoder((CustomEncoder)iter.next());
      }

    } else if("WS-Policy Banks".equals(userObject)) {
      while(iter.hasNext()) {
        suite.addPolicyBanks((WSPolicyBank) iter.next());
      }

    }
    // The wrapped state is restored only after this group has been put back into the suite.
    super.restore();
  }

  // copy only the top-level references, not the cloned objects themselves
  private Vector copyShallow(Iterator iter) {
    // The iterator is consumed; the new Vector shares the item objects themselves with the suite.
    Vector copy = new Vector();
    while(iter.hasNext()) {
      copy.add(iter.next());
    }
    return copy;
  }
}
