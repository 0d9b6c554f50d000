/*
 * Loads a saved test suite from the build tree and runs TestSearchEngine over several of its tool
 * branches, checking the match flags and counts the engine reports. Each test method loads its own
 * suite through TestOpenUtil. Within a method, every step works on that same suite, so later
 * expectations depend on the replacements made before them. An engine is built from the suite and
 * one Replaceable tool looked up by name. Calls to search, replace and replaceAll then set the
 * state that foundAtLeastOne, occurrences and locations read back.
 */
package webtool.test;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.util.Replaceable;

import java.io.File;

import webtool.app.test.TestCase;

/**
 * Automated JUnit testing for the TestSearchEngine class.
 */
public class TestSearchEngineTest extends TestCase {

  /**
   * Built with File.separator so the relative path works on any platform. Each test resolves it
   * against FileUtil.findBLDROOT(), so the file must exist under the build root.
   */
  private static final String NL_TEST_SEARCH_ENGINE_TST =
    new StringBuilder("tests").append(File.separator)
    .append("soaptest").append(File.separator)
    .append("junit").append(File.separator)
    .append("binary").append(File.separator)
    .append("TestSearchEngineTest.tst").toString();
  /**
   * Tool names passed to suite.getTool. Each must name a tool in the saved suite that implements
   * Replaceable, or the cast in the tests fails.
   */
  private static final String NL_SOAP_CLIENT = "SOAP Client";
  private static final String NL_XML_DATA_BANK = "XML Data Bank";
  private static final String NL_MESSAGING_CLIENT = "Messaging Client";
  private static final String NL_XML_ASSERTOR = "XML Assertor";
  /**
   * These values are replaced in one direction and later searched for or replaced back. The
   * expected counts depend on how many times each value appears in the saved file.
   */
  private static final String NL_0_0 = "0.0";
  private static final String NL_5_5 = "5.5";
  private static final String NL_LOCAL_NAME = "local-name";
  private static final String NL_TEST = "TEST";
  /**
   * Passed to setFieldName before the SOAP Client branch is searched for the strings true and
   * false.
   */
  private static final String NL_EXCLUDE_OPTION = "Exclude Option";
  /**
   * These three strings serve only as assertion messages.
   */
  private static final String NL_OCCURRENCES = "Number of occurrences";
  private static final String NL_LOCATIONS = "Number of locations";
  private static final String NL_FOUND_ONE = "Found at least one";
  /**
   * Host strings for testReplaceAllStatic. The first is a substring of two longer ones, so
   * replacing it also changes text that the longer strings would match.
   */
  private static final String NL_PARASOFT = "vendor.example";
  private static final String NL_SOA = "other.example";
  private static final String NL_WS1_PARASOFT = "svc.vendor.example/glue/";
  private static final String NL_SOATEST_PARASOFT = "app.vendor.example";
  /**
   * The tests replace this URL with itself, so the counts report matches without changing the
   * text.
   */
  private static final String NL_ECHO_SERVLET =
    "http://svc.vendor.example:8080/examples/servlets/Echo";

  /**
   * @return The TestSuite of all tests in this class.
   */
  public static junit.framework.Test suite() {
    // Builds a JUnit 3 suite by reflection from the public test methods of this class.
    return new junit.framework.TestSuite(TestSearchEngineTest.class); 
  }
  
  /**
   * Entry point.
   *
   * @param args The command line arguments.
   */
  public static void main(String [] args) {
    start(TestSearchEngineTest.class, args);
  }

  /*
   * Constructors
   */

  /**
   * Constructor.
   *
   * @param name The name of the test.
   */
  public TestSearchEngineTest(String name) {
    super (name);
  }
  
  /*
   * Tests
   */

  /**
   * Tests replacing text in an open TestSuite.
   */
  public void testReplaceAll() throws Exception {
    //
    // Create and load test suite
    //

    File tst = new File(FileUtil.findBLDROOT(), NL_TEST_SEARCH_ENGINE_TST);
    BaseFile tstBaseFile = new BaseFile(tst);
    // The loaded object is cast to TestSuite; assertNotNull fails the test early if loading
    // returned nothing.
    TestSuite suite = (TestSuite)TestOpenUtil.load(tstBaseFile, app);
    assertNotNull(suite);

    //
    // Test SOAP tool branch
    //

    Replaceable rep = (Replaceable)suite.getTool(NL_SOAP_CLIENT);
    TestSearchEngine engine = new TestSearchEngine(suite, rep);
    // matchWhole is false, so substring matches count. The occurrences and locations read next
    // describe this call only.
    engine.replaceAll(NL_0_0, NL_5_5, false);
    
    int occurrences = engine.occurrences();
    int locations = engine.locations();

    // 8 replacements at 4 locations
    assertEquals(NL_OCCURRENCES, 8, occurrences);
    // With 8 occurrences in 4 locations, some locations hold more than one match.
    assertEquals(NL_LOCATIONS, 4, locations);

    //
    // Test XML Data Bank branch
    //
    
    rep = (Replaceable)suite.getTool(NL_XML_DATA_BANK);
    engine = new TestSearchEngine(suite, rep);
    engine.replaceAll(NL_LOCAL_NAME, NL_TEST, false);
    
    occurrences = engine.occurrences();
    locations = engine.locations();

    // 8 replacements at 3 locations
    assertEquals(NL_OCCURRENCES, 8, occurrences);
    assertEquals(NL_LOCATIONS, 3, locations);

    //
    // Test Messaging Client branch
    //
    
    rep = (Replaceable)suite.getTool(NL_MESSAGING_CLIENT);
    engine = new TestSearchEngine(suite, rep);
    // The same search and replacement pair is used as for the XML Data Bank, but this branch is
    // expected to give different counts.
    engine.replaceAll(NL_LOCAL_NAME, NL_TEST, false);
    
    occurrences = engine.occurrences();
    locations = engine.locations();

    // 6 replacements at 3 locations
    assertEquals(NL_OCCURRENCES, 6, occurrences);
    assertEquals(NL_LOCATIONS, 3, locations);
    
    //
    // Replace Echo servlet URL
    //

    engine.replaceAll(NL_ECHO_SERVLET, NL_ECHO_SERVLET, false);

    // Replacing the URL with itself still counts each match, giving 3 matches in 3 locations while
    // the suite text stays the same.
    occurrences = engine.occurrences();
    locations = engine.locations();

    // 3 replacements at 3 locations
    assertEquals(NL_OCCURRENCES, 3, occurrences);
    assertEquals(NL_LOCATIONS, 3, locations);
    
    // Boolean.toString gives "true" and "false", the stored forms of the option value.
    String sTrue = Boolean.toString(true);
    String sFalse = Boolean.toString(false);

    //
    // Test SOAP tool branch with excludeOption search
    //

    rep = (Replaceable)suite.getTool(NL_SOAP_CLIENT);
    engine = new TestSearchEngine(suite, rep);
    engine.setFieldName(NL_EXCLUDE_OPTION);
    // matchWhole is true here, and the field name set above applies to this engine.
    engine.replaceAll(sTrue, sFalse, true);
    
    // 4 replacements at 1 location
    assertEquals(NL_OCCURRENCES, 4, engine.occurrences());
    assertEquals(NL_LOCATIONS, 1, engine.locations());

    //
    // Reverse previous replacements
    //

    engine.replaceAll(NL_5_5, NL_0_0, false);

    // This engine still has the Exclude Option field name set, and the zero counts are checked on
    // that engine, even though 5.5 values were written earlier in this method.
    occurrences = engine.occurrences();
    locations = engine.locations();

    // 0 occurrences in 0 locations
    assertEquals(NL_OCCURRENCES, 0, occurrences);
    assertEquals(NL_LOCATIONS, 0, locations);
  }

  /**
   * Tests replacing text in an open TestSuite using TestSearchEngine.replaceAll() 
   * static method.
   */
  public void testReplaceAllStatic() throws Exception {
    boolean whole = false;
    
    //
    // Create and load test suite
    //

    File tst = new File(FileUtil.findBLDROOT(), NL_TEST_SEARCH_ENGINE_TST);
    BaseFile tstBaseFile = new BaseFile(tst);
    TestSuite suite = (TestSuite)TestOpenUtil.load(tstBaseFile, app);
    assertNotNull(suite);

    //
    // Test SOAP tool branch
    //

    Replaceable rep = (Replaceable)suite.getTool(NL_SOAP_CLIENT);
    TestSearchEngine engine = new TestSearchEngine(suite, rep);
    // A new engine is made for each check that must start from the beginning, because searches on
    // one engine move past earlier matches.
    engine.search(NL_PARASOFT, whole);
    
    assertEquals(NL_FOUND_ONE, true, engine.foundAtLeastOne());
    
    engine = new TestSearchEngine(suite, rep);
    engine.search(NL_WS1_PARASOFT, whole);
    
    assertEquals(NL_FOUND_ONE, true, engine.foundAtLeastOne());
    
    // The static form takes the suite rather than a tool. Afterwards the test expects the longer
    // host string to be gone from the SOAP Client branch while the shorter one can still be found.
    TestSearchEngine.replaceAll(suite, NL_PARASOFT, NL_SOA, whole);
    
    engine = new TestSearchEngine(suite, rep);
    engine.search(NL_WS1_PARASOFT, whole);
    
    assertEquals(NL_FOUND_ONE, false, engine.foundAtLeastOne());
    
    engine = new TestSearchEngine(suite, rep);
    engine.search(NL_PARASOFT, whole);
    
    assertEquals(NL_FOUND_ONE, true, engine.foundAtLeastOne());
    
    // Replacing the remaining longer host string, which contains the shorter one, leaves no match
    // for the later search on this same engine.
    engine.replaceAll(NL_SOATEST_PARASOFT, NL_SOA, whole);
    
    engine.search(NL_PARASOFT, whole);
    
    assertEquals(NL_FOUND_ONE, false, engine.foundAtLeastOne());
  }

  /**
   * Tests searching and replacing text in an open TestSuite
   */
  public void testSearchReplace() throws Exception {
    boolean matchWhole = false;
    
    //
    // Create and load test suite
    //

    File tst = new File(FileUtil.findBLDROOT(), NL_TEST_SEARCH_ENGINE_TST);
    BaseFile tstBaseFile = new BaseFile(tst);
    TestSuite suite = (TestSuite)TestOpenUtil.load(tstBaseFile, app);
    assertNotNull(suite);

    //
    // Test SOAP tool branch
    //

    Replaceable rep = (Replaceable)suite.getTool(NL_SOAP_CLIENT);
    TestSearchEngine engine = new TestSearchEngine(suite, rep);
    engine.search(NL_0_0, matchWhole);
    
    assertEquals(NL_FOUND_ONE, true, engine.foundAtLeastOne());
    
    engine.search(NL_0_0, matchWhole);
    
    assertEquals(NL_FOUND_ONE, true, engine.foundAtLeastOne());
    
    // foundAtLeastOne after each replace gives the flag for that call. The expected sequence is
    // true, true, false, then true after a fresh search, then false, and it depends on the count
    // of 0.0 values in this branch.
    engine.replace(NL_0_0, NL_5_5, matchWhole);
    
    assertEquals(NL_FOUND_ONE, true, engine.foundAtLeastOne());
    
    engine.replace(NL_0_0, NL_5_5, matchWhole);
    
    assertEquals(NL_FOUND_ONE, true, engine.foundAtLeastOne());
    
    engine.replace(NL_0_0, NL_5_5, matchWhole);
    
    assertEquals(NL_FOUND_ONE, false, engine.foundAtLeastOne());
    
    engine.search(NL_0_0, matchWhole);
    
    assertEquals(NL_FOUND_ONE, true, engine.foundAtLeastOne());
    
    engine.replace(NL_0_0, NL_5_5, matchWhole);
    
    assertEquals(NL_FOUND_ONE, false, engine.foundAtLeastOne());

    //
    // Replace any remaining occurrences
    //

    engine.replaceAll(NL_0_0, NL_5_5, matchWhole);

    // Zero counts mean the single replace calls above already reached every 0.0 this engine can
    // find.
    int occurrences = engine.occurrences();
    int locations = engine.locations();

    // 0 occurrences in 0 locations
    assertEquals(NL_OCCURRENCES, 0, occurrences);
    assertEquals(NL_LOCATIONS, 0, locations);
    
    //
    // Test XML Data Bank branch
    //
    
    rep = (Replaceable)suite.getTool(NL_XML_DATA_BANK);
    engine = new TestSearchEngine(suite, rep);
    engine.search(NL_LOCAL_NAME, matchWhole);
    
    assertEquals(NL_FOUND_ONE, true, engine.foundAtLeastOne());
    
    engine.search(NL_LOCAL_NAME, matchWhole);
    
    assertEquals(NL_FOUND_ONE, true, engine.foundAtLeastOne());
    
    engine.replace(NL_LOCAL_NAME, NL_TEST, matchWhole);
    
    assertEquals(NL_FOUND_ONE, true, engine.foundAtLeastOne());
    
    engine.replace(NL_LOCAL_NAME, NL_TEST, matchWhole);
    
    assertEquals(NL_FOUND_ONE, false, engine.foundAtLeastOne());
    
    engine.search(NL_LOCAL_NAME, matchWhole);
    
    // After the earlier replacements this replace finds nothing, even following a new search.
    engine.replace(NL_LOCAL_NAME, NL_TEST, matchWhole);
    
    assertEquals(NL_FOUND_ONE, false, engine.foundAtLeastOne());

    //
    // Replace any remaining occurrences
    //

    engine.replaceAll(NL_LOCAL_NAME, NL_TEST, matchWhole);

    occurrences = engine.occurrences();
    locations = engine.locations();

    // 0 occurrences in 0 locations
    assertEquals(NL_OCCURRENCES, 0, occurrences);
    assertEquals(NL_LOCATIONS, 0, locations);

    //
    // Test Messaging Client branch
    //
    
    rep = (Replaceable)suite.getTool(NL_MESSAGING_CLIENT);
    engine = new TestSearchEngine(suite, rep);
    engine.search(NL_LOCAL_NAME, matchWhole);
    
    assertEquals(NL_FOUND_ONE, true, engine.foundAtLeastOne());
    
    engine.replaceAll(NL_LOCAL_NAME, NL_TEST, matchWhole);
    
    engine.search(NL_TEST, matchWhole);
    
    assertEquals(NL_FOUND_ONE, true, engine.foundAtLeastOne());
    
    engine.search(NL_LOCAL_NAME, matchWhole);

    assertEquals(NL_FOUND_ONE, false, engine.foundAtLeastOne());
    
    // These counts are read after two searches and still match the figures from the earlier
    // replaceAll, so the test expects search to leave them unchanged.
    occurrences = engine.occurrences();
    locations = engine.locations();

    // 6 replacements at 3 locations
    assertEquals(NL_OCCURRENCES, 6, occurrences);
    assertEquals(NL_LOCATIONS, 3, locations);
    
    //
    // Replace Echo servlet URL
    //

    engine.search(NL_ECHO_SERVLET, matchWhole);
    
    assertEquals(NL_FOUND_ONE, true, engine.foundAtLeastOne());
    
    // The URL is replaced with itself, as in testReplaceAll, and the same counts of 3 and 3 are
    // expected.
    engine.replaceAll(NL_ECHO_SERVLET, NL_ECHO_SERVLET, matchWhole);

    occurrences = engine.occurrences();
    locations = engine.locations();

    // 3 replacements at 3 locations
    assertEquals(NL_OCCURRENCES, 3, occurrences);
    assertEquals(NL_LOCATIONS, 3, locations);
    
    //
    // Test XML Assertor
    //

    rep = (Replaceable)suite.getTool(NL_XML_ASSERTOR);
    engine = new TestSearchEngine(suite, rep);
    engine.search(NL_LOCAL_NAME, matchWhole);
    
    assertEquals(NL_FOUND_ONE, true, engine.foundAtLeastOne());
    
    engine.search(NL_LOCAL_NAME, matchWhole);
    
    assertEquals(NL_FOUND_ONE, true, engine.foundAtLeastOne());
    
    engine.replaceAll(NL_LOCAL_NAME, NL_TEST, matchWhole);
    
    occurrences = engine.occurrences();
    locations = engine.locations();

    // 6 replacements at 2 locations
    assertEquals(NL_OCCURRENCES, 6, occurrences);
    // With 6 occurrences in 2 locations, each location holds more than one match.
    assertEquals(NL_LOCATIONS, 2, locations);
    
    //
    // Test SOAP tool branch with excludeOption search
    //

    rep = (Replaceable)suite.getTool(NL_SOAP_CLIENT);
    engine = new TestSearchEngine(suite, rep);
    engine.setFieldName(NL_EXCLUDE_OPTION);
    // The field name limits this search to the Exclude Option setting, with matchWhole false.
    engine.search(Boolean.toString(true), matchWhole);
    
    assertTrue(NL_FOUND_ONE, engine.foundAtLeastOne());
    
    engine.search(Boolean.toString(true), matchWhole);
    
    // No further match after the previous search
    assertFalse(NL_FOUND_ONE, engine.foundAtLeastOne());
  }
}
