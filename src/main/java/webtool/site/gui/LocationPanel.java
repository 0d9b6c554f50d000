/*
 * A Swing panel for editing one site or file location through three inputs: an HTTP address (a
 * text field, or an editable combo box of known servers), a read-only FTP host field with a
 * configure button, and a local path with a chooser button. The constructor lays out the rows with
 * one shared GridBagConstraints. It then calls setLocation, which binds the panel to a Location
 * and a working copy (locationModify) and has refresh copy that copy into the fields. updateValues
 * parses and validates the field text back into the working copy, and every button press runs it
 * first so the HTTP and FTP dialogs start from current values. apply runs updateValues, copies the
 * working copy into the original Location, and then updates the owning site and project when a
 * WebSitePanel was given.
 */
package webtool.site.gui;

import com.ellelia.app.App;
import com.ellelia.app.Lockable;
import com.ellelia.swing.ClipboardUtil;
import com.ellelia.tool.URLFileLoader;
import com.ellelia.tool.URLUsable;
import com.ellelia.tool.Usable;
import com.ellelia.tool.UsableUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ExtensionFileFilter;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentListener;

import webtool.app.Communicator;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.NewFileWizard;
import webtool.gui.WebtoolConsole;
import webtool.gui.welcome.DocumentChangeListener;
import webtool.project.WebProject;
import webtool.site.LinkFinder;
import webtool.site.Location;
import webtool.site.NamedReference;
import webtool.site.TargetLocation;
import webtool.site.WebSite;

/**
 * Implements ActionListener for its own buttons, since displayButton registers this panel on each
 * one, and Lockable by enabling or disabling every control.
 */
public class LocationPanel
	extends JPanel
	implements ActionListener, Lockable
{
	
	/**
	 * Localized labels and messages, looked up once by key when the class loads.
	 */
	private static final String STR_WEB_SERVER = WebtoolConstants.get("web.server");
	private static final String STR_CONFIGURE_HTTP_SERVER = WebtoolConstants.get("configure.http.server.properties");
	private static final String STR_CHOOSE_URLS_FILE = WebtoolConstants.get("choose.urls.file");
	private static final String STR_FTP = WebtoolConstants.get("ftp");
	private static final String STR_CONFIGURE_FTP_SERVER = WebtoolConstants.get("configure.ftp.server.properties");
	private static final String STR_LOCAL_PATH = WebtoolConstants.get("local.path");
	private static final String STR_SELECT_DIRECTORY = WebtoolConstants.get("select.directory");
	private static final String STR_SELECT_FILE = WebtoolConstants.get("select.file");
	private static final String STR_UNKNOWN_SOURCE_ACTION_EVENT = WebtoolConstants.get("unknown.source.of.actionevent");
	private static final String STR_YOU_DID_NOT3 = WebtoolConstants.get("you.did.not.specify3");
	private static final String STR_FILE = WebtoolConstants.get("file2");
	private static final String STR_DIRECTORY = WebtoolConstants.get("directory2");
	private static final String STR_ERROR = WebtoolConstants.get("error4");
	private static final String STR_START_URL = WebtoolConstants.get("start.url");

	/**
	 * Fixed non-localized strings: icon keys, the system property key, the scheme prefixes whose
	 * lengths 7 and 8 set indexStartCheck in updateValues, and the .zip suffix that switches the
	 * panel to file mode.
	 */
	private final static String NL_HTTP = "HTTP";
	private final static String NL_DISK = "Disk";
	private final static String NL_OS_NAME = "os.name";
	private final static String NL_WINDOWS = "Windows";
	private final static String NL_WEB_KING = "MelriRix";
	private final static String NL_HTTP2 = "http://";
	private final static String NL_HTTPS = "https://";
	private final static String NL_ZIP = ".zip";
	private final static String NL_FTP = "FTP";
	
	/**
	 * The Location that apply finally writes into; it stays unchanged until apply calls copy.
	 */
	Location location;
	/**
	 * Working location that the fields are parsed into and that the HTTP and FTP dialogs are
	 * given; refresh reads it back into the fields.
	 */
	Location locationModify;
	
	/**
	 * Built only when the constructor has a server list; httpField is then null, so every method
	 * touching the HTTP input checks which of the two exists.
	 */
	private JComboBox httpBox;

	private JButton httpButton;
	private JButton ftpButton;
	private JButton localFileDiskButton;
	private JButton startURLsDiskButton;

	private JTextField httpField;
	private JTextField ftpField;
	private JTextField localPathField;

	private JLabel httpLabel;
	private JLabel ftpLabel;
	private JLabel localLabel;

	private Window parentWindow;
	private App app;
	/**
	 * File mode keeps a file name apart from the URL and local directory; updateValues also turns
	 * it on when the local path ends in .zip, and nothing in this panel turns it off again except
	 * setIsFile.
	 */
	private boolean isFile = false;
	private boolean zipFile = false; //if it refers to a local .zip file
	/**
	 * Owning site panel, or null; apply and the scan-options row reach the site and project only
	 * through it.
	 */
	WebSitePanel wsp = null;

	/**
	 * Static, so every panel shares it; each choice is also saved to the preferences.
	 */
	public static String lastDirectory = null; //path most recently chosen in the file chooser.

	private ScanningOptionsControl scanningOptionsControl; // scanning options shown on this panel
	/**
	 * True when the parent is a NewFileWizard or any JDialog; it changes the first label, adds the
	 * URLs-file button, widens the FTP and local fields, and makes apply record the start URL and
	 * reduce the location to its domain.
	 */
	boolean isNewProject = false;
	/**
	 * Site-mode panel with a plain HTTP text field, no owning site panel and no scan options.
	 */
	public LocationPanel(Window set_parent, Location set_location)
	{
		this(set_parent, set_location, false, false);
	}

	/**
	 * Same defaults, but the caller may ask for the server combo box and file mode.
	 */
	public LocationPanel(Window set_parent, Location set_location, boolean showCreateOptions, boolean set_isFile)
	{
		this(null, set_parent, set_location, showCreateOptions, set_isFile);
	}
	
	public LocationPanel(WebSitePanel _wsp, Window set_parent, Location set_location, 
			boolean showCreateOptions, boolean set_isFile)
	{
	  this(_wsp, set_parent, set_location, showCreateOptions, set_isFile, false);
	}
	/** Create a new LocationPanel for editing locations.
	 * showScanOptions controls whether scanning option controls are shown on this panel.
	 */
	public LocationPanel(WebSitePanel _wsp, Window set_parent, Location set_location, 
											 boolean showCreateOptions, boolean set_isFile, boolean showScanOptions)
	{
		// One GridBagConstraints object is reused for every cell, so each row must reset what the
		// previous row changed (weighty, gridwidth, fill, anchor).
		super(new GridBagLayout());
		
		wsp = _wsp;
		
		setBorder(new EmptyBorder(2, 5, 5, 5));

		GridBagLayout bag = (GridBagLayout)getLayout();
		GridBagConstraints c = new GridBagConstraints();

		app = App.getApp();
		parentWindow = set_parent;
		if (parentWindow instanceof NewFileWizard || parentWindow instanceof JDialog)
		{
		  isNewProject = true; 
		}
		isFile = set_isFile;
		
		c.insets.left = 2;
		c.insets.right = 2;
		c.insets.top = 2;
		c.insets.bottom = 2;

		// row 1: HTTP
		int row = 1;

		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = row;
		c.weightx = 0.0;
		// New-project dialogs label the first row as a start URL rather than a web server.
		if (isNewProject) httpLabel = new JLabel(STR_START_URL);
		else httpLabel = new JLabel(STR_WEB_SERVER);
		if (!(set_location instanceof TargetLocation))
		{
			httpLabel.setDisplayedMnemonic('w');
		}
		httpLabel.setHorizontalAlignment(JLabel.RIGHT);
		bag.setConstraints(httpLabel, c);
		add(httpLabel);

		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1;
		c.weightx = 1.0;
		Vector servers = null;
		int pos = 0;
		int loc = -1;
		
		WebtoolConsole console = WebtoolApp.getWebtoolApp().getWebtoolConsole();
		String locationFromToolBar = console.getLocationFromToolBar();

		// With create options the known servers are offered. The toolbar location is appended only
		// if it parses as a URLUsable, so the list can stay null, and then the text field is used
		// instead.
		if (showCreateOptions)
		{
			servers = Communicator.getAvailableServers();
			Usable usable = UsableUtil.createUsable(locationFromToolBar);
			if (usable instanceof URLUsable)
			{
				if (servers == null)
					servers = new Vector();
				// Index 0 of the box holds a blank entry, so the appended toolbar location sits at
				// servers.size() + 1 in the box but at servers.size() in the list. With three
				// known servers, loc is 3 and pos is 4, which selects the toolbar location.
				// Without a toolbar URL, pos stays 0 and the blank entry is selected.
				pos = servers.size() + 1;
				loc = servers.size();
				servers.add( locationFromToolBar );
			}
		}

		if (servers != null)
		{
			httpBox = new JComboBox();
			httpBox.setEditable(true);
			httpBox.addItem( "" );
			
			int ct = 0;
			for (Iterator it = servers.iterator(); it.hasNext();)
			{
				String s = (String)it.next();
				// Only the toolbar location is added as a plain string; every other server is
				// wrapped in an HTTPBoxItem.
				if( ct == loc )
				{
					httpBox.addItem( s );
				}
				else
				{
					httpBox.addItem(new HTTPBoxItem(s));
				}
				++ct;
			}
			
			httpBox.setSelectedIndex( pos );
			httpBox.addItemListener( new ItemListener()
				{
					public void itemStateChanged(ItemEvent e)
					{
					    Object item = e.getItem();
					    // Choosing a wrapped server replaces the selection with its url, so the
					    // editor shows the plain string that getHTTPFieldText reads. The
					    // replacement fires another SELECTED event for a non-wrapped object, which
					    // this branch ignores.
					    if (e.getStateChange() == ItemEvent.SELECTED) 
					    {
					    	if (item instanceof HTTPBoxItem)
					    	{
					    		httpBox.setSelectedItem(((HTTPBoxItem)item).url);
					    	}
					    }
					}
				});

			bag.setConstraints(httpBox, c);
			add(httpBox);
		}
		else
		{
			httpField = new JTextField();
			// The text field is prefilled only when the toolbar location is a URLs file.
			if( URLFileLoader.isURLsFile(locationFromToolBar)){
				httpField.setText(locationFromToolBar);
			}
			ClipboardUtil.addMenu(httpField);
			httpLabel.setLabelFor(httpField);
			bag.setConstraints(httpField, c);
			add(httpField);

		}
		
		// New-project panels get an extra button in column 2 for choosing a URLs file, which
		// pushes the HTTP button to column 3.
		if (isNewProject)
		{
			c.weightx = 0.0;
			startURLsDiskButton = new JButton(app.getIcon(NL_DISK));
			displayButton(c, bag, startURLsDiskButton);
			startURLsDiskButton.setToolTipText(STR_CHOOSE_URLS_FILE);
			c.fill = GridBagConstraints.NONE;
		}
		c.weightx = 0.0;
		httpButton = new JButton(app.getIcon(NL_HTTP));
		displayButton(c, bag, httpButton);
		httpButton.setToolTipText(STR_CONFIGURE_HTTP_SERVER);
		
		// row 1.5:  scanning options:
		if (showScanOptions)
		{
			c.gridx = 1;
			++row;
			c.gridy = row;
      // The scan options span all remaining columns and take all extra height. wsp must be
      // non-null here, because its site's project supplies the options.
      c.gridwidth = GridBagConstraints.REMAINDER;
			c.fill = GridBagConstraints.BOTH;
			c.weightx = 1.0;
			c.weighty = 1.0;
			scanningOptionsControl = new ScanningOptionsControl(wsp.getSite().getProject().getScanningOptions(), this, true);
			bag.setConstraints(scanningOptionsControl, c);
			add(scanningOptionsControl);
		}

		// row 2: FTP Host
		c.insets.bottom = 2;
		// Undo the scan-options row's weighty and REMAINDER width before laying out the FTP row.
		c.weighty = 0.0;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		++row;
		c.gridy = row;
		c.weightx = 0.0;
		ftpLabel = new JLabel(STR_FTP);
		if (!(set_location instanceof TargetLocation))
		{
			ftpLabel.setDisplayedMnemonic('f');
		}
		ftpLabel.setHorizontalAlignment(JLabel.RIGHT);
		bag.setConstraints(ftpLabel, c);
		add(ftpLabel);

		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1;
		c.weightx = 1.0;
		// In the new-project layout the field spans columns 1 and 2, so its button lines up with
		// the HTTP button in column 3 (see displayButton).
		if (isNewProject) c.gridwidth = 2;

		ftpField = new JTextField();
		// The host is not typed here; refresh and setFTP fill it.
		ftpField.setEditable(false);
		ftpLabel.setLabelFor(ftpField);
		bag.setConstraints(ftpField, c);
		add(ftpField);

		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.gridwidth = 1;

		ftpButton = new JButton(app.getIcon(NL_FTP));
		displayButton(c, bag, ftpButton);
		ftpButton.setToolTipText(STR_CONFIGURE_FTP_SERVER);

		// row 3: Local Path
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		++row;
		c.gridy = row;
		c.weightx = 0.0;
		localLabel = new JLabel(STR_LOCAL_PATH);		
		if (!(set_location instanceof TargetLocation))
		{
			localLabel.setDisplayedMnemonic('l');
		}
		localLabel.setHorizontalAlignment(JLabel.RIGHT);
		bag.setConstraints(localLabel, c);
		add(localLabel);

		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1;
		c.weightx = 1.0;
		if (isNewProject) c.gridwidth = 2;

		localPathField = new JTextField();
		
		ClipboardUtil.addMenu(localPathField);
		
		localLabel.setLabelFor(localPathField);
		bag.setConstraints(localPathField, c);
		add(localPathField);

		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.gridwidth = 1;

		localFileDiskButton = new JButton(app.getIcon(NL_DISK));
		displayButton(c, bag, localFileDiskButton);

		// Must run after every field exists, since refresh writes into them.
		setLocation(set_location);

		// Notify the scan options once the fields are filled, when the HTTP input is the combo box
		// or holds a URLs file.
		if (scanningOptionsControl != null && (httpField == null || URLFileLoader.isURLsFile(httpField.getText())))
		{
			scanningOptionsControl.textChanged();
		}
	}

	/**
	 * Every button press first copies the fields into locationModify in silent mode, so no error
	 * box appears and the dialogs start from the text now shown.
	 */
	public void actionPerformed( ActionEvent ae )
	{
		updateValues(true);

		Object oSource = ae.getSource();
		if (oSource == httpButton)
		{
			// Dialogs are parented to the panel's window when it is a Dialog or Frame, and
			// otherwise to the application console.
			if (parentWindow instanceof Dialog)
			{
				new HTTPDialog((Dialog)parentWindow, locationModify);
			}
			else if (parentWindow instanceof Frame)
			{
				new HTTPDialog((Frame)parentWindow, locationModify);
			}
			else
			{
				new HTTPDialog(WebtoolApp.getAppConsole(), locationModify);
			}
		}

		else if (oSource == ftpButton)
		{
			if (parentWindow instanceof Dialog)
			{
				new FTPDialog((Dialog)parentWindow, this, locationModify, isFile);
			}
			else if (parentWindow instanceof Frame)
			{
				new FTPDialog((Frame)parentWindow, this, locationModify, isFile);
			}
			else
			{
				new FTPDialog(WebtoolApp.getAppConsole(), this, locationModify, isFile);
			}
			ftpField.requestFocus();
		}

		// Either the panel's file button or the URLs button were pressed.
		else if ((oSource == localFileDiskButton) || (oSource == startURLsDiskButton))
		{
			JFileChooser filechooser;

			// The chooser opens in the typed local path, or in lastDirectory when the field is
			// blank; a null lastDirectory lets JFileChooser use its default directory.
			String strDir = localPathField.getText().trim();
			if( strDir.length() == 0 )
			{
				// No previously entered directory.  Use the last one found.
				filechooser = new JFileChooser( lastDirectory );
			}
			else
			{
				filechooser = new JFileChooser(strDir);
			}

			if( oSource == localFileDiskButton )
			{
				// Site mode accepts only directories; file mode keeps the chooser's default
				// selection mode and title change only.
				if (!isFile)
				{
					filechooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				  filechooser.setDialogTitle(STR_SELECT_DIRECTORY);
				}
				else
				{
					filechooser.setDialogTitle(STR_SELECT_FILE);
				}
			}
			else if( oSource == startURLsDiskButton )
			{
				filechooser.setDialogTitle(STR_CHOOSE_URLS_FILE);
				// The URLs button filters the chooser to files with the urls extension.
				filechooser.setFileFilter(new ExtensionFileFilter("urls", WebtoolConstants.get("urls.file")));
			}
				
			if (filechooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			{
				 File f = filechooser.getSelectedFile();
				 // This is the chosen item's full path, so for a file it includes the file name.
				 lastDirectory = f.getAbsolutePath();
				 WebtoolApp.getWebtoolApp().getWebtoolPreferences().setLastLocationPanelDirectory(lastDirectory);
				 String strName = f.getName();
				 String strPath = f.getPath();

				 if (oSource == localFileDiskButton)
				 {
					 localPathField.setText(strPath);
					 // A choice made where os.name starts with Windows is marked case-insensitive;
					 // an unset property counts as case-sensitive.
					 locationModify.setCaseSensitive(!System.getProperty(NL_OS_NAME, "").startsWith(NL_WINDOWS));
					 if (!isFile)
					 {
						 locationModify.setLocalDirectory(strPath);
						 locationModify.setFile(null);
					 }
					 else
					 {
						 // Drop the name and the separator before it: /web/site/index.html with
						 // name index.html gives /web/site.
						 locationModify.setLocalDirectory(strPath.substring(0, strPath.length() - strName.length() - 1));
						 locationModify.setFile(strName);
					 }
				 }
				 // Use the URLs textfile
				 else
				 {
					 // The URLs file path goes into whichever HTTP input exists; in the combo box
					 // it is appended as a new item and selected.
					 if(httpField != null){
						 httpField.setText(strPath);
					 }else{
						 httpBox.addItem(strPath);
						 httpBox.setSelectedItem(strPath);
					 }
				 }
			}
		}

		else
		{
			// Only the buttons registered through displayButton are expected here.
			AppLogger.firewall(STR_UNKNOWN_SOURCE_ACTION_EVENT);
		}
	}

	/** return file portion of 'pathname'. */
	private String justfile(String s)
	{
		// Start after the last '/' and then after any later '\', so mixed separators work:
		// dir/sub\page.htm gives page.htm. A separator at index 0 is not counted, so /page.htm is
		// returned whole, and a trailing separator yields an empty string.
		int start = 0;
		int i = s.lastIndexOf('/');
		if (i > start)
			start = i + 1;
		i = s.lastIndexOf('\\');
		if (i > start)
			start = i + 1;
		if (start == 0)
			return s;
		return s.substring(start);		
	}

	/** return everything before last "/" or "\" */
	private String chop(String s)
	{
		// a/b\c.htm gives a/b, and a string with no separator comes back unchanged. Unlike
		// justfile, a separator at index 0 counts, so /x gives an empty string.
		if (s.length() == 0)
		{
			return s;
		}
		int i = s.lastIndexOf('/');
		int j = s.lastIndexOf('\\');
		if (j > i)
			i = j;
		if (i < 0)
			return s;
		return s.substring(0, i);		
	}

	/** Attempts to correct crossed-wires within the HTTP, FTP, and Local
	 *  data fields.  When every filled field ends in the same file name,
	 *  that name is cut off from each field.
	 *
	 *  Returns the common file name, or null when the fields are all blank
	 *  or their file names do not agree.
	 */
	public String patch()
	{ // null means error
		String prev = null;
		String aIn = localPathField.getText().trim();
		String bIn = ftpField.getText().trim();
		String cIn = getHTTPFieldText().trim();
		if (aIn.length() > 0)
		{
			prev = justfile(aIn);
			if (prev == null || prev.length() == 0)
				return null;
		}
		if (bIn.length() > 0)
		{
			String t = justfile(bIn);
			if (t == null || t.length() == 0)
				return null;
			if (prev == null)
				prev = t;
			else if (!t.equals(prev))
				return null;
		}
		if (cIn.length() > 0)
		{
			String t = justfile(cIn);
			if (t == null || t.length() == 0)
				return null;
			if (prev != null)
			{
				if (!t.equals(prev))
					return null;
			}
			else
				prev = t;
		}
		// Blank fields pass through chop unchanged; the combo box, when used, is read but never
		// rewritten.
		if (prev != null)
		{ // must correct several fields
			localPathField.setText(chop(aIn));
			ftpField.setText(chop(bIn));
			if (httpField != null)
				httpField.setText(chop(cIn));
		}
		return prev;
	}

	/** @param set_isFile TRUE for FILE-location-options, FALSE for SITE-location-options. */
	public void setIsFile(boolean set_isFile)
	{
		isFile = set_isFile;
	}

	/** Validate UI entries and store them into the Location under construction.
	    During this work we re-validate and correct additional errors.
	    @return false when we found an error and the new project will not proceed.
	*/
	boolean updateValues(boolean flagSilent)
	{
		boolean flagError = false;
		// A blank FTP host clears the working file name first; file mode may set it again further
		// down.
		String strFTPHost = ftpField.getText().trim();

		String stringErrors = new String();
		
		if (strFTPHost == null || strFTPHost.length() == 0)
		{
			locationModify.setFile(null);
		}

		String strHTTP = getHTTPFieldText().trim();

		if (strHTTP == null)
		{
			strHTTP = "";
		}
		
		// Any \ before '?' is probably a '/':
		int q = strHTTP.indexOf('?');
		// Backslashes before a query become slashes and the query is kept as typed:
		// host\dir\a.htm?p=x\y becomes host/dir/a.htm?p=x\y.
		strHTTP = (q < 0? strHTTP.replace('\\', '/') : strHTTP.substring(0, q).replace('\\', '/') + strHTTP.substring(q));
		
		if (strHTTP.length() == 0)
		{
			locationModify.clearURL();
		}
		else
		{
			URL url = null;

			String strHTTPLowerCase = strHTTP.toLowerCase();

			int indexStartCheck;
			if (strHTTPLowerCase.startsWith(NL_HTTP2))
			{
				indexStartCheck = 7;
			}
			else if (strHTTPLowerCase.startsWith(NL_HTTPS))
			{
				indexStartCheck = 8;
			}
			else
			{
				indexStartCheck = 7;
				strHTTP = new String(NL_HTTP2 + strHTTP);				
			}
			
			try
			{
				if (isFile)
				{
					int indexSlash = strHTTP.lastIndexOf('/');
					if (indexSlash == indexStartCheck - 1)
					{
						flagError = true;
						stringErrors += STR_YOU_DID_NOT3 + "\n";
					}
	
					else
					{
						url = new URL(strHTTP.substring(0, indexSlash + 1));
					}
				}
				else
				{
					if (strHTTP.indexOf('/', indexStartCheck) == -1)
						strHTTP += "/";
					url = new URL(strHTTP);
				}
			}
			catch (MalformedURLException e)
			{
				AppLogger.logException (e);
				// The wording depends on whether LinkFinder knows the scheme.
				if (LinkFinder.isKnownProtocol(strHTTP))
					stringErrors += WebtoolConstants.get("url.uses.unsupported.compound", strHTTP) + "\n";
				else
					stringErrors += WebtoolConstants.get("url.is.malformed.compound2", strHTTP) + "\n";
				flagError = true;
			}
			
			// On any error so far the working URL keeps its previous value.
			if (!flagError)
			{
				locationModify.setURL(url);
			}
		}

		String strLocalPath = localPathField.getText().trim();
		// Reset on each call. Only a .zip path on a TargetLocation counts as a zip file, which
		// skips the existence check and is stored whole as the local directory.
		this.zipFile = false;
		if (strLocalPath.length() > 0)
		{
			if (StringUtil.endsWithIgnoreCase(strLocalPath, NL_ZIP))
			{
				this.isFile = true;
				if (locationModify instanceof TargetLocation)
				{
					this.zipFile = true;
				}
			}
			File fileLocalPath = new File(strLocalPath);
			if (!zipFile && !fileLocalPath.exists())
			{
				String file = isFile ? STR_FILE : STR_DIRECTORY;
				// A missing local path is an error outright in silent mode or when errors were
				// already found. Otherwise a non-target location asks the user: answering No
				// records the error and sets flagSilent, so no second error box follows. Answering
				// Yes, or having a target location, accepts the missing path.
				if (flagSilent || flagError)
				{
					flagError = true;
					stringErrors += WebtoolConstants.get("invalid.local.specified.compound", file, strLocalPath) + "\n";
				}
				else if (!(location instanceof TargetLocation) && JOptionPane.showConfirmDialog(parentWindow, WebtoolConstants.get("the.local.specified.compound", file, strLocalPath), NL_WEB_KING, JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
				{
					flagError = true;
					flagSilent = true;
					stringErrors += WebtoolConstants.get("invalid.local.specified.compound", file, strLocalPath) + "\n";
				}
			}
		}

		if (isFile)
		{
			String strFileHTTP = "";
			String strFileLocal = "";

			if (strHTTP.length() == 0)
			{
				strFileHTTP = "";
			}
			else
			{
				int indexSlash = strHTTP.lastIndexOf('/');
				if (indexSlash == -1)
				{
					indexSlash = strHTTP.lastIndexOf('\\');
				}
				if (indexSlash == -1)
				{
					strFileHTTP = "";
				}
				else
				{
					strFileHTTP = strHTTP.substring(indexSlash + 1, strHTTP.length());
				}
			}

			if (strLocalPath.length() == 0)
			{
				strFileLocal = "";
				// An empty local path clears the directory, so the file name can only come from
				// the URL.
				locationModify.setLocalDirectory("");
			}
			else if (this.zipFile)
			{
				locationModify.setLocalDirectory(strLocalPath);
			}
			else
			{
				int indexSlash = strLocalPath.lastIndexOf('/');
				if (indexSlash == -1)
				{
					indexSlash = strLocalPath.lastIndexOf('\\');
				}
				if (indexSlash == -1)
				{
					strFileLocal = "";
				}
				else
				{
					strFileLocal = strLocalPath.substring(indexSlash + 1, strLocalPath.length());
					locationModify.setLocalDirectory(strLocalPath.substring(0, indexSlash + 1));
				}
			}

			if (strFileHTTP.length() == 0)
			{
				locationModify.setFile(strFileLocal);
			}
			else
			{
				locationModify.setFile(strFileHTTP);
			}
		}
		else
		{
			// Site mode stores the local path unchanged as the directory.
			locationModify.setLocalDirectory(strLocalPath);
		}
		// Errors are shown in a single box only when not silent; the return value reports them
		// either way.
		if (flagError && !flagSilent)
		{
			AppLogger.showMessage(STR_ERROR + "\n" + stringErrors, JOptionPane.ERROR_MESSAGE);
		}
		return !flagError;
	}

	String getFTPHost()
	{
		return ftpField.getText().trim();
	}

	/** @return TRUE for FILE-location; FALSE for SITE-location. */  
	public boolean getIsFile()
	{
		return isFile;
	}

	void refresh()
	{
		// Rebuilds the field text from locationModify. In file mode the stored file name is
		// appended to both the URL and the local directory, adding a separator only when one is
		// missing. The combo box is never updated.
		if (locationModify.getURL() != null)
		{
			String strURL = locationModify.getURL().toString();
			if (isFile)
			{
				if (!strURL.endsWith("/") && !strURL.endsWith("\\"))
				{
					strURL += '/';
				}
				strURL += locationModify.getFile();
			}
			if (httpField != null)
				httpField.setText(strURL);
		}
		
		// The field shows only the host; the user, password and directory stay in the location.
		ftpField.setText(locationModify.getFTPHost());
	
		if (locationModify.getLocalDirectory() != null)
		{
			String strLocalPath = locationModify.getLocalDirectory();
			if (isFile)
			{
				if (!strLocalPath.endsWith("/") && !strLocalPath.endsWith("\\"))
				{
					strLocalPath += File.separatorChar;
				}
				strLocalPath += locationModify.getFile();
			}
			localPathField.setText(strLocalPath);
		}
	}

	public void addActionListener(ActionListener listener)
	{
		// Enter-key listeners go on the text fields only; the combo box gets none.
		if (httpField != null)
		  httpField.addActionListener(listener);
		ftpField.addActionListener(listener);
		localPathField.addActionListener(listener);
	}
	
	public void setLocation(Location set_location)
	{
		// The panel edits the value returned by Clone(); location itself changes only when apply
		// copies the working location back.
		setLocation(set_location, set_location.Clone());
	}
	
	public void setLocation( Location set_location, Location set_locationModify )
	{
		location = set_location;
		locationModify = set_locationModify;
		refresh();
	}

	public void setLocalPath(File file)
	{
		localPathField.setText(file.getAbsolutePath());
	}

	public void setFTP(String text)
	{
		String host = null;
		String user = null;
		String pass = null;
		String dir = null;
		
		// Parses [user[:password]@]host[/dir]: u:p@host/pub gives user u, password p, host host
		// and directory /pub, and a host alone gets directory /. The first @ splits login from
		// host, and the colon is searched only before it.
		int i = text.indexOf('@');
		if (i >= 0) //  has login information
		{
			int j = text.substring(0, i).indexOf(':');
			if (j >= 0) //  has user:pass
			{
				user = text.substring(0, j);
				pass = text.substring(j + 1, i);
			}
			else //  has only user
			{
				user = text.substring(0, i);
			}
			text = text.substring(i + 1);
		}
		int k = text.indexOf('/');
		if (k >= 0) //  has directory
		{
			host = text.substring(0, k);
			dir = text.substring(k);
		}
		else //  just host
		{
			host = text;
			dir = "/";
		}
		
		ftpField.setText(host);
		locationModify.setFTPHost(host);
		locationModify.setFTPDirectory(dir);
		// User and password are set only when given, so earlier values stay otherwise.
		if (user != null)
			locationModify.setFTPUser(user);
		if (pass != null)
			locationModify.setFTPPassword(pass);
	}

	public void setURL (URL url)
	{
		// No effect when the combo box is used.
		if (httpField != null)
		  httpField.setText(url.toString());
	}

	public void chooseAppropriateFocus()
	{
		// Nothing is focused when the combo box is used.
		if (httpField != null)
		{
			httpField.grabFocus();
		}
	}
	
	/**
	 * Returns the text of the HTTP field, or of the server combo box
	 * editor when the combo box is shown instead.
	 */
	String getHTTPFieldText()
	{
		// The editor's text comes first, then the selected item, then the blank entry at index 0.
		// Any HTTPBoxItem is unwrapped to its url, and an all-null result gives an empty string.
		if (httpField == null)
		{
			Object o = null;
			ComboBoxEditor editor = httpBox.getEditor();
			if (editor != null)
			{
				o = editor.getItem();
				if (o == null)
				{
					o = httpBox.getSelectedItem();
					if (o == null)
					{
						o = httpBox.getItemAt(0);
					}
					else if (o instanceof HTTPBoxItem)
					{
						o = ((HTTPBoxItem)o).url;
					}
				}
				else if (o instanceof HTTPBoxItem)
				{
					o = ((HTTPBoxItem)o).url;
				}
			}
			
			return o == null? "" : o.toString();
		}
			
		return httpField.getText();
	}
	
	boolean isEmpty()
	{
		// True only when all three inputs are blank after trimming; apply uses this to keep the
		// original values.
		if (
				getHTTPFieldText().trim().length() == 0
			&&
				ftpField.getText().trim().length() == 0
			&&
				localPathField.getText().trim().length() == 0
				)
			return true;
		else
			return false;
	}

	/** Will replace data in "location" with "locationModify".
	    @return true when new values are applied.
	    @param force false when we only apply good data to "location"; true 
	      when we apply data even if it is flagged as an error.
	 */
	public boolean apply(boolean force)
	{
		// Validation is not silent here, so it may ask about a missing local path and show errors;
		// with force the data is applied even when validation failed.
		if(updateValues(false) == false && force == false)
		{
			return false;
		}

		// if all location fields are empty, then apply original location
		URL oldUrl = location.getURL();
		
		// For blank fields, updateValues has cleared the URL, file and local directory, so the
		// original's values, including the FTP settings, are put back into the working copy before
		// it is copied.
		if (isEmpty())
		{
			locationModify.setURL(location.getURL());
			locationModify.setFile(location.getFile());
			locationModify.setLocalDirectory(location.getLocalDirectory());
			locationModify.setFTPDirectory(location.getFTPDirectory());
			locationModify.setFTPHost(location.getFTPHost());
			locationModify.setFTPPassword(location.getFTPPassword());
			locationModify.setFTPUser(location.getFTPUser());
		}
			
		// A target that now points elsewhere holds none of the files its checksums record.
		if (location instanceof TargetLocation && !location.isSameAs(locationModify))
			((TargetLocation)location).clearCheckSums();
		location.copy(locationModify);
		
		if( wsp != null )
		{
		  WebSite site = wsp.getSite();
		  // Set Case Sensitive attribute for SITE pages only.
		  site.updateCaseSensitive();
		
		  // A new project records the full URL as the starting reference, reading it before
		  // reduceToDomain is called.
		  if (isNewProject)
		  {
			 URL url = location.getURL();
			 if (url != null)
			 {
				site.setStartingURLRef(new NamedReference(url.toString()));
		 	 }
			 location.reduceToDomain();
		  }
		  else // !isNewProject
		  {
			 WebProject proj = site.getProject();
			 if (proj != null)
			 {
				proj.updateDomainSource(oldUrl, location.getURL());
			 }
		  }
		}   
		// Scan options are applied last and exist only when the panel was built with
		// showScanOptions.
		if (scanningOptionsControl != null)
		{
		  scanningOptionsControl.apply();
		}  
		return true;
	}
	
	//
	// DocumentListeners
	//
	
	public void addHttpFieldDocumentListener(DocumentListener listener)
	{
		// With the combo box the listener goes on the editor's text field; any other editor
		// component is logged and gets no listener.
		if (httpField == null)
		{
			ComboBoxEditor editor = httpBox.getEditor();
			Component c = editor.getEditorComponent();
			if (c instanceof JTextField)
			{
				((JTextField)c).getDocument().addDocumentListener(listener);
			}
			else
			{
				AppLogger.firewall(Util.debugString(c));
			}
		}
		else
			httpField.getDocument().addDocumentListener(listener);
	}
	
	// adds the listener to the HTTP, FTP and local path fields
	public void addReadyListeners(DocumentListener listener)
	{
		// The listener fires on edits to any of the three inputs.
		addHttpFieldDocumentListener(listener);
		ftpField.getDocument().addDocumentListener(listener);
		localPathField.getDocument().addDocumentListener(listener);
	}
	
	//
	// Lockable interface methods
	//
	
	public void lock()
	{
		// Locking and unlocking only toggle the enabled state of the panel and all its controls.
		setEnabled(false);
	}
	
	public void unlock()
	{
		setEnabled(true);
	}
	
	public void setEnabled(boolean b)
	{
		// Swing does not pass setEnabled on to child components, so each control, each label and
		// the scan options are toggled here.
		super.setEnabled(b);
		
		if (httpBox != null)
		{
			httpBox.setEnabled(b);
		}
		httpButton.setEnabled(b);
		if (startURLsDiskButton != null)
			startURLsDiskButton.setEnabled(b);
		ftpButton.setEnabled(b);
		localFileDiskButton.setEnabled(b);
		if (httpField != null)
		  httpField.setEnabled(b);
		ftpField.setEnabled(b);
		localPathField.setEnabled(b);
		
		httpLabel.setEnabled(b);
		ftpLabel.setEnabled(b);
		localLabel.setEnabled(b);
		if (scanningOptionsControl != null)
		{
		  scanningOptionsControl.setEnabled(b);
		}
	}
	/**
	 * Null unless the panel was built with showScanOptions.
	 */
	public ScanningOptionsControl getScanningOptionsControl()
	{
	  return scanningOptionsControl;
	}
	private void displayButton(GridBagConstraints c, GridBagLayout bag, JButton button)
	{
		// Move one column normally. In the new-project layout the FTP and local buttons move two,
		// because their fields span columns 1 and 2, which puts them in column 3 under the HTTP
		// button.
		if(!isNewProject || button == startURLsDiskButton || button == httpButton){
			c.gridx += 1;
		}else{
			c.gridx += 2;
		}
		button.setMargin(new Insets(0, 0, 0, 0));
		// Registering this panel is what routes the button's clicks to actionPerformed.
		button.addActionListener(this);
		bag.setConstraints(button, c);
		add(button);
	}
	
	/**
	 * Like addReadyListeners, but checks for the combo box first and skips any input that does not
	 * exist.
	 */
	public void addDocumentChangeListener(DocumentChangeListener listener){
		if(httpBox != null){
			ComboBoxEditor editor = httpBox.getEditor();
			Component c = editor.getEditorComponent();
			if (c instanceof JTextField)
			{
				((JTextField)c).getDocument().addDocumentListener(listener);
			}
			else
			{
				AppLogger.firewall(Util.debugString(c));
			}
		}else if(httpField != null){
			httpField.getDocument().addDocumentListener(listener);
		}
		if(ftpField != null){
			ftpField.getDocument().addDocumentListener(listener);
		}
		if(localPathField != null){
			localPathField.getDocument().addDocumentListener(listener);
		}
	}
}
