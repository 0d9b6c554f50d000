/*
 * Settings panel for the XML Assertor. It replaces the extract table with a one-column, read-only
 * table listing the tool's selected XPaths. The model keeps no copy: every row count and cell is
 * read from the tool when the table asks for it.
 */
package webtool.xml.assertion;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import webtool.xml.XMLOutputTool;
import webtool.xml.XMLOutputToolControl;

/**
 * Settings panel of the XML Assertor: the XPaths it asserts, in a one-column table.
 */
public class XMLAssertionToolControl extends XMLOutputToolControl {

    public XMLAssertionToolControl(XMLOutputTool aTool, String help) {
        super(aTool, help);
    }

    protected TableModel getExtractTableModel() {
        // The row count comes from getExtractPathsSize, and row n shows the short form of the
        // tool's selected XPath n.
        return new AbstractTableModel() {
            public int getColumnCount() {
                return 1;
            }

            public int getRowCount() {
                return ((XMLOutputTool) tool).getExtractPathsSize();
            }

            public Object getValueAt(int row, int col) {
                return ((XMLOutputTool) tool).getSelectedXPath(row).getShortXPath();
            }

            public String getColumnName(int columnIndex) {
                return STR_SELECTED_XPATHS;
            }

            public boolean isCellEditable(int row, int col) {
                return false;
            }
        };
    }
}
