package webtool.linktool;

import com.ellelia.api.Context;
import com.ellelia.file.FileUtil;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;
import com.ellelia.util.RestrictedURLException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import webtool.errview.ErrorContextSourceRange;
import webtool.errview.MissingPage;
import webtool.site.SiteUtil;
import webtool.site.WebItem;
import webtool.site.WebItemReference;
import webtool.site.WebSite;
import webtool.tool.ErrorOutputBatchContext;

import com.ellelia.net.URLConnectionHandle;

/**
 * Batch context of the link tool: checks the links of each page and collects the broken ones.
 */
public class LinkContext extends ErrorOutputBatchContext
{
    private static final String NL_FILE = "file";
    private static final String NL_HTTP = "http";
    private static final String NL_HTTPS = "https";

    private LinkTool linkTool;

    /** Status codes of the link targets checked in this batch, so each target is opened once. */
    private HashMap<String, Integer> checked = new HashMap<String, Integer>();

    public LinkContext(boolean isRecursive, Context context, Test test, BatchContext parent, LinkTool tool)
        throws InterruptedException
    {
        super(isRecursive, context, test, parent, tool, tool);
        linkTool = tool;
    }

    /**
     * Checks one link found on the page and reports it as a missing page when its target is not
     * there. Links to other hosts are checked only with external checking on.
     * @return false when the link was reported as broken
     */
    public boolean checkLink(WebItem page, String href) throws InterruptedException
    {
        URL url;
        try
        {
            url = page.resolveURL(href);
        }
        catch (IOException e)
        {
            return true;
        }
        return checkLink(page, page.getSite(), page.getURL(), url);
    }

    /** Checks one link found in a local file, resolved against the file's URL. */
    public boolean checkLink(WebItemReference file, URL base, String href) throws InterruptedException
    {
        try
        {
            return checkLink(file, null, base.toString(), new URL(base, href));
        }
        catch (MalformedURLException e)
        {
            return true;
        }
    }

    private boolean checkLink(WebItemReference page, WebSite site, String base, URL url) throws InterruptedException
    {
        String protocol = url.getProtocol();
        if (!protocol.equals(NL_FILE) && !protocol.equals(NL_HTTP) && !protocol.equals(NL_HTTPS))
            return true;
        if (!linkTool.getExternalChecking() && !isSameHost(base, url))
            return true;
        int code = getStatus(isSameHost(base, url) ? site : null, url);
        if (code == -1 || code >= HttpURLConnection.HTTP_BAD_REQUEST)
        {
            report(new MissingPage(page, new ErrorContextSourceRange(), 0L, url.toString(), code));
            return false;
        }
        return true;
    }

    private static boolean isSameHost(String base, URL url)
    {
        try
        {
            URL baseURL = new URL(base);
            return baseURL.getHost().equalsIgnoreCase(url.getHost()) && baseURL.getPort() == url.getPort();
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Answers the status of the target: the HTTP response code, 200 for a file that exists and 404
     * for one that does not, or -1 when the target can't be reached. A target on the page's own host
     * is opened with its site's passwords and cookies.
     */
    private int getStatus(WebSite site, URL url) throws InterruptedException
    {
        String key = url.toExternalForm();
        int hash = key.indexOf('#');
        if (hash != -1)
            key = key.substring(0, hash);
        Integer known = checked.get(key);
        if (known != null)
            return known.intValue();
        int code = -1;
        if (url.getProtocol().equals(NL_FILE))
        {
            code = FileUtil.getFile(key).exists() ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_NOT_FOUND;
        }
        else
        {
            try
            {
                URLConnectionHandle handle;
                try
                {
                    handle = site == null ? SiteUtil.openConnection(new URL(key)) : site.openURL(new URL(key));
                }
                catch (RestrictedURLException e)
                {
                    handle = SiteUtil.openConnection(new URL(key));
                }
                try
                {
                    code = handle.getResponseCode();
                }
                finally
                {
                    handle.disconnect();
                }
            }
            catch (IOException e)
            {
                code = -1;
            }
        }
        checked.put(key, new Integer(code));
        return code;
    }
}
