/*
 * Toolbar action that opens the new-project wizard dialog over the application console, with a
 * localized title and a new MelriRixNewProjectModel. A composite factory builds the dialog's pages
 * by combining a generic branching-wizard factory with a project-specific one. Each event creates
 * a new model and factory, so no wizard state carries over between runs.
 */
package webtool.project;

import com.ellelia.gui.ToolBarAction;
import com.ellelia.gui.wizard.CompositeWizardContainerFactory;
import com.ellelia.gui.wizard.SwingBranchingWizardContainerFactory;

import java.awt.event.ActionEvent;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.project.gui.NewProjectWizardDialog;
import webtool.project.gui.SwingMelriRixNewProjectWizardContainerFactory;

/**
 * An Action to create a new Project
 */
public class NewProjectAction extends ToolBarAction
{
    private static final String STR_NEW_PROJECT =
        WebtoolConstants.get( "new.project3");

    private static final String NL_NEW_PROJECT = "NewProject";

    public NewProjectAction()
    {
        super(NL_NEW_PROJECT);
    }

    public void actionPerformed( ActionEvent e)
    {
        CompositeWizardContainerFactory factory =
            new CompositeWizardContainerFactory();

        factory.addFactory(new SwingBranchingWizardContainerFactory());
        factory.addFactory(new SwingMelriRixNewProjectWizardContainerFactory());

        new NewProjectWizardDialog(
            WebtoolApp.getWebtoolApp().getWebtoolConsole(),
            STR_NEW_PROJECT, new MelriRixNewProjectModel(), factory);
    }
}
