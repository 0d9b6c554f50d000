/*
 * Represents a security test finding as a vulnerability type plus a message, which subclasses
 * extend. The class also supplies shared helpers for writing the finding as XML, for tagging
 * report messages and for reading and writing the two fields to the binary save format. Instances
 * sort by type and then by message, and after any error of another class according to ID.
 * SecurityErrorFactory compares the batch test type against the NL_*_TYPE names to decide whether
 * and how results are grouped.
 */
package webtool.errview;

import com.ellelia.file.FileUtil;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.file.WriteContext;
import com.ellelia.reporting.TestMessage;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.xml.XMLUtil;

import java.io.IOException;

/**
 * This abstract class defines a security/penetration test error.
 */
public abstract class SecurityError extends ErrorContext {
  /**
   * Test-type names that SecurityErrorFactory compares against the batch context's test type; the
   * SQL, XSS, fuzzing, XPath and harvesting names mark tests whose errors are grouped per
   * parameter.
   */
  public static final String NL_SQL_TYPE = "SQL Injection";
  public static final String NL_XSS_TYPE = "Cross-Site Scripting";
  public static final String NL_FUZZER_TYPE = "Parameter Fuzzing";
  public static final String NL_STATIC_TYPE = "Static Analysis";
  public static final String NL_XPATH_TYPE = "XPath Injection";
  public static final String NL_XML_BOMB_TYPE = "XML Bomb";
  public static final String NL_EXTERNAL_ENTITY_TYPE = "External Entity";
  public static final String NL_MALFORMED_TYPE = "Malformed XML";
  public static final String NL_INVALID_XML_TYPE = "Invalid XML";
  public static final String NL_USER_HARVEST_TYPE = "Username Harvesting";
  public static final String NL_LARGE_XML_TYPE = "Large XML";

  /**
   * Element, attribute and property names used by the XML writers and by addProperties.
   */
  protected static final String NL_SECURITY_ATTRIBUTES = "SecurityAttributes";
  protected static final String NL_VULNERABILITY_TYPE = "VulnerabilityType";
  protected static final String NL_GRS_TEST_TYPE = "test_type";
  protected static final String NL_GRS_SECURITY = "security";
  protected static final String NL_PENTEST = "PenTest";
  protected static final String NL_TYPE = "Type";

  /**
   * Highest save-format version this class can read; readExternal rejects anything outside
   * 1..VERSION.
   */
  private static final byte VERSION = 1;

  private String type; // vulnerability type of this error
  private String message; // error message text

  public SecurityError() {
  }

  /**
   * Create new error.
   * @param message text of this error message
   * @param type vulnerability test type
   */
  public SecurityError(String message, String type) {
    this.type = type;
    this.message = message;
  }

  /**
   * Get type of test.
   * @return type of test
   */
  public String getType() {
    return type;
  }

  protected void setType(String type) {
    this.type = type;
  }

  @Override
  public String getMessage() {
    return message;
  }

  @Override
  public String getHelp() {
    return null;
  }

  /**
   * Security errors are sorted by type and then by message.
   */
  @Override
  public int compareTo(ErrorContext e) {
    // Against another error class the order falls back to the ID difference, so the two classes
    // never interleave.
    if (!(e instanceof SecurityError)) {
      return getID() - e.getID();
    }
    SecurityError se = (SecurityError) e;
    // Type decides first; for example, "Cross-Site Scripting" sorts before "SQL Injection"
    // whatever the messages say.
    int comp = getType().compareTo(se.getType());
    if (comp != 0) {
      return comp;
    }
    return getMessage().compareTo(se.getMessage());
  }

  /**
   * Write the opening SecurityAttributes tag.
   */
  protected void writeAttributeStart(String errorType, StringBuffer output) {
    // For errorType "PenTest" and type "SQL Injection" this emits <SecurityAttributes PenTest="SQL
    // Injection"> and a newline; writeAttributeEnd emits the matching close tag.
    output.append("<");
    output.append(NL_SECURITY_ATTRIBUTES);
    output.append(" ");
    output.append(errorType);
    output.append("=\"");
    output.append(type);
    output.append("\">\n");
  }

  protected void writeAttributeEnd(StringBuffer output) {
    output.append("</");
    output.append(NL_SECURITY_ATTRIBUTES);
    output.append(">\n");
  }

  protected void writeElement(String key, String value, StringBuffer output) {
    output.append("<");
    output.append(key);
    output.append(">\n");
    // Only the value goes through XMLUtil.toXML; the key is written as given, so callers pass
    // fixed element names.
    output.append(XMLUtil.toXML(value, false));
    output.append("\n</");
    output.append(key);
    output.append(">\n");
  }

  /**
   * The base form writes only the VulnerabilityType element, and writeSpecificXMLError sends all
   * XML output through this method.
   */
  public void writeXML(StringBuffer output) {
    writeElement(NL_VULNERABILITY_TYPE, getType(), output);
  }

  @Override
  public void writeSpecificXMLError(StringBuffer sb, WriteContext wc) throws IOException {
    writeXML(sb);
  }

  @Override
  public void addProperties(TestMessage msg) {
    // Marks the report message as a security result and records the test type as its test_type
    // attribute.
    msg.setAttribute(NL_GRS_SECURITY, Boolean.TRUE.toString());
    msg.setAttribute(NL_GRS_TEST_TYPE, getType());
  }

  @Override
  protected void readExternal(ErrorContextLoader loader, SerializationInput in)
      throws IOException, ClassNotFoundException {
    // The version byte comes before the superclass fields in the stream, so it must be read first
    // even though it is checked only afterwards.
    byte version = in.readByteVersion();
    super.readExternal(loader, in);
    if (version < 1 || version > VERSION)
      throw new UnsupportedVersion(version);
    switch (version) {
      case VERSION: // 1
        type = FileUtil.readUTF(in, "type");
        this.message = FileUtil.readUTF(in, "message");
        break;
      default:
        throw new UnsupportedVersion(version);
    }
  }

  @Override
  protected void writeExternal(SerializationOutput out, StrCacheWriter scw) throws IOException {
    // Writes version, superclass fields, type, then message, which is the exact order readExternal
    // consumes.
    out.writeByteVersion(VERSION);
    super.writeExternal(out, scw);

    FileUtil.writeUTF(out, type, "type");
    FileUtil.writeUTF(out, message, "message");
  }

  @Override
  public void copyFrom(ErrorContext error) {
    // The argument must be a SecurityError or the cast throws; superclass state is not copied
    // here.
    this.type = ((SecurityError) error).getType();
    this.message = ((SecurityError) error).getMessage();
  }
}
