package webtool.path.gui;

import com.ellelia.gui.OkCancelDialog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import java.awt.BorderLayout;

import webtool.site.StaticItem;

/**
 * Asks which of the argument strings already known for a page the new arguments duplicate.
 */
public class PossibleDuplicateDialog extends OkCancelDialog {
  private final JList list;
  private String chosenArg;

  /**
   * Shows the dialog at once; it is modal, so the choice is known when the constructor returns.
   * The keys of hash are the known argument strings.
   */
  public PossibleDuplicateDialog(StaticItem item, Hashtable hash, String arg) {
    super(item.displayString());
    Vector args = new Vector();
    for (Enumeration en = hash.keys(); en.hasMoreElements();) {
      args.addElement(en.nextElement());
    }
    list = new JList(args);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    if (args.size() > 0) {
      list.setSelectedIndex(0);
    }
    JPanel p = new JPanel(new BorderLayout());
    p.add(new JLabel(arg), BorderLayout.NORTH);
    p.add(new JScrollPane(list), BorderLayout.CENTER);
    addContent(p);
    display();
  }

  protected void onOk() {
    chosenArg = (String)list.getSelectedValue();
    close();
  }

  /**
   * The chosen argument string, or null when the user cancelled.
   */
  public String getChosenArg() {
    return chosenArg;
  }
}
