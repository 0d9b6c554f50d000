/*
 * First choice after the welcome page: branches to four ways of starting a new project, each state
 * built once in the constructor and kept in its own field.
 */
package webtool.gui.welcome;

import com.ellelia.gui.BranchingWizardModelState;

import webtool.app.WebtoolConstants;

public class SelectActionState extends BranchingWizardModelState
{
    private static final String NL_ICON_NAME = "NewProject";
    private static final String STR_NAME = WebtoolConstants.get("new.project3");
    private static final String STR_DESCRIPTION = WebtoolConstants.get("create.new.project.with.action");
    private GenerateFunctionalTestState ajaxActionState;
    private ScanActionState scanActionState;
    private RecordLoadTestScenariosState recordTestActionState;
    private EmptyMelriRixProjectState emptyProjectState;

    public SelectActionState()
    {
        setIconName(NL_ICON_NAME);
        scanActionState = new ScanActionState();
        ajaxActionState = new GenerateFunctionalTestState();
        recordTestActionState = new RecordLoadTestScenariosState();
        emptyProjectState = new EmptyMelriRixProjectState();
        // Branches are appended in this order, scan first and empty project last, which sets their
        // positions in nextStates.
        nextStates.addElement(scanActionState);
        nextStates.addElement(ajaxActionState);
        nextStates.addElement(recordTestActionState);
        nextStates.addElement(emptyProjectState);
    }

    public String getName()
    {
        return STR_NAME;
    }

    public String getDescription()
    {
        return STR_DESCRIPTION;
    }
}
