/*
 * Lets the user mark which items of one site are published to one target, with a checkbox for
 * whether dynamic items are published. The item tree is built only when the site, its root, the
 * target and the app console all exist; otherwise only the checkbox is shown. A right-click popup
 * offers expand-all plus publish or skip actions, built on each click from the current selection
 * and the item's stored skip flag for this target, and handed to MenuActionListener. The checkbox
 * value reaches the target only when apply is called. lock and unlock disable and re-enable the
 * checkbox, the tree and the popup together.
 */
package webtool.site.gui;

import com.ellelia.app.App;
import com.ellelia.app.Lockable;
import com.ellelia.gui.PopupUtil;
import com.ellelia.swing.TreeUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import webtool.app.WebtoolConstants;
import webtool.gui.SiteTreeCellRenderer;
import webtool.gui.WebItemCacheSystemModel;
import webtool.site.AuxTargetInfo;
import webtool.site.StaticItem;
import webtool.site.TargetLocation;
import webtool.site.WebDirectory;
import webtool.site.WebItem;
import webtool.site.WebSite;

public class PublishChooserPanel extends JPanel implements Lockable {
   private static final String STR_PUBLISH_DYNAMIC_ITEMS = WebtoolConstants.get("publish.dynamic.items");
   private static final String STR_EXPAND_ALL = WebtoolConstants.get("expand.all");
   private static final String STR_PUBLISH_SELECTED_ITEMS = WebtoolConstants.get("publish.selected.items");
   private static final String STR_DO_NOT_PUBLISH = WebtoolConstants.get("do.not.publish.selected");
   private static final String STR_PUBLISH_DIRECTORY_AND = WebtoolConstants.get("publish.directory.and.all");
   private static final String STR_DO_NOT_PUBLISH2 = WebtoolConstants.get("do.not.publish.directory");
   private static final String STR_PUBLISH_PAGE_AND = WebtoolConstants.get("publish.page.and.all");
   private static final String STR_DO_NOT_PUBLISH3 = WebtoolConstants.get("do.not.publish.page");
   private static final String STR_PUBLISH_PAGE = WebtoolConstants.get("publish.page");
   private static final String STR_DO_NOT_PUBLISH4 = WebtoolConstants.get("do.not.publish.page2");
	
	private static final String NL_NORTH="North";
	private static final String NL_CENTER="Center";
	
	JCheckBox publishDynamic;
   JTree tree;
   TargetLocation target;
   WebSite site;
   boolean isEnabled=true;
   public PublishChooserPanel(WebSite site,  TargetLocation target) {
   	super(new BorderLayout());
      this.site=site;
      this.target=target;
      // The checkbox starts from the target's stored setting, or unchecked when there is no
      // target.
      publishDynamic = new JCheckBox(STR_PUBLISH_DYNAMIC_ITEMS, (target==null?false:target.getPublishDynamic()));
      add(NL_NORTH, publishDynamic);
      if(((site==null)||(site.getRoot()==null))||((target==null)||(App.getApp().getConsole()==null)))
         return;

      WebItemAdaptor root=new WebDirectoryAdaptor(null,site.getRoot());
      tree=new JTree(new WebItemCacheSystemModel(root));
      tree.setCellRenderer(new SiteTreeCellRenderer());
      tree.setOpaque(true);

      // The popup trigger is checked on both press and release because platforms differ on which
      // of the two events carries it.
      tree.addMouseListener(new MouseAdapter() {
         public void mousePressed(MouseEvent e) {
            if (e.isPopupTrigger()) {
               doPopup(e);
            }
         }

         public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
               doPopup(e);
            }
         }
      });

      
      // Refreshes the item icons each time the panel becomes visible.
      this.addComponentListener(new ComponentAdapter() {
      	public void componentShown(ComponentEvent e) {
      		updateTree();
      	}
      });

      JScrollPane scroll=new JScrollPane(tree);
      add(NL_CENTER,scroll);
   }
   
   public void updateTree() {
   	if((site==null)||(site.getRoot()==null)||(tree==null))
         return;

      // Delegates to the root directory, passing the tree whose icons are refreshed.
      site.getRoot().iconStateChanged(tree);
   }

   void doPopup(MouseEvent e)
   {
      // While the panel is locked, right-clicks show no popup.
      if(!isEnabled)
         return;

      JPopupMenu menu=new JPopupMenu();

      JMenuItem mi=new JMenuItem(STR_EXPAND_ALL);
      mi.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            TreeUtil.expand(tree);
         }
      });
      menu.add(mi);

      // Right-clicking a row outside the current selection replaces the selection with that row.
      // Clicking inside it keeps a multi-row selection for the bulk actions.
      TreePath path=tree.getPathForLocation(e.getX(),e.getY());
      if(path!=null&&(!isSelected(path)))
         tree.setSelectionPath(path);

      TreePath[] selection=tree.getSelectionPaths();
      // Bulk actions receive the whole selection array; true publishes the items and false skips
      // them.
      if((selection!=null)&&(selection.length>1))
      {
         mi=new JMenuItem(STR_PUBLISH_SELECTED_ITEMS);
         mi.addActionListener(new MenuActionListener(tree,selection,target,true,false));
         menu.add(mi);

         mi=new JMenuItem(STR_DO_NOT_PUBLISH);
         mi.addActionListener(new MenuActionListener(tree,selection,target,false,false));
         menu.add(mi);
      }

      // Per-item actions appear only when the click hit a row and no more than one row is
      // selected.
      if((path!=null)&&((selection==null)||(selection.length==1)))
      {
         WebItemAdaptor node=(WebItemAdaptor)path.getLastPathComponent();
         if(node!=null)
         {
            WebItem webItem=node.getItem();

            // skipped is true only when the item carries AuxTargetInfo with an entry for this
            // target whose skip flag is set. Each label then offers the opposite state, and
            // skipped is passed to the listener.
            AuxTargetInfo ati=(AuxTargetInfo)webItem.getData("targets");
            boolean skipped=ati!=null&&ati.getTarget(target)!=null&&ati.getTarget(target).getSkip();

            // A directory gets a single toggle, passed true as the last argument, just like the
            // page-and-all action. Only the single-page action passes false.
            if(webItem instanceof WebDirectory)
            {
               mi=new JMenuItem();
               mi.setText(skipped?STR_PUBLISH_DIRECTORY_AND:STR_DO_NOT_PUBLISH2);
               mi.addActionListener(new MenuActionListener(tree,webItem,target,skipped,true));
               menu.add(mi);
            }
            else
            {
               // The page-and-all action appears only for static items with script arguments, and
               // only while dynamic publishing is checked.
               if(publishDynamic.isSelected()&&webItem instanceof StaticItem&&((StaticItem)webItem).getData("scriptargs")!=null)
               {
                  mi=new JMenuItem();
                  mi.setText(skipped?STR_PUBLISH_PAGE_AND:STR_DO_NOT_PUBLISH3);
                  mi.addActionListener(new MenuActionListener(tree,webItem,target,skipped,true));
                  menu.add(mi);
               }

               // Static items always get the single-page action, but other items only while
               // dynamic publishing is checked.
               if(publishDynamic.isSelected()||webItem instanceof StaticItem)
               {
                  mi=new JMenuItem();
                  mi.setText(skipped?STR_PUBLISH_PAGE:STR_DO_NOT_PUBLISH4);
                  mi.addActionListener(new MenuActionListener(tree,webItem,target,skipped,false));
                  menu.add(mi);
               }
            }
         }
      }

      PopupUtil.show(menu,tree,e.getX(),e.getY());
   }
	

  /**
   * Copies the checkbox to the target. Until this runs, ticking the box does not change the
   * target's setting.
   */
  public void apply() {
		if((target!=null)&&(publishDynamic!=null)) {
			target.setPublishDynamic(publishDynamic.isSelected());
		}
	}
   /**
    * Compares by TreePath equality and returns false when nothing is selected.
    */
   boolean isSelected(TreePath path)
   {
      TreePath[] paths=tree.getSelectionPaths();
      if(paths==null)
         return false;
      for(int i=0;i<paths.length;i++)
      {
         if(paths[i].equals(path))
            return true;
      }
      return false;
   }
	/**
	 * lock and unlock go through setEnabled so that the isEnabled flag checked by doPopup stays in
	 * step with the components.
	 */
	public void lock() {
		setEnabled(false);
	}
	public void unlock() {
		setEnabled(true);
	}
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		isEnabled=enable;
		publishDynamic.setEnabled(enable);
		// the tree exists only when a site, its root, a target and a console were present
		if(tree!=null)
			tree.setEnabled(enable);
	}
}
