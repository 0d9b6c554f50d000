package webtool.ecmascript.node;

/**
 * A member reference a.b: op1 is the object, op2 the member's VarRef.
 */
public class ComponentRef extends Node {
    private Node op1;
    private Node op2;

    public ComponentRef(int line, Node op1, Node op2) {
        super(line);
        this.op1 = adopt(op1);
        this.op2 = adopt(op2);
    }

    public Node getOp1() {
        return op1;
    }

    public Node getOp2() {
        return op2;
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
