package webtool.test;

import com.ellelia.gui.DescriptionsPanel;
import com.ellelia.gui.ExecutableConfiguration;
import com.ellelia.gui.ExecutableConfigurationWizardPanel;
import com.ellelia.gui.ExecutableConfigurationWizardState;
import com.ellelia.gui.GuiConstants;
import com.ellelia.gui.output.OutputWizardState;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.preferences.MiscPreferenceProvider;
import com.ellelia.test.TestCase;
import com.ellelia.tool.ToolDescriptor;
import com.ellelia.util.VectorUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JTextArea;

import webtool.app.TestApp;
import webtool.app.WebtoolPreferences;

/**
 * Gui interface test for tool descriptions in the Add Test Wizard dialog.
 *
 */
public class AddTestWizardDescriptionsTest extends TestCase {
    private static final String NL_GUI_CONSTANTS = "com.ellelia.gui.GuiConstants";
    /**
     * Loaded once per class for the default locale. testAllKeysTested walks every key of this
     * bundle, including keys from its parent bundles.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle(NL_GUI_CONSTANTS, Locale.getDefault());
    
    private static final String NL_TEXT = "This is the displayed text.";
    /**
     * Must stay absent from the properties so the lookup falls through to the no.description text.
     */
    private static final String NL_NONEXISTENT_KEY = "nonexistent.sadflklueab"; // random, nonexistent key
    private static final String PLEASE_MAKE_SELECTION = "please.make.selection";
    private static final String NO_DESCRIPTION = "no.description";
    
    /**
     * The private name of the "descriptionText" field in DescriptionsPanel
     */
    private static final String DESCRIPTION_TEXT_FIELD_NAME = "descriptionText"; 

    private TestApp app;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        app = TestApp.setUp(this);
        app.setIgnoreExceptions(true);
        // This flag is static and shared by every test in the JVM, so tearDown must clear it
        // again.
        WebtoolPreferences.suppressGuiPrefsFirewall = true;
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
        // Undoes setUp's static flag before the app is shut down.
        WebtoolPreferences.suppressGuiPrefsFirewall = false;
        app.exit();
        app = null;
    }

    @Override
    public boolean needsSOAP() {
        // Always true: every test in this class runs with SOAP.
        return true;
    }

    /**
     * Keys that must be excluded from testDescriptionsExist() that can't have
     * a ToolDescription generated for them based on the Tool name.
     */
    private final static String[] ignoreKeys = new String[] {
        "tool.description.load.test", "tool.description.run.tests", "tool.description.test.soap.clients"
    };
    
    /**
     * Keys that must be manually entered into the additionalKeys Vector in order for 
     * testDescriptionsExist() to ensure that these keys are in fact found.
     */
    private final static String[] additionalKeys = new String[] {
        PLEASE_MAKE_SELECTION, 
        "tool.description.aggregate.tool",
        "tool.description.browser.contents.viewer", 
        "tool.description.browser.data.bank",
        "tool.description.browser.stub", 
        "tool.description.browser.testing.tool",
        "tool.description.browser.validation.tool", 
        "tool.description.check.links",
        "tool.description.coding.standards", 
        "tool.description.decompression.tool",
        "tool.description.edit", 
        "tool.description.file", 
        "tool.description.html.cleanup",
        "tool.description.extension.tool", 
        "tool.description.packetize.by.documents",
        "tool.description.results", 
        "tool.description.result.window",
        "tool.description.scanning.tool", 
        "tool.description.search.tool",
        "tool.description.spell.tool", 
        "tool.description.stderr", 
        "tool.description.stdout",
        "tool.description.text.data.bank", 
        "tool.description.ws-bpel.semantics.validator"
    };
    
    public AddTestWizardDescriptionsTest(String name) {
        super(name);
    }

    
    /**
     * Tests that all descriptions exist (and have the correct keys) and that
     * no key is missing from the properties file.
     */
    public void testDescriptionsExist(){
        Iterator toolDescriptors = TestTreeUtil.getTestToolDescriptors();
        // With no descriptors the generated key list would be empty and the checks below would
        // pass without testing anything.
        assertTrue("No tool descriptors found!", toolDescriptors.hasNext());

        // Vector of description-related keys from registered ToolDescriptors
        Vector toolDescriptorKeys = createKeysFromIterator(toolDescriptors); 
        assertFalse("Vector contains no keys!", toolDescriptorKeys.isEmpty());
        
        // Add all keys from additionalKeys to toolDescriptorKeys.
        toolDescriptorKeys.addAll(VectorUtil.toVector(additionalKeys));
        
        int missingKeys = 0;
        int missingDescriptions = 0;
        
        // Keys that may be missing from the properties.
        Vector ignoreKeysVec = VectorUtil.toVector(ignoreKeys);
        
        // Iterate through each key in toolDescriptorKeys, and verify that 
        // it has an associated description and also that it exists in the
        // properties file.
        Iterator keysIterator = toolDescriptorKeys.iterator();
        while (keysIterator.hasNext()) {
            String description = null;
            String key = (String) keysIterator.next();
            // A null lookup means the key is absent from the properties. An empty string means the
            // key is present but has no text.
            description = GuiConstants.get(key);
            // Ignored keys may be absent. If present with an empty value, they still count as
            // missing descriptions.
            if (description == null && !ignoreKeysVec.contains(key)){
                missingKeys++;
                System.out.println("Missing from properties: " + key);
            } else if (description != null && description.length() == 0){
                System.out.println("No description for " + key);
                missingDescriptions++;
            }
                
        }
            
        // Test for the number of missing keys and descriptions.
        assertEquals("Missing keys were detected!", 0, missingKeys);
        assertEquals("Missing descriptions were detected!", 0, missingDescriptions);        
    }
    
    /**
     * Tests that all "tool.description" keys in the .properties file are tested 
     * in testDescriptionsExist().
     * 
     * @throws FileNotFoundException
     * @throws IOException
     */
    public void testAllKeysTested() throws FileNotFoundException, IOException {
        Iterator toolDescriptors = TestTreeUtil.getTestToolDescriptors();
        
        // Vector of description-related keys from registered ToolDescriptors
        Vector toolDescriptorKeys = createKeysFromIterator(toolDescriptors); 
        
        // Add all keys in additionalKeys to toolDescriptorKeys.
        toolDescriptorKeys.addAll(VectorUtil.toVector(additionalKeys));
        
        // This is the reverse check. Every tool.description.* key in the bundle must be one that
        // testDescriptionsExist looks up, so stale entries fail here.
        Enumeration definedKeys = bundle.getKeys();
        assertTrue("definedKeys is null!", definedKeys != null);
        
        String testKey;
        int untestedKeys = 0;
        
        assertTrue(definedKeys.hasMoreElements());
        while (definedKeys.hasMoreElements()) {
            testKey = (String)definedKeys.nextElement();
            // Only keys with the tool.description. prefix are checked. Keys such as
            // please.make.selection fall outside it.
            if (testKey.startsWith("tool.description.") 
                && !(toolDescriptorKeys.contains(testKey))) {
                System.out.println("testKey = " + testKey);
                untestedKeys++;
                
            }
        }
        
        assertEquals("Untested keys exist!", 0, untestedKeys);
    }

    /**
     * Tests that when calling updateDescription(String text), the correct 
     * String is displayed in DescriptionsPanel's descriptionText textArea.
     * @throws SecurityException
     * @throws NoSuchFieldException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    public void testGuiValues() throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException{
        DescriptionsPanel dPanel = new DescriptionsPanel();
        // Looked up by name, so renaming the private field in DescriptionsPanel makes this throw
        // NoSuchFieldException.
        Field descriptionTextField = DescriptionsPanel.class.getDeclaredField(DESCRIPTION_TEXT_FIELD_NAME);
        
        descriptionTextField.setAccessible(true);
        
        // Test for whitespace and a null argument.
        dPanel.updateDescription(null);
        // The field is read again after each update, so a panel that replaces its text area is
        // still checked.
        JTextArea displayedText = (JTextArea)descriptionTextField.get(dPanel);       
        assertEquals("Wrong message displayed for null argument!",
                GuiConstants.get(PLEASE_MAKE_SELECTION), displayedText.getText());
        
        // Blank text is treated like null and shows the selection prompt.
        dPanel.updateDescription("         ");        
        displayedText = (JTextArea)descriptionTextField.get(dPanel);       
        assertEquals("Wrong message displayed for whitespace argument!",
                GuiConstants.get(PLEASE_MAKE_SELECTION), displayedText.getText());

        // Test for plain text.
        dPanel.updateDescription(NL_TEXT);
        displayedText = (JTextArea)descriptionTextField.get(dPanel);       
        assertEquals("Wrong message displayed!", NL_TEXT, displayedText.getText());
    }

    /**
     * Tests that getDetailedDescription() in ExecutableConfiguration has the correct values.
     */    
    public void testExecutableConfiguration(){
        app.setShowConsole(true);
        
        ExecutableConfiguration myConfig = new ExecutableConfiguration(null);

        // A null key falls back to the selection prompt. An unknown key falls back to the
        // no.description text.
        myConfig.setDetailedDescriptionKey(null);
        assertEquals("Wrong default description returned!", 
                GuiConstants.get(PLEASE_MAKE_SELECTION), myConfig.getDetailedDescription());        

        myConfig.setDetailedDescriptionKey(NL_NONEXISTENT_KEY);
        assertEquals("Wrong nonexistent description returned!", 
                GuiConstants.get(NO_DESCRIPTION), myConfig.getDetailedDescription()); 
    }

    /**
     * Tests that when changing the description setting, the visibility changes properly 
     * in the "Add Output" and "Add Test" dialogs.
     */
    public void testDescriptionsToggled(){
        MiscPreferenceProvider prefs = AppPreferenceProvider.getMiscPreferenceProvider();
        // The test relies on panels reading this preference when they are built, so it is switched
        // between the two pairs of constructions.
        prefs.setShowToolDescriptions(true);

        OutputWizardState owState = new OutputWizardState(null);
        ExecutableConfigurationWizardState acwState = new ExecutableConfigurationWizardState(null, null, null);

        ExecutableConfigurationWizardPanel outputWizWithHelp = new ExecutableConfigurationWizardPanel(owState);
        ExecutableConfigurationWizardPanel testsWizWithHelp = new ExecutableConfigurationWizardPanel(acwState);

        // Left false after the test; nothing here restores it.
        prefs.setShowToolDescriptions(false);

        ExecutableConfigurationWizardPanel outputWizNoHelp = new ExecutableConfigurationWizardPanel(owState);
        ExecutableConfigurationWizardPanel testsWizNoHelp = new ExecutableConfigurationWizardPanel(acwState);

        /*
         * The 'with help' dialogs should have one more component (the text area) than the 'no help'
         * dialogs.
         */
        assertTrue("Add Output Wizard has the wrong number of components!", 
                outputWizWithHelp.getComponentCount()-1 == outputWizNoHelp.getComponentCount());
        assertTrue("Add Test Wizard has the wrong number of components!", 
                testsWizWithHelp.getComponentCount()-1 == testsWizNoHelp.getComponentCount());
    }

    /**
     * Helper method to retrieve all displayed keys on tool descriptors. Returns
     * a Vector of generic Objects that will be Strings at runtime.
     * 
     * @param it
     *            an Iterator whose contents are all ToolDescriptors
     * @return a Vector of Objects that are to-be-queried tool descriptors
     */
    private Vector createKeysFromIterator(Iterator it) {
        Vector v = new Vector();
        while (it.hasNext()) {
            Object obj = it.next();
            // Verify that everything is a ToolDescriptor
            if (obj instanceof ToolDescriptor) {
                // The key is derived from the descriptor's display string, e.g. "Check Links"
                // becomes "tool.description.check.links". Only spaces are replaced.
                String desc = "tool.description." 
                    + ((ToolDescriptor)obj).toString().replaceAll(" ", ".").toLowerCase();
                v.add(desc);
            }
        }
        return v;
    }


    public static junit.framework.Test suite() {
        return new junit.framework.TestSuite(AddTestWizardDescriptionsTest.class);
    }
    
    public static void main(String[] args) {
        start(AddTestWizardDescriptionsTest.class, args);
    }
}
