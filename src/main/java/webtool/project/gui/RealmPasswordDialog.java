/*
 * Builds and shows a modal dialog for entering the path, realm, user and password of one realm
 * credential, and fills the fields from the given credential. The whole dialog runs inside the
 * constructor: the layout is built, the dialog is shown, and the OK action writes the fields back
 * into the credential and stores it. The owner window and the dialog class depend on the focused
 * window and on whether the caller is on the event dispatch thread. After the constructor returns,
 * getOk reports whether the user confirmed.
 */
package webtool.project.gui;

import com.ellelia.app.App;
import com.ellelia.gui.Console;
import com.ellelia.gui.ModalDialog;
import com.ellelia.swing.ClipboardUtil;
import com.ellelia.swing.SwingUtil;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import webtool.app.WebtoolConstants;
import webtool.project.WebProject;
import webtool.site.DefaultHttpLoader;
import webtool.site.PasswordProvider;
import webtool.site.RealmPassword;
import webtool.site.gui.ForegroundDialog;

public class RealmPasswordDialog {
	private static final String STR_CONNECTION_PASSWORD		= WebtoolConstants.get("connection.password");
	private static final String STR_PATH					= WebtoolConstants.get("path3");
	private static final String STR_REALM					= WebtoolConstants.get("realm");
	private static final String STR_USER					= WebtoolConstants.get("user");
	private static final String STR_PASSWORD				= WebtoolConstants.get("password");
	private static final String STR_SAVE_PASSWORD			= WebtoolConstants.get("save.password");
	private static final String STR_OK						= WebtoolConstants.get("ok");
	private static final String STR_CANCEL					= WebtoolConstants.get("cancel");
	private static final String NL_CENTER = "Center";
	private static final String NL_SOUTH = "South";
	
	private boolean ok = false;
	JDialog dialog;
	JTextField path;
	JTextField realm;
	JTextField user;
	JPasswordField password;
	JCheckBox savePassword;
	
	public RealmPasswordDialog(final RealmPassword passwd, final PasswordProvider passport) {
		// Path and realm can be edited only when there is no password provider; user and password
		// can always be edited.
		boolean editable = (passport == null);

		String title = STR_CONNECTION_PASSWORD;
		dialog = createDialog(title);
		App.enableHelp(dialog.getRootPane(), "panelpra.htm");//link to help html		
		
		GridBagLayout bag = new GridBagLayout();
		JPanel p = new JPanel(bag);
		GridBagConstraints c = new GridBagConstraints();
		c.insets.left = 2;
		c.insets.right = 2;
		c.insets.top = 2;
		c.insets.bottom = 2;
        
		// Shared by the OK button and by Enter in every text field. Values are trimmed. The
		// save-password checkbox is passed in inverted, so an unticked box stores the password
		// with the flag set. The credential goes to the provider when there is one, and otherwise
		// into the project-wide password list.
		ActionListener okAction =  new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				passwd.setPath(path.getText().trim());
				passwd.setRealm(realm.getText().trim());
				passwd.setUser(user.getText().trim());
				passwd.setPassword(new String(password.getPassword()), ! savePassword.isSelected());
				if (passport != null) {
					passport.addPassword(passwd);
				} else {
					WebProject.addProjectPassword(passwd);
				}

			    // Set only on this path, so closing with Cancel or Escape leaves getOk false.
			    ok = true;
				dialog.setVisible(false);
				dialog.dispose();
			}
		};

		// The gridy starts at 0 and is increased before each row, so the first field row goes at
		// gridy 1.
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;

		JLabel label = new JLabel(STR_PATH);		
		c.gridx = 0;
		c.gridy++;
		bag.setConstraints(label, c);
		p.add(label);
		c.gridx++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.WEST;
		path = new JTextField(40);
		ClipboardUtil.addMenu(path);
		path.addActionListener(okAction);
		path.setText(passwd.getPath());
		label.setLabelFor(path);
		bag.setConstraints(path, c);
		p.add(path);
		path.setEditable(editable);
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		
		label = new JLabel(STR_REALM);		
		c.gridx = 0;
		c.gridy++;
		bag.setConstraints(label, c);
		p.add(label);
		c.gridx++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		realm = new JTextField(40);
		ClipboardUtil.addMenu(realm);
		realm.addActionListener(okAction);
		realm.setText(passwd.getRealm());
		label.setLabelFor(realm);
		bag.setConstraints(realm, c);
		p.add(realm);		
		realm.setEditable(editable);
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;

		label = new JLabel(STR_USER);		
		label.setDisplayedMnemonic('U');
		c.gridx = 0;
		c.gridy++;
		bag.setConstraints(label, c);
		p.add(label);
		c.gridx++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		user = new JTextField(40);
		ClipboardUtil.addMenu(user);
		user.addActionListener(okAction);
		user.setText(passwd.getUser());
		label.setLabelFor(user);
		bag.setConstraints(user, c);
		p.add(user);		
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		
		label = new JLabel(STR_PASSWORD);		
		label.setDisplayedMnemonic('P');
		c.gridx = 0;
		c.gridy++;
		bag.setConstraints(label, c);
		p.add(label);
		c.gridx++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		password = new JPasswordField(passwd.getPassword());
		password.addActionListener(okAction);
		label.setLabelFor(password);
		bag.setConstraints(password, c);
		p.add(password);
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;

		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 2;
		savePassword = new JCheckBox(STR_SAVE_PASSWORD);
        // For an HTTP loader with no scanning-engine user, the checkbox is left unticked and never
        // added to the panel, so OK always passes true as the inverted save flag.
        if (passport instanceof DefaultHttpLoader
			&& ((DefaultHttpLoader)passport).getScanningEngineUser() == null)
        {
            savePassword.setSelected(false);
        }
        else
        {
    		savePassword.setMnemonic('S');
    		bag.setConstraints(savePassword, c);
    		// The box is ticked only when the credential is neither skipped nor temporary.
    		if (! passwd.getSkip()) {
    			if (! passwd.isTemporary()) savePassword.setSelected(true);
    		}
    		p.add(savePassword);
        }

		dialog.getContentPane().add(NL_CENTER, p);

		JPanel buttons = new JPanel();
		// This local button has the same name as the field ok and hides it for the rest of the
		// constructor; the field is still the one set in okAction.
		JButton ok = new JButton(STR_OK);
		ok.addActionListener(okAction);
		buttons.add(ok);
		dialog.getRootPane().setDefaultButton(ok);

		JButton cancel = new JButton(STR_CANCEL);
		ActionListener escapeAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.setVisible(false);
				dialog.dispose();
			}
		};	
		cancel.addActionListener(escapeAction);
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Escape anywhere in the focused window closes the dialog the same way Cancel does.
		dialog.getRootPane().registerKeyboardAction(escapeAction, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		buttons.add(cancel);
		dialog.getContentPane().add(NL_SOUTH, buttons);

        // A ModalDialog is created only off the event dispatch thread, and ForegroundDialog shows
        // it; otherwise the usual pack, center and show steps run.
        if (dialog instanceof ModalDialog)
        {
            ForegroundDialog.show((ModalDialog)dialog);
        }
        else
        {
    		dialog.pack();
    		App.centerDialog(dialog);
    		dialog.show();
        }
	}

	/**
	 * The owner is the focused window reported by the console, or null when there is no console.
	 * On the event dispatch thread a modal JDialog is used; off it a ModalDialog is used. Each is
	 * owned by the focused window as a Dialog when it is one and as a Frame otherwise.
	 */
	private JDialog createDialog(String title)
	{
        JDialog newDialog = null;
        Console console = App.getApp().getConsole();
        Window currentWindow = null;
        if(console != null)
        {
            currentWindow = console.getCurrentlyFocusedWindow();
        }
		boolean isCurrentWindowDialog = currentWindow instanceof Dialog;
		boolean isEventDispatchThread = SwingUtil.isEventDispatchThread();
		
		if (isCurrentWindowDialog && isEventDispatchThread)
        {
			newDialog = new JDialog((Dialog)currentWindow, title, true);
		}
		else if (!isCurrentWindowDialog && isEventDispatchThread)
        {
			newDialog = new JDialog((Frame)currentWindow, title, true);
		}
		else if (isCurrentWindowDialog && !isEventDispatchThread)
        {
			newDialog = new ModalDialog((Dialog)currentWindow, title);
		}
		else if (!isCurrentWindowDialog && !isEventDispatchThread)
        {
			newDialog = new ModalDialog((Frame)currentWindow, title);
		}
		return newDialog;
	}
	
	/**
	 * Callers read this after the constructor has returned, as the panel's Add button does.
	 */
	public boolean getOk() {
		return ok;	
	}
}
