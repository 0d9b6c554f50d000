/*
 * Holds the browser profile the interpreter imitates: navigator strings, screen defaults and
 * feature flags. The profile is filled either by load from a validating XML file or by create from
 * a user-agent string. initializeWindow copies part of it, plus the interpreter's shared navigator
 * and screen objects, onto each window. The predicate methods at the end turn the flags into
 * per-tag-code answers about naming and ids on window, document and the all collection.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESBoolean;
import FESI.Data.ESNull;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.util.AppLogger;
import com.ellelia.xml.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import webtool.app.WebtoolApp;

public class ECMAConfiguration implements ECMAConstants 
{
  private static final String ACTIVE_X_OBJECT_NAME = "ActiveXObject";
  private static final String AUTO_VALUE = "auto";
  private static final String DOCUMENT_TAG = "document";
  private static final String ALL_TAG = "all";
  private static final String ENABLED_ATTRIBUTE = "enabled";
  private static final String TRUE_VALUE = "true";
  private static final String NAVIGATOR_TAG = "navigator";
  private static final String VALUE_ATTRIBUTE = "value";
  private static final String FALSE_VALUE = "false";
  private static final String UNEXPECTED_VALUE_PREFIX = "Unexpected value: ";
  private static final String WINDOW_TAG = "window";
  private static final String CLIENT_INFORMATION_TAG = "clientInformation";
  private static final String UNABLE_TO_READ_PREFIX = "Unable to read ";
  private static final String MOZILLA_NAME = "Mozilla";
  private static final String MSIE_TOKEN = "MSIE";
  private static final String MICROSOFT_INTERNET_EXPLORER_NAME = "Microsoft Internet Explorer";
  private static final String COMPATIBLE_TOKEN = "compatible";
  private static final String NETSCAPE_NAME = "Netscape";
  private static final String OS_NAME_PROPERTY = "os.name";

  /**
   * Feature flags read by the predicates below. create sets every one, while load can only switch
   * d_all and w_clientInformation from false to true.
   */
  boolean children = false;
  boolean innerHTML = false;
  boolean d_all = false;
  boolean layers = false;
  /**
   * Navigator strings stay null until load or create fills them; create leaves browserLanguage,
   * cpuClass and onLine untouched.
   */
  String n_appCodeName = null;
  String n_appMinorVersion = null;
  String n_appName = null;
  String n_appVersion = null;
  String n_browserLanguage = null;
  ESBoolean n_cookieEnabled = null;
  String n_cpuClass = null;
  String n_onLine = null;
  String n_platform = null;
  String n_userAgent = null;
  int s_availHeight = 600;
  int s_availWidth = 800;
  int s_colorDepth = 8;
  int s_height = 600;
  int s_pixelDepth = 8;
  int s_width = 800;
  boolean w_clientInformation = false;
  boolean w_nullOpener = false;

  /**
   * navigator and screen are the interpreter's shared objects, so all windows see the same
   * instances, while each bar is a new object; self and window both point back at obj.
   */
  public void initializeWindow(ECMAInterpreter interp, ECMAWindow obj) throws EcmaScriptException
  {
    put(obj, "closed", ESBoolean.makeBoolean(false));
    put(obj, "defaultStatus", "");
    put(obj, "Event", DOMFactory.createEvent(interp));
    put(obj, "history", History.createHistory(interp, obj));
    put(obj, "locationbar", DOMFactory.createBar(interp));
    put(obj, "Math", interp.getGlobalObject().getProperty("Math", "Math".hashCode()));
    put(obj, "menubar", DOMFactory.createBar(interp));
    put(obj, "name", "");
    put(obj, "navigator", interp.navigator);
    put(obj, "offscreenBuffering", AUTO_VALUE);
    if (w_nullOpener) {
      put(obj, "opener", ESNull.theNull);
    } else {
      put(obj, "opener", ESUndefined.theUndefined);
    }
    // Option goes in through putHiddenProperty rather than as an ordinary property, as
    // ActiveXObject does below.
    putHidden(obj, "Option", DOMFactory.createOptionConstructor(interp));
    put(obj, "personalbar", DOMFactory.createBar(interp));
    put(obj, "screen", interp.screen);
    put(obj, "scrollbars", DOMFactory.createBar(interp));
    put(obj, "self", obj);
    put(obj, "status", "");
    put(obj, "statusbar", DOMFactory.createBar(interp));
    put(obj, "toolbar", DOMFactory.createBar(interp));
    put(obj, "window", obj);

    if (w_clientInformation) {
      put(obj, "clientInformation", interp.navigator);
    }
    put(obj, "innerHeight", new ESNumber(10));
    put(obj, "innerWidth", new ESNumber(10));
    put(obj, "outerHeight", new ESNumber(10));
    put(obj, "outerWidth", new ESNumber(10));
    // ActiveXObject is added only when isIE holds for the stored user agent.
    if (isIE()) {
      putHidden(obj, ACTIVE_X_OBJECT_NAME, ActiveXObject.makeActiveXObject(obj));
    }
  }

  public static void put(ESObject obj, String name, String value) throws EcmaScriptException
  {
    obj.putProperty(name, new ESString(value), name.hashCode());
  }

  /**
   * The int is stored as a string, so put(obj, "x", 5) yields the string "5", not a number.
   */
  public static void put(ESObject obj, String name, int value) throws EcmaScriptException
  {
    obj.putProperty(name, new ESString(Integer.toString(value)), name.hashCode());
  }

  public static void put(ESObject obj, String name, ESValue value) throws EcmaScriptException
  {
    obj.putProperty(name, value, name.hashCode());
  }

  public static void putHidden(ESObject obj, String name, ESValue value) throws EcmaScriptException
  {
    obj.putHiddenProperty(name, value);
  }

  /**
   * getElementsByTagName searches all descendants, not just children. No match gives null; several
   * matches are logged and the first in document order is used.
   */
  public static Element getElement(Element node, String name)
  {
    NodeList list = node.getElementsByTagName(name);
    if (list.getLength() == 0) {
      return null;
    }
    if (list.getLength() > 1) {
      AppLogger.firewall("!");
    }
    return (Element)list.item(0);
  }

  public void load(java.io.File file) throws java.io.IOException
  {
    javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
    // Validation is on and external entities resolve through the application object. The handler
    // below only shows each problem, so warnings and validation errors do not stop parsing.
    factory.setValidating(true);
    try {
      javax.xml.parsers.DocumentBuilder builder = factory.newDocumentBuilder();
      builder.setEntityResolver(WebtoolApp.getWebtoolApp());
      builder.setErrorHandler(new org.xml.sax.ErrorHandler() {
        public void error(org.xml.sax.SAXParseException e)
            { AppLogger.showMessage(XMLUtil.getDetailedMessage(e)); }
        public void fatalError(org.xml.sax.SAXParseException e)
            { AppLogger.showMessage(XMLUtil.getDetailedMessage(e)); }
        public void warning(org.xml.sax.SAXParseException e)
            { AppLogger.showMessage(XMLUtil.getDetailedMessage(e)); }
      } );
      Document theDoc = builder.parse(file);
      Element root = theDoc.getDocumentElement();
      Element doc = getElement(root, DOCUMENT_TAG);
      if (doc != null) {
        Element all = getElement(doc, ALL_TAG);
        if (all != null) {
          // getAttribute gives an empty string for a missing attribute, so only an explicit true
          // enables the flag; nothing here resets a flag to false.
          String v = all.getAttribute(ENABLED_ATTRIBUTE);
          if (v.equals(TRUE_VALUE)) {
            d_all = true;
          }
        }
      }
      Element nav = getElement(root, NAVIGATOR_TAG);
      if (nav != null) {
        // Each navigator entry overwrites its field only when the element is present; a present
        // element without a value attribute stores an empty string, not null.
        Element e = getElement(nav, "appCodeName");
        if (e != null) n_appCodeName = e.getAttribute(VALUE_ATTRIBUTE);
        e = getElement(nav, "appMinorVersion");
        if (e != null) n_appMinorVersion = e.getAttribute(VALUE_ATTRIBUTE);
        e = getElement(nav, "appName");
        if (e != null) n_appName = e.getAttribute(VALUE_ATTRIBUTE);
        e = getElement(nav, "appVersion");
        if (e != null) n_appVersion = e.getAttribute(VALUE_ATTRIBUTE);
        e = getElement(nav, "browserLanguage");
        if (e != null) n_browserLanguage = e.getAttribute(VALUE_ATTRIBUTE);
        e = getElement(nav, "cookieEnabled");
        // cookieEnabled accepts only true or false; any other text is logged and the previous
        // value kept.
        if (e != null) {
          String s = e.getAttribute(VALUE_ATTRIBUTE);
          if (s.equals(TRUE_VALUE)) {
            n_cookieEnabled = ESBoolean.makeBoolean(true);
          } else if (s.equals(FALSE_VALUE)) {
            n_cookieEnabled = ESBoolean.makeBoolean(false);
          } else {
            AppLogger.firewall(UNEXPECTED_VALUE_PREFIX + s);
          }
        }
        e = getElement(nav, "cpuClass");
        if (e != null) n_cpuClass = e.getAttribute(VALUE_ATTRIBUTE);
        e = getElement(nav, "onLine");
        if (e != null) n_onLine = e.getAttribute(VALUE_ATTRIBUTE);
        e = getElement(nav, "platform");
        if (e != null) n_platform = e.getAttribute(VALUE_ATTRIBUTE);
        e = getElement(nav, "userAgent");
        if (e != null) n_userAgent = e.getAttribute(VALUE_ATTRIBUTE);
      }

      Element win = getElement(root, WINDOW_TAG);
      // clientInformation is read from inside the window element, or where earlier files kept it,
      // inside the document element.
      if (win != null) {
        Element e = getElement(win, CLIENT_INFORMATION_TAG);
        // The document fallback is tried only when a window element exists at all.
        if (e == null && doc != null) e = getElement(doc, CLIENT_INFORMATION_TAG);
        if (e != null) {
          String v = e.getAttribute(ENABLED_ATTRIBUTE);
          if (v.equals(TRUE_VALUE)) {
            w_clientInformation = true;
          }
        }
      }
    } catch (javax.xml.parsers.ParserConfigurationException e) {
      // Each parser failure becomes an IOException naming the file. Parse errors are also shown to
      // the user; other failures are only logged.
      AppLogger.logException(e);
      throw new java.io.IOException(UNABLE_TO_READ_PREFIX + file.getName());
    } catch	(org.xml.sax.SAXParseException e) {
      AppLogger.showMessage(XMLUtil.getDetailedMessage(e));
      throw new java.io.IOException(UNABLE_TO_READ_PREFIX + file.getName());
    } catch (org.xml.sax.SAXException e) {
      AppLogger.logException(e);
      throw new java.io.IOException(UNABLE_TO_READ_PREFIX + file.getName());
    }
  }

  /**
   * Create configuration based on user agent string.
   */
  public void create(String userAgent)
  {
    // Every call rewrites the navigator strings and all flags, overriding an earlier load; a null
    // agent counts as MOZILLA_NAME.
    if (userAgent == null) {
      userAgent = MOZILLA_NAME;
    }
    n_cookieEnabled = ESBoolean.makeBoolean(true);
    n_userAgent = userAgent;
    n_appCodeName = MOZILLA_NAME;
    n_appName = MOZILLA_NAME;
    n_appVersion = "";
    n_appMinorVersion = "";

    // Example: MOZILLA_NAME followed by /5.0 (X11) has its slash at index 7, giving appCodeName
    // MOZILLA_NAME and appVersion 5.0 (X11). With no slash after position 0, the defaults stay.
    int x = userAgent.indexOf('/');
    if (x > 0) {
      n_appCodeName = userAgent.substring(0, x);
      n_appVersion = userAgent.substring(x + 1);
    }
    // An agent containing MSIE_TOKEN gets that browser's name. One starting with MOZILLA_NAME and
    // lacking COMPATIBLE_TOKEN gets NETSCAPE_NAME, and anything else keeps MOZILLA_NAME.
    if (userAgent.indexOf(MSIE_TOKEN) >= 0) {
      n_appName = MICROSOFT_INTERNET_EXPLORER_NAME;
    } else if (userAgent.startsWith(MOZILLA_NAME) && userAgent.indexOf(COMPATIBLE_TOKEN) < 0) {
      n_appName = NETSCAPE_NAME;
    }
    // The platform reports the host's os.name system property, or an empty string when it is
    // unset.
    String os = System.getProperty(OS_NAME_PROPERTY);
    if (os == null) {
      os = "";
    }
    n_platform = os;
    // Flags use the same test as isIE, MSIE_TOKEN found after position 0. Such agents get
    // children, innerHTML, d_all and clientInformation on, with layers and the null opener off;
    // all other agents get the reverse.
    if (userAgent.indexOf(MSIE_TOKEN) > 0) {
      children = true;
      innerHTML = true;
      d_all = true;
      w_clientInformation = true;
      w_nullOpener = false;
      layers = false;
    } else {
      children = false;
      innerHTML = false;
      d_all = false;
      w_clientInformation = false;
      w_nullOpener = true;
      layers = true;
    }
  }

  /**
   * Command-line check that parses the configuration file named by the first argument, printing
   * the stack trace if it cannot be read.
   */
  public static void main(String[] args)
  {
    try {
      ECMAConfiguration c = new ECMAConfiguration();
      c.load(new java.io.File(args[0]));
    } catch (java.io.IOException e) {
      e.printStackTrace();
    }
  }

  // The int arguments below are tag type codes.
  public boolean setWindowName(int tag)
  {
    // The listed codes qualify only when children is set, code 60 always does, and any other code
    // never does.
    switch (tag) {
    case 11:
    case 31:
    case 58:
    case 77:
    case 78:
    case 79:
    case 80:
    case 81:
    case 82:
    case 83:
    case 84:
    case 85:
    case 86:
    case 87:
    case 138:
    case 156:
      if (children) {
        return true;
      }
      return false;
    case 60:
      return true;
    default:
      return false;
    }
  }

  public boolean setWindowID(int tag)
  {
    // The tag code is ignored; the answer is just the children flag.
    if (children) {
      return true;
    }
    return false;
  }

  public boolean setDocumentName(int tag)
  {
    // Codes 11 and 58 always get a document name; 73 gets one only when children is set.
    switch (tag) {
    case 11:
    case 58:
      return true;
    case 73:
      if (children) {
        return true;
      }
      return false;
    default:
      return false;
    }
  }

  public boolean setDocumentID(int tag)
  {
    // Codes 47 and 118 always get a document id; 73 gets one only when children is set.
    switch (tag) {
    case 47:
    case 118:
      return true;
    case 73:
      if (children) {
        return true;
      }
      return false;
    default:
      return false;
    }
  }

  public boolean setAllName(int tag)
  {
    // Code 73 always qualifies for the all collection; every other code gets the window-name
    // answer, so children still decides the codes listed there.
    switch (tag) {
    case 73:
      return true;
    default:
      return setWindowName(tag);
    }
  }

  public boolean setAllID(int tag)
  {
    // Same as the window id rule, so it also depends only on children.
    return setWindowID(tag);
  }

  /**
   * Unknown tags and submit buttons are created only while d_all is on.
   */
  public boolean createUnknownTags()
  {
    return d_all;
  }

  public boolean submitButtonTags()
  {
    return d_all;
  }

  /**
   * Reports true exactly when d_all is off.
   */
  public boolean buttonValueIsAttribute()
  {
    return !d_all;
  }

  public boolean supportLayers()
  {
    return layers;
  }

  public boolean isIE()
  {
    // Needs a stored user agent with MSIE_TOKEN after position 0, so an agent that begins with the
    // token, or a null agent, answers false.
    if (n_userAgent != null && n_userAgent.indexOf(MSIE_TOKEN) > 0) {
      return true;
    }
    return false;
  }
}
