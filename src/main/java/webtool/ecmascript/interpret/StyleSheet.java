/*
 * Walks parsed CSS to apply script behaviors to the page. applyStyles is the per-tag entry point:
 * it handles the tag's style attribute, behavior imports and linked stylesheets, then applies
 * matching TagRule entries from the document's rules array. Each process method parses CSS with
 * CSSDataReader and passes the result to this traversal, whose action hook picks out behavior
 * properties. Interrupts cross the visitor wrapped in ExceptionWrapper and are unwrapped by the
 * process methods.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.app.App;
import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLConstants;
import com.ellelia.html.HTMLUtil;
import com.ellelia.net.PartialURL;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ExceptionWrapper;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import webtool.css.CSSData;
import webtool.css.CSSDataReader;
import webtool.css.CSSTraversal;
import webtool.css.node.CSSNode;
import webtool.css.node.Declaration;
import webtool.css.node.Expr;
import webtool.css.node.NoOpExpr;
import webtool.css.node.Property;
import webtool.css.node.RuleSet;
import webtool.css.node.URIValue;

public class StyleSheet
  extends CSSTraversal
  implements ECMAConstants
{
  
  
  // System Names..............................................................

  
  
  private static final String NL_REFERRER = "Referrer";

  private static final String NL_TYPE = "type";
  private static final String NL_REL = "rel";
  private static final String NL_TEXT_CSS = "text/css";
  private static final String NL_STYLESHEET = "stylesheet";

  private static final String NL_STYLE = "style";
  private static final String NL_HREF = "href";

  private static final String NL_IMPORT = "?import";
  private static final String NL_IMPLEMENTATION = "implementation";
  private static final String NL_NAMESPACE = "namespace";

  /**
   * Key of the document's rules array. createRule writes it and applyStyles reads it, so both
   * depend on this exact string, leading space included.
   */
  private static final String NL_RULES = " rules";
  
  private static final String NL_CONTEXT_LESS_PROPERTY = "Context-less property";
  private static final String NL_CONTEXT_OVERLOADED_PROPERTY =
    "Context-overloaded property";

  private static final String NL_BEHAVIOR = "behavior";
  private static final String NL_FILTER = "filter";
  
  // Instance Variables........................................................

  
  
  ECMAInterpreter ei;
  /**
   * Taken from the interpreter's current document at construction. Its base resolves behavior
   * URLs, and it holds the rules array.
   */
  ECMADocument doc;
  
  // Tag being styled while we traverse the resulting stylesheet expression
  ECMATag element;
  
  /**
   * Set only while visit(RuleSet) runs and cleared in its finally block. eRule is created lazily
   * by the first behavior in a rule set, so rule sets without a behavior add nothing to the rules
   * array.
   */
  RuleSet currentRuleSet = null;
  ECMARule eRule = null;
  
  // Methods ..................................................................

  
  
  public StyleSheet (ECMAInterpreter ei)
  {
    this.ei = ei;
    doc = ei.currentDocument;
  }



  /**
   * Process stylesheet snippet for a given tag.
   */
  void processStyleAttribute (ECMATag tag, String style)
      throws InterruptedException
  {
    try {
      // While element is set, behaviors attach directly to this tag. The finally block clears it
      // so later traversals are not treated as style-attribute context.
      element = tag;
      
      CSSDataReader parser = new CSSDataReader (App.getApp ());
      Vector decls = parser.parseFragment (style);

      try {
        for (Iterator it = decls.iterator (); it.hasNext ();) {
          Declaration decl = (Declaration) it.next ();
          
          decl.accept (this);
        }
      } catch (ExceptionWrapper e) {
        // The wrapped cause is cast back and rethrown. IOException from parsing is only logged,
        // and the attribute is skipped.
        throw (InterruptedException) e.getCause ();
      }
      
    } catch (IOException e) {
      AppLogger.logException (e);
      
    } finally {
      element = null;
    }
  }
                                    


  /**
   * Process an external stylesheet reference.
   */
  void processStyleSheet (String href)
      throws InterruptedException, IOException
  {
    // A malformed href throws MalformedURLException, an IOException that applyStyles reports for
    // the tag.
    URL url = new URL (ei.currentDocument.getBase (), href);
    
    // Apply character entity processing
    String urlString = HTMLUtil.processCharacterEntities (url.toString ());
    url = new URL (urlString);

    Hashtable props = new Hashtable ();
    String base = ei.currentDocument.getBaseString ();
    if (base != null) {
      props.put (NL_REFERRER, base.toString ());
    }
    Reader srcReader = ei.getReader (url, props);
    
    CSSData data;
    try {
      CSSDataReader parser = new CSSDataReader (App.getApp ());
      data = parser.parse (srcReader, url.toString ());
    } finally {
      // The reader is closed once parsing ends, even on failure, and before the traversal starts.
      srcReader.close ();
    }
    
    try {
      data.accept (this);
    } catch (ExceptionWrapper e) {
      throw (InterruptedException) e.getCause ();
    }
  }



  /**
   * Process an embedded stylesheet.
   */
  void processInlineStyleSheet (ECMATag tag, String style)
      throws InterruptedException
  {
    try {
      CSSDataReader parser = new CSSDataReader (App.getApp ());

      // The hosting tag's text becomes the source name given to the parser; without a tag the name
      // is empty.
      String name = "";
      if (tag != null && tag.tag != null) {
        // Hosting tag for source URL
        name = tag.tag.toString ();
      }

      CSSData data = parser.parse (new StringReader (style), name);

      try {
        data.accept (this);
      } catch (ExceptionWrapper e) {
        throw (InterruptedException) e.getCause ();
      }
      
    } catch (IOException e) {
      // Parse failures are logged and the sheet is skipped. element is never set here, so
      // behaviors become ECMARule entries.
      AppLogger.logException (e);
    }
  }
  
  
  
  /**
   * Is the tag a CSS element or not?
   */
  public static boolean isCSS (BeginAnchor tag)
  {
    String type = tag.tokenValue (NL_TYPE);
    String rel = tag.tokenValue (NL_REL);
    
    // A type other than text/css fails whatever rel says. For example, type text/css with rel next
    // fails, while type text/css alone passes.
    if (type != null) {
      // <link rel="stylesheet" type="text/css" href="...">
      
      if (type.equalsIgnoreCase (NL_TEXT_CSS)) {
        // A given rel must also name a stylesheet
        if (rel == null || rel.equalsIgnoreCase (NL_STYLESHEET)) {
          return true;
        }
      }
      
    } else if (rel != null && rel.equalsIgnoreCase (NL_STYLESHEET)) {
      // Assumed if no other specifics given
      // <link rel="stylesheet" href="...">
      return true;
    }

    return false;
  }



  public static void applyStyles (ECMAInterpreter ei, ECMATag eTag, BeginAnchor tag)
       throws InterruptedException
  {
    try {
      String style = tag.tokenValue (NL_STYLE);
      if (style != null) {
        StyleSheet ss = new StyleSheet (ei);
        ss.processStyleAttribute (eTag, style);
      }
      
      switch (tag.getID ()) {
        case HTMLConstants.ID_UNKNOWN:
          // An ?import tag whose implementation attribute is non-empty and does not start with '#'
          // has that value resolved against the base. The result is loaded as a behavior file
          // under the tag's namespace attribute.
          if (tag.getTag ().equalsIgnoreCase (NL_IMPORT)) {
            String impl = tag.tokenValue (NL_IMPLEMENTATION);
            if (impl != null && impl.length () > 0 && impl.charAt (0) != '#') {
              // Behavior file imported
              try {
                HTCBehaviors htc =
                  new HTCBehaviors (ei, tag.tokenValue (NL_NAMESPACE));
                URL url = new URL (ei.currentDocument.getBase (), impl);
                htc.loadBehavior (url);
              } catch (MalformedURLException e) {
                AppLogger.logException (e);
              }
            }
          }
          break;

        case 100:
          // Tags with ID 100 load a sheet only if isCSS accepts them and an href exists. Load
          // failures are reported with the tag's line, and processing continues.
          if (isCSS (tag)) {
            // <link rel="stylesheet" type="text/css" href="stylesheet.css">
            String href = tag.tokenValue (NL_HREF);
            if (href != null) {
              StyleSheet ss = new StyleSheet (ei);
              try {
                ss.processStyleSheet (href);
              } catch (IOException e) {
                ei.report (e, tag.getLine (), 0, 0, href);
              }
            }
          }
          break;
      }
      
      ECMADocument doc =
        (ECMADocument) eTag.getProperty (
            "document", "document".hashCode ());
          
      ESValue v = doc.getProperty (NL_RULES);
      // Before any rule exists the property is undefined, so matching is skipped.
      if (v instanceof ESObject) {
        ESObject rules = (ESObject) v;
        int len = ECMAUtil.getArrayLength (rules);
        for (int i = 0; i < len; i += 1) {
          ESValue p = rules.getProperty (i);
            
          if (p instanceof TagRule) {
            TagRule rule = (TagRule) p;
            if (rule.matches (eTag)) {
              rule.apply (eTag);
            }
          }
        }
      }
        
    } catch (EcmaScriptException e) {
      // Script errors are logged; only interrupts reach the caller.
      ECMAUtil.logException (e);
    }
  }
  
  
  
  // Filters are not processed
  void visitFilter (Expr val)
  {
    
  }



  void visitBehavior (Expr val)
  {
    if (val instanceof URIValue) {
      try {
        PartialURL partialURL = ((URIValue) val).getURL ();
        // A null URL gives an empty fragment, which is resolved against the document base.
        String fragment = partialURL != null ? partialURL.toString () : "";

        URL url = null;
        // For example, dir\b.htc becomes dir/b.htc before resolution, while #id leaves url null
        // and is passed through as a name.
        if (!fragment.startsWith ("#")) {
          // Resolve a behavior URL rather than treating a hash as a
          //literal ID
          fragment = StringUtil.replace (fragment, "\\", "/");
          url = new URL (doc.getBase (), fragment);
        }
        
        // In style-attribute context, the behavior also goes into the tag's style object as the
        // expression's text.
        if (element != null) {
          // Dynamic behavior
          if (url != null) {
            HTCBehaviors.addBehavior (element, url);
          } else {
            HTCBehaviors.addBehavior (element, fragment);
          }
          
          ECMAStyle style = (ECMAStyle)
            element.getProperty (NL_STYLE, NL_STYLE.hashCode ());
          style.putProperty (NL_BEHAVIOR, new ESString (val.toString ()));
        
        } else if (currentRuleSet != null) {
          // Static behavior
          
          if (eRule == null) {
            // Only the first behavior of a rule set creates the rule. If creation fails, eRule
            // stays null and the behavior is dropped.
            createRule ();
          }
            
          if (eRule != null) {
            if (url != null) {
              eRule.addBehavior (url);
            } else {
              eRule.addBehavior (fragment);
            }
          }
              
        } else {
          AppLogger.firewall ("");
        }
      
      } catch (MalformedURLException e) {
        AppLogger.logException (e);
      } catch (EcmaScriptException e) {
        AppLogger.logException (e);
      } catch (InterruptedException e) {
        // Visitor methods declare no checked exceptions, so the interrupt leaves the traversal
        // wrapped.
        throw new ExceptionWrapper (e);
      }

    } else if (val instanceof NoOpExpr) {
      NoOpExpr expr = (NoOpExpr) val;

      // A value list arrives as a NoOpExpr tree, and each side is visited recursively.
      visitBehavior (expr.getE1 ());
      visitBehavior (expr.getE2 ());

    } else {
      AppLogger.firewall (Util.debugString (val));
    }
  }



  public void action (CSSNode node)
  {
    // super.action runs first so traversal continues. A Property with neither or both contexts is
    // logged but still processed.
    super.action (node);
    
    if (node instanceof Property) {
      if (currentRuleSet == null && element == null) {
        AppLogger.firewall (NL_CONTEXT_LESS_PROPERTY);
      }
      if (currentRuleSet != null && element != null) {
        AppLogger.firewall (NL_CONTEXT_OVERLOADED_PROPERTY);
      }
      
      Property p = (Property) node;
      
      if (p.name () != null) {
        if (p.name ().equalsIgnoreCase (NL_BEHAVIOR)) {
          visitBehavior (p.getExpr ());
          
        } else if (p.name ().equalsIgnoreCase (NL_FILTER)) {
          visitFilter (p.getExpr ());
        }
      }
    }
  }



  public void visit (RuleSet set)
  {
    // Resetting eRule on entry keeps one set's rule from being reused by the next.
    currentRuleSet = set;
    eRule = null;

    try {
      super.visit (set);
      
    } finally {
      currentRuleSet = null;
      eRule = null;
    }
  }
  
  
  
  /**
   * Appends an ECMARule for the current rule set at the end of the rules array, creating the array
   * on first use. With two rules stored, the new one goes to index 2.
   */
  void createRule ()
  {
    try {
      ESValue v = doc.getProperty (NL_RULES);
      if (v instanceof ESUndefined) {
        // First rule
        v = new ECMAArray (ei);
        doc.putProperty (NL_RULES, v);
      }

      ESObject rules = (ESObject) v;
      int index = ECMAUtil.getArrayLength (rules);

      eRule = new ECMARule (ei, currentRuleSet);
      rules.putProperty (index, eRule);
      
    } catch (EcmaScriptException e) {
      ECMAUtil.logException (e);
    }
  }
}
