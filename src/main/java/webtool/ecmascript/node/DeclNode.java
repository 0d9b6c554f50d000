package webtool.ecmascript.node;

/**
 * A declaration: a variable, a function or this.
 */
public abstract class DeclNode extends Node {

    protected DeclNode(int line) {
        super(line);
    }
}
