/*
 * Runs each language's rule checks over the items of a batch. The constructor asks the plug-in for
 * one GenericEnforcer per engine, and update hands rule files to them by dictionary name; each
 * enforcer then turns its files into runnable rules on demand. For each item, doApply stores the
 * batch context in a field that currPage, getContext, doFileOutputs and the enforcers' reports
 * read, then lets every accepting enforcer with enabled rules check the item. endBatch writes out
 * what was reported. Saved state is the tool's own, followed by each enforcer's rule list under
 * its engine name, which is matched by name when read back.
 */
package webtool.wizard;

import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.file.BaseFile;
import com.ellelia.gui.ToolControl;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderProvider;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.MenuElement;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorProducer;
import webtool.errview.ErrorViewOutputProvider;
import webtool.mime.MIMEType;
import webtool.packet.TextUsable;
import webtool.rulewizard.RuleWizardManager;
import webtool.site.WebItemReference;
import webtool.tool.MIMESpecificNamedToolOutputProvider;
import webtool.tool.WebTool;
import webtool.wizard.gui.EnforcerFileMissingDialog;
import webtool.wizard.gui.RuleEnforcerToolControl;
import wizard.node.NodeDictionary;
import wizard.rule.EnforcerRuleSet;
import wizard.rule.FileRuleSet;
import wizard.rule.Rule;
import wizard.rule.RuleFile;

/**
 * The rule enforcer tool: runs the selected rules of every language on each page or file it is given and reports the violations.
 */
public class RuleEnforcer extends WebTool implements ErrorProducer, OutputProviderProvider {

  private static final String STR_RULE_ENFORCER = WebtoolConstants.get("ruleenforcer");
  private static final String STR_VIOLATIONS = WebtoolConstants.get("errors.for.compound", STR_RULE_ENFORCER);
  private static final String STR_TRANSFORMED_SOURCE = WebtoolConstants.get("transformed.source");
  private static final String NL_ICON = "RuleEnforcer";
  private static final int VERSION = 1;

  /**
   * The order follows the plug-in's engine order and fixes both the order in which items are
   * checked and the order of saved entries.
   */
  private final Vector<GenericEnforcer> enforcers = new Vector<GenericEnforcer>();
  private ErrorViewOutputProvider messageOutputs;
  private MIMESpecificNamedToolOutputProvider fileOutputs;
  private boolean showMessages = true;
  private RuleEnforcerBatchContext batchContext;
  private RuleEnforcerContext context = new RuleEnforcerContext(this);

  public RuleEnforcer() {
    super(STR_RULE_ENFORCER, NL_ICON);
    messageOutputs = new ErrorViewOutputProvider(STR_VIOLATIONS, this);
    fileOutputs = new MIMESpecificNamedToolOutputProvider(STR_TRANSFORMED_SOURCE, MIMEType.TEXT_PLAIN, this);
    WizardPlugIn plugIn = WizardPlugIn.getWizardPlugIn();
    if (plugIn != null) {
      // An engine whose createEnforcer returns null gets no enforcer here, so its rules are never
      // run by this tool.
      for (Iterator it = plugIn.getEngines(); it.hasNext();) {
        GenericEnforcer e = ((Engine) it.next()).createEnforcer(this);
        if (e != null)
          enforcers.addElement(e);
      }
    }
  }

  // engines and rules

  public Iterator<GenericEnforcer> enforcers() {
    return enforcers.iterator();
  }

  /**
   * The enforcer of the given class, or null when no engine uses it.
   */
  public GenericEnforcer getEnforcer(Class c) {
    // Subclasses match too, so asking for a base class returns the first enforcer that extends it.
    for (int i = 0; i < enforcers.size(); i++)
      if (c.isInstance(enforcers.elementAt(i)))
        return enforcers.elementAt(i);
    return null;
  }

  /**
   * The first enforcer that checks documents of that type, among those whose dictionary names the type.
   */
  public GenericEnforcer getEnforcer(MIMEType type) {
    // The enforcer is asked with a null item, so only its type test counts, and both checks must
    // pass.
    for (int i = 0; i < enforcers.size(); i++)
      if (namesType(enforcers.elementAt(i).getDictionary(), type) && enforcers.elementAt(i).accepts(null, type))
        return enforcers.elementAt(i);
    return null;
  }

  private static boolean namesType(NodeDictionary dictionary, MIMEType type) {
    if (dictionary == null || type == null)
      return false;
    for (Enumeration e = dictionary.getMIMETypes(); e.hasMoreElements();)
      if (type.getName().equals(e.nextElement()))
        return true;
    return false;
  }

  /**
   * The enforcer whose engine's dictionary is the one of that name.
   */
  private GenericEnforcer getEnforcerForDictionary(String name) {
    for (int i = 0; i < enforcers.size(); i++) {
      GenericEnforcer e = enforcers.elementAt(i);
      // An enforcer without an engine can never be found by name, neither here nor when settings
      // are read.
      if (e.engine != null && e.engine.getName().equals(name))
        return e;
    }
    return null;
  }

  /**
   * Drops every selected rule.
   */
  public void reset() {
    for (int i = 0; i < enforcers.size(); i++)
      enforcers.elementAt(i).clearRules();
  }

  /**
   * Hands each rule of the set to the enforcer of its dictionary; a rule of no known language is left out, and in
   * the window a file that is gone may be replaced.
   */
  public void update(EnforcerRuleSet set) {
    if (set == null)
      return;
    // Works on a copy, so a replacement file can be written into the list without changing the set
    // itself.
    Vector locations = new Vector(set.getRuleLocations());
    for (int i = 0; i < locations.size(); i++) {
      BaseLocation location = (BaseLocation) locations.elementAt(i);
      RuleFile file = new RuleFile(location);
      try {
        // The rule is read only to learn its dictionary; the enforcer keeps just the location and
        // reads the file again when its rules are next loaded.
        Rule rule = file.getRule();
        GenericEnforcer e = getEnforcerForDictionary(rule.getDictionaryName());
        if (e != null)
          e.addRuleObject(location);
      } catch (IOException ex) {
        if (file.getFile() != null && !file.getFile().exists() && App.showAppConsole()) {
          File replacement = EnforcerFileMissingDialog.run(App.getAppConsole(), null, file.getFile(), file, set.getBase().getName(), null);
          // Retries the same index: for a failure at i = 2 the decrement makes i 1, and the
          // continue and the loop step bring it back to 2 with the replacement file.
          if (replacement != null)
            locations.setElementAt(new BaseFile(replacement), i--);
          continue;
        }
        // Other read failures, and missing files when there is no window, are logged and the rule
        // is skipped.
        com.ellelia.util.AppLogger.logException(ex);
      }
    }
  }

  /**
   * The selected rules as a set.
   */
  public EnforcerRuleSet createRuleSet() {
    Vector locations = new Vector();
    for (int i = 0; i < enforcers.size(); i++)
      for (Iterator<RuleFile> it = enforcers.elementAt(i).ruleObjectIterator(); it.hasNext();)
        locations.addElement(it.next().getLocation());
    return new EnforcerRuleSet(null, locations);
  }

  /**
   * One set per language with the rules it runs.
   */
  public Vector getFileRuleSets() {
    Vector sets = new Vector();
    for (int i = 0; i < enforcers.size(); i++) {
      // Each set is numbered by the enforcer's position in the list, and every enforcer gets a
      // set, whether empty or not.
      FileRuleSet set = new FileRuleSet(null, null, i);
      // This call may read rule files and show the missing-file window, as loadRules does for a
      // stale selection.
      Rule[] rules = enforcers.elementAt(i).loadRules();
      for (int j = 0; j < rules.length; j++)
        if (rules[j] != null)
          set.addRule(rules[j]);
      sets.addElement(set);
    }
    return sets;
  }

  // current run

  public RuleEnforcerBatchContext getBatchContext() {
    return batchContext;
  }

  public RuleEnforcerContext getContext() {
    // During a batch, the batch context's own context is returned instead of the tool's.
    return batchContext != null ? batchContext.getContext() : context;
  }

  public WebItemReference currPage() {
    return batchContext == null ? null : batchContext.currPage();
  }

  public void setCurrPage(WebItemReference ref) {
    if (batchContext != null)
      batchContext.setWebItemReference(ref);
  }

  protected BatchContext createBatchContext(BatchUsable batch, boolean isRecursive, int setupFlags,
      Context context, Test test, BatchContext parent) throws InterruptedException {
    batchContext = new RuleEnforcerBatchContext(this, isRecursive, context, test, parent, null, this);
    return batchContext;
  }

  /**
   * Hands the violations to the message outputs, then ends the summary (pages, rules and their
   * results) and the nested batches.
   */
  public boolean endBatch(BatchContext bc, Context context, boolean toolResult) throws InterruptedException {
    // Fatal errors fail the batch even when the tool itself succeeded.
    boolean success = toolResult && !bc.hasFatalErrors();
    if (bc instanceof RuleEnforcerBatchContext) {
      RuleEnforcerBatchContext rbc = (RuleEnforcerBatchContext) bc;
      success = messageOutputs.writeToOutputs(rbc, context, success);
      // finish runs whether or not the outputs succeeded, since &= evaluates both sides.
      success &= rbc.finish();
      // Nested batches are ended with the tool's own result, not with the combined success above.
      if (!rbc.endBatches(context, toolResult))
        success = false;
    }
    return success;
  }

  /**
   * Offers the item to every enforcer that checks its type; the item passes when all of them pass.
   */
  protected boolean doApply(ToolUsable item, BatchContext bc, Context context) throws InterruptedException {
    RuleEnforcerBatchContext rbc = (RuleEnforcerBatchContext) bc;
    // Storing the context here lets the enforcers reach this item's context through
    // getBatchContext and currPage.
    batchContext = rbc;
    // Clears the previous item's state before the new item and its parent context are stored.
    rbc.reset();
    rbc.setUsable(item);
    rbc.setParentContext(context);
    rbc.incrementPages();
    MIMEType type = WebTool.getType(item);
    boolean success = true;
    for (int i = 0; i < enforcers.size(); i++) {
      GenericEnforcer e = enforcers.elementAt(i);
      if (e.accepts(item, type) && e.hasEnabledRules())
        success &= e.enforce(item, rbc);
    }
    return success;
  }

  // file outputs

  public boolean useFileOutputs() {
    return !fileOutputs.isEmpty();
  }

  public boolean doFileOutputs(TextUsable usable, boolean success) throws InterruptedException {
    // Outside a batch nothing is written, and the caller's result is returned unchanged.
    if (batchContext == null)
      return success;
    return batchContext.doFileOutputs(fileOutputs, usable, getContext(), success);
  }

  // tool

  public ToolControl getNewControl() {
    RuleWizardManager manager = (RuleWizardManager) App.getApp().getFeature(RuleWizardManager.class);
    return new RuleEnforcerToolControl(this, WizardPlugIn.getWizardPlugIn(), manager);
  }

  public boolean hasNonErrorOutput() {
    return false;
  }

  public int hasErrorOutput() {
    return 2;
  }

  public Iterator<OutputProvider> getOutputProviders() {
    Vector<OutputProvider> v = new Vector<OutputProvider>();
    v.addElement(messageOutputs);
    v.addElement(fileOutputs);
    return v.iterator();
  }

  public OutputProvider getMessageOutputs() {
    return messageOutputs;
  }

  public boolean getShowMessages() {
    return showMessages;
  }

  public void setShowMessages(boolean show) {
    showMessages = show;
  }

  public void addSpecificPopupMenuItems(MenuElement menu) {
    addSpecificPopupMenuItems(this, menu);
  }

  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
    out.writeInt(enforcers.size(), "enforcers");
    for (int i = 0; i < enforcers.size(); i++) {
      GenericEnforcer e = enforcers.elementAt(i);
      // An enforcer without an engine is written under its own name instead.
      out.writeUTF(e.engine == null ? e.getName() : e.engine.getName(), "engine");
      e.writeExternal(out);
    }
  }

  protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    int version = in.readByteVersion();
    // Only the current format version is read; any other raises UnsupportedVersion.
    if (version != VERSION)
      throw new UnsupportedVersion(version);
    super.readExternal(in);
    int n = in.readInt("enforcers");
    for (int i = 0; i < n; i++) {
      String name = in.readUTF("engine");
      GenericEnforcer e = getEnforcerForDictionary(name);
      // A saved name that matches no present engine stops the read with an IOException, so later
      // entries are not read.
      if (e == null)
        throw new IOException(WebtoolConstants.get("unable.to.get.compound4", getName(), name));
      // Each named enforcer replaces its rule list with the saved one, while enforcers not named
      // in the data keep theirs.
      e.readExternal(in);
    }
  }
}
