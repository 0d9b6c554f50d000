package webtool.ecmascript.node;

/**
 * A plain assignment a = b; the compound assignments extend it.
 */
public class ModifyExpr extends BinaryExpr {

    public ModifyExpr(int line, Node op1, Node op2) {
        super(line, op1, op2);
    }

    /** The assigned reference, the same node as getOp1(). */
    public Object getLeftOp() {
        return getOp1();
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
