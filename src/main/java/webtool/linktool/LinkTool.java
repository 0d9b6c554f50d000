/*
 * Checks the links of pages and reports the broken ones through a LinkContext batch. doApply
 * accepts a URL, a local File or an already loaded WebItem. A URL is first loaded into a new
 * project of its own. HTML pages and files are scanned by a LinkEngine that gathers distinct link
 * strings, and each link goes to the LinkContext, optionally after a MissingPageVerifier has had
 * the chance to accept in-site links. endBatch writes the collected messages to the message
 * outputs and finishes the batch context, and the three flags and the outputs are saved in a
 * versioned form.
 */
package webtool.linktool;

import com.ellelia.api.Context;
import com.ellelia.file.FileUtil;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.ToolOutputProvider;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.MenuElement;

import webtool.app.WebtoolApp;
import webtool.errview.ErrorProducer;
import webtool.errview.ErrorViewOutputProvider;
import webtool.link.LinkEngine;
import webtool.link.LinkType;
import webtool.project.WebProject;
import webtool.site.MissingPageVerifier;
import webtool.site.NamedReference;
import webtool.site.SiteLookupResult;
import webtool.site.WebItem;
import webtool.site.WebSite;
import webtool.site.WebSiteLoader;
import webtool.tool.ErrorOutputBatchContext;
import webtool.tool.FileDataProvider;
import webtool.tool.WebTool;

/**
 * Tool that checks the links of each page it is applied to and reports the broken ones.
 */
public class LinkTool extends WebTool implements ErrorProducer
{
    /**
     * writeExternal writes this format version first, and readExternal rejects any version outside
     * 1 to VERSION.
     */
    private static final int VERSION = 1;

    private static final String NL_CHECK_LINKS = "Check Links";
    private static final String NL_ICON = "LinkTool";
    private static final String NL_MESSAGES = "Messages";

    /**
     * Off by default, so LinkContext skips links to other hosts unless this is turned on.
     */
    private boolean externalChecking = false;
    /**
     * When on, in-site links are first offered to MissingPageVerifier, and only those it doesn't
     * accept go on to the status check.
     */
    private boolean verifyMissingPage = true;
    private boolean showMessages = true;
    private ErrorViewOutputProvider messageOutputs;

    public LinkTool()
    {
        super(NL_CHECK_LINKS, NL_ICON);
        messageOutputs = new ErrorViewOutputProvider(NL_MESSAGES, this);
        setAnalysisType("static_analysis");
    }

    public boolean getExternalChecking()
    {
        return externalChecking;
    }

    public void setExternalChecking(boolean externalChecking)
    {
        this.externalChecking = externalChecking;
    }

    public boolean getVerifyMissingPage()
    {
        return verifyMissingPage;
    }

    public void setVerifyMissingPage(boolean verifyMissingPage)
    {
        this.verifyMissingPage = verifyMissingPage;
    }

    public boolean getShowMessages()
    {
        return showMessages;
    }

    public void setShowMessages(boolean val)
    {
        showMessages = val;
    }

    public OutputProvider getMessageOutputs()
    {
        return messageOutputs;
    }

    public void addSpecificPopupMenuItems(MenuElement menu)
    {
        addSpecificPopupMenuItems(this, menu);
    }

    public int hasErrorOutput()
    {
        return 1;
    }

    public boolean hasNonErrorOutput()
    {
        return false;
    }

    public boolean isSuccessIndicator()
    {
        return true;
    }

    protected BatchContext createBatchContext(BatchUsable batch, boolean isRecursive, int setupFlags,
                                              Context context, Test test, BatchContext parent)
        throws InterruptedException
    {
        // doApply relies on this: with any other batch context it checks no links and answers
        // true.
        return new LinkContext(isRecursive, context, test, parent, this);
    }

    /**
     * Collects the links of an HTML page and checks each one; links inside the page's site are
     * verified through the site when missing-page verification is on.
     */
    protected boolean doApply(ToolUsable input, BatchContext bc, Context context) throws InterruptedException
    {
        Object obj = input.getSpecific();
        if (obj instanceof URL)
        {
            // The URL is loaded as its own site, then looked up by its string in the new project
            // to get the item that loading produced.
            WebSite site = load((URL)obj);
            obj = site.getProject().lookupItem(obj.toString());
            // A page given that did not load, or was not loaded as restricted, is checked as a link of its site.
            if ((obj == null || WebItem.FAILED.equals(((WebItem)obj).getMIMEType()) || ((WebItem)obj).isRestricted()) && bc instanceof LinkContext)
                return ((LinkContext)bc).checkLink(site.getRoot(), input.getSpecific().toString());
        }
        // A local file is checked without a site, and its links resolve against the file's own
        // URL.
        if (obj instanceof File && bc instanceof LinkContext)
            return checkFile((File)obj, (LinkContext)bc);
        // Anything that is not a loaded page passes unchecked, and answering true records no
        // failure.
        if (!(obj instanceof WebItem) || !(bc instanceof LinkContext))
            return true;
        final WebItem page = (WebItem)obj;
        // Only HTML pages are scanned for links; any other item counts as a success.
        if (!page.isHTML())
            return true;
        Vector<String> links = new Vector<String>();
        try
        {
            // The engine appends each distinct link to the vector as it scans. A read failure
            // abandons the page but still answers true, so an unreadable page doesn't fail the
            // run.
            createEngine(links).scan(page, bc);
        }
        catch (IOException e)
        {
            return true;
        }
        LinkContext lc = (LinkContext)bc;
        // The first broken link sets success to false, but the loop keeps going so that every
        // broken link gets reported.
        boolean success = true;
        for (Iterator<String> it = links.iterator(); it.hasNext();)
        {
            String href = it.next();
            // In-site links that the verifier accepts are skipped. Every other link, including
            // in-site links it doesn't accept, falls through to the status check.
            if (verifyMissingPage && isInSite(page, href))
            {
                MissingPageVerifier verifier = new MissingPageVerifier(page, page.getItem(), page.getSource(), null, false);
                if (verifier.verify(href, lc, new SiteLookupResult(page)))
                    continue;
            }
            if (!lc.checkLink(page, href))
                success = false;
        }
        return success;
    }

    /** Answers an engine that adds each link it reads to links, once. */
    private static LinkEngine createEngine(final Vector<String> links)
    {
        return new LinkEngine() {
            public void processLink(String link, LinkType type)
            {
                // Null links and repeats are dropped, so a page that links to the same href three
                // times has it checked once.
                if (link != null && !links.contains(link))
                    links.add(link);
            }
            // Form names are ignored; only links are gathered.
            public void processForm(String name)
            {
            }
        };
    }

    /** Checks the links of a local HTML file, each resolved against the file. */
    private static boolean checkFile(File file, LinkContext lc) throws InterruptedException
    {
        FileDataProvider provider = new FileDataProvider(file);
        if (!provider.getType().isHTML())
            return true;
        Vector<String> links = new Vector<String>();
        URL base;
        try
        {
            createEngine(links).scan(provider);
            // The base URL is taken after the scan. If either step throws, the file is skipped
            // with true.
            base = FileUtil.toURL(file);
        }
        catch (IOException e)
        {
            return true;
        }
        boolean success = true;
        for (Iterator<String> it = links.iterator(); it.hasNext();)
        {
            // There is no site here, so LinkContext opens remote targets without any site's
            // passwords or cookies.
            if (!lc.checkLink(provider.getReference(), base, it.next()))
                success = false;
        }
        return success;
    }

    /** Loads the page at a URL as the one page of a site of its server, in a project of its own. */
    private static WebSite load(URL url) throws InterruptedException
    {
        WebProject project = new WebProject();
        // The project is restricted to the given URL before the site is built and loaded.
        project.getScanningOptions().insertRestriction(url.toString(), true, true, false);
        WebSite site = new WebSite(project);
        site.setStartingURLRef(new NamedReference(url.toString()));
        site.getSource().setURL(url);
        // The site's source keeps only the URL's domain, while the starting reference stays the
        // full URL.
        site.getSource().reduceToDomain();
        project.add(site);
        // The site is returned after load() returns, and doApply looks the page up in it straight
        // away.
        new WebSiteLoader(WebtoolApp.getWebtoolApp(), project, site, 0).load();
        return site;
    }

    /** A link is in the page's site when it lies under the site's start URL; a site made from a local folder alone has none. */
    private static boolean isInSite(WebItem page, String href)
    {
        try
        {
            // A page with no site, or a site with no start URL, has nothing to be inside, so the
            // link is treated as outside the site.
            String start = page.getSite() == null ? null : page.getSite().getStartingURL();
            return start != null && page.resolveURL(href).toString().startsWith(start);
        }
        catch (IOException e)
        {
            // An href that fails to resolve counts as outside the site, so it goes straight to
            // LinkContext, which also answers true for it.
            return false;
        }
    }

    public boolean endBatch(BatchContext batch, Context context, boolean toolResult) throws InterruptedException
    {
        // The batch succeeds only when the tool's result was true and no fatal error was recorded.
        boolean success = toolResult && !batch.hasFatalErrors();
        if (batch instanceof ErrorOutputBatchContext)
        {
            ErrorOutputBatchContext errorContext = (ErrorOutputBatchContext)batch;
            // writeToOutputs receives the success so far, and its return value replaces it rather
            // than being combined with it.
            success = messageOutputs.writeToOutputs(errorContext, context, success);
            // finish and endBatches both run even after a failure, because each result is combined
            // afterwards instead of short-circuiting the calls.
            success &= errorContext.finish();
            if (!errorContext.endBatches(context, toolResult))
                success = false;
        }
        return success;
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
    {
        int version = in.readByteVersion();
        if (version < 1 || version > VERSION)
            throw new UnsupportedVersion(version);
        // Fields are read in the order writeExternal writes them: version byte, superclass state,
        // the three flags, then the message outputs.
        super.readExternal(in);
        externalChecking = in.readBoolean("externalChecking");
        verifyMissingPage = in.readBoolean("verifyMissingPage");
        showMessages = in.readBoolean("showMessages");
        // The stored provider replaces the one the constructor built.
        messageOutputs = (ErrorViewOutputProvider)ToolOutputProvider.readFrom(in, this);
    }

    protected void writeExternal(SerializationOutput out) throws IOException
    {
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
        out.writeBoolean(externalChecking, "externalChecking");
        out.writeBoolean(verifyMissingPage, "verifyMissingPage");
        out.writeBoolean(showMessages, "showMessages");
        messageOutputs.writeOn(out);
    }
}
