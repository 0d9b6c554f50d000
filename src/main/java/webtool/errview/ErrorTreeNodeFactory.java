/*
 * Builds the ErrorTreeNode that the find and findNode lookups insert.
 */
package webtool.errview;

import javax.swing.tree.DefaultTreeModel;

public interface ErrorTreeNodeFactory {
    ErrorTreeNode createNode(ErrorView win, DefaultTreeModel model, Object obj);
}
