/*
 * Edits a WebBrowser's settings in a panel. Four radio buttons pick the browser type, and a text
 * field with a browse button gives the program path. Nothing is written to the WebBrowser until
 * apply is called. The path controls are enabled only while the panel is enabled and a type other
 * than the default is chosen.
 */
package com.ellelia.help;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/** A panel that chooses the browser of a WebBrowser: the default one or a program. */
public class BrowserConfiguration extends JPanel {
    /** Whether the machine lets the program drive a browser through DDE. */
    public static boolean hasDDESupport = false;

    private WebBrowser browser;
    private JRadioButton[] typeButtons;
    private JTextField pathField = new JTextField(30);
    private JButton browseButton = new JButton(HelpConstants.get("browse"));

    public BrowserConfiguration(WebBrowser browser) {
        super(new GridBagLayout());
        this.browser = browser;
        // The order must match the WebBrowser type constants, DEFAULT 0 to OTHER 3, because a
        // button's index is used as the type.
        String[] names = {HelpConstants.get("default.browser"), HelpConstants.get("firefox"),
            HelpConstants.get("internet.explorer"), HelpConstants.get("other.browser")};
        typeButtons = new JRadioButton[names.length];
        ButtonGroup group = new ButtonGroup();
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 2, 2, 2);
        c.gridx = 0;
        c.gridwidth = 2;
        ActionListener update = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updatePath();
            }
        };
        for (int i = 0; i < names.length; i++) {
            // Preselects the button whose index equals the stored type. A stored type outside 0 to
            // 3 leaves no button selected.
            typeButtons[i] = new JRadioButton(names[i], browser.getType() == i);
            typeButtons[i].addActionListener(update);
            group.add(typeButtons[i]);
            c.gridy = i;
            add(typeButtons[i], c);
        }
        c.gridy = names.length;
        c.gridwidth = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        pathField.setText(browser.getExecutable() == null ? "" : browser.getExecutable());
        add(pathField, c);
        c.gridx = 1;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser();
                if (chooser.showOpenDialog(BrowserConfiguration.this) == JFileChooser.APPROVE_OPTION) {
                    pathField.setText(chooser.getSelectedFile().getAbsolutePath());
                }
            }
        });
        add(browseButton, c);
        // Sets the starting enabled state of the path controls, since no button event has fired
        // yet.
        updatePath();
    }

    private int getSelectedType() {
        for (int i = 0; i < typeButtons.length; i++) {
            if (typeButtons[i].isSelected()) {
                return i;
            }
        }
        // Reached only when no button is selected, which counts as the default browser.
        return WebBrowser.DEFAULT;
    }

    private void updatePath() {
        boolean program = isEnabled() && getSelectedType() != WebBrowser.DEFAULT;
        pathField.setEnabled(program);
        browseButton.setEnabled(program);
    }

    /** Takes the chosen browser over into the WebBrowser. */
    public void apply() {
        int type = getSelectedType();
        browser.setType(type);
        String path = pathField.getText().trim();
        // A blank path is stored as null, so for Firefox or Internet Explorer the WebBrowser falls
        // back to its own program lookup. The default type always stores null.
        browser.setExecutable(type == WebBrowser.DEFAULT || path.length() == 0 ? null : path);
    }

    /**
     * Also enables or disables the type buttons, then rechecks the path controls. These stay off
     * while the default browser is chosen, even when the panel is enabled.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < typeButtons.length; i++) {
            typeButtons[i].setEnabled(enabled);
        }
        updatePath();
    }
}
