/*
 * Wraps a WizardError produced by static analysis as a SecurityError. The constructor takes the
 * message, page and source range from the wrapped error and derives the type from its rule title.
 * Severity, line, rule title and help are all delegated to the wrapped error. Serialization writes
 * the wrapped error in full after the base data. XML output adds a line element, plus severity and
 * rule elements when those are present.
 */
package webtool.errview;

import com.ellelia.file.StrCacheWriter;
import com.ellelia.file.WriteContext;
import com.ellelia.reporting.TestMessage;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.SeverityAbbreviationProvider;
import webtool.tool.WebTool;
import webtool.wizard.WizardError;

public class StaticSecurityError extends SecurityError
  implements StaticAnalysisError, SeverityProvider, SeverityAbbreviationProvider
{
  private static final String NL_LINE = "Line";
  private static final String NL_GRS_LINE = "line";
  private static final String NL_RULE_START = "<Rule>";
  private static final String NL_RULE_END = "</Rule>";
  private static final String NL_STATIC_ANALYSIS = "StaticAnalysis";
  private static final String NL_STATIC_SECURITY_ERRORS = "Static Security Errors";
  private static final String NL_SEVERITY_START = "<Severity>";
  private static final String NL_SEVERITY_END = "</Severity>\n";
  
  private static final byte VERSION = 1;

  /**
   * Stays null after the no-arg constructor until readExternal or copyFrom sets it, and nearly
   * every method dereferences it.
   */
  private WizardError error;

  public StaticSecurityError()
  {
    super();
  }

  public StaticSecurityError(WizardError error, String type)
  {
    super(error.getMessage(), type);
    this.error = error;
    String type2 = error.getRuleTitle();
    // Drops the last dot and everything after it, so "Xss.Reflected" becomes "Xss". The rule title
    // must contain a dot, because lastIndexOf returns -1 otherwise and substring(0, -1) throws.
    type2 = type2.substring(0, type2.lastIndexOf('.'));
    // Replaces the type that was passed to the super constructor.
    super.setType(type2);
    super.page = error.getReferringPage();
    setSourceRange(error.getSourceRange());
  }
  
  public String getSeverity()
  {
    return error.getSeverity();
  }
  
  public String getSeverityAbbr()
  {
    return error.getSeverityAbbr();
  }

  public int getID()
  {
    return SECURITYSTATICERROR_ID;
  }

  public String getLabel()
  {
    return NL_STATIC_SECURITY_ERRORS;
  }

  public int getLine()
  {
    return error.getLine();
  }
  
  public String getRuleTitle()
  {
    return error.getRuleTitle();
  }

  public boolean equals(Object obj)
  {
    // Two instances are equal exactly when their wrapped errors are equal; no base fields are
    // compared.
    if (obj instanceof StaticSecurityError && ((StaticSecurityError)obj).error.equals(error))
      return true;
    return false;
  }

  public void copyFrom(ErrorContext error) {
    super.copyFrom(error);
    this.error = ((StaticSecurityError)error).error;
  }

  public void writeXML(StringBuffer output)
  {
    // The Line element sits inside the StaticAnalysis wrapper, after the base XML.
    writeAttributeStart(NL_STATIC_ANALYSIS, output);
    super.writeXML(output);
    writeElement(NL_LINE, String.valueOf(error.getLine()), output);
    writeAttributeEnd(output);
  }
  
  public void addProperties (TestMessage msg) {
    super.addProperties(msg);
    msg.setAttribute(NL_GRS_LINE, String.valueOf(error.getLine()));
  }

  protected void readExternal(ErrorContextLoader loader, SerializationInput in) throws IOException, ClassNotFoundException
  {
    final byte version = in.readByteVersion();
    if (version < 1 || version > VERSION)
      throw new UnsupportedVersion(version);
    super.readExternal(loader, in);
    switch (version)
    {
    case 1:
      // The wrapped error is read back as a full ErrorContext, mirroring error.writeOn in
      // writeExternal, and is then cast to WizardError.
      error = (WizardError)ErrorContext.readFrom(loader, in);
      break;
    default:
      throw new UnsupportedVersion(version);
    }
  }

  protected void writeExternal(SerializationOutput out, StrCacheWriter scw) throws java.io.IOException
  {
    out.writeByteVersion(VERSION);
    super.writeExternal(out, scw);
    error.writeOn(out, scw);
  }

  public void doActivate()
  {
    // Activation opens the wrapped WizardError for editing, not this wrapper.
    WebTool.editLater(error);
  }

  public void writeSpecificXMLError(StringBuffer sb, WriteContext wc) throws IOException {
    String severity = getSeverity();
    // Severity and rule elements are written only when non-null, and both come before the
    // superclass's specific output.
    if (severity != null) {
      sb.append(NL_SEVERITY_START + createXML(severity, wc) + NL_SEVERITY_END);
    }
    
    String ruleName = getRuleTitle();
    if (ruleName != null) {
      sb.append(NL_RULE_START + createXML(ruleName, wc) + NL_RULE_END);
    }
    super.writeSpecificXMLError(sb, wc);
  }
  
  public String getHelp() {
    return error.getHelp();
  }
          
     
}
