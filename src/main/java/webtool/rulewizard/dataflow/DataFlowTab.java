/*
 * Shows a data-flow rule tree as a scrollable application tab. close asks the application's
 * TabManager to remove the tab by name, and that name is the same localized string reported as the
 * closeable name, so the tab must be registered under it.
 */
package webtool.rulewizard.dataflow;

import com.ellelia.app.App;
import com.ellelia.gui.TabManager;

import javax.swing.JScrollPane;

import webtool.app.WebtoolConstants;

public class DataFlowTab extends JScrollPane
{
  private static final String STR_DATAFLOW_RULES = WebtoolConstants.get("dataflow.rules");
  protected DataFlowRuleTree tree;
  
  public DataFlowTab(DataFlowRuleTree t)
  {
  	super(t);
  	this.tree = t;
  }
    
  public String getHelp()
  {
    return "";
  }
  
  public void close()
  {
    TabManager manager = (TabManager) App.getAppFeature(TabManager.class);
    manager.removeTab(getTabName());
  }
  
  public String getCloseableName()
  {
    return STR_DATAFLOW_RULES;
  }
  
  public DataFlowRuleTree getTree()
  {
    return tree;
  }
  
  String getTabName()
  {
    return STR_DATAFLOW_RULES;
  }
}
