/*
 * Swing tree node for the error view that groups error leaves under directory, page, topic, path,
 * project, test, data source and severity levels, told apart by the int type constants. Group
 * nodes are created lazily by the find methods: each looks for an existing child and otherwise
 * inserts a new one through the shared DefaultTreeModel, so the tree gets insert events. Sorted
 * lookups use the static sorters with SortableVector.find to get an index that serves both as the
 * match candidate and as the insertion point. Linear lookups append after the scanned children
 * instead. Removing the last child collapses a group upward unless it is a WebRoot, and labels
 * show counts recomputed by getErrors. Because nodeSorter is static and mutable, each lookup sets
 * its type or case flag and restores it before returning.
 */
package webtool.errview;

import com.ellelia.app.App;
import com.ellelia.gui.ActiveMutableTreeNode;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;
import com.ellelia.util.Util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import webtool.app.WebtoolConstants;
import webtool.path.BrowserItem;
import webtool.path.PathItem;
import webtool.project.WebProject;
import webtool.site.WebItem;
import webtool.site.WebItemHandle;
import webtool.site.WebItemReference;
import webtool.site.WebRoot;

/**
 * Tree node that can report total errors underneath it.
 */

public class ErrorTreeNode extends ActiveMutableTreeNode {
    /**
     * Localized labels, looked up once when the class loads, used for menu entries and as the
     * label of a node whose super.toString() yields null.
     */
    private static final String STR_NONE = WebtoolConstants.get("none"); 
    private static final String STR_SUPPRESS = WebtoolConstants.get("suppress"); 
    private static final String STR_VIEW_PATH = WebtoolConstants.get("view.path"); 
    private static final String NL_MISSING_CHILDREN = "Missing children!"; 
    private static final String NL_ERROR_TREE_NODE_FIND = "ErrorTreeNode.find: "; 
    private static final String NL_NULL = "null"; 
    // ----------------------------------------------------------------------
    // Data definitions
    // ----------------------------------------------------------------------
    static boolean propagate = true;

    /**
     * These sorters are shared by every node in every tree; nodeSorter holds mutable type and case
     * settings, so callers must reset them after each search or later lookups would compare with
     * stale settings.
     */
    static ErrorTreeNodeSorter nodeSorter = new ErrorTreeNodeSorter();
    static Sorter ecSorter = new ErrorContextSorter();
    static Sorter wiSorter = new WebItemErrorSorter();
    static Sorter sevSorter = new SeveritySorter<>();

    // ----------------------------------------------------------------------
    // Auxiliary definitions
    // ----------------------------------------------------------------------

    private ErrorView win;
    /**
     * Every insertion and removal goes through this model, not the node's own child list, so that
     * the displayed tree receives change events.
     */
    private DefaultTreeModel model;
    /**
     * Holds one of the constants below; the sorter and the find methods compare it to tell apart
     * nodes with equal names.
     */
    private int type;

    /**
     * When nodeSorter has a type set, it orders children by the difference of these values before
     * comparing names, so their numeric order decides which kinds sort first.
     */
    public static final int DIRECTORY = 0;

    public static final int PAGE = 1;

    public static final int TOPIC = 2;

    public static final int PATH = 3;

    public static final int EXPANDEDPATH = 4;

    public static final int PROJECT = 5;

    public static final int TEST = 6;

    public static final int EXPANDEDTEST = 7;

    public static final int DATASOURCE = 8;
    
    public static final int SEVERITY = 9;

    protected final String NL_RPAREN = ")";
    protected final String NL_LPAREN = "(";
    

    // ----------------------------------------------------------------------
    // Construction
    // ----------------------------------------------------------------------
    public ErrorTreeNode(ErrorView win, DefaultTreeModel model,
            WebItemReference item, int t) {
        super(item, true);
        this.win = win;
        this.model = model;
        this.type = t;
    }

    public ErrorTreeNode(ErrorView win, DefaultTreeModel model,
            String item, int t) {
        super(item, true);
        this.win = win;
        this.model = model;
        this.type = t;
    }

    /**
     * A PathId node always gets type PATH; findPath only recognises path nodes by this type.
     */
    public ErrorTreeNode(ErrorView win, DefaultTreeModel model, PathId id) {
        super(id, true);
        this.win = win;
        this.model = model;
        this.type = PATH;
    }

    public ErrorTreeNode(ErrorView win, DefaultTreeModel model,
            WebProject project) {
        super(project, true);
        this.win = win;
        this.model = model;
        this.type = PROJECT;
    }

    // ----------------------------------------------------------------------
    // Public members
    // ----------------------------------------------------------------------

    public int getType() {
        return (type);
    }

    /**
     * A new menu is built on every request, so enabled states reflect the lock state at the moment
     * the menu is shown.
     */
    protected JPopupMenu getPopupMenu() {
        JPopupMenu menu = new JPopupMenu();
        fillPopupMenu(menu);
        return (menu);
    }

    /**
     * Item-specific entries come first: the web item's standard popup plus a suppress entry, or a
     * view-path entry for a PathId. The view's own and standard menus are added last for every
     * node.
     */
    protected void fillPopupMenu(JPopupMenu menu) {
        Object obj = getUserObject();
        if (obj instanceof WebItemReference) {
            WebItemReference handle = (WebItemReference)obj;
            final WebItem webItem = handle.getWebItem();
            if (webItem != null) {
                webItem.standardPopup(menu, webItem);
                JMenuItem item = new JMenuItem(STR_SUPPRESS);
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // webItem is captured when the menu is built, so the dialog opens for that
                        // item even if the node's user object changes later.
                        JDialog d = new SuppressionDialog(win, webItem
                                .getItem());
                        d.setVisible(true);
                    }
                });
                item.setEnabled(!App.isAppLocked());
                menu.add(item);
            }
        }
        if (obj instanceof PathId) {
            final PathId pid = (PathId)obj;
            JMenuItem item = new JMenuItem(STR_VIEW_PATH);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    pid.view();
                }
            });
            item.setEnabled(!App.isAppLocked());
            menu.add(item);
        }
        win.addViewMenu(menu);
        win.addStandardMenu(menu);
    }

    // ======================================================================
    // Auxiliary Operations
    // ======================================================================
    private void propagateChange(boolean first) {
        if (!first)
            model.nodeChanged(this);
        ErrorTreeNode etn = (ErrorTreeNode)getParent();
        if (etn != null) {            
            etn.propagateChange(false);
        }
    }

    /**
     * The new leaf is placed at the index ecSorter yields among existing children, and ancestor
     * labels are refreshed unless the static propagate flag is off.
     */
    public ErrorNode add(ErrorView win, ErrorContext e) {
        ErrorNode node = new ErrorNode(win, e);
        // The child list stays null until the first insertion, so getChildCount() is 0 here and
        // the node goes at position 0.
        if (children == null) {
            // directly add
            model.insertNodeInto(node, this, getChildCount());
        }
        else {
            // find the insertion point
            int index = SortableVector.find(children, ecSorter, node);

            model.insertNodeInto(node, this, index);

        }
        if (propagate) {
            propagateChange(true);
        }
        return (node);
    }

    /**
     * Matches by identity (==) of the user object and removes only the first such child. If no
     * child matches, or the node has no children at all, a firewall message is logged and nothing
     * changes.
     */
    public void remove(Object e) {
        if (children != null) {
            for (Enumeration enumr = children.elements(); enumr
                    .hasMoreElements();) {
                DefaultMutableTreeNode t = (DefaultMutableTreeNode)enumr
                        .nextElement();
                if (t.getUserObject() == e) {
                    model.removeNodeFromParent(t);
                    // The size is read after removal. If this group is now empty and not a
                    // WebRoot, the parent removes this node by its user object, so empty groups
                    // collapse recursively; otherwise only the ancestors' labels are refreshed.
                    if (children.size() == 0 && !(userObject instanceof WebRoot)) { // cannot collapse root
                        ErrorTreeNode p = (ErrorTreeNode)getParent();
                        if (p != null) {
                            p.remove(userObject);
                        }
                    }
                    else {
                        propagateChange(true);
                    }
                    // Return at once: removeNodeFromParent changed the child list, so the
                    // enumeration must not be advanced further.
                    return;
                }
            }
            // shouldn't get here - nothing deleted
            AppLogger.firewall(NL_MISSING_CHILDREN);
        }
        else {
            // shouldn't get here!
            AppLogger.firewall(NL_MISSING_CHILDREN);
        }
    }

    /**
     * Always removes element 0 through the model until none remain, so each removal fires an
     * event. Unlike remove, this neither collapses the parent nor refreshes ancestors.
     */
    public void removeAll() {
        while (children != null && children.size() > 0) {
            model.removeNodeFromParent((DefaultMutableTreeNode)children
                    .elementAt(0));
        }
    }

    /**
     * Only the child at the index wiSorter yields is checked; if it is not an ErrorTreeNode
     * holding a matching WebItemReference, a new DIRECTORY or PAGE node is inserted at that same
     * index, keeping children in sorter order.
     */
    public ErrorTreeNode find(WebItemReference item) {
        int index;
        if (children == null) {
            index = 0; // directly add
        }
        else {
            // find the insertion point
            index = SortableVector.find(children, wiSorter, item);

            // Do we already have an event of this kind?
            if (index < children.size()) {
                Object o = children.elementAt(index);
                if (o instanceof ErrorTreeNode) {
                    ErrorTreeNode t = (ErrorTreeNode)o;
                    Object o2 = t.getUserObject();
                    if (o2 instanceof WebItemReference) {
                        if (item.matches((WebItemReference)o2)) {
                            return (t);
                        }
                    }
                }
            }
        }
        // Create a new entry
        ErrorTreeNode n;
        if (item.isDirectory()) {
            n = new ErrorTreeNode(win, model, item, DIRECTORY);
        }
        else {
            n = new ErrorTreeNode(win, model, item, PAGE);
        }
        model.insertNodeInto(n, this, index);
        return (n);
    }

    /**
     * The sorter type is set so that children are ordered first by node kind and then by name,
     * ignoring case while the shared flag is at its default true. It is cleared right after the
     * search because nodeSorter is shared.
     */
    public ErrorTreeNode find(String str, int type) {
        int index;
        if (children == null) {
            index = 0; // directly add
        }
        else {
            // find the insertion point
            nodeSorter.setType(type);
            index = SortableVector.find(children, nodeSorter, str);
            nodeSorter.clearType();

            // Do we already have an event of this kind?
            if (index < children.size()) {
                Object obj = children.elementAt(index);
                if (obj instanceof ErrorTreeNode) {
                    ErrorTreeNode t = (ErrorTreeNode)obj;
                    Object userObject = t.getUserObject();
                    // A null user object is compared as an empty string so that toString() cannot
                    // throw.
                    if (userObject == null)
                        userObject = ""; 
                    String s = userObject.toString();
                    if (s.equalsIgnoreCase(str)) {
                        return (t);
                    }
                }
                else {
                    // A child that is not an ErrorTreeNode is logged with its class name, or
                    // "null", and a new node is still inserted at the index.
                    AppLogger.firewall(NL_ERROR_TREE_NODE_FIND
                            + ((obj == null) ? NL_NULL : obj.getClass()
                                    .toString()));
                }
            }
        }
        // Create a new entry
        ErrorTreeNode n = new ErrorTreeNode(win, model, str, type);
        model.insertNodeInto(n, this, index);
        return (n);
    }
    /**
     * Searches only for severity nodes.
     * @param severity
     * @return
     */
    public ErrorTreeNode findSeverityChild(String severity) {
        int index = 0;
        if (children != null) {
            // find the insertion point
            index = SortableVector.find(children, sevSorter, severity);
            // Do we already have an event of this kind?
            if (index < children.size()) {
                Object obj = children.elementAt(index);
                if (obj instanceof ErrorTreeNode) {
                    final ErrorTreeNode etn = (ErrorTreeNode)obj;
                    if (etn.type == SEVERITY) {
                        if (Util.equals(severity, etn.getUserObject())) {
                            return etn;
                        }
                    }
                }
            }
        }
        // Create a new entry
        ErrorTreeNode n = new ErrorTreeNode(win, model, severity,
                SEVERITY);
        model.insertNodeInto(n, this, index);
        return (n);
    }

    public ErrorTreeNode findPath(PathItem item) {
        // Without a browser item no path level is created: the node returned is this one.
        if (item.getBrowserItem() == null) {
            return (this); // probably, the path was not found
        }
        // The search is unsorted and matches by identity of the PathItem. PATH siblings that
        // belong to other items are counted so the new PathId gets the next ordinal: with two such
        // siblings it is numbered 3. Because index counts every child scanned, the new node is
        // appended at the end.
        int index = 0;
        int paths = 0;
        if (children != null) {
            // search for duplicate
            for (Enumeration enumr = children.elements(); enumr
                    .hasMoreElements();) {
                Object o = enumr.nextElement();
                if (o instanceof ErrorTreeNode) {
                    ErrorTreeNode etn = (ErrorTreeNode)o;
                    if (etn.type == PATH) {
                        if (etn.getUserObject() != null) {
                            // The cast relies on every PATH node holding a PathId, which the
                            // PathId constructor guarantees.
                            if (((PathId)etn.getUserObject()).item == item) {
                                return (etn);
                            } 
                            else {
                                ++paths;
                            }
                        }
                    }
                }
                ++index;
            }
        }
        PathId id = new PathId(item, paths + 1);
        ErrorTreeNode n = new ErrorTreeNode(win, model, id);
        model.insertNodeInto(n, this, index);
        return (n);
    }

    /**
     * A null or empty data source name keeps the error on this node. Otherwise the search is
     * linear and matches names exactly, case included. The loop leaves index equal to the child
     * count, so a new DATASOURCE node is appended last.
     */
    public ErrorTreeNode findDataSourceChild(ErrorContext error) {
        String name = error.getDataSourceName();
        if (name == null || name.length() == 0) {
            return (this);
        }
        int index = 0;
        if (children != null) {
            for (Iterator it = children.iterator(); it.hasNext(); ++index) {
                Object o = it.next();
                if (o instanceof ErrorTreeNode) {
                    ErrorTreeNode etn = (ErrorTreeNode)o;
                    if (etn.type == DATASOURCE) {
                        if (name.equals((String)etn.getUserObject())) {
                            return (etn);
                        }
                    }
                }
            }
        }
        ErrorTreeNode n = new ErrorTreeNode(win, model, name, DATASOURCE);
        model.insertNodeInto(n, this, index);
        return (n);
    }

    /**
     * Linear, case-sensitive search restricted to EXPANDEDTEST nodes. A missing test is appended
     * after all existing children rather than sorted.
     */
    public ErrorTreeNode findTestChild(String name) {
        int index = 0;
        if (children != null) {
            for (Iterator it = children.iterator(); it.hasNext(); ++index) {
                Object o = it.next();
                if (o instanceof ErrorTreeNode) {
                    ErrorTreeNode etn = (ErrorTreeNode)o;
                    if (etn.type == EXPANDEDTEST) {
                        if (name.equals((String)etn.getUserObject())) {
                            return (etn);
                        }
                    }
                }
            }
        }
        ErrorTreeNode n = new ErrorTreeNode(win, model, name, EXPANDEDTEST);
        model.insertNodeInto(n, this, index);
        return (n);
    }

    /**
     * Wraps the browser item's key item in a WebItemHandle and delegates, so matching uses
     * WebItemReference.matches rather than identity.
     */
    public ErrorTreeNode findPathChild(BrowserItem path) {
        WebItemReference ref = WebItemHandle.create(path.getKeyItem());
        return (findPathChild1(ref));
    }

    /**
     * Children are scanned in order and only EXPANDEDPATH nodes are compared. New nodes are
     * appended at the end, so expanded paths keep the order in which they were first seen.
     */
    public ErrorTreeNode findPathChild1(WebItemReference ref) {
        int index = 0;
        if (children != null) {
            for (Enumeration enumr = children.elements(); enumr
                    .hasMoreElements();) {
                Object o = enumr.nextElement();
                if (o instanceof ErrorTreeNode) {
                    ErrorTreeNode etn = (ErrorTreeNode)o;
                    if (etn.type == EXPANDEDPATH) {
                        if (ref.matches((WebItemReference)etn.getUserObject())) {
                            return (etn);
                        }
                    }
                }
                ++index;
            }
        }
        ErrorTreeNode n = new ErrorTreeNode(win, model, ref, EXPANDEDPATH);
        model.insertNodeInto(n, this, index);
        return (n);
    }

    /**
     * Uses the same typed, case-insensitive sorted search as find(String, int), but a new node is
     * built by the factory from obj. Later lookups match on str, so the factory's node must carry
     * str as its String user object for it to be found again.
     */
    public ErrorTreeNode find(String str, int type,
            ErrorTreeNodeFactory factory, Object obj) {
        int index;
        if (children == null) {
            index = 0; // directly add
        }
        else {
            // find the insertion point
            nodeSorter.setType(type);
            index = SortableVector.find(children, nodeSorter, str);
            nodeSorter.clearType();

            // Do we already have an event of this kind?
            if (index < children.size()) {
                Object child = children.elementAt(index);
                if (child instanceof ErrorTreeNode) {
                    ErrorTreeNode t = (ErrorTreeNode)child;
                    // The user object is cast to String here, so a child at the index holding any
                    // other object would throw ClassCastException.
                    String s = (String)t.getUserObject();
                    if (s != null && s.equalsIgnoreCase(str)) {
                        return (t);
                    }
                }
                else {
                    AppLogger.firewall(NL_ERROR_TREE_NODE_FIND
                            + ((child == null) ? NL_NULL : child.getClass()
                                    .toString()));
                }
            }
        }
        ErrorTreeNode n = factory.createNode(win, model, obj);
        model.insertNodeInto(n, this, index);
        return (n);
    }

    /**
     * Unlike the typed finds, nodeSorter's type is not set here, and its case sensitivity follows
     * ignoreCase for the search only.
     */
    public ErrorTreeNode findNode(String str, ErrorTreeNodeFactory factory,
            Object obj, boolean ignoreCase) {
        int index;
        if (children == null) {
            index = 0; // directly add
        }
        else {
            // find the insertion point
            nodeSorter.setIgnoreCase(ignoreCase);
            index = SortableVector.find(children, nodeSorter, str);
            // the shared sorter must not stay case-sensitive for other lookups
            nodeSorter.setIgnoreCase(true);
            // Do we already have an event of this kind?
            if (index < children.size()) {
                Object child = children.elementAt(index);
                if (child instanceof ErrorTreeNode) {
                    ErrorTreeNode t = (ErrorTreeNode)child;
                    // With ignoreCase false, names that differ only in case are distinct: "Foo"
                    // and "foo" each get their own node.
                    if (ignoreCase) {
                        if (str.equalsIgnoreCase((String)t.getUserObject())) {
                            return (t);
                        }
                    }
                    else {
                        if (str.equals((String)t.getUserObject())) {
                            return (t);
                        }
                    }
                }
            }
        }
        ErrorTreeNode n = factory.createNode(win, model, obj);
        model.insertNodeInto(n, this, index);
        nodeSorter.setIgnoreCase(true);
        return (n);
    }

    /**
     * getErrors .
     * @return Returns the error (leaf) count. Does not count hierarchical
     *         nodes. Used to display counts in tree view.
     */
    public int getErrors() {
        int ct = 0;
        if (children != null) {
            for (Enumeration e = children.elements(); e.hasMoreElements();) {
                Object obj = e.nextElement();
                if (obj instanceof ErrorTreeNode) {
                    ct += ((ErrorTreeNode)obj).getErrors();
                }
                else {
                    ++ct;
                }
            }
            return (ct);
        }
        return (ct);
    }

    /**
     * The count is appended only when above 1, so a group with three errors shows "name (3)" while
     * one error shows just the name. getErrors walks the whole subtree on every call.
     */
    public String toString() {
        final int n = getErrors();
        if (type == EXPANDEDPATH) {
            WebItemReference ref = (WebItemReference)userObject;
            if (n > 1) {
                return (ref.displayString() + " " + "(" + n + ")");
            }
            else {
                return (ref.displayString());
            }
        }
        // A WebRoot is labelled with its site name; when it holds no errors, a localized message
        // combines the site with the view's item description instead.
        if (userObject instanceof WebRoot) {
            if (n == 0) {
                return WebtoolConstants.get(
                        "no2.compound", ((WebRoot)userObject).getSite().toString(), //$NON-NLS-2$ //$NON-NLS-3$
                        win.getItemsDescription());
            }
            else {
                return (((WebRoot)userObject).getSite().toString() + " " + "(" + n + ")"); 
            }
        }
        String ret = super.toString();
        if (ret == null)
            ret = STR_NONE;
        if (n > 1) {
            return (ret + " " + "(" + n + ")"); 
        }
        else {
            return (ret);
        }
    }

    /**
     * Replaces the user object without notifying the model or moving the node, so its position
     * among sorted siblings is not recomputed.
     */
    public void setName(String n) {
        this.setUserObject(n);
    }

}
