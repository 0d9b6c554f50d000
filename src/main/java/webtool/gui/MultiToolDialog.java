/*
 * A dialog for editing a tool set, built around a ToolSetPanel with OK, Cancel and Apply buttons.
 * It imitates modality by disabling the application console while open, and the window close box,
 * Cancel and a successful OK each re-enable it. Apply and OK both go through apply(), which
 * commits only when the panel reports it is ok to close, then refreshes the toolbar icons. The
 * constructor shows the dialog itself, so creating one is enough to open it.
 */
package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.gui.DialogUtil;
import com.ellelia.gui.ToolSetPanel;
import com.ellelia.tool.ToolDescriptor;
import com.ellelia.util.GroupMap;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import webtool.app.WebtoolConstants;

public class MultiToolDialog extends JDialog {
    private static final String STR_CANCEL = WebtoolConstants.get("cancel");
    private static final String STR_APPLY = WebtoolConstants.get("apply");
    private static final String STR_OK = WebtoolConstants.get("ok");
    private static final String NL_CENTER = "Center"; //$NON-NLS-1$
    private static final String NL_SOUTH = "South"; //$NON-NLS-1$

    ToolSetPanel panel;
    WebtoolToolBar toolBar;
    
    MultiToolDialog(GroupMap map, ToolDescriptor descriptor, WebtoolToolBar toolBar) {
        // The final false makes the dialog non-modal in Swing terms; modality is emulated below by
        // disabling the console.
        super(App.getAppConsole(), WebtoolConstants.get("configure.compound", descriptor), false);//$NON-NLS-1$

        panel = new ToolSetPanel(map, descriptor);
        this.toolBar = toolBar;
        
        getContentPane().add(NL_CENTER, panel);
        
        addButtons();
        
        App.getAppConsole().setEnabled(false);  // make it modal for WebTool's purposes
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                App.getAppConsole().setEnabled(true);
            }
        });
        
        pack();
        Dimension d = size();
        // Width is tripled after packing and height is kept; for example, a packed 300x200 becomes
        // 900x200.
        setSize(d.width * 3, d.height);
        DialogUtil.centerDialog(App.getAppConsole(), this);
        setVisible(true);
        
        // adjustSize runs after the dialog is visible, once the panel has been laid out at its
        // real size.
        panel.adjustSize();
    }
    
    protected void addButtons() {
        JButton cancel = new JButton(STR_CANCEL);
        JButton apply = new JButton(STR_APPLY);
        JButton ok = new JButton(STR_OK);
        
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Cancel reverts the panel's name edits first, then re-enables the console before
                // closing.
                panel.undoNameChanges();
                App.getAppConsole().setEnabled(true);
                setVisible(false);
                dispose();
            }
        });
        apply.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                apply();
            }
        });
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // OK closes only if apply succeeded; otherwise the dialog stays open and the
                // console stays disabled.
                if (apply()) {
                    App.getAppConsole().setEnabled(true);
                    setVisible(false);
                    dispose();
                }
            }
        });
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(ok);
        buttonPanel.add(cancel);
        buttonPanel.add(apply);
        getContentPane().add(NL_SOUTH, buttonPanel);
    }
    
    protected boolean apply() {
        // When the panel is not ok to close, nothing is applied and the toolbar is not refreshed.
        if (panel.isOkToClose()) {
            panel.apply();
            toolBar.iconsChanged();
            return true;
        }
        else {
            return false;
        }
    }
}
