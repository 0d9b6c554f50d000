/*
 * Preferences panel for how XML trees expand. A check box for expanding all elements and an
 * integer field for the maximum depth are both loaded from the given XMLPreferences, and edits
 * stay in the controls until apply writes them back. lock, unlock and the check box all go through
 * setEnabled, which keeps the depth controls disabled while expand-all is checked.
 */
package webtool.gui;

import com.ellelia.app.Lockable;
import com.ellelia.gui.PreferencesPanel;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.swing.IntegerTextField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import webtool.app.WebtoolConstants;
import webtool.app.XMLPreferences;

public class XMLPreferencesPanel extends PreferencesPanel implements Lockable {

  private static final String STR_XML_TREE_PREFERENCES = WebtoolConstants.get("xml.tree.preferences");
  private static final String STR_EXPAND_ALL_ELEMENTS = WebtoolConstants.get("expand.all.elements.by.default");
  private static final String STR_MAXIMUM_DEPTH_OF_ELEMENTS = WebtoolConstants.get("maximum.depth.of.elements.to.expand");

  private DisableableTitledBorder xmlTreePreferencesBorder;
  private JCheckBox expandAllBox;
  private JLabel depthLabel;
  private IntegerTextField depthField;
  private XMLPreferences xmlPreferences;

  public XMLPreferencesPanel(XMLPreferences xmlPreferences) {
    super(new BorderLayout());

    this.xmlPreferences = xmlPreferences;

    // XML Tree Preferences
    xmlTreePreferencesBorder = new DisableableTitledBorder(null, STR_XML_TREE_PREFERENCES);
    setBorder(xmlTreePreferencesBorder);

    expandAllBox = new JCheckBox(STR_EXPAND_ALL_ELEMENTS, xmlPreferences.shouldExpandAll());
    // Toggling the box calls setEnabled(true) so the depth label and field follow the new check
    // state.
    expandAllBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setEnabled(true);
      }
    });
    add(expandAllBox, BorderLayout.NORTH);

    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    depthLabel = new JLabel(STR_MAXIMUM_DEPTH_OF_ELEMENTS);
    panel.add(depthLabel);
    depthField = new IntegerTextField();
    depthField.setText(xmlPreferences.getExpansionDepth());
    depthField.setColumns(3);
    panel.add(depthField);
    add(panel, BorderLayout.SOUTH);
  }

  /**
   * Both settings are written on every apply, including the depth while its field is disabled.
   */
  public void apply() {
    xmlPreferences.setExpandAll(expandAllBox.isSelected());
    xmlPreferences.setExpansionDepth(depthField.getInt());
  }

  public void lock() {
    setEnabled(false);
  }

  public void unlock() {
    setEnabled(true);
  }

  /**
   * The border greys its title together with the panel; the depth label and field are enabled only
   * when enabled is true and expand-all is unchecked.
   */
  public void setEnabled(boolean enabled) {
    xmlTreePreferencesBorder.setEnabled(this, enabled);
    expandAllBox.setEnabled(enabled);
    depthLabel.setEnabled(enabled && !expandAllBox.isSelected());
    depthField.setEnabled(enabled && !expandAllBox.isSelected());
  }
}
