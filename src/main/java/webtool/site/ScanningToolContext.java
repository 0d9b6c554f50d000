/*
 * Batch context for a scanning run that hands each ScanningEngineUser and ResourceCreationListener
 * call straight to the ScanningTool it was built for, so the loader can use the context as its
 * engine while the tool keeps the sites, options and passwords. Apart from what
 * ErrorOutputBatchContext keeps, it holds no state; doApply reads the error count from this
 * context after loading.
 */
package webtool.site;

import com.ellelia.api.Context;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import webtool.tool.ErrorOutputBatchContext;
import webtool.tool.ResourceCreationListener;

public class ScanningToolContext extends ErrorOutputBatchContext implements ScanningEngineUser, ResourceCreationListener{

    public ScanningToolContext(boolean isRecursive, Context parentContext,
                               Test test, BatchContext parent, ScanningTool tool)
      throws InterruptedException {
        super(isRecursive, parentContext, test, parent, null, tool);
    }

    @Override
    public void abortLoading() {
        getScanningTool().abortLoading();
    }

    @Override
    public void add(WebSite site) {
        getScanningTool().add(site);
    }

    @Override
    public void cleanTemps(EraseListener eraser) {
        getScanningTool().cleanTemps(eraser);
    }

    @Override
    public WebSite createWebSite(String url, boolean createPage)
      throws MalformedURLException {
        // The tool swallows malformed URLs and returns null, so despite the declared exception a
        // bad URL yields null here.
        return getScanningTool().createWebSite(url, createPage);
    }

    @Override
    public void doAdditionalAfterHttpLoadActions() {
        getScanningTool().doAdditionalAfterHttpLoadActions();
    }

    @Override
    public void finished() {
        getScanningTool().finished();
    }

    @Override
    public ScanningOptions getScanningOptions() {
        return getScanningTool().getScanningOptions();
    }

    @Override
    public Iterator<WebSite> getSites() {
        return getScanningTool().getSites();
    }

    @Override
    public WebSiteCollectionManipulator getSitesContainer() {
        return getScanningTool().getSitesContainer();
    }

    @Override
    public boolean isRestricted(String url, boolean caseSensitive) {
        return getScanningTool().isRestricted(url, caseSensitive);
    }

    @Override
    public boolean isRestricted(String url) {
        return getScanningTool().isRestricted(url);
    }

    @Override
    public boolean isRestricted(WebItem item) {
        return getScanningTool().isRestricted(item);
    }

    @Override
    public WebSite lookup(URL url) {
        return getScanningTool().lookup(url);
    }

    @Override
    public StaticItem lookupItem(String url) {
        return getScanningTool().lookupItem(url);
    }

    @Override
    public int size() {
        return getScanningTool().size();
    }

    @Override
    public void addPassword(RealmPassword password) {
        getScanningTool().addPassword(password);
    }

    @Override
    public RealmPassword getPassword(String realm, URL url,
                                     boolean create,
                                     boolean ntlm) {
        return getScanningTool().getPassword(realm, url, create,
                                             ntlm);
    }

    @Override
    public Vector getPasswords() {
        return getScanningTool().getPasswords();
    }

    @Override
    public void processResource(ToolUsable usable, Tool tool) throws InterruptedException {
        // The tool passes the resource on with itself as the source, so the tool argument given
        // here is not forwarded.
        getScanningTool().processResource(usable, tool);
    }

    private ScanningTool getScanningTool() {
        // The constructor accepts only a ScanningTool and hands it to the superclass, so this cast
        // matches what was passed in.
        return (ScanningTool)getTool();
    }
}
