package webtool.errview;

import com.ellelia.util.AppLogger;

import java.awt.Component;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * TableCellRenderer that is used to show Error messages in ErrorView table.
 */
public class ErrorViewTableCellRenderer extends JTextArea
  implements TableCellRenderer {

  /** Default cell renderer that is used for every table cell. */
  
  private final DefaultTableCellRenderer defRenderer = new DefaultTableCellRenderer();

  /**
   * Map of Maps where cell sizes are stored, with key of the outer map being
   * the table, then the row, then the column.
   */
  private final HashMap cellSizes = new HashMap();
  
  /**
   * Constructs a new ErrorViewTableCellRenderer.
   */
  public ErrorViewTableCellRenderer(){
    // Wrapping at word boundaries lets the preferred height below grow with the text for a given
    // column width.
    setLineWrap(true);
    setWrapStyleWord(true);
  }
  
  /**
   * Gets Component that will be used to render the specified cell in the
   * specified table.
   */
  public Component getTableCellRendererComponent(
    final JTable table, final Object obj,
    final boolean isSelected, final boolean hasFocus,
    final int row, final int column) {
      
    // The default renderer runs only to work out the selection- and focus-dependent colours,
    // border, font and text. These are copied onto this text area so wrapped cells look like
    // ordinary ones.
    defRenderer.getTableCellRendererComponent(
      table, obj, isSelected, hasFocus, row, column);
    setForeground(defRenderer.getForeground());
    setBackground(defRenderer.getBackground());
    setBorder(defRenderer.getBorder());
    setFont(defRenderer.getFont());
    setText(defRenderer.getText());

    final TableColumnModel columnModel = 
      table.getColumnModel();
    // Fixing the width to the column's current width before asking for the preferred size makes
    // that size the height of the word-wrapped text.
    setSize(columnModel.getColumn(column).getWidth(), 0);
    int heightWanted = (int)getPreferredSize().getHeight();
    addSize(table, row, column, heightWanted);
    // The row gets the tallest height stored for it by any column that uses this renderer type, so
    // a short cell never shrinks a row a taller neighbour needs.
    heightWanted = findTotalMaximumRowSize(table, row);
    // setRowHeight resizes and repaints the table, which renders cells again. Calling it only on a
    // real change keeps that from repeating on every render.
    if(heightWanted != table.getRowHeight(row)){
      table.setRowHeight(row, heightWanted);
    }
    return this;
  }

  /**
   * Add table cell size to the cellSizes map so that the row height
   * can be set accordingly.
   * @param table JTable that contains this cell
   * @param row row number
   * @param column column number
   * @param heightWanted height that cell wants for best rendering
   */
  private void addSize(
    final JTable table, final int row, final int column,
    final int heightWanted) {

    // Inner maps are created on first use per table and per row. Rendering the same cell again
    // overwrites its stored height, so each cell has at most one entry.
    HashMap cells = (HashMap)cellSizes.get(table);
    if(cells == null){
      cellSizes.put(table, new HashMap());
      cells = (HashMap)cellSizes.get(table);
    }
    HashMap rows = 
      (HashMap)cells.get(new Integer(row));
    if(rows == null){
      cells.put(new Integer(row), new HashMap());
      rows = (HashMap)cells.get(new Integer(row));
    }
    rows.put(new Integer(column), new Integer(heightWanted));
  }
  
  /**
   * Finds total height of the row which can be bigger than the actual row
   * height set by the interface. This parameter can be passed then to the
   * table's setRowHeight(int, int) method for the best results.
   * @param table JTable for which the row is being rendered
   * @param row row number that is being rendered
   * @return total height for the specified row
   */
  private int findTotalMaximumRowSize(final JTable table, final int row) {
    final Enumeration columns = 
      table.getColumnModel().getColumns();
    int height = 0;
    while(columns.hasMoreElements()){
      final TableColumn column = 
        (TableColumn)columns.nextElement();
      final TableCellRenderer tcr = 
        column.getCellRenderer();
      // Each renderer instance keeps its own map, so every column using this type is asked.
      // Columns with another renderer, or none set, add nothing.
      if(tcr instanceof ErrorViewTableCellRenderer){
        final ErrorViewTableCellRenderer evtcr = 
          (ErrorViewTableCellRenderer)tcr;
        height = Math.max(height, evtcr.findMaximumRowSize(table, row));
      }
    }
    return height;
  }
  
  /**
   * Gets max row size based on previously calculated height stored
   * in cellSizes map.
   * @param table JTable for which the row is being rendered
   * @param row row number that is being rendered
   * @return maximum height of this cell, which is based on
   * text length and the initial column width and font used.
   */
  private int findMaximumRowSize(final JTable table, final int row){
    final HashMap rows = 
      (HashMap)cellSizes.get(table);
    // A table or row this instance has never rendered counts as height 0.
    if(rows == null){
      return 0;
    }
    final HashMap columns = 
      (HashMap)rows.get(new Integer(row));
    if(columns == null){
      return 0;
    }
    int maxHeight = 0;
    final Iterator it = columns.values().iterator();
    while(it.hasNext()){
      try{
        // The stored values are Integers. Parsing their text gives the same number.
        int columnHeight = 
          Integer.parseInt(it.next().toString());
        maxHeight = Math.max(maxHeight, columnHeight);
      }
      catch(NumberFormatException e){
        AppLogger.logException(e);
      }
    }
    return maxHeight;
  }
}
