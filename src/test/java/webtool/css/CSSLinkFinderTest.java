package webtool.css;

import com.ellelia.test.TestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.link.LinkConsumer;
import webtool.link.LinkType;

/**
 * Some tests related to {@link CSSLinkFinder}.
 */
@SuppressWarnings("nls")
public class CSSLinkFinderTest extends TestCase {

  /**
   * Constructor for CSSLinkFinderTest.
   * @param name
   */
  public CSSLinkFinderTest(final String name) {
    super(name);
  }
  
  /**
   * Processing a fragment with an empty URI must not throw.
   */
  public void test44346() throws Exception {
    // Sets the SAX driver as a system property, which stays in force for the rest of the JVM run.
    System.setProperty("org.xml.sax.driver", "org.apache.xerces.parsers.SAXParser");
    LinkConsumer dummyLinkConsumer = new LinkConsumer() {
      public void useLink(String url, LinkType type)
          throws InterruptedException {
        // Empty
      }
    };
    CSSLinkFinder finder = new CSSLinkFinder();
    // Here url('') shrinks to an empty link. The consumer ignores every link, so the test passes
    // as long as no exception escapes.
    finder.processFragment(dummyLinkConsumer,"","background-image: url('');");
    // success if exception doesn't get thrown
  }

  public static Test suite() {
    return new TestSuite(CSSLinkFinderTest.class);
  }

  public static void main(String args[]) {
    start(CSSLinkFinderTest.class, args);
  }
}
