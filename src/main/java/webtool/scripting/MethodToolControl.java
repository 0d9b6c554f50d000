/*
 * Builds the editing panel for a method tool. The panel holds a checkbox for whether the method's
 * return value signals success and a user method chooser that leaves out methods MethodTool marks
 * as special. apply copies the panel state back into the tool being edited, while createMethodTool
 * and getNewTool build a fresh MethodTool from the current field values.
 */
package webtool.scripting;

import com.ellelia.gui.HelpfulToolControl;
import com.ellelia.scripting.UserMethodControl;
import com.ellelia.scripting.UserMethodIdentifier;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolFactory;
import com.ellelia.util.Branch;

import java.awt.GridBagConstraints;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBox;

import webtool.app.WebtoolConstants;

public class MethodToolControl extends HelpfulToolControl implements ToolFactory {
    private static final String STR_RETURN_VALUE_INDICATES = WebtoolConstants.get("return.value.indicates.success");

    private UserMethodControl userMethodControl;
    private JCheckBox returnValueMeansSuccessBox;
    private MethodTool methodTool;
    
    public MethodToolControl(MethodTool aTool) {
        super(aTool, "method.htm");  //$NON-NLS-1$
        methodTool = aTool;
        // These constraints are set before any add call so that each component is placed after the
        // previous one and fills its cell.
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;        
        c.fill = GridBagConstraints.BOTH; 
        
        returnValueMeansSuccessBox = new JCheckBox(STR_RETURN_VALUE_INDICATES, aTool.returnValueMeansSuccess());
        returnValueMeansSuccessBox.setMnemonic('r');
        add(returnValueMeansSuccessBox, true);

        // The anonymous subclass filters the method list before the base control sees it, so
        // special methods never appear as choices.
        userMethodControl = new UserMethodControl(aTool.getUserMethod()) {
            public void methodsChanged(Iterator it) {
                Vector v = new Vector();
                while (it.hasNext()) {
                    UserMethodIdentifier id = (UserMethodIdentifier)it.next();
                    if (!MethodTool.isSpecial(id)) {
                        v.add(id);
                    }
                }
                super.methodsChanged(v.iterator());
            }
        };
        
        // Set after the checkbox was added, so only the method chooser takes extra vertical space.
        c.weighty = 1;
        add(userMethodControl, true);
    }
    
    /**
     * Reports a vertical weight of 1, so the panel can stretch along with the chooser inside it.
     */
    public int getWeightY() {
        return 1;
    }
    
    public Tool getNewTool() {
        return createMethodTool(null);
    }
    
    public MethodTool createMethodTool(Branch parent) {
        // The new tool takes the name field text, a user method built by the chooser and the
        // checkbox state; getNewTool passes a null parent.
        MethodTool tool = new MethodTool(nameField.getText(), userMethodControl.createUserMethod(null),
                returnValueMeansSuccessBox.isSelected());
        tool.setParentBranch(parent);
        return tool;
    }

    /**
     * The chooser's changes are applied before updateOwner runs, and the success flag is copied
     * last.
     */
    public void apply() {
        super.apply();
        userMethodControl.apply();
        methodTool.updateOwner();
        methodTool.setReturnValueMeansSuccess(returnValueMeansSuccessBox.isSelected());
    }
    
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        userMethodControl.setEnabled(enabled);
        returnValueMeansSuccessBox.setEnabled(enabled);
    }
    
}
