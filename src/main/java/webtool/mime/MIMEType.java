/*
 * Represents one MIME type as a type string plus file extensions, HTML, XML and text flags, and an
 * optional external viewer command, and predefines shared instances for common web and project
 * types. Equality, hashing and ordering depend only on the type string, so instances with
 * different extensions or flags compare equal. Files are matched by the extension after their last
 * dot, and a Swing file filter can be built from the same extensions. There are two serialized
 * forms: a compact key (writeKey/readKey) that stores five common types as a byte code and
 * resolves the rest through the MIME manager, and a full versioned form (writeOn/readFrom) that
 * carries flags, extensions, viewer and type. Changing extensions notifies the MIME manager's
 * listeners.
 */
package webtool.mime;

import com.ellelia.file.FileUtil;
import com.ellelia.tool.ActionKey;
import com.ellelia.tool.CommandLineTool;
import com.ellelia.tool.Tool;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.Argv;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SerializationUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileFilter;

/**
 * Class to handle instances of MIME types.
 */
public class MIMEType implements ActionKey, Comparable<MIMEType> {

  private static final String NL_TEXT_CSS = "text/css";
  private static final String NL_CSS = "css";
  private static final String NL_TEXT_JAVA = "text/java";
  private static final String NL_JAVA = "java";
  private static final String NL_JWS = "jws";
  private static final String NL_TEXT_JAVASCRIPT = "text/javascript";
  private static final String NL_JS = "js";
  private static final String NL_TEXT_JSON = "text/json";
  private static final String NL_JSON = "json";
  private static final String NL_TEXT_PYTHON = "text/python";
  private static final String NL_PY = "py";
  private static final String NL_TEXT_HTML = "text/html";
  private static final String NL_HTM = "htm";
  private static final String NL_HTML = "html";
  private static final String NL_APPLICATION_XHTML_XML = "application/xhtml+xml";
  private static final String NL_XHTM = "xhtm";
  private static final String NL_XHTML = "xhtml";
  private static final String NL_TEXT_ASP = "text/asp";
  private static final String NL_ASP = "asp";
  private static final String NL_TEXT_JSP = "text/jsp";
  private static final String NL_JSP = "jsp";
  private static final String NL_TEXT_PHP = "text/php";
  private static final String NL_PHP = "php";
  private static final String NL_PHP3 = "php3";
  private static final String NL_TEXT_PLAIN = "text/plain";
  private static final String NL_TXT = "txt";
  private static final String NL_TEXT_VBSCRIPT = "text/vbscript";
  private static final String NL_VBS = "vbs";
  private static final String NL_TEXT_XML = "text/xml";
  private static final String NL_XML = "xml";
  private static final String NL_CONTENT_UNKNOWN = "content/unknown";
  private static final String NL_IMAGE_UNKNOWN = "image/unknown";
  private static final String NL_MELRIRIX_BROKEN_LINK = "melririx/broken-link";
  private static final String NL_APPLICATION_XML_DTD = "application/xml-dtd";
  private static final String NL_APPLICATION_JAVA_SERIALIZED_OBJECT = "application/x-java-serialized-object";
  private static final String NL_APPLICATION_SOAP_XML = "application/soap+xml";
  private static final String NL_DTD = "dtd";
  private static final String NL_MOD = "mod";
  private static final String NL_APPLICATION_X_CODEWIZARD = "application/x-codewizard-rule";
  private static final String NL_RULE = "rule";
  private static final String NL_APPLICATION_X_CODEWIZARD_RS = "application/x-codewizard-ruleset";
  private static final String NL_RS = "rs";
  private static final String NL_APPLICATION_X_PARASOFT = "application/x-parasoft-test";
  private static final String NL_APPLICATION_X_PARASOFT_TC = "application/x-parasoft-tomcat";
  private static final String NL_CAT = "cat";
  private static final String NL_APPLICATION_X_WSDL = "application/x-wsdl+xml";
  private static final String NL_TEXT_WSDL = "text/wsdl+xml";
  private static final String NL_WSDL = "wsdl";
  private static final String NL_BPEL = "bpel";
  private static final String NL_APPLICATION_BPEL = "application/bpel+xml";
  private static final String NL_APPLICATION_XML = "application/xml";
  private static final String NL_APPLICATION_XSD = "application/xsd";
  private static final String NL_APPLICATION_WSDD = "application/wsdd";
  private static final String NL_XSD = "xsd";
  private static final String NL_WSDD = "wsdd";
  private static final String NL_APPLICATION_X_SOATEST = "application/x-soatest-test";
  private static final String NL_APPLICATION_X_MELRIRIX = "application/x-melririx-project";
  private static final String NL_APPLICATION_X_MELRIRIX_SITE = "application/x-melririx-site";
  private static final String NL_APPLICATION_X_MELRIRIX_REP = "application/x-melririx-report";
  private static final String NL_RPT = "rpt";
  private static final String NL_APPLICATION_X_MIME = "application/x-mime";
  private static final String NL_MIME = "mime";
  private static final String NL_APPLICATION_X_JAVASCRIPT = "application/x-javascript";
  private static final String NL_APPLICATION_JSON = "application/json";
  private static final String NL_APPLICATION_X_COMMAND = "application/x-command";
  private static final String NL_CMD = "cmd";
  private static final String NL_IMAGE = "image";
  private static final String NL_AUDIO = "audio";
  private static final String NL_VIDEO = "video";
  private static final String NL_BAD_TYPE = "Bad type: ";
  private static final String NL_TEXT = "text";
  private static final String NL_WEBTOOL_MIME_MIMETYPE = "webtool.mime.MIMEType";
  private static final String NL_SR_UNTESTED = "sr/untested";
  private static final String NL_SR_FAILED = "sr/failed";
  private static final String NL_MELRIRIX_UNTESTED = "melririx/untested";
  private static final String NL_MELRIRIX_FAILED = "melririx/failed";
  private static final String NL_BIN = "bin";
  /**
   * Version byte of the key format; readKey rejects any other value with UnsupportedVersion.
   */
  private static final int keyVersion = 1;
  /**
   * Version written by writeExternal; readExternal also accepts versions 1 to 4 and derives the
   * fields those versions lack from the type string.
   */
  private static final int fullVersion = 5;

  /**
   * Explicit HTML flag; isHTML() also reports true for types starting with text/html even when
   * this is false.
   */
  private boolean isHTML = false;

  private boolean isXML = false;

  /**
   * Set by the constructor, the setter or deserialization; it is derived from the type string only
   * when reading streams older than version 3.
   */
  private boolean isText = false;
  
  /**
   * Shared predefined types, where the trailing booleans are isHTML, isXML and isText in that
   * order; most are public non-final fields, so they can be reassigned.
   */
  public static MIMEType TEXT_CSS =
      new MIMEType(NL_TEXT_CSS, new String[] { NL_CSS}, false, false, true);

  public static MIMEType TEXT_JAVA =
      new MIMEType(NL_TEXT_JAVA, new String[] { NL_JAVA, NL_JWS}, false, false, true);

  public static MIMEType TEXT_JAVASCRIPT =
      new MIMEType(NL_TEXT_JAVASCRIPT, new String[] { NL_JS}, false, false, true);
  
  public static MIMEType TEXT_JSON =
      new MIMEType(NL_TEXT_JSON, new String[] { NL_JSON}, false, false, true);
  
  public static MIMEType TEXT_PYTHON =
      new MIMEType(NL_TEXT_PYTHON, new String[] { NL_PY}, false, false, true);

  public static MIMEType TEXT_HTML =
      new MIMEType(NL_TEXT_HTML, new String[] { NL_HTM, NL_HTML}, true, false,
          true);

  /**
   * The only predefined type flagged as both HTML and XML.
   */
  public static MIMEType TEXT_XHTML =
      new MIMEType(NL_APPLICATION_XHTML_XML, new String[] { NL_XHTM, NL_XHTML}, true, true,
              true);

  /**
   * ASP, JSP and PHP are flagged as HTML and are the three types that isPseudoHTML recognizes.
   */
  public static MIMEType TEXT_ASP =
    new MIMEType(NL_TEXT_ASP, new String[] { NL_ASP}, true, false, true);

  public static MIMEType TEXT_JSP =
    new MIMEType(NL_TEXT_JSP, new String[] { NL_JSP}, true, false, true);

  public static MIMEType TEXT_PHP =
    new MIMEType(NL_TEXT_PHP, new String[] { NL_PHP, NL_PHP3}, true, false, true);

  public static MIMEType TEXT_PLAIN =
      new MIMEType(NL_TEXT_PLAIN, new String[] { NL_TXT}, false, false, true);

  public static MIMEType TEXT_VBSCRIPT =
      new MIMEType(NL_TEXT_VBSCRIPT, new String[] { NL_VBS}, false, false, true);

  /**
   * TEXT_XML, APPLICATION_SOAP_XML and APPLICATION_XML all list the xml extension, so accepts
   * returns true for a .xml file on each of them.
   */
  public static MIMEType TEXT_XML =
      new MIMEType(NL_TEXT_XML, new String[] { NL_XML}, false, true, true);

  public static MIMEType APPLICATION_SOAP_XML =
    new MIMEType(NL_APPLICATION_SOAP_XML, new String[] { NL_XML}, false, true, true);

  public static MIMEType TEXT_WSDL =
      new MIMEType(NL_TEXT_WSDL, new String[] { NL_WSDL}, false, true, true);

  /**
   * The two-argument constructor leaves all three flags false; with an empty extension array,
   * getDefaultExtension returns bin.
   */
  public static MIMEType CONTENT_UNKNOWN =
      new MIMEType(NL_CONTENT_UNKNOWN, new String[] {});

  public static MIMEType IMAGE_UNKNOWN =
      new MIMEType(NL_IMAGE_UNKNOWN, new String[] {});

  public static MIMEType MELRIRIX_BROKEN =
    new MIMEType(NL_MELRIRIX_BROKEN_LINK, new String[] {});

  /**
   * Flagged as text but not as XML; isXMLFormat still counts it through its type string.
   */
  public static MIMEType TEXT_DTD = 
    new MIMEType(NL_APPLICATION_XML_DTD, new String[]{NL_DTD, NL_MOD}, false, false, true);
  
  public static MIMEType APPLICATION_RULE =
    new MIMEType(NL_APPLICATION_X_CODEWIZARD, new String[] { NL_RULE});

  public static MIMEType APPLICATION_RULESET =
    new MIMEType(NL_APPLICATION_X_CODEWIZARD_RS, new String[] { NL_RS},
             false, false, true);


  /**
   * Unlike most predefined instances, these are final and cannot be replaced.
   */
  public final static MIMEType APPLICATION_TOMCAT =
      new MIMEType(NL_APPLICATION_X_PARASOFT_TC, new String[] { NL_CAT});

  public final static MIMEType APPLICATION_BPEL =
      new MIMEType(NL_APPLICATION_BPEL, new String[] { NL_BPEL}, 
                   false, true, true);

  public final static MIMEType APPLICATION_WSDL =
      new MIMEType(NL_APPLICATION_X_WSDL, new String[] { NL_WSDL}, false, true,
          true);

  public final static MIMEType APPLICATION_XML =
    new MIMEType(NL_APPLICATION_XML, new String[] { NL_XML}, false, true, true);

  public final static MIMEType APPLICATION_XSD =
    new MIMEType(NL_APPLICATION_XSD, new String[] { NL_XSD}, false, true, true);

  public final static MIMEType APPLICATION_WSDD =
    new MIMEType(NL_APPLICATION_WSDD, new String[] { NL_WSDD}, false, true, true);

  public static MIMEType APPLICATION_SOATEST =
      new MIMEType(NL_APPLICATION_X_SOATEST, new String[] { "tst"});

  public static MIMEType APPLICATION_PROJECT =
    new MIMEType(NL_APPLICATION_X_MELRIRIX, new String[]{"wkj"});

  public static MIMEType APPLICATION_SITE =
    new MIMEType(NL_APPLICATION_X_MELRIRIX_SITE, new String[]{"site"});

  public static MIMEType APPLICATION_REPORT = 
    new MIMEType(NL_APPLICATION_X_MELRIRIX_REP, new String[]{NL_RPT});

  public static MIMEType APPLICATION_MIME = 
    new MIMEType(NL_APPLICATION_X_MIME, new String[]{NL_MIME}, false, false, true);

  public static MIMEType APPLICATION_JAVASCRIPT = 
    new MIMEType(NL_APPLICATION_X_JAVASCRIPT, new String[]{NL_JS}, false, false, true);

  public static MIMEType APPLICATION_COMMAND = 
    new MIMEType(NL_APPLICATION_X_COMMAND, new String[]{NL_CMD}, false, false, true);

  public static MIMEType APPLICATION_JSON = 
    new MIMEType(NL_APPLICATION_JSON, new String[]{NL_JSON}, false, false, true);
  
  /**
   * Its one-element extension array means getDefaultExtension returns that element instead of
   * falling back to txt or bin.
   */
  public static MIMEType APPLICATION_SERIALIZED_JAVA = 
    new MIMEType(NL_APPLICATION_JAVA_SERIALIZED_OBJECT, new String[] { "" }, 
                 false, false, false);
  
  public static MIMEType APPLICATION_TEST = 
      new MIMEType(NL_APPLICATION_X_PARASOFT, new String[]{""});

  public static void setApplicationTestExt(String ext)
  {
     // Replaces the shared instance rather than changing it, so references taken before the call
     // keep the old extension; the new instance has all flags false and an empty viewer.
     APPLICATION_TEST = new MIMEType(NL_APPLICATION_X_PARASOFT, new String[] { ext });
  }
  
  /**
   * Type string such as text/html; equals, hashCode, compareTo and most is* tests read it, so it
   * must be non-null before they are called.
   */
  protected String type;

  /**
   * Extensions are stored without the leading dot, and the first one is the default; the
   * constructors keep the caller's array as given.
   */
  protected String[] extensions;

  /**
   * An empty Argv means no viewer; getEditor builds a tool only when the command line has
   * non-blank text.
   */
  protected Argv viewer = new Argv();

  /**
   * Instantiates a new mIME type.
   */
  public MIMEType() {
    // Leaves type and extensions null; readFrom creates instances through this constructor by
    // reflection, and readExternal then fills both fields.
    this(null, null);
  }

  /**
   * Instantiates a new mIME type.
   * 
   * @param type
   *            the type
   * @param extensions
   *            the extensions
   */
  public MIMEType(String type, String[] extensions) {
    this(type, extensions, false, false, false);
  }

  /**
   * Instantiates a new mIME type.
   * 
   * @param type
   *            the type
   * @param extensions
   *            the extensions
   * @param isText
   *            the is text
   */
  public MIMEType(String type, String[] extensions, boolean isHTML,
      boolean isXML, boolean isText) {
    this.type = type;
    this.extensions = extensions;
    this.isXML = isXML;
    this.isText = isText;
    this.isHTML = isHTML;
  }

  /**
   * is this MIME type an HTML type?
   * True if the HTML flag is set or the type starts with text/html.
   */

  public boolean isHTML() {
      // Example: a type built as text/html;charset=utf-8 with the HTML flag false still counts as
      // HTML through the prefix test.
      if (isHTMLImplied() || type.startsWith(NL_TEXT_HTML)) {
        return true;
    } else {
      return false;
    }
  }
  
  public boolean isHTMLImplied() {
    return isHTML;
  }

  public boolean isPseudoHTML() {
    // Compares by type string only, so any instance named text/asp, text/jsp or text/php qualifies
    // regardless of its flags.
    return equals(TEXT_ASP) || equals(TEXT_JSP) || equals(TEXT_PHP);
  }
  
  /**
   * is this MIME type an XML type?
   */
  public boolean isXML() {
    return isXML;
  }

  /**
   * is this MIME type a DTD?
   */
  public boolean isDTD() {
    return equals(TEXT_DTD);
  }

  /**
   * is this MIME type a plain text type?
   */
  public boolean isPlainText() {
    // An exact match, so text/plain with parameters appended gives false, unlike the prefix tests
    // below.
    return type.equals(NL_TEXT_PLAIN);
  }

  /**
   * is this MIME type a text type at all?
   */
  public boolean isText() {
    return isText;
  }

  /**
   * is this MIME type a graphic type?
   */
  public boolean isGraphic() {
    // A prefix match on image, so image/unknown counts as graphic.
    return type.startsWith(NL_IMAGE);
  }

  /**
   * is this MIME type an audio type?
   */
  public boolean isAudio() {
    return type.startsWith(NL_AUDIO);
  }

  /**
   * is this MIME type a video type?
   */
  public boolean isVideo() {
    return type.startsWith(NL_VIDEO);
  }

  /**
   * is this MIME type the type content/unknown?
   */
  public boolean isUnknown() {
    return type.equals(NL_CONTENT_UNKNOWN);
  }

  /**
   * is this MIME type a JSON format?
   */
  public boolean isJSON() {
    return type.equals(NL_TEXT_JSON)  || type.equals(NL_APPLICATION_JSON);
  }
  
  /**
   * is this MIME type a JavaScript format?
   */
  public boolean isJavaScript() {
    return type.equals(NL_TEXT_JAVASCRIPT)  || type.equals(NL_APPLICATION_X_JAVASCRIPT);
  }
  
  /**
   * is this MIME type an XML format for us? 
   */
  public boolean isXMLFormat() {
    // True when the type string equals one of the listed XML types or the XML flag is set; the
    // comparisons with predefined instances read those instances' current type strings.
    return type.equals(NL_TEXT_XML)
        || type.equals(NL_APPLICATION_SOAP_XML)
        || type.equals(NL_TEXT_WSDL) 
        || type.equals(NL_APPLICATION_XML_DTD) 
        || type.equals(APPLICATION_BPEL.type) 
        || type.equals(APPLICATION_WSDL.type) 
        || type.equals(APPLICATION_XML.type) 
        || type.equals(APPLICATION_XSD.type) 
        || type.equals(APPLICATION_WSDD.type) 
        || isXML();
  }
  
  /**
   * get the name of the MIME type
   */
  public String toString() {
    return type;
  }

  /**
   * Code used by writeKey: 1 to 5 mark the predefined types that readKey can return directly, and
   * 0 means the type string follows in the stream.
   */
  protected int getCode() {
    if (type.equals(NL_TEXT_HTML)) {
      return 1;
    } else if (type.equals(NL_TEXT_PLAIN)) {
      return 2;
    } else if (type.equals(NL_CONTENT_UNKNOWN)) {
      return 3;
    } else if (type.equals(NL_IMAGE_UNKNOWN)) {
      return 4;
    } else if (type.equals(NL_MELRIRIX_BROKEN_LINK)) {
      return 5;
    } else {
      return 0;
    }
  }

  /**
   * Reads the form written by writeKey. After the version check, codes 1 to 5 return the shared
   * predefined instances, and code 0 reads the type string and passes it to the manager's
   * createMIMEType, so other types are not identical to any predefined field.
   */
  protected static MIMEType readKey(MIMEManager mgr, SerializationInput in)
      throws IOException {
    in.startClass();
    int version = in.readByteVersion();
    if (version != keyVersion) {
      throw new UnsupportedVersion(version);
    }
    // A single byte; any value other than 0 to 5 produces an IOException naming that value.
    int type = in.readByte("code");
    try {
      switch (type) {
      case 1:
        return TEXT_HTML;
      case 2:
        return TEXT_PLAIN;
      case 3:
        return CONTENT_UNKNOWN;
      case 4:
        return IMAGE_UNKNOWN;
      case 5:
        return MELRIRIX_BROKEN;
      case 0:
        return mgr.createMIMEType(FileUtil.readUTF(in,
            "type"));
      default:
        throw new IOException(NL_BAD_TYPE + type);
      }
    } finally {
      // Runs on every path, including the bad-code exception, so each startClass is matched by an
      // endClass.
      in.endClass();
    }
  }

  /**
   * Example: text/plain writes code 2 and no string, while text/css writes code 0 followed by its
   * type string. Only the type is stored; flags, extensions and viewer are not part of the key.
   */
  final public void writeKey(SerializationOutput out) throws IOException {
    out.startClass(this);
    out.writeByteVersion(keyVersion);
    int code = getCode();
    out.writeByte(code, "code");
    if (code == 0) {
      FileUtil.writeUTF(out, type, "type");
    }
    out.endClass();
  }

  /**
   * {@inheritDoc}
   */
  protected final void readExternal(SerializationInput in)
      throws IOException, ClassNotFoundException {
    int version = in.readByteVersion();
    // The cases fall through without breaks. Version 5 reads extensions, the HTML, XML and text
    // flags, and the viewer; version 4 skips extensions; version 3 also skips HTML; version 2
    // reads only the viewer; version 1 reads none. The order must match writeExternal.
    switch (version) {

    case 5:
      this.extensions = SerializationUtil.readUTF(in, "extension");
    case 4:
      isHTML = in.readBoolean("isHTML");
    case 3:
      isXML = in.readBoolean("isXML");
      isText = in.readBoolean("isText");
    case 2:
      setViewer(Argv.readFrom(in));
    case 1:
      break;
    default:
      throw new UnsupportedVersion(version);
    }
    // The type string follows the version-specific fields in every version, so it is read after
    // the switch.
    this.type = FileUtil.readUTF(in, "type");
    if (version < 5) {
      // Versions before 5 stored the extensions after the type, as a count followed by each
      // string.
      int ct = in.readInt("extensionsSize");
      this.extensions = new String[ct];
      for (int i = 0; i < ct; i++) {
        extensions[i] = in.readUTF("extension");
      }
    }
    // Streams older than version 3 carry no flags, so they are derived from prefixes: text/xml
    // gives XML and text, and any other text/ type gives text only.
    if (version < 3) {
      isXML = type.startsWith(NL_TEXT_XML);
      isText = type.startsWith(NL_TEXT);
    }

    if (version < 4) {
      // Streams older than version 4 carry no HTML flag, so it is set for types starting with
      // text/html or application/xhtml+xml.
      isHTML = type.startsWith(NL_TEXT_HTML) || type.startsWith(NL_APPLICATION_XHTML_XML);
    }
  }

  /**
   * {@inheritDoc}
   */
  protected final void writeExternal(SerializationOutput out)
      throws IOException {
    // Writes the version 5 layout in the order that readExternal's case 5 reads it: extensions,
    // three flags and viewer, then the type last.
    out.writeByteVersion(fullVersion);
    SerializationUtil.writeUTF(out, extensions, "extension");
    out.writeBoolean(isHTML, "isHTML");
    out.writeBoolean(isXML, "isXML");
    out.writeBoolean(isText, "isText");
    viewer.writeOn(out);
    FileUtil.writeUTF(out, type, "type");
  }

  /**
   * Read MIMEType.
   * 
   * @param in
   *            the in
   * @return the mIME type
   * @throws IOException
   *             Signals that an I/O exception has occurred.
   * @throws ClassNotFoundException
   *             the class not found exception
   */
  public static MIMEType readFrom(SerializationInput in) throws IOException,
      ClassNotFoundException {
    // Instantiates the class named in the stream through its no-argument constructor, using this
    // class when the name is null or empty. An unknown class name raises ClassNotFoundException,
    // and a failed instantiation becomes an IOException with no message.
    MIMEType newType;
    try {
      in.startClass();
      String className = in.readClassName();
      if (className == null || className.length() == 0) {
        className = NL_WEBTOOL_MIME_MIMETYPE;
      }
      Class<?> toolClass = Class.forName(className);
      newType = (MIMEType) toolClass.newInstance();
    } catch (IllegalAccessException e) {
      throw new IOException();
    } catch (InstantiationException e) {
      throw new IOException();
    }
    newType.readExternal(in);
    in.endClass();
    // For these four type strings the fully read instance is discarded and null is returned, so
    // callers of readFrom must handle null.
    if (newType.type.equals(NL_SR_UNTESTED)) {
      // MIME removed
      return null;
    }
    else if (newType.type.equals(NL_SR_FAILED)) {
      // MIME removed
      return null;
    }
    else if (newType.type.equals(NL_MELRIRIX_UNTESTED)) {
      // MIME removed
      return null;
    }
    else if (newType.type.equals(NL_MELRIRIX_FAILED)) {
      // MIME removed
      return null;
    } else {
      return newType;
    }
  }

  /**
   * Write MIMEType.
   * 
   * @param out
   *            the output
   * 
   * @throws IOException
   *             Signals that an I/O exception has occurred.
   */
  final public void writeOn(SerializationOutput out) throws IOException {
    out.startClass(this);
    // Recording the class name first lets readFrom instantiate the same class when reading.
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }

  /**
   * Gets the default extension of MIMEType.
   * 
   * @return the default extension
   */
  public String getDefaultExtension() {
    // Example: CONTENT_UNKNOWN has no extensions and is not text, so it gives bin, while TEXT_HTML
    // gives htm, its first extension.
    if (extensions.length == 0) {
      if (isText()) {
        return NL_TXT;
      }
      return NL_BIN;
    } 
    return extensions[0];
  }

  /**
   * Gets the extensions as a string.
   * 
   * @return the extensions as a string
   */
  public String getExtensionsAsString() {
    // Example: {htm, html} builds "htm html " and trim removes the trailing space; an empty array
    // gives an empty string.
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < extensions.length; i++) {
      buf.append(extensions[i] + " ");
    }
    return buf.toString().trim();
  }

  /**
   * Get all extensions for this MIME type.
   * 
   * @return the extensions
   */
  public String[] getExtensions() {
    // Returns the internal array itself, so element changes made through it fire no change event.
    return extensions;
  }

  public void setIsHTML(boolean isHTML) {
    this.isHTML = isHTML;
  }

  public void setIsXML(boolean isXML) {
    this.isXML = isXML;
  }

  public void setIsText(boolean isText) {
    this.isText = isText;
  }
  
  /**
   * Set the extensions for this MIME type.
   * 
   * @param list
   *            the new extensions
   */
  public void setExtensions(String[] list) {
    // A null list becomes an empty array, so this method never leaves extensions null. It needs a
    // registered MIME manager, whose listeners then receive MIME_MODIFIED.
    if (list == null)
      list = new String[0];
    this.extensions = list;
    MIMEManager man = AppFeatureProvider.getAppFeature(MIMEManager.class);
    man.fireMIMEChanged(this, MIMEManager.MIME_MODIFIED);
  }

  /**
   * add additional extensions for this MIME type.
   * 
   * @param additional
   *            the additional extensions
   */
  public void addExtensions(String[] additional) {
    // Appends after the existing extensions, so the default extension is kept and duplicates stay.
    // Example: {htm} plus {html, shtml} gives {htm, html, shtml}. A null argument changes nothing
    // and fires no event.
    if (additional != null) {
      String[] combined = new String[extensions.length + additional.length];
      System.arraycopy(extensions, 0, combined, 0, extensions.length);
      System.arraycopy(additional, 0, combined, extensions.length,
          additional.length);
      this.extensions = combined;
      MIMEManager man = AppFeatureProvider.getAppFeature(MIMEManager.class);
      man.fireMIMEChanged(this, MIMEManager.MIME_MODIFIED);
    }
  }

  /**
   * {@inheritDoc}
   */
  public boolean equals(Object obj) {
    // Only the type string is compared, and hashCode uses the same string, so equal instances hash
    // alike.
    if (obj instanceof MIMEType) {
      MIMEType mt = (MIMEType) obj;
      return mt.type.equals(this.type);
    } else {
      return false;
    }
  }

  /**
   * {@inheritDoc}
   */
  public int hashCode() {
    return type.hashCode();
  }

  /**
   * Does this MIME type match a given extension?
   * @param ext
   *            extension to compare with
   * @return true if MIME type can accept such extension
   */
  public boolean matches(String ext, boolean caseSensitive) {
    // Compares the bare extension with each stored one; with caseSensitive false, JS matches js.
    for (int i = 0; i < extensions.length; i++) {
      if (caseSensitive) {
        if (ext.equals(extensions[i])) {
          return true;
        }
      } else {
        if (ext.equalsIgnoreCase(extensions[i])) {
          return true;
        }
      }
    }
    return false;
  }


  /**
   * {@inheritDoc}
   */
  public boolean accepts(Object obj) {
    // For a file, takes the text after the last dot, so a.b.js gives js. A name without a dot, or
    // whose only dot is at position 0 such as .profile, is rejected. Case sensitivity follows
    // FileUtil's report for that file. A MIMEType argument is accepted only when it is this same
    // instance, which is stricter than equals.
    if (obj instanceof File) {
      String n = ((File) obj).getName();
      int dot = n.lastIndexOf('.');
      if (dot > 0) {
        String ext = n.substring(dot + 1); // case handling is done in matches
        return matches(ext, FileUtil.isFileCaseSensitive((File) obj));
      }
    } else if (obj instanceof MIMEType) {
      if (this == obj) {
        return true;
      } else {
        return false;
      }
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  public String getName() {
    return type;
  }

  /**
   * {@inheritDoc}
   */
  public boolean isTransient() {
    // TransientMIMEType overrides this to return true.
    return false;
  }

  /**
   * get the external editor for this type. May return null.
   */
  public Tool getEditor() {
    // Returns null when the viewer is null or its command line is blank; otherwise a new
    // CommandLineTool is built on every call.
    Tool editor = null;
    if (viewer != null && viewer.asCommandLine().trim().length() > 0) {
      editor = new CommandLineTool(viewer);
    }
    return editor;
  }

  /**
   * get the command line editor/checker for this type
   */
  public Argv getViewer() {
    return viewer;
  }

  /**
   * set the command line editor/checker for this type
   */
  public final void setViewer(Argv anArgv) {
    // Null becomes an empty Argv, so viewer stays non-null; a non-null command is passed to
    // MIMEManager.addFileArg when it is stored.
    viewer = anArgv;
    if (viewer == null) {
      viewer = new Argv();
    } else {
      MIMEManager.addFileArg(viewer);
    }
  }

  /**
   * Orders by type string, consistent with equals.
   */
  public int compareTo(MIMEType o) {
    return this.type.compareTo(o.type);
  }

  /**
   * Create a file filter for this MIME type
   */
  public FileFilter createChooserFileFilter() {
      final int length = extensions.length;
      return new FileFilter() {
        public boolean accept(File f) {
          // Directories are always accepted so the chooser can navigate into them.
          if (f.isDirectory()) {
            return true;
          } else {
            String name = f.getName();
            // A case-sensitive suffix test, unlike accepts; it reads the outer extensions field on
            // each call, so later setExtensions calls affect an existing filter.
            for (int i = 0; i < extensions.length; i++) {
              if (name.endsWith("." + extensions[i]))
                return true;
            }
          }
          return false;
        }
        public String getDescription() {
          // Example: TEXT_HTML gives "text/html (*.htm, *.html)".
          StringBuffer result = new StringBuffer(getName() + " (");
          for (int i = 0; i < extensions.length; i++) {
            result.append((i == 0 ? "*." : ", *.") + extensions[i]);
          }
          result.append(')');
          return result.toString();
        }
      };
  }
}
