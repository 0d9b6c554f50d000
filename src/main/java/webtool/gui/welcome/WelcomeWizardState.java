/*
 * The root page of the welcome wizard, a branching state whose choices are, in order: the supplied
 * next state, opening an existing project, up to five recent project files, and the tutorial.
 * Recent files come from the first application feature that is a RecentFilesProvider of type 1.
 * When finish is called with a recent-file choice selected, the file is loaded here, first on a
 * background thread and then on the Swing event thread. Any other selection falls back to the
 * inherited branching finish.
 */
package webtool.gui.welcome;

import com.ellelia.app.App;
import com.ellelia.file.FileNameTruncator;
import com.ellelia.file.RecentFilesProvider;
import com.ellelia.gui.BranchingWizardModelState;
import com.ellelia.gui.StatusBar;
import com.ellelia.gui.WizardModel;
import com.ellelia.gui.WizardModelState;
import com.ellelia.simulator.view.ResourceBundleManager;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.CancelException;
import com.ellelia.util.ThreadUtil;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import webtool.app.FileTypeInfo;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;

public class WelcomeWizardState extends BranchingWizardModelState {

    private static final String STR_NAME = WebtoolConstants.get("welcome.wizard.state.name.compound", App.getAppName());
    private static final String STR_DESCRIPTION = WebtoolConstants.get("welcome.wizard.state.description");
    private static final String NL_ICON_NAME = "NewProject";

    public WelcomeWizardState(WizardModel model, WizardModelState nextWizardState) {
        this(model, nextWizardState, null);
    }

    public WelcomeWizardState(WizardModel model, WizardModelState nextWizardState, String existingProjectExtension) {
        setWizardModel(model);
        // Links the supplied state back to this page before adding it as the first choice.
        nextWizardState.setPreviousState(this);
        nextStates.add(nextWizardState);
        nextStates.add(new WelcomeWizardOpenState(existingProjectExtension));
        // Recent project items sit between the open choice and the tutorial. When no provider
        // matches, nothing is added here.
        nextStates.addAll(getProjectStates());
        nextStates.add(new WelcomeWizardTutorialState());
        setIconName(NL_ICON_NAME);
    }

    public String getName() {
        return STR_NAME;
    }

    public String getDescription() {
        return STR_DESCRIPTION;
    }

    public void finish() {
        // provider is inherited; if it is null or the selection is not a ProjectItem, the
        // inherited finish handles the choice.
        if (provider != null && provider.getSelectedState() instanceof ProjectItem) {
            openFile(((ProjectItem) provider.getSelectedState()).getFile());
        } else {
            super.finish();
        }
    }

    private void openFile(final BaseLocation file) {
        // A file that does not exist is skipped silently: no thread starts and no status message
        // appears.
        if (file.exists()) {
            // The status message is set off the event thread. The short sleep then gives the
            // status bar a chance to repaint before the load takes over the event thread.
            new Thread() {
                public void run() {
                    final StatusBar statusBar = WebtoolApp.getWebtoolApp().getWebtoolConsole().getStatusBar();
                    statusBar.setMessage(ResourceBundleManager.getString("loading.compound", new Object[]{file}));
                    ThreadUtil.sleep(50L);

                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // A CancelException ends the load quietly. The finally block clears
                            // the status message whether the load completes, is cancelled or
                            // throws.
                            try {
                                FileTypeInfo.open(WebtoolApp.getWebtoolApp(), file);
                            } catch (CancelException e) {
                                return;
                            } finally {
                                statusBar.setMessage(null);
                            }
                        }
                    });
                }
            }.start();
        }
    }

    private Vector getProjectStates() {
        Vector projects = new Vector();

        Iterator it = App.getApp().getFeatures();
        while (it.hasNext()) {
            Object o = it.next();
            if (!(o instanceof RecentFilesProvider)) {
                continue;
            }

            RecentFilesProvider rfp = (RecentFilesProvider) o;
            // Only a provider that reports type 1 is used. The loop stops at the first such
            // provider, so any later matching provider is ignored.
            if (rfp.getType() == 1) {
                fillRecentVector(projects, rfp);
                break;
            }
        }

        return projects;
    }

    /**
     * Adds one ProjectItem for each recent file kept, in list order. Each entry is cast to
     * BaseLocation.
     */
    private void fillRecentVector(Vector menu, RecentFilesProvider provider) {
        Vector list = provider.getRecentFiles();

        // Keeps at most the first five entries. For example, 8 recent files give 5 items, 3 give
        // 3, and an empty list gives none.
        for (int i = 0; i < Math.min(list.size(), 5); i++) {
            BaseLocation file = (BaseLocation) list.elementAt(i);
            menu.add(new ProjectItem(file));
        }
    }

    /**
     * A finish-only leaf choice for one recent file. The outer finish detects this type and opens
     * getFile() itself instead of calling this state's finish.
     */
    private class ProjectItem extends WizardModelState {

        private static final String NL_SOA_ICON = "transmit-indent";
        private static final String NL_WK_ICON = "melririx";
        private static final String NL_LT_ICON = "elt-indent";

        private BaseLocation file;

        public ProjectItem(BaseLocation file) {
            this.file = file;
            setFinishOnly(true);
        }

        public BaseLocation getFile() {
            return file;
        }

        public String getName() {
            return file.getName();
        }

        public String getDescription() {
            // The description shows the full path, shortened by FileNameTruncator, while the name
            // shows only the file name.
            return FileNameTruncator.truncate(file.toString());
        }

        public boolean isMinimal() {
            return true;
        }

        /**
         * SOAtest mode is checked first, then ELT, and otherwise the default icon is used, so if
         * both flags were true the SOAtest icon would win.
         */
        public Icon getIcon() {
            String icon = NL_WK_ICON;
            if (WebtoolApp.isSOAtest()) {
                icon = NL_SOA_ICON;
            } else if (WebtoolApp.isELT()) {
                icon = NL_LT_ICON;
            }
            return App.getApp().getIcon(icon);
        }

        public boolean hasNext() {
            return false;
        }

        public WizardModelState getNext() {
            return null;
        }

        public boolean canFinish() {
            return true;
        }
        
        public String getHelpContextId(){
            return null;
        }
    }
}
