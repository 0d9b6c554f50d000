/*
 * Places a label beside a language combo box on an inner panel. That panel sits in a single
 * GridBagLayout cell anchored west with weightx 1.0, so extra width goes to the cell and the pair
 * stays at the left edge.
 */
package webtool.rulewizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class SourceLanguagePanel extends JPanel {
  private static final String NL_WEST = "West";
  private static final String NL_EAST = "East";

  SourceLanguagePanel(String label, JComboBox combo) {
    JPanel innerPanel = new JPanel();
    innerPanel.add(new JLabel(label), NL_WEST);
    innerPanel.add(combo, NL_EAST);

    GridBagLayout layout = new GridBagLayout();
    setLayout(layout);
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 1.0;
    layout.setConstraints(innerPanel, c);
    add(innerPanel, c);
  }
}
