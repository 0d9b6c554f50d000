package webtool.wizard;

import com.ellelia.api.UserMethodException;
import com.ellelia.app.App;
import com.ellelia.file.BaseFile;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.LineProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.Trunk;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContext;
import webtool.mime.MIMEType;
import webtool.site.WebItem;
import webtool.site.WebItemReference;
import webtool.wizard.gui.EnforcerFileMissingDialog;
import wizard.node.NodeDictionary;
import wizard.rule.OutputComponent;
import wizard.rule.Rule;
import wizard.rule.RuleFile;

/**
 * Base of the enforcers of one language: holds its rules, compiles them into client trees and reports what they find.
 */
public abstract class GenericEnforcer implements WizardEnforcer {

  private static final int VERSION = 1;
  private static final String NL_GET_LINE = "getLine";
  private static final GenericEnforcerRuleLocationHelper ruleLocationHelper =
      new GenericEnforcerRuleLocationHelper();

  protected GenericClientCreator creator;
  protected Rule[] rules = new Rule[0];
  protected RuleEnforcer enforcer;
  protected Engine engine;
  protected int offset;

  private final Vector<RuleFile> ruleObjects = new Vector<RuleFile>();
  private Trunk parentBranch;
  private SingleEnforcer[] enforcers;
  private boolean rulesRead = true;
  private Rule currentRule;
  private ToolUsable currUsable;

  public GenericEnforcer(Engine engine, RuleEnforcer enforcer) {
    this.engine = engine;
    this.enforcer = enforcer;
  }

  public abstract String getName();

  public abstract boolean accepts(ToolUsable usable, MIMEType type);

  public abstract boolean apply(ToolUsable usable, BatchContext bc) throws InterruptedException;

  public static GenericEnforcerRuleLocationHelper getRuleLocationHelper() {
    return ruleLocationHelper;
  }

  /**
   * Runs the rules on one item, keeping it as the current item meanwhile.
   */
  boolean enforce(ToolUsable usable, BatchContext bc) throws InterruptedException {
    currUsable = usable;
    offset = 0;
    try {
      return apply(usable, bc);
    } finally {
      currUsable = null;
    }
  }

  // rules

  public void setParentBranch(Trunk parent) {
    parentBranch = parent;
  }

  public void addRuleObject(BaseLocation location) {
    ruleObjects.addElement(new RuleFile(location));
    invalidate();
  }

  public Iterator<RuleFile> ruleObjectIterator() {
    return ruleObjects.iterator();
  }

  public void removeRule(RuleFile rule) {
    ruleObjects.removeElement(rule);
    invalidate();
  }

  /**
   * Reads the rule at that location again the next time the rules are used.
   */
  void reloadRule(BaseLocation location) {
    for (int i = 0; i < ruleObjects.size(); i++) {
      if (location.equals(ruleObjects.elementAt(i).getLocation())) {
        ruleObjects.setElementAt(new RuleFile(location), i);
        invalidate();
      }
    }
  }

  void clearRules() {
    ruleObjects.removeAllElements();
    invalidate();
  }

  private synchronized void invalidate() {
    rulesRead = false;
    enforcers = null;
  }

  /**
   * Reads the rule files again once the selection has changed; a file that cannot be read is reported and left
   * out, and in the window a file that is gone may be removed, ignored or replaced. The array is never null, as
   * subclasses read it after bootstrap.
   */
  synchronized Rule[] loadRules() {
    if (rulesRead)
      return rules;
    Vector<Rule> loaded = new Vector<Rule>();
    for (int i = 0; i < ruleObjects.size(); i++) {
      RuleFile rf = ruleObjects.elementAt(i);
      try {
        loaded.addElement(rf.getRule());
      } catch (IOException e) {
        File missing = rf.getFile();
        if (missing != null && !missing.exists() && App.showAppConsole()) {
          String[] reserved = new String[ruleObjects.size()];
          for (int j = 0; j < reserved.length; j++)
            reserved[j] = String.valueOf(ruleObjects.elementAt(j).getFile());
          File replacement = EnforcerFileMissingDialog.run(App.getAppConsole(), this, missing, rf, missing.getAbsoluteFile().getParentFile().getName(), reserved);
          if (replacement != null)
            ruleObjects.setElementAt(new RuleFile(new BaseFile(replacement)), i--);
          continue;
        }
        AppLogger.logException(e);
        AppLogger.showMessage(WebtoolConstants.get("unable.to.get.compound4", getName(),
            String.valueOf(rf.getLocation())));
      }
    }
    rules = loaded.toArray(new Rule[loaded.size()]);
    rulesRead = true;
    return rules;
  }

  public Rule[] getRules() {
    return loadRules();
  }

  public boolean hasEnabledRules() {
    Rule[] rs = loadRules();
    for (int i = 0; i < rs.length; i++)
      if (rs[i] != null && rs[i].isEnabled())
        return true;
    return false;
  }

  /**
   * Compiles each rule into its client tree once; a rule that does not compile is reported and skipped.
   */
  public synchronized void bootstrap() {
    if (rulesRead && enforcers != null)
      return;
    loadRules();
    enforcers = new SingleEnforcer[rules.length];
    for (int i = 0; i < rules.length; i++) {
      if (rules[i] == null)
        continue;
      try {
        enforcers[i] = creator.create(new RuleContext(rules[i], enforcer, this));
      } catch (RuntimeException e) {
        AppLogger.logException(e);
        AppLogger.showMessage(WebtoolConstants.get("exception.evaluating.rule.compound",
            rules[i].getName(), e));
        rules[i] = null;
      }
    }
  }

  public SingleEnforcer[] getEnforcers() {
    bootstrap();
    return enforcers;
  }

  public Rule getCurrentRule() {
    return currentRule;
  }

  public void setCurrentRule(Rule rule) {
    currentRule = rule;
  }

  // current item

  public ToolUsable currUsable() {
    return currUsable;
  }

  public RuleEnforcerBatchContext getBatchContext() {
    return enforcer.getBatchContext();
  }

  public WebItemReference getWebItemReference() {
    return enforcer.currPage();
  }

  public String getCurrentDataEncoding() {
    WebItemReference ref = getWebItemReference();
    WebItem item = ref == null ? null : ref.getWebItem();
    return item == null ? null : item.getEncoding();
  }

  public GenericClientCreator getClientCreator() {
    return creator;
  }

  public GenericEnforcer getEnforcer(MIMEType type) {
    return enforcer.getEnforcer(type);
  }

  /**
   * The enforcer of the given class among those of the rule enforcer, or null.
   */
  public GenericEnforcer getEnforcer(Class c) {
    return enforcer.getEnforcer(c);
  }

  public NodeDictionary getDictionary() {
    return engine == null ? null : engine.getDictionary();
  }

  public Object getExposedNode(Object node) {
    return node;
  }

  /**
   * The output named by the component's target, made by the output factory of that name.
   */
  public WizardOutput getWizardOutput(OutputComponent c) {
    WizardOutputFactory factory = WizardPlugIn.getWizardPlugIn().getWizardOutputFactory(c.getTarget());
    return factory == null ? null : factory.createWizardOutput(this, c);
  }

  /**
   * The value of a named property of a node, as text; null when the language has no such property.
   */
  public String lookup(Object node, String name) {
    Lookup l = creator.createLookup(name);
    if (l == null)
      return null;
    Object value = l.lookup(node);
    return value == null ? null : value.toString();
  }

  // lines

  public void setOffset(int offset) {
    this.offset = offset;
  }

  public int getOffset() {
    return offset;
  }

  /**
   * The line a node starts on in its own text, from its getLine method; 0 when it has none. A
   * property value stands for the node it was read from.
   */
  public int getLineIgnoringOffset(Object node) {
    while (node instanceof NodeProvider)
      node = ((NodeProvider) node).getNode();
    if (node == null)
      return 0;
    if (node instanceof LineProvider)
      return ((LineProvider) node).getLine();
    try {
      Method m = node.getClass().getMethod(NL_GET_LINE, new Class[0]);
      Object line = m.invoke(node, new Object[0]);
      return line instanceof Integer ? ((Integer) line).intValue() : 0;
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * The line of a node in the page, for text handed on from another engine.
   */
  public int getLine(Object node) {
    return getLineIgnoringOffset(node) + offset;
  }

  // reports

  public void report(ErrorContext error) {
    RuleEnforcerBatchContext bc = getBatchContext();
    if (bc != null)
      bc.report(error);
  }

  public void report(int line, String message) {
    report(new WizardError(getCurrentRule(), enforcer.currPage(), line, message));
  }

  public void reportFatalError(UserMethodException e, int line) {
    WizardError error = new WizardError(getCurrentRule(), enforcer.currPage(), line, e.getMessage());
    error.setFatal(true);
    report(error);
  }

  // persistence

  /**
   * The rule files, relative to the parent branch when there is one.
   */
  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    BaseLocation base = parentBranch == null ? null : parentBranch.getBaseLocation();
    out.writeInt(ruleObjects.size(), "rules");
    for (int i = 0; i < ruleObjects.size(); i++) {
      BaseLocation location = ruleObjects.elementAt(i).getLocation();
      String path = base != null && location.hasRelativePath() ? location.getRelativePath(base)
          : location.getIdentifier();
      out.writeUTF(path, "rule");
    }
  }

  protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    int version = in.readByteVersion();
    if (version != VERSION)
      throw new UnsupportedVersion(version);
    BaseLocation base = parentBranch == null ? null : parentBranch.getBaseLocation();
    int n = in.readInt("rules");
    ruleObjects.removeAllElements();
    for (int i = 0; i < n; i++) {
      String path = in.readUTF("rule");
      ruleObjects.addElement(new RuleFile(base != null ? base.resolvePath(path) : new BaseFile(path)));
    }
    invalidate();
  }
}
