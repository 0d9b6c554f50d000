/*
 * Builds a one-state wizard whose state, when executed, asks for a directory and generates Java
 * stubs for the given suite there, named after the suite. The anonymous state captures the suite,
 * so the constructor argument is final. If the user cancels the chooser, nothing is generated.
 */
package webtool.test.wizard;

import com.ellelia.app.App;
import com.ellelia.gui.TerminalWizardState;

import java.util.Vector;

import javax.swing.JFileChooser;

import webtool.test.StubCreationUtil;
import webtool.test.TestConstants;
import webtool.test.TestSuite;

/**
 * The wizard that generates the Java stub classes of a test suite's web services into the
 * directory the user picks when finishing.
 */
public class JavaStubWizardModel extends com.ellelia.gui.WizardModel
{
    private static final String STR_CREATE_JAVA_STUB = TestConstants.get("create.java.stub");
    private static final String NL_ICON = "AddTestSuite";

    public JavaStubWizardModel(final TestSuite suite)
    {
        Vector states = new Vector();
        states.add(new TerminalWizardState(STR_CREATE_JAVA_STUB, STR_CREATE_JAVA_STUB, NL_ICON)
        {
            public void execute()
            {
                JFileChooser chooser = new JFileChooser();
                // Only directories are selectable because the chosen path is passed on as the
                // output directory, not as a file name.
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                if (chooser.showSaveDialog(App.getAppConsole()) == JFileChooser.APPROVE_OPTION)
                    StubCreationUtil.createJavaStub(suite, suite.getName(), chooser.getSelectedFile().getPath());
            }
        });
        initialize(states);
    }
}
