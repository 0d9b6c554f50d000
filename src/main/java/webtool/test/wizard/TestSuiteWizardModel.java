package webtool.test.wizard;

import com.ellelia.gui.DefaultBranchingWizardState;
import com.ellelia.gui.TerminalWizardState;
import com.ellelia.gui.WizardModelState;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;

import java.io.IOException;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.test.TestSoapInterface;
import webtool.test.TestSuite;

/**
 * The new test suite wizard: the user picks what the suite is made from (an empty suite, or a
 * WSDL when the SOAP feature is there) and the new suite is opened.
 */
public class TestSuiteWizardModel extends com.ellelia.gui.WizardModel
{
    private static final String STR_NEW_TEST_SUITE = WebtoolConstants.get("new.test.suite");
    private static final String STR_EMPTY = WebtoolConstants.get("empty");
    private static final String NL_WSDL = "WSDL";
    private static final String NL_ICON = "AddTestSuite";

    private TestSuiteWizardContext context;
    private DefaultBranchingWizardState sourceOptions;

    public TestSuiteWizardModel(Branch parent)
    {
        this(new TestSuiteWizardContext(parent));
    }

    public TestSuiteWizardModel(TestSuiteWizardContext context)
    {
        this.context = context;
        sourceOptions = new DefaultBranchingWizardState(STR_NEW_TEST_SUITE, STR_NEW_TEST_SUITE, NL_ICON);
        sourceOptions.addWizardState(new TerminalWizardState(STR_EMPTY, STR_EMPTY, NL_ICON)
        {
            public void execute()
            {
                open(new TestSuite());
            }
        });
        TestSoapInterface soap = AppFeatureProvider.getAppFeature(TestSoapInterface.class);
        if (soap != null)
            sourceOptions.addWizardState(new WsdlState(soap));
        Vector states = new Vector();
        states.add(sourceOptions);
        initialize(states);
    }

    /**
     * Answers the state where the user picks what the suite is made from.
     */
    public WizardModelState getSourceOptionsState()
    {
        return sourceOptions;
    }

    public void setCurrentState(WizardModelState state)
    {
        currentState = state;
    }

    /**
     * The choice of a WSDL: the user gives its location, and the suite is made from it by the SOAP
     * feature.
     */
    class WsdlState extends WizardModelState
    {
        private TestSoapInterface soap;
        private String location = "";

        WsdlState(TestSoapInterface soap)
        {
            super(NL_WSDL, NL_WSDL, NL_ICON);
            this.soap = soap;
            setFinishOnly(true);
        }

        String getLocation()
        {
            return location;
        }

        void setLocation(String location)
        {
            this.location = location != null ? location.trim() : "";
            alertListeners();
        }

        public boolean hasNext()
        {
            return false;
        }

        public boolean canFinish()
        {
            return location.length() > 0;
        }

        public void finish()
        {
            try
            {
                open(soap.createSuite(new CreateFromWsdlOptions(location, true)));
            }
            catch (IOException e)
            {
                AppLogger.showMessage(e.getMessage());
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void open(TestSuite suite)
    {
        if (suite == null)
            return;
        if (context.getParent() != null)
            suite.setParentBranch(context.getParent());
        suite.show();
    }
}
