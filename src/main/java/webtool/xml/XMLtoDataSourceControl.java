/*
 * Provides the settings panel for the XML data bank tool, with a read-only two-column table that
 * pairs each selected XPath with its writable column. Rows come straight from the tool by index,
 * so the table reflects the tool's aligned XPath and column lists. When a row's configurations are
 * requested, the panel attaches that row's writable column after giving it all current writable
 * column names.
 */
package webtool.xml;

import java.util.Set;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import webtool.app.WebtoolConstants;
import webtool.data.WritableColumn;

public class XMLtoDataSourceControl extends XMLOutputToolControl {
  private static final String STR_DATA_SOURCE_COLUMN_NAME = WebtoolConstants
      .get("datasource.column.name");

  private static final int COLUMN_NUMBER = 2;
  /**
   * The table shows the XPath column, XPATH_COLUMN from the superclass, and this data source
   * column, COLUMN_NUMBER in all.
   */
  private static final int DATA_SOURCE_NAME_COLUMN = 1;

  public XMLtoDataSourceControl(XMLOutputTool aTool) {
    super(aTool, "databank.htm");
  }

  protected TableModel getExtractTableModel() {

    return new AbstractTableModel() {
      public int getColumnCount() {
        return COLUMN_NUMBER;
      }

      public int getRowCount() {
        return ((XMLtoDataSource)tool).getExtractPathsSize();
      }

      public Object getValueAt(int row, int col) {
        if (col == XPATH_COLUMN) {
          return ((XMLOutputTool)tool).getSelectedXPath(row).getShortXPath();
        } else {
          // Any column other than the XPath column returns the WritableColumn object itself for
          // the row.
          return ((XMLtoDataSource)tool).getWritableColumn(row);
        }
      }

      public String getColumnName(int columnIndex) {
        String returnVal = "";
        switch (columnIndex) {
        case XPATH_COLUMN: {
          returnVal = STR_SELECTED_XPATHS;
          break;
        }
        case DATA_SOURCE_NAME_COLUMN: {
          returnVal = STR_DATA_SOURCE_COLUMN_NAME;
          break;
        }
        }
        // Indexes outside the two known columns get an empty header.
        return returnVal;
      }

      public boolean isCellEditable(int row, int col) {
        return false;
      }

    };
  }

  protected Vector getSelectedXPathConfigurations(final int row) {
    Vector ret = super.getSelectedXPathConfigurations(row);

    XMLtoDataSource theTool = (XMLtoDataSource)tool;
    WritableColumn column = theTool.getWritableColumn(row);
    Set dsNames = theTool.getWritableColumnNames();

    // The column receives a fresh Vector copy of the tool's current names before it is added as
    // the last configuration for the row.
    column.setWritableColumnNames(new Vector(dsNames));
    ret.add(column);

    return ret;
  }

}
