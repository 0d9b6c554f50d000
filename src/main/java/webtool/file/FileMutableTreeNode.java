/*
 * A directory node that lists its directory the first time getChildCount is called, then behaves
 * as a plain DefaultMutableTreeNode.
 */
package webtool.file;

import com.ellelia.gui.AdaptorFactory;
import com.ellelia.tool.ActionSetManager;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * File nodes that generate themselves when queried. 
 * 
 */
class FileMutableTreeNode extends DefaultMutableTreeNode  {
    private FileData f;
    private AdaptorFactory factory;
    private ActionSetManager actions;
        
    FileMutableTreeNode(FileData f, AdaptorFactory factory, 
        ActionSetManager actions, Object o) {

        super(o);

        this.f = f;
        this.factory = factory;
        this.actions = actions;
    }
        
    public int getChildCount() {

        if (f != null) {

            FileData f = this.f;

            // Cleared before createNodes runs, because DefaultMutableTreeNode.add calls
            // getChildCount, and that call would otherwise start the listing again.
            this.f = null;
    
            f.createNodes(this, factory, actions);

            factory = null;
            actions = null;
        }

        return super.getChildCount();
    }

    public boolean isLeaf() { 
        // Always false, so an unexpanded directory shows as expandable before it is listed.
        return false;
    }
}
