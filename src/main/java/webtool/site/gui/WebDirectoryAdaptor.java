/*
 * Presents a WebDirectory as a Swing tree node whose child adaptors are built only when the tree
 * first asks for children, a child count or an index. load fills a child array, wrapping
 * subdirectories in further WebDirectoryAdaptor instances and other entries in WebItemAdaptor,
 * then clears the needs-init flag. refresh sets the flag again and drops the array, so the next
 * query reloads. When the directory is a WebDirectoryCache, load locks it and refresh unlocks it,
 * pairing the two calls across each load and refresh cycle. The node also supplies the editing
 * panel for the directory, a site panel when it is the root.
 */
package webtool.site.gui;

import com.ellelia.app.App;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

import webtool.app.WebtoolApp;
import webtool.site.StaticItem;
import webtool.site.WebDirectory;
import webtool.site.WebDirectoryCache;
import webtool.site.WebItem;
import webtool.site.WebRoot;
import webtool.site.WebSite;

/**
 * WebDirectoryAdaptor is a TreeNode which represents a WebDirectory.
 * Its children are loaded lazily on first access.
 */
public class WebDirectoryAdaptor extends WebItemAdaptor
{
    /**
     * Null when the directory has no children, so code reading it must check for null first.
     */
    private WebItemAdaptor children[];
    private boolean flagNeedsInit = true;
    /**
     * Kept equal to the array length after load and remove, and 0 when the array is null.
     */
    private int totalChildren = 0;
    
    public WebDirectoryAdaptor(
        TreeNode parent,
        WebDirectory dir)
    {
        super(parent,dir);
    }
    
    public Enumeration children()
    {
        if(flagNeedsInit)
        {
            load();
        }
        
        if(children == null)
        {
            return EMPTY_ENUMERATION;
        }
        
        // Walks the array as it stood when the enumeration was created; ct counts the elements
        // already returned.
        return new Enumeration()
        {
            int ct = 0;
            
            public boolean hasMoreElements()
            {
                if(ct < children.length)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            
            public Object nextElement()
            {
                return children[ct++];
            }
        };
    }
    
    public TreeNode getChildAt(int index)
    {
        if(flagNeedsInit)
        {
            load();
        }
        
        return children[index];
    }
    
    private void load()
    {
        WebDirectory dir = (WebDirectory)item;
        // The cache is locked before its children are read and stays locked until refresh unlocks
        // it.
        if(dir instanceof WebDirectoryCache)
        {
            ((WebDirectoryCache)dir).lock();
        }
        Vector v = dir.getChildren();
        totalChildren = v.size();
        if(totalChildren != 0)
        {
            children = new WebItemAdaptor[totalChildren];
            Enumeration enumeration = dir.getChildren().elements();
            for(int i = 0; enumeration.hasMoreElements(); i++)
            {
                Object child = enumeration.nextElement();
                if(child instanceof WebDirectory)
                {
                    // Subdirectories get their own lazy adaptor, so each load builds only one
                    // level of the tree.
                    children[i] = new WebDirectoryAdaptor(this,
                                                          (WebDirectory)child);
                }
                else
                {
                    children[i] = new WebItemAdaptor(this,(StaticItem)child);
                }
            }
        }
        else
        {
            children = null;
        }
        flagNeedsInit = false;
    }
    
    public int getChildCount()
    {
        if(flagNeedsInit)
        {
            load();
        }
        
        return totalChildren;
    }
    
    public boolean refresh()
    {
        // Returns true only when loaded children were discarded. A node that was never loaded, or
        // was already refreshed, is left untouched, which keeps the unlock from running without a
        // matching lock.
        if(!flagNeedsInit)
        {
            flagNeedsInit = true;
            if(item instanceof WebDirectoryCache)
            {
                ((WebDirectoryCache)item).unlock();
            }
            children = null;
            return true;
        }
        else
        {
            return false;
        }
    }
    
    public int getIndex(TreeNode obj)
    {
        if(flagNeedsInit)
        {
            load();
        }
        
        if(children == null)
        {
            return -1;
        }
        
        for(int i = 0; i < children.length; i++)
        {
            // Matches by identity of the wrapped item, not of the adaptor, so a new adaptor for
            // the same item still finds its slot.
            if(obj instanceof WebItemAdaptor)
            {
                if(children[i].getItem() ==
                   ((WebItemAdaptor)obj).getItem())
                {
                    return i;
                }
            }
        }
        
        return -1;
    }
    
    public boolean isLeaf()
    {
        return false;
    }
    
    public boolean getAllowsChildren()
    {
        return true;
    }
    
    public void remove(int index)
    {
        // A removed subdirectory node is refreshed so that its cache, if any, is unlocked and its
        // children are dropped.
        if(children[index] instanceof WebDirectoryAdaptor)
        {
            ((WebDirectoryAdaptor)children[index]).refresh();
        }
        totalChildren--;
        if(children.length == 1)
        {
            children = null;
        }
        else
        {
            // Copies the entries around the removed slot: removing index 1 from [a, b, c] gives
            // [a, c].
            WebItemAdaptor old[] = children;
            children = new WebItemAdaptor[old.length-1];
            int i;
            for(i = 0; i < index; i++)
            {
                children[i] = old[i];
            }
            for(; i < children.length; i++)
            {
                children[i] = old[i+1];
            }
        }
    }
    
    public int find(WebItem item)
    {
        // Unlike the queries above, find does not load first. An unloaded or empty node, or an
        // item not among the children, raises IllegalArgumentException.
        if(children == null)
        {
            throw new IllegalArgumentException();
        }
        
        for(int i = 0; i < children.length; i++)
        {
            if(children[i].item == item)
            {
                return i;
            }
        }
        
        throw new IllegalArgumentException();
    }
    
    public void remove(WebItem item)
    {
        remove(find(item));
    }
    
    public boolean isLoaded()
    {
        return !flagNeedsInit;
    }
    
    public void reload()
    {
        super.reload();
        refresh();
    }
    
    public Component createControl()
    {
        if(item instanceof WebRoot)
        {
            WebtoolApp app = WebtoolApp.getWebtoolApp();
            WebSite site = item.getSite();
            return new WebSitePanel(
                App.getAppConsole(),
                app,
                site,
                false);
        }
        else
        {
            return new WebItemPanel(item);
        }
    }
    
    public boolean matches(Component control)
    {
        // The root is edited through a WebSitePanel, so it matches a control only when that panel
        // shows the same site; other directories use the inherited check.
        if(item instanceof WebRoot)
        {
            if(control instanceof WebSitePanel)
            {
                if(item.getSite() ==
                   ((WebSitePanel)control).site)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return false;
            }
        }
        else
        {
            return super.matches(control);
        }
    }
}
