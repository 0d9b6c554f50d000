package webtool.tool;

import com.ellelia.gui.HelpfulToolControl;

import java.awt.GridBagConstraints;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import webtool.stream.FileWriterProperties;
import webtool.stream.FileWriterPropertiesControl;

/**
 * A <code>WildCardFileWriter</code> controller that writes output dependent on the incoming data source name.
 */
public class WildCardFileControl extends HelpfulToolControl
{
  /** the controller for wildcard file writer properties */
  private FileWriterPropertiesControl control;
  
  /**
   * Constructor which creates a WildCardFileControl for the given WildCardFileWriter and
   * FileWriterProperties.
   * 
   * @param tool The WildCardFileWriter.
   * @param props The FileWriterProperties.
   */
  public WildCardFileControl(WildCardFileWriter tool, FileWriterProperties props)
  {
    super(tool, "filewrit.htm");
    
    // c and bag come from HelpfulToolControl; they are set up before the subcontrol is built
    // because FileWriterPropertiesControl receives them.
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = GridBagConstraints.RELATIVE;
    c.gridy = GridBagConstraints.RELATIVE;
    c.fill = GridBagConstraints.HORIZONTAL;
    
    DocumentListener listener = new DocumentListener()
                                {
                                  public void changedUpdate(DocumentEvent event)
                                  {
                                    // Each edit re-runs update(), so tool validity follows the
                                    // text as it is typed rather than only on apply.
                                    WildCardFileControl.this.update();
                                  }
                                  
                                  public void insertUpdate(DocumentEvent event)
                                  {
                                    WildCardFileControl.this.update();
                                  }
                                  
                                  public void removeUpdate(DocumentEvent event)
                                  {
                                    WildCardFileControl.this.update();
                                  }
                                };
    // control must be assigned before the first update() below, because update() uses it.
    control = new FileWriterPropertiesControl(tool, props, bag, c, true);
    control.addDocListener(listener);
    
    bag.setConstraints(control, c);
    add(control);
    
    // Sets the initial validity before the user makes any edit.
    update();
  }
  
  /**
   * @see com.ellelia.gui.HelpfulToolControl#apply()
   */
  public void apply()
  {
    // The base class applies first, then the file writer properties.
    super.apply();
    control.apply();
  }
  
  /**
   * Update the subcontrols given the state of this control.
   */
  protected void update()
  {
    control.update();
    // The tool is valid only while the subcontrol reports a valid length.
    setToolValid(control.isValidLength());
  }
  
  /**
   * @see java.awt.Component#setEnabled(boolean)
   */
  public void setEnabled(boolean enable)
  {
    super.setEnabled(enable);
    // Forwarded because disabling this panel does not by itself change the subcontrol.
    control.setEnabled(enable);
  }
}
