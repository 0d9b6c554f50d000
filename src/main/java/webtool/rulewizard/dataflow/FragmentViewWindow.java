/*
 * Displays a data-flow fragment viewer in a result window and passes the viewer's component, title
 * and dictionary through as its own. The viewer given to the constructor must not be null.
 */
package webtool.rulewizard.dataflow;

import com.ellelia.gui.ResultWindow;
import com.ellelia.util.NotYetImplementedException;
import com.ellelia.util.UnreachableCodeException;

import java.io.IOException;
import java.io.Writer;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import webtool.app.WebtoolConstants;

import wizard.node.NodeDictionary;
import wizard.rule.WizardLicense;

public class FragmentViewWindow extends ResultWindow
{
  private static final String STR_RULE_VIEWER = WebtoolConstants.get("rule.viewer");
  private static final String name = STR_RULE_VIEWER;
  
  protected DataFlowFragmentViewer viewer;
  protected JScrollPane scroller = null;
  
  public FragmentViewWindow(DataFlowFragmentViewer v)
  {
    super(name + "                         ");
    viewer = v;
  }
  
  public boolean isReadyToClose()
  {
    return false;
  }
  
  public void close()
  {
    super.close();
  }
  
  public String getText() 
  {
    throw new NotYetImplementedException();
  }
  
  public JComponent getComponent() {
    return viewer.getComponent();
  }
  
  public String getTitle() 
  {
    return viewer.getTitle();
  }
  
  /**
   * Empty because getTitle reads the title live from the viewer each time, so there is nothing to
   * refresh.
   */
  public void updateTitle() 
  {
  }
  
  public void write(Writer out) throws IOException 
  {
    throw new UnreachableCodeException();
  }
  
  /**
   * Saving is refused when the wizard license is read-only or when the rule owning the viewer's
   * fragment is read-only; either condition alone is enough.
   */
  public boolean allowSave() 
  {
    if(WizardLicense.isReadOnly() || viewer.getRuleFragment().getRule().isReadOnly())
      return false;
    else
      return true;
  }
  
  public NodeDictionary getDictionary()
  {
    return viewer.getDictionary();
  }
  
  public DataFlowFragmentViewer getViewer()
  {
    return viewer;
  }
}
