package webtool.project;

import java.util.Enumeration;
import java.util.Iterator;

import webtool.app.WebtoolApp;
import webtool.path.BrowserItem;
import webtool.path.PathIterator;
import webtool.path.PathVisitor;
import webtool.site.AuxDataHolder;
import webtool.site.AuxDataVector;
import webtool.site.ScriptItem;
import webtool.site.WebItem;
import webtool.site.WebSite;

/**
 * This class is a utility class that can iterate over all
 * the items in a project and call a callback for each one.
 *
 */
public class ProjectIterator {
    /**
     * Perform the visitation on the current project
     * @param visitor the visitor to use for the visitation
     */
    public static void visit(final ProjectVisitor visitor) {
        visit(visitor, true);
    }
    
    /**
     * Perform the visitation on the current project
     * @param visitor the visitor to use for the visitation
     * @param includePaths whether this visitation should include the items in the paths sections.
     */
    public static void visit(final ProjectVisitor visitor, boolean includePaths) { 
        // Visits every item of every site, each followed by its script items. Path items are
        // visited afterwards unless includePaths is false.
        WebtoolApp app = WebtoolApp.getWebtoolApp();
        WebProject proj = app.getProject();
        // With no open project the visitor is never called.
        if(proj == null) return;
        Iterator it = proj.getSites();
        WebSite site;
        while(it.hasNext()) {
            site = (WebSite) it.next();
            Enumeration e = site.allElements();
            while(e.hasMoreElements()) {
                WebItem item = (WebItem) e.nextElement();
                visitor.action(item);
                AuxDataVector vec = item.getScriptArgs();
                if(vec != null) {
                    Iterator it2 = vec.iterator();
                    while(it2.hasNext()) {
                        ScriptItem sci = (ScriptItem) it2.next();
                        visitor.action(sci);
                    }
                }  
            }
        }
        // With includePaths false, only site items and their script items are visited.
        if(!includePaths) return;
        PathIterator pi = new PathIterator(new PathVisitor() {

            public void action(Object o) {
                // The path iterator passes any object, but only AuxDataHolder instances reach the
                // visitor.
                if(o instanceof AuxDataHolder)
                    visitor.action((AuxDataHolder) o);
            }
            
        });
        Iterator it2 = proj.getPaths().getRoots();
        while(it2.hasNext()) {
            BrowserItem item = (BrowserItem)it2.next();
            pi.visit(item, true);
            
        }
    }
}
