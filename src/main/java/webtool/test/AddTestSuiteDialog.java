/*
 * Lets the user pick a test suite from a tree of nested suites and add new nested suites from a
 * right-click menu. The tree is built from a copy of the given suite when CopyUtil succeeds, so
 * suites added here go into the copy; if copying fails, the original suite is used and changed in
 * place. Clicks and additions update the current choice. OK keeps the choice, while Cancel or
 * closing the window clears it, and getChoice returns it after the dialog is disposed.
 */
package webtool.test;

import com.ellelia.app.App;
import com.ellelia.gui.OkCancelDialog;
import com.ellelia.gui.PopupUtil;
import com.ellelia.swing.TreeUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.CopyFailedException;
import com.ellelia.util.CopyUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import webtool.app.WebtoolConstants;

public class AddTestSuiteDialog extends OkCancelDialog {
    private static final String STR_SELECT_TEST_SUITE =
        WebtoolConstants.get("select.test.suite");
    private static final String STR_SUITE_NAME =
        WebtoolConstants.get("suite.name");
    private static final String STR_ENTER_NAME_OF_NEW_SUITE =
        WebtoolConstants.get("enter.name.of.new.suite");
    private static final String STR_ADD_NESTED_TEST_SUITE =
        WebtoolConstants.get("add.nested.test.suite");

    private static final String NL_WEBDIR = "webdir";
    private static final String NL_WEBDIR_EXP = "webdir_exp";

    private static final Icon WEBDIR_ICON = App.getAppIcon(NL_WEBDIR);
    private static final Icon WEBDIR_EXP_ICON = App.getAppIcon(NL_WEBDIR_EXP);

    
    private JTree suiteTree;
    private DefaultTreeModel suiteTreeModel;
    
    /**
     * Starts as the root suite; it is null after a cancel and while a right-click menu is open.
     */
    private TestSuite choice;
    
    public AddTestSuiteDialog(TestSuite ts) {
        super(STR_SELECT_TEST_SUITE);
        
        TestSuite newSuite = null;
        try {
            // If the copy fails, the failure is logged and the original suite is shown instead.
            newSuite = (TestSuite)CopyUtil.copy(ts);    
        }
        catch (CopyFailedException e) {
            AppLogger.logException(e);
            newSuite = ts;
        }
        setupGUIComponents(newSuite);
        
        display(400, 400);
    }
    
    /**
     * Recursively mirrors only TestSuite children and skips other tests, and childIndex counts
     * suites only; tests [T1, S1, T2, S2] give S1 at index 0 and S2 at index 1.
     */
    private DefaultMutableTreeNode createNode(TestSuite ts) {
        final DefaultMutableTreeNode ret = new DefaultMutableTreeNode(ts);
        final Vector vec = ts.getTests();
        
        Iterator it = vec.iterator();
        int childIndex = 0;
        
        while (it.hasNext()) {
            final Object temp = it.next();
            
            if (temp instanceof TestSuite) {
                ret.insert(createNode((TestSuite)temp), childIndex);
                ++childIndex;
            }
        }
        
        return ret;
    }
    
    private void setChoice(DefaultMutableTreeNode node) {
        choice = (TestSuite)node.getUserObject();    
    }
    
    private void doRightClick(final MouseEvent e,
                              final DefaultMutableTreeNode rightClickedObject) {
        // Opening the menu clears the choice, so dismissing it or cancelling the name prompt
        // leaves no choice until another row is clicked or a suite is added.
        choice = null;
        
        final JPopupMenu menu = new JPopupMenu();
        final JMenuItem menuItem = new JMenuItem(STR_ADD_NESTED_TEST_SUITE);
        
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                TestSuite ts = (TestSuite)rightClickedObject.getUserObject();
                String name = (String)JOptionPane.showInputDialog(
                    null,                        //parent
                    STR_SUITE_NAME,              //message
                    STR_ENTER_NAME_OF_NEW_SUITE, //title
                    JOptionPane.QUESTION_MESSAGE, //type
                    null,
                    null,
                    ""
                    );
                
                // A cancelled prompt returns null and an empty name adds nothing; both leave the
                // choice null.
                if ((name != null) && !name.equals("")) {
                    TestSuite newSuite = new TestSuite();
                    newSuite.setName(name);
                    // The suite is added to the model object first; the node is then inserted
                    // through the tree model as the last child so the JTree is notified and shows
                    // it.
                    ts.addTestWithoutRefresh(newSuite);
                
                    DefaultMutableTreeNode newChild =
                        new DefaultMutableTreeNode(newSuite);
                    suiteTreeModel.insertNodeInto(newChild,
                                            rightClickedObject,
                                            rightClickedObject.getChildCount());

                    TreePath path = new TreePath(newChild.getPath());
                    suiteTree.scrollPathToVisible(path);
                    suiteTree.setSelectionPath(path);
                    // The newly added suite becomes the choice.
                    setChoice(newChild);
                }
            }
        });
        
        menu.add(menuItem);

        PopupUtil.show(menu, suiteTree, e.getX(), e.getY(), true, false);
    }
    
    private void setupGUIComponents(TestSuite newSuite) {
        final DefaultMutableTreeNode dmtn = createNode(newSuite);
        
        suiteTreeModel = new DefaultTreeModel(dmtn);
        suiteTree = new JTree(suiteTreeModel);
        // The root row is selected and made the choice, so OK without any click returns the top
        // suite.
        suiteTree.setSelectionRow(0);
        
        setChoice(dmtn);
        
        // Closing the window goes through onCancel so the choice is cleared.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                onCancel();
            }
        });

        MouseListener ml = new MouseAdapter() {
            // Swing reports the popup trigger on press on some platforms and on release on others,
            // so both handlers check it; clicks outside any row are ignored.
            public void mousePressed(MouseEvent e) {                                
                int selRow = suiteTree.getRowForLocation(e.getX(), e.getY());
                TreePath selPath = suiteTree.getPathForLocation(e.getX(), e.getY());
                                
                if ((selRow != -1)) {                    
                    DefaultMutableTreeNode node =
                        (DefaultMutableTreeNode)selPath.getLastPathComponent();
                    
                    if (e.isPopupTrigger()) {
                        doRightClick(e, node);
                    }
                    else {
                        setChoice(node);
                    }                    
                }                               
            }

            // Release handles only the popup trigger; ordinary selection happens on press.
            public void mouseReleased(MouseEvent e) {                                
                int selRow = suiteTree.getRowForLocation(e.getX(), e.getY());
                TreePath selPath = suiteTree.getPathForLocation(e.getX(), e.getY());
                                
                if ((selRow != -1)) {
                    if (e.isPopupTrigger()) {
                        doRightClick(e,
                                     (DefaultMutableTreeNode)
                                         selPath.getLastPathComponent());
                    }
                }                               
            }
        };
        
        suiteTree.addMouseListener(ml);
        
        // Suites without sub-suites get the closed folder icon as well, so every node looks like a
        // directory.
        DefaultTreeCellRenderer dtcr = new DefaultTreeCellRenderer();
        dtcr.setLeafIcon(WEBDIR_ICON);
        dtcr.setClosedIcon(WEBDIR_ICON);
        dtcr.setOpenIcon(WEBDIR_EXP_ICON);
        suiteTree.setCellRenderer(dtcr);
        
        TreeUtil.expand(suiteTree);
        getContentPane().add(new JScrollPane(suiteTree), BorderLayout.CENTER);
    }

    /**
     * OK leaves the choice as it is and only disposes the dialog.
     */
    protected void onOk() {
        dispose();
    }
    
    protected void onCancel() {
        choice = null;
        dispose();
    }

    public TestSuite getChoice() {
        return choice;
    }
}
