/*
 * Wraps an ActiveTree in a scroll pane and keeps it so getActiveTree can return it.
 */
package webtool.rulewizard;

import com.ellelia.gui.ActiveTree;

import javax.swing.JScrollPane;

class NodeTreePane
	extends JScrollPane{

	ActiveTree nodeTree;

	NodeTreePane(ActiveTree t){
		super(t);
		nodeTree = t;
	}

	public ActiveTree getActiveTree(){
		return nodeTree;
	}
}
