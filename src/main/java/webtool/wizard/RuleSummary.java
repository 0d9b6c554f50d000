/*
 * Extends an error summary with counts of files, errors and analyzed rules and a per-rule
 * pass/fail record, all built from a rule-enforcer batch context. updateData gathers the data: it
 * copies the enforcer's file rule sets and collects the titles of rules that produced errors. It
 * then walks every enforcer's rules, records a RuleResult for each enabled one and places each
 * rule in its rule set, and finally takes the page and error counts from the context.
 * writeExternal and readExternal persist and restore this state, and show, getBriefSummary and
 * writeSpecificXML present it as report rows, one line of text or an XML Summary element.
 */
package webtool.wizard;

import com.ellelia.file.StrCacheWriter;
import com.ellelia.file.WriteContext;
import com.ellelia.tool.BatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.CopyFailedException;
import com.ellelia.util.CopyUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.TimeUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.io.Writer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContext;
import webtool.errview.ErrorContextLoader;
import webtool.errview.ErrorOutput;
import webtool.errview.ErrorSummary;
import webtool.errview.StaticSecurityError;
import webtool.report.templates.Report;
import webtool.report.templates.Summary1;
import webtool.report.templates.Summary2;
import webtool.site.WebItemReference;

import wizard.rule.FileRuleSet;
import wizard.rule.Rule;
import wizard.rule.RuleInfo;

/**
* RuleSummary is an ErrorSummary which also tracks which rules ran and which
* files they ran on. The contents of the ErrorSummary are derived by examining
* batch contexts. The data in the batch context is implementation dependent.
* The RuleSummary knows about the RuleEnforcerBatchContext and how to interpret
* what's in it.
*
*/
public class RuleSummary extends ErrorSummary {
    // Settable Options
    public static boolean summarizeRules = true;

    // externalization version
    private static final int VERSION = 3;

    /**
     * Fragments joined by getBriefSummary; the plural "s" is appended only when a count is not
     * exactly 1.
     */
    private static final String NL_FILE = " file";
    private static final String NL_S = "s";
    private static final String NL_ERROR = " error";
    private static final String NL_RULES_ANALYZED = "rulesAnalyzed";

    /**
     * Localized labels for the three rows that show adds to the report summary.
     */
    private static final String STR_FILES_TESTED = WebtoolConstants.get("files.tested");
    private static final String STR_NUMBER_ERRORS = WebtoolConstants.get("number.of.errors");
    private static final String STR_NUMBER_RULES_ANALYZED = WebtoolConstants.get("number.of.rules.analyzed");

    /**
     * Localized attribute name under which writeSpecificXML emits the summary type.
     */
    private static final String NL_TYPE = WebtoolConstants.get("type5");

    /**
     * The counts below are filled by updateData or readExternal; combine adds up only numPages and
     * numErrors.
     */
    private int numPages;
    private int numRules;
    private int numErrors;
    /**
     * May be null after a version-1 read; updateData always leaves it non-null, holding at least
     * one rule set.
     */
    private Vector fileRuleSets;
    private RuleResultSet ruleResults = new RuleResultSet();

    /**
     * No-argument form used before readExternal; fileRuleSets stays null and ruleResults stays
     * empty until that call or updateData fills them.
     */
    public RuleSummary() {
    }

    /**
    * Constructs a new RuleSummary.
    * @param       context                 The context which this summary encapsulates
    * @param       parentErrorOutput       The parent ErrorOutput
    */
    public RuleSummary(RuleEnforcerBatchContext context, ErrorOutput parentErrorOutput) {
        super(context, parentErrorOutput);
    }

    /**
     * Reads in this object based on the given SerializationInput. Usual contract.
     */
    protected void readExternal(SerializationInput in, ErrorContextLoader loader) throws IOException, ClassNotFoundException {
        // The version byte must be read first because writeExternal writes it before anything
        // else.
        int version = in.readByteVersion();
        int size;

        if (version >= 1 && version <= VERSION) {
        	super.readExternal(in, loader);

            // Case 3 deliberately falls through into case 2, so version 3 reads the rule results
            // and then the rule sets, version 2 reads only the rule sets, and version 1 reads
            // neither and keeps the empty result set.
            switch (version) {
                case 1: break;
                case 3:
                    ruleResults = RuleResultSet.readFrom(in);
                case 2:
                    size = in.readInt("fileRuleSetsSize");
                    fileRuleSets = new Vector(size);
                    for (; size > 0; size--) {
                        fileRuleSets.add(FileRuleSet.readFrom(in));
                    }
                    break;
                default:
                    throw new UnsupportedVersion(version);
            }
            // The three counts are read after the version-specific part in every version, matching
            // the end of writeExternal.
            numPages = in.readInt("numPages");
            numRules = in.readInt("numRules");
            numErrors = in.readInt("numErrors");
        }
        else {
            throw new UnsupportedVersion(version);
        }
    }

    /**
     * Writes out this object to the given externalization stream.
     */
    protected void writeExternal(SerializationOutput out, StrCacheWriter scw) throws IOException {
        // Always writes the newest layout, so the field order here must stay in step with the
        // version-3 path of readExternal.
        out.writeByteVersion(VERSION);

        super.writeExternal(out, scw);
        ruleResults.writeOn(out);

        // A null rule-set list is written as size 0, so reading it back gives an empty Vector
        // rather than null.
        int size = 0;
        if (fileRuleSets != null) {
            size = fileRuleSets.size();
        }
        out.writeInt(size, "fileRuleSetsSize");
        for (int i = 0; i < size; i++) {
            ((FileRuleSet) fileRuleSets.elementAt(i)).writeOn(out);
        }
        out.writeInt(numPages, "numPages");
        out.writeInt(numRules, "numRules");
        out.writeInt(numErrors, "numErrors");
    }

    // see ErrorOutput
    public boolean show(Report page) {
        Summary1 sum;

        showSummaryName(page);

        // Adds three rows in order: files tested, number of errors, and then rules analyzed, which
        // uses the Summary2 template instead of Summary1.
        sum = Summary1.create(page.getDocument());
        sum.setTextCount(Integer.toString(numPages));
        sum.setTextDescription(STR_FILES_TESTED);
        page.getElementSummary().appendChild(sum.getFragment());

        sum = Summary1.create(page.getDocument());
        sum.setTextCount(Integer.toString(numErrors));
        sum.setTextDescription(STR_NUMBER_ERRORS);
        page.getElementSummary().appendChild(sum.getFragment());

        Summary2 sum2 = Summary2.create(page.getDocument());
        sum2.setTextCount(Integer.toString(numRules));
        sum2.setTextDescription(STR_NUMBER_RULES_ANALYZED);
        page.getElementSummary().appendChild(sum2.getFragment());

        showNestedSummaries(page);

        return true;
    }

    // see ErrorOutput
    public String getBriefSummary() {
        // For example numPages = 1 and numErrors = 3 give "1 file, 3 errors", and numPages = 0
        // gives "0 files".
        return (new StringBuilder(String.valueOf(numPages))).append(NL_FILE).append(numPages == 1 ? "" : NL_S).append(
                 ", ").append(numErrors).append(NL_ERROR).append(numErrors == 1 ? "" : NL_S).toString();
    }

    // see ErrorOutput
    public synchronized void combine(ErrorSummary summary) {
        // Only the page and error counts are summed; the cast throws ClassCastException if summary
        // is not a RuleSummary.
        super.combine(summary);
        numPages += ((RuleSummary)summary).numPages;
        numErrors += ((RuleSummary)summary).numErrors;
    }

    // ErrorOutput pure virtual function implementation
    public void writeSpecificXML(Writer out, WriteContext writeContext, String asset)
    throws IOException {

        String indent = writeContext.getIndent();
        // Opens a Summary element whose attributes carry the type, the three counts and the
        // caller's asset.
        out.write((new StringBuilder(String.valueOf(indent))).append("<Summary").append(
                 generateAttributeValue(NL_TYPE, type)).append(generateAttributeValue("filesTested", numPages)).append(
                 generateAttributeValue("numErrors", numErrors)).append(generateAttributeValue("rulesAnalyzed", numRules)).append(
                 generateAttributeValue("asset", asset)).append(">\n").toString());

        if(ruleResults != null) {
            ruleResults.writeXML(out, indent);
        }

        // The closing tag is written only outside MelriRix. Inside MelriRix the element is left open
        // here.
        if ( !WebtoolApp.isMelriRix()) {
            out.write((new StringBuilder(String.valueOf(writeContext.getIndent()))).append("</Summary>").toString());
        }
    }

    /**
    * This is the primary function of the RuleSummary.
    * It describes how the ErrorSummary
    * is determined from the BatchContext.
    * <p>
    * The ErrorSummary fields numPages and numErrors can simply be
    * query'd from the RuleEnforcerBatchContext.
    * <p>
    * The rule and rule set information is collected by iterating
    * through the Enforcers looking for Rule objects.
    */
    public void updateData(BatchContext bc) {
        Iterator errors;
        // Any other kind of batch context leaves every field of this summary unchanged.
        if (bc instanceof RuleEnforcerBatchContext) {
        	 // Reset because the loop below counts enabled rules from scratch on each update.
        	 numRules = 0;
             try {
                 fileRuleSets = new Vector();
                 // Collect RuleSet data for this RuleEngine
                 Vector ruleSets = ((RuleEnforcerBatchContext)bc).getEnforcer().getFileRuleSets();
                 if (ruleSets != null) {
                     Iterator fileRuleSetsIter = ruleSets.iterator();
                     while (fileRuleSetsIter.hasNext()) {
                         // Each rule set is copied, so the setRuleAt calls further down never
                         // alter the enforcer's own rule sets.
                         fileRuleSets.addElement(CopyUtil.copy(fileRuleSetsIter.next()));
                     }
                 }
                 else {
                     // A null list from the enforcer is handled like a failed copy: the fallback
                     // below builds a single empty rule set.
                     fileRuleSets = null;
                 }
             }
             catch (CopyFailedException e) {
                 AppLogger.firewall("Couldn't copy the list of FileRuleSets");
                 fileRuleSets = null;
             }
             // ruleSet stays null when the copied sets exist, so rules are placed by location;
             // when non-null, every rule is simply appended to this fallback set.
             FileRuleSet ruleSet = null;
             if (fileRuleSets == null) {
                 // Create an empty, main ruleset at index 0 -- to be further
                 // populated later
                 ruleSet = new FileRuleSet(null, null, -1);
                 fileRuleSets = new Vector();
                 fileRuleSets.add(ruleSet);
             }
             // Titles of rules that raised at least one error; errors of any other type add a null
             // entry, which HashSet allows.
             Set failedRules = new HashSet();
             errors = getErrorContexts().iterator();
             while (errors.hasNext()) {
                 String ruleName = null;
                 ErrorContext ec =(ErrorContext) errors.next();
                 if (ec instanceof WizardError) {
                     WizardError we = (WizardError) ec;
                     ruleName = we.getRuleTitle();
                 } else if (ec instanceof StaticSecurityError) {
                     StaticSecurityError sse = (StaticSecurityError) ec;
                     ruleName = sse.getRuleTitle();
                 }
                 if (!failedRules.contains(ruleName)) {
                     failedRules.add(ruleName);
                 }
             }

             // Each enforcer's rules are visited, and a null array or null entries are skipped.
             Iterator it = ((RuleEnforcerBatchContext)bc).getEnforcer().enforcers();
             while (it.hasNext()) {
                 GenericEnforcer e = (GenericEnforcer) it.next();
                 Rule[] rules = e.getRules();
                 if (rules != null) {
                     for (int i = 0; i < rules.length; i++) {
                         // Collect data on this rule
                         if (rules[i] != null) {
                             // Disabled rules are neither counted nor given a result, but they are
                             // still placed into a rule set below.
                             if (rules[i].isEnabled()) {
                                 String asset = null;
                                 String name = rules[i].getName();
                                 String category = rules[i].getCategories();
                                 String location = rules[i].getLocation().toString();
                                 String timestamp = TimeUtil.formatTimeInMillis(rules[i].getTimeInMillis(), RuleInfo.DEFAULT_TIME, 1, 2);
                                 boolean success = !failedRules.contains(name); // Did this rule succeed (find no errors)?
                                 // Scans every error for one whose rule title matches this rule
                                 // and whose page description equals the referring page's display
                                 // string; if several match, the last one decides the asset.
                                 if (WebtoolApp.isMelriRix()) {
                                     // Determine the site in which this rule errored
                                     Iterator it2 = getErrorContexts().iterator();
                                     while (it2.hasNext()) {
                                         ErrorContext theError = (ErrorContext)it2.next();
                                         WebItemReference ref = theError.getReferringPage();
                                         String site = null;
                                         if (ref != null) {
                                             site = ref.getSiteName();
                                             String page = ref.displayString(false);
                                             String desc = theError.getPageDescription();
                                             String theRule = null;
                                             if (theError instanceof WizardError) {
                                                 theRule = ((WizardError)theError).getRuleTitle();
                                             } else if (theError instanceof StaticSecurityError) {
                                                 theRule = ((StaticSecurityError)theError).getRuleTitle();
                                             }
                                             if (name.equals(theRule) && page.equals(desc)) {
                                                 asset = site;
                                             }
                                         }
                                     }
                                 }
                                 // check if we are in melririx
                                 // site is normally the error's site, if there is no site then assign the base page
                                 if (WebtoolApp.isMelriRix() && asset == null) {
                                     // With no matching site, one result is added for each page
                                     // list whose base is non-null, so a single rule may yield
                                     // several results or none, while numRules still rises by one.
                                     for (int j = 0; j < pageLists.size(); j++) {
                                         asset = pageLists.get(j).getBase();
                                         if (asset != null) {
                                             ruleResults.add(new RuleResult(category, name, success, location, timestamp, asset));
                                         }
                                     }
                                 } else {
                                     ruleResults.add(new RuleResult(category, name, success, location, timestamp, asset));
                                 }
                                 // Counts the enabled rule once, no matter how many RuleResult
                                 // entries were added for it.
                                 numRules++;
                             }

                             // Every copied rule set that has a rule at this rule's location gets
                             // that slot replaced, so a rule present in two sets updates both.
                             if (ruleSet == null) {
                                 // Insert rule in appropriate ruleset
                                 Iterator it2 = fileRuleSets.iterator();
                                 while (it2.hasNext()) {
                                     FileRuleSet frs = (FileRuleSet)it2.next();
                                     int ruleIndex = frs.indexOfRuleAtLocation(
                                                              rules[i].getLocation());
                                     if (ruleIndex >= 0) {
                                         frs.setRuleAt(ruleIndex, rules[i]);
                                     }
                                 }
                             }
                             else {
                                 ruleSet.addRule(rules[i]);
                             }
                         }
                     }
                 }
             }

             // The page and error counts come straight from the batch context rather than from the
             // error contexts scanned above.
             this.numPages = ((RuleEnforcerBatchContext)bc).numPages;
             this.numErrors = ((RuleEnforcerBatchContext)bc).getErrors();
        }
    }
    
    /**
     * Returns the instance this summary keeps, not a copy, so later updates are visible to the
     * caller.
     */
    public RuleResultSet getRuleResults() {
    	return ruleResults;
    }

    protected int getNumPages() {
        return numPages;
    }
}
