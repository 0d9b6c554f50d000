/*
 * Shows a project's browser items, and optionally their path items, as a Swing tree over a
 * BrowserItemCacheSystemModel whose root is a ProjectPathAdaptor; that root is itself a
 * BrowserItemAdaptor, which is why many checks exclude it explicitly. A tree built as not embedded
 * also gets a right-click menu, a Delete-key handler and a selection listener that shows each
 * node's control in the console, while an embedded tree gets only the renderer and the selection
 * mode. Clicking the right edge of an expandable browser item row attaches or clears its path item
 * nodes through setPathNodes, followed by updateUI. The display flags are static, so every tree
 * shares them; the popup writes each change to both the flag and the preferences. Drag-and-drop
 * overrides decide which nodes may be dragged and where they may land.
 */
package webtool.path;

import com.ellelia.app.App;
import com.ellelia.gui.ActiveTree;
import com.ellelia.gui.BatchExecutor;
import com.ellelia.gui.Closeable;
import com.ellelia.gui.ConsoleComponent;
import com.ellelia.gui.ControlFactory;
import com.ellelia.gui.DndActiveTree;
import com.ellelia.gui.ExpandableTree;
import com.ellelia.gui.PopupUtil;
import com.ellelia.gui.Saveable;
import com.ellelia.gui.ToolUsableTreeNode;
import com.ellelia.swing.SwingUtil;
import com.ellelia.swing.TreeUtil;
import com.ellelia.tool.AssortedBatch;
import com.ellelia.tool.Usable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ThreadUtil;
import com.ellelia.util.Util;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;
import webtool.form.FormSignature;
import webtool.form.gui.ExportSelectionDialog;
import webtool.gui.Configuration;
import webtool.gui.EmptyConfiguration;
import webtool.gui.IdentifiableErrorSourceContainer;
import webtool.gui.SiteTree;
import webtool.gui.SiteTreeCellRenderer;
import webtool.gui.SiteTreeUtil;
import webtool.gui.TabsInterface;
import webtool.gui.WebtoolConsole;
import webtool.project.WebProject;
import webtool.site.gui.WebDirectoryAdaptor;
import webtool.tool.RegressionInfo;
import webtool.tool.TestPathTool;

/**
 * A Swing tree representing the collection of browser path items pointed to
 * by all the top-level {@link webtool.path.BrowserItem BrowserItem}s of a
 * {@link webtool.project.WebProject}.
 * <p>
 * All tree nodes in the model are instances of either
 * {@link webtool.path.BrowserItemAdaptor}
 * or {@link webtool.path.PathItemAdaptor}.
 */

public class PathTree
	extends
		DndActiveTree
	implements
		TreeExpansionListener,
		TreeSelectionListener,
		ExpandableTree,
		Closeable,
		Saveable,
		IdentifiableErrorSourceContainer
		
{
	// constants

	private static final String STR_FIND_NODES =
		WebtoolConstants.get("find.nodes");
	/**
	 * Each label below is looked up through its WebtoolConstants key once, when the class loads,
	 * and never again.
	 */
	private static final String STR_NAME =
		WebtoolConstants.get("name2");
	private static final String STR_DISPLAY =
		WebtoolConstants.get("display");
	private static final String STR_PAGE_ICONS =
		WebtoolConstants.get("page.icons");
	private static final String STR_MIME_TYPE_ONLY =
		WebtoolConstants.get("mime.type.only");
	private static final String STR_REGRESSION_BUBBLES_ONLY =
		WebtoolConstants.get("regression.bubbles.only");
	private static final String STR_REGRESSION_BUBBLES_MIME =
		WebtoolConstants.get("regression.bubbles.mime.types");
	private static final String STR_SHOW_SHORT_NAMES =
		WebtoolConstants.get("show.short.names");
	private static final String STR_SHOW_FULL_URLS =
		WebtoolConstants.get("show.full.urls");
	private static final String STR_HIDE_COMMENTS =
		WebtoolConstants.get("hide.comments");
	private static final String STR_SHOW_COMMENTS =
		WebtoolConstants.get("show.comments");
	private static final String STR_HIDE_WEIGHTS =
		WebtoolConstants.get("hide.weights");
	private static final String STR_SHOW_WEIGHTS =
		WebtoolConstants.get("show.weights");
	private static final String STR_ADD_PATHS =
		WebtoolConstants.get("add.paths");
	private static final String STR_DELETE_PATH_DATA =
		WebtoolConstants.get("delete.path.data");
	/**
	 * Used as the confirmation message of the popup's delete-path-data entry, with
	 * STR_DELETE_PATHS as its title.
	 */
	private static final String STR_DO_YOU_WANT =
		WebtoolConstants.get("do.you.want.to6");
	private static final String STR_DELETE_PATHS =
		WebtoolConstants.get("delete.paths");
	private static final String STR_CLOSE_PROJECT =
		WebtoolConstants.get("close.project");
	private static final String STR_SAVE_TREE_AS =
		WebtoolConstants.get("save.tree.as");
	private static final String STR_TEXT =
		WebtoolConstants.get("text");
	private static final String STR_HTML =
		WebtoolConstants.get("html2");
	private static final String STR_TEST_PATHS =
		WebtoolConstants.get("test.paths");
	private static final String STR_EXPORT_TESTS =
		WebtoolConstants.get("export.tests");
	private static final String STR_UPDATE_REGRESSION_CONTROLS =
		WebtoolConstants.get("update.regression.controls");
	private static final String STR_CREATE_REGRESSION_CONTROLS =
		WebtoolConstants.get("create.regression.controls");
	private static final String STR_DELETE_REGRESSION_CONTROLS =
		WebtoolConstants.get("delete.regression.controls");
	/**
	 * Shown with a single space appended, as the message of the delete-paths confirmation in
	 * doMultiPopup.
	 */
	private static final String STR_WILL_DELETE_ALL =
		WebtoolConstants.get("this.will.delete.all");
	private static final String STR_REMOVE_SELECTED_ITEMS =
		WebtoolConstants.get("remove.selected.items");
	private static final String STR_PATHS =
		WebtoolConstants.get("paths");
	private static final String STR_PROJECT =
		WebtoolConstants.get("project");
	private static final String STR_INSERT_AS_CHILD =
		WebtoolConstants.get("insert.as.child");

	/**
	 * Fixed, untranslated prefixes for the AppLogger.firewall messages of getTreePath and
	 * setTreePath.
	 */
	private final static String NL_CANNOT_CREATE_PATH = "Cannot create path to ";
    private final static String NL_BAD_ARGUMENT_IN    = "bad argument in setTreePath:";

	// static fields

	/**
	 * A flag to show full url names instead of just short names of pages and
	 * images.
	 */
	public static boolean displayURL = false;
	/**
	 * A flag to show comments of pages and images, if any.
	 */
	public static boolean showComments = true;
	/**
	 * A flag to show page weights.
	 */
	public static boolean showWeights = false;
	public static boolean verbose = true;
	/**
	 * A flag to allow multi-select trees.
	 */
	public static boolean allowMulti = true;
	/**
	 * A flag to indicate whether to distinguish regression paths by special
	 * icons.
	 */
	public static boolean showRegressions = true;
	/**
	 * A flag to indicate whether to show mime type icons together with the
	 * regression icons.
	 */
	public static boolean showFatRegressions = true;

	// instance fields

	ProjectPathAdaptor top;

	/**
	 * Fixed by the constructor; when true, init installs no popup, key or selection listener, and
	 * valueChanged logs a firewall message if it is reached anyway.
	 */
	boolean isEmbedded = false;

	/**
	 * When false, doMousePressed returns at once, so clicks never attach path item nodes to a
	 * browser item row; showPathItems() reports this value.
	 */
	boolean showPathItems;

	/**
	 * Creates a new PathTree for the given root
	 */
	public PathTree(ProjectPathAdaptor top, boolean embedded)
	{
		// Path items are shown by default.
		this(top, embedded, true);
	}
	
	/**
	 * Creates a new PathTree for the given root and with the given
	 * <code>showPathItems</code> parameter
	 */
	public PathTree(ProjectPathAdaptor top, boolean embedded, boolean showPathItems)
	{
		// call super
		super(new BrowserItemCacheSystemModel(top), true);

		// save
		this.top = top;
		// Both flags must be stored before init() runs, because init reads isEmbedded to decide
		// whether to add the interactive listeners.
		this.isEmbedded = embedded;
		this.showPathItems = showPathItems;
		
		// add listener to ourselves
		addTreeExpansionListener(this);
		
		// set up selection mode, renderer and listeners
		init();
	}
	
	/**
	 * Creates a new PathTree with the specified paths as its root, and with
	 * PathItemAdaptors contained in BrowserItemAdaptors.
	 */
	public static PathTree create(PathManager paths, boolean embedded)
	{
		// Delegates with showPathItems set to true.
		return create(paths, embedded, true);
	}
	
	/**
	 * Wraps the manager in a new ProjectPathAdaptor so that the root node stands for the whole set
	 * of paths, then builds the tree on it.
	 */
	public static PathTree create(PathManager paths, boolean embedded, boolean showPathItems)
	{
		ProjectPathAdaptor top = new ProjectPathAdaptor(paths);
		return new PathTree(top, embedded, showPathItems);
	}
	
	/**
	 * Reads the static allowMulti when the tree is built, so changing the flag later affects only
	 * trees created afterwards.
	 */
	private void init()
	{
		// check for multi-select
		if (allowMulti) {
			allowMultipleSelections();
		}

		// set cell renderer
		setCellRenderer(new SiteTreeCellRenderer());
		if (!isEmbedded) {
			// add popup
			addPopupListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae)
				{
					// The popup listener passes the triggering MouseEvent as the action source,
					// and its coordinates position the menu at the end.
					MouseEvent e = (MouseEvent)ae.getSource();
					// A new menu is built on every popup, so the toggle labels and radio
					// selections always match the static flags at the moment of the click.
					JPopupMenu menu = new JPopupMenu();

					addExpandCollapsePopup(menu);
					
					JMenuItem item = new JMenuItem(STR_FIND_NODES);
					item.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							String name = JOptionPane.showInputDialog(App.getAppConsole(),
                                                                      STR_NAME);
							// A cancelled dialog returns null and a blank entry is ignored, so
							// neither starts a search.
							if (name != null && name.trim().length() > 0) {
								// A helper thread waits briefly and then hands the search back to
								// the Swing thread, where the tree is searched and the match count
								// is reported.
								Thread th = new Thread() {
									public void run() {
										ThreadUtil.sleep(100); // let JOptionPane disappear
										SwingUtil.invokeSoonest(new Runnable() {
											public void run() {
												int ct = TreeUtil.search(PathTree.this, name);
												// Picks the singular message key for exactly one
												// match and the plural key otherwise, including
												// zero.
												AppLogger.showMessage(
													ct == 1 ?
												  		WebtoolConstants.get("found.match.compound", Integer.toString(ct))
												  	:
														WebtoolConstants.get("found.matches.compound", Integer.toString(ct))
												);
											}
										});
									}
								};
								th.start();
							}
						}
					});
					menu.add(item);
							
					JMenu displayOptions = new JMenu(PathTree.STR_DISPLAY);
					menu.add(displayOptions);
					
					final JMenu regMenu = new JMenu(PathTree.STR_PAGE_ICONS);
					// The three radio items map onto flag pairs: showRegressions false gives
					// mime-only, true with showFatRegressions false gives bubbles-only, and both
					// true gives bubbles with mime types; the conditions do not overlap and cover
					// every case, so exactly one item starts selected.
					ButtonGroup group = new ButtonGroup();

					item = new JRadioButtonMenuItem(PathTree.STR_MIME_TYPE_ONLY);
					group.add(item);
					if (!PathTree.showRegressions) {
						item.setSelected(true);
					}
					// Each handler below sets the static flag, stores it in these preferences and
					// calls updateUI, which repaints this tree only.
					final WebtoolPreferences prefs = WebtoolApp.getWebtoolApp().getWebtoolPreferences();
					item.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							// Only showRegressions is cleared here; showFatRegressions keeps its
							// current value.
							PathTree.showRegressions = false;
							prefs.setShowRegressions(false);
							updateUI();
						}
					});
					regMenu.add(item);
					
					item = new JRadioButtonMenuItem(PathTree.STR_REGRESSION_BUBBLES_ONLY);
					group.add(item);
					if (PathTree.showRegressions && !PathTree.showFatRegressions) {
						item.setSelected(true);
					}
					item.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							PathTree.showRegressions = true;
							prefs.setShowRegressions(true);
							PathTree.showFatRegressions = false;
							prefs.setShowFatRegressions(false);
							updateUI();
						}
					});
					regMenu.add(item);
					
					item = new JRadioButtonMenuItem(PathTree.STR_REGRESSION_BUBBLES_MIME);
					group.add(item);
					if (PathTree.showRegressions && PathTree.showFatRegressions) {
						item.setSelected(true);
					}
					item.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							PathTree.showRegressions = true;
							prefs.setShowRegressions(true);
					
							PathTree.showFatRegressions = true;
							prefs.setShowFatRegressions(true);
							updateUI();
						}
					});
					regMenu.add(item);

					displayOptions.add(regMenu);

					// The label names the action, not the current state: with displayURL true the
					// item offers short names, and choosing it flips the flag.
					item = new JMenuItem(displayURL ? 
						PathTree.STR_SHOW_SHORT_NAMES : 
						PathTree.STR_SHOW_FULL_URLS);
					item.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							PathTree.displayURL = !PathTree.displayURL;
							prefs.setDisplayURL(PathTree.displayURL);
							updateUI();
						}
					});
					displayOptions.add(item);
					
					item = new JMenuItem(showComments ? 
						PathTree.STR_HIDE_COMMENTS :
						PathTree.STR_SHOW_COMMENTS);
					item.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							PathTree.showComments = !PathTree.showComments;
							prefs.setShowComments(showComments);
							updateUI();
						}
					});
					displayOptions.add(item);

					item = new JMenuItem(showWeights ? 
						PathTree.STR_HIDE_WEIGHTS :
						PathTree.STR_SHOW_WEIGHTS);
					item.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							PathTree.showWeights = !PathTree.showWeights;
							prefs.setShowWeights(showWeights);
							updateUI();
						}
					});
					displayOptions.add(item);
					
					item = new JMenuItem(PathTree.STR_ADD_PATHS);
					item.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							// The creation wizard runs on its own thread, so the popup's action
							// handler returns at once.
							Thread th = new Thread() {
								public void run()
								{
									PathCreationWizard.createPaths();
								}
							};
							th.start();
						}
					});
					// When the application is locked, entries that change the project stay visible
					// but are disabled; the same check follows each such entry.
					if (App.isAppLocked()) {
						item.setEnabled(false);
					}
					menu.add(item);
					
					item = new JMenuItem(PathTree.STR_DELETE_PATH_DATA);
					item.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							WebtoolApp app = WebtoolApp.getWebtoolApp();
							WebtoolConsole console = app.getWebtoolConsole();
		
							WebProject project = app.getProject();
							// Does nothing without an open project; otherwise path data is cleared
							// only after a Yes answer, then the tab is cleared and the console
							// switches to the project tab.
							if (project == null) {
								return;
							} else if (JOptionPane.showConfirmDialog(console,
																	 PathTree.STR_DO_YOU_WANT,
																	 PathTree.STR_DELETE_PATHS,JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
								return;
							} else {
								project.clearPathData();
								PathManager paths = project.getPaths();
								paths.clearTab();
								console.showTab(TabsInterface.STR_PROJECT);
							}
						}
					});
					if (App.isAppLocked()) {
						item.setEnabled(false);
					}
					menu.add(item);

					item = new JMenuItem(PathTree.STR_CLOSE_PROJECT);
					item.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							WebtoolApp.getWebtoolApp().closeProject(true);
						}
					});
					if (App.isAppLocked()) {
						item.setEnabled(false);
					}
					menu.add(item);
					
					JMenu parent = new JMenu(PathTree.STR_SAVE_TREE_AS);
					// menu.add returns the submenu as a menu item, so disabling it while locked
					// disables both the text and the HTML export beneath it.
					item = menu.add(parent);
					if (App.isAppLocked()) {
						item.setEnabled(false);
					}
					
					item = new JMenuItem(PathTree.STR_TEXT);
					parent.add(item);
					item.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							SiteTreeUtil.saveAsText(PathTree.this);
						}
					});
					
					item = new JMenuItem(PathTree.STR_HTML);
					parent.add(item);
					item.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							SiteTreeUtil.saveAsHTML(PathTree.this);
						}
					});

					// Shown at the mouse position of the triggering event.
					menu.show(PathTree.this, e.getX(), e.getY());
				}
			});

			// add delete key listener to each node to delete paths
			addKeyListener(new java.awt.event.KeyAdapter() {
				public void keyPressed(KeyEvent ke)
				{
					TreePath[] sel = getSelectionPaths();
					// getSelectionPaths returns null when nothing is selected, so any key press
					// with an empty selection is ignored.
					if (sel == null || sel.length == 0)
						return;
					// Title and message are chosen singular or plural from the selection size
					// before the key is checked.
					String title = sel.length == 1 ? 
									WebtoolConstants.get("delete.path")  :
									WebtoolConstants.get("delete.paths");
					String message = sel.length == 1 ?
									WebtoolConstants.get("do.you.want.compound7") :
									WebtoolConstants.get("do.you.want.compound8");
					// Only the Delete key acts; every other key press ends here.
					if (ke.getKeyCode() == KeyEvent.VK_DELETE) {
						if (JOptionPane.showConfirmDialog(App.getAppConsole(),message,title,JOptionPane.YES_NO_OPTION)
															== JOptionPane.YES_OPTION) {
							// Walks the selection from last to first and deletes only
							// BrowserItemAdaptor nodes; path item nodes in the selection are
							// skipped.
							for (int i = sel.length - 1; i >=0; i--) {
								Object obj = sel[i].getLastPathComponent();
								if (obj instanceof BrowserItemAdaptor) {
									BrowserItemAdaptor node = (BrowserItemAdaptor)obj;
									node.delete();
								}
							}
						}
					}
				}
			}
			);
						
			addTreeSelectionListener(this);
		}
	}
	
	/**
	 * Builds the context menu for the current selection; which entries appear depends on the kinds
	 * of node selected, and nothing is shown if no entry qualifies.
	 */
	protected void doMultiPopup(ActiveTree tree, MouseEvent event)
	{
		TreePath[] paths = tree.getSelectionPaths();
		
		// Every selected node is cast to ToolUsableTreeNode, so a selected node of another type
		// would throw ClassCastException here.
		ToolUsableTreeNode[] hits = new ToolUsableTreeNode[paths.length];
		boolean containsOnlyBrowserItems = true;

		for (int i = 0; i < paths.length; i++) {
			Object obj = paths[i].getLastPathComponent();
			hits[i] = (ToolUsableTreeNode)obj;
			// The root is a BrowserItemAdaptor too, so it is excluded by name; a single root or
			// path item node in the selection turns off the test, create-controls and delete-paths
			// entries.
			if (obj instanceof ProjectPathAdaptor || !(obj instanceof BrowserItemAdaptor)) {
				containsOnlyBrowserItems = false;
			}
		}

		JPopupMenu menu = new JPopupMenu();
		
		if (containsOnlyBrowserItems) {

			JMenuItem menuitem = new JMenuItem(PathTree.STR_TEST_PATHS);
			menuitem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					// Collects the selected browser items into one batch and runs it with a new
					// TestPathTool.
					AssortedBatch batch = new AssortedBatch();
					for (int i = 0; i < hits.length; i++) {
						if (!(hits[i] instanceof ProjectPathAdaptor) && hits[i] instanceof BrowserItemAdaptor) {
							BrowserItem bi = ((BrowserItemAdaptor)hits[i]).getItem();
							batch.add(bi);
						}
					}
					
					TestPathTool tool = new TestPathTool();
					BatchExecutor.doActionPerformed(tool, PathTree.this, batch);
				}
			});
			if (App.isAppLocked()) {
				menuitem.setEnabled(false);
			}
			menu.add(menuitem);
	
				// The multi-selection tool submenu may be null, in which case it is left out.
				JMenu toolmenu = ToolUsableTreeNode.getMultiPopup(hits);
				if (toolmenu != null) {
					if (App.isAppLocked()) {
						toolmenu.setEnabled(false);
					}
					
					menu.add(toolmenu);
				}
		}

		// Export is offered only if every selected browser item is a form test and all their
		// signatures match the first one; a non-form item clears both values and ends the loop,
		// and path item nodes are skipped. Example: two form tests with matching signatures give
		// the first one's signature and both tests in exports, while a mismatch clears signature
		// and no export entry is added.
		FormSignature signature = null;
		Vector exports = null;

		for (int i = 0; i < hits.length; i++) {
			if (hits[i] instanceof BrowserItemAdaptor) {
				BrowserItem bi = ((BrowserItemAdaptor)hits[i]).getItem();
				if (bi == null || !bi.isFormTest()) {
					signature = null;
					exports = null;
					break;
				} else if (signature == null) {
					signature = bi.getFormSignature();
				} else if (!signature.matches(bi.getFormSignature(), null)) {
					signature = null;
					break;
				}

				if (exports == null) {
					exports = new Vector();
				}
				exports.add(bi.getTest());
			}
		}

		// Copied to final locals so the listener below can use them.
		if (signature != null) {
			final FormSignature sig = signature;
			final Vector tests = exports;

			JMenuItem menuitem = new JMenuItem(PathTree.STR_EXPORT_TESTS);
			menuitem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					JDialog dlg = new ExportSelectionDialog(sig, tests);
					dlg.setVisible(true);
				}
			});
			if (App.isAppLocked()) {
				menuitem.setEnabled(false);
			}
			menu.add(menuitem);
		}
		
		// True as soon as any non-root selected node has controls: a browser item through
		// BrowserItemAdaptor.hasControls, a path item when RegressionInfo.getInfo returns
		// non-null.
		boolean hasControls = false;
		
		for (int i = 0; i < hits.length; i++) {
			if (!(hits[i] instanceof ProjectPathAdaptor)) {
				if (hits[i] instanceof BrowserItemAdaptor) {
					BrowserItem bi = ((BrowserItemAdaptor)hits[i]).getItem();
					if (BrowserItemAdaptor.hasControls(bi)) {
						hasControls = true;
						break;
					}
				} else if (hits[i] instanceof PathItemAdaptor) {
					PathItem pi = ((PathItemAdaptor)hits[i]).getItem();
					if (RegressionInfo.getInfo(pi, false) != null) {
						hasControls = true;
						break;
					}
				}
			}
		}
	
		if (containsOnlyBrowserItems) {

			// The label reads update when any selected node already has controls and create
			// otherwise; both labels run the same action.
			JMenuItem menuitem = new JMenuItem(
										hasControls ? 
												PathTree.STR_UPDATE_REGRESSION_CONTROLS :
												PathTree.STR_CREATE_REGRESSION_CONTROLS
										);
			menuitem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					AssortedBatch batch = new AssortedBatch();
					for (int i = 0; i < hits.length; i++) {
						if (!(hits[i] instanceof ProjectPathAdaptor) && hits[i] instanceof BrowserItemAdaptor) {
							BrowserItem bi = ((BrowserItemAdaptor)hits[i]).getItem();
							batch.add(bi);
						}
					}
	
					// Unlike the test entry, this uses the shared tool from getTestPathTool and
					// switches it to creating controls before running the batch.
					TestPathTool tool = TestPathTool.getTestPathTool();
					tool.createControls();
					BatchExecutor.doActionPerformed(tool, PathTree.this, batch);
				}
			});
			if (App.isAppLocked()) {
				menuitem.setEnabled(false);
			}
			menu.add(menuitem);
		}
				
		// Offered whenever controls exist, even for a selection that mixes in path item nodes or
		// the root.
		if (hasControls) {

			JMenuItem menuitem = new JMenuItem(
										PathTree.STR_DELETE_REGRESSION_CONTROLS
										);
			menuitem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					WebtoolApp app = WebtoolApp.getWebtoolApp();
					// The console's current configuration component is passed along to each
					// deletion.
					JComponent c = app.getWebtoolConsole().getCurrentConfiguration();
					
					for (int i = 0; i < hits.length; i++) {
						if (!(hits[i] instanceof ProjectPathAdaptor)) {
							// Any non-root node that is not a BrowserItemAdaptor is treated as a
							// PathItemAdaptor by the cast in the else branch.
							if (hits[i] instanceof BrowserItemAdaptor) {
								((BrowserItemAdaptor)hits[i]).deleteRegressionControl(c);
							} else {
								PathItem pi = ((PathItemAdaptor)hits[i]).getItem();
								PathUtil.removeControl(pi, c);
							}
						}
					}
					// The tree is rebuilt from the project only when regression icons are shown.
					if (hits.length > 0 && PathTree.showRegressions) {
						PathUtil.updateTree(app.getProject());
					}
				}
			});
			// The same lock rule as the other entries, written as a single call.
			menuitem.setEnabled(!App.isAppLocked());
			menu.add(menuitem);
		}
					
		if (containsOnlyBrowserItems) {

			JMenuItem menuitem = new JMenuItem(PathTree.STR_DELETE_PATHS);
			menuitem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					// Nothing is deleted unless the user confirms with OK.
					if (JOptionPane.showConfirmDialog(App.getAppConsole(),
												( PathTree.STR_WILL_DELETE_ALL + " " ),
												  PathTree.STR_REMOVE_SELECTED_ITEMS,
												  JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
						for (int i = 0; i < hits.length; i++) {
							if (!(hits[i] instanceof ProjectPathAdaptor) && hits[i] instanceof BrowserItemAdaptor) {
								// Each browser item is deleted with delete(false); an
								// IllegalArgumentException from one item is ignored so the rest
								// are still deleted, and the path manager is updated once after
								// the loop.
								try {
									((BrowserItemAdaptor)hits[i]).delete(false);
								} catch (IllegalArgumentException iae) {
								}
							}
						}
						WebProject project = WebtoolApp.getWebtoolApp().getProject();
						PathManager paths = project.getPaths();
						paths.update();
					}
				}
			});
			if (App.isAppLocked()) {
				menuitem.setEnabled(false);
			}
			menu.add(menuitem);
		}

		// A selection that is only path items without regression info produces no entries, and
		// then no menu is shown.
		if (menu.getSubElements().length > 0) {
			PopupUtil.show(menu, this, event.getX(), event.getY());
		}
	}
	
	/**
	 * Returns the items in the order of hits; every hit must be a BrowserItemAdaptor or the cast
	 * throws.
	 */
	public BrowserItem[] getItems(Object[] hits)
	{
		BrowserItem[] items = new BrowserItem[hits.length];
		for (int i = 0; i < hits.length; i++) {
			items[i] = ((BrowserItemAdaptor)hits[i]).getItem();
		}
		return items;
	}

	/**
	 * Finds a node by walking the item's path from each top-level node, comparing items by
	 * identity; returns null only when the item has no path.
	 */
	public TreePath getTreePath(BrowserItem pi)
	{
		BrowserItem[] path = pi.getPath();
		if (path == null || path.length == 0) {
			return null;
		} else {
			// start with top-level adaptor
			BrowserItemAdaptor node = (BrowserItemAdaptor)getModel().getRoot();

			// descend the path in the model if it exists
			boolean found = false;
			// Tries each top-level node in turn; a top-level node holding the item itself ends the
			// search at once.
			Enumeration roots = node.children();
			while (roots.hasMoreElements()) {
				node = (BrowserItemAdaptor)roots.nextElement();
				if (node.getItem() == pi) {
					found = true;
					break;
				}
				int i;
				// Descends one level per path entry, matching path[i + 1] among the
				// BrowserItemAdaptor children. Example: for path [a, b, c], starting at the node
				// of a, the node of b is found at i 0 and the node of c at i 1, leaving i at 2.
				for (i = 0; i < path.length - 1; i++) {
					found = false;
					Enumeration children = node.children();
					while (children.hasMoreElements()) {
						Object candidate = children.nextElement();
						if (!(candidate instanceof BrowserItemAdaptor)) {
							continue;
						}
						BrowserItemAdaptor child = (BrowserItemAdaptor)candidate;
						if (child.getItem() == path[i + 1]) {
							found = true;
							node = child;
							break;
						}
					}
					if (!found) {
						break;
					}
				}
				// If at least one step down succeeded, this top-level node is kept, even when a
				// later step failed; if the first step failed, the next top-level node is tried.
				if (i > 0) {
					break;
				}
			}
			// When no match is found, the firewall message is logged and the path of the last node
			// reached is still returned, which may not hold the item.
			if (!found) {
				AppLogger.firewall(PathTree.NL_CANNOT_CREATE_PATH + pi.displayString());
			}

			return new TreePath(node.getTreePath());
		}
	}

	/**
	 * Selects and scrolls to the tree node of the given item. This method
	 * accepts only the classes {@link webtool.path.BrowserItem BrowserItem}
	 * and {@link webtool.path.PathItem PathItem} as input arguments, all other
	 * classes are firewalled as inadmissible. If the node is expanded it is
	 * collapsed; otherwise, for PathItems, the node is expanded and the
	 * matching path item node is selected.
	 */
	public void setTreePath(Object obj)
	{
		// A BrowserItem is looked up directly and a PathItem through its browser item; any other
		// argument is firewalled and leaves path null.
		TreePath path = null;

		// determine path
		if (obj instanceof BrowserItem) {
			path = getTreePath((BrowserItem)obj);
		} else if (obj instanceof PathItem) { 
			path = getTreePath(((PathItem)obj).getBrowserItem());
		} else {
			AppLogger.firewall(PathTree.NL_BAD_ARGUMENT_IN + Util.debugString(obj));
		}
		
		// set it
		setSelectionPath(path);
		
		// make visible
		scrollPathToVisible(path);
		
		// Selection and scrolling are called before this check, so they also run with a null path.
		if (path == null) {
			return;
		}
		
		// collapse or expand the selected browser item node
		Object last = path.getLastPathComponent();
		BrowserItem bi = null;
		BrowserItemAdaptor node = null;
		if (last instanceof BrowserItemAdaptor) {
			node = (BrowserItemAdaptor)last;
			bi = node.getItem();
		}
		if (node != null) {
			// An expanded node is collapsed by dropping its path nodes; an unexpanded one is
			// expanded only when a PathItem was passed, and a BrowserItem argument changes nothing
			// more.
			if (node.isExpanded()) { // collapse it if expanded
				node.setPathNodes(null);
				updateUI();
			} else if (obj instanceof PathItem) { // set tree path of regressed item
				// Reads the browser item's items field directly, where doMousePressed and
				// highlightItem call getPathItems().
				PathItem[] pi = bi.items;
				node.setPathNodes(pi);
				updateUI();
				expandPath(path);
				// now select the selected path item
				int startIdx = getRowForPath(path);
				for (int i = startIdx; i < getRowCount(); i++) {
					path = getPathForRow(i);
					Object comp = path.getLastPathComponent();
					if (comp instanceof PathItemAdaptor) {
						PathItem pathItem = ((PathItemAdaptor)comp).getItem();
						if (pathItem.matches((PathItem)obj)) {
							setSelectionPath(path);
							break;
						}
					}
				}
			}
		}
	}

	// tree expansion listener

	public void treeCollapsed(TreeExpansionEvent e)
	{
		TreePath path = e.getPath();
		Object o = path.getLastPathComponent();
		// Only WebDirectoryAdaptor nodes are refreshed when they collapse; other node types need
		// nothing.
		if (o instanceof WebDirectoryAdaptor) {
			WebDirectoryAdaptor wdc = (WebDirectoryAdaptor)o;
			wdc.refresh();
		}
	}

	/**
	 * Required by TreeExpansionListener; expansion needs no handling here.
	 */
	public void treeExpanded(TreeExpansionEvent e)
	{
		// do nothing
	}
	
	public void refresh(BrowserItemAdaptor adaptor)
	{
		// nodeChanged makes the model notify the tree to repaint just this node.
		BrowserItemCacheSystemModel m =
			(BrowserItemCacheSystemModel)getModel();
		m.nodeChanged(adaptor);
	}
	
	public void refresh(PathItemAdaptor adaptor)
	{
		BrowserItemCacheSystemModel m =
			(BrowserItemCacheSystemModel)getModel();
		m.nodeChanged(adaptor);
	}
	
	/**
	 * Maps a node to the object that tools act on; the ProjectPathAdaptor test must come first
	 * because the root is also a BrowserItemAdaptor, and unknown nodes give null.
	 */
	protected Usable createUsable(Object o)
	{
		if (o instanceof ProjectPathAdaptor) {
			return ((ProjectPathAdaptor)o).paths;
		} else if (o instanceof BrowserItemAdaptor) {
			return ((BrowserItemAdaptor)o).getItem();
		} else if (o instanceof PathItemAdaptor) {
			return ((PathItemAdaptor)o).getItem();
		} else {
			return null;
		}
	}
	
	void add(final BrowserItem item)
	{
		// New items are always appended as top-level nodes under the project root, and shown at once.
		// The node and its event go to the Swing thread, which reads the nodes.
		SwingUtil.invokeSoonest(new Runnable() {
			public void run() {
				// The index passed to nodesWereInserted is read after the add, so childCount - 1
				// points at the appended node.
				top.add(new BrowserItemAdaptor(top,item));
				((BrowserItemCacheSystemModel)getModel()).nodesWereInserted(top, new int[] {top.getChildCount() - 1});
			}
		});
	}

	/**
	 * Toggles a browser item's path item nodes when the press lands in the rightmost 16 pixels of
	 * its row.
	 */
	protected void doMousePressed(MouseEvent e)
	{
		// return if we do not want to show path items
		if (!showPathItems) {
			return;
		}
	
		// see if we clicked on a node with control
		BrowserItem bi = null;
		BrowserItemAdaptor node = null;
		TreePath treePath = getPathForLocation(e.getX(), e.getY());
		if (treePath != null) {
			// get deepest node that was selected
			Object obj = treePath.getLastPathComponent();
			if (obj instanceof BrowserItemAdaptor) {
				node = (BrowserItemAdaptor)obj;
				bi = node.getItem();
			}
		}
		// return if not expandable
		if (bi == null || !bi.isExpandable()) {
			return;
		}

		// return if not within the last 16 pixels of the row
		Rectangle r = getPathBounds(treePath);
		int x = e.getX() - (int)r.getX();
		int y = e.getY() - (int)r.getY();
		// Accepts only offsets strictly inside that strip. Example: with a row 120 pixels wide, x
		// offsets 105 to 119 pass, 104 and 120 do not, and y must lie strictly between 0 and the
		// row height.
		if (x >= r.getWidth() || x <= r.getWidth() - 16 || y <= 0 || y >= r.getHeight()) {
			return;
		}
		
		// Collapse clears the path nodes; expansion loads the current path items, rebuilds the UI
		// and then expands the row so the new children show.
		if (node.isExpanded()) { // collapse it
			node.setPathNodes(null);
			updateUI();
		} else { // expand it
			PathItem[] pi = bi.getPathItems();
			node.setPathNodes(pi);
			updateUI();
			expandPath(treePath);
		}
	}

	/**
	 * Refreshes the tree node of the given path item, if it exists among the
	 * path nodes of its browser item's node.
	 * @param showNode if true, expands the browser item's node and scrolls to
	 * the path item's node.
	 */
	public void highlightItem(Object obj, boolean showNode)
	{
		// Anything other than a PathItem is ignored, as is a call made while no console exists.
		if (!(obj instanceof PathItem)) {
			return;
		}

		PathItem pItem = (PathItem)obj;
		
		WebtoolConsole console = WebtoolApp.getWebtoolApp().getWebtoolConsole();
		if (console == null) {
			return;
		}

		BrowserItemAdaptor node = null;
		BrowserItem bi = pItem.getBrowserItem();
		TreePath treePath = getTreePath(bi);
		if (treePath != null) {
			Object object = treePath.getLastPathComponent();
			node = (BrowserItemAdaptor)object;
			// getTreePath may return a node for a different item when its lookup fails; the whole
			// tree is then refreshed instead.
			if (node.getItem() != bi) {
				SiteTreeUtil.refreshTree(console, this, getModel().getRoot());
				return;
			}
			
			// With showNode the browser item's node is reloaded with its current path items and
			// expanded.
			if (showNode) {
				PathItem[] pi = bi.getPathItems();
				node.setPathNodes(pi);
				updateUI();
				expandPath(treePath);
			}
			
			TreeNode addr = null;
			PathItemAdaptor[] pathNodes = node.getPathNodes();
			// find the node of the given path item
			if (pathNodes != null) {
				for (int i = 0; i < pathNodes.length; i++) {
					PathItemAdaptor pathNode = pathNodes[i];
					// Path item nodes are matched by identity with the given item.
					if (pathNode.getItem() == pItem) {
						addr = pathNode;
						break;
					}
				}
			}
			if (addr != null && addr instanceof PathItemAdaptor) {
				refresh((PathItemAdaptor)addr);
			}
			if (showNode && addr != null) {
				// The child's path is the browser item's path with the path item node appended.
				scrollPathToVisible(treePath.pathByAddingChild(addr));
			}
		}
	}

	/**
	 * Resets the path nodes of every browser item node below the root, then rebuilds the UI once.
	 */
	public void openNodes()
	{
		resetNodes(top);
		updateUI();
	}

	/**
	 * Recurses depth first; a null child array ends a branch.
	 */
	private void resetNodes(BrowserItemAdaptor node)
	{
		node.resetPathNodes();
		BrowserItemAdaptor[] children = node.getChildren();
		if (children == null) {
			return;
		}

		for (int i = 0; i < children.length; i++) {
			resetNodes(children[i]);
		}
	}
	
	/**
	 * The tree reports a fixed border width of 1.
	 */
	public int getBorderWidth() {
		return 1;
	}
	
	/**
	 * Ensures a Paths tab exists, then updates the paths and brings that tab to the front; without
	 * a console neither happens.
	 */
	public static void display(WebProject project)
	{		
		WebtoolApp app = WebtoolApp.getWebtoolApp();
		WebtoolConsole console = app.getWebtoolConsole();

		PathManager paths = project.getPaths();
		addPathTabIfNecessary(console, paths);
		
		if (console != null) {
			paths.update();
			console.showTab(TabsInterface.STR_PATHS);
		}
	}
	
	/**
	 * Reuses an existing Paths tab component or inserts a new PathTab, then links it to the
	 * manager through tabPane; an existing component that is not a PathTab would fail the cast.
	 */
	private static void addPathTabIfNecessary(WebtoolConsole console, PathManager paths)
	{
		if (console != null) {
			ConsoleComponent cc = console.getTab(STR_PATHS);
			Component c = cc != null ? cc.getComponent() : null;
			if (c == null) { // add a new one
				c = new PathTab(null);
				console.insertTab(new ConsoleComponent(STR_PATHS,
													   null,
													   c,
													   STR_PATHS));
			}
			paths.tabPane = (PathTab)c;
		}
	}
	
	/**
	 * Closing this tree closes the whole project, which is why getCloseableName reports the
	 * project label.
	 */
	public void close()
	{
		WebtoolApp app = WebtoolApp.getWebtoolApp();
		app.closeProject(true);
	}
	
	public String getCloseableName()
	{
		return STR_PROJECT;
	}

	/**
	 * Saving is delegated to SiteTree's static methods; saveAs passes true, save passes false.
	 */
	public boolean allowSave()
	{
		return SiteTree._allowSave();
	}
	
	public void save()
	{
		SiteTree.save(false);
	}
	
	public void saveAs()
	{
		SiteTree.save(true);
	}

	public void valueChanged(TreeSelectionEvent e)
	{
		// Embedded trees never register this listener, so this guard only logs and returns.
		if (isEmbedded) {
			AppLogger.firewall("");
			return;
		}
		WebtoolApp app = WebtoolApp.getWebtoolApp();
		WebtoolConsole console = app.getWebtoolConsole();
		// Selecting more than one node shows an empty configuration in place of any node's
		// control.
		if (getSelectionCount() > 1) {
			// show EmptyConfiguration if more than one object is selected
			console.showConfiguration(
				new Configuration("", new EmptyConfiguration(), app.getProject()));
			return;
		}
		Object node = getLastSelectedPathComponent();
		if (node == null) {
			return;
		}
		JComponent component = console.getCurrentConfiguration();
		// If the selected node already matches the console's current control, that control is
		// shown again so its edited values are kept.
		if (node instanceof ControlFactory && component != null) {
			if (node instanceof PathItemAdaptor) {
				if (((PathItemAdaptor)node).matches(component)) {
					// re-show control with old values
					console.showConfiguration();
					return;
				}
			} else if (node instanceof BrowserItemAdaptor) {
				if (((BrowserItemAdaptor)node).matches(component)) {
					// re-show control with old values
					console.showConfiguration();
					return;
				}
			}
		}
		// Pending edits in the old control are applied before a new control is created for the
		// node.
		if (node instanceof ControlFactory) {
			// apply changes if any
			WebtoolConsole.applyChanges();
			Component c = ((ControlFactory)node).createControl();
			// A null control passes this check and goes on to the Configuration; only a control
			// that is not a JComponent is rejected.
			if (c != null && !(c instanceof JComponent)) {
				AppLogger.firewall(Util.debugString(c));
				return;
			} else {
				console.showConfiguration(new Configuration(node.toString(),
															(JComponent)c,
															app.getProject()),
										  false);
			}
		} else {
			// Selected nodes that cannot create a control are logged as firewall errors.
			AppLogger.firewall(Util.debugString(node));
		}
	}

	public boolean showPathItems() {
		return showPathItems;
	}
	
	/**
	 * Only BrowserItemAdaptor nodes may be dragged, which lets the drop methods below cast the
	 * drag source without checking.
	 */
	protected boolean allowDragForSelection(MutableTreeNode node)
	{
		MutableTreeNode sourceNode = getDragSource();
		if (sourceNode instanceof BrowserItemAdaptor)
			return true;
		
		return false;
	}
	
	/**
	 * Path item nodes never accept a drop, and the root refuses a dragged item that is null, a
	 * form test or scripted.
	 */
	protected MutableTreeNode getDropCandidate(int treeRow)
	{
		TreePath path = getPathForRow(treeRow);
		MutableTreeNode node = (MutableTreeNode)path.getLastPathComponent();
		if (node instanceof ProjectPathAdaptor) {
			MutableTreeNode sourceNode = getDragSource();
			BrowserItem item = ((BrowserItemAdaptor)sourceNode).getItem();
			if (item == null || item.isFormTest() || item.isScripted()) {
				return null;
			}
		} else if (node instanceof PathItemAdaptor) {
			return null; // no drop on path item nodes
		}
		return super.getDropCandidate(treeRow);
	}
	
	/**
	 * No node is forced to be a leaf, so any node may receive children.
	 */
	public boolean mustBeLeaf(MutableTreeNode node)
	{
		return false;
	}
	
	/**
	 * At the first level below the root, a null, form-test or scripted item must be dropped into
	 * the target, matching getDropCandidate keeping such items off the root.
	 */
	public boolean mustDropInto(MutableTreeNode node)
	{
		if (getLevel(node) == 1) {
			MutableTreeNode sourceNode = getDragSource();
			BrowserItem item = ((BrowserItemAdaptor)sourceNode).getItem();
			if (item == null || item.isFormTest() || item.isScripted()) {
				return true;
			}
		}
		return super.mustDropInto(node);
	}
	
	/**
	 * Label for the drop option that makes the dragged node a child of the target.
	 */
	protected String getInsertIntoText()
	{
		return STR_INSERT_AS_CHILD;
	}
	
	/**
	 * Returns an iterator over a new Vector, so later changes to the tree do not affect an
	 * iteration in progress; path item nodes are not included.
	 */
	public Iterator getAllNodes()
	{
		Vector v = new Vector();
		appendNodes(top, v);
		return v.iterator();
	}
	
	/**
	 * Adds the node before its children, giving a pre-order list that starts with the root.
	 */
	private void appendNodes(BrowserItemAdaptor item, Vector v)
	{
		v.add(item);
		BrowserItemAdaptor[] children = item.getChildren();
		if (children == null) {
			return;
		}

		for (int i = 0; i < children.length; i++) {
			appendNodes(children[i], v);
		}
	}
}
