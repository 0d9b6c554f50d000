/*
 * Exercises form parsing and submission by loading small test pages into a throwaway project,
 * filling each parsed form from a positional array of entries, submitting it through a runner
 * whose network callbacks only check for trailing ampersands, and comparing the resulting item's
 * display string and post data with expected text. setUp and tearDown bracket every test by
 * creating the application and by installing, then clearing, a URL opener override. testForm
 * stores the submitted form in lastForm, and testArgs then checks argument strings against it both
 * strictly and loosely, so testArgs must follow a testForm call. Data-driven tests feed CSV rows
 * through an inner runner that repeats each row set for several submission types.
 */
package webtool.form;

import FESI.Data.ESObject;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.app.App;
import com.ellelia.data.DataRow;
import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourcePosition;
import com.ellelia.data.DataSourceUtil;
import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLData;
import com.ellelia.net.URLOpener;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.test.TestCase;
import com.ellelia.test.TestURLOpener;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.ObjectSerializationOutputStream;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;
import webtool.app.WebtoolApp;
import webtool.browser.BrowserContainer;
import webtool.browser.BrowserContext;
import webtool.data.ParameterizedTestValue;
import webtool.data.TestValue;
import webtool.ecmascript.interpret.DOMContent;
import webtool.ecmascript.interpret.ECMAForm;
import webtool.ecmascript.interpret.ECMAHandler;
import webtool.ecmascript.interpret.ECMAInterpreter;
import webtool.ecmascript.interpret.ECMAWindow;
import webtool.link.LinkType;
import webtool.monkey.MonkeyTest;
import webtool.project.WebProject;
import webtool.site.Location;
import webtool.site.SiteUtil;
import webtool.site.StaticItem;
import webtool.site.WebItem;
import webtool.site.WebItemLoader;
import webtool.site.WebOther;
import webtool.site.WebSite;
import webtool.util.WebtoolCommonUtil;

/**
 * Most submission checks loop over the list from getTestTypes, while the CSV-driven tests use the
 * fixed type list inside TestRunner instead.
 */
public class FormUnitTest extends TestCase {
 
  /**
   * Agent string set second in testSubmit's file73 check; under it the same entries are expected
   * to send ROVER=Stinky.
   */
  protected static final String InternetExplorer = "Mozilla/4.0 (compatible; MSIE 5.5; Windows NT 5.0)";
  /**
   * Agent string set first in testSubmit's file73 check; under it the same entries are expected to
   * send no arguments at all.
   */
  static final String Netscape = "Mozilla/4.79 [en] (Windows NT 5.0; U)";
  /**
   * Created fresh in setUp for each test, then exited and dropped in tearDown; createSite opens
   * its new project in it.
   */
  protected TestApp app;

  /**
   * Form submitted by the most recent testForm call, read by testArgs; it stays null until
   * testForm runs in the current test, and the two-form check on file70 does not update it.
   */
  protected Form lastForm = null;
  /**
   * Sentinel for an empty file upload, compared by reference in createTest and buildData: only
   * this exact object means no file, so a separately built new File("") is treated like any other
   * file.
   */
  protected File EMPTY = new File("");
  
  
  /**
   * Suffix expected at the end of a display string whenever the expectation also passes post data,
   * as in ./cgi/bar.exe followed by this suffix with post data foo=a.
   */
  protected String post = " -- Post";

  /**
   * When non-null this replaces the default type list; the tests that set it put it back to null
   * in a finally block so the default returns even after a failed assertion.
   */
  private int[] testTypesOverride;
  
  public FormUnitTest(String name) {
    super(name);
  }

  /**
   * super.setUp runs first, then a new application is made for this test, and the opener from
   * createURLOpener is installed as SiteUtil's static override before any page is loaded.
   */
  protected void setUp() throws Exception {
    super.setUp();
    app = TestApp.setUp(this);
    SiteUtil.setURLOpenerOverride(createURLOpener());
  }

  /**
   * Undoes setUp in reverse: exits and forgets the application, then clears the static opener
   * override so it does not carry over into later tests.
   */
  protected void tearDown() throws Exception {
    super.tearDown();
    app.exit();
    app = null;
    SiteUtil.setURLOpenerOverride(null);
  }
  
  /**
   * Factory for the opener installed in setUp; a subclass can override it to supply a different
   * opener, and it is called once per test.
   */
  protected URLOpener createURLOpener() {
    return new TestURLOpener(this);
  }
  
  /**
   * Returns the override when one is set, else a new array {1, 2}; loops run once per entry, so
   * the new int[1] used by test14582 and test22462, which holds a single 0, runs each check once
   * with type 0.
   */
  protected int[] getTestTypes() {
    if (testTypesOverride != null) {
      return testTypesOverride;
    }
     
    return new int[] {1, 2};
  }

  /**
   * Loads the named test page through the static createSite and, when the item holds form data
   * under the key formdata, checks each parsed form against the form the script interpreter sees;
   * an item without that data is returned without the check.
   */
  protected WebItem createSite(String file) throws Throwable {
    WebItem item = createSite(app, getFile(file));
    FormData data = (FormData) item.getData("formdata");

    if (data != null) {
      for (int i = 0; i < data.size(); i++) {
        Form form = data.getForm(i);
        verifyDOM(item, form);
      }
      return item;
    }

    return item;
  }

  /**
   * Builds a project with one site, gives the site a root and a fixed source URL, adds a scanning
   * restriction on that host's pattern, and only then opens the project in the application; every
   * call makes a new project.
   */
  protected static WebProject createProject(WebtoolApp app) throws Throwable {
    WebProject project = new WebProject();

    WebSite site = new WebSite(project);
    site.createRoot();
    project.add(site);

    Location source = site.getSource();
    source.setURL(new URL("http://nosuch.site.com/"));

    project.getScanningOptions().addRestriction("http://nosuch.site.com/*", true);

    app.openProject(project);

    return project;
  }

  /**
   * Each call gets its own project from createProject, so items from separate calls never share a
   * site; elementAt(0) is the one site createProject added.
   */
  static WebItem createSite(WebtoolApp app, File file) throws Throwable {
    WebProject project = createProject(app);
    WebSite site = project.elementAt(0);

    // The item is a WebOther named after the file and placed directly under the site root, then
    // refreshed before it is returned.
    WebItem item = new WebOther(site.getRoot(), file.getName());
    WebItemLoader.refresh(item);
    
    return item;
  }

  /**
   * Creates a test for the form and, when tests is non-null, walks form.elements in order while
   * index i walks tests, applying each entry by input kind. The array needs an entry for each
   * input that consumes one, or indexing past its end throws. Example: for entries {"a", null} the
   * first consuming input, a text field, receives a and the next consuming input receives null,
   * which its branch then treats as described below.
   */
  protected FormTest createTest(Form form, Object[] tests) {
    // With a null tests array the unique test is returned without any values set by this method.
    FormTest test = form.createUniqueTest(null);
    
    if (tests != null) {
      Iterator it = form.elements.iterator();
      int i = 0;
      while (it.hasNext()) {
        Input input = (Input) it.next();
        
        // File inputs are tested before the general user-value branch so a File entry becomes its
        // absolute path; the EMPTY sentinel leaves the value unset, and entries of other types are
        // ignored.
        if (input instanceof InputFile) {
          if (tests[i] instanceof File) {
            File testfile = (File) tests[i];
            if (testfile != EMPTY) 
              ((InputUserValue)input).setValue(0, testfile.getAbsolutePath());
          }
          else if (tests[i] instanceof String) {
            ((InputFile)input).setValue(0, (String)tests[i]);
          }
          else if (tests[i] instanceof TestValue) {
            ((InputUserValue)input).setValue(0, (TestValue)tests[i]);
          }
        }
        else if (input instanceof InputUserValue) {
          // Text-like inputs take a literal string or a parameterized TestValue; null or any other
          // entry leaves the value unchanged but still uses up the slot.
          if (tests[i] instanceof String) {
            ((InputUserValue)input).setValue(0, (String)tests[i]);
          }
          else if (tests[i] instanceof TestValue) {
            ((InputUserValue)input).setValue(0, (TestValue)tests[i]);
          }
        }
        else if (input instanceof InputCheckBox) {
          // Checkboxes take a Boolean to check or uncheck, or a TestValue; null or any other entry
          // is ignored yet still uses up the slot.
          if (tests[i] instanceof Boolean) {
            ((InputCheckBox)input).setSelected(0, ((Boolean) tests[i]).booleanValue());
          }
          else if (tests[i] instanceof TestValue) {
            ((InputCheckBox)input).setValue(0, (TestValue)tests[i]);
          }
        }
        else if (input instanceof Select) {
          Select select = (Select) input;
          // A null entry clears the selection: an empty array for a multiple select, an
          // EmptyTestValue for a single one.
          if (tests[i] == null) {
            if (select.isMultiple())
              select.setValues(0, new Object[0]);
            else
              select.setValue(0, new EmptyTestValue());
          }
          else if (tests[i] instanceof String) {
            // A lone string is wrapped in a one-element array for a multiple select, so both kinds
            // of select accept the same entry.
            if (select.isMultiple())
              select.setValues(0, new String[] {(String) tests[i]});
            else
              select.setValue(0, (String) tests[i]);
          }
          else if (tests[i] instanceof String[]) {
            // A string array only suits a multiple select, as in file44 where {"B", "C"} picks two
            // options; a single select fails the test.
            if (select.isMultiple())
              select.setValues(0, (String[])tests[i]);
            else
              fail("Cannot set multiple args on a single select");
          }
          else if (tests[i] instanceof TestValue) {
            select.setValue(0, (TestValue)tests[i]);
          }
          else {
            // Any other entry type, such as a Boolean, fails the test; null was handled first, so
            // getClass is never called on null here.
            fail("Bad test: " + tests[i].getClass().getName());
          }
        }
        else if (input instanceof InputSubmit) {
          // Submit buttons take a Boolean or null, null meaning unpressed; file49 and file50 use
          // the slot positions to press one of several buttons.
          if (tests[i] instanceof Boolean) {
            ((InputSubmit) input).setSelected(0, ((Boolean) tests[i]).booleanValue());
          }
          else if (tests[i] == null) {
            ((InputSubmit) input).setSelected(0, false);
          }
          else {
            fail("Bad test: " + tests[i].getClass().getName());
          }
        }
        else if (input instanceof InputImage) {
          // Image inputs take a click point as an int array of exactly two numbers, so {2, 3} in
          // file53 yields img.x=2&img.y=3; null leaves no point set.
          if (tests[i] instanceof int[]) {
            assertEquals(2, ((int[]) tests[i]).length);
            ((InputImage) input).setPairValue(0, (int[]) tests[i]);
          }
          else if (tests[i] == null) {
            ((InputImage) input).setPairValue(0, null);
          }
          else {
            fail("Bad test: " + tests[i].getClass().getName());
          }
        }
        else if (input.getTestValue(0) != null || tests[i] != null) {
          // buttons and hidden fields don't consume a test value
          if (input instanceof InputButton || input instanceof InputHidden) {
            // Buttons and hidden inputs keep their own value and leave i unchanged, so the same
            // entry is offered to the next input.
            continue;
          }
          // Any other kind of input that already has a test value or is given a non-null entry
          // cannot be filled here and fails the test.
          fail("Unsupported: " + input.getClass().getName());
        }
        // Reached for every handled kind and for unhandled kinds with nothing to set, so each of
        // those inputs uses up exactly one entry.
        i++;
      }
    }

    return test;
  }
  
  /**
   * Minimal DataRow that answers one column: the given key yields value and every other column
   * yields an empty string; the null and 0 arguments are handed straight to the DataRow
   * constructor.
   */
  DataRow createRow(final String key, final String value) {
    return new DataRow(null, 0) {
      public String getValue(String column) {
        if (column.equals(key))
          return value;
        return "";
      }
    };
  }

  /**
   * Opens the named test file as a CSV data source, refreshes it, and only then creates the
   * position that TestRunner resets and advances through the rows.
   */
  DataSourcePosition createDataSourcePosition(String file) throws Throwable {
    DataSource source = DataSourceUtil.createCSVDataSource(new BaseFile(getFile(file)), file);
    source.refresh();
    return source.createDataSourcePosition();
  }

  /**
   * Runs the page through the script interpreter and checks that the interpreter's form agrees
   * with the parsed Form. The handler ignores every callback, so page scripts that navigate,
   * rewrite the document, open or close windows, create frames or load nested content leave the
   * check unaffected. setup must be given the context before load, and the top window is then
   * looked up from that same context.
   */
  void verifyDOM(WebItem item, Form form) throws EcmaScriptException, InterruptedException, IOException {
    DOMContent content = item.getSitesContainer();

    ECMAHandler handler = new ECMAHandler() {
      public void locationChanged(ECMAWindow window, String base, String url, byte[] post, LinkType type) {
      }

      public void documentRewrite(ECMAWindow window, String url, String text) {
      }

      public void addHTML(HTMLData data) {
      }
      
      public void associate(BeginAnchor tag, ESObject obj) {
      }
      
      public void openWindow(ECMAWindow window) {}

      public void closeWindow(ECMAWindow window) {}
      
      public void createFrame(ECMAWindow window) {}
      
      public void nestedLoad(URL url) {}
    };

    ECMAInterpreter interpreter = new ECMAInterpreter(content, handler);
    BrowserContext context = new BrowserContext();
    HTMLData data = item.getHTML();
    interpreter.setup(context);
    interpreter.load(new URL(item.getURL()), data);
    ECMAWindow win = interpreter.lookup(context.getTop());
    // getForm finds the script-side form that corresponds to the parsed one; matches and
    // inputsMatch compare form attributes and inputs separately, so a failure shows which of the
    // two differs.
    ECMAForm eForm = win.getDocument().getForm(form);

    assertTrue(eForm.matches(form));
    assertTrue(eForm.inputsMatch(form));
  }

  /**
   * Shortest overload: no data row and no monkey copy.
   */
  protected WebItem[] testForm(String file, Object[] tests, int type) throws Throwable {
    return testForm(file, tests, type, null);
  }
  
  /**
   * Adds a data row for parameterized values while still skipping the monkey copy.
   */
  WebItem[] testForm(String file, Object[] tests, int type, DataRow dataRow) throws Throwable {
    return testForm(file, tests, type, dataRow, false);
  }

  /**
   * Loads the page, requires exactly one parsed form, fills it through createTest and submits it
   * with the given type, returning the items the submission produced. With testMonkeyTest set,
   * MonkeyTest.copyTest replaces the filled test with a copy before submission; TestRunner's third
   * pass uses this with the same expectations, so the copy must submit exactly what the original
   * would.
   */
  WebItem[] testForm(String file, Object[] tests, int type, DataRow dataRow, boolean testMonkeyTest) throws Throwable {
    WebItem item = createSite(file);

    FormData data = (FormData) item.getData("formdata");
    assertEquals(1, data.size());
    FormRunner runner = createFormRunner();
    runner.setType(type);

    Form form = data.getForm(0);
    // Stored before submission so a following testArgs call checks against this page's form.
    lastForm = form; 
    FormTester test = createTest(form, tests);
    
    if(testMonkeyTest){
      test = MonkeyTest.copyTest(form, (FormTest) test);
    }

    // The data row reaches parameterized values through FormTestDataProvider; the second provider
    // argument is always null here.
    return runner.submit(item, form, test, new FormTestDataProvider(dataRow, null));
  }
  
  /**
   * Runner whose two process callbacks fetch nothing and only assert that the argument string or
   * URL, and any post data, do not end in an ampersand; the first callback returns true.
   */
  private FormRunner createFormRunner(){
    return new FormRunner() {
      public boolean process(BrowserContainer window, String target, StaticItem item, String args, byte[] post) throws IOException, InterruptedException {
        assertNoAmpersand(args, post);
        return true;
      }

      public void process(BrowserContainer window, String target, URL url, byte[] post) throws IOException, InterruptedException {
        assertNoAmpersand(url.toString(), post);
      }
    };
}

  /**
   * Checks the argument string first, then the post bytes decoded with the platform default
   * charset; a null post is skipped.
   */
  private void assertNoAmpersand(String args, byte[] post) {
    assertNoAmpersand(args);
    if (post != null) {
      assertNoAmpersand(new String(post));
    }        
  }

  /**
   * Fails only when the last character is an ampersand, as in foo=a&; null and empty strings pass,
   * and an ampersand between pairs, as in foo=a&foo=b, is fine.
   */
  private void assertNoAmpersand(String str) {
    if (str != null && str.length() > 0 && str.charAt(str.length() - 1) == '&') {
      fail("URL args and post data should not end with an '&': " + str);
    }
  }

  /**
   * Expects the same answer from strict and from loose matching.
   */
  void testArgs(String args, boolean match) {
    testArgs(args, match, match);
  }

  /**
   * Parses args like a query string and asks lastForm whether those name/value pairs match it,
   * first strictly and then loosely, comparing each answer with the expected flag. Tokens are
   * split on '&' and URL-decoded, so + becomes a space. Example: foo=a+test gives name foo with
   * value "a test"; an empty string gives no pairs at all, which file1 expects to fail the strict
   * check but pass the loose one.
   */
  void testArgs(String args, boolean strict, boolean loose) {
    Vector names = new Vector();
    Vector values = new Vector();

    StringTokenizer tokenizer = new StringTokenizer(args, "&");
    while (tokenizer.hasMoreTokens()) {
      String token = tokenizer.nextToken();
      if (token.length() == 0) {
        fail();
      }

      int idx = token.indexOf('=');
      // A token that starts with '=', such as =x, has no name and fails the test at once.
      if (idx == 0) {
        fail();
      }

      // A bare name such as foo is recorded with a null value; file1 expects that to match both
      // ways.
      if (idx < 0) {
        names.addElement(URLDecoder.decode(token));
        values.addElement(null);
      }
      else {
        names.addElement(URLDecoder.decode(token.substring(0, idx)));
        values.addElement(URLDecoder.decode(token.substring(idx + 1)));
      }
    }

    // inputsMatch gets a null third argument and true for strict or false for loose matching; the
    // message shows the args that gave the wrong answer.
    assertTrue(args + " didn't return " + strict, strict == lastForm.inputsMatch(names, values, null, true));
    assertTrue(args + " didn't return " + loose, loose == lastForm.inputsMatch(names, values, null, false));
  }

  /**
   * URL-only check: the item must carry no post data at all.
   */
  void assertEquals(WebItem item, String url) {
    assertEquals(item, url, null);
  }

  /**
   * Backslashes in the display string are turned into slashes so expectations use '/' on every
   * platform; post data must equal postData exactly, with null meaning none.
   */
  protected void assertEquals(WebItem item, String url, String postData) {
    assertEquals(url, item.displayString().replace('\\', '/'));
    assertEquals(postData, item.getPostData());
  }

  /**
   * file27's multi-line value may be submitted with CRLF or with bare LF line ends, so either
   * encoding is accepted: %0D%0A pairs in check1, lone %0A in check2.
   */
  protected void assertFile27Equals(WebItem item) {
    String check1 = "foo=%0D%0A++some+text+here%0D%0A%0D%0A";
    String check2 = "foo=%0A++some+text+here%0A%0A";
    assertEquals("./cgi/bar.exe" + post, item.displayString().replace('\\', '/'));
    String postData = item.getPostData();
    assertNotNull(postData);
    assertTrue("Expected " + check1 + "\n" + "or " + check2 + " but got\n" + postData, postData.equals(check1) || postData.equals(check2));
  }
  
  /**
   * Builds the multipart body expected for pairs laid out as name, value, name, value, so data
   * must have even length or indexing runs past its end. Example: {"foo", "a"} gives the boundary,
   * a Content-Disposition line naming foo, a blank line, a, CRLF, then the closing boundary
   * followed by "--"; an empty array gives only the closing line.
   */
  protected String buildData(Object[] data) throws IOException {
    final String BOUNDARY = "-----------------------------7d1167f40270";
    StringBuffer b = new StringBuffer();

    for (int i = 0; i < data.length; i += 2) {
      // A File value becomes a file part whose filename is its absolute path, left empty for
      // EMPTY, followed by its content type and encoded content.
      if (data[i + 1] instanceof File) {
        File file = (File) data[i + 1];
        b.append(BOUNDARY);
        b.append("\r\nContent-Disposition: form-data; name=\""); b.append(data[i]);
        b.append("\"; filename=\"");
        if (file != EMPTY)
          b.append(file.getAbsolutePath());
        // The content type is looked up even for EMPTY, so an empty file part still carries a
        // Content-Type header.
        String contentType = InputFile.getContentType(file);
        
        b.append("\"\r\nContent-Type: ").append(contentType).append("\r\n\r\n"); 
        
        // Content is read and encoded only for a real file; a read failure leaves the part body
        // empty instead of failing the build.
        if (file != EMPTY) {
          try {
            byte[] fileData = FormUtil.getFormRepresentation(file);
            b.append(WebtoolCommonUtil.getEncodedString(fileData));
          } 
          catch (final IOException e) {
          }
        }         
        b.append("\r\n");
      }
      else {
        // Any other value is written through its string form as a plain field part.
        b.append(BOUNDARY);
        b.append("\r\nContent-Disposition: form-data; name=\""); b.append(data[i]);
        b.append("\"\r\n\r\n");
        b.append(data[i + 1]); b.append("\r\n");
      }
    }
    
    // The final boundary takes a trailing "--" that closes the body.
    b.append(BOUNDARY);
    b.append("--\r\n");

    return b.toString();
  }

  /**
   * Walks numbered test pages covering text, checkbox, radio, hidden, select, image, submit and
   * file inputs in GET, POST and multipart forms, checking each submission once per type and often
   * following it with testArgs checks against the same form. The agent name and Form.verifyValues
   * are changed for the run and restored in the finally block even when an assertion fails.
   */
  public void testSubmit() throws Throwable {
    //setup agent
    String defaultAgent = AppPreferenceProvider.getScanningPreferenceProvider().getAgentName();
    AppPreferenceProvider.getScanningPreferenceProvider().setAgentName("Mozilla/4.0 (compatible; MelriRix 4.1.1; Windows XP)");
    
    int[] types = getTestTypes();
    // verifyValues is a static flag shared by all forms, so its old value is kept and put back in
    // the finally block.
    boolean old = Form.verifyValues;
    Form.verifyValues = true;
    try {
    
//  file1 has one <input type="text" name="foo">
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file1.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "foo=");
    }
    // For file1 a bare name or any foo value matches; an unknown name or an extra pair fails, and
    // no arguments fail only the strict check.
    testArgs("foo", true);
    testArgs("foo=bar", true);
    testArgs("bar=foo", false);
    testArgs("foo=bar&zoo=3", false);
    testArgs("", false, true);
    
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file1.html", new Object[] {"a", null}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "foo=a");
    }

//  file2 is file1, except with  method="get"
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file2.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?foo=");
    }
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file2.html", new Object[] {"a", null}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?foo=a");
    }

//  file3 is file1, except with enctype="multipart/form-data"
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file3.html", null, types[i]);
      assertEquals(1, items.length);
      // Multipart expectations come from buildData so boundary and line ends agree exactly; the
      // empty default still gives a foo part with an empty body.
      assertEquals(items[0], "./cgi/bar.exe" + post, buildData(new Object[] {"foo", ""}));
    }
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file3.html", new Object[] {"a", null}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, buildData(new Object[] {"foo", "a"}));
    }

//  file4 is file1, except the form action='bar.exe?foo=bar'
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file4.html", new Object[] {"a", null}, types[i]);
      assertEquals(1, items.length);
      // Here the typed value ends up in the URL query in place of the action's foo=bar, with no
      // post data.
      assertEquals(items[0], "./cgi/bar.exe?foo=a");
    }

//  file5 is file1, except form action="bar.exe?arg=retained"
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file5.html", new Object[] {"a", null}, types[i]);
      assertEquals(1,items.length);
      // The action's own arg=retained stays in the URL while the typed value travels as post data.
      assertEquals(items[0], "./cgi/bar.exe?arg=retained" + post, "foo=a");
    }

//  file6.html is file1, except with filename already specified
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file6.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "");
    }
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file6.html", new Object[] {"a", null}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "");
    }
    
//  file7.html has one <input type="checkbox" name="foo" value="on">
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file7.html", null, types[i]);
      assertEquals(1, items.length);
      // An unchecked checkbox sends nothing, which leaves a bare question mark after the action.
      assertEquals(items[0], "./cgi/bar.exe?");
    }
    // Only foo=on matches strictly; other foo values match loosely, and no arguments match both
    // ways because the box may be left unchecked.
    testArgs("foo=on", true);
    testArgs("foo=off", false, true);
    testArgs("foo=bar", false, true);
    testArgs("", true);
    
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file7.html", new Object[] {App.TRUE, null}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?foo=on");
    }

//  file8.html has one <input type="checkbox" name="foo">
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file8.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "");
    }
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file8.html", new Object[] {App.TRUE, null}, types[i]);
      assertEquals(1, items.length);
      // Checking a box that has no value attribute sends foo=on.
      assertEquals(items[0], "./cgi/bar.exe" + post, "foo=on");
    }
    
//  file9.html has one <input type="radio" name="foo" value="a">
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file9.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?");
    }
    // An unselected radio makes no arguments a strict match; foo=a matches strictly, and other
    // values, including an empty one, only loosely.
    testArgs("", true);
    testArgs("foo=a", true);
    testArgs("foo=", false, true);
    testArgs("foo=b", false, true);
    testArgs("foo=on", false, true);
    testArgs("foo=off", false, true);
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file9.html", new Object[] {App.TRUE, null}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?foo=a");
    }
        
//  file10.html has one <input type="radio" name="foo">
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file10.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "");
    }
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file10.html", new Object[] {App.TRUE, null}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "foo=a");
    }
            
//  file11.html has value="on"
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file11.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?");
    }
    testArgs("", true);
    testArgs("foo=", false, true);
    testArgs("foo=on", true);
    testArgs("foo=off", false, true);
    testArgs("foo=bar", false, true);
    testArgs("bar=foo", false);
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file11.html", new Object[] {"on", null}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?foo=on");
    }
    
//  file12.html is missing the name on the <input>
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file12.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?");
    }
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file12.html", new Object[] {"b", null}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?foo=b");
    }
            
//  file13.html is file11 missing the name on the <input>
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file13.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "");
    }
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file13.html", new Object[] {"on", null}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "foo=on");
    }
    
//  file14.html is file12 missing the name on the <input>
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file14.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "");
    }
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file14.html", new Object[] {"b", null}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "foo=b");
    }
    
//  file15.html is file7 missing the name on the <input>
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file15.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?");
    }
    for (int i = 0; i < types.length; i++) {
      // new Object[1] passes a single null entry, so the input keeps whatever the page gives it.
      WebItem[] items = testForm("file15.html", new Object[1], types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?");
    }
//  file16.html is file9 missing the name on the <input>
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file16.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?");
    }
    
//  file17.html has an unknown hidden field
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file17.html", null, types[i]);
      assertEquals(1, items.length);
      // The hidden field's own value is sent even though nothing was filled in.
      assertEquals(items[0], "./cgi/bar.exe?foo=b");
    }
    
//  file18.html has an unknown input field
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file18.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?");
    }
    
//  file19.html has no value and type=""
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file19.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "foo=");
    }
    testArgs("foo", true);
    testArgs("foo=bar", true);
    testArgs("bar=foo", false);
    testArgs("foo=bar&zoo=3", false);
    testArgs("", false, true);
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file19.html", new Object[] {"a", null}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "foo=a");
    }
    
//  file20.html has no value and has no type
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file20.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?foo=");
    }
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file20.html", new Object[] {"a", null}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?foo=a");
    }
    
//  file21.html has no value and type=""
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file21.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "");
    }
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file21.html", new Object[] {"a", null}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "");
    }
            
//  file22.html has no value and has no type, but form is post
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file22.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "foo=");
    }
    testArgs("foo", true);
    testArgs("foo=bar", true);
    testArgs("bar=foo", false);
    testArgs("foo=bar&zoo=3", false);
    testArgs("", false, true);
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file22.html", new Object[] {"a", null}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "foo=a");
    }
    for (int i = 0; i < types.length; i++) {
      // Line breaks are encoded as given and in the same order, so \n\r becomes %0A%0D with no
      // conversion to CRLF.
      WebItem[] items = testForm("file22.html", new Object[] {"\n\r", null}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "foo=%0A%0D"  );
    }
            
//  file23.html has no value and has no type
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file23.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?foo=");
    }
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file23.html", new Object[] {"a", null}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?foo=a");
    }
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file23.html", new Object[] {"\r\n", null}, types[i]);
      assertEquals(1, items.length);
      // The reverse order \r\n becomes %0D%0A.
      assertEquals(items[0], "./cgi/bar.exe?foo=%0D%0A");
    }
            
//  file24.html has no value and type=""
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file24.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "");
    }
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file24.html", new Object[] {"a", null}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "");
    }
    
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file25.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?foo=+test+");
    }
            
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file26.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?foo=+a+");
    }
            
//  file27.html has a really verbose value and type=""
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file27.html", null, types[i]);
      assertEquals(1, items.length);
      assertFile27Equals(items[0]);
    }
            
//  file28.html has no value and has no type, but form is post
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file28.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "foo=+");
    }
    
//  file29.html has a value, but filename is ""
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file29.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?foo=");
    }
    testArgs("foo=", false, true);
    testArgs("foo=bar", true, true);
    testArgs("bar=foo", false);
    testArgs("foo=bar&zoo=3", false);
    testArgs("", true);
    for (int i = 0; i < types.length; i++) {
      // Reserved characters are percent-encoded: ':' becomes %3A and '\' becomes %5C.
      WebItem[] items = testForm("file29.html", new Object[] {"c:\\foo.txt", null}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?foo=c%3A%5Cfoo.txt");
    }
            
//  file30.html has no value and has no filename or type
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file30.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?");
    }
    
//  file31.html has no value and has no filename but type=""
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file31.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "foo=");
    }
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file31.html", new Object[] {"c:\\foo.txt", null}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "foo=c%3A%5Cfoo.txt");
    }
            
//  file32.html has no value and has no filename or type, but form is get
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file32.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?a=");
    }
    // With a valueless named input on a GET form, a= matches strictly, while other values and no
    // arguments match only loosely.
    testArgs("a=", true);
    testArgs("a=foo", false, true);
    testArgs("", false, true);
    
//  file33.html has a value and has no filename or type, but form is get
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file33.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?a=b");
    }
    testArgs("a=", false, true);
    testArgs("a=b", true);
    testArgs("", false, true);
    
//  file34.html has a name, but no value or type
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file34.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?");
    }
    
//  file35.html has a name, and has a spaced out value
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file35.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "a=+b");
    }
    
//  file36.html has a hidden type with no value
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file36.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?");
    }
    testArgs("foo=", false, true);
    testArgs("foo=bar", false, true);
    testArgs("", true);
    
//  file37.html has a hidden type with a value
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file37.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?foo=a");
    }
    testArgs("foo=", false, true);
    testArgs("foo=a", true);
    testArgs("foo=bar", false, true);
    
//  file38.html has a hidden type with no name or value
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file38.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?");
    }
    // An unnamed hidden field adds nothing, so only no arguments match.
    testArgs("a", false);
    testArgs("foo=a", false);
    testArgs("", true);
    
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file39.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "foo=a");
    }
    
//  file40.html has a hidden type with a value and has a name=value
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file40.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?foo=b");
    }
    // Both foo=a and foo=b match strictly, while an empty foo matches only loosely.
    testArgs("foo=a", true);
    testArgs("foo=b", true);
    testArgs("foo=", false, true);
    
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file41.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?foo=a&foo=b");
    }
    // With two hidden foo values on the page, either value or both match strictly, and so does
    // foo=c; foo=d and an empty value match only loosely.
    testArgs("foo=a&foo=b", true);
    testArgs("foo=a", true);
    testArgs("foo=b", true);
    testArgs("foo=c", true);
    testArgs("foo=d", false, true);
    testArgs("foo=", false, true);
    testArgs("", true);
    
//  file42.html has a hidden type with a value and has uses + for a space
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file42.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?foo=a+test");
    }
    // Decoding turns + into a space, so foo=a+test is compared as "a test" and matches strictly,
    // while foo=test matches only loosely.
    testArgs("foo=a+test", true);
    testArgs("foo=test", false, true);
    
//  file43.html has a hidden type with a value and has uses \n/\r which are like +
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file43.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?foo=a+big+test");
    }
    
//  file44.html contains select with several options, one of which is selected
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file44.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?");
    }
    for (int i = 0; i < types.length; i++) {
      // The submitted values come from the page's options, so they need not equal the strings
      // passed in: "B" and "C" give foo=b&foo=C.
      WebItem[] items = testForm("file44.html", new Object[] {"A"}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?foo=a");
    }
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file44.html", new Object[] {new String[] {"B", "C"}}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?foo=b&foo=C");
    }
    
//  file45.html contains a checkbox with no value
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file45.html", new Object[] {App.TRUE}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?zoo=");
    }
            
//  file46.html contains checkbox with no value
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file46.html", new Object[] {App.TRUE}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?zoo=fubar");
    }
    testArgs("zoo=fubar", true);
    testArgs("", true);
            
//  file47.html checkbox w/o value but with name=value
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file47.html", new Object[] {App.TRUE}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?");
    }

//  file48.html has a submit button selected w/o value
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file48.html", new Object[] {App.TRUE}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "sub=fubar");
    }
   
//  file49.html has a three submit buttons checked w/o values
    for (int i = 0; i < types.length; i++) {
      // Entries are matched to inputs in page order, so the position of App.TRUE decides which
      // submit button is pressed: the fourth slot gives no arguments, the second gives
      // BLUE=BEETLE.
      WebItem[] items = testForm("file49.html", new Object[] {null, null, null, App.TRUE}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?");
    }
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file49.html", new Object[] {null, App.TRUE, null, App.FALSE}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?BLUE=BEETLE");
    }
    
//  file50.html has a three submit buttons, one checked w/o a value
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file50.html", new Object[] {null, null, null, null}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "");
    }
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file50.html", new Object[] {null, App.FALSE, null, App.TRUE}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "");
    }
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file50.html", new Object[] {null, App.TRUE, null, App.FALSE}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "BLUE=BEETLE");
    }
    
//  file51.html input is not inside a valid form
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file51.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?");
    }
    
//  file52.html input type is not specified with a name and a value
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file52.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?fu=byr");
    }
    
//  file53.html input type is image
    for (int i = 0; i < types.length; i++) {
      // A single null entry leaves the image unclicked, so no coordinates are sent.
      WebItem[] items = testForm("file53.html", new Object[1], types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?");
    }
    // Numeric coordinates under the image name match strictly, non-numeric ones only loosely, and
    // coordinates without the prefix or the bare name do not match.
    testArgs("img.x=1&img.y=2", true);
    testArgs("img.x=a&img.y=b", false, true);
    testArgs("x=1&y=2", false);
    testArgs("img=foo", false);
    testArgs("", true);
    
    
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file53.html", new Object[] {new int[] {2, 3}}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?img.x=2&img.y=3");
    }

//  file54.html input type is image
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file54.html", new Object[] {new int[] {2, 3}}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?x=2&y=3");
    }
    // Without a prefix, plain x and y coordinates match, and the leading-dot form is rejected.
    testArgs(".x=1&.y=2", false);
    testArgs("x=1&y=2", true);
    testArgs("", true);
            
//  file55.html input type is image is post
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file55.html", new Object[] {new int[] {2, 3}}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "img.x=2&img.y=3");
    }

//  file56.html input type is image is post
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file56.html", new Object[] {new int[] {2, 3}}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, "x=2&y=3");
    }
            
//  file57.html input type is image is get but has no name
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file57.html", new Object[] {new int[] {2, 3}}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?x=2&y=3");
    }
    testArgs(".x=1&.y=2", false);
    testArgs("x=1&y=2", true);
    testArgs("", true);
            
// file58.html has a name and a value out of order
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file58.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?foo2=bar2");
    }
    // Of file58's inputs only foo2=bar2 and radio=r2 match strictly on their own; each of the
    // other single values listed here matches only loosely.
    testArgs("", true);
    testArgs("foo2=bar2", true);
    testArgs("text=foo", false, true);
    testArgs("passwd=foo", false, true);
    testArgs("box=val", false, true);
    testArgs("radio=r1", false, true);
    testArgs("radio=r2", true);
    testArgs("textarea=foo", false, true);
    testArgs("file=foo", false, true);
    testArgs("hidden=hiddenValue", false, true);
    testArgs("select=o1", false, true);
            
// file59.html has a name and a value out of order
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file59.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?");
    }
    testArgs("", true);
    testArgs("radio=r1", false, true);
    testArgs("radio=r2", false, true);
            
// file62.html has a name and a value out of order
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file62.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?");
    }
    testArgs("", true);
    testArgs("foo=a", false, true);
            
//  file63.html select with empty value
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file63.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?foo=");
    }
    testArgs("foo=", true);
            
//  file64.html multiple inputs with same value and name
    for (int i = 0; i < types.length; i++) {
      // Pairs for buildData follow submission order: foo's part first, then bar's.
      WebItem[] items = testForm("file64.html", new Object[] {"a", "b", null}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, buildData(new Object[] {"foo", "a", "bar", "b"}));
    }
            
//  file65.html multiple inputs with same value and name, one or zero will be submitted
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file65.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, buildData(new Object[] {}));
    }
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file65.html", new Object[] {App.TRUE, null}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe" + post, buildData(new Object[] {"foo", "a"}));
    }
    
//  file66.html multiple inputs with same value and name, one or zero will be submitted
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file66.html", new Object[] {App.TRUE, null}, types[i]);
      assertEquals(1, items.length);
      // The expected value keeps its leading space in the multipart part.
      assertEquals(items[0], "./cgi/bar.exe" + post, buildData(new Object[] {"foo", " a"}));
    }
            
//  file67.html one input file is empty
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file67.html", null, types[i]);
      assertEquals(1, items.length);
      // An untouched file input still sends a part, with an empty filename and no content.
      assertEquals(items[0], "./cgi/bar.exe" + post, buildData(new Object[] {"foo", EMPTY}));
    }
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file67.html", new Object[] {getFile("foo.txt"), null}, types[i]);
      assertEquals(1, items.length);
      // The expected part carries foo.txt's absolute path and its encoded content.
      assertEquals(items[0], "./cgi/bar.exe" + post, buildData(new Object[] {"foo", getFile("foo.txt")}));
    }
            
//  file68.html input value is an expression
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file68.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?foo=");
    }
    testArgs("foo=", true);
    testArgs("foo=a", false, true);
    testArgs("foo=on", false, true);
    
    //input value and selected option are expressions
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file69.html", null, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?foo=");
    }
    testArgs("", true);
    testArgs("foo=", true);
    testArgs("foo=on", false, true);
          
    //Multiple forms on a single page
    for (int i = 0; i < types.length; i++) {
      // testForm requires exactly one form, so this two-form page is loaded and submitted directly
      // with a fresh runner per type; lastForm is not updated.
      FormRunner runner = createFormRunner();
      runner.setType(types[i]);
      
      WebItem item = createSite("file70.html");
      FormData data = (FormData) item.getData("formdata");
      assertEquals(2, data.size());
      Form a = data.getForm(0);
      Form b = data.getForm(1);
      
      // Each form is submitted with its own unfilled test: the first sends foo= and the second
      // nothing.
      WebItem[] items = runner.submit(item, a, createTest(a, null));
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?foo=");
      
      items = runner.submit(item, b, createTest(b, null));
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?");
    }
    
//  file71.html multiple selects with same name
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file71.html", new Object[] {"a", "b", null}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?foo=a&foo=b");
    }
            
//  file72.html no value
    for (int i = 0; i < types.length; i++) {
      // new Object[2] gives two null entries, so neither input is filled in.
      WebItem[] items = testForm("file72.html", new Object[2], types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi-bin/bar" + post, "");
    }
    testArgs("foo=bar", true);
            
    // Load the page via Netscape, NS has slightly different behavior
    AppPreferenceProvider.getScanningPreferenceProvider().setAgentName(Netscape);
    
    // Under the first agent string, pressing the second slot sends no arguments.
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file73.html", new Object[] {null, App.TRUE}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?");
    }
    
    AppPreferenceProvider.getScanningPreferenceProvider().setAgentName(InternetExplorer);
    
    for (int i = 0; i < types.length; i++) {
      // Under the agent set just above, the same entries send ROVER=Stinky.
      WebItem[] items = testForm("file73.html", new Object[] {null, App.TRUE}, types[i]);
      assertEquals(1, items.length);
      assertEquals(items[0], "./cgi/bar.exe?ROVER=Stinky");
    }

    //reset agent
    AppPreferenceProvider.getScanningPreferenceProvider().setAgentName(defaultAgent);

//  file74.html only submission button for submit
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("file74.html", null, types[i]);
      assertEquals(1, items.length);
      // With no entries given, the submit button is still sent as mySubmit=Submit.
      assertEquals(items[0], "./cgi-bin/bar?mySubmit=Submit");
    }

    }
    finally {
      // Also reset here so an assertion failure part-way cannot leave the test agent in the shared
      // preferences.
      AppPreferenceProvider.getScanningPreferenceProvider().setAgentName(defaultAgent);
      Form.verifyValues = old;
    }
  }
  
  /**
   * First checks that the stored stream in v11.dat can be read by Form.readFrom, with no check on
   * what it returns. Then round-trips a form parsed from a FORM tag through a byte buffer and
   * checks that target, onsubmit handler and POST flag survive and that the copy matches the
   * original.
   */
  public void testSerialization() throws IOException, ClassNotFoundException {
    {
      FileInputStream fis = new FileInputStream(getFile("v11.dat"));
      SerializationInput in = null;
      try {
        in = new ObjectSerializationInputStream(fis);
        Form.readFrom(in, null);
      }
      finally {
        // Both streams are closed separately, logging any close failure instead of throwing it, so
        // it cannot replace an exception from readFrom.
        try {
          fis.close();
        }
        catch (IOException e) {
          AppLogger.logException(e);
        }
        if (in != null) {
          try {
            in.close();
          }
          catch (IOException e) {
            AppLogger.logException(e);
          }
        }
      }
    }
    
    
    // Attributes such as target and onsubmit are read from the raw tag text, with the quotes
    // dropped from the onsubmit value.
    Form form = new Form("foo", "<FORM method=post enctype=multipart/form-data action=test.cgi name=foo onsubmit='return false;' target=newTarget>","test.cgi","");
    assertEquals(form.getTarget(),"newTarget");
    assertEquals(form.onSubmit(), "return false;");
    assertTrue(form.getIsPost());
    ByteArrayOutputStream bs_out = new ByteArrayOutputStream();

    SerializationOutput out = new ObjectSerializationOutputStream(bs_out);
    try {
      form.writeOn(out);
    } finally {
      out.close();
    }
    
    ByteArrayInputStream bs_in = new ByteArrayInputStream(bs_out.toByteArray());
    SerializationInput in = new ObjectSerializationInputStream(bs_in);
    Form form2 = null;
    
    try {
      form2 = Form.readFrom(in, null);
    } finally {
      in.close();
    }
    assertEquals(form2.getTarget(),"newTarget");
    assertEquals(form2.onSubmit(), "return false;");
    assertTrue(form2.getIsPost());
    assertTrue(form.matches(form2));
  }  

  /**
   * A form that lists its charsets with a comma and a space submits in the first of them.
   */
  public void testEncodingIsFirstAcceptedCharset() {
    // Only the first entry of the accept-charset list, without the following space, is expected as
    // the encoding.
    Form form = new Form("foo", "<FORM action=test.cgi accept-charset=\"utf-8, iso-8859-1\">", "test.cgi", "");
    assertEquals("utf-8", form.getEncoding());
  }

  /**
   * Runs with the single type 0 instead of the default list and, after each submission, expects
   * foo=bar&mySubmit=Submit to match the form both strictly and loosely.
   */
  public void test14582() throws Throwable {
    testTypesOverride = new int[1];
    try {
      int[] types = getTestTypes();
      for (int i = 0; i < types.length; i++) {
        testForm("test.html", null, types[i]);
        testArgs("foo=bar&mySubmit=Submit", true);
      }
    }
    finally {
      testTypesOverride = null;
    }
  }
  
  public void test15076() throws Throwable {
    int[] types = getTestTypes();
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("test.html", null, types[i]);
      assertEquals(1, items.length);
      // The action's own query a=b&c=d stays in the URL while the fields, including the submit
      // button, go in the post data.
      assertEquals(items[0], "./cgi-bin/bar?a=b&c=d" + post, "foo=bar&sub=submit");
    }
  }
  
  public void test16295() throws Throwable {
    int[] types = getTestTypes();
    for (int i = 0; i < types.length; i++) {
      // Two pages given the same three entries, a null followed by two checks, must both send only
      // cb=2.
      WebItem[] items = testForm("test1.html", new Object[] {null, App.TRUE, App.TRUE}, types[i]);
      assertEquals(1, items.length); 
      assertEquals(items[0], "./cgi-bin/bar?cb=2");
      
      items = testForm("test2.html", new Object[] {null, App.TRUE, App.TRUE}, types[i]);
      assertEquals(1, items.length); 
      assertEquals(items[0], "./cgi-bin/bar?cb=2");
    }
  }  

  /**
   * One ParameterizedTestValue reading column foo is given to both inputs, so each row drives foo1
   * and foo2 together; six rows are expected, and each case gives that row's expected query.
   */
  public void testCheckBoxParams() throws Throwable {
    DataSourcePosition pos = createDataSourcePosition("data.csv");
    TestRunner runner = new TestRunner(this, pos, 6) {
      void execute(DataRow dataRow, int type, boolean useMonkeyTest, int row) throws Throwable {
        ParameterizedTestValue testValue = new ParameterizedTestValue("foo");
        WebItem[] items = testForm("test.html", new Object[] {testValue, testValue}, type, dataRow, useMonkeyTest);
        assertEquals(1, items.length);
        switch (row) {
        case 0:
          assertEquals(items[0], "./cgi-bin/bar?");
          break;
        case 1:
          assertEquals(items[0], "./cgi-bin/bar?");
          break;
        case 2:
          assertEquals(items[0], "./cgi-bin/bar?foo1=bar&foo2=bar");
          break;
        case 3:
          assertEquals(items[0], "./cgi-bin/bar?foo1=bar&foo2=bar");
          break;
        case 4:
          // Here both inputs are sent with empty values, unlike rows 0 and 1, which send none.
          assertEquals(items[0], "./cgi-bin/bar?foo1=&foo2=");
          break;
        case 5:
          assertEquals(items[0], "./cgi-bin/bar?foo1=text&foo2=text");
          break;
        }
      }
    };
    
    runner.run();
  }
  

  /**
   * Writes a small data file and an upload file under the build root, runs the parameterized file
   * input over two rows, and deletes both files in the finally block. Row 0 expects an empty file
   * part and row 1 a part for the upload file with its content.
   */
  public void testFileParams() throws Throwable { 
    DataSourcePosition pos = null;
    
    File bldroot = FileUtil.findBLDROOT();
    File dataFile = new File(bldroot, "webtool/form/_FormUnitTest_testFileParams_data.csv");
    File file = new File(bldroot, "webtool/form/upload.txt");
    PrintStream stream = null;
    
    try {
      // The data file gets a foo line, an empty line and the upload file's absolute path, one per
      // line.
      stream = new PrintStream(new FileOutputStream(dataFile));
      stream.println("foo");
      stream.println("");
      stream.println(file.getAbsolutePath());
      stream.close();
      // The upload file holds the text bar, which buildData reads back when building row 1's
      // expected part.
      stream = new PrintStream(new FileOutputStream(file));
      stream.print("bar");
      stream.close();
      
      pos = createDataSourcePosition("data.csv");
      TestRunner runner = new TestRunner(this, pos, 2) {
        void execute(DataRow dataRow, int type, boolean useMonkeyTest, int row) throws Throwable {
          ParameterizedTestValue testValue = new ParameterizedTestValue("foo");
          WebItem[] items = testForm("test.html", new Object[] {testValue}, type, dataRow, useMonkeyTest);
          assertEquals(1, items.length);
          switch (row) {
          case 0:
            assertEquals(items[0], "./cgi-bin/bar" + post, buildData(new Object[] {"foo",EMPTY}));
            break;
          case 1:
            assertEquals(items[0], "./cgi-bin/bar" + post, buildData(new Object[] {"foo",file}));
            break;
          }
        }
      };
      
      runner.run();
    }
    finally {
      // These deletes run even after a failed assertion; the stream is closed again in case an
      // exception came between opening and closing it.
      dataFile.delete();
      file.delete();
      if (stream != null) {
        stream.close();
      }
    }
  }

  public void testPasswordParams() throws Throwable {
    DataSourcePosition pos = createDataSourcePosition("data.csv");
    TestRunner runner = new TestRunner(this, pos, 1) {
      void execute(DataRow dataRow, int type, boolean useMonkeyTest, int row) throws Throwable {
        ParameterizedTestValue testValue = new ParameterizedTestValue("foo");
        WebItem[] items = testForm("test.html", new Object[] {testValue}, type, dataRow, useMonkeyTest);
        assertEquals(1, items.length);
        // The single row is expected to post foo=bar as multipart data.
        assertEquals(items[0], "./cgi-bin/bar" + post, buildData(new Object[] {"foo", "bar"}));
      }
    };
    
    runner.run();
  }
  
  public void testTextParams() throws Throwable {
    DataSourcePosition pos = createDataSourcePosition("data.csv");
    TestRunner runner = new TestRunner(this, pos, 1) {
      void execute(DataRow dataRow, int type, boolean useMonkeyTest, int row) throws Throwable {
        ParameterizedTestValue testValue = new ParameterizedTestValue("foo");
        WebItem[] items = testForm("test.html", new Object[] {testValue}, type, dataRow, useMonkeyTest);
        assertEquals(1, items.length);
        assertEquals(items[0], "./cgi-bin/bar?foo=bar");
      }
    };
    
    runner.run();
  }
  
  public void testTextAreaParams() throws Throwable {
    DataSourcePosition pos = createDataSourcePosition("data.csv");
    TestRunner runner = new TestRunner(this, pos, 1) {
      void execute(DataRow dataRow, int type, boolean useMonkeyTest, int row) throws Throwable {
        ParameterizedTestValue testValue = new ParameterizedTestValue("foo");
        WebItem[] items = testForm("test.html", new Object[] {testValue}, type, dataRow, useMonkeyTest);
        assertEquals(1, items.length);
        assertEquals(items[0], "./cgi-bin/bar?foo=bar");
      }
    };
    
    runner.run();
  }
  
  /**
   * Four passes over different data files and pages, each reading column foo but with a second
   * ParameterizedTestValue argument of 0 or 2; the expected value per row shows how page and
   * argument combine, and test2.html never sends foo.
   */
  public void testRadioParams() throws Throwable {    
    DataSourcePosition pos = createDataSourcePosition("data.csv");
    TestRunner runner = new TestRunner(this, pos, 2) {
      void execute(DataRow dataRow, int type, boolean useMonkeyTest, int row) throws Throwable {
        ParameterizedTestValue testValue = new ParameterizedTestValue("foo", 0);
        WebItem[] items = testForm("test1.html", new Object[] {testValue}, type, dataRow, useMonkeyTest);
        assertEquals(1, items.length);
        switch (row) {
        case 0:
          assertEquals(items[0], "./cgi-bin/bar?foo=bar2");
          break;
        case 1:
          assertEquals(items[0], "./cgi-bin/bar?foo=bar1");
          break;
        }
      }
    };
    
    runner.run();
    
    pos = createDataSourcePosition("data2.csv");
    runner = new TestRunner(this, pos, 1) {
      void execute(DataRow dataRow, int type, boolean useMonkeyTest, int row) throws Throwable {
        ParameterizedTestValue testValue = new ParameterizedTestValue("foo", 0);
        WebItem[] items = testForm("test2.html", new Object[] {testValue}, type, dataRow, useMonkeyTest);
        assertEquals(1, items.length);
        assertEquals(items[0], "./cgi-bin/bar?");
      }
    };
    
    runner.run();
    
    pos = createDataSourcePosition("data3.csv");
    runner = new TestRunner(this, pos, 5) {
      void execute(DataRow dataRow, int type, boolean useMonkeyTest, int row) throws Throwable {
        ParameterizedTestValue testValue = new ParameterizedTestValue("foo", 2);
        WebItem[] items = testForm("test1.html", new Object[] {testValue}, type, dataRow, useMonkeyTest);
        assertEquals(1, items.length);
        
        switch (row) {
        case 0:
          assertEquals(items[0], "./cgi-bin/bar?");
          break;
        case 1:
          assertEquals(items[0], "./cgi-bin/bar?foo=bar1");
          break;
        case 2:
          assertEquals(items[0], "./cgi-bin/bar?foo=bar2");
          break;
        case 3:
          assertEquals(items[0], "./cgi-bin/bar?foo=bar1");
          break;
        case 4:
          assertEquals(items[0], "./cgi-bin/bar?foo=bar1");
        }
      }
    };
    
    runner.run();
    
    pos = createDataSourcePosition("data4.csv");
    runner = new TestRunner(this, pos, 1) {
      void execute(DataRow dataRow, int type, boolean useMonkeyTest, int row) throws Throwable {
        ParameterizedTestValue testValue = new ParameterizedTestValue("foo", 2);
        WebItem[] items = testForm("test2.html", new Object[] {testValue}, type, dataRow, useMonkeyTest);
        assertEquals(1, items.length);
        assertEquals(items[0], "./cgi-bin/bar?");
      }
    };
    
    runner.run();
  }
  
  /**
   * Same pattern for a single select: the second ParameterizedTestValue argument is 0, 1 or 2
   * across passes, and each row's expected option is listed in its case.
   */
  public void testSingleSelectParams() throws Throwable {
    DataSourcePosition pos = createDataSourcePosition("data1.csv");
    TestRunner runner = new TestRunner(this, pos, 3) {
      void execute(DataRow dataRow, int type, boolean useMonkeyTest, int row) throws Throwable {
        ParameterizedTestValue testValue = new ParameterizedTestValue("foo", 0);
        WebItem[] items = testForm("test1.html", new Object[] {testValue}, type, dataRow, useMonkeyTest);
        assertEquals(1, items.length);
        switch (row) {
        case 0:
          assertEquals(items[0], "./cgi-bin/bar?foo=attribute1");
          break;
        case 1:
          assertEquals(items[0], "./cgi-bin/bar?foo=attribute2");
          break;
        case 2:
          assertEquals(items[0], "./cgi-bin/bar?foo=attribute2");
          break;
        }
      }
    };
    
    runner.run();
    
    pos = createDataSourcePosition("data2.csv");
    runner = new TestRunner(this, pos, 3) {
      void execute(DataRow dataRow, int type, boolean useMonkeyTest, int row) throws Throwable {
        ParameterizedTestValue testValue = new ParameterizedTestValue("foo", 1);
        WebItem[] items = testForm("test1.html", new Object[] {testValue}, type, dataRow, useMonkeyTest);
        
        assertEquals(1, items.length);
        switch (row) {
        case 0:
          assertEquals(items[0], "./cgi-bin/bar?foo=attribute1");
          break;
        case 1:
          assertEquals(items[0], "./cgi-bin/bar?foo=attribute2");
          break;
        case 2:
          assertEquals(items[0], "./cgi-bin/bar?foo=attribute2");
          break;
        }
      }
    };
    
    runner.run();
    
    pos = createDataSourcePosition("data3.csv");
    runner = new TestRunner(this, pos, 5) {
      void execute(DataRow dataRow, int type, boolean useMonkeyTest, int row) throws Throwable {
        ParameterizedTestValue testValue = new ParameterizedTestValue("foo", 2);
        WebItem[] items = testForm("test1.html", new Object[] {testValue}, type, dataRow, useMonkeyTest);
        assertEquals(1, items.length);
        switch (row) {
        case 0:
          assertEquals(items[0], "./cgi-bin/bar?foo=attribute2");
          break;
        case 1:
          assertEquals(items[0], "./cgi-bin/bar?foo=attribute1");
          break;
        case 2:
          assertEquals(items[0], "./cgi-bin/bar?foo=attribute2");
          break;
        case 3:
          assertEquals(items[0], "./cgi-bin/bar?foo=attribute2");
          break;
        case 4:
          assertEquals(items[0], "./cgi-bin/bar?foo=attribute2");
          break;
        }
      }
    };
    
    runner.run();
    
    pos = createDataSourcePosition("data4.csv");
    // Per-row second argument for the four rows of data4.csv, indexed by row number; every row is
    // expected to send foo=attribute1.
    final int[] valueTypes = new int[] {0, 1, 2, 2};
    
    runner = new TestRunner(this, pos, 4) {
      void execute(DataRow dataRow, int type, boolean useMonkeyTest, int row) throws Throwable {
        ParameterizedTestValue testValue = new ParameterizedTestValue("foo", valueTypes[row]);
        WebItem[] items = testForm("test2.html", new Object[] {testValue}, type, dataRow, useMonkeyTest);
        assertEquals(1, items.length);
        assertEquals(items[0], "./cgi-bin/bar?foo=attribute1");
      }
    };
    
    runner.run();
  }
  
  /**
   * data.csv drives the same seven rows through a GET page and then a multipart page; row by row,
   * the query pairs of the first pass and the parts of the second name the same options in the
   * same order.
   */
  public void testMultipleSelectParams() throws Throwable {
    DataSourcePosition pos = createDataSourcePosition("data.csv");
    TestRunner runner = new TestRunner(this, pos, 7) {
      void execute(DataRow dataRow, int type, boolean useMonkeyTest, int row) throws Throwable {
        ParameterizedTestValue testValue = new ParameterizedTestValue("foo", 0);
        WebItem[] items = testForm("test1.html", new Object[] {testValue}, type, dataRow, useMonkeyTest);
        assertEquals(1, items.length);
        switch (row) {
        case 0:
          assertEquals(items[0], "./cgi-bin/bar?foo=attribute1");
          break;
        case 1:
          assertEquals(items[0], "./cgi-bin/bar?foo=attribute2");
          break;
        case 2:
          assertEquals(items[0], "./cgi-bin/bar?foo=attribute2");
          break;
        case 3:
          assertEquals(items[0], "./cgi-bin/bar?foo=attribute1&foo=attribute3");
          break;
        case 4:
          assertEquals(items[0], "./cgi-bin/bar?foo=attribute1&foo=attribute2");
          break;
        case 5:
          assertEquals(items[0], "./cgi-bin/bar?foo=attribute3");
          break;
        case 6:
          assertEquals(items[0], "./cgi-bin/bar?foo=attribute1&foo=attribute2");
          break;
        }
      }
    };
    
    runner.run();
    
    pos = createDataSourcePosition("data.csv");
    runner = new TestRunner(this, pos, 7) {
      void execute(DataRow dataRow, int type, boolean useMonkeyTest, int row) throws Throwable {
        ParameterizedTestValue testValue = new ParameterizedTestValue("foo", 0);
        WebItem[] items = testForm("test2.html", new Object[] {testValue}, type, dataRow, useMonkeyTest);
        assertEquals(1, items.length);
        switch (row) {
        case 0:
          assertEquals(items[0], "./cgi-bin/bar" + post, buildData(new Object[] {"foo", "attribute1"}));
          break;
        case 1:
          assertEquals(items[0], "./cgi-bin/bar" + post, buildData(new Object[] {"foo", "attribute2"}));
          break;
        case 2:
          assertEquals(items[0], "./cgi-bin/bar" + post, buildData(new Object[] {"foo", "attribute2"}));
          break;
        case 3:
          assertEquals(items[0], "./cgi-bin/bar" + post, buildData(new Object[] {"foo", "attribute1", "foo", "attribute3"}));
          break;
        case 4:
          assertEquals(items[0], "./cgi-bin/bar" + post, buildData(new Object[] {"foo", "attribute1", "foo", "attribute2"}));
          break;
        case 5:
          assertEquals(items[0], "./cgi-bin/bar" + post, buildData(new Object[] {"foo", "attribute3"}));
          break;
        case 6:
          assertEquals(items[0], "./cgi-bin/bar" + post, buildData(new Object[] {"foo", "attribute1", "foo", "attribute2"}));
        }
      }
    };
    
    runner.run();
  }

  public void test16911() throws Throwable {
    int[] types = getTestTypes();
    for (int i = 0; i < types.length; i++) {
      WebItem[] items = testForm("test.html", null, types[i]);
      assertEquals(1, items.length);
      // First run leaves every input to the page: each expected value decodes to 1&2, with & sent
      // as %26, and mul contributes two values.
      assertEquals(items[0], "./cgi-bin/bar" + post, 
        "text1=1%262&f=&text1=1%262&sel=1%262&mul=1%262&mul=1%262&pass=1%262&hid=1%262&sub=1%262");
      
      items = testForm("test.html", new Object[] {"1&amp;2", "1&amp;2", null, "1&amp;2", App.FALSE, "text1", null, "1&amp;2", App.TRUE}, types[i]);
      assertEquals(1, items.length);
      // Typed text is sent literally, so "1&amp;2" becomes 1%26amp%3B2. Values left to the page,
      // such as sel, hid and sub, are still expected as 1%262.
      assertEquals(items[0], "./cgi-bin/bar" + post, 
      "text1=1%26amp%3B2&f=1%26amp%3B2&text1=1%26amp%3B2&sel=1%262&pass=1%26amp%3B2&hid=1%262&sub=1%262");
    }
  }
  
  /**
   * Runs with the single type 0 and no entries; the form is expected to post DESTINATION=1 and
   * OK=ok.
   */
  public void test22462() throws Throwable {
    testTypesOverride = new int[1];
    try {
      // When there are multiple submit buttons on the form and the scanner does not load JavaScript
      // the scanner should send the selected button
      int[] types = getTestTypes();
      for (int i = 0; i < types.length; i++) {
        WebItem[] items = testForm("test.html", null, types[i]);
        assertEquals(1, items.length);
        assertEquals(items[0], "./cgi-bin/bar" + post, "DESTINATION=1&OK=ok");
      }
    }
    finally {
      testTypesOverride = null;
    }
  }

  /**
   * With the quick system property set, only testSerialization runs; otherwise every public test
   * method of this class is collected.
   */
  public static Test suite() {
    if (System.getProperty("quick") != null) {
      TestSuite suite = new TestSuite();
      suite.addTest(new FormUnitTest("testSerialization"));
      return suite;
    }
    
    return new TestSuite(FormUnitTest.class);
  }

  /**
   * Runs this class through the inherited start helper, passing on the command-line arguments.
   */
  public static void main(String[] args) {
    start(FormUnitTest.class, args);
  }
  
  /**
   * Drives a data-driven test: run makes three passes over all rows of pos with types 1, 2 and 2,
   * and the last pass also sends each filled test through MonkeyTest. Subclasses implement the
   * abstract execute with their per-row assertions, and each pass must visit exactly expectedRows
   * rows.
   */
  private abstract class TestRunner {
    DataSourcePosition pos;
    FormUnitTest test;
    /**
     * Row count each pass must reach; 6 makes rows 0 to 5 reach execute.
     */
    int expectedRows;
   
    TestRunner(FormUnitTest test, DataSourcePosition pos, int expectedRows) {
      this.test = test;
      this.pos = pos;
      this.expectedRows = expectedRows;
    }
    
    void run() throws Throwable {
      // Type 2 appears twice so the monkey copy, turned on only when i is 2, runs with the same
      // type as the plain second pass.
      int[] types = new int[] {1, 2, 2};
      boolean useMonkeyTest = false;     
      for (int i = 0; i < 3; i++) {
        if(i == 2) {
          useMonkeyTest = true;
        }
        execute(types[i], useMonkeyTest, expectedRows);
      }
    }
    
    /**
     * pos.reset starts each pass at the first row. The do-while hands the current row to execute
     * before advancing, so the first row is always used, and advance returning false ends the
     * pass. With three rows, execute sees rowNum 0, 1 and 2 and i ends at 3.
     */
    void execute(int type, boolean useMonkeyTest, int expectedRows) throws Throwable {
      int i = 0;
      pos.reset();

      do {
        execute(pos.getRowJUnit(), type, useMonkeyTest, i++);
      }
      while (pos.advance());

      // Assert is called through its class because this inner class does not extend TestCase.
      Assert.assertEquals(expectedRows, i);
    }
    
    /**
     * Implemented by each test with the assertions for rowNum; type and useMonkeyTest are passed
     * on to testForm.
     */
    abstract void execute(DataRow row, int type, boolean useMonkeyTest, int rowNum) throws Throwable;
  }
}
