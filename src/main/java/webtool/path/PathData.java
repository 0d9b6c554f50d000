package webtool.path;

import com.ellelia.app.ObsoleteVersion;
import com.ellelia.util.Branch;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.project.ProjectContext;
import webtool.project.WebProject;
import webtool.site.AuxData;
import webtool.site.DynamicItem;
import webtool.site.StaticItem;
import webtool.site.WebDirectory;

/**
 * The browser item storage for a project.
 */
public class PathData implements AuxData, ProjectContext, RelocatableBranch {

  /**
   * Data key whose presence on a static item marks it as temporarily dead.
   */
  private static final String TEMP_DEAD_KEY = "TEMPDEAD";

  /**
   * readExternal accepts only this format; 1 and 2 are rejected as obsolete and any other value as
   * unsupported.
   */
  private static final int VERSION = 3;

  Vector<BrowserItem> roots = new Vector<BrowserItem>();

  private Branch parentBranch;

  /**
   * Constructor.
   */
  public PathData() {
    super();
  }

  /** {@inheritDoc} */
  public void writeExternal(SerializationOutput out, boolean cache) throws IOException {
    // Layout is a byte version, an int root count, then each root in list order; readExternal
    // depends on this order.
    out.writeByteVersion(VERSION);
    int rootsSize = roots.size();
    out.writeInt(rootsSize, "rootsSize"); //$NON-NLS-1$

    Iterator iter = roots.iterator();
    while (iter.hasNext()) {
      BrowserItem bi = (BrowserItem) iter.next();
      bi.writeOn(out);
    }
  }

  /** {@inheritDoc} */
  public int readExternal(SerializationInput in, boolean cache) throws IOException,
      ClassNotFoundException {
    int version = in.readByteVersion();
    switch (version) {
      case VERSION:
        int rootsSize = in.readInt("rootsSize"); //$NON-NLS-1$
        // Roots are appended to the existing list, which is not cleared first; a count of zero or
        // less reads none.
        for (int i = rootsSize; i > 0; i--) {
          // parentBranch must be set before reading; readFrom sets it first.
          BrowserItem bi = BrowserItem.readFrom(in, parentBranch);
          roots.add(bi);
        }
        break;
      case 1:
      case 2:
        throw new ObsoleteVersion(version);
      default:
        throw new UnsupportedVersion(version);
    }
    return version;
  }

  /**
   * {@inheritDoc}
   */
  public AuxData load(SerializationInput in, boolean cache) throws IOException,
      ClassNotFoundException {
    return null;
  }

  /**
   * {@inheritDoc}
   */
  public boolean isTransient() {
    return false;
  }

  /**
   * Finds the path item of the specified browser item. Backwards compatibility method.
   * 
   * @param item The static item.
   * @param args The script arguments.
   * @param allTree <code>true</code> to search the inactive tree elements too.
   * @return The found item or <code>null</code>.
   */
  BrowserItem find(StaticItem item, String args, boolean allTree) {
    Iterator it = roots.iterator();
    while (it.hasNext()) {
      BrowserItem base = (BrowserItem) it.next();
      BrowserItem ret = find(base, item, args, allTree);
      if (ret != null) {
        return ret;
      }
    }
    return null;
  }

  /**
   * Finds the path item of the specified browser item. Backwards compatibility method.
   * 
   * @param base The base path to start the search of the item.
   * @param item The static item.
   * @param args The script arguments.
   * @param allTree <code>true</code> to search the inactive tree elements too.
   * @return The found item or <code>null</code>.
   */
  public static BrowserItem find(BrowserItem base, StaticItem item, String args, boolean allTree) {
    // With allTree, base itself and its whole subtree are searched depth-first. Without it, only
    // the direct children of base are checked. The first match in child order wins.
    if (allTree && matches(base, item, args)) {
      return base;
    }

    if (base.children != null) {
      Iterator iter = base.children.iterator();
      while (iter.hasNext()) {
        BrowserItem next = (BrowserItem) iter.next();
        if (allTree) {
          BrowserItem bi = find(next, item, args, allTree);
          if (bi != null) {
            return bi;
          }
        } else if (matches(next, item, args)) {
          return next;
        }
      } // end while
    } // end if
    return null;
  }

  /**
   * Determines whether the specified parent node has the specified matching item.
   * 
   * @param base The node to check.
   * @param item The static item.
   * @param args The script arguments.
   * @return <code>true</code> if the base node has the item.
   */
  public static boolean matches(BrowserItem base, StaticItem item, String args) {
    // A node with no path items never matches.
    if (base.items == null) {
      return false;
    }
    for (int i = 0; i < base.items.length; i++) {
      if (matches(base.items[i], item, args)) {
        return true;
      }
    }
    return false;
  }

  private static boolean matches(PathItem base, StaticItem item, String args) {
    StaticItem baseItem = base.getItem();
    // A path item without a static item is matched by display string; arguments are still compared
    // below.
    if (baseItem == null) {
      if (!StringUtil.equals(base.displayString(), item.displayString())) {
        return false;
      }
    } else {
      // A temporarily dead item is looked up again by name in its parent. If found, it replaces
      // the path item's item as a side effect of matching, and a directory is replaced by its
      // default page when it has one.
      if (baseItem.getData(TEMP_DEAD_KEY) != null) {
        // temporarily dead -- check if item has come back
        StaticItem parent = baseItem.getParent();
        StaticItem lookedUp = parent.lookup(baseItem.getName());
        if (lookedUp != null) {
          // If newly-found item is a directory, use its default
          // document (assuming one exists)
          if (lookedUp instanceof WebDirectory) {
            StaticItem defaultPageItem = ((WebDirectory) lookedUp).getDefaultPage();
            if (defaultPageItem != null) {
              lookedUp = defaultPageItem;
            }
          }
          baseItem = lookedUp;
          base.setItem(baseItem);
        }
      }

      if (baseItem.matches(item) == false) {
        return false;
      }
    }
    if (!DynamicItem.sameImportantArgs(item, base.getArg(), args)) {
      return false;
    }
    return true;
  }

  /**
   * {@inheritDoc}
   */
  public void startup(WebtoolApp app, WebProject project) {
    // All roots are resolved before any repair, so repair sees every root already resolved.
    boolean needsRepair = false;
    Iterator iter = roots.iterator();

    while (iter.hasNext()) {
      BrowserItem root = (BrowserItem) iter.next();
      if (root.resolve(project)) {
        needsRepair = true;
      }
    } // end while

    // Repair only after all roots have been resolved.
    if (needsRepair) {
      Iterator it = roots.iterator();
      while (it.hasNext()) {
        BrowserItem root = (BrowserItem) it.next();
        root.repair();
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  public void saving(WebtoolApp app, WebProject project) {
    // do nothing
  }

  /**
   * {@inheritDoc}
   */
  public void shutdown(WebtoolApp app, WebProject project) {
    // do nothing
  }

  public final void clearData(String key) {
    for (Iterator it = roots.iterator(); it.hasNext();) {
      ((BrowserItem) it.next()).clearDataRecursive(key);
    }
  }

  /**
   * Remove all invalid items from the browser item storage.
   */
  public final void removeInvalidItems() {
    // Items are collected first and removed afterwards so that no vector is changed while it is
    // being iterated. An invalid item's subtree is not visited; it goes with the item.
    Vector<BrowserItem> itemsToRemove = new Vector<BrowserItem>();
    for (Iterator roots_itr = roots.iterator(); roots_itr.hasNext();) {
      collectInvalidItems((BrowserItem) roots_itr.next(), itemsToRemove);
    }
    for (Iterator remv_itr = itemsToRemove.iterator(); remv_itr.hasNext();) {
      BrowserItem item = (BrowserItem) remv_itr.next();
      BrowserItem parent = item.getParent();
      if (parent == null) {
        roots.remove(item);
      } else {
        parent.remove(item);
      }
    }

      //Refresh Paths
      WebtoolApp app = WebtoolApp.getWebtoolApp();
      // The refresh uses the application's current project, not a project passed to this data.
      WebProject p = app.getProject();
      PathManager paths = p.getPaths();
      paths.update();
  }

  private void collectInvalidItems(BrowserItem item, Vector<BrowserItem> invalidItems) {
    if (item.isInvalid()) {
      invalidItems.add(item);
    } else {
      Vector<BrowserItem> children = item.getChildren();
      if (children != null) {
        for (Iterator it = children.iterator(); it.hasNext();) {
          collectInvalidItems((BrowserItem) it.next(), invalidItems);
        }
      }
    }
  }

  /**
   * Returns the number of root browser items.
   * 
   * @return The number of root browser items.
   */
  public int size() {
    return roots.size();
  }

  /**
   * Appends the specified browser item at the end.
   * 
   * @param item The item to append.
   */
  public void add(BrowserItem item) {
    add(item, roots.size());
  }

  /**
   * Inserts the specified browser item at the specified index.
   * 
   * @param item The item to insert.
   * @param index The index to insert the item at.
   */
  protected void add(BrowserItem item, int index) {
    // Any index at or past the end appends. A negative index makes insertElementAt throw
    // ArrayIndexOutOfBoundsException.
    if (index >= roots.size()) {
      roots.add(item);
    } else {
      roots.insertElementAt(item, index);
    }
  }

  /**
   * Removes the specified browser item.
   * 
   * @param item The item to remove.
   */
  public void remove(BrowserItem item) {
    roots.remove(item);
  }

  /**
   * Returns an iterator over all the root browser items.
   * 
   * @return An iterator over all the root browser items.
   */
  public Iterator<BrowserItem> getRoots() {
    return roots.iterator();
  }

  private void getLeaves(Vector<BrowserItem> leaves, BrowserItem node) {
    Vector<BrowserItem> children = node.getChildren();
    // A node with null or empty children is a leaf, so a childless root is returned as a leaf.
    if (children == null || children.size() == 0) {
      leaves.add(node);
      return;
    }
    for (Iterator it = children.iterator(); it.hasNext();) {
      BrowserItem child = (BrowserItem) it.next();
      getLeaves(leaves, child);
    } // end for
  }

  /**
   * Returns all the leaf nodes in this browser item storage.
   * 
   * @return All the leaf nodes in this browser item storage.
   */
  public Vector<BrowserItem> getLeaves() {
    Vector<BrowserItem> ret = new Vector<BrowserItem>();
    getLeaves(ret);
    return ret;
  }

  /**
   * Returns all the leaf nodes starting from the specified browser item.
   * 
   * @param b The base browser item to find the leaf nodes from.
   * @return All the leaf nodes starting from the specified browser item.
   */
  public Vector<BrowserItem> getLeaves(BrowserItem b) {
    Vector<BrowserItem> ret = new Vector<BrowserItem>();
    getLeaves(ret, b);
    return ret;
  }

  /**
   * Returns all the leaf nodes in this browser item storage.
   * 
   * @param leaves The vector that will hold all the leaf nodes.
   */
  public void getLeaves(Vector<BrowserItem> leaves) {
    // Leaves are appended; the given vector is not cleared.
    Iterator roots = this.roots.iterator();
    while (roots.hasNext()) {
      BrowserItem root = (BrowserItem) roots.next();
      getLeaves(leaves, root);
    }
  }

  /**
   * Returns the index of the specified browser item.
   * 
   * @param bi The item to find the index of.
   * @return The index of the specified browser item.
   */
  public int indexOf(BrowserItem bi) {
    return roots.indexOf(bi);
  }

  /**
   * Returns the browser item at the specified index.
   * 
   * @param i The index.
   * @return The browser item.
   */
  public BrowserItem elementAt(int i) {
    return roots.elementAt(i);
  }

  /**
   * Reads a path data instance from the specified stream.
   * 
   * @param in The stream to read from.
   * @param parentBranch The parent branch of the read data.
   * @return The path data read.
   */
  public static PathData readFrom(SerializationInput in, Branch parentBranch) throws IOException,
      ClassNotFoundException {
    // This outer class version, always 1, is separate from VERSION inside readExternal; writeOn
    // must write the same value.
    in.startClass();
    int cVer = in.readByteVersion();
    if (cVer != 1) {
      throw new UnsupportedVersion(cVer);
    }

    PathData data = new PathData();
    data.parentBranch = parentBranch;
    data.readExternal(in, false);

    in.endClass();
    return data;
  }

  /**
   * Writes this object to the specified stream.
   * 
   * @param out The stream to write to.
   */
  public void writeOn(SerializationOutput out) throws IOException {
    out.startClass(this);
    out.writeByteVersion(1);
    writeExternal(out, false);

    out.endClass();
  }

  /**
   * {@inheritDoc}
   */
  public Branch getParentBranch() {
    return parentBranch;
  }

  /**
   * {@inheritDoc}
   */
  public void setParentBranch(Branch b) {
    parentBranch = b;
  }
}
