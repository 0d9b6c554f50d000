/*
 * Checks that an XMLLinkFinder reports the links its XMLLinks rules select from sample XML files.
 * The test class itself is the LinkConsumer: each reported link is appended to the links vector,
 * which setUp recreates for every test and each case empties with clear before the next run.
 * process streams a file into the finder with this class as the receiver. testDefaults uses the
 * built-in rule set, while testLinks builds one rule at a time and varies its first three
 * arguments to see which combinations match.
 */
package webtool.xml;

import com.ellelia.test.TestCase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import webtool.link.LinkConsumer;
import webtool.link.LinkType;

public class XMLLinksTest extends TestCase implements LinkConsumer
{
  /**
   * Links received through useLink, in the order the finder reports them.
   */
  Vector links;

  public XMLLinksTest(String name)
  {
    super(name);
  }

  /**
   * The link type is not recorded, so the assertions check only the strings and their order.
   */
  public void useLink(String link, LinkType type)
    throws InterruptedException
  {
    links.add(link);
  }

  protected void setUp()
    throws Exception
  {
    super.setUp();
    // A fresh vector per test keeps counts from one test out of the next.
    links = new Vector();
  }

  protected void tearDown()
    throws Exception
  {
    super.tearDown();
    links = null;
  }

  public void testDefaults()
    throws IOException, InterruptedException
  {
    // With setLinkDefaults the finder reports three links from this file, and the assertions fix
    // their order as well as their values.
    File file = getFile("test1.xml");
    XMLLinks xmllinks = new XMLLinks();
    xmllinks.setLinkDefaults();
    XMLLinkFinder finder = new XMLLinkFinder();
    finder.links = xmllinks;
    process(finder, file);
    assertEquals(3, links.size());
    assertEquals("/insanity/webinfo/privacy/policy.xml#extranet",
                 links.elementAt(0));
    assertEquals("/insanity/webinfo/privacy/policy.xml#discountcard",
                 links.elementAt(1));
    assertEquals("/insanity/webinfo/privacy/policy.xml#insanityradio",
                 links.elementAt(2));
  }

  public void testLinks()
    throws IOException, InterruptedException
  {
    File file = getTestFile("test1.xml");
    XMLLinkFinder finder = new XMLLinkFinder();
    finder.links = new XMLLinks();

    // Each rule names the about attribute in its fourth argument; the expected count shows which
    // values of the first three arguments let it match.
    finder.links.add("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "*", "*",
                     "about");
    process(finder, file);
    assertEquals(1, links.size());
    assertEquals("http://example/q?abc=1&def=2", links.elementAt(0));
    links.clear();

    finder.links = new XMLLinks();
    finder.links.add("*", "*", "*", "about");
    process(finder, file);
    assertEquals(1, links.size());
    assertEquals("http://example/q?abc=1&def=2", links.elementAt(0));
    links.clear();

    // An empty first argument yields no link from test1.xml, unlike the RDF namespace URI or '*'.
    finder.links = new XMLLinks();
    finder.links.add("", "*", "*", "about");
    process(finder, file);
    assertEquals(0, links.size());
    links.clear();

    finder.links = new XMLLinks();
    finder.links.add("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "*",
                     "http://www.w3.org/1999/02/22-rdf-syntax-ns#",
                     "about");
    process(finder, file);
    assertEquals(1, links.size());
    assertEquals("http://example/q?abc=1&def=2", links.elementAt(0));
    links.clear();

    // For the third argument, the RDF namespace URI and '*' find the link in test1.xml but an
    // empty string does not; the test2.xml cases below expect the reverse for those two values.
    finder.links = new XMLLinks();
    finder.links.add("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "*", "",
                     "about");
    process(finder, file);
    assertEquals(0, links.size());
    links.clear();

    finder.links = new XMLLinks();
    finder.links.add("http://www.w3.org/1999/02/22-rdf-syntax-ns#",
                     "Description", "*", "about");
    process(finder, file);
    assertEquals(1, links.size());
    assertEquals("http://example/q?abc=1&def=2", links.elementAt(0));
    links.clear();

    // The second argument 'Description' matches while 'Foo' finds nothing, so that argument must
    // agree with the file as well.
    finder.links = new XMLLinks();
    finder.links.add("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "Foo",
                     "*", "about");
    process(finder, file);
    assertEquals(0, links.size());
    links.clear();

    file = getTestFile("test2.xml");
    finder.links = new XMLLinks();
    finder.links.add("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "*", "*",
                     "about");
    process(finder, file);
    assertEquals(1, links.size());
    assertEquals("http://example/q?abc=1&def=2", links.elementAt(0));
    links.clear();

    finder.links = new XMLLinks();
    finder.links.add("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "*",
                     "http://www.w3.org/1999/02/22-rdf-syntax-ns#",
                     "about");
    process(finder, file);
    assertEquals(0, links.size());
    links.clear();

    finder.links = new XMLLinks();
    finder.links.add("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "*", "",
                     "about");
    process(finder, file);
    assertEquals(1, links.size());
    assertEquals("http://example/q?abc=1&def=2", links.elementAt(0));
    links.clear();

    // In test3.xml the RDF URI as first argument finds nothing while an empty string and '*' each
    // find the link, the opposite of test1.xml for the empty string.
    file = getTestFile("test3.xml");
    finder.links = new XMLLinks();
    finder.links.add("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "*", "*",
                     "about");
    process(finder, file);
    assertEquals(0, links.size());
    links.clear();

    finder.links = new XMLLinks();
    finder.links.add("", "*", "*", "about");
    process(finder, file);
    assertEquals(1, links.size());
    assertEquals("http://example/q?abc=1&def=2", links.elementAt(0));
    links.clear();

    finder.links = new XMLLinks();
    finder.links.add("*", "*", "*", "about");
    process(finder, file);
    assertEquals(1, links.size());
    assertEquals("http://example/q?abc=1&def=2", links.elementAt(0));
    links.clear();
  }

  private void process(XMLLinkFinder finder, File file)
    throws IOException, InterruptedException
  {
    // The stream is closed in finally so a failed parse does not leave the file open; the finder
    // gets this test as its consumer and null for its other arguments.
    FileInputStream fis = null;
    try
    {
      fis = new FileInputStream(file);
      finder.process(this, null, null, fis, null);
    }
    finally
    {
      if (fis != null)
      {
        fis.close();
      }
    }
  }

  /**
   * Builds the suite from every public test method, for JUnit runners and for main.
   */
  public static Test suite()
  {
    return new TestSuite(XMLLinksTest.class);
  }

  public static void main(String[] args)
  {
    TestRunner.run(suite());
  }

}
