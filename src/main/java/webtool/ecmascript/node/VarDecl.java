/*
 * Records one declared name and its optional initial value. The initial value goes through adopt
 * and is read back by getInitial. visit hands the node to the NodeVisitor overload for
 * declarations of this kind.
 */
package webtool.ecmascript.node;

/**
 * One declared variable with its optional initial value.
 */
public class VarDecl extends DeclNode {
    private String name;
    private Node initial;

    public VarDecl(int line, String name, Node initial) {
        super(line);
        this.name = name;
        this.initial = adopt(initial);
    }

    public String getName() {
        return name;
    }

    public Node getInitial() {
        return initial;
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
