package webtool.html.extract;

import javax.swing.JTable;

/**
 * Table listing properties that could be extracted, each with a check box.
 * 
 * 
 */
public class NodePropertyTable extends JTable
{
	/**
	 * Maximum row number table displays. Scroll bar shows if list contains more
	 * items than the given numbers.
	 */
	private static final int MAX_ROWS = 5;

	/**
	 * Creates a table listing the given extractions.
	 * 
	 * @param extractions
	 *            list of properties to display
	 */
	public NodePropertyTable(java.util.Vector extractions)
	{
		super(new NodePropertyTableModel(extractions));
		setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		// Draws Boolean cells as centered check boxes coloured like the rest of the row.
		class CheckBoxRenderer extends javax.swing.JCheckBox implements
				javax.swing.table.TableCellRenderer
		{
			CheckBoxRenderer()
			{
				super();
				setHorizontalAlignment(CENTER);
			}

			public java.awt.Component getTableCellRendererComponent(
					javax.swing.JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column)
			{
				if (isSelected) {
					setForeground(table.getSelectionForeground());
					super.setBackground(table.getSelectionBackground());
				}
				else {
					setForeground(table.getForeground());
					setBackground(table.getBackground());
				}
				// A null or non-Boolean value shows as unchecked.
				setSelected(value instanceof Boolean
						&& ((Boolean) value).booleanValue());
				// One instance paints every cell, so each call resets colours and check state
				// fully.
				return this;
			}
		}
		setDefaultRenderer(Boolean.class, new CheckBoxRenderer());
		// check box and property column sizes are fixed; the value column
		// takes the remaining width.
		setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_LAST_COLUMN);
		// Columns are addressed by index here and in the model, so they must stay in place.
		getTableHeader().setReorderingAllowed(false);
		java.awt.Dimension d = getTableHeader().getPreferredSize();
		// The header is made one row high.
		d.height = getRowHeight();
		getTableHeader().setPreferredSize(d);
		// calculate new width for optimal display.
		constrainColumnWidth(0, 0);
		constrainColumnWidth(1, 15);
	}

	/**
	 * Constraints a column width. The mininum and maximum widths are the same
	 * size after constraint.
	 * 
	 * @param col
	 *            column number
	 * @param widthPadding
	 *            padding for column width
	 */
	private void constrainColumnWidth(int col, int widthPadding)
	{
		int width = com.ellelia.swing.SwingUtil.getOptimalWidth(this, col)
				+ widthPadding;
		javax.swing.table.TableColumn column = getColumnModel().getColumn(col);
		// Equal minimum and maximum widths keep the column from being resized.
		column.setMaxWidth(width);
		column.setMinWidth(width);
	}

	/**
	 * Sizes the viewport to at most MAX_ROWS rows; for example 8 rows of 16 px give 5 * 16 = 80
	 * px, 3 rows give 48 px.
	 */
	protected void configureEnclosingScrollPane()
	{
		super.configureEnclosingScrollPane();
		java.awt.Container parent = getParent();
		if (parent instanceof javax.swing.JComponent) {
			((javax.swing.JComponent) parent).setBackground(getBackground());
			java.awt.Dimension d = super.getPreferredSize();
			int rows = getRowCount();
			if (rows > MAX_ROWS) {
				rows = MAX_ROWS;
			}
			d.setSize(d.getWidth(), rows * getRowHeight());
			((javax.swing.JComponent) parent).setPreferredSize(d);
		}
	}

	/**
	 * Checks whether this cell is editable.
	 * 
	 * @param row
	 *            row number
	 * @param col
	 *            column number
	 */
	public boolean isCellEditable(int row, int col)
	{
		// Only the check box column can be edited.
		if (col == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the {@link Extraction} object selected in the table.
	 */
	public Extraction getSelectedExtraction()
	{
		int row = getSelectedRow();
		// -1 means no row is selected.
		if (row > -1) {
			return ((NodePropertyTableModel) getModel())
					.getSelectedExtraction(row);
		}
		return null;
	}

	/**
	 * Gets all the checked extractions.
	 * 
	 * @return checked extractions
	 */
	public java.util.Vector getCheckedExtractions()
	{
		return ((NodePropertyTableModel) getModel()).getCheckedExtractions();
	}
}
