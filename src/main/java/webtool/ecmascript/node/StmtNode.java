/*
 * Common base for statements, which Node.getContext collects while walking up the parents.
 */
package webtool.ecmascript.node;

/**
 * A statement.
 */
public abstract class StmtNode extends Node {

    protected StmtNode(int line) {
        super(line);
    }
}
