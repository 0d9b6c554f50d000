package com.ellelia.property;

import com.ellelia.util.BranchUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Lets the user choose between a property user's own settings, edited below, and a shared property of the suite. */
public class PropertyInstanceControl extends JPanel {

    private static final String STR_USE_LOCAL = PropertyConstants.get("use.local.settings");
    private static final String STR_USE_SHARED = PropertyConstants.get("use.shared.property");

    private PropertyUser user;
    private Component localControl;
    private boolean sharedOnly;
    private JComboBox choice = new JComboBox();

    /**
     * @param user the user whose choice is edited
     * @param localControl the control of the user's own settings
     * @param parent where the shared properties are looked up from
     * @param propertyTypes the PropertyType classes of the shared properties offered
     * @param sharedOnly whether the own settings are not offered
     * @param readOnly whether the choice may not be changed
     */
    public PropertyInstanceControl(PropertyUser user, Component localControl, Component parent,
                                   Class[] propertyTypes, boolean sharedOnly, boolean readOnly) {
        super(new BorderLayout());
        this.user = user;
        this.localControl = localControl;
        this.sharedOnly = sharedOnly;
        if (!sharedOnly) {
            choice.addItem(STR_USE_LOCAL);
        }
        PropertyOwner owner = BranchUtil.getBranch(parent, PropertyOwner.class);
        if (owner != null) {
            for (Iterator<Property> it = owner.getProperties().iterator(); it.hasNext(); ) {
                Property p = it.next();
                if (PropertyInstance.isOfType(p, propertyTypes)) {
                    choice.addItem(p.getName());
                }
            }
        }
        if (user.getShareMode() == PropertyUser.SHARED && user.getPropertyName() != null) {
            choice.setSelectedItem(user.getPropertyName());
        }
        choice.setEnabled(!readOnly);
        choice.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateLocalControl();
            }
        });
        JPanel top = new JPanel(new BorderLayout());
        top.add(new JLabel(STR_USE_SHARED), BorderLayout.WEST);
        top.add(choice, BorderLayout.CENTER);
        add(top, BorderLayout.NORTH);
        if (localControl != null) {
            add(localControl, BorderLayout.CENTER);
        }
        updateLocalControl();
    }

    private boolean isLocalChosen() {
        return !sharedOnly && STR_USE_LOCAL.equals(choice.getSelectedItem());
    }

    private void updateLocalControl() {
        if (localControl != null) {
            localControl.setEnabled(isLocalChosen());
        }
    }

    /** Writes the choice to the user. */
    public void apply() {
        if (isLocalChosen() || choice.getSelectedItem() == null) {
            user.setShareMode(PropertyUser.LOCAL);
        } else {
            user.setShareMode(PropertyUser.SHARED);
            user.setPropertyName(choice.getSelectedItem().toString());
        }
    }
}
