package webtool.errview;

/**
 * Implementations choose the parent under which a node is inserted.
 */
public interface ErrorNodeInserter {
    /**
     * Finds a node's parent.  Try to break up the tree into
     * meaningful sub-trees.
     */
    public ErrorTreeNode find(ErrorTreeNode node);
}
