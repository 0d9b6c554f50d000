/*
 * Provides a sortable header for the error table with column reordering turned off. The last
 * column fills the remaining width whenever the error view's component is resized. A double click
 * on a column border widens that column to fit its header and cells, and other clicks fall through
 * to the sortable base. Sorting is delegated to the ErrorView by column name, and the header is
 * then repainted.
 */
package webtool.errview;

import com.ellelia.swing.DecoratedSortableTableHeader;
import com.ellelia.swing.SwingUtil;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Sortable header for the error table that can auto-size its columns.
 */
class SortableAutosizingTableHeader extends DecoratedSortableTableHeader {
  protected ErrorView win = null;

  SortableAutosizingTableHeader(TableColumnModel cm,
                                final ErrorView win) {
    super(cm);
    this.win = win;
    // Keeps the rightmost column stretched to the view's width after every resize of the window
    // component.
    ComponentAdapter listener = new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        SwingUtil.fillColumnRight(getTable());
      }
    };
    win.getComponent().addComponentListener(listener);
  }

  protected void init() {
    super.init();
    setReorderingAllowed(false);
  }

  public void doMouseClicked(MouseEvent e) {
    // double click on a column border resizes the column to fit its content
    if (getCursor().getType() == Cursor.E_RESIZE_CURSOR) {
      if (e.getClickCount() != 2) {
        return;
      }
      // Single clicks on a border are ignored so that they still act as drags; only a double click
      // triggers auto-sizing.
      resizeColumn(columnToResize(e));
    }
    else {
      super.doMouseClicked(e);
    }
  }

  private int columnToResize(MouseEvent e) {
    int index = columnAtPoint(e.getPoint());
    if (index == -1) {
      // A click past the last header cell picks the last column.
      return getColumnModel().getColumnCount() - 1;
    }
    Rectangle rect = getHeaderRect(index);
    // A click in the left half of a header cell means the border to its left, which belongs to the
    // previous column; for a cell at x 0 with width 100, a click at x 10 picks index-1.
    double middle = rect.getX() + rect.getWidth() / 2.0;
    double xClick = e.getPoint().getX();
    if (xClick < middle) {
      return index - 1;
    }
    return index;
  }

  private void resizeColumn(int i) {
    if (table.getModel().getRowCount() < 1) {
      return;
    }
    // Auto-resize is turned off first so that the width set below is not immediately redistributed
    // by the table.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    JTable table = getTable();
    TableModel model = table.getModel();
    TableColumn column = getColumnModel().getColumn(i);
    TableCellRenderer tcr = column.getHeaderRenderer();
    if (tcr == null) {
      tcr = table.getCellRenderer( -1, i);
    }
    Component comp = tcr.getTableCellRendererComponent(
        table, column.getHeaderValue(), false, false, -1, i);
    int cellWidth = comp.getPreferredSize().width;

    for (int j = 0; j < model.getRowCount(); j++) {
      comp = table.getCellRenderer(j, i).getTableCellRendererComponent(
          table, model.getValueAt(j, i), false, false, j, i);
      cellWidth = Math.max(comp.getPreferredSize().width, cellWidth);
    }
    // Columns only grow, and they get 5 pixels of padding: if the widest content is 80, any width
    // below 85 becomes 85.
    if (column.getWidth() < cellWidth + 5) {
      column.setWidth(cellWidth + 5);
      table.sizeColumnsToFit(i);
    }
  }

  protected void sortBy(int col) {
    setSelectedColumn(col);
    sortBy();
  }

  protected void sortBy() {
    // Sorts by the selected column's model name, using the reversed flag from the base class.
    win.sort(reversed, table.getModel().getColumnName(getSelectedColumn()));
    repaint();
  }
}
