/*
 * Reuses the PathWalker traversal to fetch the content of one path item. The caller names a
 * browser item and a path item, the walker runs the path to that browser item, and runActions
 * captures the first matching item's stream, reader or HTML data. The type field selects which of
 * the three is fetched and is set to DONE after the first match, so later items pass through
 * untouched. The target and result fields are reset at the start of each call. When nothing is
 * captured, the last IOException seen is rethrown, or else a generic one is thrown.
 */
package webtool.path;

import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.html.HTMLData;
import com.ellelia.tool.BatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorOutput;
import webtool.project.WebProject;
import webtool.site.WebItem;

/**
 * Walks a path to open the stream, reader or HTML data of a path item.
 */
public class PathOpener
    extends PathWalker
{
    //i18n
    private static final String STR_CANNOT_OPEN_PATH = 
        WebtoolConstants.get("cannot.open.path.item");

    //i18n: org
    private static final String NL_UNEXPECTED = "Unexpected ";

    /**
     * These are the request modes for type. DONE also marks that the target has already been
     * handled.
     */
    private static final int DONE = 0;
    private static final int GET_STREAM = 1;
    private static final int GET_READER = 2;
    private static final int GET_HTML = 3;

    /**
     * Target browser item.
     */
    BrowserItem bi;
    /**
     * Target path item.
     */
    PathItem item;
    InputStream retStream;
    Reader retReader;
    HTMLData retHTML;

    int type;
    // remember last reported exception so we can give a proper 
    // failure message when we can't open path
    private transient IOException lastException;

    public PathOpener(WebProject project)
    {
        this(project, ALLOW_HTML_MODIFICATION);
    }

    public PathOpener(WebProject project, boolean modifyHTML)
    {
        this(project, modifyHTML, App.getAppContext(), null);
    }
    
    public PathOpener(WebProject project, boolean modifyHTML, Context context, 
        ErrorOutput output)
    {
        super(project, context, output);
        allowHTMLModification = modifyHTML;
        useLock = false;
    }
    
    protected boolean matches(WebItem usable)
    {
        if (usable instanceof PathItem) {
            // Only PathItems can match; anything else is logged as unexpected and skipped.
            return item.matches((PathItem)usable);
        }
        AppLogger.firewall(NL_UNEXPECTED + Util.debugString(usable));
        return false;
    }

    protected boolean useTool(WebItem item)
    {
        // The target browser item is always processed, whatever the superclass would decide for
        // the other steps.
        if (this.current == bi) {
            return true;
        }
        return super.useTool(item);
    }

    protected void logFailure(Exception e)
    {
        super.logFailure(e);
        // IOExceptions are kept so the open methods can rethrow the real cause instead of the
        // generic message.
        if (e instanceof IOException) {
            lastException = (IOException)e;
        }
    }

    protected boolean runActions(BrowserItem current, WebItem usable, BatchContext bc)
        throws InterruptedException
    {
        // A failed read still sets DONE, so the search stops at the first match and the error is
        // kept for the caller. The superclass call below runs in every case, so the walk carries
        // on.
        if (type != DONE) {
            if (matches(usable)) {
                try {
                    if (type == GET_STREAM) {
                        retStream = usable.getCache();
                    } else if (type == GET_READER) {
                        retReader = usable.getCacheReader();
                    } else {
                        retHTML = usable.getHTMLData();
                    }
                } catch (IOException io) {
                    AppLogger.logException(io);
                    lastException = io;
                }
                type = DONE;
            }
        }
        return super.runActions(current, usable, bc);            
    }

    public InputStream open(BrowserItem bi, PathItem item, BatchContext bc)
        throws IOException, InterruptedException
    {
        this.bi = bi;
        this.item = item;
        type = GET_STREAM;
        retStream = null;
        lastException = null;
        setToolHook(null, bc);
        visitPath(bi, false);
        // Null means either no match or a failed read. A recorded exception is preferred over the
        // generic one.
        if (retStream == null) {
            if (lastException != null) { 
                throw lastException;    
            } else {
                throw new IOException(STR_CANNOT_OPEN_PATH);
            }
        }
        return retStream;
    }
    
    public Reader getReader(BrowserItem bi, PathItem item, BatchContext bc)
        throws IOException, InterruptedException
    {
        this.bi = bi;
        this.item = item;
        // Follows the same sequence as open, but fills retReader.
        type = GET_READER;
        retReader = null;
        lastException = null;
        setToolHook(null, bc);
        visitPath(bi, false);
        if (retReader == null) {
            if (lastException != null) { 
                throw lastException;    
            } else {
                throw new IOException(STR_CANNOT_OPEN_PATH);
            }
        }
        return retReader;
    }
    
    public HTMLData getHTML(BrowserItem bi, PathItem item, BatchContext bc)
        throws IOException, InterruptedException
    {
        this.bi = bi;
        this.item = item;
        // Follows the same sequence as open, but fills retHTML.
        type = GET_HTML;
        retHTML = null;
        lastException = null;
        setToolHook(null, bc);
        visitPath(bi, false);
        if (retHTML == null) {
            if (lastException != null) { 
                throw lastException;    
            } else {
                throw new IOException(STR_CANNOT_OPEN_PATH);
            }
        }
        return retHTML;
    }    
}
