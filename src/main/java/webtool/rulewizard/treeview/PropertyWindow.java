/*
 * Result window for a rule's properties: a TargetPane built from the rule's metadata and GUI
 * property provider, wrapped in a scroll pane. PropertiesNode shows it and calls setValues to pass
 * the rule to the pane.
 */
package webtool.rulewizard.treeview;

import com.ellelia.gui.ResultWindow;
import com.ellelia.util.NotYetImplementedException;
import com.ellelia.util.UnreachableCodeException;

import java.io.IOException;
import java.io.Writer;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import webtool.app.WebtoolConstants;

import wizard.rule.GenericRule;
import wizard.rule.gui.TargetPane;

public class PropertyWindow extends ResultWindow {
  private static final String STR_PROPERTIES = WebtoolConstants.get("properties2");

  protected JScrollPane scroller = null;
  protected TargetPane panel;

  protected GenericRule rule;

  public PropertyWindow(GenericRule rule) {
    // The superclass gets the label with trailing spaces, while getTitle returns it bare.
    super(STR_PROPERTIES + "                         ");
    this.rule = rule;
    panel = new TargetPane(this.rule.getMetaData(), this.rule.getGuiPropertyProvider(), false);
    scroller = new JScrollPane(panel);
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
    // The scroll pane, not the TargetPane, goes to the caller, so the TargetPane is shown inside
    // its scrollbars.
    return scroller;
  }

  public void clear() {
    // totally static window
  }
  
  public String getTitle() {
    return STR_PROPERTIES;
  }

  public void updateTitle() {}
  
  public void write(Writer out) throws IOException {
    throw new UnreachableCodeException();
  }

  public boolean allowSave() {
    return false;
  }
  
  public void setValues() {
    panel.setValues(rule);
  }
}
