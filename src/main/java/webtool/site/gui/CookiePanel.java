/*
 * Shows a site's cookies in a read-only table with Add, Edit and Delete buttons, and keeps edits
 * in a working list instead of the site's cookie jar. The constructor clones the jar's vector into
 * that list. Each change rebuilds the table through refreshTable. setValues copies the list back
 * into the jar, so nothing reaches the site until it is called. The expiry column shows time left
 * from the current clock, formatted by getDescriptiveTime, and lock, unlock and setEnabled keep
 * the edit and delete buttons tied to whether a row is selected.
 */
package webtool.site.gui;

import com.ellelia.app.Lockable;
import com.ellelia.net.Cookie;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import webtool.app.WebtoolConstants;
import webtool.site.CookieJar;
import webtool.site.WebSite;

public class CookiePanel extends JPanel implements Lockable
{
	private static final String STR_NO_EXPIRATION	= WebtoolConstants.get("no.expiration");
	private static final String STR_SECURE			= WebtoolConstants.get("secure");
	private static final String STR_NAME			= WebtoolConstants.get("name2");
	private static final String STR_VALUE			= WebtoolConstants.get("value");
	private static final String STR_DOMAIN			= WebtoolConstants.get("domain2");
	private static final String STR_PATH			= WebtoolConstants.get("path3");
	private static final String STR_EXPIRES			= WebtoolConstants.get("expires");
	private static final String STR_ADD				= WebtoolConstants.get("add2");
	private static final String STR_EDIT			= WebtoolConstants.get("edit");
	private static final String STR_DELETE			= WebtoolConstants.get("delete");
	private static final String STR_ADD_COOKIE		= WebtoolConstants.get("add.cookie");
	private static final String STR_EDIT_COOKIE		= WebtoolConstants.get("edit.cookie");
	private static final String STR_EXPIRED			= WebtoolConstants.get("expired");
	private static final String STR_SECURE2			= WebtoolConstants.get("secure2");
	private static final String STR_1_HR			= WebtoolConstants.get("1.hr");
	private static final String STR_1_DAY			= WebtoolConstants.get("1.day");

	private static final String NL_CENTER			= "Center";
	private static final String NL_SOUTH			= "South";
	
	WebSite site;
	DefaultTableModel model;
	JTable table;
	JScrollPane scroll;
	JButton add;
	JButton delete;
	JButton edit;
	
	/**
	 * Working list of Cookie objects, in the same order as the table rows; it stays null when the
	 * jar had no vector and nothing has been added yet.
	 */
	Vector cookies = null;
	
	CookiePanel(WebSite aSite)
	{
		super(new BorderLayout());
		setBorder(new EmptyBorder(5, 5, 5, 5));
		site = aSite;
		Vector v = site.getCookieJar().getCookies();
		if (v != null)
		{
			// Vector.clone is shallow, so adding, replacing or removing elements leaves the jar's
			// vector alone, but the Cookie objects themselves are shared with the jar.
			cookies = (Vector) v.clone();
		}
		model = new DefaultTableModel()
		{
			// Cells are never edited in place; changes go through the AddCookiePanel dialog opened
			// by double-click or the Edit button.
			public boolean isCellEditable(int row, int col)
			{
				return false;
			}
		};
		model.addColumn(STR_NAME);
		model.addColumn(STR_VALUE);
		model.addColumn(STR_DOMAIN);
		model.addColumn(STR_PATH);
		model.addColumn(STR_EXPIRES);
		model.addColumn(STR_SECURE);
		table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent event)
			{
				// Skipping adjusting events avoids toggling the buttons repeatedly while a
				// selection drag is still in progress.
				if (!event.getValueIsAdjusting() )
				{
					int sel = table.getSelectedRow();
					delete.setEnabled(sel >= 0);
					edit.setEnabled(sel >= 0);
				}
			}
		});
		table.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
				{
					// rowAtPoint returns -1 for a click below the last row, and editCookie ignores
					// any index outside the working list.
					editCookie(table.rowAtPoint(e.getPoint()));
				}
			}
		});
		scroll = new JScrollPane(table);
		add(NL_CENTER, scroll);
		
		JPanel buttons = new JPanel();
		add = new JButton(STR_ADD);
		add.setMnemonic('A');
		add.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addCookie();
			}
		});
		buttons.add(add);
		edit = new JButton(STR_EDIT);
		edit.setMnemonic('E');
		edit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				editCookie(table.getSelectedRow());
			}
		});
		buttons.add(edit);
		delete = new JButton(STR_DELETE);
		delete.setMnemonic('D');
		delete.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				deleteCookie(table.getSelectedRow());
			}
		});
		buttons.add(delete);
		add(NL_SOUTH, buttons);
		
		// Must run after the buttons are built, because refreshTable disables delete and edit.
		refreshTable();
	}
	
	void addCookie()
	{
		AddCookiePanel acp = new AddCookiePanel(site);
		if (JOptionPane.showConfirmDialog(this, acp, STR_ADD_COOKIE, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null) == JOptionPane.OK_OPTION)
		{
			if (cookies == null)
			{
				cookies = new Vector();
			}
			cookies.addElement(acp.getCookie());
			refreshTable();
		}
	}
	
	void editCookie(int row)
	{
		// Table row and vector index match because refreshTable adds rows in vector order and the
		// table has no sorter.
		if (row >= 0 && cookies != null && cookies.size() > row)
		{
			Cookie yum = (Cookie) cookies.elementAt(row);
			AddCookiePanel acp = new AddCookiePanel(site);
			acp.setCookie(yum);
			if (JOptionPane.showConfirmDialog(this, acp, STR_EDIT_COOKIE, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null) == JOptionPane.OK_OPTION)
			{
				cookies.setElementAt(acp.getCookie(), row);
				refreshTable();
			}
		}
	}
	
	void deleteCookie(int row)
	{
		if (row >= 0 && cookies != null && cookies.size() > row)
		{
			cookies.removeElementAt(row);
			refreshTable();
		}
	}
	
	void refreshTable()
	{
		// Removing from the last row down clears the model without shifting the indices still to
		// be removed.
		for (int i = model.getRowCount() - 1; i >= 0; i--)
		{
			model.removeRow(i);
		}
		// Reading the clock once makes every row's expiry measured against the same instant.
		long now = System.currentTimeMillis();
		if (cookies != null)
		{
			Iterator it = cookies.iterator();
			while (it.hasNext())
			{
				Cookie yum = (Cookie) it.next();
				Object[] row = new Object[6];
				row[0] = yum.getName();
				row[1] = yum.getValue();
				row[2] = yum.getDomain();
				row[3] = yum.getPath();
				long t = yum.getExpiration();
				// An expiration of 0 means no expiry; a time at or before now shows as expired;
				// otherwise the remaining milliseconds are formatted, e.g. 90000 ms left shows as
				// 1 min 30 s.
				if (t == 0)
				{
					row[4] = STR_NO_EXPIRATION;
				}
				else if (t <= now)
				{
					row[4] = STR_EXPIRED;
				}
				else
				{
					row[4] = getDescriptiveTime(t - now);
				}
				row[5] = yum.isSecure() ? STR_SECURE2 : "";
				model.addRow(row);
			}
		}
		// A rebuilt table leaves no meaningful selection, so edit and delete stay off until the
		// selection listener sees a row chosen again.
		delete.setEnabled(false);
		edit.setEnabled(false);
	}
	
	/**
	 * Empties the jar's own vector in place, then adds each working cookie through addCookie; with
	 * no working list the jar ends up empty.
	 */
	void setValues()
	{
		CookieJar jar = site.getCookieJar();
		Vector v = jar.getCookies();
		if (v != null)
		{
			v.removeAllElements();
		}
		if (cookies != null)
		{
			Iterator it = cookies.iterator();
			while (it.hasNext())
			{
				jar.addCookie((Cookie) it.next());
			}
		}
	}
	
	/**
	 * Turns a millisecond span into the largest fitting units, truncating at each step: 999 gives
	 * a millisecond text; 125000 becomes 125 s, then 2 min 5 s; 5400000 becomes 90 min, then 1 hr
	 * 30 min; 90000000 becomes 25 hours, giving one day. Spans from one day up are whole days
	 * only, so 47 hours still shows one day.
	 */
	static String getDescriptiveTime(long t)
	{
		if (t < 1000)
		{
			return WebtoolConstants.get("ms.compound3", Long.toString(t));
		}
		t /= 1000;
		if (t < 3600)
		{
			long m = t / 60;
			long s = t - (m * 60);
			if (m == 0)
			{
				return WebtoolConstants.get("sec.compound", Long.toString(s));
			}
			else if (s == 0)
			{
				return WebtoolConstants.get("min.compound", Long.toString(m));
			}
			else
			{
				return WebtoolConstants.get("min.sec.compound", Long.toString(m), Long.toString(s));
			}
		}
		t /= 60;
		if (t < 1440)
		{
			long h = t / 60;
			long m = t - (h * 60);
			if (h == 0)
			{
				return WebtoolConstants.get("min.compound", Long.toString(m));
			}
			else if (m == 0)
			{
				if (h == 1)
				{
					return STR_1_HR;
				}
				else
				{
					return WebtoolConstants.get("hrs.compound", Long.toString(h));
				}
			}
			else if (h == 1)
			{
				return WebtoolConstants.get("1.hr.min.compound", Long.toString(m));
			}
			else
			{
				return WebtoolConstants.get("hrs.min.compound2", Long.toString(h), Long.toString(m));
			}
		}
		t /= 60;
		long d = t / 24;
		if (d == 1)
		{
			return STR_1_DAY;
		}
		return WebtoolConstants.get("days.compound", Long.toString(d));
	}
	
	//----------------------------------------------------------
	// com.ellelia.app.Lockable
	//----------------------------------------------------------
	public void lock()
	{
		setEnabled(false);
	}
	
	public void unlock()
	{
		setEnabled(true);
	}
	
	/**
	 * Re-enabling restores edit and delete only when a row is selected; disabling turns all three
	 * buttons and the table off.
	 */
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		table.setEnabled(b);
		add.setEnabled(b);
		if (b)
		{
			int sel = table.getSelectedRow();
			delete.setEnabled(sel >= 0);
			edit.setEnabled(sel >= 0);
		}
		else
		{
			delete.setEnabled(false);
			edit.setEnabled(false);
		}
	}
	
	//----------------------------------------------------------
	// Unit test
	//----------------------------------------------------------
	public static void main(String[] args)
	{
		// Prints the description of each argument read as milliseconds; a non-numeric argument
		// throws NumberFormatException.
		for (int i = 0; i < args.length; i++)
		{
			long t = Long.parseLong(args[i]);
			System.out.println(getDescriptiveTime(t));
		}
	}
}
