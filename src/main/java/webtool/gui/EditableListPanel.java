package webtool.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import webtool.app.WebtoolConstants;

/**
 * A <code>JPanel</code> containing an editable <code>JList</code>.
 * 
 * @see javax.swing.JList
 */
public class EditableListPanel extends JPanel {
  private static final String STR_ADD = WebtoolConstants.get("add2"); //$NON-NLS-1$
  private static final String STR_DELETE = WebtoolConstants.get("delete"); //$NON-NLS-1$

  private static final String NL_CENTER = "Center"; //$NON-NLS-1$
  private static final String NL_SOUTH = "South"; //$NON-NLS-1$

  /**
   * Backing model of the list. Subclasses add entries to it directly.
   */
  protected DefaultListModel contents;
  protected Component parentComp;
  protected String dialogTitle;

  JList list;
  JButton add;
  JButton delete;

  /**
   * Constructor.
   * 
   * @param comp
   *           the parent <code>Component</code>
   * @param listContents
   *           the default content for the <code>JList</code>
   * @param panelTitle
   *           the title of this panel
   * @param dialogTitle
   *           the title of the input dialog.
   */
  public EditableListPanel(Component comp, Iterator listContents, String panelTitle,
                           String dialogTitle)
  {

    super(new BorderLayout());
    parentComp = comp;

    this.dialogTitle = dialogTitle;

    setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), panelTitle));
    contents = new DefaultListModel();

    // The iterator is fully drained and must not be null. Duplicates from it are kept, unlike
    // entries typed through Add.
    while (listContents.hasNext()) {
      contents.addElement(listContents.next());
    }

    list = new JList(contents);
    list.setVisibleRowCount(5);
    JScrollPane scroll = new JScrollPane(list);
    add(NL_CENTER, scroll);
    JPanel buttons = new JPanel();

    add = new JButton(STR_ADD);
    add.setMnemonic('A');
    // This overridable hook runs during construction, before any subclass constructor body has
    // run.
    addAddActionListener();
    buttons.add(add);

    delete = new JButton(STR_DELETE);
    delete.setMnemonic('d');
    delete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Rows are removed from the end so that each removal does not shift the indices of rows
        // not yet checked.
        for (int i = contents.size() - 1; i >= 0; i--) {
          if (list.isSelectedIndex(i)) {
            contents.removeElementAt(i);
          }
        }
        // Nothing is selected after the removal, so Delete is disabled until a new selection is
        // made.
        delete.setEnabled(false);
      }
    });
    buttons.add(delete);
    delete.setEnabled(false);
    list.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // Intermediate events fired while the selection is still changing are ignored.
        if (!e.getValueIsAdjusting()) {
          int index = list.getSelectedIndex();
          if (index < 0) {
            delete.setEnabled(false);
          } else {
            delete.setEnabled(true);
          }
        }
      }
    });
    add(NL_SOUTH, buttons);
  }

  /**
   * Sets the <code>ActionListener</code> for the Add Button.
   * 
   * @param l
   *           the <code>ActionListener</code> used to perform the action when the Add Button is
   *           pressed.
   */
  public void setAddActionListener(ActionListener l) {
    // This adds a listener and does not replace the default one, so both run on a click.
    add.addActionListener(l);
  }

  /**
   * Get the contents of the list.
   * 
   * @return the contents of the list
   */
  public DefaultListModel getListModel() {
    return contents;
  }

  /**
   * Sets the enabled state for this panel.
   * 
   * @param enable
   *           if <code>true</code>, the panel is enabled
   */
  public void setEnabled(boolean enable) {
    super.setEnabled(enable);
    list.setEnabled(enable);
    add.setEnabled(enable);
    // Delete is enabled only when the panel is enabled and a row is selected.
    int index = list.getSelectedIndex();
    if (index < 0) {
      delete.setEnabled(false);
    } else {
      delete.setEnabled(enable);
    }
  }

  /**
   * Adds the Add Button action listener on the Add button.
   */
  protected void addAddActionListener() {
    add.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String s = JOptionPane.showInputDialog(parentComp, "", dialogTitle, //$NON-NLS-1$
                                               JOptionPane.PLAIN_MESSAGE);
        // A null result means the prompt was cancelled. Blank input and values already in the list
        // are ignored.
        if (s != null) {
          s = s.trim();
          if (s.length() > 0) {
            if (!contents.contains(s)) {
              contents.addElement(s);
            }
          }
        }
      }
    });
  }

}
