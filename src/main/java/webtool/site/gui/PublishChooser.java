/*
 * Shows a project's sites and their usable publish targets as a fully expanded tree, above a radio
 * choice between a full publish and an update. The tree is built once in the constructor, and
 * sites whose own source is a TargetLocation are left out. Update is preselected only when some
 * listed target has publish info and is not a zip; otherwise it is disabled and full publish is
 * forced. TargetNode children call redraw to refresh their row, and callers read the chosen mode
 * through fullPublish.
 */
package webtool.site.gui;

import com.ellelia.gui.ActiveTree;
import com.ellelia.swing.TreeUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EtchedBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.project.WebProject;
import webtool.site.TargetLocation;
import webtool.site.WebSite;

public class PublishChooser extends JPanel {

   private static final String STR_FULL_PUBLISH = WebtoolConstants.get("full.publish");
   private static final String STR_UPDATE_SITE = WebtoolConstants.get("update.site");
   
	private static final String NL_CENTER="Center";
	
	WebtoolApp app;
   WebProject project;
   JRadioButton rb1, rb2;
   ButtonGroup group;
   JButton b1;
   boolean full;
   JTree tree;
   public PublishChooser(WebtoolApp _app, WebProject _project)
   {
      super(new BorderLayout());
      app=_app;
      project=_project;
      boolean canUpdate=false;
       // The project is the root node, with site nodes under it and target nodes under each site.
       DefaultMutableTreeNode top=new DefaultMutableTreeNode(project,true);
      Iterator it=project.getSites();
      while(it.hasNext())
      {
        WebSite aSite=(WebSite)it.next();
        // A site whose source is itself a target gets no node.
        if(aSite.getSource() instanceof TargetLocation)
          continue;
        DefaultMutableTreeNode child=new DefaultMutableTreeNode(aSite,true);
        top.add(child);
        Vector targets=aSite.getTargets();
        if(targets!=null)
        {
          Enumeration targetEnum=targets.elements();
          while(targetEnum.hasMoreElements())
          {
            TargetLocation aTarget=(TargetLocation)targetEnum.nextElement();
            // Unusable targets get no node and do not count toward canUpdate.
            if(aTarget.isUsable()) {
            	DefaultMutableTreeNode cTarget=new TargetNode(this,aTarget);
            	child.add(cTarget);
               if(aTarget.hasPublishInfo()&&(!aTarget.isZip())) {
                  canUpdate=true;
               }
            }
          }
        }
      }
      tree=new ActiveTree(top);
      TreeUtil.expand(tree);
   		JScrollPane scroll=new JScrollPane(tree);


      JPanel p=new JPanel(new GridBagLayout());
      GridBagLayout bag=(GridBagLayout )p.getLayout();
      GridBagConstraints c=new GridBagConstraints();
      c.insets.left=8;
      c.insets.right=8;
      c.insets.bottom=7;
      c.insets.top=7;
      c.anchor=GridBagConstraints.WEST;
      // The scroll pane spans both columns and takes all extra space. The radio buttons below it
      // then drop the weights and fill so they keep their preferred size.
      c.gridx=0;c.gridy=0;c.gridwidth=2;c.weightx=1.0;c.weighty=1.0;
      c.fill=GridBagConstraints.BOTH;
      bag.setConstraints(scroll,c);
      p.add(scroll);

      
      
      c.weightx=0.0;c.weighty=0.0;
      c.fill=GridBagConstraints.NONE;
      c.gridx=0;c.gridy=1;c.gridwidth=1;
      rb1=new JRadioButton(STR_FULL_PUBLISH,true);
      rb1.setMnemonic('f');
		bag.setConstraints(rb1,c);
      p.add(rb1);
      c.gridx=1;
      rb2=new JRadioButton(STR_UPDATE_SITE,false);
      rb2.setMnemonic('u');
      bag.setConstraints(rb2,c);
      p.add(rb2);
      group=new ButtonGroup();
      group.add(rb1);
      group.add(rb2);
      // With no updatable target, the update button is disabled and full publish stays selected.
      if(!canUpdate)
      {
       rb1.requestFocus();
       rb1.setSelected(true);
       rb2.setEnabled(false);
      }
      else
       rb2.setSelected(true);
      p.setBorder(new EtchedBorder());

      add(p,NL_CENTER);
   }
   
  
   /**
    * Tells the tree model that this one node changed so its row repaints. The node must belong to
    * this tree's model.
    */
   public void redraw(TargetNode node) {
   	DefaultTreeModel model=(DefaultTreeModel)tree.getModel();
   	model.nodeChanged(node);
   	
   }
   
   /**
    * True means full publish and false means update. The button group keeps only one of the two
    * selected.
    */
   public boolean fullPublish() {
      return rb1.isSelected();
   }

}
