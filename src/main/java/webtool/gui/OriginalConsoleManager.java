/*
 * Builds and runs the main console area: a tabbed pane, a main panel that holds the current result
 * component, and a message log. Two split panes nest them: splitPane puts the tabs left of the
 * main panel, and runningPane stacks that pair, or the main panel alone, above the log.
 * getShowableComponent picks the first root from the tab count and log visibility. After
 * setReady(true), changeLayout rebuilds the root when either changes. Sizes and divider positions
 * go back to the preferences, and each swap of the panel contents is passed to the registered
 * listeners.
 */
package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.gui.ConsoleComponent;
import com.ellelia.gui.Editor;
import com.ellelia.swing.SwingUtil;
import com.ellelia.swing.TabIterator;
import com.ellelia.tool.Usable;
import com.ellelia.util.AppLogger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.ChangeListener;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;
import webtool.editor.Edit;
import webtool.path.PathTab;
import webtool.path.PathTree;
import webtool.project.WebProject;

/**
 * Manages the tabs for Webtool (webtool.gui.WebtoolConsole)
 */
public class OriginalConsoleManager implements TabsInterface, ConsoleManager,
		MelriRixSpecificConsoleManager {

	/**
	 * Localized message that showSiteTree logs when no project tab exists.
	 */
	private static final String STR_CAN_T_FIND = WebtoolConstants.get("can.t.find.the");
	// Flag indicating ConsoleManager is ready for layout changes
	private boolean ready = false;
	private OriginalTabbedPane tabPane;
	private MessageLog messageLog;
	/**
	 * Vertical split with the message log at the bottom; its top component is set later by
	 * getShowableComponent or changeLayout.
	 */
	private JSplitPane runningPane;
	private JSplitPane splitPane;
	private JPanel mainPanel;
	/**
	 * Component now in the CENTER of mainPanel, or null; kept so refreshConsoleContents can remove
	 * it before adding the next one.
	 */
	private JComponent consoleContents = null;
	private FileViewer fileViewer;

	/**
	 * Created on the first registration, so it stays null when nobody listens.
	 */
	private Vector panelContentsChangedListeners = null;
	private WebtoolApp app;
	private WebtoolConsole console;

	public OriginalConsoleManager(WebtoolApp app, WebtoolConsole console) {
		this.app = app;
		this.console = console;
		tabPane = new OriginalTabbedPane(console, this);
		try {
			if (app.getPreferences().getGUIPreferences()
			.getUseBackgroundImage()) {
				// The URL comes from the app's image resources and may be null when no resource is
				// found.
				final URL url = getRandomBackgroundImageURL();
				if (url != null) {
					final Image image = ImageIO.read(url);
					// The panel paints its own background image under its children: centered when
					// it is a BufferedImage, otherwise at the top-left corner.
					mainPanel = new JPanel(new BorderLayout()) {
						@Override
						protected void paintComponent(Graphics g) {
							super.paintComponent(g);
							if (image instanceof BufferedImage) {
								BufferedImage bimage = (BufferedImage) image;
								g.drawImage(bimage,
										(getWidth() - bimage.getWidth()) / 2,
										(getHeight() - bimage.getHeight()) / 2,
										this);
							} else {
								g.drawImage(image, 0, 0, this);
							}
						}
					};
				} else {
					// A null URL is only logged; the finally block below then supplies the plain
					// panel.
					AppLogger.firewall("Failed to read background image: "
							+ url);
				}
			}
		} catch (IOException e) {
			AppLogger.logException(e);
		} finally {
			// Runs in every case (preference off, no URL, or an IOException from ImageIO.read), so
			// mainPanel is never null after the constructor.
			if (mainPanel == null) {
				mainPanel = new JPanel(new BorderLayout());
			}
		}
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tabPane,
				mainPanel);
		splitPane.setDividerLocation(app.getPreferences().getSplitPaneDivider());

		messageLog = new MessageLog(console, app);
		runningPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		// A weight of 1.0 gives all extra height to the top component, so resizing the window
		// keeps the log's height.
		runningPane.setResizeWeight(1.0);
		runningPane.setBottomComponent(messageLog.getComponent());
		doFileViewer();
	}

	/**
	 * The viewer's first visibility comes from the Webtool preferences.
	 */
	private void doFileViewer() {	
		fileViewer = new FileViewer(app, this);
		fileViewer.setVisible(app.getWebtoolPreferences().isItemVisible(2));
    }

	public FileViewer getFileViewer() {
		return fileViewer;
	}

	/**
	 * Picks the root: mainPanel alone when there are no tabs, otherwise splitPane, and wraps
	 * either in runningPane when the log is visible. For example, two tabs and a visible log give
	 * runningPane over splitPane, sized to the saved split pane width and height.
	 */
	public JComponent getShowableComponent() {
		JComponent top;

		if (tabPane.getTabCount() == 0) {
			top = mainPanel;
		} else {
			top = splitPane;
		}
		if (messageLog.isVisible()) {
			runningPane.setTopComponent(top);
			runningPane.setDividerLocation((app.getWebtoolPreferences()
					.getMessageLogDivider()));
			top = runningPane;
		}
		top.setPreferredSize(new Dimension(app.getPreferences()
				.getSplitPaneWidth(), app.getPreferences()
				.getSplitPaneHeight()));
		return top;
	}

	/**
	 * Adds the Path Tab to the tabbed pane
	 */
	public void showPathTree() {
		// The lookup and any PathTree.display run on the Swing thread, and the caller waits for
		// them to finish.
		try {
			SwingUtil.invokeAndWait(new Runnable() {
				public void run() {
					int idx = tabPane.indexOfTab(STR_PATHS);

					// With no Paths tab, the path tree is shown only when a project is open;
					// otherwise the existing tab is just selected.
					if (idx < 0) {
						WebProject project = app.getProject();
						if (project != null) {
							PathTree.display(project);
							console.updateProjectMenu();
						}
					} else {
						tabPane.setSelectedIndex(idx);
					}
				}
			});
		} catch (InvocationTargetException e) {
			AppLogger.logException(e);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Returns the first tab titled STR_PATHS, or null when there is none. That tab must hold a
	 * JScrollPane whose view is a PathTree, or the casts throw.
	 */
	public PathTree getPathTree() {
		for (int i = 0; i < tabPane.getTabCount(); i++) {
			if (tabPane.getTitleAt(i).equals(STR_PATHS)) {
				JScrollPane scroll = (JScrollPane) tabPane.getComponentAt(i);
				if (scroll != null) {
					return (PathTree) scroll.getViewport().getView();
				}
			}
		}
		return null;
	}

	/**
	 * Changes the layout of the panes
	 * 
	 * @param tabPaneVisible
	 *            Is the tab pane visible?
	 * @param messageLogVisible
	 *            Is the log pane visible?
	 */
	private void changeLayout(boolean tabPaneVisible, boolean messageLogVisible) {
		// Detaches mainPanel, splitPane and runningPane from wherever they sit, then attaches one
		// of four arrangements to the content pane's CENTER. The divider positions of attached
		// split panes are saved before removal so they can be restored.
		WebtoolPreferences pref = app.getWebtoolPreferences();
		Container contentPane = console.getContentPane();
		contentPane.invalidate();

		Container parent = mainPanel.getParent();
		if (parent != null) {
			parent.remove(mainPanel);
		}

		parent = splitPane.getParent();
		if (parent != null) {
			pref.setSplitPaneDivider(splitPane.getDividerLocation());
			parent.remove(splitPane);
		}

		parent = runningPane.getParent();
		if (parent != null) {
			pref.setMessageLogDivider(runningPane.getDividerLocation());
			parent.remove(runningPane);
		}

		if (tabPaneVisible && messageLogVisible) {
			// mainPanel is set again as the right component because the arrangements without tabs
			// make it runningPane's top or a direct child of the content pane.
			splitPane.setRightComponent(mainPanel);
			runningPane.setTopComponent(splitPane);
			contentPane.add(BorderLayout.CENTER, runningPane);
		} else if (!tabPaneVisible && messageLogVisible) {
			runningPane.setTopComponent(mainPanel);
			contentPane.add(BorderLayout.CENTER, runningPane);
		} else if (tabPaneVisible && !messageLogVisible) {
			splitPane.setRightComponent(mainPanel);
			contentPane.add(BorderLayout.CENTER, splitPane);
		} else {
			contentPane.add(BorderLayout.CENTER, mainPanel);
		}
		// Dividers are restored only after validate(), once the new arrangement has been laid out.
		contentPane.validate();
		if (tabPaneVisible) {
			splitPane.setDividerLocation(pref.getSplitPaneDivider());
		}
		if (messageLogVisible) {
			runningPane.setDividerLocation(pref.getMessageLogDivider());
		}
	}

	/**
	 * When maximized, only the log divider is saved, so the stored normal position and size are
	 * kept. Otherwise the size is taken from the same root that getShowableComponent would pick,
	 * so the next start restores it.
	 */
	public void saveWindowGeometry() {
		WebtoolPreferences prefs = app.getWebtoolPreferences();
		if (console.isMaximized()) {
			// If the console is maximized, keep the window position and
			// dimensions the same
			if (messageLog.isVisible()) {
				prefs.setMessageLogDivider(runningPane.getDividerLocation());
			}
		} else {
			prefs.setConsoleX(console.getLocation().x);
			prefs.setConsoleY(console.getLocation().y);

			if (messageLog.isVisible()) {
				prefs.setSplitPaneWidth(runningPane.getSize().width);
				prefs.setSplitPaneHeight(runningPane.getSize().height);
				prefs.setMessageLogDivider(runningPane.getDividerLocation());
			} else if (tabPane.getTabCount() == 0) {
				prefs.setSplitPaneWidth(mainPanel.getSize().width);
				prefs.setSplitPaneHeight(mainPanel.getSize().height);
			} else {
				prefs.setSplitPaneWidth(splitPane.getSize().width);
				prefs.setSplitPaneHeight(splitPane.getSize().height);
			}
		}
		// The horizontal divider is saved only while splitPane is in use, that is, while at least
		// one tab exists.
		if (tabPane.getTabCount() > 0) {
			prefs.setSplitPaneDivider(splitPane.getDividerLocation());
		}

		prefs.setVisibility(messageLog);
	}

	/**
	 * This forces a redraw of the currently selected tree in the console
	 */
	public void refreshCurrentlyVisibleTree() {
		// The project tab is checked first. A path tree is refreshed only when the selected tab is
		// a PathTab, and nothing happens otherwise.
		SwingUtil.invokeSoonest(new Runnable() {
			public void run() {
				if (getProjectTab() != null
						&& getProjectTab().isShowing()) {
					console.refreshSiteTree(getSiteTree()
							.getModel().getRoot());
				} else if (getSelectedComponent() instanceof PathTab) {
					JTree tree = getPathTree();
					if (tree != null) {
						SiteTreeUtil.refreshTree(console, tree,
								tree.getModel().getRoot());
					}
				}
			}
		});
	}

	public JScrollPane getProjectTab() {
		return tabPane.getProjectTab();
	}

	public SiteTree getSiteTree() {
		return tabPane.getSiteTree();
	}

	public Component getSelectedComponent() {
		return tabPane.getSelectedComponent();
	}

	/**
	 * Matches titles exactly and wraps the first match in a new ConsoleComponent with no icon and
	 * empty tips. Returns null when no tab has that title.
	 */
	public ConsoleComponent getTab(String name) {
		ConsoleComponent ret = null;
		for (int i = 0; i < tabPane.getTabCount(); i++) {
			if (tabPane.getTitleAt(i).equals(name)) {
				ret = new ConsoleComponent(name, null, tabPane
						.getComponentAt(i), "");
				break;
			}
		}
		return ret;
	}

	/**
	 * Gathers every tab with that title, so duplicates all appear; the iterator is empty when none
	 * match.
	 */
	public Iterator checkAllTabs(String name) {
		Vector v = new Vector();
		for (int i = 0; i < tabPane.getTabCount(); i++) {
			if (tabPane.getTitleAt(i).equals(name)) {
				v.addElement(tabPane.getComponentAt(i));
			}
		}
		return v.iterator();
	}

	public void insertTab(ConsoleComponent cc) {
		// TabsOrder picks the position from the name, so tabs keep a fixed order however they are
		// added.
		int index = TabsOrder.getIndex(cc.getName(), tabPane);
		tabPane.insertTab(cc.getName(), cc.getIcon(), cc.getComponent(), cc
				.getTips(), index);

		// A count of 1 means this was the first tab, so the layout switches to show the tab pane.
		if (tabPane.getTabCount() == 1) {
			makeTabsVisible(true);
		}
	}

	public void removeTab(String key) {
		int index = tabPane.indexOfTab(key);
		if (index != -1) { // Tab actually exists, so remove it
			tabPane.remove(index);
			// Removing the last tab hides the tab pane. Otherwise only the tab pane is
			// revalidated.
			if (tabPane.getTabCount() == 0) {
				makeTabsVisible(false);
			} else {
				tabPane.revalidate();
			} 
			if (WebtoolApp.isMelriRix()) {
			    console.updateProjectMenu(); 
            }
		}
	}

	/**
	 * Package-private so OriginalTabbedPane can call it. The log keeps its current visibility.
	 */
	void makeTabsVisible(boolean visible) {
		if (ready) {
			changeLayout(visible, messageLog.isVisible());
		}
	}

	public void makeMessageLogVisible(boolean visible) {
		if (ready) {
			changeLayout(tabPane.getTabCount() > 0, visible);
		}
	}

	/**
	 * Sets the ready flag true/false
	 * 
	 * @param ready
	 *            Flag for ready
	 */
	public void setReady(boolean ready) {
		this.ready = ready;
	}

	/**
	 * Shows tab
	 * 
	 * @param name
	 *            The name of tab to be shown
	 */
	public void showTab(String name) {
		// Must be called on the Swing thread. An unknown name selects nothing.
		SwingUtil.assertSwingThread();
		tabPane.setSelectedComponent(name);
		tabPane.revalidate();
	}

	/**
	 * Adds a listener for tabChanged event
	 * 
	 * @param listener
	 *            the ChangeListener to be added
	 */
	public void addTabChangeListener(ChangeListener listener) {
		tabPane.addChangeListener(listener);
	}

	public void closeProject() {
		tabPane.closeProject();
	}

	public void addSiteTab(WebProject project, boolean selectSiteTab) {
		tabPane.addSiteTab(project, selectSiteTab);
	}

	public void showSiteTree() {
		try {
			SwingUtil.invokeAndWait(new Runnable() {
				public void run() {
					int idx = tabPane.indexOfTab(STR_PROJECT);

					if (idx < 0) {
						AppLogger.firewall(STR_CAN_T_FIND);
					} else {
						tabPane.setSelectedIndex(idx);
					}
				}
			});
		} catch (InvocationTargetException e) {
			AppLogger.logException(e);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Unwraps a scroll pane to its view. A path tree yields the project's paths, a site tree
	 * yields the project, and anything else, or no open project, yields null.
	 */
	public Usable getDefaultUsable() {
		Component c = tabPane.getSelectedComponent();

		if (c instanceof JScrollPane) {
			c = ((JScrollPane) c).getViewport().getView();
		}
		if (c instanceof PathTree) {
			WebProject project = app.getProject();
			if (project != null) {
				return project.getPaths();
			}
		}
		if (c instanceof SiteTree) {
			return app.getProject();
		}
		return null;
	}

	public Iterator tabIterator() {
		return new TabIterator(tabPane);
	}

	public void updateTrees() {
		tabPane.updateTrees();

		PathTree pathTree = getPathTree();
		if (pathTree != null) {
			pathTree.updateUI();
		}
		if (fileViewer != null) {
			fileViewer.getTree().updateUI();
		}
	}

	public JComponent getConsoleContents() {
		return consoleContents;
	}

	/**
	 * Swaps the CENTER child of mainPanel. Passing null just clears it. Listeners are notified
	 * even when c is null.
	 */
	public void refreshConsoleContents(JComponent c) {
		if (consoleContents != null) {
			mainPanel.remove(consoleContents);
		}
		consoleContents = c;
		if (c != null) {
			mainPanel.add(BorderLayout.CENTER, c);
		}
		mainPanel.revalidate();
		mainPanel.repaint();
		PanelContentsChangedEvent evt = new PanelContentsChangedEvent(c);
		firePanelContentsChangedEvent(evt);
	}

	public MessageLog getMessageLog() {
		return messageLog;
	}

	public void addPanelContentsChangedListener(PanelContentsListener p) {
		if (panelContentsChangedListeners == null)
			// create a vector with initial capacity 1 and change by 1
			panelContentsChangedListeners = new Vector(1, 1);
		panelContentsChangedListeners.addElement(p);
	}

	private void firePanelContentsChangedEvent(PanelContentsChangedEvent evt) {
		// Never triggered from refreshConsoleContents, which always passes a new event.
		if (evt == null)
			throw new IllegalArgumentException();

		if (panelContentsChangedListeners == null)
			return;

		// Listeners are called in the order they were added, and one added twice is called twice.
		Iterator it = panelContentsChangedListeners.iterator();
		while (it.hasNext()) {
			((PanelContentsListener) it.next()).panelContentsChanged(evt);
		}
	}

	private static URL getRandomBackgroundImageURL() {
		Random rnd = new Random(System.currentTimeMillis());
		// nextInt(4) + 1 gives 1 to 4, which is always below 10, so a zero is always prepended: 3
		// becomes "background-03.png".
		int num = rnd.nextInt(4) + 1;
		String imgFileName = "background-";
		if(num < 10) {
			imgFileName += '0';
		}
		imgFileName += num + ".png";
		return App.getApp().getImageResource().getResourceURL(imgFileName);
	}

	public void cleanup() {
	}

	public Editor getCurrentEditor() {
		// The Edit feature is looked up on the app and cast, so it must be an Edit instance or
		// null.
		return (Edit)app.getFeature(Edit.class);
	}
    
    
}
