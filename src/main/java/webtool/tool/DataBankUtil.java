/*
 * Routes a value for a writable column to one of three places, chosen by the column's mode: a
 * named virtual position in the batch context, a test variable on the top batch context, or a
 * column of a virtual data source. writeToDataSource splits the combined source-and-column name.
 * getUsedWritableDataSourceNames collects the source parts of all columns in writable-column mode.
 */
package webtool.tool;

import com.ellelia.data.DataSourceException;
import com.ellelia.util.AppLogger;

import java.util.Vector;

import webtool.data.VirtualDataSourceCreatorImpl;
import webtool.data.WritableColumn;
import webtool.xml.TextToDataSourceContext;

/***
 * class that contain everything related to write to the data bank.
 * @see WritableColumn
 */
public class DataBankUtil {
	public static void writeValue(WritableColumn column, String value, TextToDataSourceContext bc,
			VirtualDataSourceCreatorImpl virtualDSCreatorImpl) throws DataSourceException {
		// Any mode other than custom name or test variable writes to the data bank.
		if (column.getMode() == WritableColumn.useCustomName) {

			bc.addVirtualPosition(column.getCustomName(), value);

		} else if (column.getMode() == WritableColumn.useTestVariable) {

			// store as a test variable
			bc.getTopBatchContext().addVirtualValue(column.getTestVariableName(), value);

		} else {// write into the data bank
			String writableColumnName = column.getDataSourceName();
			writeToDataSource(writableColumnName, value, bc, virtualDSCreatorImpl);
		}
	}
	public static void writeToDataSource(String writableColumnName, String value, TextToDataSourceContext bc,
			VirtualDataSourceCreatorImpl virtualDSCreatorImpl) throws DataSourceException {
		// writableColumnName should look like "writerdata: name"
		int index = writableColumnName.indexOf(": ");
		// The name is split at the first ": ", which needs at least two characters before it. For
		// example, 'writerdata: name' gives source 'writerdata' and column 'name'. A name without
		// ": " is only reported through AppLogger.firewall, and nothing is written.
		if (index > 1 && index < writableColumnName.length()) {
			String dsName = writableColumnName.substring(0, index);
			String columnName = writableColumnName.substring(index + 2);
			virtualDSCreatorImpl.writeValue(bc, dsName, columnName, value);
		} else {
			//firewall
			AppLogger.firewall("Bad Writable Column Name");
		}
	}
	public static Vector<String> getUsedWritableDataSourceNames(
			VirtualDataSourceCreatorImpl virtualDSCreatorImpl) {
		Vector<String> names = new Vector<String>();
		for (int i = 0; i < virtualDSCreatorImpl.getWritableColumnSize(); i++) {
			WritableColumn column = virtualDSCreatorImpl.getWritableColumn(i);
			if (column.getMode() == WritableColumn.useWritableColumn) {
				Vector<String> v = column.getColumnNames();
				if (v != null) {
					for (String str : v) {
						if (str != null) {
							// get the name
							int index = str.lastIndexOf(":");
							if (index > 0) {
								String candidate = str.substring(0, index);
								if (!names.contains(candidate)) {
									names.add(candidate);
								}
							}
						}
					}
				}
			}
		}
		return names;
	}
}
