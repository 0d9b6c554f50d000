/*
 * Tree node that holds a WebProject as its user object.
 */
package webtool.form.gui;

import com.ellelia.gui.ActiveMutableTreeNode;

import webtool.project.WebProject;

class ProjectNode
	extends ActiveMutableTreeNode
{
	ProjectNode(WebProject project) {
		super(project);
	}
}
