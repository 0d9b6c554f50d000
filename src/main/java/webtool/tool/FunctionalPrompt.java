/*
 * Modal dialog that shows a ToolControl above OK and Cancel buttons and applies the control only
 * when OK is pressed. The constructor registers listeners and help, lends the control the
 * application's unique tool name provider, builds the layout, then packs and centres the dialog.
 * The OK button's enabled state follows the control's validity through two listeners: the dialog
 * itself and a separate anonymous one. Closing the window undoes the registrations the constructor
 * made on the control.
 */
package webtool.tool;

import com.ellelia.app.App;
import com.ellelia.gui.DialogUtil;
import com.ellelia.gui.ToolControl;
import com.ellelia.gui.ToolControlListener;
import com.ellelia.help.HelpCallback;
import com.ellelia.help.HelpProvider;
import com.ellelia.tool.UniqueToolNameProvider;
import com.ellelia.util.UniqueNameProvider;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import webtool.app.WebtoolConstants;

public class FunctionalPrompt 
extends JDialog
implements HelpCallback, ToolControlListener {
    private final static String STR_OK = WebtoolConstants.get("ok");
    private final static String STR_CANCEL =
            WebtoolConstants.get("cancel");

    /**
     * setVisible on a modal dialog blocks until the dialog is disposed, so isOK is read only after
     * the user has finished. It stays false after Cancel or closing the window.
     */
    public static boolean show(ToolControl control) {

        FunctionalPrompt prompt = new FunctionalPrompt(control);
        prompt.setVisible(true);
        return prompt.isOK;
    }

    protected boolean isOK = false;
    protected JButton ok = new JButton(STR_OK);
    protected ToolControl control;
    private final static String NL_CENTER = "Center";
    private final static String NL_SOUTH = "South";
    protected JPanel borderPanel;
    private ToolControlListener validListener;

    public FunctionalPrompt(ToolControl control) {
        // make this modal and attached to the appconsole
        super(App.getAppConsole(), control.getTool().getName(), true);

        borderPanel = new JPanel(new BorderLayout());

        this.control = control;

        addListeners();
        App.setHelp(getRootPane(), this);
        control.addToolControlListener(this);
        control.setUniqueNameProvider((UniqueNameProvider) App.getAppFeature(UniqueToolNameProvider.class));
        // Components go into borderPanel, the control in the centre and the buttons in the south,
        // and pack must come after all of them so the dialog is sized to fit.
        addBorderPanel();
        addControl();
        addButtons();
        this.pack();

        // Centring uses the packed size, so it has to follow pack.
        DialogUtil.centerDialog(getOwner(), this);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                // windowClosed fires after dispose from OK or Cancel. The dialog clears the name
                // provider and removes both of its listeners so the control stops calling into the
                // disposed dialog, then removes this window listener too.
                FunctionalPrompt.this.control.setUniqueNameProvider(null);
                FunctionalPrompt.this.control.removeToolControlListener(FunctionalPrompt.this);
                FunctionalPrompt.this.control.removeToolControlListener(FunctionalPrompt.this.validListener);
                FunctionalPrompt.this.removeWindowListener(this);
            }
        });
    }

    /**
     * The help id is supplied by the control when it implements HelpProvider; otherwise it is
     * null.
     */
    public String getID() {
        String id = null;
        if (control instanceof HelpProvider) {
            id = ((HelpProvider) control).getHelp();
        }
        return id;
    }

    protected void addListeners() {
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // isOK is set before apply and dispose, so show returns true once dispose ends the
                // modal wait.
                FunctionalPrompt.this.isOK = true;
                FunctionalPrompt.this.control.apply();
                FunctionalPrompt.this.dispose();
            }
        });
        // The listener is kept in validListener so the window-closed handler can remove it.
        control.addToolControlListener(validListener = new ToolControlListener() {
            public void isValid(boolean state) {
                FunctionalPrompt.this.ok.setEnabled(state);
            }
        });
    }

    public void addControl() {
        borderPanel.add(NL_CENTER, control);
    }

    public void addOK(Container container) {
        container.add(ok);
        // The initial enabled state is read from the control here, and later changes arrive
        // through isValid callbacks.
        boolean valid = control.isToolValid();
        ok.setEnabled(valid);
    }

    public void addCancel(Container container) {
        JButton cancel = new JButton(STR_CANCEL);
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FunctionalPrompt.this.dispose();
            }
        });

        container.add(cancel);
    }

    public void addButtons() {
        JPanel panel = new JPanel();
        addOK(panel);
        addCancel(panel);

        borderPanel.add(NL_SOUTH, panel);
    }

    public void addBorderPanel() {
        getContentPane().add(borderPanel);
    }
    /**
     * As a ToolControlListener the dialog receives validity changes too, with the same effect as
     * validListener.
     */
    public void isValid(boolean valid) {
        ok.setEnabled(valid);
    }
}
