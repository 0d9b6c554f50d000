/*
 * Builds the basic-properties panel for one web item or a batch of items taken from a
 * WebItemMonitor. It stacks optional rows in a single GridBagLayout column: an anchor checkbox,
 * directory or dynamic-item counts, a MIME type label with a change button, ghost-file and
 * pending-edit controls, and redirect or restriction notes. The row index only grows as each row
 * is added. Only the anchor choice is written back, by setValues, which records the item in a
 * ModifiedList. lock, unlock and setEnabled switch the retained controls together, and unlock also
 * refreshes the type label from the monitor.
 */
package webtool.site.gui;

import com.ellelia.app.App;
import com.ellelia.app.Lockable;
import com.ellelia.swing.JCheckBoxPlus;
import com.ellelia.textedit.TextEditManager;
import com.ellelia.tool.AssortedBatch;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;
import com.ellelia.util.StringSorter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.mime.MIMEProvider;
import webtool.mime.MIMEType;
import webtool.project.WebProject;
import webtool.site.BooleanAuxData;
import webtool.site.StaticItem;
import webtool.site.WebDirectory;
import webtool.site.WebItem;
import webtool.site.WebSite;
import webtool.tfm.TempFile;

class BasicProperties extends JPanel implements Lockable
{
	private static final String STR_TEXT_EDITS =
		WebtoolConstants.get("text.edits");
	private static final String STR_ANCHOR =
		WebtoolConstants.get("anchor");
	private static final String STR_DIRECTORY_STATISTICS =
		WebtoolConstants.get("directory.statistics");
	private static final String STR_CHANGE_TYPE =
		WebtoolConstants.get("change.type");
	private static final String STR_GHOST_FILE_MODIFIED =
		WebtoolConstants.get("ghost.file.modified");
	private static final String STR_GHOST_FILE_UNMODIFIED =
		WebtoolConstants.get("ghost.file.unmodified");
	private static final String STR_DELETE =
		WebtoolConstants.get("delete");
	private static final String STR_CHECK_IN =
		WebtoolConstants.get("check.in3");
	private static final String STR_GHOST_FILE_NONE =
		WebtoolConstants.get("ghost.file.none");
	private static final String STR_ADD_PROJECT =
		WebtoolConstants.get("add.to.project");
	private static final String STR_YOU_DO_NOT =
		WebtoolConstants.get("you.do.not.have6");
	private static final String STR_ROBOTS_FORBIDDEN_FROM =
		WebtoolConstants.get("robots.are.forbidden.from2");
	private static final String STR_UNDEFINED_MIME_TYPE =
		WebtoolConstants.get("undefined.mime.type");
	private static final String NL_HTTP = "http://";
	private static final String NL_HTTPS = "https://";
	private static final String NL_CENTER = "Center";

	/**
	 * The monitor supplies both the single item and the batch; when batch is null the constructor
	 * reads item directly, so item must then be non-null.
	 */
	WebItemMonitor		wim;
	WebItem				item;
	AssortedBatch		batch;
	/**
	 * Null when no anchor row was built, such as for a lone directory or a batch made only of
	 * directories; setValues and setEnabled check for that.
	 */
	JCheckBoxPlus		anchor;
	MultiQuery			anchorQuery;
	JLabel				currentType;
	JButton				changeType;
	JButton				deleteButton;
	JButton				checkinButton;

	/**
	 * Decides whether a batch shows the anchor box and with what initial state; directories are
	 * skipped and every other element is cast to WebItem. The first non-directory sets show and
	 * records its anchor state. Any later item that disagrees sets defaultValue to null, and it
	 * then stays null. For example, an anchored page followed by an unanchored one gives show true
	 * and defaultValue null.
	 */
	private MultiQuery showAnchor(AssortedBatch batch)
	{
		MultiQuery mq = new MultiQuery();

		for (Iterator it = batch.iterator(); it.hasNext(); )
		{
			Object o = it.next();
			if (!(o instanceof WebDirectory))
			{
				boolean hasAnchor = ((WebItem) o).getData("anchor") != null;
				if (!mq.show)
				{
					mq.show = true;
					mq.defaultValue = new Boolean(hasAnchor);
					continue;
				}
				if (mq.defaultValue == null)
					continue;
				if (((Boolean) mq.defaultValue).booleanValue() != hasAnchor)
					mq.defaultValue = null;
			}
		}
		return(mq);
	}

	BasicProperties(WebItemMonitor prop)
	{
		super(new BorderLayout());
		wim = prop;
		item = wim.getItem();
		batch = wim.getBatch();
		JPanel			container = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel			panel = new JPanel(new GridBagLayout());
		GridBagLayout	bag = (GridBagLayout) panel.getLayout();

		App.setHelp(this, "pgprppan.htm");
		GridBagConstraints c = new GridBagConstraints();
		c.insets.left = 2;
		c.insets.right = 2;
		c.insets.top = 2;
		c.insets.bottom = 2;
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;

		/* anchor */
		anchor = null;
		if (batch != null)
		{
			anchorQuery = showAnchor(batch);
			// A mixed batch, where defaultValue is null, gets the checkbox built without an
			// initial selected value.
			if (anchorQuery.show)
			{
				if (anchorQuery.defaultValue != null)
				{
					boolean isAnchor = ((Boolean) anchorQuery.defaultValue).booleanValue();
					anchor = new JCheckBoxPlus(STR_ANCHOR, isAnchor);
				}
				else
					anchor = new JCheckBoxPlus(STR_ANCHOR);
			}
		}
		else if (!(item instanceof WebDirectory))
		{
			boolean isAnchor = item.getData("anchor") != null;
			anchor = new JCheckBoxPlus(STR_ANCHOR, isAnchor);
		}
		if (anchor != null)
		{
			anchor.setMnemonic('A');
			bag.setConstraints(anchor, c);
			panel.add(anchor);
		}

		/* directory counts */
		if (item instanceof WebDirectory)
		{
			// Only direct children are counted: WebDirectory children as subdirectories,
			// StaticItem children as files, and any other child in neither count.
			int pages = 0;
			int subDirs = 0;
			for (Enumeration enumerationChildren = ((WebDirectory) item).getChildren().elements(); enumerationChildren.hasMoreElements(); )
			{
				Object objectChild = enumerationChildren.nextElement();
				if (objectChild instanceof WebDirectory)
					subDirs++;
				else if (objectChild instanceof StaticItem)
					pages++;
			}
			// Each optional row bumps gridy before its constraints are set, so rows stack in
			// insertion order and skipped rows leave no gap.
			c.gridy++;
			JPanel p = new JPanel();
			p.setBorder(new EmptyBorder(0, 0, 10, 0));
			BoxLayout box = new BoxLayout(p, BoxLayout.Y_AXIS);
			p.setLayout(box);
			p.add(new JLabel(STR_DIRECTORY_STATISTICS));
			p.add(new JLabel("    " + WebtoolConstants.get("dirs.compound", Integer.toString(subDirs))));
			p.add(new JLabel("    " + WebtoolConstants.get("files.compound2", Integer.toString(pages))));
			bag.setConstraints(p, c);
			panel.add(p);
		}
		else if (item instanceof StaticItem)
		{
			// The dynamic-item line appears only when the count is above zero.
			int totalScriptItems = ((StaticItem) item).getTotalScriptItems();
			if (totalScriptItems > 0)
			{
				JLabel labelScriptItems = new JLabel(
					WebtoolConstants.get("number.of.dynamic.compound", Integer.toString(totalScriptItems)));
				c.gridy++;
				bag.setConstraints(labelScriptItems, c);
				panel.add(labelScriptItems);
			}
		}

		/* change type button */
		boolean		allowsTypeChange = false;
		// A single item qualifies if it is not a directory, redirect or restricted. Otherwise a
		// batch qualifies if at least one WebItem element passes the same test, and the search
		// stops at the first one found.
		if (
			item != null
			&& !(item instanceof WebDirectory)
			&& !item.isRedirect()
			&& !item.isRestricted()
		)
			allowsTypeChange = true;
		else if (batch != null)
		{
			for (Iterator it = batch.iterator(); it.hasNext(); )
			{
				Object o = it.next();
				if	(
						!(o instanceof WebItem)
						|| (o instanceof WebDirectory)
						|| ((WebItem) o).isRedirect()
						|| ((WebItem) o).isRestricted()
					)
				continue;
				allowsTypeChange = true;
				break;
			}
		}

		if (allowsTypeChange)
		{
			currentType = new JLabel(getTypeText());
			c.gridy++;
			bag.setConstraints(currentType, c);
			panel.add(currentType);
			changeType = new JButton(STR_CHANGE_TYPE);
			changeType.setMnemonic('T');
			changeType.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The type dialog is parented to the monitor when that is a JDialog, else to
					// the application console; the label is refreshed after the dialog constructor
					// returns, so a changed type shows at once.
					if (wim instanceof JDialog)
						new WebTypeDialog((JDialog) wim, wim);
					else
						new WebTypeDialog(App.getAppConsole(), wim);
					if (currentType != null)
						currentType.setText(getTypeText());
				}
			});
			c.gridy++;
			bag.setConstraints(changeType, c);
			panel.add(changeType);
		}

		/* ghost file */
		if (batch == null && item instanceof StaticItem)
		{
			// Ghost-file controls only exist for a single StaticItem with a valid ghost. Delete is
			// always offered then; Check In is offered only when the file is modified and has an
			// updater.
			final TempFile	tf = ((StaticItem) item).getGhost();
			if (tf != null)
			{
				if (tf.isValid())
				{
					JPanel		gPanel = new JPanel();
					boolean		modified = tf.isModified();
					String		text;
	
					if (modified)
						text = STR_GHOST_FILE_MODIFIED + "  ";
					else
						text = STR_GHOST_FILE_UNMODIFIED + "  ";
	
					JLabel		ghostLabel = new JLabel(text);
					gPanel.add(ghostLabel);
	
					deleteButton = new JButton(STR_DELETE);
					gPanel.add(deleteButton);
	
					if (modified && tf.getTempFileUpdater() != null)
					{
						checkinButton = new JButton(STR_CHECK_IN);
						final JButton cButton = checkinButton;
						checkinButton.addActionListener(new ActionListener()
						{
							public void actionPerformed(ActionEvent e)
							{
								tf.checkin();
								// After a check-in, the label and both buttons change only if the
								// ghost is no longer valid; otherwise they stay as they were.
								if (!tf.isValid())
								{
									ghostLabel.setText(STR_GHOST_FILE_NONE);
									cButton.setEnabled(false);
									deleteButton.setEnabled(false);
								}
							}
						});
						gPanel.add(checkinButton);
					}
	
					// Captures checkinButton, which is null when no Check In button was built, so
					// the delete handler disables it only if present.
					final JButton cButton = checkinButton;
					deleteButton.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							tf.delete();
							if (!tf.isValid())
							{
								ghostLabel.setText(STR_GHOST_FILE_NONE);
								deleteButton.setEnabled(false);
								if (cButton != null)
									cButton.setEnabled(false);
							}
						}
					});
	
					c.gridy++;
					bag.setConstraints(gPanel, c);
					panel.add(gPanel);
				}
			}
			/* outstanding edits */
			Object textEdits = item.getData("textedits");
			if (textEdits != null && item instanceof StaticItem)
			{
				final TextEditManager manager = (TextEditManager) textEdits;
				if (manager.size() > 0)
				{
					JPanel ePanel = new JPanel();
					String text = WebtoolConstants.get("outstanding.edits.compound", Integer.toString(manager.size()));
					final JLabel outstandingEdits = new JLabel(text);
					ePanel.add(outstandingEdits);
					final JButton configButton = WebtoolApp.getConfigButton();
					ePanel.add(configButton);
					configButton.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							// The size is compared before and after the edit dialog, so the label
							// text and icon state update only on a change; reaching zero disables
							// the whole row.
							int old = manager.size();
							new TextEditDialog((StaticItem) item, STR_TEXT_EDITS);
							if (manager.size() != old)
							{
								outstandingEdits.setText(WebtoolConstants.get(
									"outstanding.edits.compound",
									Integer.toString(manager.size())));
								item.iconStateChanged();
								if (manager.size() == 0)
								{
									outstandingEdits.setEnabled(false);
									configButton.setEnabled(false);
								}
							}
						}
					});
					c.gridy++;
					bag.setConstraints(ePanel, c);
					panel.add(ePanel);
				}
			}
		}

		if (batch == null)
		{
			if (item.isRedirect())
			{
				final String redirect = item.getRedirect();
				JLabel label = new JLabel(WebtoolConstants.get("redirect.to.compound", redirect));
				c.gridy++;
				bag.setConstraints(label, c);
				panel.add(label);
				try
				{
					// Only redirects with an http or https prefix are compared against the
					// project's sites, and the prefix test is case-sensitive.
					if (redirect.startsWith(NL_HTTP) || redirect.startsWith(NL_HTTPS))
					{
						final WebProject proj = item.getProject();
						// Both the redirect and each site URL are resolved against "/", so only
						// their roots are compared. Any site with the same root hides the Add to
						// Project button.
						final URL url = new URL(new URL(redirect), "/");
						boolean addButton = true;
						for (Iterator it = proj.getHTTPSites(); it.hasNext(); )
						{
							WebSite site = (WebSite) it.next();
							URL siteUrl = new URL(site.getSource().getURL(), "/");
							if (siteUrl.equals(url))
								addButton = false;
						}
						if (addButton)
						{
							final JButton b = new JButton(STR_ADD_PROJECT);
							b.addActionListener(new ActionListener()
							{
								public void actionPerformed(ActionEvent e)
								{
									try
									{
										// The button is disabled before createWebSite runs, so it
										// stays disabled even if creation throws.
										b.setEnabled(false);
										proj.createWebSite(redirect, true);
									}
									catch(MalformedURLException ex)
									{
										AppLogger.logException(ex);
									}
								}
							});
							c.gridy++;
							bag.setConstraints(b, c);
							panel.add(b);
						}									
					}
				}
				catch(MalformedURLException e)
				{
					AppLogger.logException(e);
				}
			}
			if (item.isRestricted())
			{
				String why = null;
				// Restriction code 0 and code 1 each map to a message; any other code adds no
				// label.
				switch(item.getRestriction())
				{
					case 0:
						why = STR_YOU_DO_NOT;
						break;
					case 1:
						why = STR_ROBOTS_FORBIDDEN_FROM;
						break;
					default:
						break;
				}
				if (why != null)
				{
					JLabel label = new JLabel(why);
					c.gridy++;
					bag.setConstraints(label, c);
					panel.add(label);
				}
			}
		}
		container.add(panel);
		JScrollPane scroll = new JScrollPane(container);
		add(scroll, NL_CENTER);
	}

	/**
	 * Writes the anchor choice to the given item and records the item in mlist when it changed.
	 * Nothing is written for directories, when the checkbox is in its unknown state (as for a
	 * mixed batch left untouched), or when the checkbox already matches whether "anchor" data
	 * exists.
	 */
	void setValues(ModifiedList mlist, WebItem item)
	{
		boolean				dirty = false;
		
		if (anchor != null && !(item instanceof WebDirectory))
		{
			if (!anchor.isUnknownSelected() && anchor.isSelected() != (item.getData("anchor") != null))
			{
				if (anchor.isSelected())
					item.putData("anchor", new BooleanAuxData(true));
				else
					item.clearData("anchor");
				dirty = true;
			}
		}
		if (dirty)
		{
			// Changing the anchor also clears the item's "component" data before the item is added
			// to the modified list.
			item.clearData("component");
			mlist.add(item);
		}
	}

	/**
	 * Builds the type label text. When the monitor has no single type but does have a batch,
	 * eligible elements (same test as the change-type button) contribute their type strings,
	 * deduplicated and kept sorted by insertUnique. For example, two HTML pages and one PNG image
	 * give two entries and the plural message, one distinct type gives the singular message, and
	 * none gives the undefined message.
	 */
	String getTypeText()
	{
		MIMEType		type = wim.getMIMEType();
		if (type == null && wim.getBatch() != null)
		{
			/* multi selection - group stats */
			SortableVector types = new SortableVector();
			Sorter sorter = new StringSorter();
			for (Iterator it = wim.getBatch().iterator(); it.hasNext(); )
			{
				Object o = it.next();
				if	(
						!(o instanceof WebItem)
						|| (o instanceof WebDirectory)
						|| ((WebItem) o).isRedirect()
						|| ((WebItem) o).isRestricted()
					)
					continue;
				type = ((MIMEProvider) o).getMIMEType();
				if (type != null)
					types.insertUnique(sorter, type.toString());
			}
			if (types.size() == 0)
				return(STR_UNDEFINED_MIME_TYPE);
			if (types.size() == 1)
				return(WebtoolConstants.get("mime.type.compound", types.elementAt(0).toString()));
			return(WebtoolConstants.get("mime.types.compound", types.toString()));
		}
		// Single selection, or a batch whose monitor reports a type, uses that type directly and
		// falls back to the undefined message when it is null.
		return(type == null?
			STR_UNDEFINED_MIME_TYPE :
			WebtoolConstants.get("mime.type.compound", type.toString()));
	}
	/**
	* Lock this object against updates.
	*/
	public void lock()
	{
		// Goes through the overridden setEnabled so the child controls are disabled as well.
		setEnabled(false);
	}

	/**
	* Allow updates to this object again, refreshing the type text.
	*/
	public void unlock()
	{
		// The type text is recomputed and set only when it differs from what the label already
		// shows.
		if (currentType != null)
		{
			String text = getTypeText();
			if (!text.equals(currentType.getText()))
				currentType.setText(text);
		}
		setEnabled(true);
	}

	/**
	* Enable/disable display.
	*/
	public void setEnabled(boolean b)
	{
		// JComponent.setEnabled does not cascade to child components, so each retained control is
		// switched explicitly; controls never created are null and skipped.
		super.setEnabled(b);
		if (anchor != null)
			anchor.setEnabled(b);
		if (changeType != null)
			changeType.setEnabled(b);
		if (currentType != null)
			currentType.setEnabled(b);
		if (deleteButton != null)
			deleteButton.setEnabled(b);
		if (checkinButton != null)
			checkinButton.setEnabled(b);
	}
}
