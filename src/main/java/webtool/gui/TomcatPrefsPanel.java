/*
 * Preferences panel with three checkboxes, for messages menu items, the services node and the
 * file-system node, each bound to a TomcatPreferences flag. The boxes start from the stored
 * values, and apply() writes their current state back. Lockable lock and unlock switch the boxes
 * on and off through the overridden setEnabled.
 */
package webtool.gui;

import com.ellelia.app.Lockable;
import com.ellelia.gui.PreferencesPanel;
import com.ellelia.swing.SwingUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import webtool.app.TomcatPreferences;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolPreferences;

public class TomcatPrefsPanel extends PreferencesPanel implements Lockable
{
	/////////////////////////////////////////////////////////////////
	// Native Language Strings
	//
  private static final String STR_SHOW_MESSAGES_MENU =
	GUIConstants.get("show.messages.menu");

  private static final String STR_SHOW_SEVICES_NODE =
	GUIConstants.get("show.services.node");

  private static final String STR_SHOW_FILE_SYSTEM_NODE =
	GUIConstants.get("show.file.system.node");

  private static final String STR_SERVER_PREFERENCES =
	GUIConstants.get("server.preferences");
	
	/////////////////////////////////////////////////////////////////
	// Instance Data
	//
	private TomcatPreferences tcPref;
	private JCheckBox messagesCheckBox;
	private JCheckBox servicesNodeCheckBox;
	private JCheckBox fileSystemNodeCheckBox;

	/////////////////////////////////////////////////////////////////
	// Constructor
	//
	public TomcatPrefsPanel()
	{
		// The no-argument form reads the application-wide preferences.
		this(WebtoolApp.getWebtoolAppPreferences());
	}

	public TomcatPrefsPanel(WebtoolPreferences preferences)
	{
		super(new GridBagLayout());
		// Only the Tomcat part of the preferences is kept; apply() writes into this object.
		tcPref = preferences.getTomcatPreferences();
		init();
	}

	/////////////////////////////////////////////////////////////////
	// Instance Methods
	//
	private void init()
	{
		// Relies on the GridBagLayout passed to super in the constructor.
		GridBagLayout bag            = (GridBagLayout)getLayout();
		GridBagConstraints c         = new GridBagConstraints();

		c.anchor = GridBagConstraints.WEST;
		c.fill   = GridBagConstraints.NONE;
    
		setBorder(new TitledBorder(STR_SERVER_PREFERENCES));

		int row = 0;
		// Each checkbox starts from the stored preference value.
		messagesCheckBox = new JCheckBox(STR_SHOW_MESSAGES_MENU,
										 tcPref.isShowMessagesMenuItems());
		SwingUtil.addComponent(this, messagesCheckBox,
							   bag, c, row, 0, 1, 1);
		// The empty filler panel alone gets weightx 1.0 and takes up spare width, keeping the
		// checkboxes packed to the left. Weight is reset to 0 for the rows after it.
		c.weightx = 1.0;
		// row++ happens after this call, so the filler shares row 0 with the messages box, and the
		// next two boxes take rows 1 and 2.
		SwingUtil.addComponent(this, new JPanel(),
							   bag, c, row++, 0, 1, 1);
    
		c.weightx = 0;
		servicesNodeCheckBox = new JCheckBox(STR_SHOW_SEVICES_NODE,
											 tcPref.isShowServicesNode());
		SwingUtil.addComponent(this, servicesNodeCheckBox,
							   bag, c, row++, 0, 1, 1);
    
		fileSystemNodeCheckBox = new JCheckBox(STR_SHOW_FILE_SYSTEM_NODE,
											   tcPref.isShowFileSystemNode());
		SwingUtil.addComponent(this, fileSystemNodeCheckBox,
							   bag, c, row++, 0, 1, 1);
    
		// Goes through the override below, so only the checkboxes are enabled.
		setEnabled(true);
	}

	/**
	 * The preferences change only when apply() is called; toggling a box by itself changes nothing
	 * stored.
	 */
	public void apply()
	{
		tcPref.setShowFileSystemNode(fileSystemNodeCheckBox.isSelected());
		tcPref.setShowMessagesMenuItems(messagesCheckBox.isSelected());
		tcPref.setShowServicesNode(servicesNodeCheckBox.isSelected());
	}

	/////////////////////////////////////////////////////////////////
	// Lockable Methods
	//
	public void lock()
	{
		setEnabled(false);
	}

	public void unlock()
	{
		setEnabled(true);
	}

	/**
	 * Overrides JComponent.setEnabled without calling super, so only the three checkboxes change
	 * and the panel's own enabled state stays as it was.
	 */
	public void setEnabled(boolean enabled)
	{
		messagesCheckBox.setEnabled(enabled);
		servicesNodeCheckBox.setEnabled(enabled);
		fileSystemNodeCheckBox.setEnabled(enabled);
	}
}
