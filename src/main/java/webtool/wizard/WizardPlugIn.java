/*
 * Serves as the shared plug-in of the rule wizard: the first call to getWizardPlugIn, or any
 * constructor call, sets the static instance. Engines and output factories are built on first
 * request and kept from then on. Each engine pairs a dictionary name from the dictionary server
 * with an enforcer class name. Rules looked up by file name are cached until refreshEnforcers,
 * which also has every registered rule enforcer reread a changed rule. Only the preferred sort of
 * violations is saved, and reading it also sets the sort mode that HTMLError uses.
 */
package webtool.wizard;

import com.ellelia.app.App;
import com.ellelia.gui.Console;
import com.ellelia.plugin.PlugIn;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import webtool.errview.SuppressFile;
import webtool.html.HTMLError;
import webtool.rulewizard.EngineManager;
import wizard.node.DictionaryManager;
import wizard.node.DictionaryManagerProvider;
import wizard.node.DictionaryServer;
import wizard.node.NodeDictionary;
import wizard.rule.Rule;
import wizard.rule.WizardLicense;

/**
 * The rule wizard plug-in: one engine per dictionary, the output factories and the lookup of rules by file name.
 */
public class WizardPlugIn extends PlugIn implements DictionaryManagerProvider, EngineManager {

  private static final int VERSION = 1;
  private static final String NL_CLASS = "class";
  /**
   * Maps dictionary names to enforcer class names; an entry here is used before any class named in
   * the dictionary's own Enforcer element.
   */
  private static final String[][] ENFORCERS = {
    { "HTML", "webtool.wizard.html.HTMLEnforcer" },
    { "JSP", "webtool.wizard.html.JSPEnforcer" },
    { "ASP", "webtool.wizard.html.ASPEnforcer" },
    { "PHP", "webtool.wizard.html.PHPEnforcer" },
    { "CSS", "webtool.wizard.css.CSSEnforcer" },
    { "JavaScript", "webtool.wizard.ecmascript.ECMAScriptEnforcer" },
    { "XML", "webtool.wizard.xml.XMLEnforcer" },
    { "Java", "webtool.wizard.text.JavaEnforcer" },
    { "VBScript", "webtool.wizard.text.VBScriptEnforcer" },
  };

  private static WizardPlugIn plugIn;

  /** Sort of rule violations: HTMLError.HEADER or HTMLError.CATEGORY. */
  public int preferredSort = HTMLError.HEADER;

  private Vector<Engine> engines;
  private Vector<WizardOutputFactory> factories;
  private final Hashtable<String, Rule> rulesByName = new Hashtable<String, Rule>();

  public WizardPlugIn() {
    // The newest instance always becomes the shared one, even if getWizardPlugIn had created
    // another before.
    plugIn = this;
  }

  public static synchronized WizardPlugIn getWizardPlugIn() {
    if (plugIn == null)
      plugIn = new WizardPlugIn();
    return plugIn;
  }

  /**
   * Registers the plug-in as the engine manager of the application.
   */
  public void startUp(App app, boolean firstTime) {
    super.startUp(app, firstTime);
    app.addFeature(this);
  }

  public void connect(Console console) {
  }

  public void shutDown(boolean lastTime) {
  }

  public int getVersion() {
    return VERSION;
  }

  protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    int version = in.readByteVersion();
    // Accepts any version from 1 up to the current one.
    if (version < 1 || version > VERSION)
      throw new UnsupportedVersion(version);
    super.readExternal(in);
    preferredSort = in.readInt("preferredSort", HTMLError.HEADER);
    // The value is copied into HTMLError's static sort mode so the loaded preference takes effect
    // there too.
    HTMLError.SORTMODE = preferredSort;
  }

  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
    out.writeInt(preferredSort, "preferredSort", HTMLError.HEADER);
  }

  public DictionaryManager getDictionaryManager() {
    App app = App.getApp();
    return app == null ? null : (DictionaryManager) app.getFeature(DictionaryManager.class);
  }

  public NodeDictionary getDictionary(String name) {
    return DictionaryServer.getDictionaryServer().getDictionary(name);
  }

  /**
   * Whether the rule selection of an enforcer may be changed.
   */
  public boolean modifyEnforcerRules() {
    return !WizardLicense.isReadOnly();
  }

  /**
   * One engine for each dictionary whose enforcer is known, by name or by the class its Enforcer element names.
   */
  public synchronized Iterator<Engine> getEngines() {
    // The list is built once, so dictionaries the server gains later get no engine from this
    // instance.
    if (engines == null) {
      engines = new Vector<Engine>();
      DictionaryServer server = DictionaryServer.getDictionaryServer();
      Vector names = server.getDictionaryList(null);
      for (int i = 0; i < names.size(); i++) {
        String name = (String) names.elementAt(i);
        String enforcerClass = getEnforcerClass(name);
        // Falls back to the class attribute of the dictionary's Enforcer element; an empty
        // attribute counts as none, and the dictionary then gets no engine.
        if (enforcerClass == null) {
          NodeDictionary dict = server.getDictionary(name);
          if (dict != null && dict.getEnforcerElement() != null
              && dict.getEnforcerElement().getAttribute(NL_CLASS).length() > 0)
            enforcerClass = dict.getEnforcerElement().getAttribute(NL_CLASS);
        }
        if (enforcerClass != null)
          engines.addElement(new DefaultEngine(this, name, enforcerClass, server.getDictionaryFile(name)));
      }
    }
    return engines.iterator();
  }

  private static String getEnforcerClass(String dictionaryName) {
    for (int i = 0; i < ENFORCERS.length; i++)
      if (ENFORCERS[i][0].equals(dictionaryName))
        return ENFORCERS[i][1];
    return null;
  }

  /**
   * The output factory of that name: dispatch, spelling, or one an engine's enforcer supplies.
   */
  public synchronized WizardOutputFactory getWizardOutputFactory(String name) {
    if (factories == null) {
      factories = new Vector<WizardOutputFactory>();
      // The two fixed factories come first, so a case-insensitive name match on one of them wins
      // over any engine's factory of the same name.
      factories.addElement(new DispatchOutputFactory());
      factories.addElement(new SpellingOutputFactory());
      // getEngines may build the engine list first; both methods lock this plug-in, and Java's
      // monitor lock is re-entrant.
      for (Iterator<Engine> it = getEngines(); it.hasNext();) {
        Engine engine = it.next();
        if (engine instanceof DefaultEngine) {
          WizardOutputFactory f = ((DefaultEngine) engine).getWizardOutputFactory();
          if (f != null)
            factories.addElement(f);
        }
      }
    }
    for (int i = 0; i < factories.size(); i++) {
      WizardOutputFactory f = factories.elementAt(i);
      if (f.getWizardOutputFactoryName().equalsIgnoreCase(name))
        return f;
    }
    return null;
  }

  /**
   * The rule saved under that file name, searched in the built-in rules and the rule folder of each dictionary; null if none.
   */
  public synchronized Rule lookup(String ruleFileName) {
    // Only found rules are cached, so a name that is not found is searched for again on every
    // call.
    Rule rule = rulesByName.get(ruleFileName);
    if (rule != null)
      return rule;
    Vector dirs = new Vector();
    // Search order is the built-in rules folder first, then each dictionary's rule folder in the
    // server's list order; the first file found wins.
    dirs.addElement(new File(GenericEnforcer.getRuleLocationHelper().getBuiltInRulesDir()));
    DictionaryServer server = DictionaryServer.getDictionaryServer();
    Vector names = server.getDictionaryList(null);
    for (int i = 0; i < names.size(); i++) {
      NodeDictionary dict = server.getDictionary((String) names.elementAt(i));
      // A dictionary with a null or empty rule folder is left out.
      if (dict != null && dict.getRuleDirectory() != null && dict.getRuleDirectory().length() > 0)
        dirs.addElement(new File(dict.getRuleDirectory()));
    }
    for (int i = 0; i < dirs.size(); i++) {
      File file = find((File) dirs.elementAt(i), ruleFileName);
      if (file != null) {
        try {
          rule = Rule.getRule(file);
          rulesByName.put(ruleFileName, rule);
          return rule;
        } catch (IOException e) {
          // A file that cannot be read is logged and the search goes on in the next folder; the
          // rest of this folder is not searched.
          AppLogger.logException(e);
        }
      }
    }
    return null;
  }

  // engine manager

  /**
   * Makes every enforcer that runs the saved rule read it again.
   */
  public void refreshEnforcers(Rule rule) {
    // The cache is cleared before the checks below, so even when no enforcer is told to reload,
    // the next lookup reads rule files afresh.
    rulesByName.clear();
    RuleEnforcerProvider provider = (RuleEnforcerProvider) App.getAppFeature(RuleEnforcerProvider.class);
    // A rule without a base location cannot be matched against the enforcers' rule files.
    if (provider == null || rule.getBaseLocation() == null)
      return;
    for (Enumeration e = provider.getRuleEnforcers(); e.hasMoreElements();) {
      RuleEnforcer re = (RuleEnforcer) e.nextElement();
      for (Iterator<GenericEnforcer> it = re.enforcers(); it.hasNext();)
        it.next().reloadRule(rule.getBaseLocation());
    }
  }

  public void setDefaultEnforcer() {
    if (needsDefaultEnforcerProvider())
      addDefaultEnforcerProvider();
  }

  public boolean needsDefaultEnforcerProvider() {
    // True when no rule enforcer provider has been registered with the application.
    return App.getAppFeature(RuleEnforcerProvider.class) == null;
  }

  public void addDefaultEnforcerProvider() {
    App.addAppFeature(new DefaultRuleEnforcerProvider());
  }

  public String getSeverityFromAbbr(String s) {
    return WizardError.getSeverityFromAbbr(s);
  }

  /**
   * Suppresses the violations of one severity.
   */
  public SuppressFile createWizardSuppression(String severity) {
    return new WizardSuppression(severity, WizardSuppression.BY_SEVERITY);
  }

  /**
   * Searches depth-first in the order listFiles returns, which java.io.File does not fix; a match
   * in a subfolder is returned before later entries of its parent are checked.
   */
  private static File find(File dir, String name) {
    File[] files = dir.listFiles();
    // listFiles returns null for a path that is not a readable directory, which ends this branch
    // of the search.
    if (files == null)
      return null;
    for (int i = 0; i < files.length; i++) {
      if (files[i].isDirectory()) {
        File found = find(files[i], name);
        if (found != null)
          return found;
      } else if (files[i].getName().equals(name))
        return files[i];
    }
    return null;
  }
}
