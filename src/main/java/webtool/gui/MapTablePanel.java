/*
 * Shows a GroupMap as a two-column key/value table, or as three columns with a leading per-row
 * flag when the map reports groupware, and edits a working copy held in idVector as one Object[]
 * per row. Add, Edit, double-click and Remove change only that copy, and the table is refreshed
 * with a whole-table TableModelEvent after each change. In groupware mode the column-0 popup flips
 * a row between its own value and the inherited one, and apply() writes the copy back to the map.
 * setEnabled, reached from lock and unlock, sets the locked flag that every mouse handler checks.
 */
package webtool.gui;

import com.ellelia.app.Lockable;
import com.ellelia.gui.PopupUtil;
import com.ellelia.gui.PreferencesPanel;
import com.ellelia.util.GroupMap;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import static webtool.app.WebtoolConstants.get;

/**
 * An editable GUI for editing a GroupMap.
 */
public class MapTablePanel extends PreferencesPanel implements Lockable, MapEntryValidator {

  private static final String STR_INHERIT = get("inherit");
  private static final String STR_SET = get("set");
  private static final String STR_ADD = get("add2");
  private static final String STR_REMOVE = get("remove");
  private static final String STR_EDIT = get("edit2");

  /**
   * Default number of visible rows used to cap the scroll viewport height.
   */
  private static final int DEFAULT_ROWS = 10;

  /**
   * Taken once from the map in the constructor; it fixes the row layout, with the flag at index 0
   * and the key and value shifted right by one when true.
   */
  private boolean groupware;
  protected GroupMap idMap;
  /**
   * Rows as Object[] in model order, so a table row index is also an index into this vector.
   */
  private Vector idVector;
  private JTable table;
  private TableModel model;
  private JButton addButton, removeButton, editButton;
  private String[] columnNames;
  private boolean locked = false;
  /**
   * Positions of the key and value inside each row array: 0 and 1 normally, 1 and 2 when the flag
   * column is present.
   */
  private int keyIndex, valueIndex;
  private String description;
  private KeyExtractor keyExtractor;

  /**
   * Shared and mutated while laying out the scroll pane and button row; it is protected, so
   * subclasses can reuse it to add more rows.
   */
  protected GridBagConstraints c;

  public MapTablePanel(GroupMap identifierMap, String columns[], String description) {
    this(identifierMap, columns, description, null, DEFAULT_ROWS);
  }

  public MapTablePanel(GroupMap identifierMap, String columns[], String description, int rowsToDisplay) {
    this(identifierMap, columns, description, null, rowsToDisplay);
  }

  /**
   * The columns array must hold at least two names, the key header followed by the value header. A
   * null extractor is passed straight to each MapEntryDialog.
   */
  public MapTablePanel(GroupMap identifierMap, String columns[], String description,
                       KeyExtractor aKeyExtractor, final int rowsToDisplay) {
    super(new GridBagLayout());

    keyExtractor = aKeyExtractor;
    groupware = identifierMap.showGroupware();
    this.description = description;

    // The flag column gets a blank header and is pinned to 20 pixels further down.
    if (groupware) {
      columnNames = new String[3];
      columnNames[0] = " ";
      columnNames[1] = columns[0];
      columnNames[2] = columns[1];
      keyIndex = 1;
      valueIndex = 2;
    }
    else {
      columnNames = columns;
      keyIndex = 0;
      valueIndex = 1;
    }

    GridBagLayout bag = (GridBagLayout) getLayout();

    idMap = identifierMap;
    idVector = new Vector();
    // Rows follow the map's keySet iteration order. In groupware mode each row's initial flag
    // comes from the map's isEditable for that key.
    for (Iterator it = idMap.keySet().iterator(); it.hasNext();) {
      Object publicId = it.next();
      if (groupware) {
        Object[] ids = new Object[] {
            new Boolean(identifierMap.isEditable(publicId)),
            publicId,
            idMap.get(publicId)
        };
        idVector.add(ids);
      }
      else {
        Object[] ids = new Object[] {
            publicId,
            idMap.get(publicId)
        };
        idVector.add(ids);
      }
    }

    model = new AbstractTableModel() {
      public int getRowCount() {
        return idVector.size();
      }

      public int getColumnCount() {
        return groupware ? 3 : 2;
      }

      public Object getValueAt(int row, int column) {
        // The column index reads straight from the row array, which matches the columnNames
        // layout.
        return ((Object[]) idVector.elementAt(row))[column];
      }

      public String getColumnName(int column) {
        return columnNames[column];
      }

      // Cells are never edited in place; every change goes through MapEntryDialog.
      public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
      }

      public void setValueAt(Object aValue, int row, int column) {
        ((Object[]) idVector.elementAt(row))[column] = aValue;
      }
    };
    // Caps the preferred viewport height at rowsToDisplay rows, so longer maps scroll; for
    // example, 10 rows at a 16-pixel row height give 160 pixels.
    table = new JTable(model) {
      public Dimension getPreferredScrollableViewportSize() {
        Dimension dim = super.getPreferredScrollableViewportSize();
        dim.height = Math.min(dim.height, rowsToDisplay * getRowHeight());
        return dim;
      }
    };

    if (groupware) {
      TableColumn column = table.getColumnModel().getColumn(0);
      column.setWidth(20);
      column.setMinWidth(20);
      column.setMaxWidth(20);
      table.setDefaultRenderer(Object.class, new GroupCellRenderer());
    }

    table.addMouseListener(new MouseAdapter() {
      private void doPopup(MouseEvent e) {
        int col = table.columnAtPoint(e.getPoint());
        // The popup only acts on column 0 and only in groupware mode, where that column is the
        // flag.
        if (col == 0) {
          int row = table.rowAtPoint(e.getPoint());
          if (groupware && row >= 0 && row < idVector.size()) {
            final Object[] data = (Object[]) idVector.elementAt(row);
            final boolean b = ((Boolean)data[0]).booleanValue();
            // A row that has its own value and no inherited value has nothing to fall back to, so
            // no menu is shown.
            if (b && idMap.getInheritedValue(data[keyIndex]) == null) {
              return;
            }
            // Selecting the clicked row keeps the selection, and through the selection listener
            // the button states, in line with the row the menu acts on.
            if (!table.isRowSelected(row)) {
              table.setRowSelectionInterval(row, row);
            }
            JPopupMenu menu = new JPopupMenu();
            // The label offers the opposite state. Choosing it only flips the flag; the row's
            // value stays as it is, and apply() skips rows whose flag is false.
            JMenuItem item = new JMenuItem(b ? STR_INHERIT : STR_SET);
            item.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                data[0] = new Boolean(!b);
                table.tableChanged(new TableModelEvent(model));
              }
            });
            menu.add(item);
            PopupUtil.show(menu, table, e.getX(), e.getY());
          }
        }
      }

      // Both pressed and released are checked because platforms differ on which mouse event
      // reports the popup trigger.
      public void mousePressed(MouseEvent e) {
        if (!locked && e.isPopupTrigger()) {
          doPopup(e);
        }
      }

      public void mouseReleased(MouseEvent e) {
        if (!locked && e.isPopupTrigger()) {
          doPopup(e);
        }
      }

      public void mouseClicked(MouseEvent me) {
        if (locked) { return; }
        if (me.getClickCount() == 2) {
          int row = table.rowAtPoint(me.getPoint());
          // The row is checked against the vector's bounds so a double-click below the last row
          // does nothing, and rows that inherit their value cannot be edited.
          if (row < 0 || row >= idVector.size() || !isEditable(row)) { return; }
          edit(row);
        }
      }
    });

    JTableHeader header = table.getTableHeader();
    header.setReorderingAllowed(false);

    c = new GridBagConstraints();
    c.insets = new Insets(4, 4, 4, 4);

    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    JScrollPane scroll = new JScrollPane(table,
      JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
      JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    bag.setConstraints(scroll, c);
    add(scroll);

    c.fill = GridBagConstraints.HORIZONTAL;
    c.weighty = 0.0;

    JPanel choicePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    addButton = new JButton(STR_ADD);
    addButton.setMnemonic('A');
    choicePanel.add(addButton);
    removeButton = new JButton(STR_REMOVE);
    removeButton.setMnemonic('R');
    choicePanel.add(removeButton);
    removeButton.setEnabled(false);
    editButton = new JButton(STR_EDIT);
    editButton.setMnemonic('E');
    choicePanel.add(editButton);
    editButton.setEnabled(false);

    c.weightx = 0.0;
    c.gridwidth = 1;

    // Overrides the gridwidth of 1 set above, so the button row also takes the full width on its
    // own grid row.
    c.gridwidth = GridBagConstraints.REMAINDER;
    bag.setConstraints(choicePanel, c);
    add(choicePanel);

    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        // Opens the dialog with an empty key and value. If the key entered already exists, that
        // row's value is replaced and it is marked as set rather than duplicated; otherwise a new
        // row is appended.
        MapEntryDialog dialog = new MapEntryDialog(
          get("add2.compound", description),
          MapTablePanel.this,
          "",
          "",
          columnNames[keyIndex],
          columnNames[valueIndex], true, keyExtractor);
        if (dialog.isOK()) {
          int clobber = lookup(dialog.getKey());
          if (clobber >= 0) {
            Object[] data = (Object[])idVector.elementAt(clobber);
            data[valueIndex] = dialog.getValue();
            if (groupware) {
              data[0] = new Boolean(true);
            }
          }
          else if (groupware) {
            Object[] newRow = new Object[] {new Boolean(true), dialog.getKey(), dialog.getValue()};
            idVector.add(newRow);
          }
          else {
            Object[] newRow = new Object[] {dialog.getKey(), dialog.getValue()};
            idVector.add(newRow);
          }
          table.tableChanged(new TableModelEvent(model));
        }
      }
    });

    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        int[] sel = table.getSelectedRows();
        if (sel == null) return;

        // Walks the selection from the highest index down, so removing a row does not shift the
        // indices still to be visited. A row whose key has an inherited value is kept and reverted
        // to that value with its flag cleared instead of being removed.
        for (int i = sel.length - 1; i >= 0; i--) {
          Object[] data = (Object[])idVector.elementAt(sel[i]);
          String inherit = (String)idMap.getInheritedValue(data[keyIndex]);
          if (inherit != null) {
            if (groupware) {
              data[0] = new Boolean(false);
            }
            data[valueIndex] = inherit;
          } else
            idVector.remove(sel[i]);
        }
        table.tableChanged(new TableModelEvent(model));
        table.clearSelection();
      }
    });

    editButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        // The button is only enabled when exactly one editable row is selected, so getSelectedRow
        // returns that row.
        int row = table.getSelectedRow();
        edit(row);
      }
    });

    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent event) {
        // Intermediate events while a drag selection is still adjusting are ignored. Remove needs
        // at least one selected row and Edit exactly one, and every selected row must be editable.
        if (!event.getValueIsAdjusting()) {
          int[] sel = table.getSelectedRows();
          boolean isEditable = isEditable(sel);
          removeButton.setEnabled(isEditable && sel.length > 0);
          editButton.setEnabled(isEditable && sel.length == 1);
          header.resizeAndRepaint();
        }
      }
    });
  }

  /**
   * Outside groupware mode every row is editable; in groupware mode only rows whose flag is true
   * are.
   */
  boolean isEditable(int row) {
    if (groupware) {
      final Object[] data = (Object[]) idVector.elementAt(row);
      return ((Boolean)data[0]).booleanValue();
    }
    return true;
  }

  /**
   * An empty or null selection counts as not editable, which keeps Remove and Edit disabled when
   * nothing is selected.
   */
  boolean isEditable(int[] sel) {
    if (sel == null || sel.length == 0) { return false; }
    for(int i = 0; i < sel.length; i++) {
      if (!isEditable(sel[i])) { return false; }
    }
    return true;
  }

  /**
   * Any cell edit in progress is stopped first. The map is then cleared with clearOne and refilled
   * from the rows; in groupware mode, rows with a false flag are left out. Keys and values are
   * converted with toString and trimmed before being put.
   */
  public void apply() {
    TableCellEditor cellEditor = table.getCellEditor();
    if (cellEditor != null) {
      cellEditor.stopCellEditing();
    }
    idMap.clearOne();
    for (Iterator it = idVector.iterator(); it.hasNext();) {
      Object[] ids = (Object[]) it.next();
      if (groupware && !((Boolean)ids[0]).booleanValue()) { continue; }
      idMap.put(ids[keyIndex].toString().trim(), ids[valueIndex].toString().trim());
    }
  }

  /**
   * Sets the panel to read only. Editing is not allowed.
   */
  public void lock() {
    setEnabled(false);
  }

  /**
   * Allows editing for the panel.
   */
  public void unlock() {
    setEnabled(true);
  }

  /**
   * Sets locked to the opposite of b, so the mouse handlers ignore popups and double-clicks while
   * the panel is disabled. Remove and Edit are recomputed from the current selection rather than
   * simply enabled.
   */
  public void setEnabled(boolean b) {
    locked = !b;
    table.setEnabled(b);
    addButton.setEnabled(b);
    int[] sel = table.getSelectedRows();
    boolean isEditable = isEditable(sel);
    removeButton.setEnabled(b && isEditable && sel.length > 0);
    editButton.setEnabled(b && isEditable && sel.length == 1);
  }

  /**
   * Linear scan comparing each key's toString with name, exact and case-sensitive. It returns the
   * first matching index, or -1 when there is none.
   */
  public int lookup(String name) {
    for (int i = 0; i < idVector.size(); i++) {
      String key = ((Object[]) idVector.elementAt(i))[keyIndex].toString();
      if (key.equals(name)) { return i; }
    }
    return -1;
  }

  /**
   * Returns an error message when the key already exists in the table, and null otherwise.
   */
  public String checkName(String name) {
    if (lookup(name) >= 0) {
      return get("this.is.already.compound", columnNames[keyIndex].toLowerCase());
    }
    return null; // null means no problem
  }

  /**
   * With an unchanged key, only the row's key and value are overwritten. If the key changed to one
   * held by another row, that other row takes the new value and is marked as set, and this row is
   * dropped; for example, renaming a to b with value 3 turns rows [a,1],[b,2] into [b,3]. If the
   * old key has an inherited value, this row is instead kept, reverted to the inherited value with
   * its flag cleared, and the new key and value are appended as a new set row.
   */
  public void edit(int row) {
    Object[] data = (Object[])idVector.elementAt(row);
    MapEntryDialog dialog = new MapEntryDialog(
      get("edit.compound2", description),
      this,
      data[keyIndex].toString(),
      data[valueIndex].toString(),
      columnNames[keyIndex],
      columnNames[valueIndex], true, keyExtractor);
    if (dialog.isOK()) {
      boolean add = false;
      boolean set = true;
      boolean remove = false;
      if (!data[keyIndex].equals(dialog.getKey())) {
        int clobber = lookup(dialog.getKey());
        if (clobber >= 0) {
          set = false;
          remove = true;
          Object[] cdata = (Object[])idVector.elementAt(clobber);
          cdata[valueIndex] = dialog.getValue();
          if (groupware) {
            cdata[0] = new Boolean(true);
          }
        }
        String inherit = (String)idMap.getInheritedValue(data[keyIndex]);
        if (inherit != null) {
          if (groupware) {
            data[0] = new Boolean(false);
          }
          data[valueIndex] = inherit;
          remove = false;
          set = false;
          add = true;
        }
      }
      if (remove) {
        idVector.remove(row);
      }
      if (set) {
        data[keyIndex] = dialog.getKey();
        data[valueIndex] = dialog.getValue();
      }
      if (add) {
        if (groupware) {
          Object[] newRow = new Object[] {new Boolean(true), dialog.getKey(), dialog.getValue()};
          idVector.add(newRow);
        }
        else {
          Object[] newRow = new Object[] {dialog.getKey(), dialog.getValue()};
          idVector.add(newRow);
        }
      }
      table.tableChanged(new TableModelEvent(model));
    }
  }
}
