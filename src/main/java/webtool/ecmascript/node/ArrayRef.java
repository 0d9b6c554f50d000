package webtool.ecmascript.node;

/**
 * An indexed reference a[b]: op1 is the object, op2 the index.
 */
public class ArrayRef extends BinaryExpr {

    public ArrayRef(int line, Node op1, Node op2) {
        super(line, op1, op2);
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
