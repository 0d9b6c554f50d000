/*
 * Builds a wizard with one terminal state. When that state runs, it asks for a file; if the test
 * is a suite and the user approves, StubCreationUtil builds a stub from the suite with a new
 * SelectedRequestParameters and writes it to that file.
 */
package webtool.test.wizard;

import com.ellelia.app.App;
import com.ellelia.gui.TerminalWizardState;

import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;

import webtool.test.SelectedRequestParameters;
import webtool.test.StubCreationUtil;
import webtool.test.Test;
import webtool.test.TestConstants;
import webtool.test.TestSuite;

/**
 * The wizard that makes a stub suite from the recorded traffic of a test suite and saves it to
 * the file the user picks when finishing.
 */
public class BPELStubCreationWizardModel extends com.ellelia.gui.WizardModel
{
    private static final String STR_CREATE_BPEL_STUB = TestConstants.get("create.bpel.stub");
    private static final String NL_ICON = "AddTestSuite";
    private static final String NL_TST = ".tst";

    public BPELStubCreationWizardModel(final Test test)
    {
        Vector states = new Vector();
        states.add(new TerminalWizardState(STR_CREATE_BPEL_STUB, STR_CREATE_BPEL_STUB, NL_ICON)
        {
            public void execute()
            {
                JFileChooser chooser = new JFileChooser();
                // For a test that is not a suite, the dialog is never shown and nothing happens;
                // cancelling the dialog also does nothing.
                if (test instanceof TestSuite
                        && chooser.showSaveDialog(App.getAppConsole()) == JFileChooser.APPROVE_OPTION) {
                    String path = chooser.getSelectedFile().getPath();
                    // The .tst check is case sensitive: "stubs" becomes "stubs.tst", "stubs.tst"
                    // stays as it is, and "stubs.TST" becomes "stubs.TST.tst".
                    File file = new File(path.endsWith(NL_TST) ? path : path + NL_TST);
                    StubCreationUtil.createStubFromTestSuite((TestSuite)test, file, new SelectedRequestParameters());
                }
            }
        });
        // The list of states, here only the one, is handed to the base wizard.
        initialize(states);
    }
}
