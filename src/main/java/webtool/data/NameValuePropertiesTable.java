/*
 * Shows a NameValueProperties list in a read-only JTable whose model reads every row straight from
 * props, with Add, Modify and Remove buttons below it. Each button action changes props first and
 * then fires a whole-table TableModelEvent so the table re-reads the list. Selection changes and
 * setEnabled both go through updateButtons, which greys the table and sets each button from the
 * current selection. A double-click is passed to the Modify button, so it does nothing while that
 * button is disabled.
 */
package webtool.data;

import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

public class NameValuePropertiesTable extends NameValuePropertiesView {
	private static final String STR_ADD = DataConstants.get("add4");
	private static final String STR_REMOVE = DataConstants.get("remove");
	private static final String STR_MODIFY = DataConstants.get("modify");
	private static final String STR_VALUE = DataConstants.get("value"); //$NON-NLS-1$
	private static final String STR_ENCODING = DataConstants.get("encoding"); //$NON-NLS-1$
	
	private NameValueProperties props;
	private JTable propertiesTable;
	private TableModel tableModel;
	private JButton addButton;
	private JButton modifyButton;
	private JButton removeButton;
	private Branch parentBranch;
	private String columnName;
	/**
	 * Number of rows the scroll viewport is sized to show; it sets height only, not how many rows
	 * the table holds.
	 */
	private int rowCount;
	
	public NameValuePropertiesTable(NameValueProperties props, Branch parentBranch, String columnName, int rowCount) {
		super(new BorderLayout());
		
		this.props = props;
		this.parentBranch = parentBranch;
		this.columnName = columnName;
		this.rowCount = rowCount;
		
		init();
	}
	
	private void init() {
		tableModel = getTableModel(columnName);
		propertiesTable = new JTable(tableModel);
		int width = propertiesTable.getPreferredScrollableViewportSize().width;
		// The preferred viewport height is row height times rowCount, e.g. a 16-pixel row height
		// with rowCount 5 asks for 80 pixels, while the width keeps the table's own default.
		int height = propertiesTable.getRowHeight() * rowCount;
		propertiesTable.setPreferredScrollableViewportSize(new Dimension(width, height));
		
		//
		// Disable column reordering for now
		//
		propertiesTable.getTableHeader().setReorderingAllowed(false);
		
		//
		// Add double-click to modify
		//
		propertiesTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me) {
				int clicks = me.getClickCount();
				// Going through doClick reuses the Modify action and its enabled state rather than
				// calling modifyAction directly.
				if (clicks == 2) {
					//
					// Double-clicked in table, so modify
					//
					modifyButton.doClick();
				}
			}
		});
		
		//
		// Add default update listener
		//
		propertiesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				// Events still marked as adjusting are skipped so the buttons are updated once per
				// finished selection gesture.
				if (!event.getValueIsAdjusting()) {
					// The table's current enabled state is passed back in, so a selection change
					// never re-enables a table that was disabled.
					updateButtons(propertiesTable.isEnabled());
				}
			}
		});
		
		//
		// Initialize view
		//
		add(BorderLayout.CENTER, new JScrollPane(propertiesTable));
		
		//
		// Initialize GUI
		//
		addButton = new JButton(STR_ADD);
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addAction();
			}
		});
		
		// The table has just been built with no selection, so Modify and Remove normally start
		// disabled.
		boolean enabled = propertiesTable.getSelectedRowCount() > 0;
		modifyButton = new JButton(STR_MODIFY);
		modifyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				modifyAction();
			}
		});
		modifyButton.setEnabled(enabled);
		
		removeButton = new JButton(STR_REMOVE);
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeAction();
			}
		});
		removeButton.setEnabled(enabled);
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(addButton);
		buttonPanel.add(modifyButton);
		buttonPanel.add(removeButton);
		
		add(BorderLayout.SOUTH, buttonPanel);
	}
	
	private TableModel getTableModel(final String columnName) {
		// The overrides of getRowCount and getValueAt make the model read rows live from props
		// instead of from the DefaultTableModel's own row storage.
		return new DefaultTableModel() {
			public int getColumnCount() {
				// Encoded properties get a third column for the encoding.
				if (props instanceof EncodedNameValueProperties) {
					return 3;
				} else {
					return 2;
				}
			}
			
			public int getRowCount() {
				return props.size();
			}
			
			public Object getValueAt(int row, int col) {
				// Rows at or past props.size() yield null, which covers a repaint that runs before
				// the table has been told about a removal.
				if (row < props.size()) {
					NameValuePair property = props.elementAt(row);
					if (col == 0) {
						return property.getName();
					} else if (col == 1){
						return property.getDisplayValue();
					} else if (col == 2) {
						// Column 2 only exists when props is EncodedNameValueProperties (see
						// getColumnCount), and its multi-value is cast to EncodedMultiValue.
						return ((EncodedMultiValue) property.getMultiValue()).getEncoding();
					}
				}
				return null;
			}
			
			// Column 1 and any other index other than 0 or 2 get the value header.
			public String getColumnName(int columnIndex) {
				if (columnIndex == 0) {
					return columnName;
				} else if (columnIndex == 2) {
					return STR_ENCODING;
				} else {
					return STR_VALUE;
				}
			}
			
			// Cells are never edited in place; changes go through the Modify dialog, and
			// setValueAt below ignores writes.
			public boolean isCellEditable(int row, int col) {
				return false;
			}
			
			public void setValueAt(Object obj, int row, int col) {
			}
		};
	}
	
	/**
	 * Besides the buttons, the flag greys the grid, text and header; Remove needs at least one
	 * selected row and Modify exactly one, so a selection of three rows enables Remove only.
	 */
	public void updateButtons(boolean enable) {
		propertiesTable.setEnabled(enable);
		
		Color gridColor = null;
		if (enable) {
			gridColor = Color.black;
		} else {
			gridColor = Color.gray;
		}
		propertiesTable.setGridColor(gridColor);
		
		Color textColor = null;
		if (enable) {
			textColor = Color.black;
		} else {
			textColor = Color.gray;
		}
		propertiesTable.setForeground(textColor);
		
		JTableHeader header = propertiesTable.getTableHeader();
		header.setForeground(textColor);
		
		addButton.setEnabled(enable);
		removeButton.setEnabled(enable && propertiesTable.getSelectedRowCount() > 0);
		modifyButton.setEnabled(enable && propertiesTable.getSelectedRowCount() == 1);
	}
	
	protected void addAction() {
		// The creator is looked up from parentBranch and builds the new pair; for an encoded pair
		// the default encoding is taken from props, which is cast to EncodedNameValueProperties.
		Branch branch = BranchUtil.getBranch(parentBranch, NameValuePairCreator.class);
		NameValuePair pair = NameValuePair.createNameValuePair((NameValuePairCreator) branch);
		if (pair.getMultiValue() instanceof EncodedMultiValue) {
			((EncodedMultiValue) pair.getMultiValue()).setEncoding(((EncodedNameValueProperties) props).getDefaultEncoding());
		}
		props.addProperty(pair);
		// A TableModelEvent built from the model alone marks all rows changed, so the JTable
		// re-reads row count and values and clears the selection.
		propertiesTable.tableChanged(new TableModelEvent(tableModel));
		int rowCount = tableModel.getRowCount();
		// The last row is then selected; with no rows the index falls back to 0.
		int sel = rowCount == 0 ? 0 : rowCount -1;
		propertiesTable.changeSelection(sel, 0, false, false);
	}
	
	protected void modifyAction() {
		int row = propertiesTable.getSelectedRow();
		// Guards against no selection (-1) and a stale index past the end of props.
		if (row != -1 && row < props.size()) {
			NameValuePair value = props.elementAt(row);
			NameValuePairControl control = (NameValuePairControl) value.createControl(parentBranch);
			// The pair's control is shown in an OK/Cancel option pane; the dialog from
			// createDialog is modal, so setVisible blocks until it is closed.
			JOptionPane pane = new JOptionPane(control, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
			JDialog dialog = pane.createDialog(this, STR_MODIFY);
			dialog.setResizable(true);
			dialog.setVisible(true);
			// Anything that is not an Integer, such as the value left when the window is closed,
			// is treated as cancel.
			Object obj = pane.getValue();
			int chosenValue = -1;
			if (obj instanceof Integer) {
				chosenValue = ((Integer) obj).intValue();
			}
			if (chosenValue == JOptionPane.OK_OPTION) {
				NameValuePair newValue = control.createValue();
				// The old pair is replaced at the same row by a new one built by the control, not
				// edited in place.
				props.setElementAt(newValue, row);
				propertiesTable.tableChanged(new TableModelEvent(tableModel));
			}
			// The row is reselected on both OK and cancel, since the whole-table change event
			// clears the selection.
			propertiesTable.changeSelection(row, 0, false, false);
		}
	}
	
	protected void removeAction() {
		int[] sel = propertiesTable.getSelectedRows();
		if (sel != null) {
			// Rows are removed from the highest index down so earlier removals don't shift later
			// ones; with rows 1 and 3 selected, removing 1 first would make the second call remove
			// what was row 4.
			for (int i = sel.length - 1; i >= 0; i--) {
				props.remove(sel[i]);
			}
			propertiesTable.tableChanged(new TableModelEvent(tableModel));
			propertiesTable.clearSelection();
			
			//
			// Select the row now at the first removed position, or the one before it
			//
			if (propertiesTable.getRowCount() > sel[0]) {
				// For example, removing row 1 of four leaves the old row 2 at index 1, which gets
				// selected.
				propertiesTable.setRowSelectionInterval(sel[0], sel[0]);
			} else if (sel[0] != 0) {
				// When the removed rows were at the end, the row just before the first one is
				// selected, e.g. removing rows 3 and 4 of five selects row 2; if row 0 was removed
				// and the table is empty, nothing is selected.
				propertiesTable.setRowSelectionInterval(sel[0]-1, sel[0]-1);
			}
		}
	}
	
	/**
	 * Only the table and buttons change state; the panel's own enabled flag is left as is because
	 * super is not called.
	 */
	public void setEnabled(boolean enabled) {
		updateButtons(enabled);
	}
	
	/**
	 * Nothing is held back for apply, since each action writes into props at once.
	 */
	public void apply() {}
	
	/**
	 * Re-reads props into the table after it has been changed from outside.
	 */
	public void update() {
		propertiesTable.tableChanged(new TableModelEvent(tableModel));
	}
	
	public void updateColumnNames(ToolControlDataSourceUser user) {
		// props adjusts its own column names, and the repaint shows any cells whose values changed
		// as a result.
		props.updateColumnNames(user);
		propertiesTable.repaint();
	}
}
