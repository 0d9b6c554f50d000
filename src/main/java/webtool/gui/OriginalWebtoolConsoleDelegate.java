/*
 * Implements the console delegate interfaces by forwarding each call to one of two helpers created
 * together. Tab, tree, layout, message-log and panel-content calls go to an
 * OriginalConsoleManager. Result-window, configuration and title calls go to an
 * OriginalWindowManager. Nearly every method is a single forwarding line, and the delegate keeps
 * no state of its own. showResultWindow is the one method that uses both helpers: it updates the
 * window manager first, then puts the window's component into the console's main panel.
 */
package webtool.gui;

import com.ellelia.gui.ConsoleComponent;
import com.ellelia.gui.Editor;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.gui.ResultWindowUser;
import com.ellelia.tool.Usable;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;

import webtool.app.WebtoolApp;
import webtool.path.PathTree;
import webtool.project.WebProject;

public class OriginalWebtoolConsoleDelegate implements WebtoolConsoleDelegate, MelriRixSpecificConsoleManager,
		MelriRixSpecificWindowManager, MultipleConsoleLayout {

	/**
	 * Builds the tabs, split panes and message log for the console passed to the constructor.
	 */
	private OriginalConsoleManager consoleManager;
	/**
	 * Handles result windows, configurations and the console title.
	 */
	private OriginalWindowManager windowManager;

	public OriginalWebtoolConsoleDelegate(WebtoolApp app, WebtoolConsole console) {
		consoleManager = new OriginalConsoleManager(app, console);
		windowManager = new OriginalWindowManager(console);
	}

	@Override
	public void closeProject() {
		consoleManager.closeProject();
	}

	@Override
	public void closeProjectWindows() {
		windowManager.closeProjectWindows();
	}

	@Override
	public ResultWindow getResultWindow(ResultWindowUser tool, boolean create) {
		return windowManager.getResultWindow(tool, create);
	}

	@Override
	public ResultWindow getResultWindow() {
		return windowManager.getResultWindow();
	}

	@Override
	public void setResultWindow(ResultWindow win) {
		windowManager.setResultWindow(win);
	}

	@Override
	public ResultWindowManager getResultWindowManager() {
		return windowManager.getResultWindowManager();
	}

	@Override
	public void showConfiguration() {
		windowManager.showConfiguration();
	}

	@Override
	public JComponent getCurrentConfiguration() {
		return windowManager.getCurrentConfiguration();
	}

	@Override
	public void closeConfiguration(Object owner) {
		windowManager.closeConfiguration(owner);
	}

	@Override
	public void closeConfiguration() {
		windowManager.closeConfiguration();
	}

	@Override
	public void showConfiguration(Configuration configuration, boolean doApply) {
		windowManager.showConfiguration(configuration, doApply);
	}

	@Override
	public void applyConfigurationChanges() {
		windowManager.applyConfigurationChanges();
	}

	@Override
	public void showResultWindow(ResultWindow win) {
		// A null window maps to a null component, which clears the main panel. When the component
		// is already shown, including null when the panel is empty, neither manager is called and
		// no listeners are notified.
		JComponent c = (win != null) ? win.getComponent() : null;
		if (getConsoleContents() == c) {
			return;
		}
		windowManager.showResultWindow(win);
		// Runs after the window manager has been updated, and notifies the panel-contents
		// listeners.
		consoleManager.refreshConsoleContents(c);
	}

	@Override
	public FileViewer getFileViewer() {
		return consoleManager.getFileViewer();
	}

	@Override
	public JComponent getShowableComponent() {
		// The returned root is chosen from the current tab count and log visibility when this is
		// called.
		return consoleManager.getShowableComponent();
	}

	@Override
	public void showPathTree() {
		consoleManager.showPathTree();
	}

	@Override
	public PathTree getPathTree() {
		return consoleManager.getPathTree();
	}

	@Override
	public void saveWindowGeometry() {
		consoleManager.saveWindowGeometry();
	}

	@Override
	public void refreshCurrentlyVisibleTree() {
		consoleManager.refreshCurrentlyVisibleTree();
	}

	@Override
	public JScrollPane getProjectTab() {
		return consoleManager.getProjectTab();
	}

	@Override
	public SiteTree getSiteTree() {
		return consoleManager.getSiteTree();
	}

	@Override
	public Component getSelectedComponent() {
		return consoleManager.getSelectedComponent();
	}

	@Override
	public ConsoleComponent getTab(String name) {
		return consoleManager.getTab(name);
	}

	@Override
	public void insertTab(ConsoleComponent cc) {
		consoleManager.insertTab(cc);
	}

	@Override
	public void removeTab(String key) {
		consoleManager.removeTab(key);
	}

	@Override
	public void addTabChangeListener(ChangeListener listener) {
		consoleManager.addTabChangeListener(listener);
	}

	@Override
	public void makeMessageLogVisible(boolean visible) {
		consoleManager.makeMessageLogVisible(visible);
	}

	@Override
	public void setReady(boolean ready) {
		// Until this is set true, calls that show or hide the tabs or the log leave the layout
		// unchanged.
		consoleManager.setReady(ready);
	}

	@Override
	public void showTab(String name) {
		consoleManager.showTab(name);
	}

	@Override
	public void addSiteTab(WebProject project, boolean selectSiteTab) {
		consoleManager.addSiteTab(project, selectSiteTab);
	}

	@Override
	public void showSiteTree() {
		consoleManager.showSiteTree();
	}

	@Override
	public Usable getDefaultUsable() {
		return consoleManager.getDefaultUsable();
	}

	@Override
	public Iterator tabIterator() {
		return consoleManager.tabIterator();
	}

	@Override
	public void updateTrees() {
		consoleManager.updateTrees();
	}

	@Override
	public JComponent getConsoleContents() {
		return consoleManager.getConsoleContents();
	}

	@Override
	public MessageLog getMessageLog() {
		return consoleManager.getMessageLog();
	}

	@Override
	public void addPanelContentsChangedListener(PanelContentsListener p) {
		consoleManager.addPanelContentsChangedListener(p);
	}

	@Override
	public void cleanup() {
		consoleManager.cleanup();
	}

	@Override
	public void updateTitle() {
		windowManager.updateTitle();
	}

	@Override
	public Editor getCurrentEditor() {
		return consoleManager.getCurrentEditor();
	}

}
