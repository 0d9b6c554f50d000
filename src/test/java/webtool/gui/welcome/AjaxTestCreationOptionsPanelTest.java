/*
 * Checks how AjaxTestCreationOptionsPanel completes a start URL without a protocol, both from
 * getStartingURL and after apply writes to the configuration. Each panel is built with a null
 * wizard control, which the panel tolerates. setUp loads the native library first whenever the
 * registry reports it as not yet loaded.
 */
package webtool.gui.welcome;

import com.ellelia.nativecode.NativeDLL;
import com.ellelia.nativecode.NativeRegistry;
import com.ellelia.test.TestCase;

import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AjaxTestCreationOptionsPanelTest extends TestCase {

    public AjaxTestCreationOptionsPanelTest(String name) {
        super(name);
    }

    /*
     * @see junit.framework.TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
        
        // Loading is skipped when the library is already loaded, so later tests in the same run
        // reuse it.
        if (!NativeRegistry.dll.wasLoaded()) {
            NativeDLL.load("melririx");
            NativeRegistry.dll.setName("melririx");
        }
    }

    /*
     * The AjaxTestCreationOptionsPanel#getStartingURL() should add the protocol (http://) if the user doesn't include
     * it.
     */
    public void testGetStartingURL() {
        final String adjustedURL = "http://testhost.example";
        
        AjaxTestOptions options = new AjaxTestOptions();
        Vector startUrls = new Vector();
        startUrls.add("testhost.example");
        options.setStartingUrls(startUrls);
        
        // A null wizard is accepted because every button update in the panel checks getWizard for
        // null.
        AjaxTestCreationOptionsPanel panel = new AjaxTestCreationOptionsPanel(null, options);
        assertEquals(adjustedURL, panel.getStartingURL());

        panel.apply();

        AjaxTestConfiguration config = panel.getConfigs();
        assertEquals(adjustedURL, config.getStartURL());

        startUrls.setElementAt("//testhost.example", 0);
        panel = new AjaxTestCreationOptionsPanel(null, options);
        assertEquals(adjustedURL, panel.getStartingURL());
        
        panel.apply();
        
        config = panel.getConfigs();
        assertEquals(adjustedURL, config.getStartURL());
    }

    public static Test suite() {
        return new TestSuite(AjaxTestCreationOptionsPanelTest.class);
    }

    public static void main(String[] args) {
        start(AjaxTestCreationOptionsPanelTest.class, args);
    }
}
