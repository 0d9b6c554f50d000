/*
 * List renderer that draws each entry in a plain font of the family its text names, at the list's
 * font size.
 */
package webtool.gui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows each font family name of a list in that font.
 */
public class FontListRenderer extends DefaultListCellRenderer {

  public Component getListCellRendererComponent(JList list, Object value, int index,
                                                boolean isSelected, boolean cellHasFocus) {
    // The default rendering sets text and colours first; only the font is replaced afterwards.
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    if (value != null) {
      setFont(new Font(value.toString(), Font.PLAIN, list.getFont().getSize()));
    }
    return this;
  }
}
