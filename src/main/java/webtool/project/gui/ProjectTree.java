/*
 * Shows a project as a tree root with one leaf per site. Sites whose source is a target location
 * are left out when the tree is built. Adding or removing a site changes the root's children and
 * then reloads the whole model so the view redraws.
 */
package webtool.project.gui;

import com.ellelia.gui.ActiveTree;

import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import webtool.project.WebProject;
import webtool.site.TargetLocation;
import webtool.site.WebSite;

public class ProjectTree extends ActiveTree {
	DefaultMutableTreeNode top;
	
	ProjectTree(DefaultMutableTreeNode node) {
		super(node);
		top = node;
	}
	
	public static ProjectTree create(WebProject project) {
		return create(project, project.getSites());
	}
	
	public static ProjectTree create(WebProject project, Iterator sites) {
		DefaultMutableTreeNode top = new DefaultMutableTreeNode(project, true);
		DefaultMutableTreeNode child;
		WebSite site;
		while (sites.hasNext()) {
			site = (WebSite)sites.next();
            // Sites that read from a target location are not listed.
            if (site.getSource() instanceof TargetLocation) continue;
			// Passing false for allowsChildren makes every site node a leaf.
			child = new DefaultMutableTreeNode(site, false);
			top.add(child);
		}
		return new ProjectTree(top);
	}

	
	/**
	 * Returns the user object of the selected node: the project for the root, a site for a leaf,
	 * or null when nothing is selected.
	 */
	public Object getSelectedObject() {
		TreePath path = getSelectionPath();
		if (path != null) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();	
			if (node != null) return node.getUserObject();
		}
		return null;		
	}
	
	public void add(WebSite site) {
		DefaultMutableTreeNode child = new DefaultMutableTreeNode(site, false);
		top.add(child);
		DefaultTreeModel model = (DefaultTreeModel)getModel();
		// The child is added to the node directly and not through the model, so the model has to
		// be reloaded before the view shows it.
		model.reload();
	}
	
	/**
	 * The index counts the root's children, which leave out skipped target-location sites, so it
	 * can differ from the site's position in the project.
	 */
	public void remove(int index) {
		top.remove(index);
		DefaultTreeModel model = (DefaultTreeModel)getModel();
		model.reload();
	}
}
