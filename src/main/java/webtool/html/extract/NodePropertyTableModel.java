/*
 * Holds the rows behind the extraction property table: column 0 is a check box, column 1 is the
 * property name, and column 2 is the original value. Check states live in a boolean array sized
 * once from the vector, so the vector's size must stay the same for row indices to line up.
 */
package webtool.html.extract;

import webtool.app.WebtoolConstants;

class NodePropertyTableModel extends javax.swing.table.AbstractTableModel
{
	private static final String STR_VALUE = WebtoolConstants.get("value");

	private static final String STR_PROPERTY = WebtoolConstants
			.get("property");

	java.util.Vector extractions;

	boolean[] isChecked;

	NodePropertyTableModel(java.util.Vector extractions)
	{
		this.extractions = extractions;
		isChecked = new boolean[extractions.size()];
	}

	/**
	 * Gets all the checked extractions.
	 * 
	 * @return checked extractions properties list
	 */
	java.util.Vector getCheckedExtractions()
	{
		java.util.Vector v = new java.util.Vector();
		// Walks the rows in order, so checked extractions come back in table order.
		for (int i = 0; i < isChecked.length; i++) {
			if (isChecked[i]) {
				v.add(extractions.elementAt(i));
			}
		}
		return v;
	}

	/**
	 * Gets the {@link Extraction} object in the given row, or null if the row
	 * is out of range.
	 */
	Extraction getSelectedExtraction(int row)
	{
		// A row past the end gives null rather than an exception.
		if (row < getRowCount()) {
			return (Extraction) extractions.elementAt(row);
		}
		return null;
	}

	public int getRowCount()
	{
		return extractions.size();
	}

	public int getColumnCount()
	{
		return 3;
	}

	public Object getValueAt(int row, int column)
	{
		String ret = null;
		Extraction extraction = (Extraction) extractions.elementAt(row);
		switch (column) {
		case 0:
			return new Boolean(isChecked[row]);
		case 1:
			ret = extraction.getPropertyName();
			break;
		case 2:
			ret = extraction.getOrigValue();
			break;
		}
		// A null name or value is shown as an empty cell, and every text is trimmed; for example,
		// " abc " is shown as "abc".
		if (ret == null) {
			ret = "";
		}
		return ret.trim();
	}

	public void setValueAt(Object obj, int row, int column)
	{
		// Only the check box column stores edits; writes to any other column are ignored.
		if (column == 0) {
			isChecked[row] = ((Boolean) obj).booleanValue();
		}
	}

	public Class getColumnClass(int col)
	{
		return col == 0 ? Boolean.class : String.class;
	}

	public String getColumnName(int column)
	{
		switch (column) {
		case 0:
			return "";
		case 1:
			return STR_PROPERTY;
		case 2:
			return STR_VALUE;
		default:
			return "";
		}
	}
}
