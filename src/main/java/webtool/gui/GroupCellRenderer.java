package webtool.gui;

import com.ellelia.app.App;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the rows of a table of shared settings: the flag column shows whether the row is set
 * here or inherited, and inherited rows are greyed.
 */
public class GroupCellRenderer extends DefaultTableCellRenderer {
  private static final String NL_SET = "set";
  private static final String NL_INHERIT = "inherit";

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                 boolean hasFocus, int row, int column) {
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    Object flag = table.getModel().getValueAt(row, 0);
    boolean setHere = !(flag instanceof Boolean) || ((Boolean) flag).booleanValue();
    if (value instanceof Boolean) {
      setText("");
      setIcon(App.getAppIcon(setHere ? NL_SET : NL_INHERIT));
    } else {
      setIcon(null);
    }
    if (!isSelected) {
      setForeground(setHere ? table.getForeground() : Color.GRAY);
    }
    return this;
  }
}
