/*
 * Shows one web project's load test configuration as a Swing tree and routes user actions on it to
 * the console. A project becomes the tree root through add and is replaced by an empty placeholder
 * through remove. Most lookups start from that root and descend through group nodes (SettingsNode)
 * to setting nodes (SettingNode). A selection change first applies pending edits in open
 * configuration windows, then doSelection shows the matching editor, result window or blank
 * configuration. Keyboard shortcuts and the popup menu cut, copy, paste, delete or close nodes,
 * and the editing keys and the popup's close and delete items are blocked while the application is
 * locked.
 */
package webtool.loadtest;

import com.ellelia.app.App;
import com.ellelia.gui.ActiveMutableTreeNode;
import com.ellelia.gui.ActiveTree;
import com.ellelia.gui.Closeable;
import com.ellelia.gui.ControlFactory;
import com.ellelia.gui.MultiCloseOrSaveable;
import com.ellelia.gui.Pasteable;
import com.ellelia.gui.PopupUtil;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.gui.ResultWindowProvider;
import com.ellelia.simulator.SimulatorConfiguration;
import com.ellelia.simulator.SimulatorConfigurationException;
import com.ellelia.simulator.view.ApplyableView;
import com.ellelia.swing.SwingUtil;
import com.ellelia.tool.Usable;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.Configuration;
import webtool.gui.ConfigurationWindow;
import webtool.gui.EmptyConfiguration;
import webtool.gui.WebtoolConsole;
import webtool.loadtest.app.LoadTestAppPlugIn;
import webtool.loadtest.sim.qos.QOS;
import webtool.loadtest.sim.view.tree.LoadTestTreeModel;
import webtool.loadtest.sim.view.tree.LoadTestTreeUtil;
import webtool.monkey.MachineProfile;
import webtool.monkey.MonkeyInfo;
import webtool.monkey.MonkeyPlugIn;
import webtool.monkey.MonkeyProfile;
import webtool.monkey.gui.MonkeyProfilePanel;
import webtool.monkey.gui.ProjectNode;
import webtool.project.WebProject;
import webtool.test.TestSoapInterface;
import webtool.test.TestSuite;

/**
 * The tree is its own selection listener and offers its root as the single closeable item.
 */
public class LoadTestTree extends ActiveTree implements TreeSelectionListener,
		MultiCloseOrSaveable
{
	private static final String STR_DELETE_LOAD_TEST = WebtoolConstants
			.get ("delete.load.test.data");
	private static final String STR_DEFAULT_PROFILE = WebtoolConstants
			.get ("default.profile");
	private static final String STR_VIEW_STRUCTURE_REPORT = WebtoolConstants
			.get ("view.structure.report");
	private static final String NL_LOCALHOST = "localhost";
	private static final String NL_DIDN_T_FIND = "Didn't find scenario: ";
	private static final String NL_HTML = "HTML";
    private static final String NL_XML = "XML";

    /**
     * Tab holding this tree; it is hidden whenever remove resets the tree.
     */
    LoadTestTab tab;
	/**
	 * Default configuration node, held weakly; getDefaultConfig also drops it once the node is no
	 * longer a direct child of the root.
	 */
	protected WeakReference defaultConfigRef;
	
	public LoadTestTree (LoadTestTab _tab)
	{
		// The tree starts with an empty LoadTestTreeModel; a project becomes the root only through
		// add.
		super (new LoadTestTreeModel (), true);
		setCellRenderer (new LoadTestRenderer(this));
		setRootVisible();
		tab = _tab;
		// The popup menu is rebuilt on every trigger, so item labels and enabled states reflect
		// the current root and lock state.
		addPopupListener (new ActionListener ()
		{
			public void actionPerformed (ActionEvent ae)
			{
				MouseEvent e = (MouseEvent) ae.getSource ();
				JPopupMenu menu = new JPopupMenu ();
				addExpandCollapsePopup (menu);
				DefaultTreeModel model = (DefaultTreeModel) getModel ();
				final DefaultMutableTreeNode root = (DefaultMutableTreeNode) model
						.getRoot ();
				// A close item appears only when the root is Closeable, labelled with its
				// closeable name.
				if (root instanceof Closeable)
				{
					final Closeable c = (Closeable) root;
					JMenuItem item = new JMenuItem (WebtoolConstants.get (
							"close.compound", c.getCloseableName ()));
					if (LoadTestTree.this.isLocked())
					{
						item.setEnabled(false);
					}
					item.addActionListener (new ActionListener ()
					{
						public void actionPerformed (ActionEvent e)
						{
							c.close ();
						}
					});
					menu.add (item);
				}
				menu.addSeparator();
				addStructureReportItem(menu);
				menu.addSeparator();
				JMenuItem item = new JMenuItem(STR_DELETE_LOAD_TEST);
				if (LoadTestTree.this.isLocked()) 
				{
					item.setEnabled(false);	
				}
				item.addActionListener(new ActionListener()
				{
					public void actionPerformed (ActionEvent e)
					{
						// Calls delete on the root itself, not on the selected node, and assumes
						// the root is a LoadTestNode.
						LoadTestNode node = (LoadTestNode) root;
						node.delete ();
					}
				});
				menu.add(item);
				PopupUtil.show (menu, LoadTestTree.this, e.getX(), e.getY());
			}
		});
		// Listening to its own selection lets valueChanged drive the console.
		addTreeSelectionListener (this);
		App.setHelp (this, "lttool.htm");
	}

	private void setRootVisible()
	{
		// The root row is shown only when either named plug-in is installed; otherwise its
		// children appear as the top-level rows.
		boolean isSoatest = App.getAppPlugIn ("webtool.soap.SOAPPlugIn") != null;
		boolean isLoadTest = App.getAppPlugIn ("webtool.loadtest.app.LoadTestAppPlugIn") != null;
		setRootVisible (isSoatest || isLoadTest);
	}
	
	private void addStructureReportItem(JPopupMenu menu)
	{
		// When isMelriRix() is true, no structure report submenu is added at all.
		if (!WebtoolApp.isMelriRix())
		{
			JMenu structureReportMenu = new JMenu (STR_VIEW_STRUCTURE_REPORT);
			JMenuItem htmlItem = new JMenuItem (NL_HTML);
			JMenuItem xmlItem = new JMenuItem (NL_XML);
			structureReportMenu.add(htmlItem);
			structureReportMenu.add(xmlItem);
			// Each report item builds a fresh report; a configuration error is only logged, so the
			// menu shows no failure to the user.
			htmlItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					try
					{
						LoadTestConfigurationReport.getNewReport().newHTMLReport();
					}
					catch (SimulatorConfigurationException e1)
					{
						AppLogger.logException(e1);
					}
				}
			});
			xmlItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					try
					{
						LoadTestConfigurationReport.getNewReport().newXMLReport();
					}
					catch (SimulatorConfigurationException e1)
					{
						AppLogger.logException(e1);
					}
				}
			});
			menu.add(structureReportMenu);
		}
	}
	
	public int getRowHeight()
	{
		return super.rowHeight;
	}
	
	protected void processKeyEvent(KeyEvent e)
	{
		// Events that pass this ID test are offered to processKey first; when it returns true the
		// default tree key handling is skipped.
		if (((e.getID() & 0x191) == 401) && processKey(e))
		{
			return;
		}
		super.processKeyEvent(e);
	}

	public void add (WebProject project)
	{
		MonkeyInfo info = MonkeyPlugIn.getInfo (project);
		// A project with no machine profiles gets one named localhost on port 0, and only in that
		// case are default scenarios created.
		if (info.getMachineProfilesCount () == 0)
		{
			MachineProfile mp = new MachineProfile ();
			mp.setName (NL_LOCALHOST);
			mp.setPort (0);
			info.addMachineProfile (mp);
			info.createDefaultScenarios();
		}
		// Independently of the machine check, a project with no profiles gets one default profile.
		if (info.getProfilesCount () == 0)
		{
			MonkeyProfile prof = new MonkeyProfile ();
			prof.setName (STR_DEFAULT_PROFILE);
			info.addProfile (prof);
		}
		DefaultTreeModel model = (DefaultTreeModel) getModel ();
		ProjectNode proj = new ProjectNode(this, project);
		model.setRoot (proj);
		if (WebProject.getAllowTestSuiteLT())
		{
		    // getTests(false) may return null; then no load test configuration is loaded or
		    // created.
		    TestSuite test = project.getTests(false);
		    if (test != null)
		    {
		        SimulatorConfiguration config = test.getLoadTestConfig();
		        // A missing configuration is created on the suite; an existing one is added to the
		        // tree through LoadTestTreeUtil.
		        if (config == null)
		        {
		            test.createLoadTestConfig();
		        }
		        else
		        {
		            LoadTestTreeUtil.addConfigToTree(config);
		        }
		    }
		    	    
		    // Only the "Scenario" groups start expanded; the load test configuration's node beside
		    // them is no group.
		    for (int i = 0; i < proj.getChildCount(); i++)
		    {
		        if (!(proj.getChildAt(i) instanceof SettingsNode))
		            continue;
		        SettingsNode node = (SettingsNode) proj.getChildAt(i);
		        if (node.getDescription().equals("Scenario"))
		        {
		            setExpandedState(new TreePath(node.getPath()), true);
		        }
		    }		    
		}
		// Refreshes the whole tree view after the root and expansion changes.
		updateUI ();
	}	

	public void remove (WebProject project)
	{
		DefaultTreeModel model = (DefaultTreeModel) getModel ();
		// An empty placeholder replaces the project, so afterwards getProject returns null and
		// getCloseables yields nothing.
		model.setRoot (new DefaultMutableTreeNode (""));
		tab.setVisible (false);
		WebtoolConsole console = WebtoolApp.getWebtoolApp().getWebtoolConsole();
		
		// Closes the console configuration owned by this tree, which the LoadTestNode overload
		// does not do.
		console.closeConfiguration(this);
	}
	
	/**
	 * Resets the tree to an empty placeholder and hides the tab, leaving the console configuration
	 * open.
	 */
	public void remove ( LoadTestNode node)
	{
		DefaultTreeModel model = (DefaultTreeModel) getModel ();
		model.setRoot (new DefaultMutableTreeNode (""));
		tab.setVisible (false);
	}	
	
	public boolean isLoaded (WebProject project)
	{
		if (getProject (project) != null)
			return true;
		return false;
	}
	
	/**
	 * Only the root is checked, and the project is matched by identity rather than equals.
	 */
	public ProjectNode getProject (WebProject project)
	{
		DefaultTreeModel model = (DefaultTreeModel) getModel ();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot ();
		if (root instanceof ProjectNode && ((ProjectNode)root).getProject() == project)
			return (ProjectNode) root;
		return null;
	}
	
	protected void doMousePressed(MouseEvent event)
	{
		// A press outside any row does nothing, including the action refresh below.
		TreePath mousePath = getPathForLocation (event.getX (), event.getY ());
		if (mousePath == null)
			return;
		
		ActiveMutableTreeNode mouseNode = (ActiveMutableTreeNode) mousePath.getLastPathComponent ();
		
		ActiveMutableTreeNode node = (ActiveMutableTreeNode) getLastSelectedPathComponent ();
		
		// Swing fires no selection event when the already selected node is clicked again, so that
		// case calls doSelection directly to redisplay its configuration.
		if ((node != null)&&(node.equals (mouseNode)))	
			doSelection ();		
	
		// When the test feature is present, its project actions are refreshed after every press
		// that hits a row.
		Object soap = AppFeatureProvider.getAppFeature(TestSoapInterface.class);
		if (soap != null)
		{
			((TestSoapInterface)soap).updateTestProjectActions();			
		}	
	}

	/**
	 * Before the new selection is shown, each open configuration window whose component is an
	 * ApplyableView applies its pending edits.
	 */
	public void valueChanged(TreeSelectionEvent e)
	{
		ResultWindowManager mgr = WebtoolApp.getWebtoolApp().getWebtoolConsole().getResultWindowManager();
		Iterator iter = mgr.iterator();
		while(iter.hasNext())
		{
			Object obj = iter.next();
			if (obj instanceof ConfigurationWindow)
			{
				Component c = ((ConfigurationWindow)obj).getComponent();
				if (c instanceof ApplyableView)
				{
					((ApplyableView)c).apply();
				}
			}
		}
		
		try
		{
			// invokeAndWait blocks until doSelection finishes; an interruption or an exception
			// thrown inside it is only logged.
			SwingUtil.invokeAndWait(new Runnable()
			{
				public void run()
				{
					doSelection();
				}
			});
		}
		catch (InterruptedException ie)
		{
			AppLogger.logException (ie);
		}
		catch (InvocationTargetException ite)
		{
			AppLogger.logException (ite);
		}
	}
		
	private void doSelection()
	{
	    WebtoolConsole console = WebtoolApp.getWebtoolApp().getWebtoolConsole();
	    
	    // Example: with two rows selected the count is 2, so an empty configuration is shown and
	    // nothing else runs.
	    if (getSelectionCount() > 1)
	    {
	        console.showConfiguration(new Configuration("", new EmptyConfiguration(), this));
	        return;
	    }
	    Object node = getLastSelectedPathComponent();
	    if (node == null)
	    {
	        return;
	    }
	    JComponent component = console.getCurrentConfiguration();
	    
	    // If the nearest LoadTestNode ancestor reports that the current console component already
	    // matches this factory, the current configuration is reshown instead of creating a new
	    // control.
	    if (node instanceof ControlFactory && component != null)
	    {
	        Object obj = node;
	        // Walks up through parents; an object that is not a DefaultMutableTreeNode ends the
	        // walk with null.
	        while (obj != null && !(obj instanceof LoadTestNode))
	        {
	            if (obj instanceof DefaultMutableTreeNode)
	            {
	                obj = ((DefaultMutableTreeNode)obj).getParent();
	            }
	            else
	            {
	                obj = null;
	            }
	        }
	        if (obj instanceof LoadTestNode)
	        {
	            if(((LoadTestNode)obj).matches(component, (ControlFactory)node))
	            {
	                console.showConfiguration();
	                return;
	            }
	        }
	    }
	        
	    boolean set = false;
	    
	    // A displayed profile panel is first replaced by a blank configuration named after the
	    // node, before any new control is shown.
	    if (component instanceof MonkeyProfilePanel)
	    {
	        set = true;
	        console.showConfiguration(new Configuration(node.toString(), null, this));
	    }
	    
	    if (node instanceof ControlFactory)
	    {        
	        Component c =((ControlFactory)node).createControl();
	        // A control that is not a JComponent cannot be shown and is only reported through the
	        // firewall log; a null control leaves set false and falls through to the blank
	        // configuration.
	        if (c instanceof JComponent)
	        {
	            set = true;
	            console.showConfiguration(new Configuration(node.toString(), (JComponent)c, this));
	        }			
	        else if(c != null)
	        {
	            AppLogger.firewall(Util.debugString(c));
	        }
	    }
	    else if (node instanceof ResultWindowProvider)
	    {
	        set = true;
	        console.showResults(((ResultWindowProvider)node).getResultWindow());
	    }
	    // A node that produced nothing to show still gets a blank configuration titled with its
	    // toString, replacing the previous editor.
	    if (set == false)
	    {
	        console.showConfiguration(new Configuration(node.toString(), null, this));
	    }
	    
	    // The load test plug-in's project actions are refreshed after every single-node selection
	    // that reaches this point.
	    LoadTestAppPlugIn app = AppFeatureProvider.getAppFeature(LoadTestAppPlugIn.class);
	    if (app != null)
	    {
	        app.updateConfigProjectActions();
	    }
	}

	/**
	 * Maps a tree node to the Usable behind it: the node's user object, or for a QOS object its
	 * scenario; anything else yields null.
	 */
	protected Usable createUsable(Object o)
	{
		if (o instanceof DefaultMutableTreeNode)
		{
			o = ((DefaultMutableTreeNode)o).getUserObject();
			if (o instanceof QOS)
			{
				o = ((QOS)o).getScenario();
			}
		}
		if (o instanceof Usable)
		{
			return (Usable)o;
		}
		return null;
	}

	public Vector<SettingNode> getScenarioNodes()
	{
		return getNodes("Scenario");
	}
	
	public Vector<SettingNode> getMachineNodes()
	{
		return getNodes("Machine");
	}
	
	/**
	 * Collects the children of every group under a LoadTestNode root whose description equals
	 * type; with two matching groups their children are concatenated. Any other root gives an
	 * empty vector. Each root child is cast to SettingsNode and each grandchild to SettingNode.
	 */
	public Vector<SettingNode> getNodes(String type)
	{
		Vector<SettingNode> nodes = new Vector<SettingNode>();
		DefaultTreeModel model = (javax.swing.tree.DefaultTreeModel)this.getModel();
		DefaultMutableTreeNode root = (javax.swing.tree.DefaultMutableTreeNode)model.getRoot();
		if (root instanceof LoadTestNode)
		{
			LoadTestNode node = (LoadTestNode)root;
			for (int i = 0; i < node.getChildCount(); i++)
			{
				SettingsNode sn = (SettingsNode)node.getChildAt(i);
				if (sn.getDescription().equals(type))
				{
					for (int j = 0; j < sn.getChildCount(); j++)
					{
						nodes.add((SettingNode)sn.getChildAt(j));
					}
				}
			}
			return nodes;
		}
		return nodes;
	}	
	
	/**
	 * Returns the last node of the lead selection path, or null when nothing is selected.
	 */
	private DefaultMutableTreeNode getSelectedNode()
	{
		DefaultMutableTreeNode node = null;
		TreePath selection = this.getSelectionPath ();
		if (selection != null)
		{
			node = (DefaultMutableTreeNode) selection.getLastPathComponent ();			
		}		
		return node;
	}
	
	/**
	 * Returns true when the key was handled and must not reach the default tree handling. While
	 * the application is locked every key is reported as handled, which blocks editing and
	 * navigation alike.
	 */
	public boolean processKey(KeyEvent e)
	{
		if(isLocked())
		{
			return true;
		}
		
		if (e.isControlDown())
		{
			switch(e.getKeyCode ())
			{
				case KeyEvent.VK_X:
				{					
					DefaultMutableTreeNode node = getSelectedNode();
					// Cut requires a deletable SettingNode whose user object is Pasteable.
					if(node instanceof SettingNode)
					{
						Object o = node.getUserObject();
						if(o instanceof Pasteable)
						{
							SettingNode sn = (SettingNode)node;
							if(sn.isDeletable())
							{
								sn.cut ();
							}
						}
					}					
					break;
				}
				
				case KeyEvent.VK_C:
				{					
					DefaultMutableTreeNode node = getSelectedNode();
					if(node != null)
					{
						Object o = node.getUserObject();		
						if(o instanceof Pasteable)
						{
							// Pending console edits are applied before the copy is taken, so the
							// clipboard holds the edited values.
							WebtoolConsole.applyChanges();
							App.getApp().setClipboard(((Pasteable)o).getClipboardCopy ());
						}
					}
					break;
				}
				case KeyEvent.VK_V:
				{
					Object selectedNode = getSelectedNode();
					if(selectedNode == null)
					{					
						// With no selection the project root is the starting point.
						selectedNode = getProject();
					}
					// Climbs to the nearest LoadTestNode; if there is none, nothing is pasted.
					while ((selectedNode != null) && !(selectedNode instanceof LoadTestNode))
					{
						selectedNode = (DefaultMutableTreeNode) ((DefaultMutableTreeNode)selectedNode).getParent();
					}
					
					if (selectedNode instanceof LoadTestNode)
					{
						// Each group is asked whether it can take the clipboard, and every group
						// that returns a factory pastes it, so one key press may paste into
						// several groups.
						for(int i = 0; i < ((DefaultMutableTreeNode)selectedNode).getChildCount (); i++)
						{
							SettingsNode n = (SettingsNode)((DefaultMutableTreeNode)selectedNode).getChildAt(i);
							ControlFactory cf = n.canPaste();	
							if (cf != null)
							{
								n.paste(cf);							
							}
						}
					}
				
					break;
				}
				default:
					// Other Control combinations return false so the tree's default handling still
					// runs.
					return false;
			}
			return true;
		}
		else if (e.getKeyCode () == KeyEvent.VK_DELETE)
		{
			// Delete works on a multi-selection and skips nodes that are not deletable
			// SettingNodes; the key counts as handled even with nothing selected.
			TreePath[] paths = getSelectionPaths ();
			if (paths != null)
			{
				for (int i = 0; i < paths.length; i++)
				{
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent ();
					if(node instanceof SettingNode)
					{
						SettingNode n = (SettingNode)node;
						if(n.isDeletable())
						{
							n.delete ();
						}
					}
				}
				return true;
			}
			return true;				
		}
		return false;	
	}
	
	public ProjectNode getProject ()
	{
		DefaultTreeModel model = (DefaultTreeModel) getModel ();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot ();
		if (root instanceof ProjectNode)
			return (ProjectNode) root;
		return null;
	}
	
	/**
	 * Searches from the root for the setting node whose user object is this exact factory, or
	 * returns null when there is none.
	 */
	public SettingNode getNode(ControlFactory factory)
	{ 
		DefaultTreeModel model = (DefaultTreeModel) getModel (); 	  		
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot ();
		SettingNode sn = getNode(factory, root);
		
		return sn;
	}
	
	/**
	 * Depth-first: descends only into SettingsNode groups and returns the first SettingNode whose
	 * user object is the factory by identity; yields null when the subtree has none.
	 */
	protected SettingNode getNode(ControlFactory factory,DefaultMutableTreeNode root)
	{		
		SettingNode theNode = null;
		
		for(int i = 0, count=root.getChildCount(); i < count; i++)
		{
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) root.getChildAt(i);
			if(childNode instanceof SettingsNode )
			{
				theNode = getNode(factory, childNode);
				if(theNode != null)
				{
					return(theNode);
				}
			}
			else if(childNode instanceof SettingNode && childNode.getUserObject () == factory)
			{
				theNode = (SettingNode)childNode;
				if(theNode != null)
				{
					return(theNode);
				}				
			}
		}
		
		return(theNode);
	}
	
	/** Get a list of the Closeable objects. */
	public Iterator getCloseables()
    {
		Vector results = new Vector();
		DefaultTreeModel model = (DefaultTreeModel) getModel ();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot ();
		if (root instanceof LoadTestNode)
		{
			results.add(root);
		}
		return results.iterator();
	}
	
	/** Get default configuration node, or null if it is no longer a child of the root. */
	public ScenariosNode getDefaultConfig()
	{		
		// Only direct children of the root count; a node that was moved deeper or removed clears
		// the reference.
		if(defaultConfigRef != null && defaultConfigRef.get() != null)
		{
			//If still present.
			DefaultTreeModel model= (DefaultTreeModel) getModel();
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot ();
			for (int i = 0 ; i < root.getChildCount (); i++) 
			{
				if(defaultConfigRef.get() == root.getChildAt (i))
				{
					return (ScenariosNode)defaultConfigRef.get();
				}
			}
			
			//Config no longer in the tree.
			defaultConfigRef = null;
		}
		return null;
	}
	
	/** Set default configuration node. */
	public void setDefaultConfig(ScenariosNode config)
	{
		// The weak reference empties once nothing else keeps the node alive.
		defaultConfigRef = new WeakReference(config);
	}

    /**
     * Assumes a LoadTestNode root and searches the direct children of every ScenariosNode,
     * matching the user object by identity; the first match becomes that group's default. When
     * nothing matches, the value is reported through the firewall log and nothing changes.
     */
    public void setDefaultScenario(Usable usable)
	{
		DefaultTreeModel model = (DefaultTreeModel) getModel ();
		LoadTestNode root = (LoadTestNode)model.getRoot ();
		for (int i = 0 ; i < root.getChildCount(); i++)
		{
			if (root.getChildAt(i) instanceof ScenariosNode)
			{
				ScenariosNode s = (ScenariosNode)root.getChildAt(i);
				for (int j = 0; j < s.getChildCount(); j++)
				{
					SettingNode n = (SettingNode)s.getChildAt(j);
					if (n.getUserObject() == usable)
					{
						s.setDefaultScenario(n);
						return;
					}
				}
			}
		}
		AppLogger.firewall(NL_DIDN_T_FIND + String.valueOf(usable));
	}

    public void setDefaultScenario(SettingNode node)
	{
		// Delegates by the node's user object, so the first node in tree order holding that object
		// is the one made default.
		setDefaultScenario((Usable)node.getUserObject());
	}
       
    public boolean isLocked()
    {
    	// The application-wide lock drives both the popup menu's enabled states and processKey.
    	return App.isAppLocked();
    }
    
    /**
     * Expands every direct child of the root that has children.
     */
    public void expandNonEmptyChildren()
    {
    	DefaultTreeModel model = (DefaultTreeModel) getModel ();
		// Assumes the root is a LoadTestNode; any other root makes this cast fail.
		LoadTestNode root = (LoadTestNode)model.getRoot ();
		
		
    	for (int i = 0 ; i < root.getChildCount(); i++)
		{ 		
    		if (root.getChildAt(i) instanceof DefaultMutableTreeNode)
    		{
    			DefaultMutableTreeNode node = ((DefaultMutableTreeNode) (root.getChildAt(i)));
        		if (node.getChildCount() > 0)
        		{
        			expandPath(new TreePath(node.getPath()));
        		}
    		}
		}    	
    }
}
