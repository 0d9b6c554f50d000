/*
 * Shows a form for the private key store of a KeyStoreData and writes the edited values back to
 * it. The constructor reads every value from the data once. It adds one row per field, each with a
 * label in column 0 and an editor in column 1, optionally starting with the name. apply() copies
 * the field contents back into the same object. When the store holds its keys, apply() also
 * mirrors the type, file, password and alias into the certificate store settings. setEnabled
 * switches every label and editor together.
 */
package webtool.security;

import com.ellelia.gui.Applyable;
import com.ellelia.swing.FileInputControl;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.Branch;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import webtool.app.WebtoolConstants;

/**
 * Panel that edits the private key store of a KeyStoreData: name, type, file, store password, key alias and key password.
 */
public class KeyStorePanel extends JPanel implements Applyable, Branch
{
    private static final String STR_NAME = WebtoolConstants.get("name");
    private static final String STR_TYPE = WebtoolConstants.get("type2");
    private static final String STR_KEY_STORE = WebtoolConstants.get("key.store");
    private static final String STR_KEY_STORE_PASSWORD = WebtoolConstants.get("key.store.password");
    private static final String STR_ALIAS = WebtoolConstants.get("alias");
    private static final String STR_PASSWORD = WebtoolConstants.get("password");
    private static final String STR_BROWSE = WebtoolConstants.get("browse3");

    /**
     * Edited in place by apply(); the fields below hold only what was read from it at
     * construction.
     */
    private KeyStoreData data;
    private JTextField nameField;
    private JComboBox typeBox;
    private FileInputControl fileControl;
    private JPasswordField storePasswordField;
    private JTextField aliasField;
    private JPasswordField keyPasswordField;
    /**
     * Must have exactly one slot per addRow call: addRow fills the first null slot, and setEnabled
     * calls setEnabled on every slot.
     */
    private JLabel[] labels;

    public KeyStorePanel(KeyStoreData data)
    {
        this(data, true);
    }

    /**
     * @param showName  whether the name of the key store is edited too.
     */
    public KeyStorePanel(KeyStoreData data, boolean showName)
    {
        this.data = data;
        GridBagLayout bag = new GridBagLayout();
        setLayout(bag);
        GridBagConstraints c = new GridBagConstraints();
        // These constraints are shared by every row; addRow changes only weightx, so anchor, fill
        // and insets stay the same for all rows.
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 2, 2, 2);

        typeBox = new JComboBox(KeyStoreData.NL_KEY_STORE_TYPES);
        // On a non-editable JComboBox, a type that is not in the list leaves the current selection
        // unchanged.
        typeBox.setSelectedItem(data.getPrivateStoreType());
        fileControl = new FileInputControl(data.getPrivateStorePath(), this, STR_BROWSE);
        storePasswordField = new JPasswordField(data.getPrivateStorePassword());
        aliasField = new JTextField(data.getPrivateKeyAlias());
        keyPasswordField = new JPasswordField(data.getPrivateKeyPassword());

        // Row numbers thread through addRow, which returns the next free row: type is on row 1
        // with a name and on row 0 without.
        int row = 0;
        if (showName) {
            nameField = new JTextField(data.getName());
            // Six slots: the name plus the five fixed rows below.
            labels = new JLabel[6];
            row = addRow(bag, c, row, STR_NAME, nameField);
        } else {
            labels = new JLabel[5];
        }
        row = addRow(bag, c, row, STR_TYPE, typeBox);
        row = addRow(bag, c, row, STR_KEY_STORE, fileControl);
        row = addRow(bag, c, row, STR_KEY_STORE_PASSWORD, storePasswordField);
        row = addRow(bag, c, row, STR_ALIAS, aliasField);
        row = addRow(bag, c, row, STR_PASSWORD, keyPasswordField);
        // Fills the rest of the panel so the rows stay at the top.
        c.weighty = 1;
        SwingUtil.addComponent(this, new JPanel(), bag, c, row, 0, 2, 1);
    }

    /**
     * Labels get weightx 0 and editors weightx 1, so the editor column takes all extra width.
     * Because c is reused, weightx must be reset before each add.
     */
    private int addRow(GridBagLayout bag, GridBagConstraints c, int row, String label, java.awt.Component field)
    {
        JLabel l = new JLabel(label);
        int i = 0;
        // Linear search for the first free slot; a seventh row in a six-slot array would run past
        // its end.
        while (labels[i] != null) {
            i++;
        }
        labels[i] = l;
        c.weightx = 0;
        SwingUtil.addComponent(this, l, bag, c, row, 0, 1, 1);
        c.weightx = 1;
        SwingUtil.addComponent(this, field, bag, c, row, 1, 1, 1);
        return row + 1;
    }

    /**
     * With showName false nameField is null, so the stored name is left as it was.
     */
    public void apply()
    {
        if (nameField != null) {
            data.setName(nameField.getText());
        }
        data.setPrivateStoreType((String)typeBox.getSelectedItem());
        data.setPrivateStorePath(fileControl.createRelativeLocation());
        // The password field gives a char array, which is turned into a String for the data
        // object.
        data.setPrivateStorePassword(new String(storePasswordField.getPassword()));
        data.setPrivateKeyAlias(aliasField.getText());
        data.setPrivateKeyPassword(new String(keyPasswordField.getPassword()));
        // A store that holds its keys is read, by this panel too, through the certificate store,
        // whose password is kept for the next start: nothing else asks for it.
        if (data.getKeyStoreContainsKeys()) {
            // The key password is not copied over; only store type, path, store password and alias
            // are mirrored.
            data.setSaveCertificateStorePassword(true);
            data.setCertificateStoreType((String)typeBox.getSelectedItem());
            data.setCertificateStorePath(fileControl.createRelativeLocation());
            data.setCertificateStorePassword(new String(storePasswordField.getPassword()));
            data.setCertificateAlias(aliasField.getText());
        }
    }

    /**
     * A disabled JPanel does not disable its children, so each label and editor is switched here;
     * the filler panel is not.
     */
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        for (int i = 0; i < labels.length; i++) {
            labels[i].setEnabled(enabled);
        }
        if (nameField != null) {
            nameField.setEnabled(enabled);
        }
        typeBox.setEnabled(enabled);
        fileControl.setEnabled(enabled);
        storePasswordField.setEnabled(enabled);
        aliasField.setEnabled(enabled);
        keyPasswordField.setEnabled(enabled);
    }

    public KeyStoreData getKeyStoreData()
    {
        return data;
    }

    /**
     * Reports the edited KeyStoreData as this panel's parent branch.
     */
    public Branch getParentBranch()
    {
        return data;
    }
}
