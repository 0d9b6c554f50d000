/*
 * Checks how DefaultToolAction.getToolUsable turns different inputs into a ToolUsable. A File
 * comes back as a FileAdaptor holding an equal file, and a string, a Text or any other object
 * comes back as a TextUsable. An object that is already a ToolUsable is returned itself, and null
 * gives null. Every test is wrapped by setUp and tearDown, which set up and then exit the
 * application.
 */
package webtool.tool;

import com.ellelia.api.Text;
import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;
import com.ellelia.tool.ToolUsable;

import java.io.File;
import java.io.IOException;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import webtool.app.TestApp;
import webtool.file.FileAdaptor;
import webtool.mime.MIMEType;
import webtool.packet.TextUsable;

public class ActionTest extends TestCase {
    
    //////////////////////////////////////////////
    // Variables
    
    private static final String NL_TEST="test";
    private static final String NL_MY_TEXT_HERE="my text here";
    private static final String NL_HTML_HELLO_HTML="<html>hello</html>";
    private static final String NL_TEST2="<test/>";
    private static final String NL_TEXT_XML="text/xml";

    //////////////////////////////////////////////
    // Methods
    
    // constructor
    public ActionTest(String name) {
        super(name);
    }
    
    // implemented setup method
    public void setUp(){
        // Runs before each test; tearDown then exits the app reached through App.getApp().
        TestApp.setUp(this);
    }
    // implemented tearDown method
    public void tearDown(){
        App.getApp().exit();
    }
    
    /*
     * Test method for 'webtool.tool.DefaultToolAction.getToolUsable(Object)'
     */
    public void testGetToolUsableFile() throws IOException {
        // Only equality of the adaptor's file with the input is checked, so whether a file named
        // "test" exists does not matter here.
        File file=new File(NL_TEST);
        FileAdaptor fa=
            (FileAdaptor)DefaultToolAction.getToolUsable(file);
        assertEquals(file,fa.getFile());
    }
    public void testGetToolUsableStringNoFile() throws IOException {
        // A string expected not to name a file must come back typed as text/plain.
        TextUsable usable=(TextUsable)DefaultToolAction.getToolUsable(
                NL_MY_TEXT_HERE);
        assertTrue(usable.getType().equals(MIMEType.TEXT_PLAIN));
    }
    public void testGetToolUsableStringForFile() throws IOException {
        // The File here comes from FileUtil.findClassFile for this test class; the result must be
        // non-null and hold an equal File.
        File file=FileUtil.findClassFile(ActionTest.class);
        FileAdaptor fa=
            (FileAdaptor)DefaultToolAction.getToolUsable(file);
        assertNotNull(fa);
        assertEquals(file,fa.getFile());
    }
    
    public void testGetToolUsableFromToolUsable() throws IOException {
        ToolUsable test=new TextUsable(NL_HTML_HELLO_HTML,MIMEType.TEXT_HTML);
        // assertSame requires the very same object back, not a wrapper or copy.
        assertSame(test,DefaultToolAction.getToolUsable(test));
    }
    
    public void testGetToolUsableFromText() throws IOException {
        Text text=new Text(NL_TEST2,NL_TEXT_XML);
        TextUsable tu=(TextUsable)DefaultToolAction.getToolUsable(text);
        assertEquals(text.getBody(),tu.getText());
        // The type is compared by name because Text holds a type string while TextUsable holds a
        // MIMEType.
        assertEquals(text.getType(),tu.getType().getName());
    }
    
    public void testGetToolUsableFromOtherTypes() throws IOException {
        // Any other object falls back to its toString as plain text; 42.0 gives the text "42.0".
        Object object=new Double(42.0);
        TextUsable tu=(TextUsable)DefaultToolAction.getToolUsable(object);
        assertEquals(object.toString(),tu.getText());
        assertEquals(MIMEType.TEXT_PLAIN,tu.getType());
    }

    public void testGetToolUsableFromNull() throws IOException {
        // Null input must give null rather than throw.
        assertNull(DefaultToolAction.getToolUsable(null));
    }

    // test suite method
    public static Test suite() {
        // create suite
        return new TestSuite(ActionTest.class);
    }
     // main driver
     public static void main(String args[]) {
        TestRunner.run(suite());
    }
}
