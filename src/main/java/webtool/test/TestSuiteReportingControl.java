/*
 * Builds a reporting options panel with a label and combo box on the first row and a card panel
 * spanning both columns below it. Choosing a combo entry shows the card registered under the same
 * string, so the combo item texts also serve as card names. Apply calls and enable state are
 * forwarded to both cards, the GRS attribute panel and the CentraSite panel, whether or not they
 * are visible.
 */
package webtool.test;

import com.ellelia.app.Lockable;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.GradientPanel;
import com.ellelia.swing.SwingUtil;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import webtool.gui.CentraSiteReportingPanel;
import webtool.gui.GRTAttributePanel;
import webtool.test.grs.PreferenceAwareGRTAttributePanel;

public class TestSuiteReportingControl extends GradientPanel
                                    implements Applyable, Lockable, ItemListener {
  /**
   * Each of these strings is both a combo item and the CardLayout key of its panel. Changing one
   * without the other leaves that entry unable to show its card.
   */
  private static final String NL_CENTRA_SITE = "CentraSite";
  private static final String NL_GRS_ATTRIBUTES = "GRS Attributes";

  private JLabel reportingLabel;
  private JComboBox combo;
  private JPanel cardPanel;
  private CardLayout card;
  private GRTAttributePanel grsPropertiesPanel;
  private CentraSiteReportingPanel centraSitePanel;

  public TestSuiteReportingControl(ReportingSettings reportingSettings) {
    super(new GridBagLayout());

    GridBagLayout bag = (GridBagLayout)getLayout();
    GridBagConstraints c = new GridBagConstraints();
    c.insets.left = 2;
    c.insets.right = 2;
    c.insets.top = 2;
    c.insets.bottom = 2;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 0f;
    // The label and combo share one row with no vertical growth. weightx is raised to 1 only
    // before the combo is added, so the combo, not the label, takes the spare width.
    c.weighty = c.weightx;
    c.gridwidth = GridBagConstraints.REMAINDER;

    combo = new JComboBox(new Object[]{NL_GRS_ATTRIBUTES, NL_CENTRA_SITE});
    reportingLabel = new JLabel(TestConstants.get("reporting.options"));
    reportingLabel.setLabelFor(combo);
    combo.setEditable(false);
    combo.addItemListener(this);

    int row = 0;
    SwingUtil.addComponent(this, reportingLabel, bag, c, row, 0, 1, 1);
    c.weightx = 1;
    SwingUtil.addComponent(this, combo, bag, c, row, 1, 1, 1);

    card = new CardLayout();
    cardPanel = new JPanel(card);
    row++;
    // The card panel fills both directions and spans the two columns under the label and combo, so
    // it gets all extra space.
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1;
    c.weighty = c.weightx;
    SwingUtil.addComponent(this, cardPanel, bag, c, row, 0, 2, 1);
    
    grsPropertiesPanel = new PreferenceAwareGRTAttributePanel(reportingSettings.getGrsSettings());
    cardPanel.add(grsPropertiesPanel, NL_GRS_ATTRIBUTES);

    centraSitePanel = new CentraSiteReportingPanel(reportingSettings);
    cardPanel.add(centraSitePanel, NL_CENTRA_SITE);
    
  }

  public void itemStateChanged(ItemEvent e) {
    // Each change also fires a DESELECTED event for the old entry. Acting only on SELECTED
    // switches the card once per change.
    if (e.getStateChange() == ItemEvent.SELECTED) {
      String selected = (String)combo.getSelectedItem();
      card.show(cardPanel, selected);
    }
  }

  public void apply() {
    grsPropertiesPanel.apply();
    centraSitePanel.apply();
  }

  /**
   * Locking and unlocking both go through setEnabled, so the combo and both cards follow the
   * panel's state.
   */
  public void lock() {
    setEnabled(false);
  }

  public void unlock() {
    setEnabled(true);
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    combo.setEnabled(enabled);
    grsPropertiesPanel.setEnabled(enabled);
    centraSitePanel.setEnabled(enabled);
  }
}
