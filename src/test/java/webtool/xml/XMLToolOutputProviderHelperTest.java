/*
 * Starts a test application, creates every registered tool and collects the class names of those
 * that are RuleEnforcer or accept the XML probe. It checks that each collected name appears in the
 * helper's provider list.
 */
package webtool.xml;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolDescriptor;
import com.ellelia.tool.ToolManager;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;
import webtool.mime.MIMEType;
import webtool.packet.TextUsable;
import webtool.wizard.RuleEnforcer;

public class XMLToolOutputProviderHelperTest extends TestCase
{

    public XMLToolOutputProviderHelperTest(String name)
    {
        super(name);
    }

    protected void setUp() throws Exception
    {
        super.setUp();
        // Each test gets a fresh TestApp; tearDown exits it so registered tools do not carry over
        // between tests.
        app = TestApp.setUp(this);
    }
    
    protected void tearDown() throws Exception
    {
        super.tearDown();
        app.exit();
        app = null;
    }
    
    public boolean needsSOAP()
    {
        return true;
    }

    public void testContainsAllProviders()
    {
        String[] providers = XMLToolOutputProviderHelper
            .getXMLToolOutputProviders();
        // Get all of the registered tool descriptors.
        ToolManager toolManager = (ToolManager) App.getAppFeature(
                                                      ToolManager.class);
        Iterator it = toolManager.getToolDescriptors();
        // Add the class names of the listed tools that accept XML
        // to a vector
        Vector tools = new Vector();
        // The check runs one way only: extra listed names pass, and a missing one fails with the
        // collected names as the message.
        while(it.hasNext()){
            ToolDescriptor toolDescriptor = (ToolDescriptor)it.next();
            // Every descriptor creates a new tool here, so tool constructors must work in the test
            // application.
            Tool tool = toolDescriptor.createTool();
            if(tool instanceof RuleEnforcer || 
               tool.accepts(new TextUsable(NL_TEST, MIMEType.TEXT_XML))){
                String name = toolDescriptor.getDescribedClass().getName();
                // Every such name is collected.
                tools.add(name);
            }
        } 
        // Assert that all tools providing XML data from the text are included in the xmlToolOutputProviders list.
        assertTrue(tools.toString(), Arrays.asList(providers).containsAll(tools));
    }

    public static Test suite() 
    {
        return new TestSuite(XMLToolOutputProviderHelperTest.class);
    }

    public static void main(String[] args) 
    {
        TestCase.start(XMLToolOutputProviderHelperTest.class, args);
    }
    
    private TestApp app;    
    /**
     * Must match the probe in XMLToolOutputProvider so that both pick the same tools.
     */
    private static final String NL_TEST = "<test/>";    

}
