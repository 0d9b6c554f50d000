/*
 * A Swing control for XMLTransformer. It shows the selected XPaths in a one-column, read-only
 * table and adds a checkbox for wrapping the output in XML; apply copies the checkbox state to the
 * tool. addExtraItems casts the tool to XMLTransformer, so the control needs one even though its
 * constructor takes any XMLOutputTool.
 */
package webtool.xml;

import javax.swing.JCheckBox;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import webtool.app.WebtoolConstants;

public class XMLTransformerControl extends XMLOutputToolControl
{
    private static final String STR_WRAP_OUTPUT_XML = WebtoolConstants.get("wrap.output.in.xml");

    private static final int COLUMN_NUMBER = 1;

    private JCheckBox showAsXMLBox;

    
    /**
     * @param aTool
     */
    public XMLTransformerControl(XMLOutputTool aTool)
    {
        super(aTool, "transxml.htm");
    }


    protected TableModel getExtractTableModel()
    {
        return new AbstractTableModel()
        {
            public int getColumnCount()
            {
                return COLUMN_NUMBER;
            }

            public int getRowCount()
            {
                // Rows come from the tool each time they are asked for, so the table follows
                // changes to the tool's XPath list.
                return ((XMLOutputTool) tool).getExtractPathsSize();
            }

            public Object getValueAt(int row, int col)
            {
                return ((XMLOutputTool) tool).getSelectedXPath(row).getShortXPath();
            }
            
            public String getColumnName(int columnIndex)
            {
              String returnVal = ""; //$NON-NLS-1$
              switch(columnIndex)
              {
                  // Only the XPath column gets a header; any other index gets an empty string.
                  case XPATH_COLUMN:
                      returnVal = STR_SELECTED_XPATHS;      
              }
              
              return returnVal;
            }

            public boolean isCellEditable(int row, int col)
            {
                return false;
            }
        };
    }

    protected void addExtraItems()
    {
        super.addExtraItems();
        // The checkbox starts with the tool's current setting, and setEnabled and apply rely on
        // this field being created here.
        showAsXMLBox = new JCheckBox(STR_WRAP_OUTPUT_XML, ((XMLTransformer) tool).getShowAsXML());
        itemsPanel.add(showAsXMLBox);
    }

    public void apply()
    {
        // The superclass applies its settings first, then the wrap flag is copied to the tool.
        super.apply();
        ((XMLTransformer) tool).setShowAsXML(showAsXMLBox.isSelected());
    }

    public void setEnabled(boolean enable)
    {
        super.setEnabled(enable);
        showAsXMLBox.setEnabled(enable);
    }
}
