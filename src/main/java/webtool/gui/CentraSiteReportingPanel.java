/*
 * Edits the UDDI service key kept in the reporting settings. The field starts with the stored key,
 * and apply copies the field text back. Lock and unlock disable or enable the label and field
 * together.
 */
package webtool.gui;

import com.ellelia.app.Lockable;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.GradientPanel;
import com.ellelia.swing.SwingUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import webtool.test.ReportingSettings;

/**
 * Reporting pane for publishing to CentraSite.
 */
public class CentraSiteReportingPanel
  extends GradientPanel
  implements Applyable, Lockable {

  /** UDDI Label. */
  private JLabel uddiLabel;
  /** UDDI Field. */
  private JTextField uddiField;
  /**
   * Settings object read when the panel is built and written by apply.
   */
  private ReportingSettings settings;

  public CentraSiteReportingPanel(ReportingSettings reportingSettings){
    super(new GridBagLayout());
    settings = reportingSettings;
    setBorder(new TitledBorder(GUIConstants.get("centrasite.plugin")));
    uddiLabel = new JLabel(GUIConstants.get("uddi.service.key"));
    uddiField = new JTextField(reportingSettings.getCentraSiteKey());
    uddiLabel.setLabelFor(uddiField);

    // Setup pane.
    GridBagLayout bag = (GridBagLayout)getLayout();
    GridBagConstraints c = new GridBagConstraints();
    c.insets.left   = 2;
    c.insets.right  = 2;
    c.insets.top    = 2;
    c.insets.bottom = 2;
    int row = 0;
    c.anchor = GridBagConstraints.WEST;
    c.fill   = GridBagConstraints.HORIZONTAL;
    c.weightx = 0;
    c.weighty = 0;
    c.gridwidth  = GridBagConstraints.REMAINDER;
    SwingUtil.addComponent(this, uddiLabel, bag, c, row, 0, 1, 1);
    c.weightx = 1;
    SwingUtil.addComponent(this, uddiField, bag, c, row, 1, 1, 1);
    row++;
    c.fill    = GridBagConstraints.BOTH;
    c.weightx = 1;
    c.weighty = 0;
    // An empty panel is added on the row after the key, spanning two columns.
    SwingUtil.addComponent(this, new JPanel(), bag, c, row, 0, 2, 1);
  }

  public void apply(){
    // The text is stored exactly as typed, with no trimming and no check for an empty key.
    settings.setCentraSiteKey(uddiField.getText());
  }

  public void lock() {
    setEnabled(false);
  }

  public void unlock() {
    setEnabled(true);
  }

  /**
   * Overridden because disabling a Swing container does not disable its children, so the label and
   * field are switched explicitly.
   */
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    
    uddiLabel.setEnabled(enabled);
    uddiField.setEnabled(enabled);
  }
}
