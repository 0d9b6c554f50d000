/*
 * Shows the visible types of a MIMEManager in a five-column table whose rows are Row copies of
 * each type's extensions and its HTML, XML and text flags, so edits change only the copies. The
 * Add button asks for a type name and appends a row for a new default type that the manager does
 * not hold yet. apply() ends any open cell edit, then writes every row back into its MIMEType and
 * adds the type to the manager, which skips types it already holds. lock() and unlock() switch the
 * Add button and all cell editing off and on.
 */
package webtool.mime.gui;

import com.ellelia.app.Lockable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import webtool.app.WebtoolConstants;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;

/** A table of the MIME types a manager knows: extensions and HTML, XML and text flags are edited here and written back on apply. */
public class MIMEPanel extends JPanel implements Lockable
{
	private static final String STR_MIME_TYPES = WebtoolConstants.get("mime.types");
	private static final String STR_TYPE = WebtoolConstants.get("type2");
	private static final String STR_EXTENSIONS = WebtoolConstants.get("file.extensions");
	private static final String STR_HTML = WebtoolConstants.get("html2");
	private static final String STR_XML = WebtoolConstants.get("xml");
	private static final String STR_TEXT = WebtoolConstants.get("text");
	private static final String STR_ADD = WebtoolConstants.get("add");
	/**
	 * Both comma and space separate extensions when a row's text is split, so "htm, html" yields
	 * htm and html.
	 */
	private static final String NL_SEPARATORS = ", ";

	private final MIMEManager manager;
	private final Vector<Row> rows = new Vector<Row>();
	private final TypeModel model = new TypeModel();
	private final JTable table = new JTable(model);
	private final JButton add = new JButton(STR_ADD);
	private boolean locked;

	public MIMEPanel(MIMEManager manager)
	{
		super(new BorderLayout());
		this.manager = manager;
		setBorder(BorderFactory.createTitledBorder(STR_MIME_TYPES));
		// getVisibleTypes skips transient types, so they never become rows and apply() never
		// writes to them.
		for (Enumeration<MIMEType> e = manager.getVisibleTypes(); e.hasMoreElements();)
			rows.addElement(new Row(e.nextElement()));
		add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(add);
		add(buttons, BorderLayout.SOUTH);
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addType();
			}
		});
	}

	private void addType()
	{
		String name = JOptionPane.showInputDialog(this, STR_TYPE);
		// Cancel gives null, and blank input is ignored as well.
		if (name == null || name.trim().length() == 0)
			return;
		// The new type is only created here, not added to the manager; it joins the manager when
		// apply() runs.
		rows.addElement(new Row(manager.createDefaultType(name.trim())));
		model.fireTableDataChanged();
	}

	/** Writes the edited rows into their types; new types join the manager. */
	public void apply()
	{
		// A cell still being edited would lose its value, because setValueAt only runs once
		// editing stops.
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		for (int i = 0; i < rows.size(); i++)
			rows.elementAt(i).apply(manager);
	}

	public void lock()
	{
		locked = true;
		add.setEnabled(false);
	}

	public void unlock()
	{
		locked = false;
		add.setEnabled(true);
	}

	/** The edited values of one type. */
	private static final class Row
	{
		final MIMEType type;
		String extensions;
		boolean html;
		boolean xml;
		boolean text;

		Row(MIMEType type)
		{
			this.type = type;
			extensions = type.getExtensionsAsString();
			html = type.isHTML();
			xml = type.isXML();
			text = type.isText();
		}

		void apply(MIMEManager manager)
		{
			Vector<String> list = new Vector<String>();
			for (StringTokenizer st = new StringTokenizer(extensions == null ? "" : extensions, NL_SEPARATORS); st.hasMoreTokens();)
				list.addElement(st.nextToken());
			// Extensions are replaced only when the token list differs from the current array in
			// content or order, so the text "gif" against {"gif"} leaves the array alone, while
			// the three flags are set every time.
			if (!list.equals(java.util.Arrays.asList(type.getExtensions())))
				type.setExtensions(list.toArray(new String[list.size()]));
			type.setIsHTML(html);
			type.setIsXML(xml);
			type.setIsText(text);
			// This is how a row made by addType joins the manager; for a type the manager already
			// holds it does nothing.
			manager.add(type);
		}
	}

	private final class TypeModel extends AbstractTableModel
	{
		private final String[] names = { STR_TYPE, STR_EXTENSIONS, STR_HTML, STR_XML, STR_TEXT };

		public int getRowCount()
		{
			return rows.size();
		}

		public int getColumnCount()
		{
			return names.length;
		}

		public String getColumnName(int c)
		{
			return names[c];
		}

		public Class<?> getColumnClass(int c)
		{
			// Columns 0 and 1 are text, and columns 2 to 4 render as check boxes.
			return c < 2 ? String.class : Boolean.class;
		}

		public boolean isCellEditable(int r, int c)
		{
			// Column 0, the type name, is never editable, and no cell is editable while the panel
			// is locked.
			return !locked && c > 0;
		}

		public Object getValueAt(int r, int c)
		{
			Row row = rows.elementAt(r);
			switch (c)
			{
				case 0:
					return row.type.toString();
				case 1:
					return row.extensions;
				case 2:
					return Boolean.valueOf(row.html);
				case 3:
					return Boolean.valueOf(row.xml);
				default:
					return Boolean.valueOf(row.text);
			}
		}

		public void setValueAt(Object value, int r, int c)
		{
			Row row = rows.elementAt(r);
			switch (c)
			{
				case 1:
					row.extensions = (String)value;
					break;
				case 2:
					row.html = ((Boolean)value).booleanValue();
					break;
				case 3:
					row.xml = ((Boolean)value).booleanValue();
					break;
				case 4:
					row.text = ((Boolean)value).booleanValue();
					break;
				// Column 0 never reaches here because isCellEditable refuses it.
				default:
					break;
			}
		}
	}
}
