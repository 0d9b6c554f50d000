/*
 * Shows a modal list of a form's tests and copies the chosen ones into the form of the parent
 * FormDialog. The constructor fills the list from the source form, wires the buttons and then
 * shows the dialog. OK builds one BrowserItem per selected test, copies the test into it, flags it
 * for refresh and updates the path tree, then closes both this dialog and the parent; Cancel
 * closes only this dialog.
 */
package webtool.form.gui;

import com.ellelia.app.App;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.form.Form;
import webtool.form.FormTest;
import webtool.path.BrowserItem;
import webtool.path.PathUtil;
import webtool.site.WebItem;

/**
 * Copies selected tests of a form to the current form.
 */
public final class CopyTestDialog extends JDialog {

  private static final String STR_COPY_TESTS 
      = WebtoolConstants.get("copy.tests");
  private static final String STR_OK 
      = WebtoolConstants.get("ok");
  private static final String STR_CANCEL  
      = WebtoolConstants.get("cancel");

  private static final String NL_CENTER = "Center";
  private static final String NL_SOUTH = "South";

  FormDialog fd;
  Form from;
  JButton add;
  JList list;

  CopyTestDialog(FormDialog parent, Form form) {
    super(App.getApp().getConsole(), STR_COPY_TESTS, true);
    
    fd = parent;
    from = form;

    Vector v = new Vector();
    for (int i=0; i<form.getNumTests(); i++) {
      FormTest test = form.getFormTest(i);
      v.add(test);
    }
    list = new JList(v);
    list.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
          // OK is enabled only while at least one row is selected, checked once the selection
          // stops adjusting.
          if (list.getSelectedIndex() < 0) add.setEnabled(false);
          else add.setEnabled(true);
        }
      }
    });
    getContentPane().add(new JScrollPane(list), NL_CENTER);

    JPanel buttons = new JPanel();
    add = new JButton(STR_OK);
    add.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Object[] values = list.getSelectedValues();
        int length = values.length;
        for (int i=0; i<values.length; i++) {
          FormTest test = (FormTest)values[i];
          // Each selected test gets its own BrowserItem in the parent's browser, copied with
          // fd.form as the target and from as the source form.
          BrowserItem bi = new BrowserItem(fd.browser);
          bi.copyTest(fd.form, from, test);
          if (bi != null) {
            bi.putData("MFPREFRESH", WebItem.TRANSIENT_TRUE);
            PathUtil.updateTree(bi);
          }
        }
        setVisible(false);
        dispose();
        fd.close();
      }
    });
    // Starts disabled because the list opens with nothing selected.
    add.setEnabled(false);
    JButton cancel = new JButton(STR_CANCEL);
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setVisible(false);
        dispose();
      }
    });
    buttons.add(add);
    buttons.add(cancel);
    getContentPane().add(buttons, NL_SOUTH);

    pack();
    WebtoolApp.centerDialog(this);
    // The dialog is modal, so this call blocks the constructor until the dialog is hidden.
    setVisible(true);
  }
}
