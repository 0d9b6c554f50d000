/*
 * Tabbed pane, with its tabs along the bottom, that owns the project tab: a scroll pane holding
 * the site tree for the open project, always inserted at index 0. When a project is replaced, the
 * expansion state of the old tree is carried over to the new one. When the first tab appears or
 * the last goes away, it calls back to the console manager so the surrounding layout is rebuilt.
 */
package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.gui.ToolUsableTreeNode;
import com.ellelia.swing.TreePathMapper;
import com.ellelia.swing.TreeSnapshot;
import com.ellelia.swing.TreeUtil;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import webtool.project.WebProject;

public class OriginalTabbedPane extends JTabbedPane {

	private OriginalConsoleManager consoleManager;
	private WebtoolConsole console;
	private JScrollPane projectTab;
	private SiteTree siteTree;

	public OriginalTabbedPane(WebtoolConsole console, OriginalConsoleManager consoleManager) {
		super(JTabbedPane.BOTTOM);
		this.console = console;
		this.consoleManager = consoleManager;
	}

	/**
	 * Selects the specified tab.
	 *
	 * @param name
	 *            name of the tab.
	 */
	void setSelectedComponent(String name) {
		int index = indexOfTab(name);
		if (index != -1) {
			Component c = getComponentAt(index);
			setSelectedComponent(c);
		}
	}

	/**
	 * Calls super only when the selection would change.
	 */
	public void setSelectedComponent(Component c) {
		if (c != getSelectedComponent()) {
			super.setSelectedComponent(c);
		}
	}

	public void setSelectedIndex(int index) {
		if (index != getSelectedIndex()) {
			super.setSelectedIndex(index);
		}
	}

	JScrollPane getProjectTab() {
		return projectTab;
	}

	/**
	 * Hides the tab pane through the manager when the project tab was the last tab, then clears
	 * both project references.
	 */
	final void closeProject() {
		remove(projectTab);
		if (getTabCount() == 0) {
			consoleManager.makeTabsVisible(false);
		}
		projectTab = null;
		if (siteTree != null) {
			siteTree.removeAll();
		}
		siteTree = null;
		revalidate();
	}

	void updateTrees() {
		if (siteTree != null) {
			siteTree.updateUI();
		}
	}

	void addSiteTab(WebProject project, boolean selectSiteTab) {
		TreeSnapshot picture = null;
		int prevSelectedIdx = getSelectedIndex();
		// The new project tab goes in at index 0, so when none existed, the old selection moves
		// one index up: a selected Paths tab at 0 ends up at 1. A replaced project tab is
		// reinserted at 0, so indices stay the same.
		if (projectTab == null && prevSelectedIdx >= 0) {
			// The new project tab is inserted at index 0, shifting the existing tabs by one.
			prevSelectedIdx++;
		}
		// Captured before an old project tab is removed. Replacing a project tab that was the only
		// tab therefore leaves the layout alone, because JTabbedPane.remove does not hide the
		// pane.
		boolean wasVisible = getTabCount() > 0;

		if (projectTab != null) {
			// Records the old tree's state before it is discarded, so it can be reapplied below.
			picture = TreeUtil.makeSnapshot(siteTree);
			remove(projectTab);
			projectTab = null;
			siteTree.removeAll();
			siteTree = null;
		}
		String name = project.toString();
		siteTree = SiteTree.create(project, false);
		projectTab = new JScrollPane(siteTree);
		App.setHelp(projectTab, "stree1.htm");

		insertTab(TabsInterface.STR_PROJECT, null, projectTab, name, 0);
		if (getTabCount() == 1 && !wasVisible) {
			consoleManager.makeTabsVisible(true);
		}

		projectTab.revalidate();
		if (selectSiteTab) {
			setSelectedComponent(projectTab);
		} else if (prevSelectedIdx >= 0) {
			setSelectedIndex(prevSelectedIdx);
		}

		revalidate();
		if (picture != null) {
			TreePathMapper tpm = new TreePathMapper(siteTree) {
				public boolean match(Object first, Object second) {
					ToolUsableTreeNode a = (ToolUsableTreeNode) first;
					ToolUsableTreeNode b = (ToolUsableTreeNode) second;

					// Nodes count as the same only when they hold the identical user object, not
					// merely an equal one.
					if (a.getUserObject() == b.getUserObject()) {
						return true;
					}
					return false;
				}
			};
			SiteTreeUtil.applySnapshot(console, siteTree, picture, tpm);
		}
	}

	SiteTree getSiteTree() {
		return siteTree;
	}
}
