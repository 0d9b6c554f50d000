/*
 * Shows a one-column, read-only table of namespace entries held in a Vector, with Add, Delete and
 * Edit buttons below it. The Vector is filled from an Iterator at construction or through
 * updateTable. The table model reads the Vector directly, so each change to it is followed by a
 * TableModelEvent to refresh the view. Add and Edit prompt through an input dialog owned by the
 * parent component and reject text already listed, whether as typed or trimmed. getNamespaces
 * hands the current entries back as an array.
 */
package webtool.gui;

import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import webtool.app.WebtoolConstants;

public class NamespaceValidationSkipPanel extends JPanel {
  private static final String STR_ADD = WebtoolConstants.get("add2");
  private static final String STR_DELETE = WebtoolConstants.get("delete");
  private static final String STR_EDIT = WebtoolConstants.get("edit2");
  private static final String STR_ADD_NAMESPACE = WebtoolConstants
      .get("add.namespace");
  private static final String STR_EDIT_NAMESPACE = WebtoolConstants
      .get("edit.namespace");
  private static final String STR_NAMESPACE = WebtoolConstants
      .get("namespace");
  private static final String STR_LIST_OF_NAMESPACES_TO_SKIP = WebtoolConstants
      .get("list.of.namespaces.to.skip");
  private static final String STR_NAMESPACE_ALREADY_ADDED = WebtoolConstants
      .get("namespace.already.added");
  private static final String STR_COLUMN_NAME = WebtoolConstants
      .get("namespaces");

  private static final int DOUBLE_CLICK = 2;
  private static final int NUM_OF_COLUMNS = 1;
  private static final int VISIBLE_ROW_COUNT = 10;

  /**
   * Shared by the table model and all button handlers; initData replaces it with a new Vector
   * rather than clearing it, so the model always reads whichever Vector is current.
   */
  private Vector namespaces;

  protected TableModel model;

  protected JTable table;
  protected JButton add;
  protected JButton delete;
  protected JButton edit;
  protected DisableableTitledBorder titledBorder;

  protected Component parentComp;

  private int visibleRowCount;

  public NamespaceValidationSkipPanel(Component comp, Iterator it) {
    this(comp, it, VISIBLE_ROW_COUNT);
  }

  /**
   * visibleRows caps the height of the table's scroll viewport, measured in rows; see the JTable
   * subclass in initComponents.
   */
  public NamespaceValidationSkipPanel(Component comp, Iterator it,
      int visibleRows) {
    this.parentComp = comp;
    initData(it);
    this.visibleRowCount = visibleRows;
    initComponents();
  }

  /**
   * Copies the entries in iterator order with no trimming or duplicate checks, so duplicates in
   * the source stay in the table.
   */
  private void initData(Iterator it) {
    this.namespaces = new Vector();
    while(it.hasNext()) {
      this.namespaces.add(it.next());
    }
  }

  protected void initComponents() {
    this.setLayout(new BorderLayout());

    this.titledBorder = new DisableableTitledBorder(
        STR_LIST_OF_NAMESPACES_TO_SKIP);
    this.setBorder(this.titledBorder);

    this.model = new AbstractTableModel() {
      public int getRowCount() {
        return NamespaceValidationSkipPanel.this.namespaces.size();
      }

      public int getColumnCount() {
        return NUM_OF_COLUMNS;
      }

      // The column index is ignored because the model has exactly one column.
      public Object getValueAt(int row, int column) {
        return NamespaceValidationSkipPanel.this.namespaces.get(row);
      }

      public String getColumnName(int column) {
        return STR_COLUMN_NAME;
      }

      public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
      }
    };

    this.table = new JTable(this.model) {
      public Dimension getPreferredScrollableViewportSize() {
        Dimension dim = super.getPreferredScrollableViewportSize();
        // With the default 10 visible rows and a 16-pixel row height, the viewport is at most 160
        // pixels tall; a shorter list keeps its smaller preferred height.
        dim.height = Math.min(dim.height, visibleRowCount * getRowHeight());
        return dim;
      }
    };

    // Let double left click on a table entry edit namespace
    table.addMouseListener( new MouseAdapter() {
      public void mouseClicked( MouseEvent e ) {
        // A double-click opens one edit dialog for each selected row, in turn, whichever row was
        // actually clicked.
        if ( e.getClickCount() == DOUBLE_CLICK ) {
          int[] selections = table.getSelectedRows();
          for (int i = 0; i < selections.length; i++) {
            edit(selections[i], STR_EDIT_NAMESPACE);
            table.tableChanged(new TableModelEvent(model));
          }
          return;
        }
      }
    } );
    
    table.getSelectionModel().addListSelectionListener(
        new ListSelectionListener() {
          public void valueChanged(ListSelectionEvent e) {
            // Acts only once the selection has settled, enabling Delete and Edit exactly when at
            // least one row is selected.
            if (!e.getValueIsAdjusting()) {
              int[] sel = table.getSelectedRows();
              boolean enabled = (sel.length > 0) ? true : false;
              delete.setEnabled(enabled);
              edit.setEnabled(enabled);
            }
          }
        });
    
    JScrollPane jsp = new JScrollPane(this.table,
        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    this.add("Center", jsp);
    
    JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

    this.add = new JButton(STR_ADD);
    this.add.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        add(STR_ADD_NAMESPACE);
        table.tableChanged(new TableModelEvent(model));
      }
    });
    buttonsPanel.add(this.add);
    
    this.delete = new JButton(STR_DELETE);
    this.delete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int[] selections = table.getSelectedRows();
        // Removes from the highest index down so earlier removals do not shift later ones; with
        // rows 1 and 3 selected, removing 1 first would move the old row 3 to index 2.
        for (int i = selections.length - 1; i >= 0; i--) {
          namespaces.remove(selections[i]);
          table.tableChanged(new TableModelEvent(model));
        }
        delete.setEnabled(false);
      }
    });
    buttonsPanel.add(this.delete);

    this.edit = new JButton(STR_EDIT);
    this.edit.setMnemonic('e');
    this.edit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Prompts for each selected row in index order, refreshing the table after each, then
        // disables Edit.
        int[] selections = table.getSelectedRows();
        for (int i = 0; i < selections.length; i++) {
          edit.setEnabled(true);
          edit(selections[i], STR_EDIT_NAMESPACE);
          table.tableChanged(new TableModelEvent(model));
        }
        edit.setEnabled(false);
      }
    });
    buttonsPanel.add(this.edit);
    
    this.add("South", buttonsPanel);
  }
  
  /**
   * A cancelled dialog returns null and blank input is ignored. A duplicate is dropped without any
   * message. The raw, untrimmed text is stored, so an existing "urn:a" blocks the input " urn:a ",
   * but a stored " urn:a " does not block "urn:a".
   */
  private void add(Object msg) {
    Object obj = JOptionPane.showInputDialog(this.parentComp, msg, STR_NAMESPACE,
        JOptionPane.PLAIN_MESSAGE);
    if (obj != null && StringUtil.hasContent(obj.toString())) {
      if (!this.namespaces.contains(obj)
          && !this.namespaces.contains(obj.toString().trim())) {
        this.namespaces.add(obj); 
      }
    }
  }

  /**
   * The dialog starts with the current entry. Input is accepted if it equals that entry or is not
   * listed elsewhere. Otherwise the method calls itself with a message naming the duplicate,
   * repeating until the user cancels, clears the field or enters a unique value. Cancel or blank
   * input leaves the entry unchanged.
   */
  private void edit(int index, Object msg) {
    Object obj = JOptionPane.showInputDialog(this.parentComp, msg, STR_NAMESPACE,
        JOptionPane.PLAIN_MESSAGE, null, null, model.getValueAt(index, 0));
    if (obj != null && StringUtil.hasContent(obj.toString())) {
      if (obj.equals(this.namespaces.get(index))
          || (!this.namespaces.contains(obj)
          && !this.namespaces.contains(obj.toString().trim()))) {
        this.namespaces.set(index, obj);
      } else {
        edit(index, STR_NAMESPACE_ALREADY_ADDED + ": " + obj);
      }
    }
  }

  public void setEnabled(boolean enable) {
    // Delete and Edit need both the enabled state and a selection, so re-enabling the panel does
    // not wake them while nothing is selected.
    boolean rowsSelected = (this.table.getSelectedRowCount() > 0);

    this.add.setEnabled(enable);
    this.delete.setEnabled(enable && rowsSelected);
    this.edit.setEnabled(enable && rowsSelected);

    setTableEnabled(enable);

    this.titledBorder.setEnabled(this, enable);
  }
  
  /**
   * Greys the grid, cell text and header text when disabled and makes them black when enabled,
   * alongside JTable's own enabled flag.
   */
  private void setTableEnabled(boolean enable) {
    this.table.setEnabled(enable);
  
    // Set table's grid color
    Color gridColor = null;
    if (enable) {
      gridColor = Color.black;
    } else {
      gridColor = Color.gray;
    }
    this.table.setGridColor(gridColor);
  
    // Set table's text color
    Color textColor = null;
    if (enable) {
      textColor = Color.black;
    } else {
      textColor = Color.gray;
    }
  
    this.table.setForeground(textColor);
    JTableHeader header = this.table.getTableHeader();
    header.setForeground(textColor);
  }

  public Object[] getNamespaces() {
    // The null branch returns an empty array, though namespaces is set by initData before this can
    // be called.
    return this.namespaces != null ? this.namespaces.toArray() : new Object[0];
  }

  /**
   * Discards the current entries for those from the iterator, then fires a full-table change so
   * the view re-reads the new Vector.
   */
  public void updateTable (Iterator it) {
    initData(it);
    this.table.tableChanged(new TableModelEvent(model));
  }

}
