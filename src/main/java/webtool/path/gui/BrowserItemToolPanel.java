/*
 * Lets the user edit a path node's tool settings: a table of tools with enabled and stop flags,
 * and a before and an after method, each with use and stop checkboxes. The constructor loads the
 * node's stored AuxBrowserTools, or defaults when it has none, into three parallel row vectors and
 * the widgets. The table model reads and writes those vectors directly. apply reads everything
 * back, builds new action wrappers from the enabled rows, and then either stores the resulting
 * AuxBrowserTools on the node or clears it.
 */
package webtool.path.gui;

import com.ellelia.tool.Tool;
import com.ellelia.util.AppLogger;
import com.ellelia.util.CopyFailedException;
import com.ellelia.util.CopyUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.path.AuxBrowserTools;
import webtool.path.BrowserItem;
import webtool.path.BrowserItemToolWrapper;
import webtool.scripting.MethodTool;

/**
 * Chooses the tools run as actions on the pages of a path, the methods run before and after its
 * page, and whether a failing one stops it.
 */
public class BrowserItemToolPanel extends JPanel {
  private static final String[] COLUMNS = {
      WebtoolConstants.get("enabled"), WebtoolConstants.get("tool"), WebtoolConstants.get("stop")};

  private final BrowserItem item;
  /**
   * tools, enabled and stop hold the same row at the same index. Only addRow appends to them, so
   * they always stay the same length.
   */
  private final Vector tools = new Vector();
  private final Vector enabled = new Vector();
  private final Vector stop = new Vector();
  private final JCheckBox beforeUse, beforeStop, afterUse, afterStop;
  private final JComboBox beforeBox, afterBox;

  public BrowserItemToolPanel(BrowserItem item) {
    super(new BorderLayout());
    this.item = item;
    AuxBrowserTools aux = (AuxBrowserTools)item.getData(BrowserItem.PATHTOOLS);
    // A node without stored tools starts with no rows of its own and with all method checkboxes
    // unchecked.
    Vector actions = aux == null ? new Vector() : aux.getActions();
    for (int i = 0; i < actions.size(); i++) {
      BrowserItemToolWrapper w = (BrowserItemToolWrapper)actions.elementAt(i);
      addRow(w.getTool(), w.isEnabled(), w.getStopOnError());
    }
    WebtoolApp app = WebtoolApp.getWebtoolApp();
    if (app != null) {
      // Every application tool not already listed is then appended, unchecked. contains uses
      // equals, so a tool that is already an action gets no second row; two actions plus three
      // application tools, one of them an action, give four rows.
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

      // Boolean columns make JTable render and edit them as checkboxes, so setValueAt stores the
      // Boolean values that apply later casts.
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
    // Two rows of three cells, each holding a use checkbox, a method choice and a stop checkbox:
    // first for the before method, then for the after method.
    JPanel methods = new JPanel(new GridLayout(2, 3));
    beforeUse = new JCheckBox(WebtoolConstants.get("before.method"), aux != null && aux.useRunBeforeMethod());
    beforeBox = createMethodBox(aux == null ? null : aux.getRunBeforeMethod());
    beforeStop = new JCheckBox(WebtoolConstants.get("stop"), aux != null && aux.beforeMethodTerminatesPath());
    afterUse = new JCheckBox(WebtoolConstants.get("after.method"), aux != null && aux.useRunAfterMethod());
    afterBox = createMethodBox(aux == null ? null : aux.getRunAfterMethod());
    afterStop = new JCheckBox(WebtoolConstants.get("stop"), aux != null && aux.afterMethodTerminatesPath());
    methods.add(beforeUse);
    methods.add(beforeBox);
    methods.add(beforeStop);
    methods.add(afterUse);
    methods.add(afterBox);
    methods.add(afterStop);
    add(methods, BorderLayout.SOUTH);
  }

  /** The extension tools of the application, and the path's own method where it has one. */
  private static JComboBox createMethodBox(MethodTool current) {
    JComboBox box = new JComboBox();
    // The path's own method is added first, so the box starts with it selected. It is then skipped
    // among the application tools so that it has no second entry.
    if (current != null) {
      box.addItem(current);
    }
    WebtoolApp app = WebtoolApp.getWebtoolApp();
    for (Iterator it = app == null ? null : app.getTools(); it != null && it.hasNext();) {
      Object tool = it.next();
      if (tool instanceof MethodTool && !tool.equals(current)) {
        box.addItem(tool);
      }
    }
    return box;
  }

  /** The chosen method: the path's own, or a copy of an extension tool of the application. */
  private static MethodTool getMethod(JComboBox box, MethodTool current) {
    Object chosen = box.getSelectedItem();
    // Identity with current means the selection was left on the path's own method, which is
    // returned unchanged.
    if (chosen == null || chosen == current) {
      return current;
    }
    try {
      // Any other choice is an application tool instance, so the path gets a copy of it. If
      // copying fails, the old method is kept.
      return (MethodTool)CopyUtil.copy(chosen);
    } catch (CopyFailedException e) {
      AppLogger.logException(e);
      return current;
    }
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
    // Only enabled rows become actions; disabled rows are dropped rather than stored.
    Vector wrappers = new Vector();
    for (int i = 0; i < tools.size(); i++) {
      if (((Boolean)enabled.elementAt(i)).booleanValue()) {
        BrowserItemToolWrapper w = new BrowserItemToolWrapper((Tool)tools.elementAt(i), true);
        w.setStopOnError(((Boolean)stop.elementAt(i)).booleanValue());
        wrappers.addElement(w);
      }
    }
    AuxBrowserTools aux = (AuxBrowserTools)item.getData(BrowserItem.PATHTOOLS);
    // A method counts as used only when its checkbox is on and its box has a selection.
    boolean before = beforeUse.isSelected() && beforeBox.getSelectedItem() != null;
    boolean after = afterUse.isSelected() && afterBox.getSelectedItem() != null;
    if (aux == null) {
      // A node that had no settings gets a new AuxBrowserTools only when there is something to
      // store.
      if (wrappers.size() == 0 && !before && !after) {
        return;
      }
      aux = new AuxBrowserTools();
      aux.setParentBranch(item);
    }
    aux.setActions(wrappers.elements(), wrappers.size() > 0);
    aux.setRunBeforeMethod(getMethod(beforeBox, aux.getRunBeforeMethod()), before);
    aux.setRunAfterMethod(getMethod(afterBox, aux.getRunAfterMethod()), after);
    aux.setMethodsTerminatePath(beforeStop.isSelected(), afterStop.isSelected());
    // When the result uses no tools, the data entry is removed rather than kept empty.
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
