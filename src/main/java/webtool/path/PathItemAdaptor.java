/*
 * Wraps a PathItem as a leaf node of a Swing tree, and passes most queries, drops and data-source
 * calls on to the wrapped item or its browser item. The popup menu is built in three steps: the
 * inherited tool popups, then the regression entries from piPopup, then a create-tests submenu
 * when a SecurityTestCreator feature is registered. getAddedComponents caches the node's icons in
 * the item's data under "component", and getWidth adds their widths to the text width to size the
 * cell. setNodeBorder frames all path items of one browser item as one box, using their position
 * in that item array. The MutableTreeNode mutators do nothing.
 */
package webtool.path;

import com.ellelia.app.App;
import com.ellelia.data.DataSourceUser;
import com.ellelia.data.DataSourceUserVisitor;
import com.ellelia.gui.ComponentProvider;
import com.ellelia.gui.ControlFactory;
import com.ellelia.gui.ExpandableCell;
import com.ellelia.gui.ToolUsableTreeNode;
import com.ellelia.tool.ActionSet;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.EmptyEnumeration;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.security.test.SecurityTestCreator;
import webtool.site.WebItem;
import webtool.tool.RegressionDiffDialog;
import webtool.tool.RegressionInfo;

public class PathItemAdaptor extends ToolUsableTreeNode implements ExpandableCell,
	ControlFactory, DataSourceUser, MutableTreeNode{
	
	private static final String STR_TOOLS = WebtoolConstants.get("tools");
	private static final String STR_DELETE_REGRESSION_CONTROL =
		WebtoolConstants.get("delete.regression.control");
	private static final String STR_REGRESSION_RESULTS =
		WebtoolConstants.get("regression.results2");
	
	private static final String COOKIE_KEY = "cookie";
	
	/**
	 * The wrapped path item, fixed at construction; every delegating method reads it.
	 */
	PathItem item;
	/**
	 * Parent given at construction; setParent ignores changes, so this never changes.
	 */
	TreeNode parent;
	
	public PathItemAdaptor(TreeNode parent,PathItem item){
		this.item = item;
		this.parent = parent;
	}
	
	@Override
	public TreeNode getParent(){
		return parent;
	}
	
	public String getKeyValue(char key){
		return item.getKeyValue(key);
	}
	
	public ActionSet getActionSet(){
		return item.getActionSet();
	}
	public Object getSpecific(){ return item; }
	
	public PathItem getItem(){ return item; }
	
	/**
	 * Walks parent links up to the root, then reverses them so the root comes first. For root ->
	 * browser node -> this, the loop collects [this, browser, root] and the result is [root,
	 * browser, this].
	 */
	public TreeNode[] getTreePath(){
		Vector path = new Vector();
		for(TreeNode add = this;add != null;add = add.getParent()){
			path.add(add);
		}
		int lengthPath = path.size();
		TreeNode[] array = new TreeNode[lengthPath];
		for(int i = 0;i < lengthPath;++i){
			array[i] = (TreeNode)path.elementAt(lengthPath - i - 1);
		}
		return array;
	}
	
	public WebItem getResource(){
		return item;
	}
	
	/**
	 * Tool popups are left out when the browser item is blocked. addPopups may also return null,
	 * so a fresh menu is made; piPopup and the tests submenu always get a menu to fill.
	 */
	protected JPopupMenu getPopupMenu(){
		JPopupMenu menu = null;
		if(!item.getBrowserItem().isBlocked()) menu = super.addPopups(STR_TOOLS);
		if(menu == null) menu = new JPopupMenu();
		piPopup(menu,item.getBrowserItem(),item,this);
		addCreateTestsMenu(menu);
		return menu;
	}
	
	/**
	 * The separator and submenu are added only when the feature exists, so without it the menu has
	 * no trailing separator.
	 */
	private void addCreateTestsMenu(JPopupMenu popupMenu) {
		JMenu m = new JMenu(WebtoolConstants.get("create.tests3"));
		
		SecurityTestCreator creator = (SecurityTestCreator)App.getAppFeature(
                SecurityTestCreator.class);
		
		if (creator != null) { 
			popupMenu.addSeparator();
			JMenuItem item =
				new JMenuItem(WebtoolConstants.get("create.http.client"));
			item.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e){
					// The local menu item shadows the field, so the outer instance is named to
					// reach the path item.
					creator.addPathHttpClientTest(PathItemAdaptor.this.item);
				}
			});
			m.add(item);
			
			popupMenu.add(m);
		}
	}

	/**
	 * Static so that it can be reused for other tree nodes showing a path item. Regression entries
	 * appear only when regression info already exists, because getInfo is called with false.
	 * Nothing after the regression entries is added for a blocked browser item. Mail-to items get
	 * no MIME entries.
	 */
	static void piPopup(
		JPopupMenu menu,
		BrowserItem bi,
		final PathItem pi,
		ToolUsableTreeNode node
	){
		final RegressionInfo info = RegressionInfo.getInfo(pi,false);
		if(info != null){
			PathItem[] items = bi.getPathItems();
			// Deleting the control is offered only when the browser item has more than one path
			// item.
			if(items != null && items.length > 1){
				JMenuItem menuitem = new JMenuItem(STR_DELETE_REGRESSION_CONTROL);
				menuitem.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						JComponent c =
							WebtoolApp.getWebtoolApp().getWebtoolConsole().getCurrentConfiguration();
						PathUtil.removeControl(pi,c);
						// The tree is refreshed only while regressions are shown in it.
						if(PathTree.showRegressions){
							PathUtil.updateTree(pi);
						}
					}
				});
				menuitem.setEnabled(!App.isAppLocked());
				menu.add(menuitem);
			}
			JMenuItem menuitem = new JMenuItem(STR_REGRESSION_RESULTS);
			menuitem.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e){
					new RegressionDiffDialog(pi,info,null);
				}
			});
			// Results open only when the application is unlocked and there are results to show.
			menuitem.setEnabled(!App.isAppLocked() && info.hasResults());	
			menu.add(menuitem);
		}
		if(bi.isBlocked()) return;
		if(!pi.isMailTo()){
			pi.doMIMEPopup(menu,pi);
		}
	}
	
	/**
	 * Creates the vector on the first add, so callers can keep null to mean no icons.
	 */
	private static Vector addComponent(Vector components,Object o){
		if(components == null) components = new Vector();
		components.addElement(o);
		return components;
	}
	
	/**
	 * The cached "component" value is either a Vector of icons or a marker meaning none was found.
	 * Provider extras are appended to a copy, so they never enter the cache.
	 */
	public Vector getAddedComponents(ComponentProvider provider){
		Object o = item.getData("component");
		if(o != null){
			// The marker stored below is not a Vector, so it yields null here.
			Vector components = o instanceof Vector ? (Vector)((Vector)o).clone() : null;
			if(provider == null){
				return components;
			}
			Vector extra = provider.provideComponents(this);
			if(extra == null) return components;
			Iterator it = extra.iterator();
			while(it.hasNext()){
				components = addComponent(components,it.next());
			}
			return components;
		}
		Vector components = null;
		WebtoolApp app = WebtoolApp.getWebtoolApp();
		// A cookie stored on the item is the only source of a cached icon.
		if(item.getData(COOKIE_KEY) != null){
			components = addComponent(components,app.getIcon("cookie"));
		}
		if(components == null){
			// Storing the marker stops later calls from recomputing an empty result.
			item.putData("component",WebItem.TRANSIENT_FALSE);			
		}else{
			item.putDisposableData("component",components);
		}
		if(provider == null){
			return components;
		}
		Vector extra = provider.provideComponents(this);
		if(extra == null) return components;
		// Cloned before appending so the cached vector keeps only the cookie icon.
		components = components == null ? null : (Vector)components.clone();
		Iterator it = extra.iterator();
		while(it.hasNext()){
			components = addComponent(components,it.next());
		}
		return components;
	}
	
	public boolean setFileAliasing(boolean arg){
		return item.setFileAliasing(arg);
	}
	
	@Override
	public String toString(){
		String ret;
		// Verbose mode shows the display string, with the full URL when displayURL is set;
		// otherwise the short string is used.
		if(PathTree.verbose){
			ret =  item.displayString(PathTree.displayURL);
		}else{
			ret = item.shortString();
		}
		// Null becomes "" so that getWidth can measure the text.
		if(ret == null) ret = "";
		return ret;
	}
	
	public boolean acceptsDrop(Point p,Object obj){
		return item.acceptsDrop(p,obj);
	}
	
	public void acceptDrop(Point p,Object obj){
		item.acceptDrop(p,obj);
	}
	
	// TreeNode
	
	public Enumeration children(){ return new EmptyEnumeration(); }
	
	/**
	 * A leaf has no children, so every index is rejected.
	 */
	public TreeNode getChildAt(int index){
		throw new IllegalArgumentException();
	}
	
	public int getChildCount(){ return 0; }
	
	public int getIndex(TreeNode obj){
		return -1;
	}
	
	public boolean isLeaf(){ return true; }
	public boolean getAllowsChildren(){ return false; }

	// ExpandableCell
	
	public void setNodeBorder(int w,JComponent comp){
		// The matte edge of width w is drawn on the left and right always, on the top only for the
		// first item and on the bottom only for the last. The EmptyBorder pads to make up for a
		// missing edge, so in every case the insets total w+1 on top, w at the bottom and w+2 at
		// the sides. For w = 1 that gives 2, 1 and 3 pixels.
		Color col = SystemColor.controlShadow;
		int x = 2;
		if( isFirstNode() ){
			if( isLastNode() ){
				comp.setBorder(
					new CompoundBorder(
						new MatteBorder( w,w,w,w,col ),
						new EmptyBorder( 1,x,0,x )
					)
				);
			}else{
				comp.setBorder(
					new CompoundBorder(
						new MatteBorder( w,w,0,w,col ),
						new EmptyBorder( 1,x,w,x )
					)
				);
			}
		}else if( isLastNode() ){
			comp.setBorder(
				new CompoundBorder(
					new MatteBorder( 0,w,w,w,col ),
					new EmptyBorder( w + 1,x,0,x )
				)
			);
		}else{
			comp.setBorder(
				new CompoundBorder(
					new MatteBorder( 0,w,0,w,col ),
					new EmptyBorder( w + 1,x,w,x )
				)
			);
		}
	}
	
	/**
	 * Compares by identity with the first entry of the browser item's array; a null or empty array
	 * gives false.
	 */
	boolean isFirstNode(){
		BrowserItem bi = item.getBrowserItem();
		if(bi.items != null && bi.items.length > 0 && bi.items[0] == item) return true;
		return false;
	}
	
	/**
	 * An item alone in the array is both first and last, so it gets the full frame.
	 */
	boolean isLastNode(){
		BrowserItem bi = item.getBrowserItem();
		if(
			bi.items != null && bi.items.length > 0 &&
			bi.items[bi.items.length - 1] == item
		){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * When icons are present, a 2-pixel gap is added and then each icon's width. With text 80 wide
	 * and two 16-pixel icons, the result is 80 + 2 + 32 = 114. Every added component must be an
	 * Icon for the cast to work.
	 */
	public int getWidth(ComponentProvider provider,FontMetrics metrics){
		int width = metrics.stringWidth(toString());
		Vector v = getAddedComponents(provider);
		if(v != null){
			width += 2;
			Enumeration en = v.elements();
			while(en.hasMoreElements()){
				Icon icon = (Icon)en.nextElement();
				width += icon.getIconWidth();
			}
			return width;
		}else{
			return width;
		}
	}
	
	public Object getUserObject(){ return item; }
	
	// ControlFactory
	
	public Component createControl(){ return new PathItemPanel(item,this); }
	
	/**
	 * A panel matches only if it was created for this same adaptor instance.
	 */
	public boolean matches(Component control){
		if(!(control instanceof PathItemPanel)) return false;
		if(this == ((PathItemPanel)control).adaptor) return true;
		return false;
	}
	
	@Override
	public void doPopup(Component invoker,MouseEvent event){
		// Popups are suppressed inside an embedded path tree.
		if(invoker instanceof PathTree && ((PathTree)invoker).isEmbedded) return;
		super.doPopup(invoker,event);
	}
	
	// DataSourceUser

	@Override
	public void addDataSources( TopBatchContext ctx ){
		item.addDataSources( ctx );
	}
	@Override
	public void dataSourceNameChanged( String oldName,String newName ){
		item.dataSourceNameChanged( oldName,newName );
	}
	/**
	 * Reports no direct use; the item's own sources are added through addDataSources.
	 */
	public boolean directlyUsesDataSource( String name ){ return false; }
	public void addReferencedColumnNames( Set columnNames ){}
	
	/**
	 * The visitor sees the adaptor first and then the wrapped item.
	 */
	@Override
	public void acceptVisitor( DataSourceUserVisitor visitor ){
		visitor.visit( this );
		item.acceptVisitor( visitor );
	}

	/**
	 * The node's structure can't be changed through these mutators; each call is ignored.
	 */
	@Override
	public void insert(MutableTreeNode child, int index) {}

	@Override
	public void remove(int index) {}

	@Override
	public void remove(MutableTreeNode node) {}

	@Override
	public void removeFromParent() {}

	@Override
	public void setParent(MutableTreeNode newParent) {}

	@Override
	public void setUserObject(Object object) {}
}
