package webtool.gui;

import com.ellelia.app.Lockable;
import com.ellelia.util.SortableDefaultListModel;
import com.ellelia.util.Sorter;
import com.ellelia.util.StringSorter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import webtool.app.WebtoolConstants;

/**
 * A generic list manager. Allows user to add, delete and modify items from the
 * list. Appropriate buttons are enabled or disabled by this panel as
 * appropriate. Items appear in the list sorted. Value is set directly to a
 * vector.
 */
public class ListPanel
	extends JPanel
	implements Lockable
{
	// ---------------------------------------------------------------------------
	// ???? fields
	// ---------------------------------------------------------------------------
	private static final String STR_ADD = WebtoolConstants.get("add4");
	private static final String STR_ADD1 = WebtoolConstants.get("add2");
	private static final String STR_MODIFY = WebtoolConstants.get("modify");
	private static final String STR_MODIFY1 = WebtoolConstants.get("modify2");
	private static final String STR_DELETE = WebtoolConstants.get("delete");
	private static final String STR_OK = WebtoolConstants.get("ok");
	/**
	 * Constraint names passed to add(String, Component) for the BorderLayout.
	 */
	private static final String NL_NORTH = "North";
	private static final String NL_CENTER = "Center";
	private static final String NL_SOUTH = "South";

	/** List contents. */
	protected SortableDefaultListModel listModel = new SortableDefaultListModel();

	// ---------------------------------------------------------------------------
	// ???? fields
	// ---------------------------------------------------------------------------

	/** My sort implementer. */
	protected Sorter sorter = new StringSorter();

	/** My visual list, to render the list data to the user. */
	protected JList panelList;
	/** The title to display when adding an item. */
	protected String addDialogTitle = STR_ADD;
	/** The title to display when modifying an item. */
	protected String modifyDialogTitle = STR_MODIFY;

	JLabel title;
	JButton add;
	JButton modify;
	JButton delete;
	/**
	 * The caller's vector. It is written back only by apply() and stays null when no list was
	 * given.
	 */
	Vector myList;


	// ---------------------------------------------------------------------------
	// ???? constructor
	// ---------------------------------------------------------------------------

	/**
	 * Create a list panel with an empty border and empty initial title.
	 * 
	 * @param list
	 *            the initial value for the panel.
	 */
	public ListPanel(Vector list)
	{
		// Default: empty title and a 5-pixel empty border on each side.
		this(list, "", new EmptyBorder(5, 5, 5, 5));
	}


	/**
	 * Create a manager for list that will be set into a view.
	 * 
	 * @param list
	 *            the initial value for the panel.
	 * @param panelTitle
	 *            the string to show as heading of the list.
	 * @param border
	 *            the border that surrounds this component.
	 */
	public ListPanel(	Vector list,
						String panelTitle,
						Border border)
	{
		this(panelTitle, border);

		if(list != null)
		{
			// Keeps the caller's vector itself rather than a copy, because apply() later clears
			// and refills it.
			this.myList = list;

			for(Iterator it = this.myList.iterator(); it.hasNext();)
			{
				// Every element must be a String; any other type throws ClassCastException here.
				String s = (String) it.next();
				// Duplicates are dropped, so the model holds each string once, in sorter order.
				if(!this.listModel.contains(s))
					this.listModel.insert(this.sorter, s);
			}
		}
	}


	/**
	 * Without a list, myList stays null and apply() does nothing.
	 */
	public ListPanel(	String panelTitle,
						Border border)
	{
		super(new BorderLayout());

		this.init(panelTitle, border);
	}


	// ---------------------------------------------------------------------------
	// ???? init() routine
	// ---------------------------------------------------------------------------

	void init(	String panelTitle,
				Border border)
	{
		if(border != null)
			this.setBorder(border);

		// Title
		this.title = new JLabel(panelTitle);
		this.add(NL_NORTH, title);

		// Panel List
		this.panelList = new JList(this.listModel);
		this.panelList.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e)
			{
				// Intermediate adjusting events are ignored. Modify and delete are enabled only
				// while something is selected.
				if(!e.getValueIsAdjusting())
				{
					delete.setEnabled(panelList.getSelectedIndex() >= 0);
					modify.setEnabled(panelList.getSelectedIndex() >= 0);
				}
			}
		});
		this.add(NL_CENTER, new JScrollPane(panelList));

		// Panel buttons
		JPanel panel = new JPanel();
		this.add = new JButton(STR_ADD1);
		this.add.setMnemonic('a');
		this.add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				onAdd("", addDialogTitle);
			}
		});
		panel.add(this.add);

		this.modify = new JButton(STR_MODIFY1);
		this.modify.setMnemonic('m');
		this.modify.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				onModify(modifyDialogTitle);
			}
		});
		// A new list has no selection, so modify and delete start disabled.
		this.modify.setEnabled(this.panelList.getSelectedIndex() >= 0);
		panel.add(modify);

		this.delete = new JButton(STR_DELETE);
		this.delete.setMnemonic('d');
		this.delete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				onDelete();
			}
		});
		this.delete.setEnabled(this.panelList.getSelectedIndex() >= 0);
		panel.add(delete);
		this.add(NL_SOUTH, panel);
	}


	// ---------------------------------------------------------------------------
	// ???? Buttons pressed handlers
	// ---------------------------------------------------------------------------

	protected boolean onAdd(	String defaultText,
								String dialogTitle)
	{
		JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER, 1, 1));
		p.setBorder(new EmptyBorder(5, 5, 5, 5));

		JTextField tf = new JTextField(defaultText, 30);
		p.add(tf);

		if(JOptionPane.showConfirmDialog(	this,
											p,
											dialogTitle,
											JOptionPane.OK_CANCEL_OPTION,
											JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
		{
			String text = tf.getText().trim();
			// Input is trimmed. Blank or already-present text is ignored and the method returns
			// false, so true means exactly one new item was inserted.
			if(text.length() > 0)
				if(!this.listModel.contains(text))
				{
					this.listModel.insert(this.sorter, text);
					return true;
				}
		}
		return false;
	}


	private void onDelete()
	{
		// Iterates backwards so that removing index i does not shift indices still to be visited.
		for(int i = this.listModel.size() - 1; i >= 0; i--)
			if(this.panelList.isSelectedIndex(i))
				this.listModel.removeElementAt(i);
	}


	public void onModify(String dialogMsg)
	{
		// Each selected item opens its own dialog. The old text is removed by value only after the
		// new text was inserted, so cancelling or leaving the text unchanged keeps the item.
		Object[] selected = this.panelList.getSelectedValues();
		for(int i = selected.length - 1; i >= 0; i--)
			if(this.listModel.contains(selected[i]))
			{
				String text = (String) selected[i];
				if(this.onAdd(text, dialogMsg))
					this.listModel.removeElement(text);
			}
	}


	// ---------------------------------------------------------------------------
	// ???? setters & getters
	// ---------------------------------------------------------------------------

	public void setAddDialogTitle(String msg)
	{
		this.addDialogTitle = msg;
	}


	public void setModifyDialogTitle(String msg)
	{
		this.modifyDialogTitle = msg;
	}


	// ---------------------------------------------------------------------------
	// ???? utilities
	// ---------------------------------------------------------------------------

	/**
	 * Update vector with contents from panel.
	 */
	public void apply()
	{
		if(this.myList != null)
		{
			// Replaces the caller's vector contents with the model's current sorted contents.
			this.myList.clear();
			for(Enumeration en = this.listModel.elements(); en.hasMoreElements();)
				this.myList.add((String) en.nextElement());
		}
	}


	// ---------------------------------------------------------------------------
	// ???? implementation of the Lockable interface
	// ---------------------------------------------------------------------------

	public void lock()
	{
		// Goes through the setEnabled override below, so the title, list and buttons are all
		// disabled.
		this.setEnabled(false);
	}


	public void unlock()
	{
		this.setEnabled(true);
	}


	/**
	 * Override from JComponent.
	 */
	public void setEnabled(boolean enable)
	{
		super.setEnabled(enable);
		this.title.setEnabled(enable);
		this.panelList.setEnabled(enable);
		this.add.setEnabled(enable);
		// On enabling, modify and delete come back only if an item is still selected.
		if(enable)
		{
			this.modify.setEnabled(this.panelList.getSelectedIndex() >= 0);
			this.delete.setEnabled(this.panelList.getSelectedIndex() >= 0);
		}
		else
		{
			this.modify.setEnabled(false);
			this.delete.setEnabled(false);
		}
	}
}
