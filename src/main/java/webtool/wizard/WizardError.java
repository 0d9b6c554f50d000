/*
 * A wizard rule violation reported as an HTMLError. It keeps the Rule plus categories, header and
 * severity copied from the rule's metadata, so those values survive when the rule can't be found
 * later. Serialization writes format version 4 (version byte, superclass data, the three cached
 * strings, then the rule's base file name), and readExternal also accepts the older layouts 1 to
 * 3. The cached strings feed suppression text, XML output, test-message attributes and sorting.
 * Static helpers convert between the five severity levels and their abbreviations in both
 * directions.
 */
package webtool.wizard;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.file.WriteContext;
import com.ellelia.reporting.TestMessage;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;

import webtool.app.SeverityAbbreviationProvider;
import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContext;
import webtool.errview.ErrorContextLoader;
import webtool.errview.ErrorContextSourceRange;
import webtool.errview.SeverityProvider;
import webtool.html.HTMLError;
import webtool.site.WebItemReference;
import webtool.suppress.Suppression;

import wizard.WizardConstants;
import wizard.node.NodeDictionary;
import wizard.rule.Rule;
import wizard.rule.RuleMetaData;
import wizard.rule.RuleOpener;

public class WizardError extends HTMLError implements SeverityAbbreviationProvider, SeverityProvider {

  public static final String NL_RULE_CATEGORIES = "rule_categories"; //$NON-NLS-1$
  public static final String NL_RULE_DESCRIPTION = "description"; //$NON-NLS-1$
  public static final String NL_RULE_ID = "rule_id"; //$NON-NLS-1$
  public static final String NL_SEVERITY = "severity"; //$NON-NLS-1$  
  private static final String NL_I = "i";
  private static final String NL_PV = "pv";
  private static final String NL_V = "v";
  private static final String NL_PSV = "psv";
  private static final String NL_SV ="sv";
  private final static String STR_OTHER = WebtoolConstants.get("other");
  private final static String NL_RULE = ".rule";
  private final static String STR_CODEWIZARD_ERRORS = WebtoolConstants.get("codewizard.errors");
  private final static String STR_INVALID_SUPPRESION_TYPE = WebtoolConstants.get("invalid.suppresion.type");
  private final static String STR_EDIT_RULE = WebtoolConstants.get("edit.rule");
  private final static String STR_HEADER = WebtoolConstants.get("no.header");

  private final static String NL_HTML = "HTML";
  private final static String NL_HTMLRULE_HTM = "htmlrule.htm";
  private final static String NL_CSS = "CSS";
  private final static String NL_CSSRULES_HTM = "cssrules.htm";
  private final static String NL_JAVASCRIPT = "JavaScript";
  private final static String NL_JSRULES_HTM = "jsrules.htm";

  public static final String STR_I = WizardConstants.get("i");
  public static final String STR_PV = WizardConstants.get("pv");
  public static final String STR_V = WizardConstants.get("v");
  public static final String STR_PSV = WizardConstants.get("psv");
  public static final String STR_SV = WizardConstants.get("sv");

  public static final String NL_SECURITY = "Security"; //$NON-NLS-1$
  private final static String NL_RULE_START = "<Rule>"; //$NON-NLS-1$
  private final static String NL_RULE_END = "</Rule>"; //$NON-NLS-1$
  private final static String NL_SEVERITY_START = "<Severity>"; //$NON-NLS-1$
  private final static String NL_SEVERITY_END = "</Severity>\n"; //$NON-NLS-1$
  private final static String NL_CATEGORY_START = "<Category>"; //$NON-NLS-1$
  private final static String NL_CATEGORY_END = "</Category>"; //$NON-NLS-1$

  /**
   * Written first by writeExternal; readExternal rejects any stream whose version byte is higher
   * than this.
   */
  private final static byte version= 4;

  protected Rule rule;
  /**
   * categories, header and severity are set by initialize() or, for version 4 streams, read
   * directly from the stream; categories stays null when there is no rule.
   */
  private String categories;
  private String header;
  private String severity;

  // for Externalizable
  public WizardError() {
  }

  /**
   * Wraps a single line number in an ErrorContextSourceRange and delegates to the range
   * constructor.
   */
  public WizardError(Rule aRule, WebItemReference ref, int line, String msg){
    this(aRule,ref,new ErrorContextSourceRange(line),msg);
  }

  public WizardError(Rule aRule, WebItemReference ref, ErrorContextSourceRange range, String msg) {
    super(ref,range,msg);
    initialize(aRule);
  }

  /**
   * An empty header falls back to msg, so msg must already be set; the constructor calls super
   * first, and the version 1 reader assigns msg before calling this. An empty localized severity
   * becomes UNCATEGORIZED, and with no rule the header is STR_HEADER.
   */
  private void initialize(Rule rule) {
    this.rule=rule;
    if (rule!=null) {
      categories=rule.getMetaData().getCategories();
      header=rule.getMetaData().getHeader();
      if (header.length()==0) {
        header=msg;
      }
      severity = rule.getMetaData().getLocalizedSeverity();
      if(severity.length() == 0){
        severity = RuleMetaData.UNCATEGORIZED;
      }
    } else {
      header=STR_HEADER;
      severity = RuleMetaData.UNCATEGORIZED;
    }
  }

  /**
   * Gets the categories.
   * @return the categories, split at colons
   */
  public String[] getCategories() {
    return StringUtil.strtok(categories,":");
  }

  /**
   * Gets the header.
   * @return  Header text
   */
  public String getHeader() {
    return header;
  }

  /**
   * Gets the severity.
   * @return  Severity level
   */
  public String getSeverity() {
    return severity;
  }

  /**
   * Gets the severity abbreviation.
   * @return Severity abbreviation
   */
  public String getSeverityAbbr() {
    return getSeverityAbbr(getSeverity());
  }

  /**
   * Maps the five RuleMetaData levels from LOWEST to HIGHEST onto STR_I, STR_PV, STR_V, STR_PSV
   * and STR_SV in that order; a null or unrecognized severity returns null.
   */
  public static String getSeverityAbbr(String severity) {
    if(severity != null){
      if(severity.equals(RuleMetaData.LOWEST)){
        return STR_I;
      }else if(severity.equals(RuleMetaData.LOW)){
        return STR_PV;
      }else if(severity.equals(RuleMetaData.MEDIUM)){
        return STR_V;
      }else if(severity.equals(RuleMetaData.HIGH)){
        return STR_PSV;
      }else if(severity.equals(RuleMetaData.HIGHEST)){
        return STR_SV;
      }
    }
    return null;
  }

  /**
   * Order of lookup: the rule's own help file, then a default chosen by dictionary name (HTML, CSS
   * or JavaScript), then the superclass help. An empty help file name counts as none, and so does
   * the dictionary of a rule whose dictionary isn't installed.
   */
  public String getHelp() {
    String help= null;
    if (rule!=null) {
      help= rule.getMetaData().getHelpFile();
      if (help==null || help.length()==0) {
        help= null;

        // find appropriate default help file
        NodeDictionary dict= rule.getDictionary();
        // A null dictionary gives a null name; none of the equals checks match, help stays null
        // and the superclass help is used.
        String name= dict == null ? null : dict.getName();
        if (NL_HTML.equals(name)) {
          help= NL_HTMLRULE_HTM;
        } else if (NL_CSS.equals(name)) {
          help= NL_CSSRULES_HTM;
        } else if (NL_JAVASCRIPT.equals(name)) {
          help= NL_JSRULES_HTM;
        }
      }
    }
    if (help==null) {
      help= super.getHelp();
    }
    return help;
  }

  public String getLabel() {
    return STR_CODEWIZARD_ERRORS;
  }

  public String getErrorDescription() {
    return WebtoolConstants.get("violations.compound",getRuleTitle());
  }

  /**
   * Returns the text a suppression of the given type matches against: rule title, message, header
   * or severity. An unknown type is logged through AppLogger.firewall and yields an empty string.
   */
  public String getSuppressionString(int type) {
    String source= null;
    switch (type) {
    case WizardSuppression.BY_RULE:
      source = getRuleTitle();
      break;
    case WizardSuppression.BY_MESSAGE:
      source = getMessage();
      break;
    case WizardSuppression.BY_HEADER:
      source = getHeader();
      break;
    case WizardSuppression.BY_SEVERITY:
      source = getSeverity();
      break;
    default:
      source = ""; //$NON-NLS-1$
      AppLogger.firewall(STR_INVALID_SUPPRESION_TYPE);
      break;
    }
    return source;
  }

  public JRadioButton[] getSpecificSuppressions() {
    // The index i is passed as the suppression type, so button i corresponds to type i. This
    // relies on the types being numbered 0 to NUMBER_OF_TYPES-1.
    JRadioButton[] b= new JRadioButton[WizardSuppression.NUMBER_OF_TYPES];
    for (int i= 0; i < WizardSuppression.NUMBER_OF_TYPES; i++) {
      b[i]= new JRadioButton(WebtoolConstants.get("all.compound",WizardSuppression.getBaseDescription(i,getSuppressionString(i))));
    }
    return b;
  }

  public Suppression createSuppression(int type) {
    return new WizardSuppression(this,type);
  }

  public Rule getRule() {
    return rule;
  }
  /**
   * Errors without a rule report STR_OTHER as their title.
   */
  public String getRuleTitle() {
    if(rule == null){
      return STR_OTHER;
    }
    return rule.getName();
  }

  protected void readExternal(ErrorContextLoader loader, SerializationInput in) throws IOException, ClassNotFoundException {
    // Any version higher than the one this class writes is rejected with a bare IOException.
    byte version = in.readByteVersion (); // May throw IOException
    if (version > WizardError.version) {
      throw new IOException();
    }
    // Version 1 streams do not go through super.readExternal. They read the error context and msg
    // directly, hold the rule as a File object, then rebuild the cached strings through initialize
    // and return early.
    if(version == 1){
      // Support for old version
      readExternalErrorContext(loader,in); // May throw IOException
      msg= FileUtil.readUTF(in,"msg");
      Object obj= in.readObject("rule");
      if (obj!=null && obj instanceof File) {
        rule= WizardPlugIn.getWizardPlugIn().lookup(((File)obj).getName());
      } else {
        rule= null;
      }      
      initialize(rule);
      return;
    }
    super.readExternal(loader,in);

    Object obj= null;
    switch(version){
    // Version 2 stores the rule as a File; only its name is used to look the rule up in the
    // plug-in.
    case 2:
      obj= in.readObject("rule");
      if (obj!=null && obj instanceof File) {
        rule= WizardPlugIn.getWizardPlugIn().lookup(((File)obj).getName());
      } else {
        rule= null;
      }
      break;
    // Version 4 has no break and falls through into case 3 on purpose: it first reads the three
    // cached strings, then the rule file name laid out as in version 3.
    case 4:
      categories = loader.readUTF(in);
      header = loader.readUTF(in);
      severity = loader.readUTF(in);
    case 3:
      String filename= loader.readUTF(in);
      if (filename==null) {
        rule= null;
      } else {
        rule= WizardPlugIn.getWizardPlugIn().lookup(filename);
      }
      break;
    // Only version values of 0 or less reach here, since versions above 4 were rejected earlier
    // and version 1 returned.
    default:
      throw new IOException(WebtoolConstants.get("unsupported.wizarderror.version.compound",Byte.toString(version)));
    }
	  // Versions 2 and 3 carry no cached strings, so they are rebuilt from the looked-up rule.
	  // Version 4 keeps the stored values even when the lookup returns null.
	  if(version < 4){
      initialize(rule);
	  }
  }

  @Override
  public void writeSpecificXMLError(StringBuffer sb, WriteContext wc) throws IOException {
    // getRuleTitle only returns null when a non-null rule has a null name, because a null rule
    // gives STR_OTHER.
    if(getRuleTitle() != null){
      sb.append(NL_RULE_START + createXML(getRuleTitle(), wc) + NL_RULE_END);
    }
    if(severity != null){
      sb.append(NL_SEVERITY_START + createXML(severity, wc) + NL_SEVERITY_END);
    }
    if(categories != null){
      String temp = categories;
      // Only the text before the first space is written. For example, "Security Accessibility"
      // becomes "Security". A space at index 0 is not cut, because the test is > 0.
      if(temp.indexOf(" ") > 0){
        temp = temp.substring(0, temp.indexOf(" ")); 
      }
      sb.append(NL_CATEGORY_START + createXML(temp, wc) + NL_CATEGORY_END);
    }
    // Line and page elements are added only when a context is given and it says page information
    // is not written elsewhere; the line is added only when it is positive.
    if(wc != null && !wc.getShouldWritePageInformation()){
      if(getLine() > 0){
        sb.append("<Line>" + getLine() + "</Line>\n");
      }
      String pageDesc = getPageDescription();
      if (pageDesc != null) {
        sb.append("<Page>" + createXML(pageDesc, wc) + "</Page>\n");
      } 
    }
  }

  /**
   * The write order must match the version 4 branch of readExternal: version byte, superclass
   * data, categories, header, severity, then the rule file name or null. Changing it requires
   * raising the version.
   */
  protected void writeExternal(SerializationOutput out, StrCacheWriter scw) throws IOException {
    out.writeByteVersion(version); // May throw IOException
    super.writeExternal(out,scw);
    scw.write (out,categories);
    scw.write (out,header);
    scw.write (out,severity);
    if (rule==null) {
      scw.write (out,null);
    } else {
      scw.write (out,rule.getBaseLocation().getName());
    }
  }

  /**
   * The Edit Rule item is added only when a RuleOpener feature exists and the error has a rule. On
   * click the rule is reloaded from its base location; an IOException is logged and nothing opens.
   * The method returns true in every case.
   */
  public boolean addMenu(JPopupMenu menu) {
    super.addMenu(menu);
    RuleOpener opener=(RuleOpener)App.getApp().getFeature(RuleOpener.class);
    if (opener!=null && rule!=null) {
      JMenuItem edit= new JMenuItem(STR_EDIT_RULE);
      edit.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Rule newRule = null;
          try {
            newRule = Rule.getRule(rule.getBaseLocation());
          } catch (IOException ex) {
            AppLogger.logException(ex);
          }
          if(newRule != null){
            opener.openRule(newRule);
          }
        }
      });
      menu.add(edit);
    }
    return true;
  }

  @Override
  protected void addProperties(TestMessage msg) {
    if(rule != null){
      String id = getRuleTitle();
      // Strips the ".rule" suffix, whose length is 5. For example, "Links.rule" becomes "Links".
      // Each value is set under two attribute names.
      if(id.endsWith(NL_RULE)){
        id = id.substring(0, id.length() - 5);
      }
      msg.setAttribute(NL_RULE_ID, id);
      msg.setAttribute("APITestMessage.ruleID", id);
      msg.setAttribute(NL_RULE_DESCRIPTION, getHeader());
      msg.setAttribute("APITestMessage.ruleDescription", getHeader());      
      msg.setAttribute(NL_RULE_CATEGORIES, categories);
      msg.setAttribute("APITestMessage.ruleCategories", categories);
      msg.setAttribute("APITestMessage.severity", severity);
      msg.setAttribute("APITestMessage.severityAbbr", getSeverityAbbr(severity));

      // The test_category property is set only when categories is exactly "Security". A compound
      // category string does not match.
      if(categories.equals(NL_SECURITY)){
        msg.setProperty("test_category", NL_SECURITY);
      }
    }
  }

  @Override
  protected String getGRSSeverityLevel() {
    return severity;
  }

  public static String getSeverityFromAbbr(String abbr) {
    String severity = null;
    if(abbr.equalsIgnoreCase(STR_I)){
      severity = RuleMetaData.LOWEST;
    }else if(abbr.equalsIgnoreCase(STR_PV)){
      severity = RuleMetaData.LOW;
    }else if(abbr.equalsIgnoreCase(STR_V)){
      severity = RuleMetaData.MEDIUM;
    }else if(abbr.equalsIgnoreCase(STR_PSV)){
      severity = RuleMetaData.HIGH;
    }else if(abbr.equalsIgnoreCase(STR_SV)){
      severity = RuleMetaData.HIGHEST;
    }
    return severity;
  }

  /**
   * The argument must be a WizardError, or the casts throw ClassCastException. The rule reference
   * is shared, not duplicated.
   */
  public void copyFrom(ErrorContext error) {
    super.copyFrom(error);
    this.rule = ((WizardError)error).rule;
    this.categories = ((WizardError)error).categories;
    this.header = ((WizardError)error).header;
    this.severity = ((WizardError)error).severity;
  }
}
