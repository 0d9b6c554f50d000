package webtool.loadtest;

import com.ellelia.app.App;
import com.ellelia.gui.ActiveMutableTreeNode;
import com.ellelia.gui.ControlFactory;
import com.ellelia.gui.Pasteable;
import com.ellelia.swing.TreeUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ClipboardItem;
import com.ellelia.util.NamedObject;
import com.ellelia.util.NamedObjectProvider;
import com.ellelia.util.Sorter;
import com.ellelia.util.UniqueNameProvider;
import com.ellelia.util.VectorUtil;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import webtool.app.WebtoolConstants;

/**
 * Node that has child nodes that can be of the same type as this node's class type.  
 */
public class SettingsNode extends ActiveMutableTreeNode implements NamedObjectProvider {
  private static final String STR_PASTE = WebtoolConstants.get("paste");
  private static final String NL_PASTEABLE_OBJECT_NOT = "Pasteable object is not instance ";
  private static final String NL_CONTROL_FACTORY = "of ControlFactory";

  /**
   * Class of the settings held here. canPaste instantiates it, so a concrete type needs a public
   * no-argument constructor.
   */
  protected Class type;

  protected String description;

  /**
   * Instantiates a node that belongs to a tree for the given type.
   * @param type Class indicating which node types to be appended to this node.
   * @param description Description to use for this node in the tree views.
   */
  public SettingsNode(Class type, String description) {
    this.type = type;
    this.description = description;
  }

  /**
   * Gets description to use for the parent node to group its children.
   * @return Node description.
   */
  public String getDescription() {
    return description;
  }

  /**
   * Gets description to use for the parent node to group its children.
   * @return Node description.
   */
  public String toString() {
    // The tree shows the description through a localized template, not the raw text.
    return WebtoolConstants.get("s.compound", description);
  }

  /**
   * Checks whether a new node is available for pasting.
   * @return ControlFactory if there is an object that can be pasted.
   */
  public ControlFactory canPaste() {
    // A throwaway instance of type is made only to ask which clipboard flavor it accepts. Abstract
    // types return null first, since they cannot be instantiated. Any other failure is logged and
    // also gives null.
    Transferable t = App.getApp().getClipboard();
    Object typeObj = null;
    try {
      if(Modifier.isAbstract(type.getModifiers())){
    	  return null;
      }
      typeObj = type.newInstance();
      if (typeObj instanceof Pasteable) {
        Pasteable checker = (Pasteable)typeObj;
        DataFlavor flavor = checker.canPaste(t);
        if (flavor == null) return null;
        Object data = t.getTransferData(flavor);
        if (!(data instanceof ClipboardItem)) return null;

        Object pasteObj = ((ClipboardItem)data).getClipboardItem();
        if (!(pasteObj instanceof ControlFactory)) {
          // Clipboard data of an accepted flavor that is not a ControlFactory is logged and
          // refused.
          AppLogger.firewall(NL_PASTEABLE_OBJECT_NOT + NL_CONTROL_FACTORY);
          return null;
        }
        return ((ControlFactory)pasteObj);
      } else {
        return null;
      }
    } catch (Exception e) {
      AppLogger.logException(e);
      return null;
    }
  }
  
  /**
   * Gets the popup menu associated with this node from which children can be
   * inserted.
   * @return Popup menu associated with this node.
   */
  public JPopupMenu getPopupMenu() {
    JPopupMenu menu = new JPopupMenu();
    // Paste is offered only for Pasteable types. The New item is always added after it.
    if (Pasteable.class.isAssignableFrom(type)) {
      JMenuItem item = new JMenuItem(STR_PASTE);
      item.setMnemonic('p');
      item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK));
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          // The clipboard is checked again on click, because it may have changed after the menu
          // was built.
          ControlFactory pasteObj = canPaste();
          if (pasteObj != null) paste(pasteObj);
        }
      });
      item.setEnabled(canPaste() != null && !isLocked());
      menu.add(item);
    }
    menu.add(getNewMenu());
    
    LoadTestNode ln = getLoadTestNode();
    if (ln != null) ln.addMenuItems(menu, this);

    return menu;
  }

  protected JMenuItem getNewMenu() {
    JMenuItem item = new JMenuItem(WebtoolConstants.get("new.compound", description));
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        newInstance();
      }
    });
    item.setEnabled(!isLocked());
    return item;
  }
  
  public void newInstance() {
    newInstance(null);
  }
  
  /**
   * args may be null. Nothing is pasted when there is no LoadTestNode or create returns null.
   */
  public void newInstance(Vector args) {
    LoadTestNode parent = getLoadTestNode();
    if (parent != null) {
      Object obj = parent.create(type, args);
      if(obj != null){
    	  paste((ControlFactory)obj);
      }
    }    
  }

  /**
   * Children are reordered case-insensitively by display text: all are detached, then re-added in
   * order. The tree is refreshed with updateUI rather than model events.
   */
  public void sort() {
    Vector v = new Vector();
    for (int i = 0; i < getChildCount(); i++) {
      v.add(getChildAt(i));
    }

    VectorUtil.sort(v, new Sorter() {
      public int compare(Object a, Object b) {
        return a.toString().compareToIgnoreCase(b.toString());
      }
    });

    removeAllChildren();

    for (int i = 0; i < v.size(); i++) {
      add((MutableTreeNode)v.elementAt(i));
    }

    LoadTestNode parent = getLoadTestNode();
    if (parent != null) parent.tree.updateUI();
  }

  /**
   * Inserts given ControlFactory into this node's load test node.
   * @param paste ControlFactory to insert into a load test node.
   * @see ControlFactory
   */
  public void paste(ControlFactory paste) {
    // A null setting only shows an error, and nothing is added.
    if (paste == null) {
      AppLogger.showMessage(WebtoolConstants.get("error.pasting.compound", description), 0);
      return;
    }

    // The setting is renamed before its node is added, so the name is made unique against the
    // existing children only. Without a LoadTestNode, the object is still renamed but not added.
    if (paste instanceof NamedObject) ((NamedObject)paste).setName(getUniqueName((NamedObject)paste));

    LoadTestNode parent = getLoadTestNode();
    if (parent != null) {
      // The order is: register with the load test, prepare the node, attach it, then sort. The
      // selection path is built from node references, so sorting does not disturb it.
      parent.addSetting(paste);
      SettingNode node = new SettingNode(paste);
      parent.prepareSetting(node);
      add(node);
      sort();

      TreePath path = new TreePath(node.getPath());
      parent.tree.setSelectionPath(path);
      TreeUtil.scrollToVisible(parent.tree, path);
    }
  }

  /**
   * Returns iterator of {@link NamedObject}.
   * @return iterator of {@link NamedObject}. It is never <code>null</code>
   */
  public Iterator getNamedObjects() {
    // A child that is itself a NamedObject is listed directly. Otherwise its user object is listed
    // if it is named, and other children are skipped.
    Vector v = new Vector();
    for (int i = 0; i < getChildCount(); i++) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)getChildAt(i);
      if (node instanceof NamedObject)
        v.add(node);
      else {
        Object o = node.getUserObject();
        if (o instanceof NamedObject)
          v.add(o);
      }
    }
    return v.iterator();
  }

  /**
   * Gets a name for the given object that is unique among this node's children.
   * @param obj A reference to the object whose name we want to get unique
   * @return The unique name
   */
  public String getUniqueName(NamedObject obj) {
    return getUniqueName(obj.getName(), obj);
  }

  /**
   * Gets a name based on the given one that is unique among this node's children.
   * @param name The name to make unique
   * @param obj A reference to the object whose name we want to get unique
   * 
   * @return The unique name
   */
  public String getUniqueName(String name, NamedObject obj) {
    UniqueNameProvider provider = new UniqueNameProvider(this);
    return provider.getUniqueName(name, obj);
  }

  /**
   * Gets the class type that this node represents.
   * @return Class type that this node represents.
   */
  public Class getType() {
    return type;
  }

  /**
   * A node with no enclosing LoadTestNode is treated as unlocked.
   */
  protected boolean isLocked() {
    boolean ret = false;
    LoadTestNode ln = getLoadTestNode();
    if (ln != null) {
      ret = ln.isLocked();
    }
    return ret;
  }

  /**
   * Returns the nearest LoadTestNode ancestor, however deeply this group is nested. It is null
   * when the node is detached or outside a load test.
   */
  public LoadTestNode getLoadTestNode() {
    LoadTestNode ltNode = null;
    for (TreeNode parent = getParent(); parent != null; parent = parent.getParent()) {
      if (parent instanceof LoadTestNode) {
        ltNode = (LoadTestNode)parent;
        break;
      }
    }
    return ltNode;
  }
}
