/*
 * Tree model whose nodes are ToolUsableTreeNode adaptors under a root WebItemAdaptor, with the
 * standard queries passed straight to the nodes. find locates the adaptor for a WebItem by
 * resolving its parent chain from a site root downward. remove detaches an item's adaptor and
 * fires a removal event, and refreshNode reloads the nearest adaptor found for an item or its
 * ancestors. Edits through valueForPathChanged are not applied, only reported to
 * AppLogger.firewall.
 */
package webtool.gui;

import com.ellelia.gui.ToolUsableTreeNode;
import com.ellelia.swing.AbstractTreeModel;
import com.ellelia.util.AppLogger;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import webtool.site.StaticItem;
import webtool.site.WebItem;
import webtool.site.WebRoot;
import webtool.site.gui.WebDirectoryAdaptor;
import webtool.site.gui.WebItemAdaptor;

/**
 * Tree model over the web item adaptors of the cache system.
 */
public class WebItemCacheSystemModel extends AbstractTreeModel {
    
    private static final String NL_VALUE_FOR_PATH_CHANGED = "valueForPathChanged!";
    WebItemAdaptor root;

    public WebItemCacheSystemModel(WebItemAdaptor theRoot) {
        root = theRoot;
    }

    public Object getRoot() {
        return root;
    }

    public Object getChild(Object parent, int index) {
        return ((ToolUsableTreeNode) parent).getChildAt(index);
    }

    public int getChildCount(Object parent) {
        return ((ToolUsableTreeNode) parent).getChildCount();
    }

    public boolean isLeaf(Object node) {
        return ((ToolUsableTreeNode) node).isLeaf();
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
        AppLogger.firewall(NL_VALUE_FOR_PATH_CHANGED);
    }

    public int getIndexOfChild(Object parent, Object child) {
        // A child that is not a TreeNode yields -1, the value TreeModel uses for a child that is
        // not found.
        return child instanceof TreeNode
               ? ((ToolUsableTreeNode) parent).getIndex((TreeNode) child)
               : -1;
    }

    /**
     * Finds the adaptor for the given item below top, resolving its parent
     * directories first; returns null if an ancestor is missing or not loaded.
     */
    public static WebItemAdaptor find(WebItemAdaptor top, WebItem n) {
        // The recursion resolves the parent first, so for a/b/c it finds a, then b inside a, then
        // c inside b; any missing or unloaded ancestor stops the search with null.
        WebItem dir = n.getParent();
        if( !(dir instanceof WebRoot) ) {
            top = find(top, dir);
            if (top == null || !top.isLoaded()) {
                return null;
            }
        }

        for(int i=0; i<top.getChildCount(); i++) {
            ToolUsableTreeNode tn = (ToolUsableTreeNode)top.getChildAt(i);
            if( tn instanceof WebItemAdaptor ) {
                WebItemAdaptor o = (WebItemAdaptor)tn;
                WebItem item = o.getItem();
                if( item.equals(n) ) return o;
                // A match one level below each child of the directory is accepted as well.
                for( int j=0; j<o.getChildCount(); j++ ) {
                    ToolUsableTreeNode node = (ToolUsableTreeNode)o.getChildAt(j);
                    if( node instanceof WebItemAdaptor ) {
                        WebItemAdaptor child = (WebItemAdaptor)node;
                        WebItem wi = child.getItem();
                        if( wi.equals(n) ) return child;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Presumes (depending upon the subclassing) that the root may be either
     * a site root adaptor or the super root adaptor, a 'standard' WebItemAdaptor.
     */
    WebItemAdaptor find(WebItem item) {
        // A directory root means the tree holds a single site; otherwise the root's children are
        // site roots, searched one by one.
        if( root instanceof WebDirectoryAdaptor ) {
            if( item instanceof WebRoot ) return (WebDirectoryAdaptor)root;
            return find((WebDirectoryAdaptor)root, item);
        } else {
            Enumeration enumr = root.children();
            while( enumr.hasMoreElements() ) {
                ToolUsableTreeNode node = (ToolUsableTreeNode)enumr.nextElement();
                if( !(node instanceof WebDirectoryAdaptor) ) continue;
                WebDirectoryAdaptor siteRoot = (WebDirectoryAdaptor)node;
                // Sites are compared by identity, not by equals.
                if( item.getSite() == siteRoot.getSite() ) {
                    if( item instanceof WebRoot ) return siteRoot;
                    WebItemAdaptor ret = find(siteRoot, item);
                    if( ret != null ) return ret;
                }
            }
            return null;
        }
    }

    void remove(WebItem item) {
        if( item instanceof WebRoot ) {
            return;
        }
        int[] childIndex = new int[1];
        Object[] removedArray = new Object[1];
        WebItemAdaptor parent;
        // For a StaticItem the adaptor looked up is that of its parent directory; any other item
        // uses the one found for item.getItem().
        if( item instanceof StaticItem ) { parent = find(item.getParent()); }
        else parent = find(item.getItem());
        if( parent == null || !parent.isLoaded() ) {
            return;
        }
        // The index and the node are captured before removal so the event can report where the
        // node was.
        int index = parent.find(item);
        childIndex[0] = index;
        removedArray[0] = parent.getChildAt(index);
        parent.remove(index);
        nodesWereRemoved(parent, childIndex, removedArray);
        return;
    }
    
    void refreshNode(WebItem item) {
        WebItemAdaptor wia = null;
        // Climbs the parent chain until some ancestor has an adaptor; for a file inside a
        // directory that was never expanded, the nearest shown ancestor is refreshed. If no
        // ancestor has one, nothing is refreshed.
        for(;;) {
            wia = find(item);
            if(wia != null) break;
            WebItem itemParent = item.getParent();
            if(itemParent != null)
                item = itemParent;
            else
                return;
        }
        // The adaptor rebuilds its children first, and then the model's reload is called for that
        // node.
        wia.reload();
        reload(wia);
    }
}
