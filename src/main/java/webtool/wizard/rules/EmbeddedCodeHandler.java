package webtool.wizard.rules;

import com.ellelia.api.Context;
import com.ellelia.file.FileUtil;
import com.ellelia.html.BeginAnchor;
import com.ellelia.net.URLOpener;
import com.ellelia.net.URLUtil;
import com.ellelia.tool.URLUsable;
import com.ellelia.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;

import webtool.app.WebtoolConstants;
import webtool.css.node.ImportRule;
import webtool.site.CachingURLOpener;
import webtool.site.FileReference;
import webtool.site.HttpCache;
import webtool.site.ScanningEngineUser;
import webtool.site.ScriptItem;
import webtool.site.StaticItem;
import webtool.site.URLReference;
import webtool.site.WebItem;
import webtool.site.WebItemReference;
import webtool.site.WebOther;
import webtool.wizard.GenericEnforcer;
import webtool.wizard.RuleContext;
import webtool.wizard.RuleEnforcer;
import webtool.wizard.RuleEnforcerBatchContext;
import webtool.wizard.WizardOutput;
import webtool.wizard.css.CSSEnforcer;
import webtool.wizard.css.CSSOutput;
import webtool.wizard.ecmascript.ECMAScriptEnforcer;
import webtool.wizard.ecmascript.JavaScriptOutput;
import webtool.wizard.text.VBScriptEnforcer;
import webtool.wizard.text.VBScriptOutput;

/** Helper class for handling embedded code (JavaScript, VBScript and CSS).
*/
public class EmbeddedCodeHandler {
  private final static String  NL_HREF = "href";
  private final static String  NL_SRC = "src";
  private final static String  NL_LANGUAGE = "language";
  private final static String  NL_CONTEXT = "context";
  private final static String  NL_FILE_PREFIX = "file:/";
  
  public final static String   NL_CSS = "css";
  public final static String   NL_JAVASCRIPT = "javascript";
  public final static String   NL_VBSCRIPT = "vbscript";
  
  public final static int      EXTERNAL = 0;
  public final static int      EMBEDDED = 1;
  public final static int      INLINE = 2;
  
  /**
   * One caching opener is shared by every call, so all external fetches go through the same
   * HttpCache instance.
   */
  private static final URLOpener opener = new CachingURLOpener(new HttpCache());
  
  /*
  * Extracts content identified by &lt;LINK&gt; or &lt;SCRIPT&gt;
  * and passes it to the appropriate engine for processing.
  */
  public static boolean passExternalContentToEngine(Object node, RuleContext context) throws InterruptedException {
    // Returns true when there is nothing to fetch, either because the type is unrecognised or
    // because there is no URL. Returns false only after reporting a fetch failure or a missing
    // enforcer.
    String codeType = getCodeType(node);
    String url = getURL(node, codeType);
    
    // getURL also returns null for an unrecognised code type, so codeType is non-null past this
    // point.
    if (url == null) return true;
    
    URL theURL = null;
    String text = "";
    
    try {
      // Relative references resolve against the page being checked, so "a.css" under a page URL
      // names a sibling of that page.
      URL baseURL = new URL(context.getCurrentFile());
      theURL = URLUtil.newURL(baseURL, url);
      Reader reader = URLUtil.createReader(opener.openConnection(theURL));
      text = FileUtil.getContents(reader);
    } catch (IOException e) {
      // theURL is still null if the base URL or the resolution failed, so the raw attribute value
      // is reported instead.
      String theBadURL = (theURL == null) ? url : theURL.toString();
      context.report(WebtoolConstants.get("error.processing.file.compound", theBadURL));
      return false;
    }
    
    // Determine which software engine to pass the content to,
    // and the appropriate output translator
    GenericEnforcer genEnforcer;
    WizardOutput wizardOutput;

    RuleEnforcer ruleEnforcer = context.getRuleEnforcer();
    
    if (codeType.equals(NL_CSS)) {
      genEnforcer = ruleEnforcer.getEnforcer(CSSEnforcer.class);
      wizardOutput = new CSSOutput(genEnforcer);
    } else if (codeType.equals(NL_JAVASCRIPT)) {
      genEnforcer = ruleEnforcer.getEnforcer(ECMAScriptEnforcer.class);
      wizardOutput = new JavaScriptOutput(genEnforcer);
    } else {
      genEnforcer = ruleEnforcer.getEnforcer(VBScriptEnforcer.class);
      wizardOutput = new VBScriptOutput(genEnforcer);
    }
    
    if (genEnforcer == null) {
      // No rule enforcers for the software engine.  Log error and return.
      context.report(WebtoolConstants.get("one.or.more.rules.required", codeType, context.getRule().getName()));
      return false;
    }

    // Set referenced page in the RuleEnforcer, if necessary.
    WebItemReference mainPage = ruleEnforcer.currPage();
    WebItemReference referencedPage = null;
    
    // A file URL found under a file-based page becomes a FileReference in the same branch. The
    // prefix is stripped, so "file:/site/a.css" gives the path "site/a.css".
    if ((mainPage instanceof FileReference) && 
        (theURL.toString().indexOf(NL_FILE_PREFIX) == 0)) {
      FileReference fileRef = new FileReference(new File(theURL.toString().substring(NL_FILE_PREFIX.length())), 
                                                ((FileReference) mainPage).getParentBranch());
      fileRef.setPersistAsRelativePath(((FileReference) mainPage).persistAsRelativePath());
      referencedPage = fileRef;
    } else if ((mainPage instanceof WebOther) || (mainPage instanceof ScriptItem)) {
      WebItem item = (WebItem) mainPage;
      ScanningEngineUser user = item.getScanningEngineUser();
      StaticItem referencedItem = user.lookupItem(theURL.toString());
      
      if (referencedItem != null) {
        referencedPage = referencedItem;
      }
    }
    
    if (referencedPage == null) {
      referencedPage = new URLReference(theURL);
    }

    // The current page is swapped only around useOutput, so results from the external content are
    // tied to the referenced file. It is put back once useOutput returns.
    ruleEnforcer.setCurrPage(referencedPage);

    // Want to increment number of pages analyzed
    RuleEnforcerBatchContext bc = context.getGenericEnforcer().getBatchContext();
    // The analysed-page count rises only when trackUsable accepts this URL.
    if (bc.trackUsable(new URLUsable(theURL), null))
      bc.incrementPages();
    
    // Pass the resource off to external software engine
    wizardOutput.useOutput(node, 1, 0, text);
    
    // Restore the original referenced page
    ruleEnforcer.setCurrPage(mainPage);
    
    return true;
  }
  
  /**
   * Stores the content context of an Anchor (i.e. link, script, style, etc.).
   * Context is stored on the parent context of the given RuleContext.
   */
  public static boolean setCodeContext(BeginAnchor node, RuleContext ruleContext) {
    // Node IDs map to contexts as follows: 100 is always external; 137 is external with a src
    // and embedded without one; 149 is embedded; any other ID is inline. The result is stored
    // under "context" in the parent context. Without a parent nothing is stored, and the method
    // still returns true.
    int nodeID = node.getID();
    int context;
    
    switch (nodeID) {
      case 100: {
        context = EXTERNAL;
        break;
      }
      case 137: {
        if (node.getAttribute(NL_SRC) != null) {
          context = EXTERNAL;
        } else {
          context = EMBEDDED;
        }
        break;
      }
      case 149: {
        context = EMBEDDED;
        break;
      }
      default: {
        context = INLINE;
      }
    }
    Context parent = ruleContext.getParentContext();
    if (parent != null) {
      parent.put(NL_CONTEXT, new Integer(context));
    }
    return true;
  }
  
  /**
   * Retrieves the content context of an Anchor.
   * Context was stored on the parent context of the given RuleContext.
   */
  public static int getCodeContext(RuleContext ruleContext) {
    Context parent = ruleContext.getParentContext();
    if (parent != null) {
      Integer context = (Integer) parent.get(NL_CONTEXT);
      if (context != null) {
        return context.intValue();
      }
    }
    // -1 equals none of EXTERNAL, EMBEDDED or INLINE, so every is* check is false when no context
    // was stored.
    return -1;
  }
  
  /**
   * node is not read; only the value stored by setCodeContext decides the result. This is why the
   * single-argument overloads can pass null.
   */
  public static boolean isExternal(Object node, RuleContext ruleContext) {
    if (getCodeContext(ruleContext) == EXTERNAL) {
      return true;
    } else {
      return false;
    }
  }
  
  public static boolean isEmbedded(Object node, RuleContext ruleContext) {
    if (getCodeContext(ruleContext) == EMBEDDED) {
      return true;
    } else {
      return false;
    }
  }
  
  public static boolean isInline(Object node, RuleContext ruleContext) {
    if (getCodeContext(ruleContext) == INLINE) {
      return true;
    } else {
      return false;
    }
  }
  
  public static boolean isExternal(RuleContext ruleContext) {
    return isExternal((Object) null, ruleContext);
  }
  
  public static boolean isEmbedded(RuleContext ruleContext) {
    return isEmbedded((Object) null, ruleContext);
  }

  public static boolean isInline(RuleContext ruleContext) {
    return isInline((Object) null, ruleContext);
  }

  /*
   * Determine the code type of the external resource.
   */
  private static String getCodeType(Object node) {
    if (node instanceof BeginAnchor) {
      BeginAnchor theAnchor = (BeginAnchor) node;
      int id = theAnchor.getID();
      
      if (id == 100) {
        return NL_CSS;
      } else if (id == 137) {
        String language = theAnchor.getAttribute(NL_LANGUAGE);
        
        // A missing or empty language attribute defaults to JavaScript. Matching is a
        // case-insensitive substring test, so "JavaScript1.2" counts as JavaScript. A language
        // naming neither script gives null, and the node is then skipped.
        if ((language == null) || language.length() == 0
            || (language.toLowerCase().indexOf(NL_JAVASCRIPT) >= 0)) {
          return NL_JAVASCRIPT;
        } else if (language.toLowerCase().indexOf(NL_VBSCRIPT) >= 0) {
          return NL_VBSCRIPT;
        }        
      }
    } else if (node instanceof ImportRule) {
        return NL_CSS;
    }

    return null;
  }
  
  /*
   * Determine the URL of the external resource.
   */
  private static String getURL(Object node, String codeType) {
    if (codeType == null)  return null;
    
    if (node instanceof BeginAnchor) {
      BeginAnchor theAnchor = (BeginAnchor) node;
      
      // Nodes with ID 100 take their URL from href; script nodes take it from src.
      if (codeType.equals(NL_CSS)) {
        return theAnchor.getAttribute(NL_HREF);
      } else {
        return theAnchor.getAttribute(NL_SRC);
      }
    } else if (node instanceof ImportRule) {
      // Text between the first '(' and the first ')' is kept and then unquoted, so url("a.css")
      // gives "a.css". A value without parentheses, such as "b.css", is only unquoted.
      String value = ((ImportRule) node).value();
      int start = value.indexOf('(');
      if (start >= 0) {
        int end = value.indexOf(')');
        if (end > start) {
          value = value.substring(start + 1, end);
        }
      }
      return StringUtil.stripQuotes(value);
    }
    
    return null;
  }
}
