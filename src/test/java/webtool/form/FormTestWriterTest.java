/*
 * Starts a TestApp before each test and exits it afterwards. The single test only checks that the
 * project file test.site opens, and suite and main run the class with the JUnit text runner.
 */
package webtool.form;

import com.ellelia.test.TestCase;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import webtool.app.TestApp;

public class FormTestWriterTest extends TestCase
{
    TestApp app;

    public FormTestWriterTest(String name)
    {
        super(name);
    }

    protected void setUp() throws Exception
    {
        super.setUp();
        app = TestApp.setUp(this);
    }

    protected void tearDown() throws Exception
    {
        super.tearDown();
        app.exit();
        app = null;
    }

    public void testWriter() throws Exception
    {
        assertNotNull(app.openProject(getFile("test.site")));
    }

    public static Test suite()
    {
        return new TestSuite(FormTestWriterTest.class);
    }

    public static void main(String[] args)
    {
        TestRunner.run(suite());
    }
}
