/*
 * Checks TestSearchEngine over the XPaths of the XMLTransformer tools in a suite. transformer
 * builds a tool from XPath strings and adds it to the suite as a ToolTest. The first test searches
 * for "old", replaces the first hit, then replaces the rest. It then replaces a whole match and
 * searches again. The second test checks that a whole-match replace of "/a" leaves "/a/b" as it
 * is.
 */
package webtool.test;

import com.ellelia.test.TestCase;

import java.util.Vector;

import webtool.app.TestApp;
import webtool.scripting.MethodTool;
import webtool.xml.SelectedXPath;
import webtool.xml.XMLTransformer;

/**
 * Searches and replaces XPaths of the XML transformers of a suite.
 */
public class TestSearchReplaceTest extends TestCase {

  public TestSearchReplaceTest(String name) {
    super(name);
  }

  private static XMLTransformer transformer(TestSuite suite, String name, String[] xpaths) {
    XMLTransformer tool = new XMLTransformer(name);
    Vector list = new Vector();
    for (int i = 0; i < xpaths.length; i++) {
      // Every XPath is wrapped with the same fixed values, 1 and 0.
      list.add(new SelectedXPath(xpaths[i], 1, 0));
    }
    tool.setSelectedXPaths(list);
    suite.addTest(new ToolTest(tool, suite));
    return tool;
  }

  public void testSearchReplaceAndReplaceAll() throws Exception {
    TestApp app = TestApp.setUp(this);
    try {
      TestSuite suite = new TestSuite("Suite", null);
      XMLTransformer first = transformer(suite, "First", new String[] {"/old/a"});
      // A MethodTool test sits between the transformers, so the engine must pass over a tool that
      // has no XPaths.
      suite.addTest(new ToolTest(new MethodTool(), suite));
      XMLTransformer second = transformer(suite, "Second", new String[] {"/old/b", "/keep"});
      XMLTransformer third = transformer(suite, "Third", new String[] {"/old/c"});

      // The engine starts at the first transformer; the single replace changes only its hit and
      // leaves Second's "/old/b".
      TestSearchEngine engine = new TestSearchEngine(suite, first);
      engine.search("old", false);
      assertTrue(engine.foundAtLeastOne());
      engine.replace("old", "new", false);
      assertEquals("/new/a", first.getSelectedXPath(0).getXPath());
      assertEquals("/old/b", second.getSelectedXPath(0).getXPath());

      engine.replaceAll("old", "new", false);
      // After the first replace, "old" is left only in "/old/b" and "/old/c", in two tools, so
      // both counts are 2; "/keep" holds no "old" and stays.
      assertEquals(2, engine.occurrences());
      assertEquals(2, engine.locations());
      assertEquals("/new/b", second.getSelectedXPath(0).getXPath());
      assertEquals("/keep", second.getSelectedXPath(1).getXPath());
      assertEquals("/new/c", third.getSelectedXPath(0).getXPath());

      // With true the whole XPath must match, so "/keep" becomes "/kept"; the search after it
      // finds no "old" left anywhere.
      engine.replaceAll("/keep", "/kept", true);
      assertEquals("/kept", second.getSelectedXPath(1).getXPath());
      engine.search("old", false);
      assertFalse(engine.foundAtLeastOne());
    } finally {
      app.exit();
    }
  }

  public void testReplaceWholeMatchLeavesOtherFields() throws Exception {
    TestApp app = TestApp.setUp(this);
    try {
      TestSuite suite = new TestSuite("Suite", null);
      XMLTransformer tool = transformer(suite, "First", new String[] {"/a", "/a/b"});

      TestSearchEngine engine = new TestSearchEngine(suite, tool);
      // As a whole match "/a" hits only the first XPath, so "/a/b", which merely contains "/a", is
      // unchanged.
      engine.search("/a", true);
      engine.replace("/a", "/x", true);
      assertEquals("/x", tool.getSelectedXPath(0).getXPath());
      assertEquals("/a/b", tool.getSelectedXPath(1).getXPath());
    } finally {
      app.exit();
    }
  }
}
