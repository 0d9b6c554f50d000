package webtool.wizard.rules.Accessibility.HTML;

import com.ellelia.api.Context;
import com.ellelia.html.BeginAnchor;
import com.ellelia.net.URLUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import webtool.wizard.RuleContext;

/**
 * @category AccessibilityRules
 * 
 * The DuplicateLinks rule execution is represented by this class. 
 * Checks to see if links are unique to their location on the page.
 */
public class DuplicateLinks {
    
    private static final String ANCHOR_LIST_KEY = "anchorList";
    private static final String TITLE_ATTR = "title";
    private static final String HREF_ATTR = "href";
    private static final String FILE_KEY = "duplicateLink";

    /**
     * Collects all the anchors of the current url context associated with webtool into a hashtable.
     * @param anchor The anchor to check.
     * @param context The context webtool uses for this document.
     * @return always false
     */
    public static boolean collectLinks(BeginAnchor anchor, RuleContext context) {
        Context cxt = context.getParentContext();
        if(cxt != null) {
            Hashtable anchorList = (Hashtable)cxt.get(ANCHOR_LIST_KEY);
               // Base for resolving relative hrefs.
               String currentFile = context.getCurrentFile();
            // A new file starts an empty anchor table.
            if(!Section508Util.isTestingSameFile(FILE_KEY, context)) {
                anchorList = null;
                Section508Util.setPreviouslyTestedData(FILE_KEY, context);
            }
            if(anchorList == null) {
                anchorList = new Hashtable();
                cxt.put(ANCHOR_LIST_KEY, anchorList);
            }
            
            // Links with neither title nor text produce no key and are not collected.
            String key = buildKey(anchor);
            if(key != null) {
               String href = anchor.getAttribute(HREF_ATTR);
               // Hrefs are made absolute, so "a.html" and a full URL to the same page compare
               // equal.
               href = buildURL(currentFile, href);
               if(href != null)    {
                  Anchor found = (Anchor)anchorList.get(key);
                  if(found != null) {
                     // Each later href is compared with the first href stored for this text only.
                     // For hrefs A, B, B the count becomes 3.
                     if(!found.href.equals(href)) {
                        found.uniqueCount++;
                     }
                  } else {
                     anchorList.put(key, new Anchor(href));
                  }
               }   
            }
        }
        return false;
    }

    private static String buildURL(String context, String spec) {
         String url = spec;
         // A null spec returns null.
         if(spec != null) {
            URL newURL = null;
            try {
               // An absolute spec is used as is. Otherwise it is resolved against the page URL. If
               // both attempts fail, the spec is returned unchanged.
               newURL = new URL(spec);
             } catch(MalformedURLException e) {
                try {
                   URL temp = new URL(context);
                   newURL = URLUtil.newURL(temp, spec);
                } catch(MalformedURLException e1) {
                   // That's ok, we'll just use whatever we have.
                }
             }
            if(newURL != null) {
               url = newURL.toString();
            }
          }
          return url;
    }
    
    
    private static String buildKey(BeginAnchor anchor) {
        String key = null;
        String title = anchor.getAttribute(TITLE_ATTR);
        String body = Section508Util.getBodyText(anchor);
        if(title == null) {
            title = "";
        }
        // Title and text are joined with no separator and lower-cased, so matching ignores case.
        String temp = title + body;
        if(temp.length() > 0) {
            key = temp.toLowerCase();
        }
        return key;
    }
    
    /**
     * Checks to see if a link content is the same as another link's content on the page but the urls of the 
     * links are different.
     * @param anchor The anchor to examine
     * @param context The context of this test in the application
     * @return true if a duplicate link was found, false otherwise
     */
    public static boolean isDuplicateLink(BeginAnchor anchor, RuleContext context) {
        boolean isDupl = false;
        Context cxt = context.getParentContext();
        if(cxt != null) {
            Hashtable anchorList = (Hashtable)cxt.get(ANCHOR_LIST_KEY);
            if(Section508Util.isTestingSameFile(FILE_KEY, context) && anchorList != null) {
                String key = buildKey(anchor);
                if(key != null) {
                    Anchor match = (Anchor)anchorList.get(key);
                    if(match != null) {
                       // More than 1 means another link with the same text pointed elsewhere.
                       // Every link with that text is flagged, including the first.
                       isDupl = match.uniqueCount > 1;
                    }
                }
            }
        }
           
        return isDupl;
    }
    
    private static class Anchor {
        protected String href;
        /**
         * Counts the first href itself.
         */
        protected int uniqueCount = 1;
        
        public Anchor(String href) {
            this.href = href;
        }
    }
    
   
    
    

}
