package webtool.test.wizard;

import com.ellelia.gui.WizardModelState;

import java.io.File;
import java.util.Vector;

import webtool.test.SelectedRequestParameters;
import webtool.test.StubCreationUtil;
import webtool.test.TestConstants;
import webtool.test.TestSuite;

/**
 * The wizard that makes a stub suite from the recorded traffic of a test suite and saves it to
 * the file the user gives.
 */
public class StubCreationWizardModel extends com.ellelia.gui.WizardModel
{
    private static final String STR_STUB_FILE = TestConstants.get("stub.file");
    private static final String NL_ICON = "AddTestSuite";
    private static final String NL_TST = ".tst";

    private TestSuite suite;

    public StubCreationWizardModel(TestSuite suite)
    {
        this.suite = suite;
        Vector states = new Vector();
        states.add(new StubFileState());
        initialize(states);
    }

    /**
     * The page where the user names the stub file.
     */
    class StubFileState extends WizardModelState
    {
        private String path = "";

        StubFileState()
        {
            super(STR_STUB_FILE, STR_STUB_FILE, NL_ICON);
            setFinishOnly(true);
        }

        String getPath()
        {
            return path;
        }

        void setPath(String path)
        {
            this.path = path != null ? path.trim() : "";
            alertListeners();
        }

        public boolean hasNext()
        {
            return false;
        }

        public boolean canFinish()
        {
            return path.length() > 0;
        }

        public void finish()
        {
            String name = path.endsWith(NL_TST) ? path : path + NL_TST;
            StubCreationUtil.createStubFromTestSuite(suite, new File(name), new SelectedRequestParameters());
        }
    }
}
