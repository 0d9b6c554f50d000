/*
 * Edits a scripted value through an Edit button that opens a user-method dialog, and turns the
 * chosen method back into a ScriptedValue. The option builds its own UserMethod from the source
 * value's code and method identifier, so edits go to that object until getValue wraps it in a new
 * ScriptedValue. The dialog's method list is filtered to methods whose argument count is at most
 * maxNumArguments, and the user is warned when filtering removes every method.
 */
package webtool.data;

import com.ellelia.api.UserMethodException;
import com.ellelia.scripting.UserCode;
import com.ellelia.scripting.UserMethod;
import com.ellelia.scripting.UserMethodControl;
import com.ellelia.scripting.UserMethodDialog;
import com.ellelia.scripting.UserMethodIdentifier;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.RelocatableBranch;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This is the option used to set the method that will be invoked to create a
 * value.
 */
public class ScriptedOption extends DualControlOption implements RelocatableBranch {

    public static final String STR_EDIT = DataConstants.get("edit");

    public static final String STR_SCRIPT = DataConstants.get("script");

    /**
     * By default the number of arguments the user method can have is max 1.
     */
    protected static final int DEFAULT_MAX_ARGS = 1;

    /**
     * The method that is currently selected.
     */
    private UserMethod method;

    /**
     * Starts at DEFAULT_MAX_ARGS; setMaxNumArguments changes the limit the method filter uses the
     * next time a control is built.
     */
    private int maxNumArguments;

    /**
     * The parent branch, initially the ScriptedValue this option was created for.
     */
    private Branch parentBranch = null;

    public ScriptedOption(ScriptedValue value) {
        super();
        UserMethod originalMethod = value.getUserMethod();
        // Builds a separate UserMethod from the source's code and identifier, so the option never
        // holds the value's own method object; the source must already have a method.
        this.method = new UserMethod(originalMethod.getUserCode(), originalMethod.getUserMethodIdentifier(), this);
        this.maxNumArguments = DEFAULT_MAX_ARGS;
        this.parentBranch = value;
    }

    @Override
    public String getDescription() {
        return STR_SCRIPT;
    }

    @Override
    public Component createControl() {
        JPanel panel = new JPanel();

        final JButton scriptButton = new JButton(STR_EDIT);
        // Each click builds a fresh control and dialog, so the filter always sees the current
        // method and argument limit.
        scriptButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                UserMethodControl userMethodControl = getUserMethodControl();
                new UserMethodDialog(userMethodControl, STR_EDIT + " " + STR_SCRIPT);
            }
        });
        panel.add(scriptButton);
        return panel;
    }

    @Override
    public TestValue getValue() {
        // The new value gets this option as both parent branch and default option, and it receives
        // this option's current method object itself.
        ScriptedValue ret = new ScriptedValue(this);

        ret.setMethod(method);
        ret.setDefaultOption(this);
        return ret;
    }

    /**
     * Returns the UserMethodControl for the Scripted Option.
     * @return the control offering only methods with at most the maximum
     * number of arguments
     */
    protected UserMethodControl getUserMethodControl() {
        return new UserMethodControl(method) {

            // Keeps only methods taking at most maxNumArguments arguments; a method whose count
            // cannot be read is logged and dropped. For example, with a limit of 1, methods taking
            // 0, 1 and 2 arguments leave the first two.
            @Override
            public void methodsChanged(Iterator methods) {
                Vector<UserMethodIdentifier> vecMethods = new Vector<UserMethodIdentifier>();
                UserCode code = createUserMethod(ScriptedOption.this).getUserCode();
                boolean hasMethods = methods.hasNext();
                while (methods.hasNext()) {
                    UserMethodIdentifier id = (UserMethodIdentifier) methods.next();
                    try {
                        if(id.getArgumentCount(code)<=maxNumArguments){
                            vecMethods.add(id);
                        }
                    } catch (UserMethodException e) {
                        AppLogger.logException(e);
                    }
                }
                // A message appears only when methods were offered and all were filtered out; with
                // a limit below 1 the list is simply empty and no message is shown.
                if(vecMethods.isEmpty() && hasMethods){
                    if(maxNumArguments >= 2){
                        AppLogger.showMessage(DataConstants.get("method.x.or.less",new Object[]{new Integer(maxNumArguments)}));
                    }
                    else if(maxNumArguments == 1){
                        AppLogger.showMessage(DataConstants.get("method.zero.or.one"));
                    }
                }
                // The base control receives only the filtered methods, so the dialog never offers
                // a method over the limit.
                super.methodsChanged(vecMethods.iterator());
            }
        };
    }

    public void setMethod(UserMethod method) {
        this.method = method;
    }

    public void setMaxNumArguments(int args) {
        this.maxNumArguments = args;
    }

    @Override
    public Branch getParentBranch() {
        return this.parentBranch;
    }

    /**
     * Sets the parent branch.
     *
     * @param parentBranch Branch
     */
    @Override
    public void setParentBranch(Branch parentBranch) {
        this.parentBranch = parentBranch;
    }

}
