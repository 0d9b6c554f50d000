/*
 * Final, finish-only step of the scan branch, holding the static analysis choice. It keeps a local
 * FunctionalTestingTool seeded with the children of the application's registered one, plus a run
 * flag read from the saved preference; the panel edits both. Finishing is passed back to the
 * preceding ScanActionState, which calls getTool to pick the tool to attach.
 */
package webtool.gui.welcome;

import com.ellelia.gui.WizardModelState;
import com.ellelia.preferences.AppPreferenceProvider;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.tool.FunctionalTestingTool;

public class StaticAnalysisConfigState extends WizardModelState
{
    private static final String NL_ICON_NAME = "TestFunctionality";
    private static final String STR_NAME = WebtoolConstants.get("static.analysis");
    private static final String STR_DESCRIPTION = WebtoolConstants.get("static.analysis.description");
    private FunctionalTestingTool tool;
    private boolean runTool;

    public StaticAnalysisConfigState()
    {
        setIconName(NL_ICON_NAME);
        setFinishOnly(true);
        runTool = AppPreferenceProvider.getMiscPreferenceProvider().getRunStaticAnalysis();
        WebtoolApp app = WebtoolApp.getWebtoolApp();
        if (app != null)
        {
            // With no app singleton the local tool stays null, which the panel shows as no tools
            // found.
            tool = new FunctionalTestingTool();
            FunctionalTestingTool staticAnalysis = (FunctionalTestingTool)app.lookupTool(FunctionalTestingTool.class);
            if (staticAnalysis != null)
            {
                tool.copyChildren(staticAnalysis);
            }
        }
    }

    public boolean canFinish()
    {
        // Requires this state to be on screen and the preceding state, cast to ScanActionState, to
        // report ready.
        if (!(wizardModel.getCurrentState() instanceof StaticAnalysisConfigState) || !((ScanActionState)getBack()).isReady())
            return false;
        return true;
    }

    public boolean hasNext()
    {
        return false;
    }

    public WizardModelState getNext()
    {
        return null;
    }

    public String getName()
    {
        return STR_NAME;
    }

    public String getDescription()
    {
        return STR_DESCRIPTION;
    }

    public void finish()
    {
        ((ScanActionState)getBack()).finish();
    }

    public boolean getRunTool()
    {
        return runTool;
    }

    public void setRunTool(boolean value)
    {
        runTool = value;
    }

    public FunctionalTestingTool getLocalTool()
    {
        return tool;
    }

    /**
     * @return the static analysis tool to attach to the created project,
     *         or null if it should not be run
     */
    public FunctionalTestingTool getTool()
    {
        FunctionalTestingTool ret = null;

        // The run flag is saved as the preference on every call, whether or not a tool is
        // returned.
        AppPreferenceProvider.getMiscPreferenceProvider().setRunStaticAnalysis(runTool);

        WebtoolApp app = WebtoolApp.getWebtoolApp();
        if (runTool && app != null)
        {
            // A registered tool receives the local tool's children and is returned; with none
            // registered the local tool itself is used. With running off or no app, the result is
            // null.
            ret = (FunctionalTestingTool)app.lookupTool(FunctionalTestingTool.class);
            if (ret == null)
                ret = tool;
            else
            {
                ret.copyChildren(tool);
            }
        }
        return ret;
    }

    public String getHelpContextId()
    {
        return null;
    }
}
