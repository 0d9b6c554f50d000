/*
 * Checks HTML pages against this enforcer's rules. apply gets a reader for the input (a site item,
 * a file, a URL or a data provider) and parses it with an HTMLDataReader set to this enforcer's
 * reader type. It then hands the resulting HTMLData to check, which runs each enabled rule's
 * enforcer over it. During that run the page sits in a per-thread slot that getCurrentData
 * exposes, and the slot is cleared afterwards. getID maps dictionary node type names to node ids,
 * and getDispatchEnforcer picks the enforcer for an embedded script's language.
 */
package webtool.wizard.html;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLConstants;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLDataReader;
import com.ellelia.html.HTMLNode;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.net.URLUtil;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.errview.MiscError;
import webtool.mime.MIMEType;
import webtool.site.SiteUtil;
import webtool.site.WebItem;
import webtool.tool.DataProvider;
import webtool.tool.WebTool;
import webtool.wizard.DispatchEnforcer;
import webtool.wizard.DispatchProvider;
import webtool.wizard.Enforcer;
import webtool.wizard.Engine;
import webtool.wizard.GenericEnforcer;
import webtool.wizard.RuleEnforcer;
import webtool.wizard.SingleEnforcer;
import wizard.rule.Rule;

/**
 * Enforcer of HTML rules: parses a page into the HTML model and runs every enabled rule over it.
 */
public class HTMLEnforcer extends GenericEnforcer implements HTMLConstants, DispatchProvider {

  private static final String NL_HTML = "HTML";
  private static final String NL_TYPE = "type";
  private static final int VERSION = 1;
  /**
   * Each row lists names that map to the id at the same index in SPECIAL_IDS, so the two arrays
   * must keep the same order and length; the two-entry rows also accept the localized name from
   * WebtoolConstants.
   */
  private static final String[][] SPECIAL_NAMES = {
    { "Text", WebtoolConstants.get("text") },
    { "EndingTag", WebtoolConstants.get("endingtag") },
    { "Unknown", WebtoolConstants.get("unknown") },
    { "ScriptText" },
    { "StyleText" },
    { "HTMLComment" },
    { "Scriptlet" },
  };
  private static final int[] SPECIAL_IDS = {
    ID_TEXT, ID_END, ID_UNKNOWN, ID_SCRIPT_BODY, ID_STYLE_BODY, ID_COMMENT, ID_SCRIPTLET };

  /** Reader type: plain HTML or one of the server pages. */
  protected int type;
  /**
   * Holds the page the calling thread is checking, so concurrent checks on one enforcer each see
   * their own data; it is set only for the duration of check.
   */
  private final ThreadLocal currentData = new ThreadLocal();

  public HTMLEnforcer(Engine engine, RuleEnforcer enforcer) {
    this(engine, enforcer, TYPE_HTML);
  }

  protected HTMLEnforcer(Engine engine, RuleEnforcer enforcer, int type) {
    super(engine, enforcer);
    this.type = type;
    // creator is an inherited field; getHTMLEnforcerCreator casts it back, so it must stay an
    // HTMLEnforcerCreator.
    creator = new HTMLEnforcerCreator(this);
  }

  /**
   * The node id of a dictionary node type: a tag name, ignoring case, or one of the names of the nodes that are no tag.
   */
  public static int getID(String name) {
    // Special names win over tag names: for example "TEXT" matches the first row ignoring case and
    // returns ID_TEXT before HTMLNode.getTagID is asked.
    for (int i = 0; i < SPECIAL_NAMES.length; i++)
      for (int j = 0; j < SPECIAL_NAMES[i].length; j++)
        if (SPECIAL_NAMES[i][j].equalsIgnoreCase(name))
          return SPECIAL_IDS[i];
    return HTMLNode.getTagID(name);
  }

  public String getName() {
    return NL_HTML;
  }

  public boolean accepts(MIMEType type) {
    return type != null && type.isHTML();
  }

  public boolean accepts(ToolUsable usable, MIMEType type) {
    return accepts(type);
  }

  public HTMLEnforcerCreator getHTMLEnforcerCreator() {
    return (HTMLEnforcerCreator) creator;
  }

  public HTMLData getCurrentData() {
    return (HTMLData) currentData.get();
  }

  public void setCurrRule(Rule rule) {
    setCurrentRule(rule);
  }

  /**
   * The enforcer of the language of an embedded script: its element's type (the node's own for an element, its
   * parent's for the script text), else JavaScript.
   */
  public DispatchEnforcer getDispatchEnforcer(Object node) {
    // Used when the node has no element, or its element has no type attribute.
    MIMEType type = MIMEType.TEXT_JAVASCRIPT;
    // Any object that is neither a BeginAnchor nor an HTMLNode gives no element, so JavaScript is
    // used.
    BeginAnchor element = node instanceof BeginAnchor ? (BeginAnchor) node
        : node instanceof HTMLNode ? ((HTMLNode) node).getParent() : null;
    if (element != null && element.tokenValue(NL_TYPE) != null)
      type = WebtoolApp.getWebtoolApp().getMIME().getType(element.tokenValue(NL_TYPE));
    GenericEnforcer ge = getEnforcer(type);
    // Null when the enforcer found for the type cannot dispatch.
    return ge instanceof DispatchEnforcer ? (DispatchEnforcer) ge : null;
  }

  public static void report(Object node, String message, HTMLEnforcer enforcer) {
    // Resolves the node to its line through the given enforcer, then reports on that enforcer.
    enforcer.report(enforcer.getLine(node), message);
  }

  public boolean apply(ToolUsable input, BatchContext bc) throws InterruptedException {
    Object item = input.getSpecific();
    HTMLDataReader reader = new HTMLDataReader(null);
    reader.setType(type);
    try {
      HTMLData data = null;
      // The tests run in this order, so an item that is a WebItem is always read through the batch
      // context; an input matching none of them leaves data null.
      if (item instanceof WebItem) {
        Reader in = ((WebItem) item).getReader(bc);
        try {
          data = reader.parse(in, item.toString());
        } finally {
          // Closing in finally releases the reader even when parsing throws.
          in.close();
        }
      } else if (item instanceof File) {
        data = reader.parse((File) item);
      } else if (item instanceof URL) {
        URLConnectionHandle handle = SiteUtil.openConnection((URL) item);
        WebTool.reportConnectionProblem(handle);
        Reader in = URLUtil.createReader(handle);
        try {
          data = reader.parse(in, item.toString());
        } finally {
          in.close();
        }
      } else if (input instanceof DataProvider) {
        DataProvider provider = (DataProvider) input;
        Reader in = provider.getReader();
        try {
          data = reader.parse(in, provider.getIdentifier());
        } finally {
          in.close();
        }
      }
      // An input that could not be turned into a reader counts as a pass, not as an error.
      if (data == null)
        return true;
      return check(data);
    } catch (IOException e) {
      report(new MiscError(getWebItemReference(), 0, getName(), e.getMessage(), null));
      return false;
    }
  }

  /**
   * Runs each enabled rule over the page; a rule that fails is reported and the others still run.
   */
  public boolean check(HTMLData data) throws InterruptedException {
    bootstrap();
    // enforcers[i] is used for rules[i], so both arrays are walked by the same index after
    // bootstrap.
    SingleEnforcer[] enforcers = getEnforcers();
    currentData.set(data);
    try {
      for (int i = 0; i < rules.length; i++) {
        // Missing rules, disabled rules and rules without an enforcer are passed over without a
        // report.
        if (rules[i] == null || !rules[i].isEnabled() || enforcers[i] == null)
          continue;
        try {
          setCurrentRule(rules[i]);
          Enforcer e = enforcers[i];
          // Each rule's enforcer is reset, made to search the page, then made to run its
          // collectors, in that order.
          e.reset();
          e.search(data);
          e.doCollectors();
        } catch (InterruptedException ex) {
          // Interruption is rethrown so a cancelled run stops instead of being logged as one
          // rule's failure.
          throw ex;
        } catch (Exception ex) {
          // Any other exception affects only this rule: it is shown and logged, and the loop moves
          // on to the next rule.
          AppLogger.showMessage(WebtoolConstants.get("exception.evaluating.rule.compound",
              rules[i].getName(), ex));
          AppLogger.logException(ex);
        }
      }
    } finally {
      // Clearing in finally keeps the page from staying attached to the thread after an
      // interruption or error.
      currentData.set(null);
    }
    // Rule failures are not reflected in the result; check returns true whenever it is not
    // interrupted.
    return true;
  }

  protected void writeExternal(SerializationOutput out) throws IOException {
    // The version byte goes first because readExternal reads and checks it before the superclass
    // state.
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
  }

  protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    int version = in.readByteVersion();
    // Only version 1 is accepted; any other byte aborts reading.
    if (version != VERSION)
      throw new UnsupportedVersion(version);
    super.readExternal(in);
  }
}
