/*
 * A panel that wraps a UserMethodControl for one method configuration and keeps special methods
 * out of its list. The constructor lays the single control out to fill the panel. apply and
 * setEnabled forward to that control, and getParentBranch returns the branch given to the
 * constructor, so the panel can take part in a Branch hierarchy.
 */
package webtool.gui;

import com.ellelia.gui.Applyable;
import com.ellelia.scripting.UserMethodControl;
import com.ellelia.scripting.UserMethodIdentifier;
import com.ellelia.util.Branch;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

import webtool.scripting.MethodTool;

public class MethodConfigurationControl extends JPanel implements Applyable, Branch {
    
    private Branch parent;
    private ApplyableMethodConfiguration config;
    private UserMethodControl userMethodControl;
    
    public MethodConfigurationControl(ApplyableMethodConfiguration configuration, Branch parent) {
    	
        this.config = configuration;
        this.parent = parent;
        
        GridBagConstraints constraints = new GridBagConstraints();
        
        GridBagLayout layout = new GridBagLayout();
        
        setLayout(layout);

        // weightx and weighty of 1.0 with BOTH fill let the control take all the panel's space as
        // it resizes.
        constraints.weightx = 1.0;
        constraints.insets = new Insets(2,4,2,4);
        
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = GridBagConstraints.RELATIVE;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.fill = GridBagConstraints.BOTH;
        userMethodControl = new UserMethodControl(config.getMethod()) {
            // Each time the method list changes it is filtered first: identifiers
            // MethodTool.isSpecial accepts are dropped before the superclass sees the list, so
            // they cannot be chosen here.
            public void methodsChanged(Iterator methods) {
                // don't allow configuration of special methods
                Vector noSpecialMethods = new Vector();
                while (methods.hasNext()) {
                    UserMethodIdentifier ident = (UserMethodIdentifier) methods.next();
                    if (!MethodTool.isSpecial(ident)) {
                        noSpecialMethods.add(ident);
                    }
                }
                
                // The remaining methods keep their original order.
                super.methodsChanged(noSpecialMethods.iterator());
            }
        };
        
        constraints.weighty = 1.0;
        layout.setConstraints(userMethodControl, constraints);
        add(userMethodControl);
    }

    public void apply() {
        // Only the user method control is applied; this panel keeps no values of its own.
        userMethodControl.apply();
    }
    
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // JPanel.setEnabled does not cascade to children, so the inner control is updated
        // explicitly.
        userMethodControl.setEnabled(enabled);
    }
    
    public Branch getParentBranch() {
        return parent;
    }
}
