/*
 * Holds one reported problem: the page it was found on, its source range, flags such as fatal and
 * suppressed, the reporting tool and two tables of keyed data. Subclasses supply the kind, message
 * and label, and may add XML, report properties and stored fields through the protected hooks that
 * writeXMLError, addGRSAttributes and writeExternal call. writeOn records the class name, so
 * readFrom can rebuild the right subclass through its no-argument constructor and let readExternal
 * read the fields back in the order that writeExternal wrote them.
 */
package webtool.errview;

import com.ellelia.file.FileProvider;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.file.WriteContext;
import com.ellelia.reporting.TestMessage;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.WrappedIOException;

import java.io.IOException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;

import webtool.site.AuxData;
import webtool.site.AuxDataHelper;
import webtool.site.AuxString;
import webtool.site.AuxStrings;
import webtool.site.WebItemHandle;
import webtool.site.WebItem;
import webtool.site.WebItemReference;
import webtool.suppress.Suppression;
import webtool.tool.WebTool;
import webtool.traffic.NamedObjectUsable;

/**
 * Base class of every reported error: where it is (page and source range), its data and how it is written and read.
 */
public abstract class ErrorContext implements ToolUsable, Cloneable {

  /**
   * Kind numbers, 0 to 20, in the int range that getID returns.
   */
  public static final int MISCERROR_ID = 0;
  public static final int BADURL_ID = 1;
  public static final int MISSINGPAGE_ID = 2;
  public static final int MISSINGHOST_ID = 3;
  public static final int MISSINGANCHOR_ID = 4;
  public static final int HOSTNOTREACHED_ID = 5;
  public static final int SERVERCONNECTERROR_ID = 6;
  public static final int PAGEBEYONDROOT_ID = 7;
  public static final int PAGEBEYONDSITETREE_ID = 8;
  public static final int SPECIFICBADURL_ID = 9;
  public static final int HTMLERROR_ID = 10;
  public static final int XMLERROR_ID = 11;
  public static final int EXCEPTION_ID = 12;
  public static final int ORPHAN_ID = 13;
  public static final int REGRESS_ID = 14;
  public static final int FIND_ID = 15;
  public static final int SEARCHTOOLERROR_ID = 16;
  public static final int ECMASCRIPTERROR_ID = 17;
  public static final int IMAGEVERIFIER_ID = 18;
  public static final int SECURITYSTATICERROR_ID = 19;
  public static final int PENTESTERROR_ID = 20;

  /** Error data key of the cached XML text of an error. */
  public static final String STR_XML_STRING = "XMLString";

  /**
   * Format byte written twice per error, once by writeOn and once at the start of writeExternal;
   * readFrom accepts only this exact value, readExternal any value from 1 up to it.
   */
  private static final byte VERSION = 1;
  private static final String NL_TEST = "Test";
  private static final String NL_DATA_SOURCE = "DataSource";
  /**
   * Opening and closing tags of each error in XML reports, each ending its own line.
   */
  private static final String NL_ERROR_START = "<Error>\n";
  private static final String NL_ERROR_END = "</Error>\n";

  /**
   * Null for an error not tied to a page; the page, file name and URL getters then return null.
   */
  protected WebItemReference page;
  protected ErrorView win;
  /**
   * Both constructors replace a missing range with an empty one, so line and offset reads work on
   * a new error.
   */
  private ErrorContextSourceRange range;
  protected long timestamp;
  private boolean fatal;
  private boolean suppressed;
  private String toolName;
  private NamedObjectUsable trafficData;
  /**
   * Kept data that writeExternal stores; null until the first put, and read back as null when
   * empty.
   */
  private Hashtable<String, Object> errorData;
  /**
   * In-memory data that writeExternal never writes; looked up only after errorData.
   */
  private Hashtable<String, Object> disposableData;

  // for reading back
  public ErrorContext() {
    // readFrom builds errors through this constructor, so every subclass that is read back needs a
    // public no-argument one; the empty range stands until readExternal replaces it.
    range = new ErrorContextSourceRange();
  }

  protected ErrorContext(WebItemReference page, ErrorContextSourceRange range, long stamp) {
    this.page = page;
    // A null range becomes an empty one, so getLine, getStart and getOffset never see null here.
    this.range = range == null ? new ErrorContextSourceRange() : range;
    this.timestamp = stamp;
  }

  public abstract int getID();

  public abstract String getMessage();

  public abstract String getLabel();

  public abstract int compareTo(ErrorContext e);

  public String getHelp() {
    return null;
  }

  /**
   * The default suppression hides this one error: same page, line and message.
   */
  public Suppression createSuppression(int type) {
    // The type argument is ignored at this level; every call gives the one specific-error
    // suppression.
    return new SuppressSpecificError(this);
  }

  public JRadioButton[] getSpecificSuppressions() {
    return new JRadioButton[0];
  }

  public boolean showSuppressAllErrorsInFile() {
    // The whole-file suppression is only offered when the error has a page to name.
    return page != null;
  }

  public String getErrorDescription() {
    return getLabel();
  }

  // location

  public WebItemReference getReferringPage() {
    return page;
  }

  /**
   * The name of the page the error is on.
   */
  public String getSource() {
    return getPageDescription();
  }

  public String getPageDescription() {
    return page == null ? null : page.displayString();
  }

  public String getURL() {
    return page == null ? null : page.displayString();
  }

  public ErrorContextSourceRange getSourceRange() {
    return range;
  }

  public void setSourceRange(ErrorContextSourceRange range) {
    this.range = range;
  }

  public int getLine() {
    return range.getLine();
  }

  public int getStart() {
    return range.getStartFileOffset();
  }

  public int getOffset() {
    return range.getLineOffset();
  }


  /**
   * Moves the error to another page and line, as when a buffered error is mapped back to its source.
   */
  public void updateSourceInfo(WebItemReference ref, int line) {
    page = ref;
    // A new range is built rather than the old one changed, because copyFrom lets copies share one
    // range object; offsets are kept and only the line is replaced.
    range = new ErrorContextSourceRange(line, range.getStartFileOffset(), range.getEndFileOffset(),
        range.getLineOffset());
  }

  /**
   * Errors on no page sort first; then by page name, then by line, reversed when asked.
   */
  public int compareLocation(ErrorContext other, boolean reversed) {
    int diff = compareRefTo(other);
    if (diff == 0)
      diff = getLine() - other.getLine();
    return reversed ? -diff : diff;
  }

  public int compareRefTo(ErrorContext other) {
    String a = getPageDescription();
    String b = other.getPageDescription();
    // A missing page sorts before any named page, and two missing pages compare equal, so the line
    // decides.
    if (a == null)
      return b == null ? 0 : -1;
    if (b == null)
      return 1;
    return a.compareTo(b);
  }

  // usable keys

  public String getKeyValue(char key) {
    // Upper and lower case L give the same line number; any other key yields null.
    switch (key) {
      case 'F':
        return getPathname();
      case 'f':
        return getFilename();
      case 'L':
      case 'l':
        return getLineNumber();
      default:
        return null;
    }
  }

  public String getFilename() {
    return page == null ? null : page.getName();
  }

  public String getPathname() {
    return getPageDescription();
  }

  public String getLineNumber() {
    return Integer.toString(getLine());
  }

  public Object getSpecific() {
    if (page == null)
      return null;
    // Prefers the live item; a page whose item is gone still returns its reference.
    Object item = page.getWebItem();
    return item != null ? item : page;
  }

  public boolean setFileAliasing(boolean aliasing) {
    return false;
  }

  // state

  public boolean isFatal() {
    return fatal;
  }

  public void setFatal(boolean fatal) {
    this.fatal = fatal;
  }

  public boolean isSuppressed() {
    return suppressed;
  }

  public void setSuppressed(boolean suppressed) {
    this.suppressed = suppressed;
  }

  /**
   * An error is obsolete once its page has gone from the site.
   */
  public boolean isObsolete() {
    // An error with no page is never obsolete; one whose reference no longer resolves to an item
    // is.
    return page != null && page.getWebItem() == null;
  }

  public boolean isFixable() {
    return false;
  }

  /**
   * Errors that can be fixed override this; the base error has nothing to change.
   */
  public void fix(AutoFixOptions options) {
  }

  public ErrorView getErrorView() {
    return win;
  }

  public void setErrorView(ErrorView win) {
    this.win = win;
  }

  public Icon getIcon() {
    return null;
  }

  public String getToolName() {
    return toolName;
  }

  public void setToolName(String toolName) {
    this.toolName = toolName;
  }

  /**
   * The test path stored under "Test", parts joined with "/".
   */
  public String getTestName() {
    Object o = getErrorData(NL_TEST);
    // Example: an AuxStrings holding "Suite" and "Login" gives "Suite/Login"; any other stored
    // value gives its toString, and nothing stored gives null.
    if (!(o instanceof AuxStrings))
      return o == null ? null : o.toString();
    StringBuffer sb = new StringBuffer();
    for (Iterator<String> it = ((AuxStrings) o).iterator(); it.hasNext();) {
      if (sb.length() > 0)
        sb.append('/');
      sb.append(it.next());
    }
    return sb.toString();
  }

  public String getDataSourceName() {
    Object o = getErrorData(NL_DATA_SOURCE);
    return o == null ? null : o.toString();
  }

  public boolean shouldShowDataSourceInfo() {
    return true;
  }

  public NamedObjectUsable getTrafficData() {
    return trafficData;
  }

  public void setTrafficData(NamedObjectUsable trafficData) {
    this.trafficData = trafficData;
  }

  // error data

  public synchronized Object getErrorData(String key) {
    // errorData wins: for a key stored in both tables the kept value is returned, and the
    // disposable one serves only as a fallback.
    Object o = errorData == null ? null : errorData.get(key);
    if (o == null && disposableData != null)
      o = disposableData.get(key);
    return o;
  }

  /**
   * Only AuxData is accepted here, since this table is what writeExternal writes through
   * AuxDataHelper.
   */
  public synchronized void putErrorData(String key, AuxData data) {
    if (errorData == null)
      errorData = new Hashtable<String, Object>();
    errorData.put(key, data);
  }

  /**
   * Data that lives only in memory: it is never written with the error.
   */
  public synchronized void putDisposableErrorData(String key, Object data) {
    if (disposableData == null)
      disposableData = new Hashtable<String, Object>();
    disposableData.put(key, data);
  }

  /**
   * Removes the key from both tables, so neither value can show through afterwards.
   */
  public synchronized void clearErrorData(String key) {
    if (errorData != null)
      errorData.remove(key);
    if (disposableData != null)
      disposableData.remove(key);
  }

  /**
   * Copies the base fields of another error; subclasses copy their own after calling this.
   */
  protected void copyFrom(ErrorContext error) {
    // The range is shared, not copied, and error data and the suppressed flag are left out; a
    // subclass that needs them copies them itself.
    page = error.page;
    range = error.range;
    timestamp = error.timestamp;
    fatal = error.fatal;
    toolName = error.toolName;
    trafficData = error.trafficData;
  }

  /**
   * The same error: same kind, page, line and message, so one reported twice can be found.
   */
  public boolean equals(Object o) {
    if (o == this)
      return true;
    // Comparing classes rather than using instanceof keeps two kinds of error with the same text
    // apart.
    if (o == null || o.getClass() != getClass())
      return false;
    ErrorContext e = (ErrorContext) o;
    String page = getPageDescription();
    String message = getMessage();
    return getLine() == e.getLine()
        && (page == null ? e.getPageDescription() == null : page.equals(e.getPageDescription()))
        && (message == null ? e.getMessage() == null : message.equals(e.getMessage()));
  }

  public int hashCode() {
    String message = getMessage();
    // The page is left out of the hash, so errors on different pages with the same line and
    // message share a hash and are told apart by equals.
    return getClass().hashCode() ^ getLine() ^ (message == null ? 0 : message.hashCode());
  }

  public Object clone() {
    try {
      // Object.clone copies the fields; the two tables are then copied so that puts and clears on
      // the copy do not reach the original, while stored values and the range stay shared.
      ErrorContext copy = (ErrorContext) super.clone();
      if (errorData != null)
        copy.errorData = new Hashtable<String, Object>(errorData);
      if (disposableData != null)
        copy.disposableData = new Hashtable<String, Object>(disposableData);
      return copy;
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }

  // menus

  /**
   * Adds the error's own items to a popup; returns whether the menu is worth showing.
   */
  public boolean addMenu(JPopupMenu menu) {
    // The base adds nothing, so the result is true only when the caller already put items in the
    // menu.
    return menu.getComponentCount() > 0;
  }

  /**
   * Activating an error opens its page in the editor, or its file at its line.
   */
  public void doActivate() {
    // An error whose page still has an item opens that item; otherwise a page that is a
    // FileProvider opens the error itself, and any other case does nothing.
    WebItem item = page == null ? null : page.getWebItem();
    if (item != null)
      WebTool.editLater(item);
    else if (page instanceof FileProvider)
      WebTool.editLater(this);
  }

  // reports

  public static String createXML(String s, WriteContext wc) {
    return ReportUtil.createXML(s, true, false, wc);
  }

  public void writeXML(Writer out, WriteContext wc) throws IOException {
    StringBuffer sb = new StringBuffer();
    writeXMLError(sb, wc);
    out.write(sb.toString());
  }

  /**
   * One Error element: message, then page and line unless the context writes pages itself, then the specific fields.
   */
  public void writeXMLError(StringBuffer sb, WriteContext wc) throws IOException {
    sb.append(NL_ERROR_START);
    sb.append("<Message>" + createXML(getMessage(), wc) + "</Message>\n");
    sb.append("<Type>" + createXML(getLabel(), wc) + "</Type>\n");
    if (wc == null || wc.getShouldWritePageInformation()) {
      String desc = getPageDescription();
      if (desc != null)
        sb.append("<Page>" + createXML(desc, wc) + "</Page>\n");
      // The line is written only when it is above 0, so an error with no line has no Line element.
      if (getLine() > 0)
        sb.append("<Line>" + getLine() + "</Line>\n");
    }
    if (toolName != null)
      sb.append("<Tool>" + createXML(toolName, wc) + "</Tool>\n");
    // Subclass fields go after Tool and before the closing tag, inside the same Error element.
    writeSpecificXMLError(sb, wc);
    sb.append(NL_ERROR_END);
  }

  public void writeSpecificXMLError(StringBuffer sb, WriteContext wc) throws IOException {
  }

  /**
   * Message with its page and line, as the detail line of a test report.
   */
  public String getGRSErrorDetails() {
    StringBuffer sb = new StringBuffer(String.valueOf(getMessage()));
    String desc = getPageDescription();
    if (desc != null) {
      sb.append(" (").append(desc);
      if (getLine() > 0)
        sb.append(':').append(getLine());
      sb.append(')');
    }
    return sb.toString();
  }

  protected String getGRSSeverityLevel() {
    return null;
  }

  protected void addProperties(TestMessage msg) {
  }

  /**
   * Tool, severity and the subclass properties of this error on a test report message.
   */
  public void addGRSAttributes(TestMessage msg) {
    if (toolName != null)
      msg.setProperty("tool", toolName);
    // Severity is set only when a subclass returns one; addProperties runs last, so a subclass
    // property of the same name is set after these.
    String severity = getGRSSeverityLevel();
    if (severity != null)
      msg.setProperty("severity", severity);
    String test = getTestName();
    if (test != null)
      msg.setProperty("test", test);
    addProperties(msg);
  }

  // serialization

  public static ErrorContext readFrom(ErrorContextLoader loader, SerializationInput in)
      throws IOException, ClassNotFoundException {
    in.startClass();
    // The version byte written by writeOn must match exactly; any other value stops the read
    // before a class is loaded.
    int version = in.readByteVersion();
    if (version != VERSION)
      throw new UnsupportedVersion(version);
    String className = in.readClassName();
    ErrorContext error;
    try {
      // The class named in the stream is loaded and built with its no-argument constructor, then
      // fills itself through readExternal.
      error = (ErrorContext) Class.forName(className).newInstance();
    } catch (InstantiationException e) {
      throw new WrappedIOException(e);
    } catch (IllegalAccessException e) {
      throw new WrappedIOException(e);
    }
    error.readExternal(loader, in);
    in.endClass();
    return error;
  }

  public final void writeOn(SerializationOutput out, StrCacheWriter scw) throws IOException {
    // The class name is written before the fields so that readFrom can pick the subclass first.
    out.startClass(this);
    out.writeByteVersion(VERSION);
    out.writeClassName();
    writeExternal(out, scw);
    out.endClass();
  }

  protected void writeExternal(SerializationOutput out, StrCacheWriter scw) throws IOException {
    // The field order here is the read order of readExternal; a change to one has to be made to
    // the other.
    out.writeByteVersion(VERSION);
    // A flag comes before the page so that readExternalErrorContext knows whether a handle
    // follows.
    out.writeBoolean(page != null, "hasPage");
    if (page != null)
      page.writeHandle(out, scw);
    range.writeOn(out);
    out.writeLong(timestamp, "stamp");
    out.writeBoolean(fatal, "fatal");
    scw.write(out, toolName);
    // A null table is written as an empty one, which readExternal turns back into null.
    Hashtable<String, Object> data = errorData == null ? new Hashtable<String, Object>() : errorData;
    AuxDataHelper.writeAuxData(out, data);
  }

  protected void readExternal(ErrorContextLoader loader, SerializationInput in)
      throws IOException, ClassNotFoundException {
    int version = in.readByteVersion();
    // Accepts any format number from 1 up to VERSION.
    if (version < 1 || version > VERSION)
      throw new UnsupportedVersion(version);
    readExternalErrorContext(loader, in);
    range = ErrorContextSourceRange.readFrom(in);
    timestamp = in.readLong("stamp");
    fatal = in.readBoolean("fatal");
    // The tool name is read through the loader, matching the string cache writer that wrote it.
    toolName = loader.readUTF(in);
    Hashtable<String, AuxData> data = new Hashtable<String, AuxData>();
    AuxDataHelper.readAuxData(in, data, null);
    // The suppressed flag, disposable data, error view and traffic data are not part of this
    // format and stay at their defaults after a read.
    errorData = data.isEmpty() ? null : new Hashtable<String, Object>(data);
  }

  /**
   * Reads the page of the oldest format, which held nothing else of the base class.
   */
  protected void readExternalErrorContext(ErrorContextLoader loader, SerializationInput in)
      throws IOException, ClassNotFoundException {
    page = in.readBoolean("hasPage") ? WebItemHandle.readFrom(in, loader.getStrCacheReader()) : null;
  }

  /**
   * The older base format: page and line only.
   */
  protected void oldReadExternal(ErrorContextLoader loader, SerializationInput in)
      throws IOException, ClassNotFoundException {
    readExternalErrorContext(loader, in);
    // The range is built from the line number alone.
    range = new ErrorContextSourceRange(in.readInt("line"));
  }
}
