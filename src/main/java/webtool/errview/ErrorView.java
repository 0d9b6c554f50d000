package webtool.errview;

import com.ellelia.file.FileUtil;
import com.ellelia.file.StrCacheReader;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.file.WriteContext;
import com.ellelia.grs.GRSContext;
import com.ellelia.grs.GRSUtil;
import com.ellelia.gui.ResultWindow;
import com.ellelia.reporting.Test;
import com.ellelia.reporting.TestGroup;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.ObjectSerializationOutputStream;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.Sorter;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.WrappedIOException;
import com.ellelia.xml.XMLUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultTreeModel;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolAppUtil;
import webtool.app.WebtoolConstants;
import webtool.project.WebProject;
import webtool.site.WebItem;
import webtool.site.WebItemReference;
import webtool.site.WebSite;
import webtool.suppress.Suppression;
import webtool.test.TestSummary;

/**
 * Result window that collects reported errors, hides suppressed ones and writes them as text, CSV or XML.
 */
public class ErrorView extends ResultWindow implements ErrorOutput, ToolUsable {

  /** Error data key of the cached XML text of an error. */
  public static final String XML_STRING = ErrorContext.STR_XML_STRING;

  private static final byte VERSION = 1;
  /** Sort codes: by page and line, by error, by severity. */
  public static final int SORT_LOCATION = 1;
  public static final int SORT_ERROR = 2;
  public static final int SORT_SEVERITY = 4;
  private static final int TREE_BY_FILE = 2;
  private static final String NL_ERRORS_START = "<Errors>\n";
  private static final String NL_ERRORS_END = "</Errors>\n";

  /** The errors shown, in report order. */
  protected Vector context = new Vector();
  /** Columns of the table: 2 is page, line and message. */
  protected int columnLayout = 2;
  protected String errorTitle = WebtoolConstants.get("error");
  protected String allErrors = WebtoolConstants.get("errors2");
  protected String itemDescription = WebtoolConstants.get("error");
  protected String itemsDescription = WebtoolConstants.get("errors2");
  protected boolean fromTest;
  /** The table that shows the errors. */
  protected ErrorViewSlave slave;
  protected Sorter sorter = new LocationSorter();
  /** Summary of what the view shows, for reports and the status line. */
  protected ErrorSummary rootErrorSummary;

  private final Vector<Suppression> hidden = new Vector<Suppression>();
  private JScrollPane component;
  private boolean severity;
  private boolean dataSourceErrors;
  private Object id;
  private int currentSort = SORT_LOCATION;
  private PrintStream echo;

  // for reading back
  public ErrorView() {
    this("");
  }

  public ErrorView(String title) {
    this(title, false);
  }

  /**
   * A view whose subclass sets its titles first passes deferInit and calls init itself.
   */
  public ErrorView(String title, boolean deferInit) {
    super(title);
    rootErrorSummary = new ErrorSummary(title, null);
    if (!deferInit)
      init();
  }

  protected void init() {
    component = new JScrollPane();
    slave = new ErrorViewTable(this);
  }

  public ErrorViewSlave getSlave() {
    return slave;
  }

  /**
   * Adds the item that switches between the table and the tree of errors grouped by file.
   */
  public void addViewMenu(JPopupMenu menu) {
    final boolean toTree = !(slave instanceof ErrorViewTree);
    JMenuItem item = new JMenuItem(WebtoolConstants.get(toTree ? "switch.to.tree.view" : "switch.to.table.view"));
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setSlave(toTree ? (ErrorViewSlave) new ErrorViewTree(ErrorView.this, TREE_BY_FILE)
            : new ErrorViewTable(ErrorView.this));
      }
    });
    menu.add(item);
  }

  /**
   * Shows the errors in another slave, which gets every error reported so far.
   */
  protected void setSlave(ErrorViewSlave newSlave) {
    slave = newSlave;
    synchronized (context) {
      for (int i = 0; i < context.size(); i++)
        slave.report((ErrorContext) context.elementAt(i), i);
    }
    slave.expand();
  }

  // tree groups

  /**
   * The root of the tree, named after all the errors of the view.
   */
  public ErrorTreeNode createErrorTreeNode(DefaultTreeModel model, int mode) {
    return new ErrorTreeNode(this, model, allErrors, ErrorTreeNode.TOPIC);
  }

  /**
   * The node of the error's page; errors on no page go under the root. An error that is an
   * ErrorNodeInserter is filed through its own find, under its page.
   */
  protected ErrorTreeNode find(ErrorTreeNode top, WebItemReference page, ErrorContext error) {
    ErrorTreeNode node = page == null ? top : top.find(page);
    return error instanceof ErrorNodeInserter ? ((ErrorNodeInserter) error).find(node) : node;
  }

  /**
   * The node of the error's kind.
   */
  protected ErrorTreeNode find(ErrorTreeNode top, ErrorContext error) {
    return top.find(error.getLabel(), ErrorTreeNode.TOPIC);
  }

  protected ErrorTreeNode findSeverity(ErrorTreeNode top, ErrorContext error) {
    String severity = getSeverity(error);
    return severity == null ? top : top.findSeverityChild(severity);
  }

  public static ErrorTreeNode findTest(ErrorTreeNode top, ErrorContext error) {
    String test = error.getTestName();
    return test == null ? top : top.findTestChild(test);
  }

  public static ErrorTreeNode findPath(ErrorTreeNode top, WebItemReference page) {
    return page == null ? top : top.findPathChild1(page);
  }

  public JComponent getComponent() {
    return component;
  }

  public boolean report(ErrorContext error) {
    if (error == null || error.getMessage() == null)
      return false;
    // The suppressions stored in the preferences and the project hide an error as they do in ErrorLog.
    WebtoolApp app = WebtoolApp.getWebtoolApp();
    if (app != null && app.getSuppressionManager() != null && app.getSuppressionManager().suppress(error))
      return false;
    for (int i = 0; i < hidden.size(); i++)
      if (hidden.elementAt(i).suppress(error))
        return false;
    int row;
    synchronized (context) {
      error.setErrorView(this);
      context.addElement(error);
      row = context.size() - 1;
    }
    if (echo != null)
      echo.println(describe(error));
    // A flag that turns on adds a column, which the table shows once told of the new structure.
    boolean columns = !severity && error instanceof SeverityProvider
        || !dataSourceErrors && error.getErrorData("DataSource") != null;
    if (error instanceof SeverityProvider)
      severity = true;
    if (error.getErrorData("DataSource") != null)
      dataSourceErrors = true;
    if (slave != null)
      slave.report(error, row);
    if (columns && slave instanceof ErrorViewTable)
      ((ErrorViewTable) slave).updateTable();
    return true;
  }

  public boolean remove(ErrorContext error) {
    int row;
    synchronized (context) {
      row = context.indexOf(error);
      if (row >= 0)
        context.removeElementAt(row);
    }
    if (row >= 0 && slave != null)
      slave.remove(error, row);
    return row >= 0;
  }

  /**
   * Hides the errors a suppression matches now, and those reported later.
   */
  public void hide(Suppression suppression) {
    hidden.addElement(suppression);
    for (int i = context.size() - 1; i >= 0; i--) {
      ErrorContext error = (ErrorContext) context.elementAt(i);
      if (suppression.suppress(error)) {
        context.removeElementAt(i);
        if (slave != null)
          slave.remove(error, i);
      }
    }
  }

  /**
   * Keeps the suppression in the project, or in the preferences without one, and hides what it matches.
   */
  public void suppress(WebProject project, Suppression suppression) {
    WebtoolApp.getWebtoolApp().getSuppressionManager().add(project, suppression);
    hide(suppression);
  }

  /**
   * The project of the error's page; the open project when the page has none.
   */
  public static WebProject getProject(ErrorContext error) {
    WebItemReference ref = error.getReferringPage();
    WebItem item = ref == null ? null : ref.getWebItem();
    return WebProject.getWebProject(item);
  }

  /**
   * The site of the page; null when the page is not in a site.
   */
  public static WebSite getSite(WebItemReference ref) {
    WebItem item = ref == null ? null : ref.getWebItem();
    return item == null ? null : item.getSite();
  }

  public void clear() {
    synchronized (context) {
      context.removeAllElements();
    }
    rootErrorSummary = new ErrorSummary(getTitle(), null);
    severity = false;
    dataSourceErrors = false;
    if (slave != null)
      slave.clear();
  }

  public int size() {
    return context.size();
  }

  /** The error of the row; null for no row (-1) or a row that is gone, as after clear. */
  public ErrorContext getError(int i) {
    synchronized (context) {
      return i >= 0 && i < context.size() ? (ErrorContext) context.elementAt(i) : null;
    }
  }

  public Iterator<ErrorContext> getErrors() {
    return getErrorCollection().iterator();
  }

  public Vector getContexts() {
    synchronized (context) {
      return new Vector(context);
    }
  }

  public Collection<ErrorContext> getErrorCollection() {
    ArrayList<ErrorContext> list = new ArrayList<ErrorContext>();
    synchronized (context) {
      for (int i = 0; i < context.size(); i++)
        list.add((ErrorContext) context.elementAt(i));
    }
    return list;
  }

  /**
   * Errors about the same thing as the given one: same class and message.
   */
  public Vector getRelatedErrors(ErrorContext error) {
    Vector related = new Vector();
    synchronized (context) {
      for (int i = 0; i < context.size(); i++) {
        ErrorContext e = (ErrorContext) context.elementAt(i);
        if (e.getClass() == error.getClass() && e.compareTo(error) == 0)
          related.addElement(e);
      }
    }
    return related;
  }

  /**
   * Also prints each error reported from now on to the stream.
   */
  public void emulateErrorStream(PrintStream out) {
    echo = out;
  }

  public String getKeyValue(char key) {
    return null;
  }

  public Object getSpecific() {
    return this;
  }

  public boolean setFileAliasing(boolean aliasing) {
    return false;
  }

  public ErrorSummary getSummary() {
    return rootErrorSummary;
  }

  public Object getID() {
    return id;
  }

  public void setID(Object id) {
    this.id = id;
  }

  public int getColumnLayout() {
    return columnLayout;
  }

  public String getItemsDescription() {
    return itemsDescription;
  }

  /**
   * The errors selected in the view, in view order.
   */
  public Vector getSelectedErrors() {
    return slave == null ? new Vector() : slave.getSelectedErrors();
  }

  public int getCurrentSort() {
    return currentSort;
  }

  /**
   * Orders the errors by page and line, by error or by severity.
   */
  public void sort(int mode) {
    currentSort = mode;
    if (mode == SORT_ERROR)
      sort(new ErrorSorter());
    else if (mode == SORT_SEVERITY)
      sort(new SeveritySorter());
    else
      sort(new LocationSorter());
  }

  /**
   * Orders the errors by a column of the table.
   */
  public void sort(boolean reversed, String columnName) {
    sort(new ErrorTableColumnSorter(reversed, columnName, getErrorTitle()));
  }

  public void sort(final Sorter s) {
    sorter = s;
    synchronized (context) {
      Collections.sort(context, new Comparator() {
        public int compare(Object a, Object b) {
          return s.compare(a, b);
        }
      });
    }
    if (slave != null)
      slave.refresh();
  }

  public String getErrorTitle() {
    return errorTitle;
  }

  public boolean usesSeverity() {
    return severity;
  }

  public boolean hasDataSourceErrors() {
    return dataSourceErrors;
  }

  public static String getSeverity(ErrorContext error) {
    if (error instanceof SeverityProvider)
      return ((SeverityProvider) error).getSeverity();
    return null;
  }

  public String getHelp(ErrorContext error) {
    return error == null ? null : error.getHelp();
  }

  private static String describe(ErrorContext error) {
    String page = error.getPageDescription();
    if (page == null)
      return error.getMessage();
    if (error.getLine() > 0)
      page = page + ":" + error.getLine();
    return page + " - " + error.getMessage();
  }

  public String getText() {
    StringWriter out = new StringWriter();
    try {
      write(out);
    } catch (IOException e) {
      // a StringWriter does not fail
    }
    return out.toString();
  }

  public String getErrorString() {
    return getText();
  }

  public String getOutputText() {
    return getText();
  }

  /**
   * One line per error: page and line, then the message.
   */
  public void write(Writer out) throws IOException {
    PrintWriter pw = new PrintWriter(out);
    Iterator<ErrorContext> it = getErrors();
    while (it.hasNext())
      pw.println(describe(it.next()));
    pw.flush();
  }

  public void writeHTML(Writer out) throws IOException {
    try {
      writeHTML(out, null);
    } catch (InterruptedException e) {
      throw new java.io.InterruptedIOException(e.getMessage());
    }
  }

  /**
   * A report page: when the context asks for a development or transformed report, the summary
   * of the errors shown as XML turned into HTML by its style sheet, else a table of the errors.
   */
  public void writeHTML(Writer out, WriteContext wc) throws IOException, InterruptedException {
    if (wc != null && (wc.getMelriRixDevelopmentReport() || wc.getTransformedReportFile() != null)
        && canWriteSummary()) {
      ErrorSummary summary = new ErrorSummary(getTitle(), null);
      synchronized (context) {
        for (int i = 0; i < context.size(); i++)
          summary.report((ErrorContext) context.elementAt(i));
      }
      summary.setStopTime();
      summary.tallyResults();
      File xml = File.createTempFile("wkr", ".xml");
      wc.setTransform(true);
      // The report's Page and Line cells come from each error's page information.
      if (WebtoolApp.isMelriRix())
        wc.setShouldWritePageInformation(true);
      Writer xmlOut = FileUtil.createUTF8FileWriter(xml);
      try {
        WebtoolAppUtil.startXMLTransformed(xmlOut, false, wc);
        ReportUtil.startXMLTestSummary(xmlOut, summary.getTestRan(), summary.getTestFailed(),
            summary.getTestSkipped(), summary.getPercentage(), summary.getErrorCount(),
            summary.getDuration(), false);
        summary.writeErrorSummary(xmlOut, wc);
        WebtoolAppUtil.endXMLTestSummary(xmlOut);
        WebtoolAppUtil.endXML(xmlOut);
      } finally {
        xmlOut.close();
      }
      writeTransformed(xml, out, HTML, wc);
      xml.delete();
      return;
    }
    out.write("<html><head><title>" + XMLUtil.toXML(getTitle(), true) + "</title></head><body>\n");
    out.write("<table border=\"1\">\n");
    Iterator<ErrorContext> it = getErrors();
    while (it.hasNext()) {
      if (Thread.interrupted())
        throw new InterruptedException();
      ErrorContext error = it.next();
      if (error.isSuppressed())
        continue;
      String page = error.getPageDescription();
      out.write("<tr><td>" + XMLUtil.toXML(page == null ? "" : page, true) + "</td><td>"
          + (error.getLine() > 0 ? Integer.toString(error.getLine()) : "") + "</td><td>"
          + XMLUtil.toXML(error.getMessage(), true) + "</td></tr>\n");
    }
    out.write("</table></body></html>\n");
  }

  public void writeCSV(Writer out) throws IOException {
    Iterator<ErrorContext> it = getErrors();
    while (it.hasNext()) {
      ErrorContext error = it.next();
      String page = error.getPageDescription();
      out.write(createCSV(page == null ? "" : page) + ","
          + (error.getLine() > 0 ? Integer.toString(error.getLine()) : "") + ","
          + createCSV(error.getMessage()) + "\n");
    }
  }

  /**
   * Quotes a CSV field, doubling any quote inside.
   */
  protected String createCSV(String s) {
    StringBuffer sb = new StringBuffer("\"");
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '"')
        sb.append('"');
      sb.append(c);
    }
    return sb.append('"').toString();
  }

  public void writeXML(Writer out) throws IOException {
    writeXML(out, false);
  }

  /**
   * The Errors element; bodyOnly leaves out its start and end tags.
   */
  public void writeXML(Writer out, boolean bodyOnly) throws IOException {
    if (!bodyOnly)
      out.write(NL_ERRORS_START);
    Iterator<ErrorContext> it = getErrors();
    while (it.hasNext()) {
      ErrorContext error = it.next();
      if (!error.isSuppressed())
        error.writeXML(out, null);
    }
    if (!bodyOnly)
      out.write(NL_ERRORS_END);
  }

  /**
   * Whether the view's errors may be written as a summary report; find results may not.
   */
  protected boolean canWriteSummary() {
    return true;
  }

  public boolean supports(int format) {
    return format == TEXT || format == HTML || format == CSV || format == XML;
  }

  /**
   * Transforms a report written as XML with the style sheet of the format, TEXT or HTML (the
   * management or development list sheet for those reports), into out; a transform that fails writes nothing.
   */
  public void writeTransformed(File xmlFile, Writer out, int format, WriteContext wc) throws IOException {
    String xsl;
    if (format == HTML)
      xsl = wc.getManagerReport() ? WebtoolAppUtil.NL_WK_MANAGEMENT_XSL
          : wc.getMelriRixDevelopmentReport() ? WebtoolAppUtil.NL_WK_DEVELOPMENT_XSL
          : WebtoolAppUtil.NL_STYLE_SHEET_LOCATION;
    else if (WebtoolApp.isMelriRix())
      xsl = WebtoolAppUtil.NL_MELRIRIX_TEXT_STYLE_SHEET_LOCATION;
    else
      xsl = WebtoolAppUtil.NL_SOATEST_TEXT_STYLE_SHEET_LOCATION;
    Reader xml = FileUtil.createUTF8FileReader(xmlFile);
    try {
      StringWriter result = new StringWriter();
      Transformer transformer = TransformerFactory.newInstance().newTransformer(
          new StreamSource(new File(wc.getXSLLocation() + xsl).getAbsoluteFile()));
      transformer.transform(new StreamSource(xml), new StreamResult(result));
      out.write(result.toString());
    } catch (TransformerException e) {
      throw new WrappedIOException(e);
    } finally {
      xml.close();
    }
  }

  /**
   * Links every error shown to this view before the view is written.
   */
  protected void tagErrorContexts() {
    synchronized (context) {
      for (int i = 0; i < context.size(); i++)
        ((ErrorContext) context.elementAt(i)).setErrorView(this);
    }
  }

  /**
   * Adds the errors of a summary tree that the view does not show yet.
   */
  protected void insertErrorsFromSummaries(TestSummary summary) {
    Vector<ErrorContext> errors = summary.getAllErrors();
    synchronized (context) {
      for (int i = 0; i < errors.size(); i++) {
        ErrorContext error = errors.elementAt(i);
        if (!context.contains(error)) {
          error.setErrorView(this);
          context.addElement(error);
        }
      }
    }
  }

  /**
   * Refreshes the table or tree after the errors changed; one that cannot refresh is rebuilt.
   */
  protected void doRefreshByViewType() {
    if (slave != null && !slave.refresh())
      setSlave(slave instanceof ErrorViewTree ? (ErrorViewSlave) new ErrorViewTree(this, TREE_BY_FILE)
          : new ErrorViewTable(this));
  }

  /**
   * Only a view of a whole test suite run can be sent to a registry.
   */
  protected boolean enableRegistryMenu() {
    return false;
  }

  /**
   * Adds the window's own items, clear, save and close, below those already in the menu.
   */
  public void addStandardMenu(JPopupMenu menu) {
    JPopupMenu standard = getPopupMenu(null);
    if (standard == null)
      return;
    if (menu.getComponentCount() > 0)
      menu.addSeparator();
    Component[] items = standard.getComponents();
    for (int i = 0; i < items.length; i++)
      menu.add(items[i]);
  }

  /**
   * One GRS test for the view, with a failure message per error.
   */
  public void writeGRS(TestGroup group) {
    GRSContext context = new GRSContext();
    Test test = GRSUtil.beginTest(group, null, getTitle(), getTitle(), context.getPRs());
    Vector<ErrorContext> errors = new Vector<ErrorContext>(getErrorCollection());
    ErrorSummary.writeGRSErrors(test, null, context, errors);
    test.end(errors.isEmpty());
  }

  /**
   * Saves the view as a binary report that readFrom opens again.
   */
  public void writeBinary(File file) throws IOException {
    SerializationOutput out = new ObjectSerializationOutputStream(
        new BufferedOutputStream(new FileOutputStream(file)));
    try {
      writeOn(out, new StrCacheWriter());
    } finally {
      out.close();
    }
  }

  public final void writeOn(SerializationOutput out, StrCacheWriter scw) throws IOException {
    out.startClass(this);
    out.writeByteVersion(VERSION);
    out.writeClassName();
    writeExternal(out, scw);
    out.endClass();
  }

  /**
   * Reads a view saved by writeOn, as the class it was saved as.
   */
  public static ErrorView readFrom(SerializationInput in, OpenReportProgress orp)
      throws IOException, ClassNotFoundException {
    in.startClass();
    int version = in.readByteVersion();
    if (version != VERSION)
      throw new UnsupportedVersion(version);
    String className = in.readClassName();
    ErrorView view;
    try {
      view = (ErrorView) Class.forName(className).newInstance();
    } catch (InstantiationException e) {
      throw new WrappedIOException(e);
    } catch (IllegalAccessException e) {
      throw new WrappedIOException(e);
    }
    final StrCacheReader scr = new StrCacheReader();
    view.readExternal(in, orp, new ErrorContextLoader() {
      public String readUTF(SerializationInput sin) throws IOException {
        return scr.read(sin);
      }

      public StrCacheReader getStrCacheReader() {
        return scr;
      }
    });
    if (view.slave == null)
      view.init();
    in.endClass();
    return view;
  }

  protected void writeExternal(SerializationOutput out, StrCacheWriter scw) throws IOException {
    out.writeByteVersion(VERSION);
    scw.write(out, getTitle());
    Collection<ErrorContext> errors = getErrorCollection();
    out.writeInt(errors.size(), "errors");
    for (Iterator<ErrorContext> it = errors.iterator(); it.hasNext();)
      writeErrorContext(it.next(), out, scw);
  }

  /**
   * Reads the errors back, showing the progress; a cancel stops the reading.
   */
  protected void readExternal(SerializationInput in, OpenReportProgress orp, ErrorContextLoader loader)
      throws IOException, ClassNotFoundException {
    int version = in.readByteVersion();
    if (version != VERSION)
      throw new UnsupportedVersion(version);
    setTitle(loader.readUTF(in));
    int n = in.readInt("errors");
    if (orp != null)
      orp.setSize(n);
    for (int i = 0; i < n; i++) {
      if (orp != null && orp.isCanceled())
        throw new InterruptedIOException();
      report(ErrorContext.readFrom(loader, in));
      if (orp != null)
        orp.display(i + 1);
    }
  }

  public static void writeErrorContext(ErrorContext error, SerializationOutput out,
      StrCacheWriter scw) throws IOException {
    error.writeOn(out, scw);
  }
}
