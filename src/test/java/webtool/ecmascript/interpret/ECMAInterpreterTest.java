/*
 * Exercises the ECMAScript interpreter in several ways: evaluating script files and checking the
 * returned value, parsing scripts without running them, loading parsed HTML pages so their scripts
 * run, and walking a project's recorded browsing paths with PathWalker behind a TestURLOpener.
 * Many checks read the texts passed to script alerts, collected in order by an AlertLogger that is
 * added to the static Alert.alertHook and removed in a finally block. The test itself is the
 * DOMContent given to each directly built ECMAInterpreter, which supplies the cookie jar and
 * configuration made in setUp. Global state such as the URL opener override and static flags on
 * ECMATag and ECMAInterpreter is changed inside tests and put back in finally.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.api.UserMethodException;
import com.ellelia.file.FileUtil;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLDataReader;
import com.ellelia.java.javacc.ParseException;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.preferences.ScanningPreferenceProvider;
import com.ellelia.test.TestCase;
import com.ellelia.test.TestURLOpener;
import com.ellelia.util.AppLogger;
import com.ellelia.util.CancelException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;
import webtool.ecmascript.ECMAScriptParser;
import webtool.path.BrowserItem;
import webtool.path.PathAction;
import webtool.path.PathData;
import webtool.path.PathItem;
import webtool.path.PathWalker;
import webtool.project.WebProject;
import webtool.site.CookieJar;
import webtool.site.SiteUtil;
import webtool.util.WebtoolCommonUtil;

/**
 * Implements DOMContent so that every interpreter built as new ECMAInterpreter(this, null) takes
 * its cookie jar and configuration from the two fields below, through getCookieJar and
 * getConfiguration.
 */
public class ECMAInterpreterTest extends TestCase implements DOMContent {

  /**
   * Agent string used for config.create in setUp and for the scanning preference's setAgentName,
   * so direct interpreter runs and path walks can be given the same agent.
   */
  static final String InternetExplorer = "Mozilla/4.0 (compatible; MSIE 5.5; Windows NT 5.0)";

  /**
   * Cookie jar returned by getCookieJar; setUp replaces it before each test method and tearDown
   * drops it.
   */
  CookieJar         cookies;
  /**
   * Configuration returned by getConfiguration; several tests rebuild it with the same agent
   * before walking paths, replacing the one made in setUp.
   */
  ECMAConfiguration config;

  /**
   * Read by ignoreThisException: while true, an EcmaScriptException is reported as ignorable.
   * test44214 is the only test that sets it, and it resets it in finally.
   */
  boolean ignoreJSException = false;

  public ECMAInterpreterTest(String name) {
    super(name);
  }


  /**
   * Called by interpreters that were given this test as their DOMContent; returns whatever setUp
   * last stored, or null once tearDown has run.
   */
  public CookieJar getCookieJar() {
    return cookies;
  }

  /**
   * Same contract as getCookieJar: the configuration made in setUp, or the one a test rebuilt, or
   * null after tearDown.
   */
  public ECMAConfiguration getConfiguration() {
    return config;
  }


  /**
   * Runs the base class setup first, then makes a new cookie jar and a configuration created for
   * the InternetExplorer agent, so no cookies or settings carry over from an earlier test method.
   */
  protected void setUp() throws Exception {
    super.setUp();
    cookies = new CookieJar();
    config  = new ECMAConfiguration();
    config.create(InternetExplorer);
  }


  /**
   * Base teardown runs first; the fields are then cleared, so the getters return null after the
   * test.
   */
  protected void tearDown() throws Exception {
    super.tearDown();
    cookies = null;
    config  = null;
  }

  /**
   * Shared pattern of the plain eval tests: read the whole file with
   * WebtoolCommonUtil.getContents, evaluate it in a new interpreter, and compare the toString form
   * of the returned ESValue with the expected text.
   */
  public void testNestedFunctions() throws EcmaScriptException, IOException {
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);

    ESValue value = interpreter.eval( WebtoolCommonUtil.getContents( getFile("test1.js") ) );
    assertEquals( "1", value.toString() );
  }


  public void test7696() throws EcmaScriptException, IOException {
    // No assertion: an EcmaScriptException or IOException thrown while reading or evaluating the
    // file propagates out of the method and fails the test, so finishing without one is the whole
    // check. Several later tests follow this same form.
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    interpreter.eval( WebtoolCommonUtil.getContents( getFile("test1.js") ) );
  }


  public void testStringSearch1() throws EcmaScriptException, IOException {
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    // Same code and expected text as testStringSearch2; each reads the file that getFile resolves
    // for its own test.
    ESValue value = interpreter.eval( WebtoolCommonUtil.getContents( getFile("test1.js") ) );
    assertEquals( "5", value.toString() );
  }


  public void testStringSearch2() throws EcmaScriptException, IOException {
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    ESValue value = interpreter.eval( WebtoolCommonUtil.getContents( getFile("test1.js") ) );
    assertEquals( "5", value.toString() );
  }


  public void testConditional() throws EcmaScriptException, IOException {
    // The expected result is the text "0", compared as a string, not as a number.
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    ESValue value = interpreter.eval( WebtoolCommonUtil.getContents( getFile("test1.js") ) );
    assertEquals( "0", value.toString() );
  }

  /**
   * Loads a parsed HTML page so the scripts in it run, then checks sixteen alerts in order; each
   * alert text is a kind of form control, a colon and a value, and an empty part after the colon
   * is compared exactly.
   */
  public void testDefaultValues() throws Exception {
    AlertLogger logger = new AlertLogger();
    // alertHook is static, so the logger is removed in finally; otherwise it would keep collecting
    // alerts raised by later tests.
    Alert.alertHook.add(logger);
    try {
      ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
      File file = getFile("file1.html");
      // getReader(null) yields the reader that turns the file into HTMLData; load needs both that
      // data and the page URL, here the file's own URL from FileUtil.toURL.
      HTMLDataReader reader = HTMLDataReader.getReader(null);
      HTMLData data = reader.parse(file);
      interpreter.load( FileUtil.toURL(file), data );

      // The size is checked before any element, so a missing or extra alert fails as a count
      // mismatch instead of an index error further down.
      assertEquals(16, logger.results.size());
      assertEquals("RADIO: on", logger.results.elementAt(0));
      assertEquals("RADIO: ", logger.results.elementAt(1));
      assertEquals("CHECKBOX: on", logger.results.elementAt(2));
      assertEquals("CHECKBOX: ", logger.results.elementAt(3));
      assertEquals("SELECT: a", logger.results.elementAt(4));
      assertEquals("OPTION: true", logger.results.elementAt(5));
      assertEquals("SELECT: ", logger.results.elementAt(6));
      assertEquals("OPTION: false", logger.results.elementAt(7));
      assertEquals("OPTION: false", logger.results.elementAt(8));
      assertEquals("SELECT: -1", logger.results.elementAt(9));
      assertEquals("SELECT: 0", logger.results.elementAt(10));
      assertEquals("SELECT: a", logger.results.elementAt(11));
      assertEquals("OPTION: opt 1", logger.results.elementAt(12));
      assertEquals("SUBMIT: ", logger.results.elementAt(13));
      assertEquals("SUBMIT: Go", logger.results.elementAt(14));
      assertEquals("BUTTON: 1", logger.results.elementAt(15));
    }
    finally {
      Alert.alertHook.remove(logger);
    }
  }


  public void testRegExpAssign() throws EcmaScriptException, IOException {
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    ESValue value = interpreter.eval( WebtoolCommonUtil.getContents( getFile("test1.js") ) );
    // The expected text is the regular expression literal in source form, both slashes included.
    String regexp = "/foo/";
    assertEquals( regexp, value.toString() );
  }


  public void testMultilineComment() throws EcmaScriptException, IOException {
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    interpreter.eval( WebtoolCommonUtil.getContents( getFile("test1.js") ) );
  }


  public void testDoWhile() throws EcmaScriptException, IOException {
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    interpreter.eval( WebtoolCommonUtil.getContents( getFile("test1.js") ) );
  }


  public void testVoidReturnType() throws EcmaScriptException, IOException {
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    interpreter.eval( WebtoolCommonUtil.getContents( getFile("test1.js") ) );
  }


  public void testPostOpEOL() throws EcmaScriptException, IOException {
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    interpreter.eval( WebtoolCommonUtil.getContents( getFile("test1.js") ) );
  }


  public void testEscSecStringLiteral() throws EcmaScriptException, IOException {
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    interpreter.eval( WebtoolCommonUtil.getContents( getFile("test1.js") ) );
  }


  public void test15969() throws EcmaScriptException, IOException {
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    interpreter.eval( WebtoolCommonUtil.getContents( getFile("test1.js") ) );
  }


  public void testFormInputLength() throws Exception {
    // Only checks that loading the page completes without an exception; nothing is asserted about
    // the form inputs.
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    File file = getFile("file1.html");
    HTMLDataReader reader = HTMLDataReader.getReader(null);
    HTMLData data = reader.parse(file);
    interpreter.load( FileUtil.toURL(file), data );
  }


  public void testReplace() throws Exception {
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    ESValue value = interpreter.eval( WebtoolCommonUtil.getContents( getFile("test1.js") ) );
    assertEquals( "a/b/c", value.toString() );
  }


  /**
   * The script is read through a Shift-JIS reader so its non-ASCII characters are decoded before
   * eval; the FileInputStream is closed in finally even when eval or the assertion throws.
   */
  public void testJapaneseRegex() throws Exception {
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    File test = getFile("test.js");
    InputStream in = new FileInputStream(test);
    try {
      Reader reader = FileUtil.createReader(in, "Shift-JIS");
      ESValue value = interpreter.eval( FileUtil.getContents(reader) );
      assertEquals( "test", value.toString() );
    }
    finally {
      in.close();
    }
  }


  public void test9173() throws Exception {
    // Both files are evaluated by the same interpreter instance, one after the other, and each
    // must yield "0".
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    ESValue value = interpreter.eval( WebtoolCommonUtil.getContents( getFile("test1.js") ) );
    assertEquals( "0", value.toString() );
    value = interpreter.eval( WebtoolCommonUtil.getContents( getFile("test2.js") ) );
    assertEquals( "0", value.toString() );
  }


  public void test10720() throws EcmaScriptException, IOException {
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    interpreter.eval( WebtoolCommonUtil.getContents( getFile("test1.js") ) );
  }


  public void test10878() throws EcmaScriptException, IOException {
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    interpreter.eval( WebtoolCommonUtil.getContents( getFile("test1.js") ) );
  }


  public void test8481() throws EcmaScriptException, IOException {
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    interpreter.eval( WebtoolCommonUtil.getContents( getFile("test1.js") ) );
  }


  public void test10890() throws EcmaScriptException, IOException {
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    interpreter.eval( WebtoolCommonUtil.getContents( getFile("test1.js") ) );
  }


  public void testTargetValue() throws Exception {
    AlertLogger logger = new AlertLogger();
    Alert.alertHook.add(logger);
    try {
      ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
      File file = getFile("file1.html");
      HTMLDataReader reader = HTMLDataReader.getReader(null);
      HTMLData data = reader.parse(file);
      interpreter.load( FileUtil.toURL(file), data );

      assertEquals(1, logger.results.size());
      assertEquals("undefined", logger.results.elementAt(0));
    }
    finally {
      Alert.alertHook.remove(logger);
    }
  }


  public void test11240() {
    // patch is static and works on raw source text. Traced: the input is var s="a, a backslash, a
    // newline, then b" and a newline; the output joins the string into "ab" and appends a newline
    // at the end, so the input's two newlines become the output's two newlines.
    String a = ECMAInterpreter.patch("var s=\"a\\\nb\"\n");
    assertEquals(a, "var s=\"ab\"\n\n");
  }


  public void test12180() throws EcmaScriptException, IOException {
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    ESValue value = interpreter.eval( WebtoolCommonUtil.getContents( getFile("test1.js") ) );
    assertEquals( "1", value.toString() );
  }


  /**
   * Walks the first child path of the test.site project with alerts logged; app.exit and clearing
   * the URL opener override in finally undo what TestApp.setUp and visitPath installed.
   */
  public void test12506() throws CancelException, UserMethodException, InterruptedException {
    TestApp app = TestApp.setUp(this);
    AlertLogger logger = new AlertLogger();
    try {
      Alert.alertHook.add(logger);
      // !FIXME Is setting agent needed?
      AppPreferenceProvider.getScanningPreferenceProvider().setAgentName(InternetExplorer);
      // test.site is passed as the project name instead of the default test.wkj used by the
      // one-argument helpers.
      visitFirstChild(app, "test.site");
      assertEquals(1, logger.results.size());
      assertEquals("Made it!", logger.results.elementAt(0));
    }
    finally {
      Alert.alertHook.remove(logger);
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  /**
   * Same setup and cleanup as test12506, but walks the root path of test.site and expects the
   * single alert "Got here".
   */
  public void test12508() throws CancelException, UserMethodException, InterruptedException {
    TestApp app = TestApp.setUp(this);
    AlertLogger logger = new AlertLogger();
    try {
      Alert.alertHook.add(logger);
      // !FIXME Is setting agent needed?
      AppPreferenceProvider.getScanningPreferenceProvider().setAgentName(InternetExplorer);
      visitRootNode(app, "test.site");
      assertEquals(1, logger.results.size());
      assertEquals("Got here", logger.results.elementAt(0));
    }
    finally {
      Alert.alertHook.remove(logger);
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  /**
   * Same root walk of test.site; the single expected alert is "Got f".
   */
  public void test12568() throws CancelException, UserMethodException, InterruptedException {
    TestApp app = TestApp.setUp(this);
    AlertLogger logger = new AlertLogger();
    try {
      Alert.alertHook.add(logger);
      // !FIXME Is setting agent needed?
      AppPreferenceProvider.getScanningPreferenceProvider().setAgentName(InternetExplorer);
      visitRootNode(app, "test.site");
      assertEquals(1, logger.results.size());
      assertEquals("Got f", logger.results.elementAt(0));
    }
    finally {
      Alert.alertHook.remove(logger);
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  public void test12591() throws CancelException, UserMethodException, InterruptedException {
    // !FIXME We need another QA test to merge these two!
    TestApp app = TestApp.setUp(this);
    AlertLogger logger = new AlertLogger();
    try {
      Alert.alertHook.add(logger);
      // !FIXME Is setting agent needed?
      AppPreferenceProvider.getScanningPreferenceProvider().setAgentName(InternetExplorer);
      visitRootNode(app, "test.site");
      // The first alert must be exactly "32"; the second only has to differ from "32", so any
      // other text, the two named in the message included, passes.
      assertEquals(2, logger.results.size());
      assertEquals("32", logger.results.elementAt(0));
      assertTrue("Expected 0 or undefined, got: "+logger.results.elementAt(1),
        ! "32".equals( logger.results.elementAt(1) ) );
    }
    finally {
      Alert.alertHook.remove(logger);
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  /**
   * Same root walk; both alerts must read "true".
   */
  public void test12591b() throws CancelException, UserMethodException, InterruptedException {
    TestApp app = TestApp.setUp(this);
    AlertLogger logger = new AlertLogger();
    try {
      Alert.alertHook.add(logger);
      // !FIXME Is setting agent needed?
      AppPreferenceProvider.getScanningPreferenceProvider().setAgentName(InternetExplorer);
      visitRootNode(app, "test.site");
      assertEquals(2, logger.results.size());
      assertEquals("true", logger.results.elementAt(0));
      assertEquals("true", logger.results.elementAt(1));
    }
    finally {
      Alert.alertHook.remove(logger);
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  /**
   * Same root walk; the two alerts must count up, "1" then "2".
   */
  public void testChildAppend() throws CancelException, UserMethodException, InterruptedException {
    TestApp app = TestApp.setUp(this);
    AlertLogger logger = new AlertLogger();
    try {
      Alert.alertHook.add(logger);
      // !FIXME Is setting agent needed?
      AppPreferenceProvider.getScanningPreferenceProvider().setAgentName(InternetExplorer);
      visitRootNode(app, "test.site");
      assertEquals(2, logger.results.size());
      assertEquals("1", logger.results.elementAt(0));
      assertEquals("2", logger.results.elementAt(1));
    }
    finally {
      Alert.alertHook.remove(logger);
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  /**
   * Compares the full toString text of the evaluated date value, weekday and zone abbreviation
   * included.
   */
  public void testDate() throws EcmaScriptException, IOException {
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    ESValue value = interpreter.eval( WebtoolCommonUtil.getContents( getFile("test.js") ) );
    assertEquals( "Sat Jan 01 00:00:00 PST 2000", value.toString() );
  }


  /**
   * Parses without evaluating: ECMAScriptParser.Program returns a Vector, and each of the two
   * files must yield exactly two entries.
   */
  public void testRegexpGI() throws Exception {
    FileReader in = new FileReader( getFile("test.js") );
    try {
      ECMAScriptParser parser = new ECMAScriptParser( in );
      Vector v = parser.Program();
      assertEquals(2, v.size());
    }
    finally {
      in.close();
    }

    in = new FileReader( getFile("test2.js") );
    try {
      ECMAScriptParser parser = new ECMAScriptParser( in );
      Vector v = parser.Program();
      assertEquals(2, v.size());
    }
    finally {
      in.close();
    }
  }


  /**
   * Same root walk of test.site with one expected alert, "1".
   */
  public void testMagic() throws CancelException, UserMethodException, InterruptedException {
    TestApp app = TestApp.setUp(this);
    AlertLogger logger = new AlertLogger();
    try {
      Alert.alertHook.add(logger);
      // !FIXME Is setting agent needed?
      AppPreferenceProvider.getScanningPreferenceProvider().setAgentName(InternetExplorer);
      visitRootNode(app, "test.site");
      assertEquals(1, logger.results.size());
      assertEquals("1", logger.results.elementAt(0));
    }
    finally {
      Alert.alertHook.remove(logger);
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  public void testStringMatch() throws EcmaScriptException, IOException {
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    // The returned value's text must be the single character "a".
    ESValue value = interpreter.eval( WebtoolCommonUtil.getContents( getFile("test1.js") ) );
    assertEquals("a", value.toString() );
  }


  public void _testIEFilters() throws CancelException, UserMethodException, InterruptedException {
    TestApp app = TestApp.setUp(this);
    AlertLogger logger = new AlertLogger();
    try {
      Alert.alertHook.add(logger);
      // !FIXME Is setting agent needed?
      AppPreferenceProvider.getScanningPreferenceProvider().setAgentName(InternetExplorer);
      visitRootNode(app, "test.site");
      assertEquals(1, logger.results.size());
      assertEquals("ok", logger.results.elementAt(0));
    }
    finally {
      Alert.alertHook.remove(logger);
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  /**
   * Checks both the evaluated result's text, trailing zero included, and that parsing the same
   * file on its own yields two entries.
   */
  public void testDivide() throws EcmaScriptException, IOException, ParseException {
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    ESValue value = interpreter.eval( WebtoolCommonUtil.getContents( getFile("test1.js") ) );
    assertEquals( "0.0020", value.toString() );

    FileReader in = new FileReader( getFile("test1.js") );
    try {
      ECMAScriptParser parser = new ECMAScriptParser( in );
      Vector v = parser.Program();
      assertEquals(2, v.size());
    }
    finally {
      in.close();
    }
  }


  public void test13344() throws Exception {
    // Evaluates the file and then parses it again with ECMAScriptParser; each step must finish
    // without an exception, and the parse result is discarded.
    File file = getFile("test1.js");
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    interpreter.eval( WebtoolCommonUtil.getContents( file ) );

    FileReader in = new FileReader(file);
    try {
      ECMAScriptParser parser = new ECMAScriptParser( in );
      parser.Program();
    }
    finally {
      in.close();
    }
  }


  public void test13548() throws Exception {
    // Same eval-then-parse check as test13344, on this test's own file.
    File file = getFile("test1.js");
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    interpreter.eval( WebtoolCommonUtil.getContents( file ) );

    FileReader in = new FileReader(file);
    try {
      ECMAScriptParser parser = new ECMAScriptParser( in );
      parser.Program();
    }
    finally {
      in.close();
    }
  }


  public void test14093() throws Exception {
    // Same eval-then-parse check as test13344.
    File file = getFile("test1.js");
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    interpreter.eval( WebtoolCommonUtil.getContents( file ) );

    FileReader in = new FileReader(file);
    try {
      ECMAScriptParser parser = new ECMAScriptParser( in );
      parser.Program();
    }
    finally {
      in.close();
    }
  }


  /**
   * Two alerts in order: an empty string first, then "id=hey", both compared exactly.
   */
  public void test14263() throws CancelException, UserMethodException, InterruptedException {
    TestApp app = TestApp.setUp(this);
    AlertLogger logger = new AlertLogger();
    try {
      Alert.alertHook.add(logger);
      // !FIXME Is setting agent needed?
      AppPreferenceProvider.getScanningPreferenceProvider().setAgentName(InternetExplorer);
      visitRootNode(app, "test.site");
      assertEquals(2, logger.results.size());
      assertEquals("", logger.results.elementAt(0));
      assertEquals("id=hey", logger.results.elementAt(1));
    }
    finally {
      Alert.alertHook.remove(logger);
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  /**
   * No assertion; evaluation of the file must simply finish.
   */
  public void test14383() throws Exception {
    File file = getFile("test.js");
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    interpreter.eval( WebtoolCommonUtil.getContents( file ) );
  }


  /**
   * Alerts raised during a plain eval reach the hook as well, not only those raised by loaded
   * pages; exactly one, "123", is expected.
   */
  public void test24993() throws Exception {
    File file = getFile("test.js");
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    AlertLogger logger = new AlertLogger();
    try {
      Alert.alertHook.add(logger);
      interpreter.eval( WebtoolCommonUtil.getContents( file ) );
      assertEquals(1, logger.results.size());
      assertEquals("123", logger.results.elementAt(0));
    }
    finally {
      Alert.alertHook.remove(logger);
    }
  }


  /**
   * Opens the project by hand instead of through the helpers, so the same PathWalker can walk two
   * root paths in turn.
   */
  public void test25511() throws Exception {
    TestApp app = TestApp.setUp(this);
    AlertLogger logger = new AlertLogger();
    try {
      Alert.alertHook.add(logger);
      // !FIXME Is setting agent needed?
      AppPreferenceProvider.getScanningPreferenceProvider().setAgentName(InternetExplorer);

      app.openProject( getFile("test.wkj") );
      WebProject project = app.getProject();
      PathData data = project.getPathData(false);
      // data.elementAt(0) is the first root path; the second walk below reuses the same walker for
      // root 1.
      BrowserItem first = data.elementAt(0);

      TestURLOpener opener = new TestURLOpener(this);
      // The override must be in place before visitPath so every page fetch during the walk goes
      // through the TestURLOpener.
      SiteUtil.setURLOpenerOverride(opener);

      PathWalker pw = new PathWalker(project);
      // endAction fails the test through assertTrue when the walk reports failure; everyPageAction
      // does nothing here.
      PathAction action = new PathAction() {
        public void endAction(boolean success) {
          assertTrue(success);
        }
        public void everyPageAction() {
        }
      };
      pw.visitPath(first, action);

      first = data.elementAt(1);
      pw.visitPath(first, action);

      // Nine alerts across both walks: indexes 0 to 7 must read "1" and index 8 "undefined".
      assertEquals(9, logger.results.size());
      for(int i=0;i<8;i++)
        assertEquals("1", logger.results.elementAt(i));
      assertEquals("undefined", logger.results.elementAt(8));
    }
    finally {
      Alert.alertHook.remove(logger);
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  public void test26304() throws Exception {
    TestApp app = TestApp.setUp(this);
    AlertLogger logger = new AlertLogger();
    try {
      Alert.alertHook.add(logger);
      // !FIXME Is setting agent needed?
      AppPreferenceProvider.getScanningPreferenceProvider().setAgentName(InternetExplorer);
      // Root path of the default test.wkj project; one alert, "hi", is expected.
      visitRootNode(app);
      assertEquals(1, logger.results.size());
      assertEquals("hi", logger.results.elementAt(0));
    }
    finally {
      Alert.alertHook.remove(logger);
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  public void test29188() throws Exception {
    TestApp app = TestApp.setUp(this);
    AlertLogger logger = new AlertLogger();
    try {
      Alert.alertHook.add(logger);
      // !FIXME Is setting agent needed?
      AppPreferenceProvider.getScanningPreferenceProvider().setAgentName(InternetExplorer);
      // The single alert must match exactly, separators included: two name=value pairs joined by
      // "; ".
      visitRootNode(app);
      assertEquals(1, logger.results.size());
      assertEquals("foo=0; bar=0", logger.results.elementAt(0));
    }
    finally {
      Alert.alertHook.remove(logger);
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
    }
  }



  /** Headers set on an XMLHttpRequest go out with its request. */
  public void testXMLHTTPRequestHeaders() throws Exception {
    // The overriding opener copies whatever request properties it receives into sent and answers
    // every request from a new, empty temporary file, so the assertion can read the headers the
    // script's request passed down.
    TestApp app = TestApp.setUp(this);
    final Hashtable sent = new Hashtable();
    final File answer = File.createTempFile("answer", ".txt");
    answer.deleteOnExit();
    try {
      SiteUtil.setURLOpenerOverride(new TestURLOpener(this) {
        public URLConnectionHandle openConnection(URL url, Hashtable props) throws IOException, InterruptedException {
          // props can be null for requests without properties; Hashtable.putAll(null) would throw
          // a NullPointerException, hence the check.
          if (props != null) sent.putAll(props);
          return open(answer);
        }
      });
      // The false third argument to open asks for a synchronous request, and the assertion reads
      // sent right after eval returns.
      new ECMAInterpreter(this, null).eval("var x = new ActiveXObject('Microsoft.XMLHTTP');"
        + " x.open('GET', 'http://testhost.example/a.txt', false); x.setRequestHeader('X-Test', 'yes'); x.send();");
      assertEquals("yes", sent.get("X-Test"));
    }
    finally {
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
    }
  }



  public void test29693() throws EcmaScriptException, IOException {
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    // The evaluated value's text must be "true".
    ESValue val = interpreter.eval( WebtoolCommonUtil.getContents( getFile("test.js") ) );
    assertEquals("true", val.toString());
  }


  /**
   * Five alerts in order; the third, written in Java as "a\\33", holds a literal backslash
   * followed by two digits.
   */
  public void test26242() throws Exception {
    File file = getFile("test.js");
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    AlertLogger logger = new AlertLogger();
    try {
      Alert.alertHook.add(logger);
      interpreter.eval( WebtoolCommonUtil.getContents( file ) );
      assertEquals(5, logger.results.size());
      assertEquals("a3", logger.results.elementAt(0));
      assertEquals("aa", logger.results.elementAt(1));
      assertEquals("a\\33", logger.results.elementAt(2));
      assertEquals("aa", logger.results.elementAt(3));
      assertEquals("aa", logger.results.elementAt(4));
    }
    finally {
      Alert.alertHook.remove(logger);
    }
  }


  public void test32244() throws Exception {
    TestApp app = TestApp.setUp(this);
    // The agent is set to a different string before the walks; it is switched to InternetExplorer
    // only halfway through.
    AppPreferenceProvider.getScanningPreferenceProvider().setAgentName("Mozilla/4.0 (compatible; MelriRix 4.1.1; Windows XP)");
    AlertLogger logger = new AlertLogger();
    try {
      Alert.alertHook.add(logger);

      app.openProject( getFile("test.wkj") );
      WebProject project = app.getProject();
      PathData data = project.getPathData(false);
      BrowserItem first = data.elementAt(0);

      TestURLOpener opener = new TestURLOpener(this);
      SiteUtil.setURLOpenerOverride(opener);

      PathWalker pw = new PathWalker(project);
      PathAction action = new PathAction() {
        public void endAction(boolean success) {
          assertTrue(success);
        }
        public void everyPageAction() {
        }
      };
      pw.visitPath(first, action);
      BrowserItem second = data.elementAt(1);

      // A new PathWalker is built for every visit here, unlike test25511, which reuses one.
      pw = new PathWalker(project);
      pw.visitPath(second, action);

      // Only the agent changes between the two pairs of walks: under the first agent both alerts
      // must read "undefined", and under InternetExplorer both must be defined.
      AppPreferenceProvider.getScanningPreferenceProvider().setAgentName(InternetExplorer);

      pw = new PathWalker(project);
      pw.visitPath(first, action);

      pw = new PathWalker(project);
      pw.visitPath(second, action);

      assertEquals(4, logger.results.size());
      assertEquals("undefined", logger.results.elementAt(0));
      assertEquals("undefined", logger.results.elementAt(1));
      assertTrue("Should be defined!", ! logger.results.elementAt(2).equals("undefined"));
      assertTrue("Should be defined!", ! logger.results.elementAt(3).equals("undefined"));
    }
    finally {
      Alert.alertHook.remove(logger);
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  public void test32292() throws Exception {
    TestApp app = TestApp.setUp(this);
    AlertLogger logger = new AlertLogger();
    try {
      Alert.alertHook.add(logger);

      // First child path of test.wkj; expects 27 alerts.
      visitFirstChild(app);

      // Indexes 0 to 12 are type checks that read true and index 13 a replace result; indexes 14
      // to 26 repeat the same check names, each reading undefined.
      assertEquals(27, logger.results.size());
      assertEquals("isFunction: true", logger.results.elementAt(0));
      assertEquals("isFunction: true", logger.results.elementAt(1));
      assertEquals("isString: true", logger.results.elementAt(2));
      assertEquals("isString: true", logger.results.elementAt(3));
      assertEquals("isNumber: true", logger.results.elementAt(4));
      assertEquals("isNumber: true", logger.results.elementAt(5));
      assertEquals("isBoolean: true", logger.results.elementAt(6));
      assertEquals("isBoolean: true", logger.results.elementAt(7));
      assertEquals("isArray: true", logger.results.elementAt(8));
      assertEquals("isArray: true", logger.results.elementAt(9));
      assertEquals("isObject: true", logger.results.elementAt(10));
      assertEquals("isObject: true", logger.results.elementAt(11));
      assertEquals("isDate: true", logger.results.elementAt(12));
      assertEquals("replace: hello", logger.results.elementAt(13));
      assertEquals("isFunction: undefined", logger.results.elementAt(14));
      assertEquals("isFunction: undefined", logger.results.elementAt(15));
      assertEquals("isString: undefined", logger.results.elementAt(16));
      assertEquals("isString: undefined", logger.results.elementAt(17));
      assertEquals("isNumber: undefined", logger.results.elementAt(18));
      assertEquals("isNumber: undefined", logger.results.elementAt(19));
      assertEquals("isBoolean: undefined", logger.results.elementAt(20));
      assertEquals("isBoolean: undefined", logger.results.elementAt(21));
      assertEquals("isArray: undefined", logger.results.elementAt(22));
      assertEquals("isArray: undefined", logger.results.elementAt(23));
      assertEquals("isObject: undefined", logger.results.elementAt(24));
      assertEquals("isObject: undefined", logger.results.elementAt(25));
      assertEquals("isDate: undefined", logger.results.elementAt(26));

    }
    finally {
      Alert.alertHook.remove(logger);
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  public void testFramesWithModifyStaticHTML() throws Exception {
    TestApp app = TestApp.setUp(this);
    AlertLogger logger = new AlertLogger();
    // ECMATag.modifyStaticHTML is static; the old value is saved here and restored in finally so
    // the setting does not reach later tests.
    boolean oldModify = ECMATag.modifyStaticHTML;
    ECMATag.modifyStaticHTML = true;
    try {
      Alert.alertHook.add(logger);

      visitRootNode(app);

      assertEquals(1, logger.results.size());
      assertEquals("1", logger.results.elementAt(0));

    }
    finally {
      Alert.alertHook.remove(logger);
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
      ECMATag.modifyStaticHTML = oldModify;
    }
  }


  public void testOnsubmitThisObject() throws Exception {
    TestApp app = TestApp.setUp(this);
    AlertLogger logger = new AlertLogger();
    try {
      Alert.alertHook.add(logger);

      visitFirstChild(app);

      // Two alerts in order, "formValue" then "windowValue", which tell which object each lookup
      // resolved to.
      assertEquals(2, logger.results.size());
      assertEquals("formValue", logger.results.elementAt(0));
      assertEquals("windowValue", logger.results.elementAt(1));

    }
    finally {
      Alert.alertHook.remove(logger);
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  /**
   * No alert checks: the test passes when the walk completes and endAction reports success.
   */
  public void testUndefinedParent() throws Exception {
    TestApp app = TestApp.setUp(this);
    try {
      visitFirstChild(app);
    }
    finally {
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  public void test33802() throws Exception {
    TestApp app = TestApp.setUp(this);
    AlertLogger logger = new AlertLogger();
    try {
      Alert.alertHook.add(logger);

      visitRootNode(app);

      // Five alerts; three show an object's default string form, "[object Object]", between them
      // "in a" and "1".
      assertEquals(5, logger.results.size());
      assertEquals("[object Object]", logger.results.elementAt(0));
      assertEquals("in a", logger.results.elementAt(1));
      assertEquals("[object Object]", logger.results.elementAt(2));
      assertEquals("1", logger.results.elementAt(3));
      assertEquals("[object Object]", logger.results.elementAt(4));

    }
    finally {
      Alert.alertHook.remove(logger);
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  public void test33803() throws Exception {
    TestApp app = TestApp.setUp(this);
    AlertLogger logger = new AlertLogger();
    try {
      Alert.alertHook.add(logger);

      visitRootNode(app);

      // The single alert must parse as an integer no lower than zero.
      assertEquals(1, logger.results.size());
      int value = Integer.parseInt( logger.results.elementAt(0) );
      assertTrue("Value must not be negative!", value > -1 );

    }
    catch (NumberFormatException ex) {
      AppLogger.logException(ex);
    }
    finally {
      Alert.alertHook.remove(logger);
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  public void test34028() throws Exception {
    TestApp app = TestApp.setUp(this);
    AlertLogger logger = new AlertLogger();
    try {
      Alert.alertHook.add(logger);

      visitRootNode(app);

      // Ten alerts over three pages: the first alert of each page shows that page's own URL, and
      // the rest show the URL of the page before it; on the first page that value is undefined.
      assertEquals(10, logger.results.size());
      assertEquals("test 1: http://testhost.example/test.html", logger.results.elementAt(0));
      assertEquals("test 2: undefined", logger.results.elementAt(1));
      assertEquals("second 1: http://testhost.example/second.html", logger.results.elementAt(2));
      assertEquals("second 2: http://testhost.example/test.html", logger.results.elementAt(3));
      assertEquals("second 3: http://testhost.example/test.html", logger.results.elementAt(4));
      assertEquals("second 4: http://testhost.example/test.html", logger.results.elementAt(5));
      assertEquals("third 1: http://testhost.example/third.html", logger.results.elementAt(6));
      assertEquals("third 2: http://testhost.example/second.html", logger.results.elementAt(7));
      assertEquals("third 3: http://testhost.example/second.html", logger.results.elementAt(8));
      assertEquals("third 4: http://testhost.example/second.html", logger.results.elementAt(9));
    }
    finally {
      Alert.alertHook.remove(logger);
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  public void testDownloadBehavior() throws Exception {
    TestApp app = TestApp.setUp(this);
    AlertLogger logger = new AlertLogger();
    // useBehaviors is a static switch on ECMAInterpreter; the old value is kept and restored in
    // finally.
    boolean oldBehaviors = ECMAInterpreter.useBehaviors;
    try {
      ECMAInterpreter.useBehaviors = true;
      Alert.alertHook.add(logger);

      visitRootNode(app);
      assertEquals(2, logger.results.size());
      // The trim allows for whitespace around the page text in the first alert.
      assertEquals("test2 page", logger.results.elementAt(0).trim());
      assertEquals("url(#default#download)", logger.results.elementAt(1));

    }
    finally {
      Alert.alertHook.remove(logger);
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
      ECMAInterpreter.useBehaviors = oldBehaviors;
    }
  }


  public void test35381() throws Exception {
    TestApp app = TestApp.setUp(this);
    AlertLogger logger = new AlertLogger();
    try {
      TestURLOpener opener = new TestURLOpener(this);
      // Requests for cgi-bin/bar are redirected to test2.html, so a submission that did go through
      // would still load a page.
      opener.addMapping("http://testhost.example/cgi-bin/bar", "http://testhost.example/test2.html");

      Alert.alertHook.add(logger);

      BrowserItem item = getFirstChild(app);
      visitPath(item, opener);
      assertEquals(1, logger.results.size());
      assertEquals("FORM", logger.results.elementAt(0));
      // No child items under the walked item shows the form was not submitted, while the single
      // alert "FORM" shows the onsubmit handler ran.
      assertTrue("onsubmit should have caused page to not be submitted",
        ! item.getItems().hasMoreElements());

      // getRootNode opens the project file again and takes the root's second child, which must
      // behave the same way and add one more "FORM" alert.
      BrowserItem second = getRootNode(app).getChildren().elementAt(1);
      visitPath(second, opener);
      assertEquals(2, logger.results.size());
      assertEquals("FORM", logger.results.elementAt(1));
      assertTrue("onsubmit should have caused page to not be submitted",
        ! second.getItems().hasMoreElements());

    }
    finally {
      Alert.alertHook.remove(logger);
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  public void test43374() throws Exception {
    TestApp app = TestApp.setUp(this);
    try {
      BrowserItem item = getRootNode(app);
      visitPath(item);

      // After walking the root path, the item must hold four PathItems whose URLs are these four
      // pages in order.
      PathItem [] items = item.getPathItems();
      assertEquals(4, items.length);
      assertEquals("http://testhost.example/test1.html", items[0].getURL());
      assertEquals("http://testhost.example/test2.html", items[1].getURL());
      assertEquals("http://testhost.example/test3.html", items[2].getURL());
      assertEquals("http://testhost.example/test4.html", items[3].getURL());
    }
    finally {
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  public void test43914() throws Exception {
    TestApp app = TestApp.setUp(this);
    AlertLogger logger = new AlertLogger();
    Alert.alertHook.add(logger);
    try {
      visitRootNode(app);
      // Root index 1 of the same project; the two walks together must produce the six alerts
      // below, the same three-alert pattern twice.
      visitPath(getRootNode(app, "test.wkj", 1));
      assertEquals(6, logger.results.size());
      assertEquals("complete", logger.results.elementAt(0));
      assertEquals("bar", logger.results.elementAt(1));
      assertEquals("onload", logger.results.elementAt(2));
      assertEquals("complete", logger.results.elementAt(3));
      assertEquals("bar", logger.results.elementAt(4));
      assertEquals("onload", logger.results.elementAt(5));

      BrowserItem item = getRootNode(app, "test.wkj", 2);
      TestURLOpener opener = new TestURLOpener(this);
      // Both mappings send these URLs to blank.html, so the fifth path item recorded for root 2 is
      // blank3's own URL, not the page it was mapped to.
      opener.addMapping("http://testhost.example/sampleReadystatechange/includes/blank_page_asp.html?vscape=bar", "http://testhost.example/blank.html");
      final String blank3 = "http://testhost.example/sampleReadystatechange/includes/blank3.html";
      opener.addMapping(blank3, "http://testhost.example/blank.html");
      visitPath(item, opener);
      PathItem [] items = item.getPathItems();
      assertEquals(5, items.length);
      assertEquals(blank3, items[4].getURL());
    }
    finally {
      Alert.alertHook.remove(logger);
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  public void test44078() throws Exception {
    TestApp app = TestApp.setUp(this);
    AlertLogger logger = new AlertLogger();
    Alert.alertHook.add(logger);
    try {
      visitRootNode(app);
      assertEquals(1, logger.results.size());
      // The single alert must be the full absolute URL of c.html.
      assertEquals("http://testhost.example/c.html", logger.results.elementAt(0));
    }
    finally {
      Alert.alertHook.remove(logger);
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  public void test44214() throws Exception {
    TestApp app = TestApp.setUp(this);
    // Script errors on this page are reported as ignorable through ignoreThisException; the flag
    // is cleared again in finally.
    ignoreJSException = true;
    try {
      TestURLOpener opener = new TestURLOpener(this);
      opener.addMapping("http://testhost.example/cgi-bin/bar", "http://testhost.example/first.html");
      BrowserItem item = getFirstChild(app);
      // The walked item is the first child of the root's first child; it must end with exactly one
      // PathItem.
      item = item.getChildren().elementAt(0);
      visitPath(item, opener);
      assertEquals(1, item.getPathItems().length);
    }
    finally {
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
      ignoreJSException = false;
    }
  }


  public void test44355() throws Exception {
    final TestApp app = TestApp.setUp(this);

    try {
      TestURLOpener opener = new TestURLOpener(this);
      // Requests for second.html with an empty query string are mapped to the plain second.html.
      opener.addMapping("http://testhost.example/second.html?", "http://testhost.example/second.html");
      SiteUtil.setURLOpenerOverride(opener);

      app.openProject( getFile("test.wkj") );
      WebProject project = app.getProject();
      PathData data = project.getPathData(false);

      final PathWalker pw = new PathWalker(project);
      PathAction action = new PathAction() {
        public void endAction(boolean success) {
          assertTrue(success);
        }
        public void everyPageAction() {
          // everyPageAction runs for each visited page; only pages whose URL contains second.html
          // are checked, and the cast throws ClassCastException if the walker's interpreter is not
          // a ReportingECMAInterpreter.
          if(pw.getCurrentItem().getURL().indexOf("second.html") > -1) {
            ReportingECMAInterpreter ei = (ReportingECMAInterpreter)pw.getInterpreter();
            assertTrue("Timeouts were not cleared.", ! ei.hasTimeouts());
          }
        }
      };

      // Four walks with one walker: the first child of root 0, root 1, the first child of root 2,
      // then root 3.
      BrowserItem item = data.elementAt(0).getChildren().elementAt(0);
      pw.visitPath(item, action);
      item = data.elementAt(1);
      pw.visitPath(item, action);

      item = data.elementAt(2).getChildren().elementAt(0);
      pw.visitPath(item, action);
      item = data.elementAt(3);
      pw.visitPath(item, action);
    }
    finally {
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  public void test44413() throws Exception {
    TestApp app = TestApp.setUp(this);
    AlertLogger logger = new AlertLogger();
    Alert.alertHook.add(logger);
    try {
      visitRootNode(app);

      assertEquals(1, logger.results.size());
      assertEquals("bar", logger.results.elementAt(0));
    }
    finally {
      Alert.alertHook.remove(logger);
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  public void testRemoveHTMLComments() throws Exception {
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);
    // Traced: the first input drops the opening marker with its newline and the closing "// -->"
    // marker, keeping the newline before it; the second drops the markers and both newlines around
    // the CSS comment.
    String initial = "<!--\nbody {margin-top:2}\n// -->";
    String expected = "body {margin-top:2}\n";
    assertEquals(expected, interpreter.removeHTMLComments(initial));

    initial = "<!--\n/* end classes */\n-->";
    expected = "/* end classes */";
    assertEquals(expected, interpreter.removeHTMLComments(initial));
  }


  public void testDocumentWrite() throws Exception {
    TestApp app = TestApp.setUp(this);
    TestURLOpener opener = new TestURLOpener(this);
    SiteUtil.setURLOpenerOverride(opener);
    try {
      // No alert checks; the walk must complete with success.
      visitRootNode(app);
    }
    finally {
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  public void test47622() throws Exception {
    TestApp app = TestApp.setUp(this);
    // Rebuilds the configuration with the same agent as setUp before the walk.
    config = new ECMAConfiguration();
    config.create(InternetExplorer);
    AlertLogger logger = new AlertLogger();
    Alert.alertHook.add(logger);
    try {
      BrowserItem item = getFirstChild(app);
      item = item.getChildren().elementAt(0);

      // Walks the first child of the root's first child with a fresh opener; four alerts follow,
      // the last an empty string.
      visitPath(item, new TestURLOpener(this));

      assertEquals(4, logger.results.size());
      int i = 0;
      assertEquals("http://testhost.example/c.html", logger.results.elementAt(i++));
      assertEquals("http://testhost.example/c.html", logger.results.elementAt(i++));
      assertEquals("link", logger.results.elementAt(i++));
      assertEquals("", logger.results.elementAt(i++));
    }
    finally {
      app.exit();
      Alert.alertHook.remove(logger);
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  public void test47801() throws Exception {
    TestApp app = TestApp.setUp(this);
    final Vector requests = new Vector();
    // Subclass records every URL passed to the single-argument openConnection before delegating to
    // the normal opener, so requests made while loading can be counted.
    TestURLOpener opener = new TestURLOpener(this) {
      public URLConnectionHandle openConnection(URL url)
        throws IOException, InterruptedException
      {
        requests.add(url);
        return super.openConnection(url);
      }
    };
    SiteUtil.setURLOpenerOverride(opener);
    try {
      ECMAInterpreter interpreter = new ECMAInterpreter(this, null);

      HTMLDataReader reader = HTMLDataReader.getReader(null);
      String testURL = "http://testhost.example/test.html";
      // The page is parsed and loaded under the same testURL; loading must make exactly one
      // request, for the script on that host with its query string intact.
      HTMLData data = reader.parse(new FileReader( getFile("test.html") ), testURL);
      interpreter.load( new URL(testURL), data);

      assertEquals(1, requests.size());
      assertEquals("http://testhost.example/test.js?foo=bar&zoo=animal",
        requests.elementAt(0).toString());
    }
    finally {
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  public void testDynamicIFrame() throws Exception {
    TestApp app = TestApp.setUp(this);
    TestURLOpener opener = new TestURLOpener(this);
    SiteUtil.setURLOpenerOverride(opener);
    try {
      // No alert checks; the walk must complete with success.
      visitRootNode(app);
    }
    finally {
      app.exit();
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  public void test49041() throws Exception {
    TestApp app = TestApp.setUp(this);
    config = new ECMAConfiguration();
    config.create( InternetExplorer );
    AlertLogger logger = new AlertLogger();
    Alert.alertHook.add(logger);
    try {
      // Five alerts compared in order, each as exact text.
      visitRootNode(app);

      assertEquals(5, logger.results.size());
      int i = 0;
      assertEquals("1", logger.results.elementAt(i++));
      assertEquals("20030101", logger.results.elementAt(i++));
      assertEquals("20051231", logger.results.elementAt(i++));
      assertEquals("ab", logger.results.elementAt(i++));
      assertEquals("4546", logger.results.elementAt(i++));
    }
    finally {
      app.exit();
      Alert.alertHook.remove(logger);
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  public void test11682() throws Exception {
    TestApp app = TestApp.setUp(this);
    config = new ECMAConfiguration();
    config.create( InternetExplorer );
    AlertLogger logger = new AlertLogger();
    Alert.alertHook.add(logger);
    try {
      visitRootNode(app);

      // Three alerts: an element name first, then two objects in their default string form.
      assertEquals(3, logger.results.size());
      int i = 0;
      assertEquals("iframe_developer_nugget", logger.results.elementAt(i++));
      assertEquals("[object Object]", logger.results.elementAt(i++));
      assertEquals("[object Object]", logger.results.elementAt(i++));
    }
    finally {
      app.exit();
      Alert.alertHook.remove(logger);
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  public void test56285() throws Exception {
    TestApp app = TestApp.setUp(this);
    config = new ECMAConfiguration();
    config.create( InternetExplorer );
    AlertLogger logger = new AlertLogger();
    Alert.alertHook.add(logger);

    FileInputStream fis = null;
    BufferedReader br = null;

    try {
      // The expected alert text is read from test.txt as Shift-JIS; the file must hold exactly one
      // line, and that line must equal the single alert raised by the walk.
      fis = new FileInputStream(getFile("test.txt"));
      br = new BufferedReader(new InputStreamReader(fis, "shift_jis"));
      String s1 = br.readLine();
      assertNotNull("File \"text.txt\" is empty!", s1);
      String s2 = br.readLine();
      assertNull("File \"text.txt\" should only contain one line!", s2);

      visitFirstChild(app);

      assertEquals("Only one JavaScript alert should have been reported", 1, logger.results.size());
      assertEquals("The reported JavaScript message does not match the contents of \"test.txt\"", s1, logger.results.elementAt(0));
    }
    finally {
      if(fis != null)
        fis.close();
      if(br != null)
        br.close();
      app.exit();
      Alert.alertHook.remove(logger);
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  public void testEscapesInRegex() throws Exception {
    // We are not checking for a result, but for the
    // absence of a parser exception.
    ECMAInterpreter interpreter = new ECMAInterpreter(this, null);

    interpreter.eval( WebtoolCommonUtil.getContents( getFile("test.js") ) );
  }

  /**
   * Two alerts must report that parsing succeeded, first for btnSave and then for onsubmit.
   */
  public void testHtmlQuotes() throws Exception {
    TestApp app = TestApp.setUp(this);
    config = new ECMAConfiguration();
    config.create( InternetExplorer );
    AlertLogger logger = new AlertLogger();
    Alert.alertHook.add(logger);
    try {
      visitFirstChild(app);

      assertEquals(2, logger.results.size());
      int i = 0;
      assertEquals("parse succeeded: btnSave", logger.results.elementAt(i++));
      assertEquals("parse succeeded: onsubmit", logger.results.elementAt(i++));
    }
    finally {
      app.exit();
      Alert.alertHook.remove(logger);
      SiteUtil.setURLOpenerOverride(null);
    }
  }


  public void testInsertBefore() throws Exception {
    TestApp app = TestApp.setUp(this);
    AlertLogger logger = new AlertLogger();
    Alert.alertHook.add(logger);
    // The load-JavaScript preference is global; it is switched on for this test and the old value
    // is restored in finally.
    ScanningPreferenceProvider provider = AppPreferenceProvider.getScanningPreferenceProvider();
    boolean oldLoad = provider.getLoadJavaScript();
    provider.setLoadJavaScript(true);
    final Exception [] error = new Exception[1];
    try {
      // The walk runs on its own thread; an Exception thrown inside run is stored in error[0]
      // because it would not otherwise reach the test thread.
      Thread thread = new Thread() {
        public void run() {
          try {
            visitRootNode(app);
          }
          catch(Exception e) {
            error[0] = e;
          }
        }
      };

      thread.start();
      // join waits at most 5000 ms; a stored exception is rethrown on the test thread before the
      // alerts are checked.
      thread.join(5000);
      if(error[0] != null)
        throw error[0];

      assertEquals(2, logger.results.size());
      int i = 0;
      assertEquals("1", logger.results.elementAt(i++));
      assertEquals("1", logger.results.elementAt(i++));
    }
    finally {
      app.exit();
      Alert.alertHook.remove(logger);
      SiteUtil.setURLOpenerOverride(null);
      provider.setLoadJavaScript(oldLoad);
    }
  }


// Helper methods

  private void visitRootNode(TestApp app) throws CancelException, InterruptedException {
    // Root path of the default project test.wkj.
    visitPath( getRootNode(app) );
  }

  private void visitRootNode(TestApp app, String projectName) throws CancelException, InterruptedException {
    visitPath( getRootNode(app, projectName) );
  }

  private void visitFirstChild(TestApp app) throws CancelException, InterruptedException {
    visitFirstChild(app, "test.wkj" );
  }

  private void visitFirstChild(TestApp app, String projectName) throws CancelException, InterruptedException {
    visitPath( getFirstChild(app, projectName) );
  }

  private BrowserItem getRootNode(TestApp app) throws CancelException {
    return getRootNode(app, "test.wkj" );
  }

  private BrowserItem getRootNode(TestApp app, String projectName) throws CancelException {
    return getRootNode(app, projectName, 0 );
  }

  /**
   * Opens the named project on every call and returns the root path at rootIndex from
   * getPathData(false); the helpers above all default to index 0.
   */
  private BrowserItem getRootNode(TestApp app, String projectName, int rootIndex) throws CancelException {
    app.openProject( getFile(projectName) );
    WebProject project = app.getProject();
    PathData data = project.getPathData(false);
    return data.elementAt(rootIndex);
  }

  private BrowserItem getFirstChild(TestApp app) throws CancelException {
    return getFirstChild(app, "test.wkj" );
  }

  private BrowserItem getFirstChild(TestApp app, String projectName) throws CancelException {
    // First child of root 0 of the named project.
    return getRootNode(app, projectName).getChildren().elementAt(0);
  }

  private void visitPath(BrowserItem item) throws InterruptedException {
    // Each call gets a new TestURLOpener with no mappings.
    visitPath(item, new TestURLOpener(this));
  }

  private void visitPath(BrowserItem item, TestURLOpener opener) throws InterruptedException {
    // The override is global and stays set after the walk, which is why tests clear it in finally.
    SiteUtil.setURLOpenerOverride(opener);
    PathWalker pw = new PathWalker( item.getProject() );
    PathAction action = new PathAction() {
      public void endAction(boolean success) {
        assertTrue(success);
      }
      public void everyPageAction() {
      }
    };
    // endAction fails the test through assertTrue when the walk reports failure.
    pw.visitPath(item, action);
  }


  /**
   * Hook of the base TestCase: for an EcmaScriptException the answer follows ignoreJSException,
   * and any other throwable is left to the base class.
   */
  public boolean ignoreThisException(Throwable e) {
    if(e instanceof EcmaScriptException)
      return ignoreJSException;
    return super.ignoreThisException(e);
  }


  public static Test suite() {
    // Builds the JUnit 3 suite from the class's public test methods.
    return new TestSuite(ECMAInterpreterTest.class);
  }


  /**
   * Runs this class through the base TestCase's start method with the given arguments.
   */
  public static void main(String[] args) {
    start(ECMAInterpreterTest.class, args);
  }
}
