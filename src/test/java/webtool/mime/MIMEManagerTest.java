/*
 * Unit tests for how MIMEManager.createDefaultType derives the text, XML and HTML flags from a
 * type string it does not know.
 */
package webtool.mime;

import com.ellelia.test.TestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Unit test for MIMEManager.
 */
public class MIMEManagerTest extends TestCase {

    private static final String NL_TEXT_CHOCOLATE = "text/chocolate";

    private static final String NL_APPLICATION_CHOCOLATE = "application/chocolate";

    private static final String NL_APPLICATION_CHOCOLATE_XML = "application/chocolate+xml";

    private static final String NL_SOMEGOOFY_HTML = "somegoofy/html";


    /**
     * Instantiates a new mIME manager test.
     * 
     * @param name
     *            the name
     */
    public MIMEManagerTest(String name) {
        super(name);
    }

    /**
     * Suite.
     * 
     * @return the test
     */
    public static Test suite() {
        return new TestSuite(MIMEManagerTest.class);
    }

    /**
     * Test create default mIME type.
     */
    public void testCreateDefaultMIMEType() {
        MIMEManager man = new MIMEManager();
        // A text/ prefix gives the text flag only.
        MIMEType type = man.createDefaultType(NL_TEXT_CHOCOLATE);
        assertTrue(type.isText());
        assertTrue(!type.isXML());
        assertTrue(!type.isHTML());
        // An application/ type without a suffix gets none of the three flags.
        type = man.createDefaultType(NL_APPLICATION_CHOCOLATE);
        assertTrue(!type.isText());
        assertTrue(!type.isXML());
        assertTrue(!type.isHTML());
        // A +xml suffix makes an application type count as both text and XML.
        type = man.createDefaultType(NL_APPLICATION_CHOCOLATE_XML);
        assertTrue(type.isText());
        assertTrue(type.isXML());
        assertTrue(!type.isHTML());
        // An html subtype under an unfamiliar top-level type still gives text and HTML, so the
        // HTML rule must look beyond the text/ prefix.
        type = man.createDefaultType(NL_SOMEGOOFY_HTML);
        assertTrue(type.isText());
        assertTrue(!type.isXML());
        assertTrue(type.isHTML());
    }

    /**
     * Main.
     * 
     * @param args
     *            the args
     */
    public static void main(String args[]) {
        // Runs this test class through the start helper of the TestCase base class, passing the
        // command-line arguments.
        start(MIMEManagerTest.class, args);
    }

}
