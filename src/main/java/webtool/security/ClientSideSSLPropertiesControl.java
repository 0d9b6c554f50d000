/*
 * Swing panel that edits a ClientSideSSLProperties object: a check box toggles use of a client key
 * store, and a combo box picks one of the key store names the properties supply. Edits stay in the
 * widgets until apply copies both values back.
 */
package webtool.security;

import com.ellelia.gui.Applyable;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.util.Branch;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import webtool.app.WebtoolConstants;

public class ClientSideSSLPropertiesControl extends JPanel
    implements Applyable
{
  private static final String STR_USE_CLIENT_KEYSTORE = WebtoolConstants.get("use.client.keystore");
  private JCheckBox useClientKeystoreBox;
  private JComboBox keyStoreBox;
  private ClientSideSSLProperties prop;
  private DisableableTitledBorder border;

  public ClientSideSSLPropertiesControl(ClientSideSSLProperties prop, Branch parentBranch) {
    super(new BorderLayout());
    this.prop = prop;
    border = new DisableableTitledBorder(ClientSideSSLProperties.STR_CLIENT_SIDE_SSL);
    setBorder(border);

    boolean useClientKeystore = prop.getUseClientKeystore();
    useClientKeystoreBox = new JCheckBox(STR_USE_CLIENT_KEYSTORE, useClientKeystore);
    // The listener reads keyStoreBox, which is only assigned further down; it runs only on user
    // clicks after construction, so the field is set by then.
    useClientKeystoreBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          keyStoreBox.setEnabled(useClientKeystoreBox.isSelected());
        }
      });
    this.add(useClientKeystoreBox, BorderLayout.WEST);
    Set set = prop.getKeyStoreDatas();
    keyStoreBox = set != null ? new JComboBox(set.toArray()) : new JComboBox();
    if (prop.getKeyStoreDataName() != null)
      keyStoreBox.setSelectedItem(prop.getKeyStoreDataName());
    keyStoreBox.setEnabled(useClientKeystoreBox.isSelected());
    this.add(keyStoreBox, BorderLayout.CENTER);
  }

  public void apply() {
    // With no items the selected item is null, so a null name is stored.
    prop.setKeyStoreDataName((String)keyStoreBox.getSelectedItem());
    prop.setUseClientKeystore(useClientKeystoreBox.isSelected());
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    useClientKeystoreBox.setEnabled(enabled);
    // If the panel is re-enabled while the box is unticked, the combo box stays disabled;
    // disabling the panel disables both widgets.
    keyStoreBox.setEnabled(useClientKeystoreBox.isSelected() && enabled);
    border.setEnabled(this, enabled);
  }
}
