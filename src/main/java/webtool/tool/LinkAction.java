package webtool.tool;

import com.ellelia.app.App;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

import webtool.html.HTMLLinkReader;
import webtool.html.TagAction;
import webtool.link.LinkType;
import webtool.site.LinkFinder;
import webtool.site.WebDirectory;
import webtool.site.WebItem;
import webtool.site.WebSite;

/**
 * Scans one tag buffer for links. The outcome goes back through the Localizer's localize,
 * generalize and link fields, which localizeLinks reads once construction returns.
 */
class LinkAction extends HTMLLinkReader
{
    private static final String NL_HTTP = "http://";

    private static final String NL_HTTP2 = "HTTP://";

    private static final String NL_HTTPS = "https://";

    private static final String NL_HTTPS2 = "HTTPS://";

    /**
     * Flag to indicate the linkType is relative to the page.
     */
    public static final int PAGE_RELATIVE = 0;

    /**
     * Flag to indicate the linkType is relative to the site.
     */
    public static final int SITE_RELATIVE = 1;

    /**
     * Flag to indicate the linkType is an absolute link.
     */
    public static final int ABSOLUTE = 2;

    Localizer localizer;

    WebItem page;

    /**
     * The whole scan runs inside the constructor. doBeginAnchor parses sb from offset 0, and each
     * link found is recorded and then passed to checkLinks.
     */
    protected LinkAction(Localizer l, WebItem page, StringBuffer sb) throws InterruptedException
    {
        super(0, App.getApp());
        this.page = page;
        this.localizer = l;
        this.links = new webtool.html.LinkAction()
        {
            protected void action(String s, LinkType type)
            {
                // The recorded index is where Localizer later splices the replacement into the tag
                // buffer.
                localizer.setOriginalLink(s,index);
                checkLinks(s);
            }
        };

        this.baseLinks = new TagAction()
        {
            protected void action(String s,LinkType type)
            {
                // Base tags are ignored.
            }
        };

        this.doBeginAnchor(sb,0,0);
    }

    protected void checkLinks(String s)
    {
        if(s == null)
        {
            return;
        }

        String base = null;
        WebSite site = page.getSite();
        if(site != null)
        {
            base = site.getHTTPBase(3);
        }

        // A missing or empty base is treated as the site root "/". That also makes the keepSRL
        // test below choose PAGE_RELATIVE.
        if((base == null) || (base.length() == 0))
        {
            base = "/";
        }

        // We want to interpret links of the type '//www.example.com/page.html'
        // as links on the web rather than relative to the directory of the
        // site (e.g. /www.example.com/page.html).  Convert to the correct URL.
        if (s.startsWith("//"))
        {
            try 
            {
                //get the protocol of the current URL
                String protocol = new URL(page.getBaseURL()).getProtocol();
                // append that protocol to the current link to get the real URL.
                s = new StringBuilder(protocol).append(":").append(s).toString();
            }
            catch(MalformedURLException e)
            {
                AppLogger.logException(e);
                return;
            }
        }
        
        // In generalizeAll mode every link is resolved against the parent directory's URL and
        // stored as a full URL. A malformed link is logged only when LinkFinder reports its
        // protocol as supported.
        if(localizer.generalizeAll)
        {
            try
            {
                WebDirectory parent = page.getParent();
                if(parent != null)
                {
                    URL url = new URL(new URL(parent.getURL()),s);
                    localizer.setLink(true,url.toString());
                }
            }
            catch(MalformedURLException e)
            {
                if(LinkFinder.isSupportedProtocol(s))
                {
                    AppLogger.logException(e);
                }
            }

            return;
        }

        int type = 0;

        if(s.startsWith("/"))
        {
            if(localizer.getKeepSRL() && base.equals("/"))
            {
                type = PAGE_RELATIVE;
            }
            else
            {
                type = SITE_RELATIVE;
            }
        }
        else if(s.startsWith(NL_HTTP) || s.startsWith(NL_HTTP2) ||
                s.startsWith(NL_HTTPS) || s.startsWith(NL_HTTPS2))
        {
            type = ABSOLUTE;
        }

        switch(type)
        {
        case PAGE_RELATIVE:  
            if(s.startsWith("../"))
            {  
                String link = "";
               
                // This is both the directory of the base, plus the '/'
                int baseDepth = StringUtil.numberOfOccurrences(base,"/") - 1;
                
                String pagePath = page.getRelativePath();
                 
                // This is the number of directories deep the page is from
                // the '/', without counting the name of the page.
                int pageDepth = 
                    StringUtil.numberOfOccurrences(pagePath,"/") - 1;
                
                // This is the number of directories deep the
                // relative link has taken us.
                int linkDepth =
                    StringUtil.numberOfOccurrences(s,"../");
               
                // groupTrunk will be used when we have moved up past the
                // root of the WSL
                String groupTrunk;

                // Positive when the link climbs above the page's depth. Example: pageDepth 1 with
                // "../../x" (linkDepth 2) gives 1.
                int underBaseDepth = linkDepth - pageDepth; 
                
                if(underBaseDepth > 0)
                {
                    int idx = 0;
                    // Walks to the (baseDepth - underBaseDepth)-th "/" after position 0. Example:
                    // base "/a/b/", 2 - 1 = 1 step, idx = 2, groupTrunk = "/b/".
                    for(int i = 0; i < (baseDepth - underBaseDepth); i++)
                    {
                        idx = base.indexOf("/",idx + 1);
                    }
                    // groupTrunk is the remainder of the WSL which is not
                    // removed by the '../' parts of the link.
                    groupTrunk = base.substring(idx);

                    // This means we have moved high enough in the file-tree
                    // so that it does not make any sense to view the path
                    // relative to the page any more.
                    if(s.length() >= (linkDepth * 3))
                    {
                        if(linkDepth > (pageDepth + baseDepth))
                        {
                            // This link goes too far up the tree; it is left unchanged.
                        }
                        else if(!s.substring((3 * linkDepth)).startsWith(groupTrunk))
                        {
                            link = new StringBuilder(base.substring(0, idx)).append("/").append(s.substring((linkDepth * 3))).toString();
                            localizer.setGeneralize(true, link);
                        }
                    }
                }
            }
            break;

        case SITE_RELATIVE:
           // A site-relative link under the base is made page-relative. Otherwise a null link is
           // stored, and Localizer then puts the host in front of the original text.
           if(s.startsWith(base))
           {
              transform(s.substring(base.length()));
           }
           else
           {
              localizer.setGeneralize(true,null);
           }
           break;

        case ABSOLUTE:
            URL url;
            try
            {
                url = new URL(s);
                WebSite pageSite = page.getSite();

                if((pageSite != null) && pageSite.matches(url))
                {
                    int offset = localizer.getOffset();
                    int length = s.length();

                    if(base.equals("/") && (length < offset))
                    {
                        s = new StringBuilder(s).append("/").toString();
                        length = s.length();
                    }

                    if(length >= offset)
                    {
                        String path = s.substring(offset);
                        if(localizer.getKeepSRL() && base.equals("/"))
                        {
                            localizer.setLink(true,new StringBuilder("/").append(path).toString());
                            // Leaves the switch and skips transform. The link stays site-relative.
                            break;
                        }
                        transform(path);
                    }
                }
            }
            catch(MalformedURLException e)
            {
                AppLogger.logException(e);
            }

            break;
        }
    }

    /**
     * Rewrites a path relative to the page's directory: one "../" per page directory beyond the
     * shared prefix, then the path after the last shared "/". Example: page "/a/b/p.html" with
     * path "/a/b/q.html" gives "q.html".
     */
    private void transform(String path)
    {
        String link = "";
        String match = "";
        int idx = page.getRelativePath().lastIndexOf("/");
        int pageDepth = 0;
        int matchDepth = 0;

        // A page path with no "/" leaves both depths at 0, so the whole path is used as the link.
        if(idx != -1)
        {
            String pageDir = page.getRelativePath().substring(0,idx+1);
            pageDepth = StringUtil.numberOfOccurrences(pageDir,"/") - 1;

            // The shared prefix is compared character by character and may stop inside a name.
            // Only the part up to its last "/" is dropped from path.
            for(int i = 0; i < pageDir.length() && i < path.length(); i++)
            {
                if(pageDir.charAt(i) == path.charAt(i))
                {
                    match = new StringBuilder(match).append(pageDir.charAt(i)).toString();
                    continue;
                }
                break;
            }

            matchDepth = StringUtil.numberOfOccurrences(match,"/");
        }

        for(int i = 0; i < (pageDepth - matchDepth); i++)
        {
            link = new StringBuilder(link).append("../").toString();
        }

        link = new StringBuilder(link).append(path.substring(match.lastIndexOf("/")+1)).toString();

        localizer.setLink(true,link);
    }
}
