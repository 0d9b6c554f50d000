/*
 * Test tree with drag and drop, a multi-selection popup and undoable drops. allowDragForSelection
 * decides which nodes may be dragged. insert records the dragged node's state before the base
 * insert and passes it to a DropInsert command registered with the app, so the move can be undone.
 * dropAction then links the dropped test or data source to its new node. insertDataSource moves
 * dropped data sources under the nearest test suite node. The panel is shared by the popup actions
 * and by DropInsert, which clears it and rebuilds the tree.
 */
package webtool.test;

import com.ellelia.app.App;
import com.ellelia.app.AppCommand;
import com.ellelia.data.DataSource;
import com.ellelia.gui.ActiveTree;
import com.ellelia.gui.DndActiveTree;
import com.ellelia.gui.PopupUtil;
import com.ellelia.tool.Tool;
import com.ellelia.tool.Usable;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.DisableProvider;
import com.ellelia.util.RestorableState;

import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import webtool.app.WebtoolConstants;

public class TestDndActiveTree extends DndActiveTree {
  private static final String STR_REMOVE    = WebtoolConstants.get("remove");
  private static final String STR_DISABLE  = WebtoolConstants.get("disable");
  private static final String STR_ENABLE   = WebtoolConstants.get("enable");

  private TestTreePanel panel;

  public TestDndActiveTree(DefaultMutableTreeNode dmtn, TestTreePanel panel) {
    super(dmtn);
    this.panel = panel;
    allowMultipleSelections();
  }

  /**
   * Gets the type of a test within its test suite.
   *  
   * @param obj Object from JTree
   * @return -1 if the object is not a test or the test is not in a test suite; otherwise the test's type.
   */
  private int getTestType(Object obj) {
    // Stays -1 for an object that is not a Test, or for a test that BranchUtil.getBranch finds no
    // enclosing TestSuite for.
    int type = -1;
    if (obj instanceof Test) {
      TestSuite s = (TestSuite) BranchUtil.getBranch((Test) obj,TestSuite.class);
      if (s == null)
        return type;
      type = s.getTestType((Test) obj);
    }
    return type;
  }

  protected boolean allowDragForSelection(MutableTreeNode n) {
    Object userObject = (((DefaultMutableTreeNode) n).getUserObject());
    int type = getTestType(userObject);
    Object source = null;
    DefaultMutableTreeNode dragSource = (DefaultMutableTreeNode) getDragSource();
    if (dragSource != null){
       source = dragSource.getUserObject();
    }
    // Both allowing cases require the app to be unlocked: a drag source holding a DataSource over
    // a node that is neither a Tool nor a ToolTest, or a node holding a non-referenced test,
    // unless the source is a test suite and the test is a set-up or tear-down test.
    if (!App.isAppLocked() && source instanceof DataSource && !(userObject instanceof Tool || userObject instanceof ToolTest)) {
      return true;
    } if (!App.isAppLocked() && userObject instanceof Test && !((Test)userObject).getIsReferenced() && !(source instanceof TestSuite && (type == TestSuite.SET_UP_TEST || type == TestSuite.TEAR_DOWN_TEST))){
           return true;
    } else {
      return false;
    }
  }

  protected void doMultiPopup(ActiveTree tree, MouseEvent me) {
    boolean justTests = true;
    boolean hasReferenced = false;
    boolean hasNonReferenced = false;
    TreePath [] selections = tree.getSelectionPaths();
    // Any non-removable node cancels the whole popup; otherwise the loop records whether every
    // node is a test and whether referenced and non-referenced nodes are present.
    for (int i = 0; i < selections.length; i++) {
      TestTreeNode node = (TestTreeNode)selections[i].getLastPathComponent();
      if (!node.isRemovable()) {
        return;
      }
      if (!(node.getUserObject() instanceof Test)) {
        justTests = false;
      }
      if (node.getIsReferenced()) {
        hasReferenced = true;
      } else {
        hasNonReferenced = true;
      }
    }
    JPopupMenu pop = new JPopupMenu();
    // For one referenced and one plain test, the popup gets Remove and the enable items, but no
    // regression entries.
    if (justTests && !hasReferenced) {
      panel.addRegressionsMenu(pop);
    }
    addEnableTestMenu(pop);
    if (hasNonReferenced) {
      JMenuItem remove = new JMenuItem(STR_REMOVE);
      remove.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          panel.deleteSelection();
        }
      });
      pop.add(remove);
    }
    PopupUtil.show(pop, tree, me.getX(), me.getY());
  }
  
  protected boolean canPopup(){
    // Popups are refused while the app is locked, whatever the base class would allow.
    if(!App.isAppLocked() && super.canPopup())
      return true;
    return false;
  }

  protected void dropAction(DropTargetDropEvent e) {
    super.dropAction(e);
    //get the row that the user dropped on.
    int [] selectedRows = getSelectionRows();
    if (selectedRows != null) {
      TreePath dropPath = getPathForRow(selectedRows[0]);
      TestTreeNode dropNode = (TestTreeNode) dropPath.getLastPathComponent();
      Object obj = dropNode.getUserObject();
      if (obj instanceof Test) {
        Test t = (Test) obj;
        // Points the test and data source back at the tree node they now sit in.
        t.setNode(dropNode);
      }
      if (obj instanceof DataSource) {
        DataSource ds = (DataSource) obj;
        ds.setNode(dropNode);
      }
    }
  }

  public boolean mustBeLeaf(MutableTreeNode node) {
    return !(((DefaultMutableTreeNode)node).getUserObject() instanceof TestSuite);
  }

  private void addEnableTestMenu(JPopupMenu pop) {
    TreePath [] nodes = panel.getTree().getSelectionPaths();
    if (nodes == null) return;
    // Indexed like the selection paths; slots for nodes without a DisableProvider stay null and
    // are skipped by both listeners, which capture the array as it is at popup time.
    final DisableProvider [] selectedDisableables = new DisableProvider[nodes.length];
    boolean addDisable = false;
    boolean addEnable = false;
    for (int i = 0; i < nodes.length; i++) {
      Object o = nodes[i].getLastPathComponent();
      if (o instanceof TestTreeNode &&
          ((TestTreeNode) o).getUserObject() instanceof DisableProvider) {
        DisableProvider disableable = (DisableProvider) ((TestTreeNode) o).getUserObject();
        // Disable appears if any selected node is enabled, and Enable if any is disabled; two
        // enabled nodes plus one disabled node show both items.
        addDisable |= disableable.isEnabled();
        addEnable |= !disableable.isEnabled();
        selectedDisableables[i] = disableable;
      }
    }

    if (addDisable) {
      JMenuItem disable = new JMenuItem(STR_DISABLE);
      disable.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          for (int i = 0; i < selectedDisableables.length; i++) {
            DisableProvider disableable = selectedDisableables[i];
            if (disableable != null) {
              disableable.setEnabled(false);
            }
          }
        }
      });
      pop.add(disable);
    }
    if (addEnable) {
      JMenuItem enable = new JMenuItem(STR_ENABLE);
      enable.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          for (int i = 0; i < selectedDisableables.length; i++) {
            DisableProvider disableable = selectedDisableables[i];
            if (disableable != null) {
              disableable.setEnabled(true);
            }
          }
        }
      });
      pop.add(enable);
    }
  }

  protected Usable createUsable(Object obj) {
    Usable usable = null;
    if (obj instanceof TestTreeNode){
        Object userObj = ((TestTreeNode) obj).getUserObject();
        if(userObj instanceof Test){
            usable = (Test )userObj;
        }else{
          // For a node that is not a test, this walks up through TestTreeNode ancestors and
          // returns the first Test found, or null if there is none.
          TreeNode treeNode = (TreeNode) obj;
          while (treeNode != null && treeNode.getParent() instanceof TestTreeNode) {
            userObj = ((TestTreeNode) treeNode.getParent()).getUserObject();
            if (userObj instanceof Test) {
              usable = (Test) userObj;
              break;
            }
            treeNode = treeNode.getParent();
          }
        }
    }
    return usable;
  }

  protected void insert(int i) {
    // The state is captured before super.insert, so undo can restore the layout from before the
    // drop.
    RestorableState state = ((TestTreeNode)getDragSource()).getState();
    super.insert(i);
    new DropInsert(this, state, (TestTreeNode)getDragSource());
  }

  protected MutableTreeNode insertDataSource(MutableTreeNode parent, MutableTreeNode son){
    MutableTreeNode ret = parent;
    if (ret == null){
         // dropCandidate comes from the base class; the method returns the given parent, or the
         // original candidate if the parent is null, even though son is inserted under the suite
         // target.
         ret = dropCandidate;
    }
    dropCandidate = findTestSuiteTarget(dropCandidate);
    dropCandidate.insert(son, -1);
    return ret;     
  }
  
  private MutableTreeNode findTestSuiteTarget(MutableTreeNode src){
      MutableTreeNode trg = src;
      // Stops at null, at a node that is not a DefaultMutableTreeNode, or at a node holding a
      // TestSuite, so it can return null when no suite encloses src.
      while (trg != null && trg instanceof DefaultMutableTreeNode
              && !(((DefaultMutableTreeNode) trg).getUserObject() instanceof TestSuite)) {
          trg = (MutableTreeNode) trg.getParent();
      }
      return trg;      
  }
  
  private static final class DropInsert implements AppCommand {
    private TestDndActiveTree  tree;
    private RestorableState originalState;
    private RestorableState  dragState;
    private TestTreeNode dragNode;

    public DropInsert(TestDndActiveTree tree, RestorableState originalState, TestTreeNode dragNode) {
      this.tree = tree;
      this.originalState = originalState;
      this.dragNode = dragNode;
      // The command registers itself with the app as soon as it is built, which is why insert
      // discards the new instance.
      App.getApp().doCommand(this);
    }

    public void execute() {
          // The first execute only records the node's state after the drop; any later execute
          // restores that recorded state.
          if (dragState == null && dragNode != null) {
            dragState = dragNode.getState();
          } else {
            changeState(dragState);
          }
        }

    public void undo(Object o) {
      // The argument is ignored; undo restores the state captured before the drop.
      if (originalState != null && dragNode != null) {
        changeState(originalState);
      }
    }

    private void changeState(RestorableState state) {
      // The node is detached before the state is restored, and the panel is then cleared and
      // rebuilt so the tree shows the restored model.
      dragNode.removeFromParent();
      state.restore();
      tree.panel.clear();
      tree.panel.updateTree();
    }
  }
}
