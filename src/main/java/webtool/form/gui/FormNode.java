/*
 * Tree node that wraps a Form in the form wizard's tree and sits under a PageNode. Its popup menu
 * adds a test. addTest creates a uniquely named test on the form and wraps it in a TestNode. It
 * appends that node through the wizard's shared tree model, so the tree sees the change.
 * removeTest reverses this, removing the node from the model first and then the test from the
 * form.
 */
package webtool.form.gui;

import com.ellelia.gui.ActiveMutableTreeNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultTreeModel;

import webtool.app.WebtoolConstants;
import webtool.form.Form;
import webtool.form.FormTest;
import webtool.site.WebItem;

class FormNode extends ActiveMutableTreeNode {

  private static final String STR_ADD_TEST = WebtoolConstants.get("add.test");

  FormNode(Form form) {
    super(form);
  }

  protected JPopupMenu getPopupMenu() {
    JPopupMenu menu = new JPopupMenu();

    JMenuItem item = new JMenuItem(STR_ADD_TEST);
    item.setMnemonic('A');
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // A new test is added only when the wizard agrees to close the form currently shown. The
        // new node is then displayed.
        if (FormWizard.theWizard.closeForm()) {
          TestNode test = addTest();
          FormWizard.theWizard.showNode(test);
        }
      }
    });
    menu.add(item);

    return menu;
  }

  Form getForm() { return (Form)userObject; }

  WebItem getPage() {
    // The parent must be a PageNode; any other parent makes this cast throw.
    return ((PageNode)getParent()).getPage();
  }

  TestNode addTest() {
    FormTest ft = getForm().createUniqueTest(null);
    // When the form yields no test, nothing is inserted and null is returned.
    if (ft == null) { return null; }

    TestNode test = new TestNode(ft);
    DefaultTreeModel model = FormWizard.theWizard.getTreeModel();
    // Inserting at the current child count appends the test after all existing tests.
    model.insertNodeInto(test, this, getChildCount());

    return test;
  }

  void removeTest(TestNode test) {
    DefaultTreeModel model = FormWizard.theWizard.getTreeModel();
    model.removeNodeFromParent(test);

    FormTest ft = test.getTest();
    getForm().removeTest(ft);
  }
}
