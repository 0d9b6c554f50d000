/*
 * Tabbed property panel for one PathItem. Each tab is created lazily through a ControlFactory, so
 * its field stays null until the user opens it. The renderer and extraction tabs are added only on
 * Windows or in development, the post tab only when there is post data, and the control tab only
 * when regression info exists. apply saves the opened tabs and records the selected title in a
 * static field, which later panels use to reselect that tab.
 */
package webtool.path;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.ControlFactory;
import com.ellelia.gui.ToolUsableTreeNode;
import com.ellelia.swing.LazyJTabbedPane;

import java.awt.Component;

import javax.swing.JTabbedPane;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.ConfigurationMatcher;
import webtool.html.HTMLRenderer;
import webtool.html.HTMLRendererEvent;
import webtool.html.HTMLRendererEventListener;
import webtool.html.RendererConfigurer;
import webtool.html.RendererUtil;
import webtool.html.extract.ExtractionUserControl;
import webtool.html.extract.ExtractionUserControlCreatorImpl;
import webtool.site.gui.PostArgsPanel;
import webtool.tool.RegressionInfo;
import webtool.tool.RegressionInfoPanel;

public class PathItemPanel extends LazyJTabbedPane implements Applyable,ConfigurationMatcher,
	RendererConfigurer{
	
	private static final String STR_CONTROL = WebtoolConstants.get("control");
	private static final String STR_BASIC = WebtoolConstants.get("basic");
	private static final String STR_EXTRACTION = WebtoolConstants.get("extraction");
	private static final String STR_POST = WebtoolConstants.get("post3");
	
	/**
	 * The tree node this panel was created for; the adaptor's matches compares against it.
	 */
	ToolUsableTreeNode adaptor;
	PathItem item;
	
	PathProperties basicTab;
	PostArgsPanel postTab;
	RegressionInfoPanel controlTab;
	ExtractionUserControl extractionTab;
	
	/**
	 * Shared by all panels, so the last tab chosen in any panel is reselected in the next one.
	 */
	private static String lastSelectedTab;
	
	public PathItemPanel(PathItem anItem,ToolUsableTreeNode anAdaptor){
		super(JTabbedPane.TOP);
		checkLockable(true);
		this.item = anItem;
		this.adaptor = anAdaptor;

		if( FileUtil.usingWindows() || WebtoolApp.isDevelopment() ) {
			RendererUtil.addRendererTab( item.getBrowserItem(),this,false );
		}
		
		addLazyTab(STR_BASIC,new ControlFactory(){
			@Override
			public Component createControl(){
				basicTab = new PathProperties(item,adaptor);
				App.setHelp(basicTab,"pgprppan.htm");
				return basicTab;
			}
		});
		if(item.getPostData() != null){
			addLazyTab(STR_POST,new ControlFactory(){
				@Override
				public Component createControl(){
					postTab = new PostArgsPanel(item);
					return postTab;
				}
			});
		}
		final RegressionInfo info = RegressionInfo.getInfo(item,false);
		if(info != null){
			addLazyTab(STR_CONTROL,new ControlFactory(){
				@Override
				public Component createControl(){
					controlTab = new RegressionInfoPanel(item,info);
					return controlTab;
				}				
			});
		}
		if( FileUtil.usingWindows() || WebtoolApp.isDevelopment() ) {
			addLazyTab(STR_EXTRACTION,new ControlFactory(){
				@Override
				public Component createControl(){
					extractionTab = new ExtractionUserControl(item);
					return extractionTab;
				}
			});
		}
		
		if( lastSelectedTab != null ) {
			int index = indexOfTab( lastSelectedTab );
			// A title missing from this panel gives -1 and leaves the default selection.
			if( index > -1 && index < getTabCount() ) {
				setSelectedIndex( index );
			}
		}
	}
	
	@Override
	public void apply(){
		// A tab that was never opened is still null and has nothing to apply.
		if(basicTab != null) basicTab.apply();
		if(controlTab != null) controlTab.apply();
		if(extractionTab != null) extractionTab.apply();
		lastSelectedTab = getTitleAt( getSelectedIndex() );
	}
	
	/**
	 * If the control tab is selected, selection moves to the first tab before the control tab is
	 * removed.
	 */
	void removeControl(){
		int x = indexOfTab(STR_CONTROL);
		if(x >= 0){
			if(x == getSelectedIndex()) setSelectedIndex(0);
			remove(x);
		}
	}

	// ConfigurationMatcher
	
	public boolean matches(Object o){
		// Matches only the exact item instance this panel edits.
		if(o == item) return true;
		return false;
	}

	// RendererConfigurer

	@Override
	public void configure( HTMLRenderer renderer ){
		// Right-clicks in the renderer open the tasks menu. extractionTab may still be null if
		// that tab was never opened.
		renderer.addRightClickEventListener( new HTMLRendererEventListener(){
			@Override
			public void handleEvent( HTMLRendererEvent event ){
				RendererUtil.showTasksMenu(
					event,item,extractionTab,
					new ExtractionUserControlCreatorImpl(),PathItemPanel.this
				);
			}
		} );
		// Shows the browser item's page in the renderer for this path item.
		item.getBrowserItem().displayInRenderer( renderer,item );
	}

}
