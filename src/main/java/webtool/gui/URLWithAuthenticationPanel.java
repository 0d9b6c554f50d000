/*
 * Swing form with three labelled rows for a URL, a user name and a password, prefilled from the
 * constructor arguments and laid out in a two-column grid. Callers read the current text through
 * the getters, can watch keystrokes in all three fields with one listener, and can enable or
 * disable the fields together.
 */
package webtool.gui;

import com.ellelia.swing.ClipboardUtil;
import com.ellelia.swing.SwingUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import webtool.app.WebtoolConstants;

/**
 * A panel that prompts users for a URL, an optional user name,
 * and an optional password.  The panel has accessors for returning
 * the URL, user name, and password.
 */
public class URLWithAuthenticationPanel extends JPanel {

    private static final String STR_URL = WebtoolConstants.get("url");
    private static final String STR_USERNAME = WebtoolConstants.get("username");
    private static final String STR_PASSWORD = WebtoolConstants.get("password");

    private JLabel urlLabel;
    private JTextField urlField;
    private JLabel usernameLabel;
    private JTextField usernameField;
    private JLabel passwordLabel;
    private JPasswordField passwordField;

    /**
     * Each row puts its label in column 0 with weightx 0 and its field in column 1 with weightx 1,
     * so any extra width goes to the fields; only the URL field gets the clipboard menu.
     */
    public URLWithAuthenticationPanel(String url, String username, String password) {
        super(new GridBagLayout());
        GridBagLayout bag = (GridBagLayout)this.getLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.insets.left = 2;
        c.insets.right = 2;
        c.insets.top = 2;
        c.insets.bottom = 2;
        c.anchor = c.WEST;
        c.fill = c.HORIZONTAL; 
        c.weightx = 0;
        // weighty copies weightx, which is 0 at this point, so the rows never take extra height.
        c.weighty = c.weightx; 
        c.gridwidth = c.REMAINDER;

        urlLabel = new JLabel(STR_URL);
        urlField = new JTextField(url);
        ClipboardUtil.addMenu(urlField);
        urlLabel.setLabelFor(urlField);
        usernameLabel = new JLabel(STR_USERNAME);
        usernameField = new JTextField(username);
        usernameLabel.setLabelFor(usernameField);
        passwordLabel = new JLabel(STR_PASSWORD);
        passwordField = new JPasswordField(password);
        passwordLabel.setLabelFor(passwordField);
        int row = 0;
        c.weightx = 0;
        SwingUtil.addComponent(this, urlLabel, bag, c, row, 0, 1, 1);
        c.weightx = 1;
        SwingUtil.addComponent(this, urlField, bag, c, row, 1, 1, 1);
        ++row;
        c.weightx = 0;
        SwingUtil.addComponent(this, usernameLabel, bag, c, row, 0, 1, 1);
        c.weightx = 1;
        SwingUtil.addComponent(this, usernameField, bag, c, row, 1, 1, 1);
        ++row;
        c.weightx = 0;
        SwingUtil.addComponent(this, passwordLabel, bag, c, row, 0, 1, 1);
        c.weightx = 1;
        SwingUtil.addComponent(this, passwordField, bag, c, row, 1, 1, 1);
    }

    public void addFieldKeyListener(KeyListener listener) {
        urlField.addKeyListener(listener);
        usernameField.addKeyListener(listener);
        passwordField.addKeyListener(listener);
    }

    public String getUrl() {
        return urlField.getText();
    }

    public String getUsername() {
        return usernameField.getText();
    }

    public String getPassword() {
        // The password field hands back a char array; the String built from it holds the password
        // as ordinary text.
        return new String(passwordField.getPassword());
    }

    /**
     * Only the three fields receive the flag; the labels keep their state and the panel's own
     * enabled state is not changed, because super.setEnabled is not called.
     */
    public void setEnabled(boolean b) {
        urlField.setEnabled(b);
        usernameField.setEnabled(b);
        passwordField.setEnabled(b);
    }
}
