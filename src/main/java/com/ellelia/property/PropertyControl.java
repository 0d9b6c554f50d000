package com.ellelia.property;

import com.ellelia.swing.SwingUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits a property: subclasses add their fields in create, fill them in init, lay them out in
 * present below the rows already used, and write them back in apply.
 */
public class PropertyControl extends JPanel {

    private static final String STR_NAME = PropertyConstants.get("name");

    protected Property property;
    protected GridBagLayout bag;
    protected GridBagConstraints c;

    private JTextField nameField;

    public PropertyControl(Property property) {
        this.property = property;
        bag = new GridBagLayout();
        setLayout(bag);
        c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        create();
        init();
        present();
    }

    protected void create() {
        nameField = new JTextField(20);
    }

    protected void init() {
        nameField.setText(property.getName());
    }

    /** Lays out the controls; answers the last row used. */
    protected int present() {
        c.weightx = 0D;
        SwingUtil.addComponent(this, new JLabel(STR_NAME), bag, c, 0, 0, 1, 1);
        c.weightx = 1D;
        SwingUtil.addComponent(this, nameField, bag, c, 0, 1, 1, 1);
        return 0;
    }

    public void apply() {
        String name = nameField.getText().trim();
        if (name.length() > 0) {
            property.setName(name);
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        nameField.setEnabled(enabled);
    }
}
