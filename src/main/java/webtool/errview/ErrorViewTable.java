package webtool.errview;

import com.ellelia.app.App;
import com.ellelia.gui.ActiveTable;
import com.ellelia.gui.DropSite;
import com.ellelia.gui.NumberCellRenderer;
import com.ellelia.gui.TableResultWindow;
import com.ellelia.swing.SwingUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import webtool.app.SeverityAbbreviationProvider;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.site.AuxStrings;
import webtool.site.IdentifiableErrorSource;
import webtool.site.WebItem;
import webtool.site.WebItemReference;
import webtool.test.Test;

/**
 * Presents the data in a TableResultWindow. This class is used as an
 * ErrorViewSlave for showing the data in a tabular format. The ErrorView
 * may be in any column layout.
 *
 * @see #getComponent
 */
public class ErrorViewTable extends TableResultWindow
    implements ErrorViewSlave {
  private static final String STR_SEVERITY = WebtoolConstants.get("severity");
  private static final String STR_FILE = WebtoolConstants.get("file");
  private static final String STR_LINE = WebtoolConstants.get("line4");
  private static final String STR_SITE = WebtoolConstants.get("site");
  private static final String STR_DATA_SOURCE = WebtoolConstants.get("data.source");
  private static final String STR_TEST = WebtoolConstants.get("test2");

  /**
   * This is compared with the lower-cased message, so it must stay lower case.
   */
  private static final String NL_HTML = "<html>";

  /**
   * One shared sorter backs compareDataSourceStrings for all instances.
   */
  private static final DataSourceSorter dsSorter = new DataSourceSorter();

  protected static final String DATA_SOURCE = STR_DATA_SOURCE;

  private ErrorView win;
  private AbstractTableModel errorViewModel;

  //this is included here for the sortable column fixup stuff
  private JTable errorViewTable;
  /**
   * This is the widest cell measured so far. It is passed into fitColumns with each inserted range
   * and replaced by its result.
   */
  int longestCell = 0;

  /** Table with a sortable, autosizing column header. */
  private class ErrorActiveTable extends ActiveTable {
    ErrorActiveTable(TableModel model, ErrorView win) {
      super(model);
      // Without the app console no custom header or listeners are installed and errorViewTable
      // stays null. That is why layoutColumns, resetSelectedColumn and getHelp check it for null.
      if (!App.showAppConsole())
        return;

      final SortableAutosizingTableHeader sath = new SortableAutosizingTableHeader(getColumnModel(), win);
      setTableHeader(sath);
      // errorViewTable is the table this header belongs to. resetSelectedColumn casts it back to
      // ErrorActiveTable and its header to SortableAutosizingTableHeader.
      errorViewTable = sath.getTable();
      model.addTableModelListener(new TableModelListener() {
        public void tableChanged(TableModelEvent e) {
          if (e.getType() == TableModelEvent.INSERT) {
            // Only insert events refit the columns, and only over the inserted rows.
            longestCell = SwingUtil.fitColumns(
              sath.getTable(),
              e.getFirstRow(),
              e.getLastRow(),
              longestCell,
              true);
          }
        }
      });

      ErrorViewMouseListener listener = new ErrorViewMouseListener(sath);
      sath.addMouseMotionListener(listener);
      sath.addMouseListener(listener);

      // the line column gets a number renderer
      if (win.getColumnLayout() == 2) {
        getColumnModel().getColumn(1).setCellRenderer(new
          NumberCellRenderer());
      }
      else if (win.getColumnLayout() == 4) {
        getColumnModel().getColumn(2).setCellRenderer(new
          NumberCellRenderer());
      }
    }

    /**
     * Used to enable drag&drop from the table. Gets the DropSite
     * object that should be associated with the row on which a drag
     * gesture is typed.
     */
    protected DropSite getDropSite(int col, int row) {
      // Rows whose error is not a DropSite get no drop site.
      ErrorContext ec = win.getError(row);
      if (ec instanceof DropSite)
        return (DropSite) ec;
      else
        return null;
    }
  }

  private class ErrorViewMouseListener extends MouseAdapter implements MouseMotionListener {
    boolean mouseDragging = false;
    SortableAutosizingTableHeader sath;

    public ErrorViewMouseListener(SortableAutosizingTableHeader sath) {
      this.sath = sath;
    }
    public void mouseDragged(MouseEvent e) {
      mouseDragging = true;
    }
    public void mouseReleased(MouseEvent e) {
      // A plain click on the header does nothing here. Only a release that ends a drag triggers
      // the fill, after which the flag resets for the next drag.
      if (mouseDragging) {
        //catch column stretch to empty space
        SwingUtil.fillColumnRight(sath.getTable());
        mouseDragging = false;
      }
    }
    /**
     * This is required by MouseMotionListener; plain moves need no handling.
     */
    public void mouseMoved(MouseEvent e) {
    }
  }

  public void layoutColumns() {
    if (errorViewTable != null) {
      SwingUtil.fitColumns(errorViewTable);
    }
  }

  protected void resetSelectedColumn() {
    if (errorViewTable != null) {
      ErrorActiveTable activeTable = (ErrorActiveTable) errorViewTable;
      SortableAutosizingTableHeader header = (SortableAutosizingTableHeader)
        activeTable.getTableHeader();
      // -1 leaves no header column selected.
      header.setSelectedColumn(-1);
    }
  }

  protected String getHelp() {
    if (errorViewTable == null) {
      return win.getHelp(null);
    }
    int[] selectedRows = errorViewTable.getSelectedRows();
    if (selectedRows == null || selectedRows.length == 0) {
      return win.getHelp(null);
    }
    // Help follows the first selected row only. With no table or no selection, the general help is
    // requested with null.
    return win.getHelp(win.getError(selectedRows[0]));
  }

  protected JPopupMenu getPopupMenu(MouseEvent e) {
    JPopupMenu menu = new JPopupMenu();
    int row = errorViewTable.rowAtPoint(e.getPoint());
    ErrorContext c = win.getError(row);
    // The separator is added only when the error contributed its own entries, so it sits between
    // those and the view menus.
    if (c != null && c.addMenu(menu))
      SwingUtil.addSeparator(menu);
    win.addViewMenu(menu);
    win.addStandardMenu(menu);
    return menu;
  }
  
  
  /**
   * Creates a new ErrorViewTable based upon the ErrorView in the given
   * console. The column layout of the ErrorView determines what
   * columns will be in this table.
   */
  public ErrorViewTable(ErrorView view) {
    // The view's component must be a JScrollPane, or this cast fails.
    super("", (JScrollPane) view.getComponent());
    attachMailingList(view.getMailingList());
    win = view;
    switch (win.getColumnLayout()) {
      case 1: {
        errorViewModel = new AbstractTableModel() {
            public int getColumnCount() {
              // The trailing columns follow the view's flags. With neither flag the columns are
              // File and the message. With severity only they are File, Severity and the message.
              // With both flags they are File, Data source, Severity and the message. The other
              // layouts put the same trailing columns after their fixed ones.
              int count = 2;
              if (win.hasDataSourceErrors())
                count++;
              if (win.usesSeverity())
                count++;
              return count;
            }

            public int getRowCount() {
              return win.size();
            }

            public Object getValueAt(int row, int col) {
              ErrorContext error = win.getError(row);
              if (error != null) {
                switch (col) {
                  case 0:
                    return error.getPageDescription();
                  case 1:
                    return tripleOptionValue(error);
                  case 2:
                    return doubleOptionValue(error);
                  case 3:
                    return getMessage(error);
                }
              }
              return null;
            }

            public String getColumnName(int column) {
                switch (column) {
                  case 0:
                    return STR_FILE;
                  case 1:
                    return tripleOptionColumnName();
                  case 2:
                    return doubleOptionColumnName();
                  case 3:
                    return win.getErrorTitle();
                }
              return null;
            }
        };
      }
        break;
      case 2: {
        errorViewModel = new AbstractTableModel() {
            public int getColumnCount() {
              int count = 3;
              if (win.hasDataSourceErrors())
                count++;
              if (win.usesSeverity())
                count++;
              return count;
            }

            public int getRowCount() {
              return win.size();
            }

            public Object getValueAt(int row, int col) {
              ErrorContext error = win.getError(row);
              if (error != null) {
                switch (col) {
                  case 0:
                    return error.getPageDescription();
                  case 1: {
                    // A line of zero or less counts as unknown and shows as an empty cell rather
                    // than a number.
                    int line = error.getLine();
                    if (line <= 0)
                      return null;
                    else
                      return new Integer(line);
                  }
                  case 2:
                    return tripleOptionValue(error);
                  case 3:
                    return doubleOptionValue(error);
                  case 4:
                    return getMessage(error);
                }
              }
              return null;
            }

            public String getColumnName(int column) {
              switch (column) {
                  case 0:
                    return STR_FILE;
                  case 1:
                    return STR_LINE;
                  case 2:
                    return tripleOptionColumnName();
                  case 3:
                    return doubleOptionColumnName();
                  case 4:
                    return win.getErrorTitle();
              }
              return null;
            }
        };
      }
        break;

      case 3: {
        errorViewModel = new AbstractTableModel() {
          public int getColumnCount() {
            int count = 3;
            if (win.hasDataSourceErrors())
              count++;
            if (win.usesSeverity())
              count++;
            return count;
          }

          public int getRowCount() {
            return win.size();
          }

          public Object getValueAt(int row, int col) {
            ErrorContext error = win.getError(row);
            if (error != null) {
              switch (col) {
                case 0: {
                  // An error without a referring page leaves the site cell empty.
                  WebItemReference ref = error.getReferringPage();
                  if (ref != null) {
                    return ref.getSiteName();
                  }
                  return null;
                  }
                case 1:
                  return error.getPageDescription();
                case 2:
                  return tripleOptionValue(error);
                case 3:
                  return doubleOptionValue(error);
                case 4:
                  return getMessage(error);
              }
            }
            return null;
          }

          public String getColumnName(int column) {
            switch (column) {
              case 0:
                return STR_SITE;
              case 1:
                return STR_FILE;
              case 2:
                return tripleOptionColumnName();
              case 3:
                return doubleOptionColumnName();
              case 4:
                return win.getErrorTitle();
            }
            return null;
          }
        };
      }
        break;
      case 4: {
        errorViewModel = new AbstractTableModel() {
          public int getColumnCount() {
            int count = 4;
            if (win.hasDataSourceErrors())
              count++;
            if (win.usesSeverity())
              count++;
            return count;
          }

          public int getRowCount() {
            return win.size();
          }

          public Object getValueAt(int row, int col) {
            ErrorContext error = win.getError(row);
            if (error != null) {
              switch (col) {
                case 0: {
                  WebItemReference ref = error.getReferringPage();
                  if (ref != null) {
                    return ref.getSiteName();
                  }
                  return null;
                }
                case 1:
                  return error.getPageDescription();
                case 2:
                {
                  int line = error.getLine();
                  if (line <= 0)
                    return null;
                  else
                    return new Integer(line);
                }
                case 3:
                  return tripleOptionValue(error);
                case 4:
                  return doubleOptionValue(error);
                case 5:
                  return getMessage(error);
              }
            }
            return null;
          }

          public String getColumnName(int column) {
            switch (column) {
              case 0:
                return STR_SITE;
              case 1:
                return STR_FILE;
              case 2:
                return STR_LINE;
              case 3:
                return tripleOptionColumnName();
              case 4:
                return doubleOptionColumnName();
              case 5:
                return win.getErrorTitle();
            }
            return null;
          }
        };
      }
        break;
      case 5: {
        errorViewModel = new AbstractTableModel() {
          public int getColumnCount() {
            int count = 2;
            if (win.hasDataSourceErrors())
              count++;
            if (win.usesSeverity())
              count++;
            return count;
          }

          public int getRowCount() {
            return win.size();
          }

          public Object getValueAt(int row, int col) {
            ErrorContext error = win.getError(row);
            if (error != null) {
              switch (col) {
                case 0: {
                  // The "Test" entry must be an AuxStrings, or this cast throws
                  // ClassCastException.
                  AuxStrings tests = (AuxStrings) error.getErrorData("Test");
                  if (tests != null)
                    return Test.getTestsString(tests);
                  return null;
                  }
                case 1:
                  return tripleOptionValue(error);
                case 2:
                  return doubleOptionValue(error);
                case 3:
                  return getMessage(error);
              }
            }
            return null;
          }

          public String getColumnName(int column) {
            switch (column) {
              case 0:
                return STR_TEST;
              case 1:
                return tripleOptionColumnName();
              case 2:
                return doubleOptionColumnName();
              case 3:
                return win.getErrorTitle();
            }
            return null;
          }
        };
      }
        break;
      case 6: {
        errorViewModel = new AbstractTableModel() {
          public int getColumnCount() {
            int count = 4;
            if (win.hasDataSourceErrors())
              count++;
            if (win.usesSeverity())
              count++;
            return count;
          }

          public int getRowCount() {
            return win.size();
          }

          public Object getValueAt(int row, int col) {
            ErrorContext error = win.getError(row);
            if (error != null) {
              switch (col) {
                case 0: {
                  AuxStrings tests = (AuxStrings) error.getErrorData("Test");
                  if (tests != null)
                    return Test.getTestsString(tests);
                  return null;
                  }
                case 1:
                  return error.getPageDescription();
                case 2:
                {
                  int line = error.getLine();
                  if (line <= 0)
                    return null;
                  else
                    return new Integer(line);
                }
                case 3:
                  return tripleOptionValue(error);
                case 4:
                  return doubleOptionValue(error);
                case 5:
                  return getMessage(error);
              }
            }
            return null;
          }

          public String getColumnName(int column) {
            switch (column) {
              case 0:
                return STR_TEST;
              case 1:
                return STR_FILE;
              case 2:
                return STR_LINE;
              case 3:
                return tripleOptionColumnName();
              case 4:
                return doubleOptionColumnName();
              case 5:
                return win.getErrorTitle();
            }
            return null;
          }
        };
      }
        break;

    }
    // The model is set first because ErrorActiveTable wraps this same model and attaches its
    // insert listener to it.
    setTableModel(errorViewModel);

    if (App.showAppConsole()) {
      ErrorActiveTable table = new ErrorActiveTable(errorViewModel, win);
      setTable(table);
    }
  }

  /**
   * Gets the name for the column that holds a third piece of information.
   * The appropriate column name is either the data source, the severity, or the title
   * of the category column of the ErrorView.
   */
  private String tripleOptionColumnName() {
    // This must stay in step with tripleOptionValue. The data source wins, then severity, then the
    // message title, so with neither flag set this becomes the last column.
    if (win.hasDataSourceErrors()) {
      return DATA_SOURCE;
    }
    else if (win.usesSeverity()) {
      return STR_SEVERITY;
    }
    else
      return win.getErrorTitle();
  }
  
  /** 
   * Gets the value that should be displayed for the third column based
   * on the information that is available in the given error context.
   * If the ErrorView shows "Data Source" errors in the error, then
   * this method must return the data source for the error. Otherwise if
   * show severity is enabled, this method must return the severity abbreviation
   * for the error.
   */
  private String tripleOptionValue(ErrorContext error) {
    if (win.hasDataSourceErrors()) {
      // The data source is shown through toString; a missing entry leaves the cell empty.
      Object obj = error.getErrorData("DataSource");
      if (obj != null)
        return obj.toString();
      else
        return null;
    }
    else if (win.usesSeverity()) {
      return getSeverity(error);
    }
    else {
      return getMessage(error);
    }
  }

  /**
   * Gets the title that should be used for the 2nd to last column of the
   * table. If the ErrorView is set to show both severity and data source 
   * then this method returns "Severity". Otherwise it returns the message
   * title.
   */
  private String doubleOptionColumnName() {
    // This must stay in step with doubleOptionValue. Severity lands here only when the data source
    // already took the previous column; in every other case this is the message column.
    if (win.hasDataSourceErrors() && win.usesSeverity()) {
      return STR_SEVERITY;
    }
    else
      return win.getErrorTitle();
  }

  /**
   * Gets the appropriate value for the 2nd to last column of the table based
   * on the information that is available in the given error.
   */
  private String doubleOptionValue(ErrorContext error) {
    if (win.hasDataSourceErrors() && win.usesSeverity()) {
      return getSeverity(error);
    }
    else
      return getMessage(error);
  }

  /**
   * Gets the severity abbreviation for the error by examining the given error context.
   * If the given error is not a SeverityAbbreviationProvider then this method returns
   * null.
   */
  private String getSeverity(ErrorContext ec) {
    // Errors that are not a SeverityAbbreviationProvider show an empty severity cell.
    if (ec instanceof SeverityAbbreviationProvider) {
      return ((SeverityAbbreviationProvider) ec).getSeverityAbbr();
    }
    else
      return null;
  }

  /**
   * Clears all data from the view.
   */
  public void clear() {
    if (win.context != null) {
      // The backing data is emptied before the event, so listeners that re-query the model see the
      // cleared state.
      win.context.setSize(0);
    }
    errorViewModel.fireTableDataChanged();
  }

  /**
   * Called to inform the ErrorViewSlave that an error has just been
   * reported. The row that the newly reported error was inserted at is
   * also passed in.
   */
  public void report(ErrorContext error, final int row) {
    // Unlike remove, the insert event goes through SwingUtil.invokeSoonest. The row is final so
    // the Runnable can capture it.
    SwingUtil.invokeSoonest(new Runnable() {
      public void run() {
        errorViewModel.fireTableRowsInserted(row, row);
      }
    });
  }

  /**
   * Called to inform the ErrorViewSlave that the given error is about
   * to be removed from the list of errors. The row passed in indicates
   * which error is about to be removed from the model.
   */
  public void remove(ErrorContext error, int row) {
    errorViewModel.fireTableRowsDeleted(row, row);
  }

  /**
   * In some cases ErrorContexts may be reported before some of the column
   * values are known. In these cases this method must be called after all
   * of the ErrorContexts have been reported.
   */
  public void updateTable() {
    SwingUtil.invokeSoonest(new Runnable() {
      public void run() {
        // The column count and names depend on hasDataSourceErrors and usesSeverity, so a change
        // to those flags after rows were reported needs a structure event, not a row event.
        errorViewModel.fireTableStructureChanged();
      }
    });
  }

  /**
   * If the data in the ErrorViewSlave has changed in a way that a simple refresh
   * would update the view properly, this method should refresh the data in the view.
   * Otherwise, it is necessary to return false, indicating that a complete re-write
   * of the slave is necessary.
   * @return true if the view was refreshed, false if a complete re-write is necessary.
   */
  public boolean refresh() {
    // This marks rows 0 to size-1 as updated and always reports success, so callers never fall
    // back to a full rewrite.
    errorViewModel.fireTableRowsUpdated(0, win.size()-1);
    return true;
  }

  protected boolean supports(int format) {
    return win.supports(format);
  }

  /**
   * Saves the error data in binary format.
   */
  public void writeBinary(File file) throws IOException {
    win.writeBinary(file);
  }

  /**
   * Saves the error data in CSV format.
   */
  public void writeCSV(Writer out) throws IOException {
    win.writeCSV(out);
  }

  /**
   * Saves the data in XML format.
   */
  public void writeXML(Writer out) throws IOException {
    win.writeXML(out);
  }

  /**
   * Saves the errors in HTML format.
   */
  public void writeHTML(Writer out) throws IOException {
    win.writeHTML(out);
  }

  /**
   * Saves the data in XML format. If writeXMLBodyOnly
   * is true then no XML header will be written.
   */
  public void writeXML(Writer out, boolean writeXMLBodyOnly) throws IOException {
    win.writeXML(out, writeXMLBodyOnly);
  }

  /**
   * If the ErrorContext contains HTML the text must be modified a bit before
   * it can appear in the table.
   */
  private String getMessage(ErrorContext error) {
    String message = error.getMessage();
    // NL_HTML is matched against the lower-cased message, so "<HTML>" counts too. Swing label
    // renderers treat only text beginning with "<html>" as markup, so the leading space makes the
    // tags show as plain text. Newlines become spaces to keep each row on one line. For example,
    // "<html>a\nb" shows as " <html>a b".
    if (message != null && message.toLowerCase().startsWith(NL_HTML)) {
      return new StringBuilder(" ").append(message.replace('\n', ' ')).toString();
    }
    else if (message != null) {
      return message.replace('\n', ' ');
    }
    return null;
  }

  public void doActivate(MouseEvent e) {
    int row = errorViewTable.rowAtPoint(e.getPoint());
    ErrorContext c = win.getError(row);
    if (c != null) {
      c.doActivate();
    }
  }
  public void doSingleClick(MouseEvent e) {
    // Clicks are ignored while the app is locked.
    if (App.isAppLocked())
      return;

    int row = errorViewTable.rowAtPoint(e.getPoint());
    ErrorContext error = win.getError(row);
    if (error != null) {
      WebItemReference ref = error.getReferringPage();
      if (ref != null) {
        WebItem source = ref.getWebItem();
        // Only a referring page whose item is an IdentifiableErrorSource is identified in the
        // console.
        if (source instanceof IdentifiableErrorSource)
          WebtoolApp.getWebtoolApp().getWebtoolConsole().identifyPage(
            (IdentifiableErrorSource) source, false);
      }
    }
  }

  public Vector<ErrorContext> getSelectedErrors() {
    // The Vector is created on the first selected row that yields an error, so the result is null
    // when none does. Its order follows getSelectedRows.
    Vector<ErrorContext> retErrors = null;
    // Selection from table
    int[] selectedRows = errorViewTable.getSelectedRows();
	if (selectedRows != null)
	{
		for (int i=0;i<selectedRows.length;i++)
		{
		  ErrorContext error = win.getError(selectedRows[i]);
		  if (error != null) {
			//get the error (ErrorContext) for each selected row and add it to the return vector.
			if (retErrors == null)
				retErrors = new Vector<ErrorContext>();
			retErrors.addElement(error);
		  }
		}
	}
    return retErrors;
  }

  /**
   * Compares two data source strings and returns the difference between them
   * in accordance with the comparator interface.
   */
  public static int compareDataSourceStrings(String first, String second) {
    return dsSorter.compare(first, second);
  }

  public void updateTableUI(){
      errorViewTable.updateUI();
  }

  public void expand() {

  }

}
