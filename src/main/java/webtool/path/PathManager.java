/*
 * Exposes a project's path data as a batch-usable group, a data-source user, a named-object
 * provider and the source of the path tree tab. Reads go through project.getPathData(false), so
 * when no data exists yet they yield an empty iterator, 0, null or -1. Only add asks with true,
 * which lets the first add create the data. The Swing tree is optional: update rebuilds it from
 * the data, puts it into the tab if one is open, and restores the earlier expansion and selection
 * from a snapshot. Batch runs, group counts and data-source calls all go over the leaves, not the
 * roots.
 */
package webtool.path;

import com.ellelia.api.Context;
import com.ellelia.data.DataSourceUser;
import com.ellelia.data.DataSourceUserVisitor;
import com.ellelia.swing.TreePathMapper;
import com.ellelia.swing.TreeSnapshot;
import com.ellelia.swing.TreeUtil;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.BatchUsableGroupProvider;
import com.ellelia.tool.BatchWrapper;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.EmptyIterator;
import com.ellelia.util.NamedObjectProvider;

import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.tree.TreeNode;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.SiteTreeUtil;
import webtool.gui.TabsInterface;
import webtool.gui.WebtoolConsole;
import webtool.project.WebProject;
import webtool.site.StaticItem;

/**
 * The main part of path data associated with WebProject
 * (i.e. stored in .site file).
 */
public class PathManager
    implements BatchUsable, BatchUsableGroupProvider, DataSourceUser,
               NamedObjectProvider, TabsInterface
{
    /* i18n */
    private static final String STR_PATH =
        WebtoolConstants.get("path3");
    private static final String STR_PATH_ITEMS =
        WebtoolConstants.get("path.items");
    private static final String STR_PATH_ITEM =
        WebtoolConstants.get("path.item2");

    WebProject project;
    PathTab tabPane = null;
    PathTree tree = null;

    public PathManager(WebProject project)
    {
        this.project = project;
    }

    public Iterator getRoots()
    {
        // Passing false leaves a project without path data as it is; the empty iterator covers
        // that case.
        PathData data = project.getPathData(false);
        if (data == null) {
            return new EmptyIterator();
        } 
        return data.roots.iterator();
    }

    public Iterator getLeaves()
    {
        PathData data = project.getPathData(false);
        if (data == null) {
            return new EmptyIterator();
        }
        // PathData fills a new Vector, so the returned iterator walks that vector rather than the
        // data itself.
        Vector v = new Vector();
        data.getLeaves(v);
        return v.iterator();
    }

    /**
     * @return The first item that matches or null.
     */        
    BrowserItem find(StaticItem item, String args, boolean allTree)
    {
        PathData data = project.getPathData(false);
        if (data != null) {
            return data.find(item, args, allTree);
        }
        return null;
    }

    public void add(BrowserItem item)
    {
        // Appends at the end, because size() is the current count: with 3 entries, the item lands
        // at index 3.
        add(item, size());
    }

    protected void add(BrowserItem item, int index)
    {  
        // This uses the item's own project, not the field, and passes true so that path data is
        // created on the first add. The tree is updated in place only if it has already been
        // built.
        WebProject project = item.getProject();
        PathData data = project.getPathData(true);
        data.add(item, index);
        if (tree != null) {
            tree.add(item);
        }
    }

    void remove(BrowserItem root)
    {
        WebProject project  = root.getProject();
        PathData data = project.getPathData(false);
        if (data == null) {
            // Removing from a project that has no path data is rejected rather than ignored.
            throw new IllegalArgumentException();
        }
        data.remove(root);
    }

    public int size()
    {
        PathData data = project.getPathData(false);
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    public void update()
    {
        // The snapshot must be taken from the old tree before the field is replaced below.
        TreeSnapshot shot = null;
        if (tree != null) {
            shot = TreeUtil.makeSnapshot(tree);
        }
        // A brand-new tree is built on every call, and the old one is dropped.
        tree = PathTree.create(this, false);
        if (tabPane != null)
        {
            tabPane.setViewportView(tree);
        }
        if (shot != null) {
            // Two adaptors of the same kind count as the same node when they wrap the identical
            // item, so the saved expansion state can be reapplied to the rebuilt tree. Any other
            // pair of nodes matches only by reference.
            TreePathMapper tpm = new TreePathMapper(tree) {
                public boolean match(Object _a, Object _b) {
                    if (_a instanceof BrowserItemAdaptor 
                        && _b instanceof BrowserItemAdaptor) {
                        BrowserItemAdaptor a = (BrowserItemAdaptor)_a;
                        BrowserItemAdaptor b = (BrowserItemAdaptor)_b;
                        if (a.item == b.item) {
                            return true;
                        }
                        return false;
                    } 
                    if (_a instanceof PathItemAdaptor
                        && _b instanceof PathItemAdaptor) {
                        PathItemAdaptor a = (PathItemAdaptor)_a;
                        PathItemAdaptor b = (PathItemAdaptor)_b;
                        if (a.item == b.item) {
                            return true;
                        }
                        return false;
                    } 
                    if (_a == _b) {
                        return true;
                    }
                    return false;
                }
            };

            WebtoolConsole console = WebtoolApp.getWebtoolApp().getWebtoolConsole();
            SiteTreeUtil.applySnapshot(console, tree, shot, tpm);
        }
    }
    
    public void updateOnChange(TreeNode item) {
        // This needs the tree to be built already, and the cast assumes its model is a
        // BrowserItemCacheSystemModel.
        BrowserItemCacheSystemModel model = (BrowserItemCacheSystemModel)tree.getModel();
        model.nodeChanged(item);
    }

    /**
     * Remove invalid items (both browser items and path items).
     */
    public final void removeInvalidItems()
    {
        PathData data = project.getPathData(false);
        if (data != null) {
            data.removeInvalidItems();
        }
        // The tree is rebuilt only if one exists, so cleanup without a visible tree touches only
        // the data.
        if (tree != null) {
            update();
        }
    }

    public void clearTab()
    {
        WebtoolApp app = WebtoolApp.getWebtoolApp();
        WebtoolConsole console = app.getWebtoolConsole();
        // Nothing happens without a console or an open tab. Otherwise the tab is removed and
        // tabPane is cleared, so later updates no longer set its viewport.
        if (console != null) {
            if (this.tabPane != null) {
                console.removeTab(STR_PATHS);
                this.tabPane = null;
            }
        }
    }

    /**
     * Iterate this leaf items in path.
     */
    public boolean iterate(Tool tool, BatchContext batchContext, Context context)
        throws InterruptedException
    {
        // Every leaf runs even after a failure, and the result is false if any leaf failed:
        // results true, false, true give false.
        boolean ret = true;
        Iterator it = getLeaves();
        while (it.hasNext()) {
            BrowserItem bi = (BrowserItem)it.next();
            boolean success = true;
            // Either the tool takes the whole leaf wrapped in a BatchWrapper, or the leaf iterates
            // the tool over itself.
            if (tool.wrapBatchUsable(bi)) {
                success = ToolUtil.isSuccess(tool, new BatchWrapper(bi), 
                    batchContext, context);
            } else {
                success = bi.iterate(tool, batchContext, context);
            }
            if (!success) {
                ret = false;
            }
        }
        return ret;
    }

    public boolean hasNestedItems()
    {
        return false;
    }

    public boolean contains(ToolUsable usable, boolean recurse)
    {
        return false;
    }

    public Vector<String> getArguments()
    {
        return null;
    }

    public boolean isGroup()
    {
        return true;
    }

    public int getGroupSize()
    {
        // Counts by walking the leaves, so this is the leaf count, which can differ from size().
        int ct = 0;
        Iterator it = getLeaves();
        while (it.hasNext()) {
            it.next();
            ct++;
        }
        return ct;
    }

    public String getGroupName(boolean plural)
    {
        return plural ? STR_PATHS : STR_PATH;
    }

    public String getChildrenName(boolean plural)
    {
        return plural ? STR_PATH_ITEMS : STR_PATH_ITEM;
    }

    public int indexOf(BrowserItem item)
    {
        PathData data = project.getPathData(false);
        if (data != null) {
            return data.indexOf(item);
        }
        return -1;
    }
    
    public String toString(){
    	String s = new String();
        // Uses the application's current project, not the field, and returns an empty string when
        // no project is open.
        WebProject project = WebtoolApp.getWebtoolApp().getProject();
        if (project != null)
        {
          s = WebtoolConstants.get("paths.to.compound", project.toString());
        }
        
        return s;
    }
    
    public void dataSourceNameChanged(String oldName, String newName)
    {
        Iterator it = getLeaves();
        while (it.hasNext()) {
            ((BrowserItem)it.next()).dataSourceNameChanged(oldName, newName);
        }
    }

    public void addDataSources(TopBatchContext context)
    {
        Iterator it = getLeaves();
        while (it.hasNext()) {
            ((BrowserItem)it.next()).addDataSources(context);
        }
    }

    public boolean directlyUsesDataSource(String name)
    {
        return false;
    }

    public void acceptVisitor(DataSourceUserVisitor visitor)
    {
        // The visitor sees this manager first, then each leaf in turn.
        visitor.visit(this);

        Iterator it = getLeaves();
        while (it.hasNext()) {
            ((BrowserItem)it.next()).acceptVisitor(visitor);
        }
    }

    public void addReferencedColumnNames(Set columnNames)
    {
        // No direct references to columns
    }

    // NamedObjectProvider implementation

    public Iterator getNamedObjects()
    {
        // Only nodes of a built tree are offered, so before update has run the result is empty.
        if (tree != null)
        {
            return tree.getAllNodes();
        }
        else
        {
            return new EmptyIterator();
        }
    }
}
