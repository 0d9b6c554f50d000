package webtool.ecmascript.node;

/**
 * A switch statement; its body is a BlockStmt in which each clause starts with a LabelStmt
 * holding a CaseLabel or DefaultLabel.
 */
public class SwitchStmt extends CondStmt {

    public SwitchStmt(int line, Node index, Node body) {
        super(line, index, body);
    }

    public Node getIndex() {
        return getCond();
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
