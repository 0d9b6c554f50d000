/*
 * Preferences panel that edits the namespace and element-name pairs held in an XMLElements object.
 * The constructor flattens elements.elementMap into idVector, one two-string row per namespace and
 * local name, and a table model reads and writes those arrays directly. The Add and Remove buttons
 * change idVector and refresh the table. Nothing reaches XMLElements until apply clears it and
 * re-adds every row with a non-empty name. isOkToClose commits any open cell edit and refuses to
 * close while a row has an empty name.
 */
package webtool.xml;

import com.ellelia.gui.PreferencesPanel;
import com.ellelia.util.AppLogger;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

import webtool.app.WebtoolConstants;

public class ElementTablePanel extends PreferencesPanel
{
    private static final String STR_ELEMENT_NAMESPACE = WebtoolConstants
            .get("element.namespace");
    private static final String STR_ELEMENT_NAME = WebtoolConstants
            .get("element.name");
    private static final String STR_ADD = WebtoolConstants
            .get("add2");
    private static final String STR_REMOVE = WebtoolConstants.get("remove");

    private static final String STR_EMPTY_ELEMENT_NAME = WebtoolConstants
            .get("empty.element.name");

    private static final String NL_DISCARDING_INVALID_SETTING = "Discarding invalid setting: [";

    XMLElements elements;

    /**
     * Each entry is a String[2] of namespace then local name; table rows map to it by index, and
     * edits write into the arrays in place.
     */
    private Vector idVector;

    private JTable table;

    protected String[] columnNames = { STR_ELEMENT_NAMESPACE,
            STR_ELEMENT_NAME };

    public ElementTablePanel(XMLElements elements)
    {
        super(new GridBagLayout());
        this.elements = elements;
        GridBagLayout bag = (GridBagLayout) getLayout();
        idVector = new Vector();
        // The map is keyed by namespace with a HashSet of local names as value, so row order
        // follows hash iteration and is not sorted.
        Iterator it = elements.elementMap.entrySet().iterator();
        while (true)
        {
            if (!it.hasNext())
                break;
            Map.Entry entry = (Map.Entry) it.next();
            String namespace = (String) entry.getKey();
            HashSet set = (HashSet) entry.getValue();
            Iterator it2 = set.iterator();
            while (it2.hasNext())
            {
                String localname = (String) it2.next();
                String ids[] = { namespace, localname };
                idVector.add(ids);
            }
        }

        TableModel model = new AbstractTableModel()
        {

            public int getRowCount()
            {
                return idVector.size();
            }

            public int getColumnCount()
            {
                return 2;
            }

            public Object getValueAt(int row, int column)
            {
                // Column 0 returns the namespace and column 1 the local name from the row's array.
                return ((String[]) (idVector.elementAt(row)))[column];
            }

            public String getColumnName(int column)
            {
                return columnNames[column];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                return true;
            }

            // Stores the edit's toString into the shared array, so apply sees the change without
            // further copying.
            public void setValueAt(Object aValue, int row, int column)
            {
                ((String[]) idVector.elementAt(row))[column] = aValue
                        .toString();
            }
        };
        table = new JTable(model)
        {

            public Dimension getPreferredScrollableViewportSize()
            {
                Dimension dim = super.getPreferredScrollableViewportSize();
                // Caps the visible height at four rows, e.g. a 16-pixel row height limits the
                // viewport to 64 pixels; further rows scroll.
                dim.height = Math.min(dim.height, 4 * getRowHeight());
                return dim;
            }
        };
        JTableHeader header = table.getTableHeader();
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 4, 4, 4);
        c.fill = 1;
        c.weightx = 1.0D;
        c.weighty = 1.0D;
        c.gridwidth = 0;
        JScrollPane scroll = new JScrollPane(table, 20, 31);
        bag.setConstraints(scroll, c);
        add(scroll);
        c.fill = 2;
        c.weighty = 0.0D;
        JButton addButton = new JButton(STR_ADD);
        addButton.setMnemonic('A');
        c.gridwidth = 1;
        bag.setConstraints(addButton, c);
        add(addButton);
        final JButton removeButton = new JButton(STR_REMOVE);
        removeButton.setMnemonic('R');
        bag.setConstraints(removeButton, c);
        add(removeButton);
        removeButton.setEnabled(false);
        addButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent event)
            {
                int sel[] = table.getSelectedRows();
                String emptyRow[];
                // With exactly one row selected the new row copies that row's namespace, otherwise
                // the namespace is *; the name starts empty, so isOkToClose blocks closing and
                // apply discards the row until a name is typed.
                if (sel != null && sel.length == 1)
                {
                    String template[] = (String[]) idVector.elementAt(sel[0]);
                    emptyRow = (new String[] { template[0], "" });
                }
                else
                {
                    emptyRow = (new String[] { "*", "" });
                }
                idVector.add(emptyRow);
                table.tableChanged(new TableModelEvent(model));
            }
        });
        removeButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent event)
            {
                int sel[] = table.getSelectedRows();
                if (sel != null)
                {
                    // Removing from the highest index down keeps the lower selected indices valid;
                    // getSelectedRows returns them ascending, so rows 1 and 3 are removed as 3
                    // then 1.
                    for (int i = sel.length - 1; i >= 0; i--)
                        idVector.remove(sel[i]);

                    table.tableChanged(new TableModelEvent(model));
                    table.clearSelection();
                }
            }
        });
        table.getSelectionModel().addListSelectionListener(
                new ListSelectionListener()
                {

                    public void valueChanged(ListSelectionEvent event)
                    {
                        if (!event.getValueIsAdjusting())
                        {
                            int sel[] = table.getSelectedRows();
                            // Remove is enabled only while at least one row is selected, checked
                            // once the selection stops adjusting.
                            removeButton.setEnabled(sel != null
                                    && sel.length > 0);
                            header.resizeAndRepaint();
                        }
                    }
                });
    }

    public void apply()
    {
        // Clearing first means rows deleted in the table disappear from XMLElements too; rows with
        // an empty name are logged and skipped.
        elements.clear();
        String ids[];
        for (Enumeration enumr = idVector.elements(); enumr.hasMoreElements(); )
        {
            ids = (String[]) enumr.nextElement();
            if (!ids[1].equals(""))
                elements.add(ids[0], ids[1]);
            else
                AppLogger.firewall(NL_DISCARDING_INVALID_SETTING + ids[0]
                        + "] [" + ids[1] + "]");
        }
    }

    public boolean isOkToClose()
    {
        String error = null;
        TableCellEditor cellEditor = table.getCellEditor();
        // Stopping the editor first commits text still being typed into idVector, so the
        // empty-name check sees it.
        if (cellEditor != null)
            cellEditor.stopCellEditing();
        Iterator it = idVector.iterator();

        while (it.hasNext())
        {
            String ids[] = (String[]) it.next();
            if (ids[1].equals(""))
            {
                error = STR_EMPTY_ELEMENT_NAME;
                break;
            }
        }

        if (error != null)
        {
            // Shows the empty-name message and keeps the panel open by returning false.
            AppLogger.showMessage(error, 0);
            return false;
        }
        else
        {
            return true;
        }
    }
}
