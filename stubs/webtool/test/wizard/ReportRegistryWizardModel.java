// Stand-in for publishing a report to the external SOA registry, a server that can't be had here: the wizard only says that the registry is not available.
package webtool.test.wizard;

import com.ellelia.gui.TerminalWizardState;
import com.ellelia.util.AppLogger;

import java.util.Vector;

import webtool.test.TestConstants;
import webtool.test.TestSuiteErrorView;

/** The wizard that would publish a report under the given registry key. */
public class ReportRegistryWizardModel extends com.ellelia.gui.WizardModel
{
    private static final String STR_NOT_AVAILABLE = TestConstants.get("registry.not.available");
    private static final String NL_ICON = "AddTestSuite";

    public ReportRegistryWizardModel(final String registryKey, final TestSuiteErrorView view)
    {
        Vector states = new Vector();
        states.add(new TerminalWizardState(STR_NOT_AVAILABLE, STR_NOT_AVAILABLE, NL_ICON)
        {
            public void execute()
            {
                AppLogger.showMessage(STR_NOT_AVAILABLE);
            }
        });
        initialize(states);
    }
}
