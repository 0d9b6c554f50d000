/*
 * Sets up a prepare wizard for projects. It offers recent-file providers in the projects category,
 * one filter for wkj and site files, and the ProjectCreator feature as a creator. getTarget must
 * be called off the Swing thread: it shows the wizard on the event thread and polls until the
 * wizard reports done, then returns its target.
 */
package webtool.gui;

import com.ellelia.file.RecentFilesProvider;
import com.ellelia.swing.SwingUtil;
import com.ellelia.tool.Tool;
import com.ellelia.util.ExtensionFileFilter;
import com.ellelia.util.ThreadUtil;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.SwingUtilities;

import webtool.app.WebtoolConstants;
import webtool.project.ProjectCreator;
import webtool.tool.RefreshTool;

public class ProjectWizard extends PrepareWizard {
	private static final String STR_WHAT_DO_YOU = WebtoolConstants.get("what.do.you.want");
	private static final String STR_PROJECTS = WebtoolConstants.get("projects");
	private static final String STR_PROJECT_FILES = WebtoolConstants.get("project.files");
	public ProjectWizard(String name) {
		super(WebtoolConstants.get("wizard.compound", name), STR_WHAT_DO_YOU);
	}
	/**
	 * Features that are not RecentFilesProvider, or whose category differs from the projects
	 * string, are skipped; with no match the Vector is empty.
	 */
	public Vector getRecentFileProviders() {
		Vector providers = new Vector();
		for (Iterator it = app.getFeatures(); it.hasNext();) {
			Object o = it.next();
			if (!(o instanceof RecentFilesProvider)) continue;
			RecentFilesProvider provider = (RecentFilesProvider) o;
			if (provider.getRecentCategory(true).equals(STR_PROJECTS)) {
				providers.add(provider);
			}
		}
		return providers;
	}
	public Vector getFileFilters() {
		Vector filters = new Vector();
		filters.add(new ExtensionFileFilter(new String[] { "wkj", "site" }, STR_PROJECT_FILES));
		return filters;
	}
	public Vector getFileCreators() {
		Vector creators = new Vector();
		FileCreator c = (FileCreator) app.getFeature(ProjectCreator.class);
		// A missing ProjectCreator feature yields an empty creator list.
		if (c != null) {
			creators.add(c);
		}
		return creators;
	}
	public static Object getTarget(Tool tool, boolean showLocation) throws InterruptedException {
		// The polling loop below blocks, so running this on the event thread would stop the wizard
		// from ever showing.
		SwingUtil.assertNotSwingThread();
		ProjectWizard wiz;
		if (showLocation) {
			wiz = new ProjectWizard(tool.getName()) {
				public boolean displayLocationEntry() {
					return true;
				}
			};
		} else {
			wiz = new ProjectWizard(tool.getName());
		}
		// Only a RefreshTool gets attached to the wizard.
		if (tool instanceof RefreshTool) {
			wiz.attachTool(tool);
		}
		final ProjectWizard wizard = wiz;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				wizard.setVisible(true);
			}
		});
		// Block the calling thread until the wizard reports completion
		while (!wizard.isDone()) {
			// Completion is noticed at most about half a second late.
			ThreadUtil.sleep(500L);
		}
		return wizard.target;
	}
}
