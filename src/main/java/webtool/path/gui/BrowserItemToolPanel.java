package webtool.path.gui;

import com.ellelia.tool.Tool;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.path.AuxBrowserTools;
import webtool.path.BrowserItem;
import webtool.path.BrowserItemToolWrapper;

/**
 * Chooses the tools run as actions on the pages of a path, and whether a failing one stops it.
 */
public class BrowserItemToolPanel extends JPanel {
  private static final String[] COLUMNS = {
      WebtoolConstants.get("enabled"), WebtoolConstants.get("tool"), WebtoolConstants.get("stop")};

  private final BrowserItem item;
  private final Vector tools = new Vector();
  private final Vector enabled = new Vector();
  private final Vector stop = new Vector();

  public BrowserItemToolPanel(BrowserItem item) {
    super(new BorderLayout());
    this.item = item;
    AuxBrowserTools aux = (AuxBrowserTools)item.getData(BrowserItem.PATHTOOLS);
    Vector actions = aux == null ? new Vector() : aux.getActions();
    for (int i = 0; i < actions.size(); i++) {
      BrowserItemToolWrapper w = (BrowserItemToolWrapper)actions.elementAt(i);
      addRow(w.getTool(), w.isEnabled(), w.getStopOnError());
    }
    WebtoolApp app = WebtoolApp.getWebtoolApp();
    if (app != null) {
      for (Iterator it = app.getTools(); it.hasNext();) {
        Tool tool = (Tool)it.next();
        if (!tools.contains(tool)) {
          addRow(tool, false, false);
        }
      }
    }
    JTable table = new JTable(new AbstractTableModel() {
      public int getRowCount() {
        return tools.size();
      }

      public int getColumnCount() {
        return COLUMNS.length;
      }

      public String getColumnName(int col) {
        return COLUMNS[col];
      }

      public Class getColumnClass(int col) {
        return col == 1 ? String.class : Boolean.class;
      }

      public boolean isCellEditable(int row, int col) {
        return col != 1;
      }

      public Object getValueAt(int row, int col) {
        if (col == 0) {
          return enabled.elementAt(row);
        }
        if (col == 1) {
          return ((Tool)tools.elementAt(row)).getName();
        }
        return stop.elementAt(row);
      }

      public void setValueAt(Object value, int row, int col) {
        if (col == 0) {
          enabled.setElementAt(value, row);
        } else if (col == 2) {
          stop.setElementAt(value, row);
        }
      }
    });
    add(new JScrollPane(table), BorderLayout.CENTER);
  }

  private void addRow(Tool tool, boolean isEnabled, boolean stopOnError) {
    tools.addElement(tool);
    enabled.addElement(Boolean.valueOf(isEnabled));
    stop.addElement(Boolean.valueOf(stopOnError));
  }

  /**
   * Stores the enabled tools as the actions of the path, keeping its before and after methods.
   */
  public void apply(boolean refresh) {
    Vector wrappers = new Vector();
    for (int i = 0; i < tools.size(); i++) {
      if (((Boolean)enabled.elementAt(i)).booleanValue()) {
        BrowserItemToolWrapper w = new BrowserItemToolWrapper((Tool)tools.elementAt(i), true);
        w.setStopOnError(((Boolean)stop.elementAt(i)).booleanValue());
        wrappers.addElement(w);
      }
    }
    AuxBrowserTools aux = (AuxBrowserTools)item.getData(BrowserItem.PATHTOOLS);
    if (aux == null) {
      if (wrappers.size() == 0) {
        return;
      }
      aux = new AuxBrowserTools();
      aux.setParentBranch(item);
    }
    aux.setActions(wrappers.elements(), wrappers.size() > 0);
    if (aux.useTools()) {
      item.putData(BrowserItem.PATHTOOLS, aux);
    } else {
      item.clearData(BrowserItem.PATHTOOLS);
    }
    if (refresh) {
      item.iconStateChanged();
    }
  }
}
