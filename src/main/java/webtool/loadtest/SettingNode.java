package webtool.loadtest;

import com.ellelia.app.App;
import com.ellelia.gui.ActiveMutableTreeNode;
import com.ellelia.gui.ControlFactory;
import com.ellelia.gui.Pasteable;
import com.ellelia.gui.ResultWindow;
import com.ellelia.simulator.view.InstanceInfoView;
import com.ellelia.simulator.view.StaticScenarioView;
import com.ellelia.util.NamedObject;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.ConfigurationWindow;
import webtool.gui.WebtoolConsole;
import webtool.loadtest.sim.qos.QOS;
import webtool.monkey.gui.ScenarioPanel;

/**
 * This is the node that allows LoadTestNode to hold simulator and QOS settings.
 */
public class SettingNode extends ActiveMutableTreeNode implements ControlFactory {
  
  private static final String STR_CUT = WebtoolConstants.get("cut");
  private static final String STR_COPY = WebtoolConstants.get("copy");
  private static final String STR_DELETE = WebtoolConstants.get("delete");

  /**
   * Instantiates a node that is used to represent objects that appear in the
   * associated load test tree view.
   * @param object Object to set as user object.
   */
  public SettingNode(ControlFactory object){
    // The object becomes the user object; createControl, getPopupMenu and isDeletable cast it back
    // to ControlFactory.
    super(object);
  }

  /**
   * Gets the node's user object if it implements NamedObject.
   * @return null or Object that implements NamedObject.
   */
  public NamedObject getNamedObject(){
    Object o = getUserObject();
    if (o instanceof NamedObject) return (NamedObject)o;
    return null;
  }

  /**
   * Creates graphical user interface control for this object.
   * @return GUI control.
   * @see ControlFactory
   */
  public Component createControl() {
    Component control = ((ControlFactory)getUserObject()).createControl();
    if (control instanceof ScenarioPanel ||
        control instanceof StaticScenarioView ||
        control instanceof InstanceInfoView) {
      // Only scenario and instance views get the load-test help topic. Other controls are returned
      // unchanged.
      App.setHelp((JComponent)control, "lttool.htm");
    }
    return control;
  }

  /**
   * Gets the popup menu associated with this node that appears as the user
   * right clicks on it.
   * @return Popup menu associated with this node.
   */
  public JPopupMenu getPopupMenu() {
    JPopupMenu menu = new JPopupMenu();
    final ControlFactory obj = (ControlFactory)getUserObject();
    if (obj instanceof Pasteable) {
      JMenuItem item = new JMenuItem(STR_CUT);
      item.setMnemonic('t');
      item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK));
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          cut();
        }
      });
      // Cut removes the setting, so it needs the same unlocked-and-deletable test as Delete.
      item.setEnabled(!isLocked() && isDeletable());
      menu.add(item);

      item = new JMenuItem(STR_COPY);
      item.setMnemonic('c');
      item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          // Pending console edits are applied first so the clipboard copy includes them.
          WebtoolConsole.applyChanges();
          App.getApp().setClipboard(((Pasteable)obj).getClipboardCopy());
        }
      });
      item.setEnabled(!isLocked());
      menu.add(item);
    }
    // QOS settings get no Delete item, and delete() refuses them as well.
    if (!(obj instanceof QOS)) {
      JMenuItem item = new JMenuItem(STR_DELETE);
      // The Delete key shortcut is offered only for settings that also have Cut and Copy.
      if (obj instanceof Pasteable)
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          delete();
        }
      });
      item.setEnabled(!isLocked() && isDeletable());
      menu.add(item);
    }
    // This cast relies on getParent skipping SettingNode levels. Without an enclosing
    // LoadTestNode, no extra items are added.
    LoadTestNode ln = ((SettingsNode)getParent()).getLoadTestNode();
    if (ln != null) ln.addMenuItems(menu, obj);
    return menu;
  }
  
  /**
   * A setting with no enclosing LoadTestNode is never deletable.
   */
  public boolean isDeletable() {
    boolean ret = false;
    LoadTestNode ln = ((SettingsNode)getParent()).getLoadTestNode();
    if (ln != null) {
      ret = ln.isDeletable((ControlFactory)getUserObject());
    }
    return ret;
  }

  /**
   * Copies user object to the clipboard and deletes it.
   */
  public void cut() {
    // This is only reached for Pasteable user objects. The clipboard copy is taken before the
    // setting is removed.
    Pasteable obj = (Pasteable)getUserObject();
    App.getApp().setClipboard(obj.getClipboardCopy());
    delete();
  }

  /**
   * Deletes user object from the currently selected load test node.
   */
  public void delete() {
    if (getUserObject() instanceof QOS) return;
    WebtoolConsole console = WebtoolApp.getWebtoolApp().getWebtoolConsole();
    ResultWindow win = console.getResultWindow();
    // An open load-test or scenario configuration window is closed so it does not go on showing a
    // removed setting. It is closed whichever setting it shows.
    if (win instanceof ConfigurationWindow) {
      JComponent c = ((ConfigurationWindow)win).getComponent();
      String s = c.getClass().getName();
      if (s.startsWith("webtool.monkey") || s.startsWith("webtool.loadtest")) win.close();
    }

    LoadTestNode ln = ((SettingsNode)getParent()).getLoadTestNode();
    if (ln != null) {
      // The setting leaves the load test before its tree node does.
      ln.removeSetting(getUserObject());
      DefaultTreeModel model = (DefaultTreeModel)ln.tree.getModel();
      
      // Captured before removal, because after removal this node no longer has a parent.
      DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)super.getParent();
      int index = parentNode.getIndex(this);
      parentNode.remove(index);
      model.nodesWereRemoved(parentNode, new int[] {index}, new Object[] {this});
      // Remove a nested group node once it has become empty.
      if(parentNode.getChildCount() == 0 && 
          parentNode instanceof SettingsNode && parentNode.getParent() instanceof SettingsNode) {
        model.removeNodeFromParent(parentNode);
      }
      ln.tree.updateUI();
    }
  }

  /**
   * The enclosing SettingsNode decides locking, so this node must be attached.
   */
  protected boolean isLocked() {
    SettingsNode parent = (SettingsNode)getParent();
    return parent.isLocked();
  }
  
  /**
   * Every SettingsNode cast in this class depends on this override. Nested SettingNode levels are
   * passed over, so the result is the nearest other ancestor, or null.
   */
  public TreeNode getParent() {
    // Skip over enclosing SettingNode ancestors
    TreeNode parent = super.getParent();
    while (parent instanceof SettingNode) {
      parent = parent.getParent(); 
    }
    return parent;
  }

}
