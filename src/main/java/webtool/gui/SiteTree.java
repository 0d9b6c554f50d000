/*
 * Shows a web project as a Swing tree of project, site directory, item and data-source nodes, with
 * popup menus, drag and drop, search and selection handling. The static create method wraps each
 * site root and the project's data sources in adaptor nodes and builds the model, and the
 * constructor then calls init to install the renderer, popups and listeners. A selection in a
 * non-embedded tree drives the console's configuration panel, either a panel for one node or a
 * batch panel for several items. findTreePath, searchForChild, treeNodeEvaluator and compareEquals
 * together map a domain object back to its node, which setTreePath and highlightItem use. Removal,
 * refresh and saving go through the single WebtoolApp instance and its current project.
 */
package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceUtil;
import com.ellelia.dnd.GenericDropTarget;
import com.ellelia.dnd.UsableTarget;
import com.ellelia.gui.ActiveTree;
import com.ellelia.gui.Closeable;
import com.ellelia.gui.Console;
import com.ellelia.gui.ControlFactory;
import com.ellelia.gui.PopupUtil;
import com.ellelia.gui.Saveable;
import com.ellelia.gui.ToolUsableTreeNode;
import com.ellelia.swing.SwingUtil;
import com.ellelia.swing.TreeUtil;
import com.ellelia.tool.AssortedBatch;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.Usable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;
import com.ellelia.util.ThreadUtil;
import com.ellelia.util.Util;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.path.PathTree;
import webtool.project.WebProject;
import webtool.project.gui.DataSourceAdaptor;
import webtool.project.gui.WebProjectAdaptor;
import webtool.site.ScriptItem;
import webtool.site.WebDirectory;
import webtool.site.WebItem;
import webtool.site.WebItemLoader;
import webtool.site.WebOther;
import webtool.site.WebSite;
import webtool.site.gui.IndirectLinkDialog;
import webtool.site.gui.WebDirectoryAdaptor;
import webtool.site.gui.WebItemAdaptor;
import webtool.site.gui.WebItemPanel;

public class SiteTree extends ActiveTree 
implements TreeExpansionListener, 
	TreeSelectionListener, DragGestureListener,
	DragSourceListener, Closeable, Saveable,
	IdentifiableErrorSourceContainer {
	
	/**
	 * Menu and dialog labels are looked up once, when the class loads, from WebtoolConstants keys.
	 */
	private static final String STR_ADD_LINK =             WebtoolConstants.get("add.link");
	private static final String STR_HIDE_COMMENTS =        WebtoolConstants.get("hide.comments");
	private static final String STR_SHOW_COMMENTS =        WebtoolConstants.get("show.comments");
	private static final String STR_FIND_NODES =           WebtoolConstants.get("find.nodes");
	private static final String STR_NAME =                 WebtoolConstants.get("name2");
	private static final String STR_FIND =                 WebtoolConstants.get("find2");
	private static final String STR_CLOSE_PROJECT =        WebtoolConstants.get("close.project");
	private static final String STR_SAVE_TREE_AS =         WebtoolConstants.get("save.tree.as");
	private static final String STR_TEXT =                 WebtoolConstants.get("text");
	private static final String STR_HTML =                 WebtoolConstants.get("html2");
	private static final String STR_REMOVE =               WebtoolConstants.get("remove");
	private static final String STR_WILL_REMOVE_ALL =      WebtoolConstants.get("this.will.remove.all");
	private static final String STR_REMOVE_SELECTED_ITEMS =WebtoolConstants.get("remove.selected.items");
	private static final String STR_REFRESH =              WebtoolConstants.get("refresh");
	private static final String STR_PROJECT =              WebtoolConstants.get("project");
	
	/**
	 * Prefix for the firewall message logged when remove meets a node whose specific object it
	 * cannot handle.
	 */
	private static final String NL_GET_SPECIFIC =          "getSpecific(): ";
    
    /**
     * Read by init at construction, so changing it only affects trees built afterwards.
     */
    public static boolean allowMulti = true;

	private DragSource dragSource = null;
	/**
	 * When true, init installs neither the popup menu, the drop target nor the selection listener.
	 */
	boolean isEmbedded=false;

	/**
	 * isEmbedded is set before init runs, because init reads it to decide which listeners to
	 * install.
	 */
	public SiteTree(TreeModel nm, boolean embedded){
		super(nm,true);
		isEmbedded = embedded;
		addTreeExpansionListener(this);
		init();
	}

	/**
	 * Wraps a single directory in an adaptor with no parent and uses it as the model root.
	 */
	public SiteTree(WebDirectory top, boolean embedded) {
		this(new WebItemCacheSystemModel(
                new WebDirectoryAdaptor(null,top)
				),embedded);
	}
    
    /**
     * Adds one grouping DataSourceAdaptor, whose source is null, under the project adaptor, with
     * one child adaptor per data source. The grouping node is created only when the vector has at
     * least one element, so a project with an empty or null source list gets no data-source
     * branch. For example, two sources give the project node one grouping child holding two source
     * children.
     */
    private static WebItemCacheSystemModel newModel(final WebProjectAdaptor wpa) {
        final WebProject project = WebtoolApp.getWebtoolApp().getProject();
        final Vector v = project.getDataSources();
        if(v != null) {
            final Iterator sources = v.iterator();
            DataSourceAdaptor dsa = null;
            if(sources.hasNext()) {
                dsa = new DataSourceAdaptor(wpa, null);
            }
            while(sources.hasNext()) {
                final DataSourceAdaptor child = new DataSourceAdaptor(dsa, (DataSource)sources.next());
                dsa.add(child);
            }
            if(dsa != null) {
                wpa.add(dsa);
            }
        }
        return new WebItemCacheSystemModel(wpa);
    }
	
	/**
	 * Popup, drop target and selection listener are only wired up for non-embedded trees; the
	 * renderer and multi-selection apply to every tree.
	 */
	private final void init(){
        if(allowMulti) {
            allowMultipleSelections();
        }
		setOpaque(true);
		setCellRenderer(new SiteTreeCellRenderer());
		
		final WebtoolApp app = WebtoolApp.getWebtoolApp();
		final WebProject project = app.getProject();
		if (!isEmbedded) {
			addPopupListener(new ActionListener(){
				public void actionPerformed(ActionEvent ae){
					final MouseEvent e=(MouseEvent)ae.getSource();
					final JPopupMenu menu=new JPopupMenu();
					JMenuItem item;
					// The add-link item appears only when the project holds exactly one site and
					// that site's source has an HTTP connection.
					if (project.size()==1) {
						final WebSite site=project.elementAt(0);
						if (site.getSource().hasHTTPConnection()) {
							item=new JMenuItem(STR_ADD_LINK);
							item.addActionListener
							(
								new ActionListener(){
									public void actionPerformed(ActionEvent ae){
										SpecifyLinkDialog.specifyLink(site);
									}
								}
								);
                            // Items that change the project are disabled while the application is
                            // locked.
                            if(App.isAppLocked()) {
                                item.setEnabled(false);
                            }
							menu.add(item);
						}
					}
					addExpandCollapsePopup(menu);
					// The label shows the action that will happen, and the handler flips the
					// shared PathTree.showComments flag and repaints through updateUI.
					item=new JMenuItem(PathTree.showComments ? STR_HIDE_COMMENTS : STR_SHOW_COMMENTS);
					item.addActionListener
					(
						new ActionListener(){
							public void actionPerformed(ActionEvent ae){
								PathTree.showComments=!PathTree.showComments;
								updateUI();
							}
						}
						);
					menu.add(item);
					item=new JMenuItem(STR_FIND_NODES);
					item.addActionListener
					(
						new ActionListener(){
							public void actionPerformed(ActionEvent ae){
								final String name=JOptionPane.showInputDialog(app.getConsole(),STR_NAME);
                                // A null (cancelled) or blank name does nothing; otherwise a new
                                // thread waits 100 ms and then the search runs back on the Swing
                                // thread through invokeSoonest.
                                if(name != null && name.trim().length() > 0) {
                                    final Thread th = new Thread() {
                                        public void run() {
                                            ThreadUtil.sleep(100);
                                            SwingUtil.invokeSoonest(new Runnable() {
                                                public void run() {
                									final int ct=TreeUtil.search(SiteTree.this,name);
                									// The singular message key is used only for exactly
                									// one match; zero matches or more than one use the
                									// plural key.
                									AppLogger.showMessage(
                											ct == 1 ? WebtoolConstants.get("found.match.compound",Integer.toString(ct)) :
                											WebtoolConstants.get("found.matches.compound",Integer.toString(ct)));
                                                    }
                                                });
                                                }
                                        };
                                    th.start();
                                }
							}
						}
						);
					menu.add(item);
					item=new JMenuItem(STR_FIND);
					item.addActionListener
					(
						new ActionListener(){
							public void actionPerformed(ActionEvent ae){
								FindTool.search(app,app.getProject());
							}
						}
						);
					menu.add(item);
					item=new JMenuItem(STR_CLOSE_PROJECT);
					item.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent ae){
							app.closeProject(true);
						}
					});
                    if(App.isAppLocked()) {
                        item.setEnabled(false);
                    }
					menu.add(item);
					// Save-as is a submenu with text and HTML choices, and the locked check
					// disables the submenu entry itself.
					final JMenu parent=new JMenu(STR_SAVE_TREE_AS);
					item=menu.add(parent);
                    if(App.isAppLocked()) {
                        item.setEnabled(false);
                    }
					item=new JMenuItem(STR_TEXT);
					parent.add(item);
					item.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent ae){
							SiteTreeUtil.saveAsText(SiteTree.this);
						}
					});
					item=new JMenuItem(STR_HTML);
					parent.add(item);
					item.addActionListener(
							new ActionListener(){
								public void actionPerformed(ActionEvent ae){
									SiteTreeUtil.saveAsHTML(SiteTree.this);
								}
							});
					menu.show(SiteTree.this,e.getX(),e.getY());
				}
			});
			// A dropped tool usable whose specific object is a File or URL opens an
			// IndirectLinkDialog preloaded with that link. The dialog only opens when the drop
			// point lies on a node whose item is a WebDirectory; drops on other nodes or empty
			// space are ignored. The while loop runs its body once, exiting by break in both
			// branches.
			GenericDropTarget.capture(
					this,
					new UsableTarget(){
						public void dropUsable(Usable usable){
							Object target = null;
							if (usable instanceof ToolUsable){
								Object o = ((ToolUsable)usable).getSpecific();
								if (o instanceof File){
									target = o;
								}
								else if (o instanceof URL) {
									target = o;
								}
							}
							if (target!=null){
								final Point p=event.getLocation();
								final TreePath path=getPathForLocation(p.x,p.y);
								if (path!=null){
									final Object o = path.getLastPathComponent();
									while (true){
										if (o instanceof WebItemAdaptor){
											final WebItem item=((WebItemAdaptor)o).getItem();
											if (item instanceof WebDirectory){
												final IndirectLinkDialog dlg = new IndirectLinkDialog((WebDirectory)item,true);
												if (target instanceof File){
													dlg.setLink((File)target);
												}
												else if (target instanceof URL) {
													dlg.setLink((URL)target);
												}
												dlg.setVisible(true);
												break;
											}
										}
										break;
									}
								}
							}
						}
                     });
			addTreeSelectionListener(this);
		}
	}

	/**
	 * Builds one WebDirectoryAdaptor per site under a WebProjectAdaptor, then newModel adds the
	 * data-source branch before the tree is built. newModel reads the data sources from the
	 * application's current project, not from the project argument.
	 */
	public static SiteTree create(final WebProject project, final boolean embedded) {
		final WebProjectAdaptor top = new WebProjectAdaptor(project);
		final Iterator it = project.getSites();
		while (it.hasNext()) {
			final WebSite site = (WebSite) it.next();
			final WebDirectoryAdaptor adaptor = new WebDirectoryAdaptor(top, site.getRoot());
			top.add(adaptor);
		}
		return new SiteTree(newModel(top), embedded);
	}
	
	/**
	 * Drags start only when exactly one node is selected, it is a WebItemAdaptor and its item has
	 * a non-null URL; the URL is sent as plain text with the copy cursor.
	 */
	public void dragGestureRecognized(DragGestureEvent event){
		final TreePath[] paths=getSelectionPaths();
		if (paths.length==1){
			Object o = paths[0].getLastPathComponent();
			if (o instanceof WebItemAdaptor){
				final WebItem item = ((WebItemAdaptor)o).getItem();
				final String url = item.getURL();
				if (url != null) {
					final StringSelection text=new StringSelection(url);
					event.getDragSource().startDrag(event,DragSource.DefaultCopyDrop,text,this);
				}

			}
		}
	}
	
	/*DragSourceListener*/
	public void dragDropEnd(DragSourceDropEvent event){}
	public void dragEnter(DragSourceDragEvent event){}
	public void dragExit(DragSourceEvent event){}
	public void dragOver(DragSourceDragEvent event){}
	public void dropActionChanged(DragSourceDragEvent event){}
	
	/**
	 * Builds the popup for a multi-selection. Each selected node is treated as a
	 * ToolUsableTreeNode. dataSourceCt counts selected data sources, and inUse records whether any
	 * of them is used by the project. The remove item confirms through DataSourceAdaptor when data
	 * sources are involved and through a plain OK or Cancel dialog otherwise. Refresh is offered
	 * only when no data source is selected.
	 */
	protected void doMultiPopup(ActiveTree tree, final MouseEvent event){
		final TreePath[] paths=tree.getSelectionPaths();
		final ToolUsableTreeNode[] hits=new ToolUsableTreeNode[paths.length];
		int dataSourceCt=0;
		boolean inUse=false;
		for (int i=0;i<paths.length;i++){
			final Object obj = paths[i].getLastPathComponent();
			hits[i]=(ToolUsableTreeNode)obj;
			if (obj instanceof DataSourceAdaptor) {
				final WebtoolApp app=WebtoolApp.getWebtoolApp();
				final WebProject project=app.getProject();
				final Object specific=hits[i].getSpecific();
				if (specific instanceof DataSource) {
					dataSourceCt++;
					final DataSource s=(DataSource)specific;
					if (DataSourceUtil.usesDataSource(s.getName(),project)) {
						inUse=true;
					}
				}
				else if (specific==null) {
					dataSourceCt=2;
					final Vector v=project.getDataSources();
					if (v!=null) {
						final Iterator it=v.iterator();
						while (it.hasNext()) {
							final DataSource s=(DataSource)it.next();
							if (DataSourceUtil.usesDataSource(s.getName(),project)) {
								inUse=true;
								break;
							}
						}
					}
				}
			}
		}

		// Final copies are needed because the anonymous listeners below capture these values.
		final int sourceCt=dataSourceCt;
		final boolean use=inUse;
		final JPopupMenu menu=new JPopupMenu();
		final JMenu toolmenu = ToolUsableTreeNode.getMultiPopup(hits);
		if (toolmenu!=null){
			menu.add(toolmenu);
		}
		JMenuItem menuitem=new JMenuItem(STR_REMOVE);
		menuitem.addActionListener
			(
				new ActionListener(){
					public void actionPerformed(ActionEvent e){
						if (sourceCt>0){
							if (DataSourceAdaptor.shouldDeleteDataSource(use,sourceCt>1)){
								remove(paths,hits);
							}
						}
						else {
							if (JOptionPane.showConfirmDialog
								(
									App.getAppConsole(),
									STR_WILL_REMOVE_ALL,
									STR_REMOVE_SELECTED_ITEMS,
									JOptionPane.OK_CANCEL_OPTION
								)==JOptionPane.OK_OPTION
							){
								remove(paths,hits);
							}
						}
					}
				}
			);
        if(App.isAppLocked()) {
            menuitem.setEnabled(false);
        }
		menu.add(menuitem);
		if (dataSourceCt==0){
			menuitem = new JMenuItem(STR_REFRESH);
			menuitem.addActionListener
				(
					new ActionListener(){
						public void actionPerformed(ActionEvent ae){
							// Refresh collects each node's specific object into one AssortedBatch
							// so WebItemLoader handles the whole selection in one call.
							final Object[] obj=new Object[hits.length];
							for (int i=0;i<hits.length;i++){
								obj[i]=hits[i].getSpecific();
							}
							WebItemLoader.refresh(new AssortedBatch(obj));
						}
					}
				);
            if(App.isAppLocked()) {
                menuitem.setEnabled(false);
            }
			menu.add(menuitem);
		}
		PopupUtil.show(menu,this,event.getX(),event.getY());
	}

	/**
	 * Applies the removal kind that matches each node's specific object. Web items remove
	 * themselves, a DataSource is removed from the project, and the grouping data-source node
	 * removes all sources. Any other value is logged through the firewall. The project is then
	 * handed to the console's addSiteTab once, after the loop.
	 */
	private void remove(final TreePath[] paths, final ToolUsableTreeNode[] hits) {
		final WebtoolApp app=WebtoolApp.getWebtoolApp();
		final WebProject project=app.getProject();
		for (int i=0;i<paths.length;i++){
			final Object obj = hits[i].getSpecific();
			if (obj instanceof WebItem){
				final WebItem item=(WebItem)obj;
				item.remove();
			}
			else if (obj instanceof DataSource) {
				project.removeDataSource((DataSource)obj);
			}
			else if (obj==null && hits[i] instanceof DataSourceAdaptor) {
				project.removeDataSources();
			}
			else {
				AppLogger.firewall(NL_GET_SPECIFIC+Util.debugString(obj));
			}
		}
		app.getWebtoolConsole().addSiteTab(project);
	}

	/**
	 * Each element of hits must be a WebItemAdaptor, otherwise the cast throws ClassCastException;
	 * the result array has the same length and order as hits.
	 */
	public WebItem[] getItems(final Object[] hits){
		final WebItem[] items=new WebItem[hits.length];
		for (int i=0;i<hits.length;i++){
			items[i]=((WebItemAdaptor)hits[i]).getItem();
		}
		return items;
	}

	/**
	 * Collapsing a directory node calls refresh on its adaptor; expanding does nothing.
	 */
	public void treeCollapsed(final TreeExpansionEvent e){
		final TreePath path = e.getPath();
		final Object o = path.getLastPathComponent();
		if (o instanceof WebDirectoryAdaptor){
			final WebDirectoryAdaptor wdc = (WebDirectoryAdaptor)o;
			wdc.refresh();
		}
	}
	
	public void treeExpanded(TreeExpansionEvent e){
        //empty
    }

	/**
	 * Maps a node to the object that tools act on. A DefaultMutableTreeNode holding a WebSite
	 * gives that site's root, and a project adaptor gives its WebProject. An item adaptor gives
	 * its WebItem. A data-source adaptor gives its DataSource, or the adaptor itself for the
	 * grouping node whose source is null. Anything else gives null.
	 */
	protected Usable createUsable(Object o) {
		if (o instanceof DefaultMutableTreeNode) {
			final Object user = ((DefaultMutableTreeNode)o).getUserObject();
			if (user instanceof WebSite) {
				return ((WebSite)user).getRoot();
			}
		}
		if (o instanceof WebProjectAdaptor){
			return ((WebProjectAdaptor)o).getWebProject();
		}
		if (o instanceof WebItemAdaptor){
			return ((WebItemAdaptor)o).getItem();
		}
		if (o instanceof DataSourceAdaptor) {
			final DataSource source = ((DataSourceAdaptor)o).getSource();
			if (source == null) {
				return (DataSourceAdaptor)o;
			}
			return source;
		}
		return null;
	}

	public void setTreePath(final Object obj) {
		// If findTreePath finds nothing, the null path is passed straight on to setSelectionPath
		// and scrollPathToVisible.
		final TreePath path = findTreePath(obj, true);
		setSelectionPath(path);
		scrollPathToVisible(path);
	}

	/**
	 * Use the <B>expand</B> argument to indicate that the TreePath result should be expanded.
	 * 
	 * @param obj
	 * @param expand
	 * @return TreePath
	 */
	public TreePath findTreePath(final Object obj, final boolean expand) {
		// The search tries three things in order. First it searches the whole tree depth-first
		// from the root. If that finds nothing, it tests the root directly and then searches each
		// top-level child. The first node found wins, and its path is built by walking getParent
		// up to the root, inserting each node at the front.
		final TreeNode root = (TreeNode) getModel().getRoot();
		TreeNode child = null;
		child = searchForChild(root, obj);
		if (child == null) {
			child = treeNodeEvaluator(root, obj);
			if (child == null) {
				for (int i = 0; i < root.getChildCount(); i++) {
					child = searchForChild(root.getChildAt(i), obj);
					if (child != null) {
						break;
					}
				}
			}
		}
		if (child == null) {
			return null;
		}
		final Vector v = new Vector();
		TreeNode node;
		for (node = child; node != null; node = node.getParent()) {
			v.insertElementAt(node, 0);
		}
		final TreePath path = new TreePath(v.toArray());
		if (expand) {
			expandPath(path);
		}
		return path;
	}

	/**
	 * Recursively searches the tree for the object signature required. 
	 * @param node - The starting point for the search
	 * @param find - The object type to be found
	 * @return TreeNode
	 */
	protected TreeNode searchForChild(final TreeNode node,final Object find) {
		TreeNode ret = null;
		if (!node.isLeaf()) {	
			ret = treeNodeEvaluator(node, find);
			if (ret != null) {
				return ret;
			}
			for (int i = 0; i < node.getChildCount(); i++) {
				final TreeNode child = node.getChildAt(i);
				if (ret == null) {
					ret = searchForChild(child, find);
				}
				if (ret != null) {
					return ret;
				}
			}
			return ret;
		}
		ret = treeNodeEvaluator(node, find);
		return ret;
	}
	
	/**
	 * Evaluates a child node against the search criteria.
	 * @param node - The node to be evaluated
	 * @param find - The search criteria
	 * @return TreeNode
	 */
	private TreeNode treeNodeEvaluator(final TreeNode node, final Object find) {
		// The node's type decides the test. The project adaptor case is checked before the general
		// item case, and an item also needs find to have the same URL. In that branch find is cast
		// to WebItem. Directory adaptors and DefaultMutableTreeNodes holding a WebItem use
		// compareEquals alone. Data-source adaptors compare their source with Util.equals. Any
		// other node never matches and gives null.
		TreeNode ret = null;
		WebItem item = null;
		if (node instanceof WebItemAdaptor) {
			if (node instanceof WebProjectAdaptor) {
				final WebProject proj = ((WebProjectAdaptor)node).getWebProject();
				if (compareEquals(proj, find)) {
					ret = node;
				}				
			} else {
				item = ((WebItemAdaptor) node).getItem();
				if (compareEquals(item, find) && StringUtil.equals(item.getURL(), ((WebItem)find).getURL())) {
					ret = node;
				}
			}
		} else if (node instanceof WebDirectoryAdaptor) {
			item = ((WebDirectoryAdaptor)node).getItem();
			if (compareEquals(item, find)) {
				ret = node;
			}
		} else if (node instanceof DefaultMutableTreeNode){
			Object o = ((DefaultMutableTreeNode) node).getUserObject();
			if (o instanceof WebItem) {
				item = (WebItem)o;
				if (compareEquals(item, find)) {
					ret=node;
				}
			}
		}
		else if (node instanceof DataSourceAdaptor) {
			final DataSource source=((DataSourceAdaptor)node).getSource();
			if (Util.equals(source,find)) {
				ret=node;
			}
		}
		return ret;
	}
	
	/**
	 * Find out from the simple objects that the two objects are the same thing.
	 * @param arg1
	 * @param arg2
	 * @return boolean
	 */
	private boolean compareEquals(final Object arg1, final Object arg2) {
		// Two objects count as equal when both are non-null, share the exact runtime class and
		// have identical toString text. For example, two items of one class whose toString are
		// both index.html match, but a subclass instance with the same text does not.
		boolean ret = false;
		if (arg1 != null && arg2 != null) {
			if (arg1.getClass().equals(arg2.getClass())) {
				if (arg1.toString().equals(arg2.toString())) {
					ret = true;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Closing the tree closes the whole current project through the application, with the same
	 * true flag as the popup's close item.
	 */
	public void close(){
		final WebtoolApp app = WebtoolApp.getWebtoolApp();
		app.closeProject(true);
	}
	
	public String getCloseableName(){
		return STR_PROJECT;
	}
	
	/**
	 * Does nothing when no project is open; promptForName is true for save-as and false for a
	 * plain save.
	 */
	public static void save(final boolean promptForName) {
		final WebtoolApp app = WebtoolApp.getWebtoolApp();
		final Console console=app.getConsole();
		final WebProject project= app.getProject();
		if (project!=null) {
			project.save(console,promptForName);
		}
	}
	
	/**
	 * Saving is allowed only when a project is open and already has a project file.
	 */
	public static boolean _allowSave() {
		final WebtoolApp app = WebtoolApp.getWebtoolApp();
		final WebProject project = app.getProject();
		if (project != null) {
			return project.getProjectFile()==null ? false : true;
		}		
		return false;
	}
	
	public boolean allowSave() {
		return _allowSave();
	}
	
	public void save() {
		save(false);
	}
	
	public void saveAs() {
		save(true);
	}
	
	/**
	 * Only runs for non-embedded trees, which are the only ones init registers with. Several
	 * selected nodes give a batch panel of the selected items, excluding directories and null
	 * items, or an empty configuration when none qualify. For one selected node, reselecting the
	 * item whose panel is already shown just calls showConfiguration again. Otherwise pending
	 * changes are applied before a new control is created and shown under the node's name.
	 */
	public void valueChanged(final TreeSelectionEvent e) {
		if (isEmbedded){
			AppLogger.firewall("");
		}
		else {
			final WebtoolApp app = WebtoolApp.getWebtoolApp();
			final WebtoolConsole console = app.getWebtoolConsole();
			final Object node = getLastSelectedPathComponent();
			if (node == null){
				return;
			}
			final JComponent component = console.getCurrentConfiguration();
			int count = getSelectionCount(); 
			if (count > 1) {
				// We have a multi-selection
				final AssortedBatch batch = new AssortedBatch();
				final TreePath[] paths = getSelectionModel().getSelectionPaths();
				for (int i = 0; i < paths.length; i++) {
					final Object o = paths[i].getLastPathComponent();
					if (o instanceof WebItemAdaptor) {
						final WebItem item = ((WebItemAdaptor) o).getItem();
						if (item != null && !(item instanceof WebDirectory)) {
							batch.add(item);
						}
					}
				}
				if (batch.size() == 0) {
					console.showConfiguration(new Configuration("", new EmptyConfiguration(), app.getProject()));
				} else {
					console.showConfiguration(new Configuration("",new WebItemPanel(batch),app.getProject()));
				}
				
				return;
			}			
			if (node instanceof ControlFactory && component != null && node instanceof WebItemAdaptor && ((WebItemAdaptor)node).matches(component)) {
				console.showConfiguration();
				return;
			}
			if (node instanceof ControlFactory) {
				WebtoolConsole.applyChanges();
				final Component c = ((ControlFactory)node).createControl();
				// A null control is allowed through, while a non-JComponent control is only
				// logged.
				if (c == null || c instanceof JComponent) {
					console.showConfiguration(new Configuration(node.toString(),(JComponent)c,app.getProject()),false);
				} else {
					AppLogger.firewall(Util.debugString(c));
				}
			} else {
				AppLogger.firewall(Util.debugString(node));
			}
		}
	}
	
	/**
	 * Only WebOther and ScriptItem objects are handled, and nothing happens without a console. An
	 * item not found in this tree makes the console refresh its site tree from the root. With
	 * showNode the UI is updated, the parent path expanded and the node scrolled into view;
	 * without it only the console's node is refreshed.
	 */
	public void highlightItem(final Object obj,final boolean showNode){
		if (!(obj instanceof WebOther || obj instanceof ScriptItem)){
			return;
		}
		final WebItem item=(WebItem)obj;
		final WebtoolConsole console=WebtoolApp.getWebtoolApp().getWebtoolConsole();
		if (console==null){
			return;
		}
		final TreePath path=findTreePath(item,false);
		if (path==null){
			console.refreshSiteTree(console.getSiteTree().getModel().getRoot());
		}
		else {
			final TreePath parentPath=path.getParentPath();
			if (showNode){
				updateUI();
				expandPath(parentPath);
				scrollPathToVisible(path);
			}
			else {
				console.refreshNode(item);
			}
		}
	}
	
}
