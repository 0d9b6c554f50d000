/*
 * Loads HTC-style behavior files and attaches what they declare to a page element or document.
 * load parses the markup: ATTACH tags become EventHandler objects appended to the element's hidden
 * handlers array, COMPONENT tags add a CustomTag to the document's rules array (only when no
 * element is set), and script blocks are evaluated with the element as the innermost scope. The
 * static addBehavior entry point sends "#default#" names to built-in behaviors and treats other
 * strings as URLs resolved against the document base. Handlers added by one call share a numeric
 * id, which removeBehavior uses to blank them again. The customTag field is set while a file is
 * loading and cleared when load ends.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ConstructedFunctionObject;
import FESI.Data.ESBoolean;
import FESI.Data.ESNull;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Data.FunctionPrototype;
import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.EcmaScriptInterruptedException;
import FESI.Interpreter.EvaluationSource;
import FESI.Interpreter.Evaluator;
import FESI.Interpreter.LineEvaluationSource;
import FESI.Interpreter.ScopeChain;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLDataReader;
import com.ellelia.html.HTMLNode;
import com.ellelia.html.HTMLScript;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.net.URLUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ExceptionUtil;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.site.DefaultHttpLoader;
import webtool.site.SiteUtil;

public class HTCBehaviors implements ECMAConstants {

  /**
   * Tag names may carry this prefix, so PUBLIC:ATTACH and ATTACH are handled alike; its 7
   * characters match the substring(7) in load.
   */
  private static final String NL_PUBLIC                = "PUBLIC:";

  private static final String NL_ATTACH                = "ATTACH";

  private static final String NL_EVENT                 = "event";

  private static final String NL_ONEVENT               = "onevent";

  private static final String NL_HANDLER               = "handler";

  private static final String NL_FOR                   = "for";

  private static final String NL_ELEMENT               = "element";

  private static final String NL_NYI                   = "NYI";

  private static final String NL_DOCUMENT              = "document";

  private static final String NL_WINDOW                = "window";

  private static final String NL_COMPONENT             = "COMPONENT";

  private static final String NL_TAGNAME               = "tagname";

  private static final String NL_DEFAULTS              = "DEFAULTS";

  private static final String NL_EVENT2                = "EVENT";

  private static final String NL_METHOD                = "METHOD";

  private static final String NL_PROPERTY              = "PROPERTY";

  private static final String NL_LANGUAGE              = "language";

  private static final String NL_VBSCRIPT              = "vbscript";

  private static final String NL_SCRIPT_WITH_NO        = ": script with no context";

  private static final String NL_BEHAVIOR              = "BEHAVIOR:\n";

  private static final String NL_REFERRER              = "Referrer";

  private static final String NL_HOMEPAGE              = "homepage";

  private static final String NL_DOWNLOAD              = "download";

  private static final String NL_START_DOWNLOAD        = "startDownload";

  /**
   * Marks built-in behaviors; its 9 characters match the substring(9) in addBehavior(ECMATag,
   * String), so "#default#download" yields "download".
   */
  private static final String NL_DEFAULT               = "#default#";

  /**
   * Name of the document property under which addCustomTag keeps its array of CustomTag rules.
   */
  private static final String NL_RULES                 = " rules";

  public static final String  NL_INTERNAL_HOMEPAGEBEHAVIOR = " homepageBehavior";

  /**
   * Name of the tag property holding the array of attached EventHandler objects: addHandler
   * appends to it, getBehaviors reads it, addBehavior gives new entries an id and removeBehavior
   * blanks them.
   */
  public static final String  NL_INTERNAL_HANDLERS         = " handlers";

  ECMAInterpreter ei;

  /**
   * Target tag when loading for an element; it is null after the namespace constructor, and then
   * ATTACH handlers and scripts are not bound.
   */
  ECMATag         element;

  /**
   * Set by a COMPONENT tag during load and cleared at its end; while it is set and element is
   * null, ATTACH sections and scripts are skipped without logging.
   */
  CustomTag       customTag;

  /**
   * Joined to component tag names with a colon in addCustomTag.
   */
  String          namespace;

  public HTCBehaviors(ECMAInterpreter ei, ECMATag element)
  {
    this.ei = ei;
    this.element = element;
  }

  public HTCBehaviors(ECMAInterpreter ei, String namespace)
  {
    this.ei = ei;
    this.namespace = namespace;
  }

  /**
   * Walks the parsed nodes in document order and keeps the previous node, so that a script block
   * can read the language attribute of the tag just before it.
   */
  public void load(Reader reader, URL src)
      throws IOException, InterruptedException, EcmaScriptException
  {
    HTMLDataReader parser = HTMLDataReader.getReader(App.getApp());
    HTMLData data = parser.parse(reader, src.toString());
    HTMLNode node = data.top();
    HTMLNode prev = null;
    for ( /* empty */; node != null; node = node.getNext()) {
      if (node instanceof BeginAnchor) {
        BeginAnchor tag = (BeginAnchor)node;
        String id = tag.getTag();
        // The prefix check ignores case, and the 7-character prefix is then dropped.
        if (StringUtil.startsWithIgnoreCase(id, NL_PUBLIC))
          id = id.substring(7);
        if (id.equalsIgnoreCase(NL_ATTACH)) {
          String event = tag.tokenValue(NL_EVENT); //$NON-NLS-1$
          String onevent = tag.tokenValue(NL_ONEVENT); //$NON-NLS-1$
          String handler = tag.tokenValue(NL_HANDLER); //$NON-NLS-1$
          // Without an inline onevent, call the named handler
          if (onevent == null && handler != null)
            onevent = handler + "()";
          String _for = tag.tokenValue(NL_FOR); //$NON-NLS-1$
          // A missing for attribute means the element itself.
          if (_for == null || _for.equalsIgnoreCase(NL_ELEMENT)) { //$NON-NLS-1$
            if (element != null) {
              EventHandler eh = new EventHandler(ei, element, event, onevent);
              addHandler(element, eh);
            }
            else if (customTag == null)
              AppLogger.firewall(NL_NYI); //$NON-NLS-1$
          }
          else if (_for.equalsIgnoreCase(NL_DOCUMENT)) {
            // FIXME: still NYI
          }
          else if (_for.equalsIgnoreCase(NL_WINDOW)) { //$NON-NLS-1$
            // FIXME: still NYI
          }
        }
        else if (id.equalsIgnoreCase(NL_COMPONENT)) { //$NON-NLS-1$
          // Reset first, so that a COMPONENT without a tagname, or one seen while loading for an
          // element, drops the custom tag from an earlier COMPONENT.
          customTag = null;
          String tagName = tag.tokenValue(NL_TAGNAME); //$NON-NLS-1$
          if (tagName != null && element == null) {
            customTag = addCustomTag(ei.currentDocument, tagName, src);
          }
        }
        else if (id.equalsIgnoreCase(NL_DEFAULTS)) { //$NON-NLS-1$
        }
        else if (id.equalsIgnoreCase(NL_EVENT2)) { //$NON-NLS-1$
        }
        else if (id.equalsIgnoreCase(NL_METHOD)) { //$NON-NLS-1$
        }
        else if (id.equalsIgnoreCase(NL_PROPERTY)) { //$NON-NLS-1$
        }
      }
      else if (node instanceof HTMLScript) {
        String script = ei.removeHTMLComments(node.getBody());
        // When the preceding node is a tag declaring vbscript, the body is blanked so that the
        // length check below skips it.
        if (prev instanceof BeginAnchor) {
          BeginAnchor tag = (BeginAnchor)prev;
          String lang = tag.tokenValue(NL_LANGUAGE);
          if (lang != null && lang.equalsIgnoreCase(NL_VBSCRIPT))
            script = "";
        }
        if (script.trim().length() > 0) {
          // Line numbers are shifted by the interpreter's htmloffset and wrapped in a URL source,
          // so error positions refer to the behavior file.
          EvaluationSource es =
              new LineEvaluationSource(node.getLine() + ei.htmloffset, null);
          es = new URLEvaluationSource(src, es);
          script = ECMAInterpreter.patch(script);
          if (element != null)
            loadBehaviorScript(element, es, script);
          else if (customTag == null)
            AppLogger.firewall(src + NL_SCRIPT_WITH_NO);
        }
      }
      // prev is updated for every node, so a script only sees the language of a tag that comes
      // directly before it.
      prev = node;
    }
    // Cleared so that a later load on the same instance starts with no component.
    customTag = null;
  }

  /**
   * The scope chain is built as element, then its form when that is an ECMAForm, then the global
   * object, so unqualified names resolve on the element first. The scope chain and pseudo-global
   * are restored in finally even if evaluation throws; script errors are logged and not rethrown.
   */
  void loadBehaviorScript(ECMATag element, EvaluationSource es, String script)
  {
    ScopeChain sc = ei.getCurrentScopeChain();
    try {
      ScopeChain closure = new ScopeChain(ei.getGlobalObject(), null);
      ESValue form = element.getProperty("form");
      if (form instanceof ECMAForm)
        closure = new ScopeChain((ECMAForm)form, closure);
      closure = new ScopeChain(element, closure);
      ei.setCurrentScopeChain(closure);

      if (ECMAInterpreter.showAll)
        System.out.println(NL_BEHAVIOR + script);

      StringReader sreader = ECMAInterpreter.getReader(script);

      ei.setPseudoGlobal(element);
      ei.evaluate(sreader, element, es, false);
    }
    catch (EcmaScriptException e) {
      ECMAUtil.logException(e);
    }
    finally {
      ei.setPseudoGlobal(null);
      ei.setCurrentScopeChain(sc);
    }
  }

  /**
   * Fetches url and sends the current document base as Referrer when there is one; the reader is
   * closed even if load throws. IO and script errors are logged, so only interruption reaches the
   * caller.
   */
  public void loadBehavior(URL url) throws InterruptedException
  {
    try {
      Hashtable props = new Hashtable();
      String base = ei.currentDocument.getBaseString();
      if (base != null)
        props.put(NL_REFERRER, base.toString());
      Reader reader = ei.getReader(url, props);
      try {
        load(reader, url);
      }
      finally {
        reader.close();
      }
    }
    catch (EcmaScriptException e) {
      AppLogger.logException(e);
    }
    catch (IOException e) {
      AppLogger.logException(e);
    }
  }

  /**
   * Collects EventHandler entries in index order and skips blanked slots; it returns null, not an
   * empty vector, when tag is null, has no handlers array, or holds no handler.
   */
  static Vector getBehaviors(ESObject tag)
  {
    try {
      Vector result = null;
      if (tag != null) {
        ESValue v = tag.getProperty(NL_INTERNAL_HANDLERS,
            NL_INTERNAL_HANDLERS.hashCode());
        if (v instanceof ESObject) {
          ESObject handlers = (ESObject)v;
          int len = ECMAUtil.getArrayLength(handlers);
          for (int i = 0; i < len; i++) {
            ESValue val = handlers.getProperty(i);
            if (val instanceof EventHandler) {
              if (result == null)
                result = new Vector();
              result.add(val);
            }
          }
        }
      }
      return result;
    }
    catch (EcmaScriptException e) {
      ECMAUtil.logException(e);
      return null;
    }
  }

  /**
   * Creates the handlers array on first use and writes at its current length, so handlers stay in
   * attachment order.
   */
  static void addHandler(ESObject tag, EventHandler handler)
  {
    try {
      ESValue v = tag.getProperty(NL_INTERNAL_HANDLERS,
          NL_INTERNAL_HANDLERS.hashCode());
      if (v instanceof ESUndefined) {
        v = new ECMAArray((ECMAInterpreter)tag.getEvaluator());
        tag.putProperty(NL_INTERNAL_HANDLERS, v,
            NL_INTERNAL_HANDLERS.hashCode());
      }
      ESObject handlers = (ESObject)v;
      int index = ECMAUtil.getArrayLength(handlers);
      handlers.putProperty(index, handler);
    }
    catch (EcmaScriptException e) {
      ECMAUtil.logException(e);
    }
  }

  /**
   * Shared counter for behavior ids; each addBehavior call that attaches at least one handler
   * takes the next value.
   */
  static int bid = 0;

  /**
   * Counts the handlers before and after loading, so only those added by this call get an id.
   * Example: with 2 before, 5 after and bid at 7, entries 2, 3 and 4 get id 7, 7 is returned and
   * bid becomes 8. Null is returned when behaviors are off, nothing was attached (as with
   * #default# names) or the URL is malformed.
   */
  public static ESValue addBehavior(ECMATag element, ESValue arg)
      throws InterruptedException
  {
    ECMAInterpreter ei = (ECMAInterpreter)element.getEvaluator();
    ESValue ret = ESNull.theNull;
    if (ECMAInterpreter.useBehaviors)
      try {
        ESValue v = element.getProperty(NL_INTERNAL_HANDLERS);
        int before;
        if (v instanceof ESObject) {
          ESObject handlers = (ESObject)v;
          before = ECMAUtil.getArrayLength(handlers);
        }
        else
          before = 0;
        String argString = arg.toString();
        // A leading # selects a built-in behavior; any other string is a URL relative to the
        // document base.
        if (argString.startsWith("#"))
          addBehavior(element, argString);
        else {
          URL url = new URL(ei.currentDocument.getBase(), argString);
          addBehavior(element, url);
        }
        // set style.behavior
        ECMAStyle style = (ECMAStyle)element.getProperty("style",
            "style".hashCode());
        // The behavior string is recorded on the element's style whichever path was taken.
        style.putProperty("behavior", new ESString(argString));
        // test for new handlers
        v = element.getProperty(NL_INTERNAL_HANDLERS);
        if (v instanceof ESObject) {
          ESObject handlers = (ESObject)v;
          int after = ECMAUtil.getArrayLength(handlers);
          if (after > before) {
            ESValue id = null;
            for (int i = before; i < after; i++) {
              ESValue handlerValue = handlers.getProperty(i);
              if (handlerValue instanceof EventHandler) {
                if (id == null)
                  id = new ESNumber(bid++);
                EventHandler eh = (EventHandler)handlerValue;
                eh.putProperty("id", id);
              }
            }
            if (id != null)
              ret = id;
          }
        }
      }
      catch (MalformedURLException e) {
        AppLogger.logException(e);
      }
      catch (EcmaScriptException e) {
        AppLogger.logException(e);
      }
    return ret;
  }

  private static void addDefaultBehavior(ECMATag element, String behavior)
      throws EcmaScriptException
  {
    // Comparison ignores case: homepage only sets a hidden flag, download installs startDownload,
    // and other names are ignored.
    if (behavior.equalsIgnoreCase(NL_HOMEPAGE)) //$NON-NLS-1$
      element.putHiddenProperty(NL_INTERNAL_HOMEPAGEBEHAVIOR, ESBoolean
          .makeBoolean(true));
    else if (behavior.equalsIgnoreCase(NL_DOWNLOAD))
      addDownloadBehavior(element);
  }

  public static void addBehavior(ECMATag element, String behavior)
      throws EcmaScriptException
  {
    // This prefix check is case-sensitive, and strings without the prefix do nothing.
    if (behavior.startsWith(NL_DEFAULT))
      addDefaultBehavior(element, behavior.substring(9));
  }

  public static void addBehavior(ECMATag element, URL url)
      throws InterruptedException
  {
    ECMAInterpreter ei = (ECMAInterpreter)element.getEvaluator();
    // When behaviors are off nothing is fetched.
    if (ECMAInterpreter.useBehaviors) {
      HTCBehaviors htc = new HTCBehaviors(ei, element);
      htc.loadBehavior(url);
    }
  }

  /**
   * Every handler whose id equals id is replaced by undefined rather than removed, so later
   * indices and the array length stay the same; it returns true if at least one matched.
   */
  public static boolean removeBehavior(ECMATag element, ESValue id)
  {
    boolean success = false;
    try {
      ESValue v = element.getProperty(NL_INTERNAL_HANDLERS);
      if (v instanceof ESObject) {
        ESObject handlers = (ESObject)v;
        int len = ECMAUtil.getArrayLength(handlers);
        for (int i = 0; i < len; i++) {
          ESValue val = handlers.getProperty(i);
          if (val instanceof EventHandler) {
            EventHandler eh = (EventHandler)val;
            if (eh.getProperty("id").equals(id)) {
              handlers.putProperty(i, ESUndefined.theUndefined);
              success = true;
            }
          }
        }
      }
    }
    catch (EcmaScriptException e) {
      ECMAUtil.logException(e);
    }
    return success;
  }

  /**
   * Appends a CustomTag named namespace:tagName, or the bare tagName when there is no namespace,
   * to the document's rules array, which is created on first use; it returns null on a script
   * error.
   */
  CustomTag addCustomTag(ECMADocument doc, String tagName, URL url)
  {
    String name;
    if (namespace == null) {
      AppLogger.firewall("");
      name = tagName;
    }
    else
      name = namespace + ":" + tagName; //$NON-NLS-1$
    try {
      ECMAInterpreter ei = (ECMAInterpreter)doc.getEvaluator();
      ESValue v = doc.getProperty(NL_RULES);
      if (v instanceof ESUndefined) {
        v = new ECMAArray(ei);
        doc.putProperty(NL_RULES, v);
      }
      ESObject rules = (ESObject)v;
      int index = ECMAUtil.getArrayLength(rules);
      CustomTag tag = new CustomTag(ei, name, url);
      rules.putProperty(index, tag);
      return tag;
    }
    catch (EcmaScriptException e) {
      ECMAUtil.logException(e);
      return null;
    }
  }

  /**
   * Installs a hidden startDownload(url, callback) that fetches url through the project's HTTP
   * loader, reads the whole body into a string and calls callback with currentWindow as this and
   * the contents as its only argument.
   */
  private static void addDownloadBehavior(ECMATag element)
      throws EcmaScriptException
  {
    ECMAInterpreter ei = (ECMAInterpreter)element.getEvaluator();
    FunctionPrototype functionPrototype = 
      (FunctionPrototype) ei.getFunctionPrototype();
    class HTCBehaviorsStartDownload extends BuiltinFunctionObject {
      HTCBehaviorsStartDownload(String name, Evaluator evaluator, FunctionPrototype fp) {
        super(fp, evaluator, name, 2);
      }
      public ESValue callFunction(ESObject thisObject, ESValue[] arguments)
      throws EcmaScriptException {
        // Exactly two arguments are accepted; any other count throws.
        if (arguments.length == 2) {
          try {
            URL url = ei.createURL(arguments[0].toString());
            DefaultHttpLoader loader = new DefaultHttpLoader(WebtoolApp
                .getWebtoolApp().getProject());
            URLConnectionHandle handle = SiteUtil.openConnection(loader, loader,
                url);
            Reader reader = URLUtil.createReader(handle);
            String contents = FileUtil.getContents(reader);
            // The callback must be a ConstructedFunctionObject, that is a function defined in
            // script; anything else throws.
            if (arguments[1] instanceof ConstructedFunctionObject) {
              ((ConstructedFunctionObject)arguments[1]).callFunction(
                  ei.currentWindow,
                  new ESValue[] { new ESString(contents) });
            }
            else
              throw new EcmaScriptException(WebtoolConstants
                  .get("the.second.arg.to.startdownload")); //$NON-NLS-1$
          } catch (IOException e) {
            // IO failures come back as script errors carrying the message of the root IO cause,
            // and interruption is rethrown as an interruption.
            throw new EcmaScriptException(Util.getMessage(ExceptionUtil
                .getRootIOException(e)));
          } catch (InterruptedException e) {
            throw new EcmaScriptInterruptedException(e);
          }
        }
        else
          //arg1 = url, arg2 = function
          throw new EcmaScriptException(WebtoolConstants
              .get("startdownload.expects.two.arguments")); //$NON-NLS-1$
        return ESUndefined.theUndefined;
      }
    }
    element.putHiddenProperty(NL_START_DOWNLOAD,
        new HTCBehaviorsStartDownload(NL_START_DOWNLOAD, ei, functionPrototype));
  }
}
