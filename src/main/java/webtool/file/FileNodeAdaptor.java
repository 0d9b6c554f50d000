/*
 * Tree node that pairs an entry's user object with the action set found for its extension.
 */
package webtool.file;

import com.ellelia.gui.ToolUsableMutableTreeNode;
import com.ellelia.tool.ActionSet;

class FileNodeAdaptor extends ToolUsableMutableTreeNode {
    ActionSet actions;

    FileNodeAdaptor(Object o, ActionSet actions) {
        super(o);
        this.actions = actions;
    }

    public ActionSet getActionSet() {
        return actions;
    }
}
