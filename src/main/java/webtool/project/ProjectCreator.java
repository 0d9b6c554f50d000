/*
 * Creates a new web project, or adds a site to the open one, from the new-file wizard.
 * getComponent builds a ProjectCreationPanel whose text changes make the wizard re-check
 * readiness. create(JComponent) validates that panel, resolves the project file and asks before
 * overwriting, then hands off to create(ProjectCreatorWizard, ...). That method either closes the
 * current project or reuses it, then loads the site through createProject on a new thread or the
 * calling thread, or just opens the project when there is no site. The loading paths finish by
 * calling setDone on the wizard.
 */
package webtool.project;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.ReadyIndicatingWizard;
import com.ellelia.gui.ToolMonitor;
import com.ellelia.gui.wizard.CompositeWizardContainerFactory;
import com.ellelia.gui.wizard.SwingBranchingWizardContainerFactory;
import com.ellelia.swing.SwingUtil;
import com.ellelia.tool.Tool;
import com.ellelia.tool.URLFileLoader;
import com.ellelia.util.AppLogger;
import com.ellelia.util.CancelException;
import com.ellelia.util.Util;

import java.io.File;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.DoneIndicator;
import webtool.gui.FileCreator;
import webtool.gui.NewFileWizard;
import webtool.gui.ProjectCreatorWizard;
import webtool.project.gui.NewProjectWizardDialog;
import webtool.project.gui.ProjectCreationPanel;
import webtool.project.gui.SwingMelriRixNewProjectWizardContainerFactory;
import webtool.site.WebItem;
import webtool.site.WebSite;
import webtool.site.WebSiteLoader;

public class ProjectCreator extends FileCreator implements DoneIndicator {
	private static final String STR_PROJECT = WebtoolConstants.get("project"); //$NON-NLS-1$
    private static final String STR_YOU_NEED_SPECIFY = WebtoolConstants.get("you.need.to.specify"); //$NON-NLS-1$
    private static final String STR_DO_YOU_WANT =WebtoolConstants.get("do.you.want.to2"); //$NON-NLS-1$
	private static final String STR_FILE_EXISTS = WebtoolConstants.get("file.exists"); //$NON-NLS-1$
	private static final String STR_NEW_PROJECT = WebtoolConstants.get("new.project3"); //$NON-NLS-1$
	private static final String NL_UNEXPECTED = "Unexpected: "; //$NON-NLS-1$
	private static final String NL_CONTROL_N = "control N"; //$NON-NLS-1$
	/**
	 * When true, the site joins the project already open in the app instead of a fresh WebProject;
	 * both getComponent and create branch on it.
	 */
	private boolean add;
	
	public ProjectCreator(boolean add) {
		super(STR_PROJECT);
		this.add = add;
	}
	
	/**
	 * The panel must be a ProjectCreationPanel, since it is cast without a check. Returns false
	 * when the panel is not ready, applying it fails, the user declines to overwrite an existing
	 * file, or the wizard is not a ProjectCreatorWizard.
	 */
	public boolean create(JComponent panel) {
		ProjectCreationPanel p = (ProjectCreationPanel) panel;
		if (!p.isReady()) {
			AppLogger.showMessage(STR_YOU_NEED_SPECIFY, 0);
			return false;
		}
		if (!p.doApply(false)) 
			return false;

		File file = null;
		String fileName = p.getFile();
		// An empty file name skips both setting the project file and the overwrite prompt.
		if (fileName.length() > 0) {
			file = new File(fileName);
			file = FileUtil.addMissingExtension(file, "wkj", false);//$NON-NLS-1$
			p.getProject().setFile(file.getPath());
			// does this file already exist?
			if (file.exists() && 
					JOptionPane.showConfirmDialog(App.getAppConsole(), WebtoolConstants.get("the.file.already.compound", FileUtil.attemptCanonicalPath(file)) + "\n" //$NON-NLS-1$ //$NON-NLS-2$
							+ STR_DO_YOU_WANT, STR_FILE_EXISTS, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return false;
		}
		int depth = p.getDepth();
		WebProject project = p.getProject();
		WebSite site = p.getSite();
		ReadyIndicatingWizard wizard = p.getWizard();
		
		// Only a ProjectCreatorWizard can drive creation, and any other wizard is logged through
		// the firewall. Creation started from here always runs the site load on a new thread.
		if (wizard.getWizard() instanceof ProjectCreatorWizard)
			return this.create((ProjectCreatorWizard) wizard.getWizard(), project, site, depth, true);
		else {
			AppLogger.firewall(NL_UNEXPECTED + Util.debugString(wizard));
			return false;
		}
	}
	
    /**
     * Returns false only when the current project refuses to close. Otherwise it returns true as
     * soon as loading starts, so with newThread the load may still be running.
     */
    public boolean create(final ProjectCreatorWizard wizard, WebProject project,
            final WebSite site, final int depth, boolean newThread) {
		final WebtoolApp app = WebtoolApp.getWebtoolApp();
		if (site != null)
			site.updateCaseSensitive();
		// In add mode the project argument is ignored in favour of the app's current one. The site
		// is dereferenced here, so add mode needs a non-null site.
		if (this.add) {
		    project = app.getProject();
			site.setProject(project);
        } else {
            if (!app.closeProject(true))
    			return false;
        }
		// Marks the project as newly created with transient data.
		project.putProjectData("NewlyCreated", WebItem.TRANSIENT_TRUE);//$NON-NLS-1$
		if (site != null) {
		    if (newThread) {
                // The thread reads the project from the site, which in add mode is the project set
                // just above.
                Thread t = new Thread() {
                    public void run() {
                        createProject(wizard, site.getProject(), site, depth);
                    }
                };
                t.start();
            } else {
                // The synchronous path must not block the Swing event thread, and the assertion
                // enforces that.
                SwingUtil.assertNotSwingThread();
                createProject(wizard,project, site,depth);
            }
		} else {
			// With no site to load, the project is opened directly. A cancellation is ignored, but
			// the wizard is still told it is done.
			try {
				app.openProject(project, false);
			} catch (CancelException e) {

			} finally {
				wizard.setDone();
			}
		}
		// With a background load this target is set before the load finishes.
		wizard.setTarget(project);
		return true;
	}
	
	/**
	 * A starting URL that names a URLs file gets a list-based loader, and the site actually opened
	 * is that loader's default site. Any other URL loads the given site, which is added to the
	 * project first. Cancellation and interruption end the load quietly, and the finally block
	 * marks the wizard done either way.
	 */
	void createProject(final ProjectCreatorWizard wizard, final WebProject project,
			final WebSite site, int depth) 
    {
		WebtoolApp app = WebtoolApp.getWebtoolApp();
		try {
				WebSiteLoader loader = null;
				WebSite startedSite = site;
				if (URLFileLoader.isURLsFile(site.getStartingURL())) {
					loader = WebSiteLoader.getLoaderForUrlsList(startedSite, project, depth, -1,
							-1);
					startedSite = loader.getDefaultSite();
				} else {
					loader = new WebSiteLoader(app, project, startedSite, depth);
					project.add(startedSite);
				}
				// attach a monitor only if we are called with a non-null tool
				Tool tool = wizard.getAttachedTool();
				// The progress monitor is attached only when the wizard carries a tool.
				if (tool != null) {
					ToolMonitor toolMonitor = new ToolMonitor(null, tool, project);
					loader.addTool(toolMonitor);
				}
				app.openSite(loader, project, startedSite, true, depth);
		} catch (CancelException e) {
		    
		} catch (InterruptedException e)
		{
		    
		}
        finally {
			wizard.setDone();
		}
	}
	
	
	
	public void doWizard() 
	{
		CompositeWizardContainerFactory factory = new CompositeWizardContainerFactory();
		factory.addFactory(new SwingBranchingWizardContainerFactory());
		factory.addFactory(new SwingMelriRixNewProjectWizardContainerFactory());
		
		new NewProjectWizardDialog(WebtoolApp.getWebtoolApp().getWebtoolConsole(), STR_NEW_PROJECT, new MelriRixNewProjectModel(), factory);
	}

	/**
	 * Each insert, remove or change in the panel's watched documents calls wizard.checkReady, so
	 * readiness follows the user's typing.
	 */
	public JComponent getComponent(NewFileWizard wizard) {
		WebProject project = null;
		if (this.add)
			project = WebtoolApp.getWebtoolApp().getProject();
		else
			project = new WebProject();
		WebSite site = new WebSite(project);
		ProjectCreationPanel panel = new ProjectCreationPanel(wizard, site, this.add);
		DocumentListener listener = new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				wizard.checkReady();
			}

			public void insertUpdate(DocumentEvent e) {
				wizard.checkReady();
			}

			public void removeUpdate(DocumentEvent e) {
				wizard.checkReady();
			}
		};
		panel.addReadyListeners(listener);
		return panel;
	}

	/**
	 * A locked app reports not ready whatever the panel holds.
	 */
	public boolean isReady(JComponent panel) {
		if (App.isAppLocked())
			return false;
		return ((ProjectCreationPanel) panel).isReady();
	}
	
	public String getWizardTitle() 
	{
		return STR_NEW_PROJECT;
	}
	
	/**
	 * Gives the menu item the N mnemonic, the control N accelerator and the new-file icon, then
	 * appends a separator to the parent menu.
	 */
	public void modifyMenuItem(JMenuItem item, JMenu parent) 
	{
		item.setMnemonic('n');
		item.setAccelerator(KeyStroke.getKeyStroke(NL_CONTROL_N));
		item.setIcon(WebtoolApp.getWebtoolApp().getIcon(WebtoolApp.getWebtoolApp().getNewFileAction()));
		parent.addSeparator();
	}
	
	
}
