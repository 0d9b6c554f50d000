/*
 * Result window that shows a rule's metadata description in a PropertyPane built once in the
 * constructor; DescriptionNode shows it on selection and calls setValues to hand the rule to the
 * pane again.
 */
package webtool.rulewizard.treeview;

import com.ellelia.gui.ResultWindow;
import com.ellelia.util.NotYetImplementedException;
import com.ellelia.util.UnreachableCodeException;

import java.io.IOException;
import java.io.Writer;

import javax.swing.JComponent;

import webtool.app.WebtoolConstants;

import wizard.rule.GenericRule;
import wizard.rule.gui.PropertyPane;

public class DescriptionWindow extends ResultWindow {
  private static final String STR_DESCRIPTION = WebtoolConstants.get("description2");

  protected PropertyPane panel;

  protected GenericRule rule;

  public DescriptionWindow(GenericRule rule) {
    // The superclass receives the label plus a run of trailing spaces, while getTitle returns the
    // bare label.
    super(STR_DESCRIPTION + "                         ");
    this.rule = rule;
    panel = new PropertyPane(this.rule.getMetaData().getDescription(), false);
  }

  public boolean isReadyToClose() {
    return false;
  }
  
  public void close() {
    super.close();
  }

  public String getText() {
    throw new NotYetImplementedException();
  }
  
  public JComponent getComponent() {
    return panel;
  }

  public void clear() {
    // totally static window
  }
  
  public String getTitle() {
    return STR_DESCRIPTION;
  }

  public void updateTitle() {}
  
  public void write(Writer out) throws IOException {
    throw new UnreachableCodeException();
  }

  public boolean allowSave() {
    return false;
  }
  
  /**
   * Hands the stored rule to the pane, since the constructor read the description only once.
   */
  public void setValues() {
    panel.setValues(rule);
  }
}
