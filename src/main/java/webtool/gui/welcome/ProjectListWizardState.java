/*
 * Offers the user's most recently used projects as wizard choices, followed by a final option
 * leading to WelcomeWizardOpenState. The constructor fills the branch list from the first
 * application feature that is a recent-files provider of type 1, keeping at most five entries.
 * Each entry is a finish-only ProjectItem with no panel; finishing on one queues its file to open
 * on the Swing event thread, while any other selection falls through to the branching base class.
 */
package webtool.gui.welcome;

import com.ellelia.app.App;
import com.ellelia.file.FileNameTruncator;
import com.ellelia.file.RecentFilesProvider;
import com.ellelia.gui.BranchingWizardModelState;
import com.ellelia.gui.WizardModelState;
import com.ellelia.gui.wizard.WizardContainer;
import com.ellelia.gui.wizard.WizardContainerFactory;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.CancelException;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import webtool.app.FileTypeInfo;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;

/**
 * <p/>
 * This state allows to choose one of freshly modified projects
 * to work with.
 */

@SuppressWarnings("unchecked")
public class ProjectListWizardState extends BranchingWizardModelState
{
    private static final String STR_NAME = WebtoolConstants.get("open.project");
    private static final String STR_DESCRIPTION = WebtoolConstants.get("open.an.existing.project");
    private static final String NL_ICON_NAME = "OpenProject";

    public ProjectListWizardState()
    {
        // Recent projects come first and the open-file option is added last, after all of them.
        nextStates.addAll(getProjectStates());
        nextStates.add(new WelcomeWizardOpenState());
        setIconName(NL_ICON_NAME);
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
        // The selection comes from the branching provider; with no provider or a non-project
        // choice, the inherited finish handles it.
        if(provider != null && provider.getSelectedState() instanceof ProjectItem)
        {
            openFile(((ProjectItem)provider.getSelectedState()).getFile());
        } else
        {
            super.finish();
        }
    }

    private void openFile(final BaseLocation file)
    {
        // A project whose file no longer exists is skipped without any message.
        if(file.exists())
        {
            // Opening is queued on the Swing event thread rather than run inside finish; a
            // CancelException from the open is ignored.
            SwingUtilities.invokeLater(new Runnable() {
                public void run()
                {
                    try
                    {
                        FileTypeInfo.open(WebtoolApp.getWebtoolApp(), file);
                    } catch(CancelException e)
                    {
                        // intentionally empty
                    }
                }
            });
        }
    }

    private Vector getProjectStates()
    {
        Vector projects = new Vector();
        Iterator it = App.getApp().getFeatures();
        while(it.hasNext())
        {
            Object o = it.next();
            if(!(o instanceof RecentFilesProvider))
                continue;
            RecentFilesProvider rfp = (RecentFilesProvider)o;
            // type 1 is the recent projects list
            if(rfp.getType() == 1)
            {
                fillRecentVector(projects, rfp);
                // Stops at the first matching provider, so a second provider of type 1 is never
                // read.
                break;
            }
        }
        return projects;
    }

    private void fillRecentVector(Vector menu, RecentFilesProvider provider)
    {
        Vector list = provider.getRecentFiles();
        // At most five entries: with eight recent files the loop stops after index 4, with three
        // it adds all three. Each element is cast directly to BaseLocation.
        for(int i = 0; i < Math.min(list.size(), 5); i++)
        {
            BaseLocation file = (BaseLocation)list.elementAt(i);
            menu.add(new ProjectItem(file));
        }
    }

    /**
     * Leaf choice for one recent project: it can finish at once, has no next state and builds no
     * container, and shows the file name with a truncated full path as its description.
     */
    private class ProjectItem extends WizardModelState
    {
        private static final String NL_ICON = "transmit-lg";
        private BaseLocation file;

        public ProjectItem(BaseLocation file)
        {
            this.file = file;
            setFinishOnly(true);
        }

        public BaseLocation getFile()
        {
            return file;
        }

        public String getName()
        {
            return file.getName();
        }

        public String getDescription()
        {
            return FileNameTruncator.truncate(file.toString());
        }

        public Icon getIcon()
        {
            return App.getApp().getIcon(NL_ICON);
        }

        public boolean hasNext()
        {
            return false;
        }

        public WizardModelState getNext()
        {
            return null;
        }

        public boolean canFinish()
        {
            return true;
        }

        public WizardContainer createContainer(WizardContainerFactory factory)
        {
            return null;
        }

        public String getHelpContextId()
        {
            return null;
        }

    }
}
