/*
 * Leaf tree node that holds a FormTest and is labelled with the test's name. Both the delete item
 * in its popup menu and selecting the node pass the node to FormWizard.theWizard.
 */
package webtool.form.gui;

import com.ellelia.gui.ActiveMutableTreeNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeSelectionEvent;

import webtool.app.WebtoolConstants;
import webtool.form.Form;
import webtool.form.FormTest;

class TestNode extends ActiveMutableTreeNode
{
   private static final String STR_DELETE = WebtoolConstants.get("delete");

   TestNode(FormTest test)
   {
      super(test);
      // Tests are leaves, so no child nodes can be added beneath them.
      setAllowsChildren(false);
   }

   protected JPopupMenu getPopupMenu()
   {
      JPopupMenu m = new JPopupMenu();

      JMenuItem delete = new JMenuItem(STR_DELETE);
      delete.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            FormWizard.theWizard.delete(TestNode.this);
         }
      });
      m.add(delete);
      return m;
   }

   Form getForm()
   {
      // The parent is assumed to be a FormNode; any other parent makes the cast fail.
      return ((FormNode)getParent()).getForm();
   }

   FormTest getTest()
   {
      return (FormTest)userObject;
   }


   public String toString()
   {
      return getTest().getName();
   }

   public void doSelect(TreeSelectionEvent e)
   {
      FormWizard.theWizard.switchTo(this);
   }
}
