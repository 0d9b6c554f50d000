package webtool.rulewizard;

import com.ellelia.app.App;
import com.ellelia.gui.Closeable;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.gui.TabManager;
import com.ellelia.help.HelpProvider;

import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import webtool.app.WebtoolConstants;

import wizard.node.NodeDictionary;
import wizard.node.gui.AnyNodeTree;
import wizard.node.gui.NodeDocumentationManager;
import wizard.node.gui.NodeDocumentationPanel;

/**
 *  Splitpane with a JScrollPane containing a node tree on top and a NodeDocumentationPanel on bottom.
 */
public class DictionaryTab
	extends JPanel
	implements HelpProvider, Closeable, NodeDocumentationManager{

	private static final String STR_DICTIONARY;
	static{
		// Resolved once, when the class is loaded.
		STR_DICTIONARY = WebtoolConstants.get("dictionary");
	}

	private NodeDictionary dictionary;
	private AnyNodeTree nodeTree;
	private NodeDocumentationPanel docPanel;
	private JSplitPane splitPane;
	private JScrollPane scroller;
	private boolean showDocumentation;
	private int dividerLocation;
	/**
	 * True until the first paint, which fixes the initial divider position.
	 */
	private boolean init = true;

	/**
	 *  Constructor which uses the node tree specified as well as creating the necessary
	 *  components to show the documentation panel.
	 */
	public DictionaryTab(NodeDictionary dictionary, AnyNodeTree tree){
		this.dictionary = dictionary;
		nodeTree = tree;
		nodeTree.setDocManager(this);
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		scroller = new JScrollPane(nodeTree);
		docPanel = new NodeDocumentationPanel(nodeTree);

		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);

		// showDocumentation starts false, so the tab first shows only the scrolled tree.
		layoutComponents();
	}

	/**
	 *  Paint the DictionaryTab.
	 *
	 *  @param  g
	 */
	@Override
	public void paint(Graphics g){
		if(init){
			// 75% of the height on the first paint, e.g. 400 px tall gives 300. It is applied only
			// when the documentation panel is next shown.
			dividerLocation = (int)(getSize().height * 0.75);
		}

		init = false;
		super.paint(g);
	}

	// add splitPane with node tree and documentation panel if there should be documentation
	private void layoutComponents(){
		GridBagLayout layout = (GridBagLayout)getLayout();

		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(0, 0, 0, 0);
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridheight = 1;

		if(showDocumentation){
			// The scroller is moved from this panel into the top half of the split pane, since a
			// component has a single parent.
			remove(scroller);
			splitPane.setLeftComponent(scroller);
			splitPane.setRightComponent(docPanel);
			layout.setConstraints(splitPane, c);
			add(splitPane);
			splitPane.setDividerLocation(dividerLocation);
			splitPane.invalidate();
			validate();
		}else{
			// Saves the divider position so that showing the documentation again restores it.
			dividerLocation = splitPane.getDividerLocation();
			splitPane.remove(scroller);
			remove(splitPane);
			layout.setConstraints(scroller, c);
			add(scroller);
			scroller.invalidate();
			validate();
		}
	}

	/**
	 *  Determines if the node documentation panel is visible.
	 *
	 *  @return True if the panel is visible
	 */
	public boolean documentationWindowIsShowing(){
		return showDocumentation;
	}

	/**
	 *  Sets the visibility of the node documentation panel
	 *
	 *  @param value True if the panel is visible
	 */
	public void showDocumentationWindow(boolean value){
		showDocumentation = value;
		layoutComponents();
	}

	/**
	 *  Returns the help URL for the main help page.
	 *
	 *  @return the help URL for the main help page
	 */
	@Override
	public String getHelp(){
		return "basic.htm";
	}

	/**
	 *  Returns the name of the tab displayed.
	 *
	 *  @return The tab's title
	 */
	String getTabName(){
		return dictionary.getName();
	}

	/**
	 *  For the Closeable interface.  Causes this DictionaryTab to be closed.
	 */
	@Override
	public void close(){
		TabManager manager = (TabManager)App.getAppFeature(TabManager.class);
		// Tabs are removed by name, and the name is the dictionary name.
		manager.removeTab(getTabName()); // Remove this tab from the console tab list
	}

	/**
	 * All rule views of this dictionary are checked before any is closed. If one is not ready,
	 * false is returned and every window stays open.
	 */
	public boolean closeRelatedWindows(){
		ResultWindowManager rwMan = App.getAppConsole().getResultWindowManager();
		Iterator it = rwMan.iterator();
		Vector toClose = new Vector();
		Object win;
		while(it.hasNext()){
			win = it.next();
			if(win instanceof RuleViewWindow){
				RuleViewWindow ruleView = (RuleViewWindow)win;
				if(ruleView.getDictionary().equals(dictionary)){
					if(!ruleView.isReadyToClose()){
						return false;
					}
					toClose.add(ruleView);
				}
			}
		}
		it = toClose.iterator();
		while(it.hasNext()){
			win = it.next();
			if(win instanceof RuleViewWindow){
				RuleViewWindow ruleView = (RuleViewWindow)win;
				if(ruleView.getDictionary().equals(dictionary)){
					ruleView.close();
				}
			}
		}
		return true;
	}

	/**
	 *  For the Closeable interface.
	 *
	 *  @return The closeable name
	 */
	@Override
	public String getCloseableName(){
		return STR_DICTIONARY;
	}

	public NodeDictionary getDictionary(){
		return dictionary;
	}
}
