package webtool.gui;

import com.ellelia.gui.PopupUtil;
import com.ellelia.swing.ClipboardUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import webtool.app.WebtoolConstants;

 /*
  * Location entry behaves like an extended version of JComboBox, keeping all the previous
  * entries. The entries are removed when the clear history popup menu item is chosen.
  * Initial entries are taken from a LocationProvider when one is passed
  * to the constructor.
  */

public   class BaseLocationEntry extends JComboBox
{
    
	private static final String STR_CLEAR_HISTORY = WebtoolConstants.get("clear.history");

	//INITIAL MAX HISTORY SIZE
	private static final int MAX_HISTORY = 10;
	LocationProvider locationProvider;
	
	public   BaseLocationEntry()
	{
		super();
		setEditable(true);

		// A right-click on the editor shows the clipboard menu plus a clear-history item.
		getEditor ().getEditorComponent ().addMouseListener (new MouseAdapter ()
			{
				public void mouseClicked (MouseEvent event)
				{
					if (SwingUtilities.isRightMouseButton (event))
					{
						Component c = getEditor ().getEditorComponent ();
						JPopupMenu menu;
						if (c instanceof JTextField)
						{
							menu = ClipboardUtil.createPopupMenu ((JTextField) c);
						}
						else
						{
							AppLogger.firewall (Util.debugString (c));
							menu = new JPopupMenu ();
						}
						JMenuItem item = new JMenuItem (STR_CLEAR_HISTORY);
						item.addActionListener (new ActionListener ()
							{
								public void actionPerformed (ActionEvent event)
								{
									removeAllItems ();

									// Also clears the typed text, not just the list entries.
									getEditor ().setItem ("");
								}
							});
						// Clear history is disabled only when there is nothing to clear: no
						// entries and an empty editor.
						if (getItemCount () == 0)
						{
							String selection = (String) getEditor ().getItem ();
							if (selection == null || selection.length () == 0)
							{
								item.setEnabled (false);
							}
						}
						menu.add (item);
						PopupUtil.show (menu, BaseLocationEntry.this, event.getX (), event.getY ());
					}
				}
			});
	}
	

	public BaseLocationEntry(final LocationProvider locationProvider)  
	{
		this ();
		this.locationProvider = locationProvider;
		
		if (locationProvider != null)
		{
			setLocations (locationProvider.getLocations ());
			//set empty item selected by default
			setSelectedItem ("");
		}
    }	
	


	public Dimension getPreferredSize ()
	{
		Dimension d = super.getPreferredSize ();
		// At least 250 pixels wide; height is unchanged.
		d.width = Math.max (d.width, 250);
		return d;
	}

	public int getPreferredWidth ()
	{
		Dimension d = super.getPreferredSize ();
		return Math.max (d.width, 250);
	}



	public String[] getLocations ()
	{
		// At most MAX_HISTORY (10) entries, trimmed, in list order; later entries are dropped.
		String[] locations = new String[Math.min (MAX_HISTORY, getItemCount ())];
		for (int i = 0; i < locations.length; i ++)
			locations[i] = ((String) getItemAt (i)).trim ();
		return locations;
	}

	public final void setLocations (String[] locations)
	{
		removeAllItems ();

		// Empty strings are skipped and duplicates are dropped by addItem. A null element throws
		// NullPointerException.
		for (int i = 0; i < locations.length; i ++)
		{
			String loc = locations[i];
			if (loc.length () > 0)
			{
				addItem (loc);
			}
		}
	}

	
	//removes and adds item
	public String getValue ()
	{
		// Non-empty text is moved to the front, making it the most recent entry. Empty text leaves
		// the list unchanged; the trimmed text is returned either way.
		String result = getEditor ().getItem ().toString ().trim ();
		if (result.length () > 0)
		{
			//if item exists remove it and add
			removeItem (result);
			//add as first item
			insertItemAt (result, 0);
			//select item again
			setSelectedItem (result);
		}
		return result;
	}



	protected boolean contains (String text)
	{
		for (int i = 0; i < getItemCount (); i ++)
			if (text.equals (getItemAt (i)))
				return true;
		return false;
	}

	/**
	 * Overridden to avoid the same item being added more than once.
	 * @param obj The entry to be added
	 */
	public void addItem (Object obj)
	{
		// Items must be Strings. Matching uses equals, so it is case-sensitive.
		if (!contains ((String) obj))
			super.addItem (obj);
	}

	public void setText (String text)
	{
		setSelectedItem (text);
	}
}
