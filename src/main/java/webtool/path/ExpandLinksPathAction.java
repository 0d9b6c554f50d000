/*
 * A path action that, once its page has been reached successfully, expands links from the walker's
 * current position to the given depth. When no links are selected, it collects candidates from the
 * potential links stored on every browser container. It also keeps a list of hosts whose sites
 * could not be created, so those are not tried again.
 */
package webtool.path;

import com.ellelia.util.AppLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.browser.BrowserContainer;
import webtool.browser.BrowserContext;
import webtool.site.SiteLookupResult;

public class ExpandLinksPathAction extends KnowledgeablePathAction  {
		
    private static final String STR_NO_NEW_PATHS = WebtoolConstants.get("no.new.paths.were");
    /**
     * Cleared on the first successful end, so the expansion happens at most once per action
     * instance.
     */
    boolean firstTime = true; // if false, do nothing
    SiteLookupResult slr;
    BrowserItem item;
    int depth = 0;
    Object[] selected;
    boolean newLinks;
    boolean update;
    /**
     * Hosts for which site creation failed; checked first by createNewSite.
     */
    Vector skippedHosts = new Vector();

    
    public ExpandLinksPathAction(BrowserItem item, int depth, 
            Object[] selected, boolean newLinks, boolean update) {
        this.item = item;
        this.depth = depth;
        this.selected = selected;
        this.newLinks = newLinks;
        this.update = update;
        slr = new SiteLookupResult(item.getProject());
    }

    /**
     * Does nothing when the step failed or has already run once. Because the flag is cleared
     * before collecting, finding no new links ends the action for good after the message is shown.
     */
    public void endAction(boolean success) throws InterruptedException {
        if (success && firstTime) {
            PathWalker pw = getPathWalker();
            firstTime = false;
            // no selection given: collect the potential links of all containers
            if (selected == null) {
                Vector items = new Vector();
                BrowserContext context = pw.getContext();
                for (Enumeration enumr=context.getContainers(); enumr.hasMoreElements();) {
                    BrowserContainer win = (BrowserContainer)enumr.nextElement();
                    // Containers without stored links are skipped.
                    Vector v = (Vector)win.getData("BWLINKS");
                    if (v == null) continue;
                    for (int i=0; i<v.size(); i++) {
                        PotentialPath pp = (PotentialPath)v.elementAt(i);
                        // Only potential paths that the walker classifies as type 0 for this item
                        // are kept.
                        switch (pw.getType(item, pp)) {
                        case 0:
                            items.add(pp);
                            break;
                        }
                    }
                }
                if (items.size() == 0) {
					AppLogger.showMessage(STR_NO_NEW_PATHS);
                    return;
                }
                selected = new Object[items.size()];
                for (int i=0; i<selected.length; i++)
                    selected[i] = items.elementAt(i);
            }
            // Expansion starts from the walker's current item, not from the item this action was
            // built with.
            pw.expandLinks(pw.current, selected, newLinks, depth, update, true);
        }
    }
    public void everyPageAction() {
        return;
    }
    
    /**
     * For PotentialPaths that are not in the site, create a new site.
     * But if the site can't be created, skip it next time
     * @return if the site is created
     */
    boolean createNewSite(PotentialPath pp) {
        String url = pp.getURL();
        String host = null;
        try {
            // A malformed URL is logged and treated as not created.
            host = new URL(url).getHost();
            if (skippedHosts.contains(host))
                return false;
            if (getPathWalker().createNewSite(url, false) != null)
                return true;
            // Failed hosts are remembered, so a later link on the same host returns false without
            // calling the walker.
            if (host != null)
                skippedHosts.add(host);
            return false;
        } catch (MalformedURLException e) {AppLogger.logException(e);}
        return false;
    }
}
