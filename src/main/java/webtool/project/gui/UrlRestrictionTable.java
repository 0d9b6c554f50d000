/*
 * Shows and edits an ordered list of URL restrictions as a two-column table, with a "+" or "-"
 * sign column and an editable URL column, next to add, remove, move-up and move-down buttons. The
 * constructor takes a copy of the provider's vector, and the table model reads from and writes to
 * that copy directly. The buttons, sign clicks and public add and remove methods change the same
 * copy. Only apply() hands the rows back to the provider, leaving out any row whose URL is blank.
 * Before each structural change, any open cell edit is committed, so a typed value lands on the
 * row it was typed into.
 */
package webtool.project.gui;

import com.ellelia.app.App;
import com.ellelia.gui.Applyable;
import com.ellelia.swing.SwingUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import webtool.app.WebtoolConstants;
import webtool.project.UrlRestriction;
import webtool.project.UrlRestrictionProvider;

/**
 * Implements Applyable so callers commit the edited list through apply(); until then all changes
 * live only in tableList.
 */
public class UrlRestrictionTable extends JPanel implements Applyable
{
    private static final String STR_ALLOWABLE_RESTRICTED = WebtoolConstants.get("allowable.restricted.urls");
    private static final String STR_ADD = WebtoolConstants.get("add2");
    private static final String STR_REMOVE = WebtoolConstants.get("remove");
    /**
     * Icon names looked up through App.getIcon; when no icon is found, the localized text labels
     * are used instead.
     */
    private static final String NL_DOWN = "down";
    private static final String NL_UP = "up";
    private static final String STR_MOVE_UP = WebtoolConstants.get("move.up");
    private static final String STR_MOVE_DOWN = WebtoolConstants.get("move.down");
    /**
     * Text shown in the sign column; setValueAt treats any label text other than NL_POSITIVE as
     * negative.
     */
    private static final String NL_POSITIVE = "+";
    private static final String NL_MINUS = "-";
    /**
     * Column indices used by the model, renderer and click handler; getColumnCount is fixed at 2,
     * so these are the only columns.
     */
    private static final int signColNum = 0;
    private static final int urlColNum = 1;

    private JTable table;
    private TableModel tableModel;
    private JButton addButton, removeButton;
    private JButton upButton, downButton;
    protected UrlRestrictionProvider provider;
    /**
     * Working copy of the restrictions in display order: row i of the table is element i here, and
     * the model keeps no rows of its own.
     */
    protected Vector tableList;

    public UrlRestrictionTable(UrlRestrictionProvider provider)
    {
        super(new GridBagLayout());
        GridBagLayout bag = (GridBagLayout) getLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(2, 2, 2, 2);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        int row = 0;

        this.provider = provider;
        // UrlRestrictionProvider.getRestrictions() returns a vector - cloning
        // it here so that if we modify the vector we don't modify the one in
        // the provider.  Note: the objects in this vector are still the same.
        tableList = (Vector) provider.getRestrictions().clone();

        initTable();
        JScrollPane scroll = new JScrollPane(table);

        // row goes from 0 to 1 before use, so the scroll pane and the button panel share grid row
        // 1, in columns 0 and 1.
        row++;
        SwingUtil.addComponent(this, scroll, bag, constraints, row, 0, 1, 1);

        JPanel buttonPanel = createButtonPanel();

        // We don't want buttonPanel to fill all extra horizontal space
        constraints.weightx = 0.0D;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.fill = GridBagConstraints.NONE;
        SwingUtil.addComponent(this, buttonPanel, bag, constraints, row, 1, 1, 1);
    }

    private void initTable()
    {
        tableModel = getTableModel(STR_ALLOWABLE_RESTRICTED);
        table = new JTable(tableModel);

        // The viewport keeps the table's preferred width but is exactly seven rows tall, for
        // example 112 pixels when the row height is 16.
        int width = table.getPreferredScrollableViewportSize().width;
        // Make a window 7 rows high
        int height = 7 * table.getRowHeight();
        table.setPreferredScrollableViewportSize(new Dimension(width, height));

        // Make the header not reorderable and with a left aligned font
        JTableHeader header = table.getTableHeader();
        header.setReorderingAllowed(false);
        // The header is given the same height as one data row.
        header.setPreferredSize(new Dimension(width, table.getRowHeight()));
        ((DefaultTableCellRenderer) header.getDefaultRenderer()).setHorizontalAlignment(
            SwingConstants.LEFT);

        // Add listeners
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Only single-row selection is possible, and each finished selection change passes the
        // table's current enabled state to updateButtons, so only the selection-dependent buttons
        // change.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent event)
            {
                if (!event.getValueIsAdjusting())
                {
                    updateButtons(table.isEnabled());
                }
            }
        });

        // Clicks are sent to onMouseClicked, which is the only way a sign gets toggled, because
        // the model makes sign cells non-editable.
        table.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent me)
            {
                onMouseClicked(me);
            }
        });

        TableColumn signColumn = table.getColumnModel().getColumn(signColNum);
        // Make the sign column's width modest
        signColumn.setMaxWidth(25);
        signColumn.setResizable(false);
        signColumn.setCellRenderer(new SignCellRenderer());
    }

    private JPanel createButtonPanel()
    {
        addButton = new JButton(STR_ADD);
        addButton.setMnemonic('a');
        addButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Passing tableList.size() as the row is out of range for addRow, so the
                // placeholder "http(s)://" is appended at the end; hasEmptyFirstRow looks for this
                // same text.
                addRow("http(s)://", true, tableList.size(), true);
            }
        });

        removeButton = new JButton(STR_REMOVE);
        removeButton.setMnemonic('r');
        removeButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // getSelectedRow gives -1 when nothing is selected, and removeRow ignores that
                // value.
                removeRow(table.getSelectedRow(), true);
            }
        });
        // Remove, up and down start disabled, and updateButtons enables them once a suitable row
        // is selected.
        removeButton.setEnabled(false);

        // Only the text fallback gets a mnemonic; a button showing an icon has none.
        Icon icon = App.getApp().getIcon(NL_UP);
        if (icon == null)
        {
            upButton = new JButton(STR_MOVE_UP);
            upButton.setMnemonic('u');
        }
        else
        {
            upButton = new JButton(icon);
        }
        upButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                onUp();
            }
        });
        upButton.setEnabled(false);

        icon = App.getApp().getIcon(NL_DOWN);
        if (icon == null)
        {
            downButton = new JButton(STR_MOVE_DOWN);
            downButton.setMnemonic('d');
        }
        else
        {
            downButton = new JButton(icon);
        }
        downButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                onDown();
            }
        });
        downButton.setEnabled(false);

        JPanel buttonPanel = new JPanel(new GridBagLayout());
        GridBagLayout buttonLayout = (GridBagLayout) buttonPanel.getLayout();
        GridBagConstraints constraints = new GridBagConstraints();

        // The four buttons are stacked in one column and stretched horizontally, so they all get
        // the same width.
        constraints.weightx = 1.0D;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        int row = 0;
        SwingUtil.addComponent(buttonPanel, addButton, buttonLayout, constraints, row, 0, 1, 1);
        row++;
        SwingUtil.addComponent(buttonPanel, removeButton, buttonLayout, constraints, row, 0, 1, 1);
        row++;
        SwingUtil.addComponent(buttonPanel, upButton, buttonLayout, constraints, row, 0, 1, 1);
        row++;
        SwingUtil.addComponent(buttonPanel, downButton, buttonLayout, constraints, row, 0, 1, 1);

        return buttonPanel;
    }

    /**
     * The anonymous DefaultTableModel overrides every data method to use tableList, so its
     * inherited row storage is never filled.
     */
    private TableModel getTableModel(final String columnName)
    {
        return new DefaultTableModel()
        {
            @Override
            public int getColumnCount()
            {
                return 2;
            }

            @Override
            public int getRowCount()
            {
                if (UrlRestrictionTable.this != null)
                {
                    return tableList.size();
                }
                return 0;
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex)
            {
                // Rows past the end of tableList yield null. The sign column gets a new JLabel
                // holding "+" or "-" on each call, and SignCellRenderer copies its text.
                if (rowIndex < tableList.size())
                {
                    UrlRestriction res = (UrlRestriction) tableList.elementAt(rowIndex);
                    if (columnIndex == signColNum)
                    {
                        if (res.isPositive())
                        {
                            return new JLabel(NL_POSITIVE);
                        }
                        else
                        {
                            return new JLabel(NL_MINUS);
                        }
                    }
                    else
                    {
                        return res.getUrl();
                    }
                }
                else
                {
                    return null;
                }
            }

            @Override
            public String getColumnName(int columnIndex)
            {
                if (columnIndex == signColNum)
                {
                    return "";
                }
                return columnName;
            }

            @Override
            public Class getColumnClass(int column)
            {
                if (column == signColNum)
                {
                    return JLabel.class;
                }
                return String.class;
            }

            @Override
            public boolean isCellEditable(int row, int col)
            {
                if (col == signColNum)
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }

            @Override
            public void setValueAt(Object aValue, int rowIndex, int columnIndex)
            {
                UrlRestriction res = (UrlRestriction) tableList.elementAt(rowIndex);
                if (columnIndex == signColNum)
                {
                    if (aValue instanceof JLabel)
                    {
                        JLabel positive = (JLabel) aValue;
                        String value = positive.getText();
                        res.setPositive(value.equals(NL_POSITIVE));
                    }
                }
                else
                {// a url column
                    res.setUrl((String) aValue);

                }
                fireTableCellUpdated(rowIndex, columnIndex);
            }
        };
    }

    /**
     * Committing the editor writes its text through setValueAt at the row it was opened on. That
     * is why every mutating method calls this first: otherwise the pending text could be written
     * to a row that has since shifted.
     */
    private void stopCellEditing()
    {
        TableCellEditor tce = table.getCellEditor();
        if (tce != null)
        {
            tce.stopCellEditing();
        }
    }

    /**
     * Focuses the editor that updateTable opened with editCellAt, so the user can type straight
     * away; nothing happens when no cell is being edited.
     */
    private void requestEditingFocus()
    {
        Component comp = table.getEditorComponent();
        if (comp != null)
        {
            comp.requestFocusInWindow();
        }
    }

    @Override
    public void apply()
    {
        // data is not automatically updated when in
        // edit state
        stopCellEditing();
        if (tableList != null)
        {
            Vector list = new Vector();
            Iterator it = tableList.iterator();
            while (it.hasNext())
            {
                UrlRestriction res = (UrlRestriction) it.next();
                if (!res.getUrl().trim().equals(""))
                {
                    list.add(res);
                }
            }
            // The new vector holds the same UrlRestriction objects as tableList, not copies of
            // them.
            provider.setRestrictions(list);
        }
    }

    private void onMouseClicked(MouseEvent me)
    {
        // Only a click count of 1 toggles the sign, so a quick double click on a sign toggles it
        // once, not twice.
        int clicks = me.getClickCount();

        if (clicks == 1)
        {
            // This uses the selected cell rather than the click point, relying on the press having
            // already selected the clicked cell.
            int selectedCol = table.getSelectedColumn();
            int selectedRow = table.getSelectedRow();
            if (selectedCol == signColNum && selectedRow != -1)
            {
                UrlRestriction res = (UrlRestriction) tableList.elementAt(selectedRow);
                res.setPositive(!res.isPositive());

                // A direct repaint is needed because flipping the flag on the object fires no
                // model event.
                table.repaint();
            }
        }
    }

    private void onUp()
    {
        stopCellEditing();
        int row = table.getSelectedRow();

        // Row -1 (no selection) and row 0 are skipped. Removing and then inserting at row - 1
        // swaps the row with the one above it, so a row at 3 moves to 2 and the old row 2 moves to
        // 3.
        if (row > 0 && row < tableList.size())
        {
            UrlRestriction urlRes = (UrlRestriction) tableList.elementAt(row);
            tableList.removeElementAt(row);
            tableList.add(row - 1, urlRes);

            // The selection follows the moved row, which also runs the selection listener and
            // refreshes the button states.
            table.changeSelection(row - 1, 0, false, false);
        }
    }

    private void onDown()
    {
        stopCellEditing();
        int row = table.getSelectedRow();

        // The bound excludes -1 and the last row, since a last row has nothing below it to swap
        // with.
        if (row >= 0 && row < (tableList.size() - 1))
        {
            UrlRestriction urlRes = (UrlRestriction) tableList.elementAt(row);
            tableList.removeElementAt(row);
            tableList.add(row + 1, urlRes);

            table.changeSelection(row + 1, 0, false, false);
        }
    }

    /**
     * Sets the first row to the given UrlRestriction, and sets the correct
     * positive flag for it.
     */
    public void setFirstRow(UrlRestriction restr)
    {
        stopCellEditing();
        // When the list is empty, restr is added with its own sign unchanged.
        if (tableList.size() == 0)
        {
            tableList.add(restr);
        }
        else
        {
            UrlRestriction res = (UrlRestriction) tableList.elementAt(0);
            // The replacement takes on the sign of the row it replaces, and this changes the
            // passed-in object itself.
            restr.setPositive(res.isPositive());
            tableList.setElementAt(restr, 0);
        }
        // Selects row 0 and opens its URL cell for editing.
        updateTable(0);
    }

    /**
     * Whether the first row still holds the placeholder URL.
     */
    public boolean hasEmptyFirstRow()
    {
        if (!tableList.isEmpty())
        {
            UrlRestriction res = (UrlRestriction) tableList.elementAt(0);
            // Only the exact placeholder text counts, so a placeholder the user has edited, even
            // just trimmed, is treated as real. An empty list returns false.
            return (res.getUrl().equals("http(s)://"));
        }
        return false;
    }

    public void addRow(UrlRestriction restr, int row, boolean requestFocus)
    {
        stopCellEditing();
        // Any row outside 0 to size - 1 appends instead. With 3 rows, row 3 appends at index 3;
        // the list then has 4 rows, so updateTable(3) selects that new row.
        if (row >= 0 && row < tableList.size())
        {
            tableList.add(row, restr);
        }
        else
        {
            tableList.add(restr);
        }
        updateTable(row);
        if (requestFocus)
        {
            requestEditingFocus();
        }
    }

    public void addRow(String value, boolean allowed, int row, boolean requestFocus)
    {
        // Builds a new UrlRestriction from the value and flag, then uses the object overload.
        UrlRestriction restr = new UrlRestriction(value, allowed, true);
        addRow(restr, row, requestFocus);
    }

    private void updateTable(int row)
    {
        // A bare TableModelEvent marks every row as changed, so the view rereads the row count
        // after inserts and removals.
        table.tableChanged(new TableModelEvent(tableModel));
        // An in-range row is selected and its URL cell opened; otherwise the last row is used. For
        // example, removing row 4 of 5 leaves 4 rows, so row 3 is selected.
        if (row >= 0 && row < tableList.size())
        {
            table.changeSelection(row, 0, false, false);
            table.editCellAt(row, urlColNum);
        }
        else
        {
            table.changeSelection(tableList.size() - 1, 0, false, false);
            table.editCellAt(tableList.size() - 1, urlColNum);
        }
    }

    public void removeRow(int row, boolean requestFocus)
    {
        stopCellEditing();
        // An empty list, -1, or an out-of-range row changes nothing, and the editor is not
        // focused.
        if (tableList.size() != 0 && row >= 0 && row < tableList.size())
        {
            tableList.removeElementAt(row);
            // After the removal, the same index now holds the row that moved up into the gap, or
            // else the new last row is chosen.
            updateTable(row);
            if (requestFocus)
            {
                requestEditingFocus();
            }
        }
    }

    public void updateButtons(boolean enable)
    {
        // Table enabling, the grey or black grid, text and header colours, and the add button all
        // follow enable alone.
        table.setEnabled(enable);

        Color gridColor = null;
        if (enable)
        {
            gridColor = Color.black;
        }
        else
        {
            gridColor = Color.gray;
        }
        table.setGridColor(gridColor);

        Color textColor = null;
        if (enable)
        {
            textColor = Color.black;
        }
        else
        {
            textColor = Color.gray;
        }
        table.setForeground(textColor);

        JTableHeader header = table.getTableHeader();
        header.setForeground(textColor);

        // Handle enabling/disabling of the buttons based on state
        addButton.setEnabled(enable);

        // The other buttons also need a suitable selection. With 3 rows and row 2 selected, remove
        // and up follow enable and down is off; with no selection, all three are off.
        int selectedRow = table.getSelectedRow();

        if (selectedRow == -1)
        {
            removeButton.setEnabled(false);
        }
        else
        {
            removeButton.setEnabled(enable);
        }

        if (selectedRow < 1)
        {// No selection, or top row is selected
            upButton.setEnabled(false);
        }
        else
        {
            upButton.setEnabled(enable);
        }

        if (selectedRow == -1 || selectedRow == (table.getRowCount() - 1))
        {// No selection, or last row is selected
            downButton.setEnabled(false);
        }
        else
        {
            downButton.setEnabled(enable);
        }
    }

    @Override
    public void setEnabled(boolean enable)
    {
        // Keeps the table and the buttons in step with the panel's own enabled state.
        super.setEnabled(enable);
        updateButtons(enable);
    }

    public boolean contains(UrlRestriction restr)
    {
        // contains and find both look rows up through UrlRestriction.equals; find returns -1 when
        // the restriction is absent.
        return tableList.contains(restr);
    }

    public int find(UrlRestriction restr)
    {
        return tableList.indexOf(restr);
    }

    /**
     * Adds the restriction to the top of the list if it is not already
     * present.
     *
     * @param restr
     *            the restriction.
     * @return boolean true if restriction is added to the list, false otherwise.
     */
    public boolean addRestrictionAtTop(UrlRestriction restr)
    {
        // A restriction already present returns false and changes nothing. Otherwise it replaces
        // the placeholder first row (keeping that row's sign) or is inserted at row 0 without
        // grabbing focus.
        stopCellEditing();
        boolean isAdded = false;
        if (!tableList.contains(restr))
        {
            if (!hasEmptyFirstRow())
            {
                addRow(restr, 0, false);
            }
            else
            {
                setFirstRow(restr);
            }
            isAdded = true;
        }

        return isAdded;
    }

    /**
     * A single opaque label is reused to draw every sign cell, centred in both directions.
     */
    private class SignCellRenderer extends JLabel implements TableCellRenderer
    {
        public SignCellRenderer()
        {
            setOpaque(true);
            setHorizontalAlignment(SwingConstants.CENTER);
            setVerticalAlignment(SwingConstants.CENTER);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
        {
            // Values that are not labels leave the text from the previous cell in place.
            if (value instanceof JLabel)
            {
                JLabel label = (JLabel) value;
                setText(label.getText());
                // The null family name lets Font fall back to its default family, in bold at size
                // 16.
                setFont(new Font(null, Font.BOLD, 16));
            }
            // Selected sign cells use light grey and others white, whatever selection colours the
            // table itself uses.
            setBackground(isSelected ? Color.lightGray : Color.white);
            setForeground(Color.black);
            return this;
        }
    }
}
