/*
 * Holds the choices made in the path creation wizard and turns them into one path creation run.
 * The panel fills an instance through its setters, and runPathCreation then reads it back.
 * runPathCreation uses the configured site, or creates one in the current project from the URL
 * when none was chosen. It then builds a PathCreator for that site and URL and starts at most one
 * creation mode. The modes are checked in a fixed order, and if no flag is set nothing is created.
 */
package webtool.path;

import com.ellelia.util.AppLogger;

import java.net.MalformedURLException;

import webtool.app.WebtoolApp;
import webtool.project.WebProject;
import webtool.site.WebSite;

public class PathCreationConfigs {
	private WebSite site = null;
	private String url = "";
	private boolean addInitialPageOnly = true;
	private boolean recordUsingBrowser = false;
	private boolean automaticallyCreatePaths = false;
	/**
	 * The panel writes 2 for auto-configured functionality tests, 1 for created tests and 0 for
	 * record only; it writes -1 when browser recording is not chosen.
	 */
	private int recordMode = 2;
	/**
	 * The panel writes -1 for the unlimited choice, and 0 when automatic creation is not chosen.
	 */
	private int autoCreationDepth = 1;
	public PathCreationConfigs() {}
	public PathCreationConfigs(WebSite site, String url,
							   boolean addFirstPageOnly,
							   boolean recordUsingBrowser,
							   int recordMode,
							   boolean automaticallyCreatePaths,
							   int autoCreationDepth) {
		this.site = site;
		this.url = url;
		this.addInitialPageOnly = addFirstPageOnly;
		this.recordUsingBrowser = recordUsingBrowser;
		this.recordMode = recordMode;
		this.automaticallyCreatePaths = automaticallyCreatePaths;
		this.autoCreationDepth = autoCreationDepth;
	}
	public boolean isAddInitialPageOnly() {
		return addInitialPageOnly;
	}
	public void setAddInitialPageOnly(boolean addInitialPageOnly) {
		this.addInitialPageOnly = addInitialPageOnly;
	}
	public int getAutoCreationDepth() {
		return autoCreationDepth;
	}
	public void setAutoCreationDepth(int autoCreationDepth) {
		this.autoCreationDepth = autoCreationDepth;
	}
	public boolean isAutomaticallyCreatePaths() {
		return automaticallyCreatePaths;
	}
	public void setAutomaticallyCreatePaths(boolean automaticallyCreatePaths) {
		this.automaticallyCreatePaths = automaticallyCreatePaths;
	}
	public int getRecordMode() {
		return recordMode;
	}
	public void setRecordMode(int recordMode) {
		this.recordMode = recordMode;
	}
	public boolean isRecordUsingBrowser() {
		return recordUsingBrowser;
	}
	public void setRecordUsingBrowser(boolean recordUsingBrowser) {
		this.recordUsingBrowser = recordUsingBrowser;
	}
	public WebSite getSite() {
		return site;
	}
	public void setSite(WebSite site) {
		this.site = site;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public static void runPathCreation(PathCreationConfigs configs, PathCreationWizard wizard) {
		WebSite site = configs.getSite();
		// With no site chosen, a site is created from the URL text; a MalformedURLException is
		// only logged and leaves site null, so the block below is skipped and no paths are made.
		if (site == null) {
			WebProject project = WebtoolApp.getWebtoolApp().getProject();
			try {
				site = project.createWebSite(configs.getUrl());
			} catch (MalformedURLException e) {
				AppLogger.logException(e);
			}
		}
		if (site != null) {
			PathCreator pc = new PathCreator(site.getProject(),
				site,
				configs.getUrl(), wizard);
			// The first set flag wins, so if both addInitialPageOnly and recordUsingBrowser are
			// true, only the single page is added.
			if (configs.isAddInitialPageOnly()) {
				pc.createPathsSinglePageOnly();
			} else if (configs.isRecordUsingBrowser()) {
				pc.createPathsExpandUsingBrowser(configs.getRecordMode());
			} else if (configs.isAutomaticallyCreatePaths()) {
				pc.createPathsExpandAutomatically(configs.getAutoCreationDepth(), true);
			}
		}
	}
}
