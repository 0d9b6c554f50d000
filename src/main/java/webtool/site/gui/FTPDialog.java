/*
 * Edits the FTP settings of a Location: host, user, password, server path, case-insensitive
 * matching and link following. Both constructors run init, which disables the parent window, saves
 * the location's original host, user, password and directory, and fills the fields. onOk writes
 * the fields straight into the location. It splits the path into directory and file when isFile is
 * set, then calls updateFTPValues, which checks the stored values and may ask about anonymous
 * login or a missing password. On success the dialog closes. On failure the four saved values are
 * written back, and the parent window is enabled again by dispose or by closing the window.
 */
package webtool.site.gui;

import com.ellelia.app.App;
import com.ellelia.gui.OkCancelDialog;
import com.ellelia.swing.ClipboardUtil;
import com.ellelia.util.AppLogger;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import webtool.app.WebtoolConstants;
import webtool.site.Location;

public class FTPDialog extends OkCancelDialog
{
	private static final String STR_NO_FTP_USER = WebtoolConstants.get("no.ftp.user.name");
	private static final String STR_ANONYMOUS    = WebtoolConstants.get("anonymous");
	private static final String STR_YOU_DID_NOT  = WebtoolConstants.get("you.did.not.specify");
	private static final String STR_FTP_USER_PASSWORD   = WebtoolConstants.get("the.ftp.user.password");
    private static final String STR_YOU_WILL_BE   = WebtoolConstants.get("you.will.be.allowed");
	private static final String STR_ERROR       = WebtoolConstants.get("error4");
    private static final String STR_FTP_CONFIGURATION = WebtoolConstants.get("ftp.configuration");
	private static final String STR_ERROR_YOU_DID = WebtoolConstants.get("error.you.did.not");
	private static final String STR_HOST		= WebtoolConstants.get("host");
	private static final String STR_USERNAME	= WebtoolConstants.get("username");
	private static final String STR_PASSWORD	= WebtoolConstants.get("password");
	private static final String STR_PATH		= WebtoolConstants.get("path3");
	private static final String STR_CASE_INSENSITIVE_SERVER	= WebtoolConstants.get("case.insensitive.server");
	private static final String STR_FOLLOW_SYMBOLIC_LINKS	= WebtoolConstants.get("follow.symbolic.links");
 
	/**
	 * Used as the title of the yes/no confirmation dialogs in updateFTPValues.
	 */
	private static final String NL_WEB_KING = "MelriRix";

	private LocationPanel panel;
	private Location location;
	private JTextField host;
	private JTextField user;
	private JTextField pass;
	private JTextField path;
	private JCheckBox caseSensitive;
	private JCheckBox followLinks;
	private boolean isFile;
	/**
	 * Snapshot taken in init and used only by onOk to roll back a failed validation.
	 */
	private String origFTPHost;
	private String origFTPUser;
	private String origFTPPassword;
	private String origFTPDirectory;
	
	/**
	 * Disabled in init and re-enabled by closing the window, by dispose or by a successful onOk.
	 */
	Window parentWindow;

	public FTPDialog(Dialog myParent, LocationPanel aPanel, Location aLocation, boolean set_isFile)
	{
		super(myParent, STR_FTP_CONFIGURATION);
		init(myParent, aPanel, aLocation, set_isFile);
		display();
	}

	public FTPDialog(Frame myParent, LocationPanel aPanel, Location aLocation, boolean set_isFile)
	{
		super(myParent, STR_FTP_CONFIGURATION);
		init(myParent, aPanel, aLocation, set_isFile);
		display();
	}

	private void init(Window myParent, LocationPanel aPanel, Location aLocation, boolean set_isFile)
	{
		parentWindow = myParent;
		// Disabling the parent keeps the user in this dialog until it is closed.
		parentWindow.setEnabled(false);

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				parentWindow.setEnabled(true);
			}
		});

		panel = aPanel;
		location = aLocation;
		origFTPHost = location.getFTPHost();
		origFTPUser = location.getFTPUser();
		origFTPPassword = location.getFTPPassword();
		origFTPDirectory = location.getFTPDirectory();
		isFile = set_isFile;

		JPanel p = new JPanel(new GridBagLayout());

		App.enableHelp(getRootPane(), "panelpra.htm");

		// set up the main choice panel
	   
		GridBagLayout bag = (GridBagLayout)p.getLayout();
		GridBagConstraints c = new GridBagConstraints();
		c.insets.left   = 2;
		c.insets.right  = 2;
		c.insets.top    = 2;
		c.insets.bottom = 2;
				
		// set up the host name
	   
		// label
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		JLabel l = new JLabel(STR_HOST);
		l.setDisplayedMnemonic('h');
		l.setHorizontalAlignment(SwingConstants.RIGHT);
		bag.setConstraints(l,c);
		p.add(l);

		// text field
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1;
		c.weightx = 1;

		host = new JTextField(30);
		ClipboardUtil.addMenu(host);
		l.setLabelFor(host);
		// When a panel is given, the host comes from the panel and stays empty if the panel has
		// none; the location's host is used only without a panel.
		if (panel != null)
		{
			if (panel.getFTPHost() != null)
	 		{
	 			host.setText(panel.getFTPHost());
	 		}
		}
		else
		{
			host.setText(location.getFTPHost());
		}		
		bag.setConstraints(host,c);
		p.add(host);
		
		// set up the user name
	   
		// label
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy++;
		c.weightx = 0;
		l = new JLabel(STR_USERNAME);
		l.setDisplayedMnemonic('u');
		l.setHorizontalAlignment(SwingConstants.RIGHT);
		bag.setConstraints(l,c);
		p.add(l);

		// text field
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1;
		c.weightx = 1;
		user = new JTextField();
		ClipboardUtil.addMenu(user);
		l.setLabelFor(user);
		if (location.getFTPUser() != null)
		{
			user.setText(location.getFTPUser());
		}
		bag.setConstraints(user,c);
		p.add(user);

		// set up the password
	   
		// label
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy++;
		c.weightx = 0;
		l = new JLabel(STR_PASSWORD);
		l.setDisplayedMnemonic('p');
		l.setHorizontalAlignment(SwingConstants.RIGHT);
		bag.setConstraints(l,c);
		p.add(l);

		// text field
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1;
		c.weightx = 1;
		pass = new JPasswordField();
		l.setLabelFor(pass);
		if (location.getFTPPassword() != null)
		{
			pass.setText(location.getFTPPassword());
		}
		bag.setConstraints(pass,c);
		p.add(pass);

		// set up the path on the FTP server
	   
		// label
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy++;
		c.weightx = 0;
		l = new JLabel(STR_PATH);
		l.setDisplayedMnemonic('t');
		l.setHorizontalAlignment(SwingConstants.RIGHT);
		bag.setConstraints(l,c);
		p.add(l);

		// text field
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1;
		c.weightx = 1;
		path = new JTextField();
		ClipboardUtil.addMenu(path);
		l.setLabelFor(path);
		// Normalises the directory for display: null becomes empty and gets no slash, an empty
		// directory becomes "/", and any other value gains a trailing "/" unless it already ends
		// in "/" or "\". For example "pub" with file "a.html" shows "pub/a.html".
		String strFTPDirectory = location.getFTPDirectory();
		if (strFTPDirectory == null)
		{
			strFTPDirectory = "";
		}
		else if (strFTPDirectory.length() == 0)
		{
			strFTPDirectory = "/";
		}
		if (!strFTPDirectory.endsWith("/") &&!strFTPDirectory.endsWith("\\") && strFTPDirectory.length() > 0)
		{
			strFTPDirectory += '/';
		}
		if (isFile)
		{
			String strFTPFile = location.getFile();
			if (strFTPFile == null)
			{
				strFTPFile = "";
			}
			path.setText(strFTPDirectory + strFTPFile);
		}
		else
		{
			path.setText(strFTPDirectory);
		}
		bag.setConstraints(path,c);
		p.add(path);

		// setup the file system type

			// case_sensitive 
			c.fill = GridBagConstraints.NONE;
			c.anchor = GridBagConstraints.WEST;
			c.gridx = 0;
			c.gridy++;
			c.weightx = 0;
			// Spanning both columns puts each checkbox on a full row; the setting carries over to
			// the follow-links row below.
			c.gridwidth = 2;
			// The box is labelled as case-insensitive, so it shows the inverse of the location's
			// flag, and onOk inverts it back.
			caseSensitive = new JCheckBox(STR_CASE_INSENSITIVE_SERVER, !location.getCaseSensitive());
			caseSensitive.setMnemonic('i');
			bag.setConstraints(caseSensitive,c);
			p.add(caseSensitive);

		// set up--e.g. follow symbolic links or not

			// "follow symbolic links" checkbox
			c.gridx = 0;
			c.gridy++;

			// checkbox
			followLinks = new JCheckBox(STR_FOLLOW_SYMBOLIC_LINKS, location.getFollowLinks());
			followLinks.setMnemonic('f');
			bag.setConstraints(followLinks,c);
			p.add(followLinks);

		getContentPane().add("Center", p);
	}
	
	/**
	 * Validates the values already written into the location by onOk, not the text fields. An
	 * empty host clears host, user, password and directory and passes. With a non-empty directory
	 * and no user, the user may accept the anonymous user name. A named user with no password must
	 * confirm continuing, unless the user is anonymous. Any remaining empty user or directory
	 * fails, e.g. host set, directory "pub/", anonymous declined. Returns true when no error was
	 * found, after showing the error message otherwise.
	 */
	private boolean updateFTPValues()
	{
		// FTP
	   
		boolean flagError = false;
		String strFTPHost = host.getText().trim();
		if (strFTPHost == null || strFTPHost.length() == 0)
		{
			location.setFTPHost(null);
			location.setFTPUser(null);
			location.setFTPPassword(null);
			location.setFTPDirectory(null);                
		}
		else
		{
			location.setFTPHost(strFTPHost);	            
			String strFTPUser     = location.getFTPUser();
			String strFTPPassword = location.getFTPPassword();
			String strFTPDirectory = location.getFTPDirectory();
			if (strFTPUser == null || strFTPUser.length() == 0 ||
				strFTPPassword == null || strFTPPassword.length() == 0 ||
				strFTPDirectory == null || strFTPDirectory.length() == 0)
			{
				// try anonymous
				if ((strFTPUser == null || strFTPUser.length() == 0) && strFTPDirectory != null && strFTPDirectory.length() > 0)
				{
					if (JOptionPane.showConfirmDialog(this, STR_NO_FTP_USER, NL_WEB_KING, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
					{
						strFTPUser = STR_ANONYMOUS;
						location.setFTPUser(strFTPUser);
					}
				} 

				// ask whether to continue without a password
				if (strFTPUser != null && strFTPUser.length() > 0 && 
					(strFTPPassword == null || strFTPPassword.length() == 0) && strFTPDirectory != null && strFTPDirectory.length() > 0)
				{
					if (!flagError && !strFTPUser.equals(STR_ANONYMOUS) && JOptionPane.showConfirmDialog(this, STR_FTP_USER_PASSWORD + "\n" + STR_YOU_WILL_BE, NL_WEB_KING, JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) 
									    {
						flagError = true;
					}
				}
				else if (strFTPUser == null || strFTPUser.length() == 0 || strFTPDirectory == null || strFTPDirectory.length() == 0)
				{
					flagError = true;
				}
			} // if user, pass or directory is null or empty.
		} // if host is not null and not empty
				

		if (flagError)
		{
			AppLogger.showMessage(STR_ERROR + "\n" + STR_YOU_DID_NOT + "\n", 0);
		}
        
		return !flagError;
	}
	
	public void dispose()
	{
		super.dispose();
		parentWindow.setEnabled(true);
	}
	
	protected void onOk()
	{
		// Values go into the location before validation because updateFTPValues reads them back
		// from there.
		location.setFTPHost(host.getText().trim());
		location.setFTPUser(user.getText().trim());
		location.setFTPPassword(pass.getText().trim());
			location.setCaseSensitive(!caseSensitive.isSelected());
			location.setFollowLinks(followLinks.isSelected());
        
		String strFTPPath = path.getText().trim();
		if (isFile)
		{
			// Prefers the last "/" and falls back to the last "\": "pub/dir/a.html" gives
			// directory "pub/dir/" and file "a.html", and "a.html" gives directory "" and file
			// "a.html".
			int indexSlashLast = strFTPPath.lastIndexOf('/');
			if (indexSlashLast == -1)
			{
				indexSlashLast = strFTPPath.lastIndexOf('\\');
			}
			String strFTPDirectory;
			if (indexSlashLast == -1)
			{
				strFTPDirectory = "";
			}
			else
			{
				strFTPDirectory = strFTPPath.substring(0, indexSlashLast + 1);
			}
			String strFTPFile;
			if (strFTPPath.length() == 0)
			{
				strFTPFile = "";
			}
			else
			{
				strFTPFile = strFTPPath.substring(indexSlashLast + 1);
			}
			location.setFTPDirectory(strFTPDirectory);
			location.setFile(strFTPFile);
			// A path ending in a separator, or an empty path, leaves no file name. The method then
			// reports it and returns with the dialog open, before validation, rollback or panel
			// refresh.
			if (strFTPFile.length() == 0)
			{
				AppLogger.showMessage(STR_ERROR_YOU_DID, 0);
				return;
			}
		}
		else
		{
			// In directory mode the whole path is the directory and the file is cleared.
			location.setFTPDirectory(strFTPPath);
			location.setFile(null);
		}
        
		// On failure the dialog stays open and the location's FTP host, user, password and
		// directory are restored to their values when the dialog opened. The panel is refreshed
		// in both cases.
		if (updateFTPValues()) 
		{
			// Enables the parent again before hiding; dispose also re-enables it.
			parentWindow.setEnabled(true);
			setVisible(false);
			dispose();
		}
		else
		{
			location.setFTPHost(origFTPHost);
			location.setFTPUser(origFTPUser);
			location.setFTPPassword(origFTPPassword);
			location.setFTPDirectory(origFTPDirectory);
		}

		// Refreshes the panel whether validation passed or failed.
		if (panel != null) panel.refresh();
	}
}
