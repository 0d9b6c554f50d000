/*
 * Walks an ECMAScript syntax tree depth-first: each visit overload calls action on its node and,
 * when that returns true, passes the node's children in source order to walk. walk sends nodes
 * back into these overloads, steps through Vectors and reaches case-label expressions, so a
 * subclass usually only overrides action to inspect nodes or prune subtrees. Leaf kinds call
 * action but ignore its result, since they have nothing to descend into.
 */
package webtool.ecmascript.node;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A depth-first walk over a syntax tree: action is called for each node, and the node's children
 * are walked only when it returns true.
 */
public class DefaultVisitor implements NodeVisitor {

    /** Called for each node before its children; returning false skips them. */
    protected boolean action(Node n) {
        // By default every node is visited; a subclass returning false for a FunctionDecl, for
        // example, skips its parameters and body but still reaches the siblings that follow it.
        return true;
    }

    /**
     * Accepts any child value: a Node is dispatched, a Vector is walked element by element, and a
     * CaseLabel yields its expression. Anything else, including null, strings and the other label
     * kinds, is ignored, which is why optional children such as an absent else-part need no null
     * check.
     */
    private void walk(Object o) {
        if (o instanceof Node) {
            ((Node) o).visit(this);
        } else if (o instanceof Vector) {
            for (Enumeration en = ((Vector) o).elements(); en.hasMoreElements(); ) {
                Object e = en.nextElement();
                // Object-literal entries are not nodes, so only each property's value is walked
                // and its name is never visited; a nested Vector recurses through walk.
                walk(e instanceof ObjectProperty ? ((ObjectProperty) e).getValue() : e);
            }
        } else if (o instanceof CaseLabel) {
            walk(((CaseLabel) o).getExpr());
        }
    }

    /**
     * Shared by every single-operand expression: the operand is visited only when action accepts
     * the node.
     */
    private void unary(UnaryExpr n) {
        if (action(n)) {
            walk(n.getOp());
        }
    }

    /**
     * Shared by the binary operators and the assignment forms, and visits the left operand before
     * the right.
     */
    private void binary(BinaryExpr n) {
        if (action(n)) {
            walk(n.getOp1());
            walk(n.getOp2());
        }
    }

    public void visit(AndModifyExpr n) {
        binary(n);
    }

    public void visit(ArrayLiteral n) {
        if (action(n)) {
            walk(n.getBody());
        }
    }

    public void visit(ArrayRef n) {
        binary(n);
    }

    public void visit(BitAndExpr n) {
        binary(n);
    }

    public void visit(BitIorExpr n) {
        binary(n);
    }

    public void visit(BitNotExpr n) {
        unary(n);
    }

    public void visit(BitXorExpr n) {
        binary(n);
    }

    public void visit(BlockStmt n) {
        if (action(n)) {
            walk(n.getBody());
        }
    }

    /**
     * Leaf kinds like this one call action only for its side effects; with no children, its return
     * value guards nothing.
     */
    public void visit(BreakStmt n) {
        action(n);
    }

    /**
     * Walks op1 and then op2 through walk rather than binary, so an operand that is a Vector or a
     * non-node value is handled by walk's type checks.
     */
    public void visit(CallExpr n) {
        if (action(n)) {
            walk(n.getOp1());
            walk(n.getOp2());
        }
    }

    public void visit(ComponentRef n) {
        if (action(n)) {
            walk(n.getOp1());
            walk(n.getOp2());
        }
    }

    public void visit(CompoundExpr n) {
        binary(n);
    }

    public void visit(CompoundStmt n) {
        if (action(n)) {
            walk(n.getBody());
        }
    }

    public void visit(CondExpr n) {
        if (action(n)) {
            walk(n.getOp1());
            walk(n.getOp2());
            walk(n.getOp3());
        }
    }

    public void visit(ContinueStmt n) {
        action(n);
    }

    public void visit(DeleteExpr n) {
        unary(n);
    }

    public void visit(DivExpr n) {
        binary(n);
    }

    public void visit(DivModifyExpr n) {
        binary(n);
    }

    /**
     * The body is walked before the condition, matching the order in which they appear in the
     * source.
     */
    public void visit(DoWhileStmt n) {
        if (action(n)) {
            walk(n.getBody());
            walk(n.getCond());
        }
    }

    public void visit(EEQExpr n) {
        binary(n);
    }

    public void visit(EQExpr n) {
        binary(n);
    }

    public void visit(FalseConstant n) {
        action(n);
    }

    public void visit(ForInStmt n) {
        if (action(n)) {
            walk(n.getE1());
            walk(n.getE2());
            walk(n.getBody());
        }
    }

    /**
     * The header parts follow source order: initialiser, test, update, then body. An omitted part
     * is null, and walk skips it.
     */
    public void visit(ForStmt n) {
        if (action(n)) {
            walk(n.getE1());
            walk(n.getE2());
            walk(n.getE3());
            walk(n.getBody());
        }
    }

    /**
     * The parameters, held in a Vector, are walked before the body.
     */
    public void visit(FunctionDecl n) {
        if (action(n)) {
            walk(n.getParms());
            walk(n.getBody());
        }
    }

    public void visit(GEExpr n) {
        binary(n);
    }

    public void visit(GTExpr n) {
        binary(n);
    }

    /**
     * A missing else-part is null, which walk ignores.
     */
    public void visit(IfStmt n) {
        if (action(n)) {
            walk(n.getCond());
            walk(n.getThen());
            walk(n.getElse());
        }
    }

    public void visit(InExpr n) {
        binary(n);
    }

    public void visit(InstanceofExpr n) {
        binary(n);
    }

    public void visit(IorModifyExpr n) {
        binary(n);
    }

    public void visit(LEExpr n) {
        binary(n);
    }

    public void visit(LShiftExpr n) {
        binary(n);
    }

    public void visit(LShiftModifyExpr n) {
        binary(n);
    }

    public void visit(LTExpr n) {
        binary(n);
    }

    /**
     * The label is not a Node: walk visits the expression of a case label but drops text and
     * default labels, and the labelled statement follows.
     */
    public void visit(LabelStmt n) {
        if (action(n)) {
            walk(n.getLabel());
            walk(n.getStmt());
        }
    }

    public void visit(MinusExpr n) {
        binary(n);
    }

    public void visit(MinusModifyExpr n) {
        binary(n);
    }

    public void visit(ModExpr n) {
        binary(n);
    }

    public void visit(ModModifyExpr n) {
        binary(n);
    }

    public void visit(ModifyExpr n) {
        binary(n);
    }

    public void visit(MultExpr n) {
        binary(n);
    }

    public void visit(MultModifyExpr n) {
        binary(n);
    }

    public void visit(NEEExpr n) {
        binary(n);
    }

    public void visit(NEExpr n) {
        binary(n);
    }

    public void visit(NegateExpr n) {
        unary(n);
    }

    /**
     * The argument Vector is null for a new expression without parentheses, and walk then does
     * nothing.
     */
    public void visit(NewExpr n) {
        if (action(n)) {
            walk(n.getType());
            walk(n.getArgs());
        }
    }

    public void visit(NullConstant n) {
        action(n);
    }

    public void visit(NumberConstant n) {
        action(n);
    }

    /**
     * The body is a Vector of ObjectProperty entries, which walk unwraps to their values.
     */
    public void visit(ObjectLiteral n) {
        if (action(n)) {
            walk(n.getBody());
        }
    }

    public void visit(ParenExpr n) {
        unary(n);
    }

    public void visit(PlusExpr n) {
        binary(n);
    }

    public void visit(PlusModifyExpr n) {
        binary(n);
    }

    public void visit(PostDecrementExpr n) {
        unary(n);
    }

    public void visit(PostIncrementExpr n) {
        unary(n);
    }

    public void visit(PreDecrementExpr n) {
        unary(n);
    }

    public void visit(PreIncrementExpr n) {
        unary(n);
    }

    public void visit(RShiftExpr n) {
        binary(n);
    }

    public void visit(RShiftModifyExpr n) {
        binary(n);
    }

    public void visit(RegexpConstant n) {
        action(n);
    }

    public void visit(ReturnStmt n) {
        if (action(n)) {
            walk(n.getBody());
        }
    }

    public void visit(StringConstant n) {
        action(n);
    }

    public void visit(SwitchStmt n) {
        if (action(n)) {
            walk(n.getIndex());
            walk(n.getBody());
        }
    }

    public void visit(ThisDecl n) {
        action(n);
    }

    public void visit(TrueConstant n) {
        action(n);
    }

    public void visit(TruthAndExpr n) {
        binary(n);
    }

    public void visit(TruthNotExpr n) {
        unary(n);
    }

    public void visit(TruthOrExpr n) {
        binary(n);
    }

    public void visit(TypeofExpr n) {
        unary(n);
    }

    public void visit(UnaryPlusExpr n) {
        unary(n);
    }

    /**
     * Only the initialiser is walked as a child.
     */
    public void visit(VarDecl n) {
        if (action(n)) {
            walk(n.getInitial());
        }
    }

    public void visit(VarRef n) {
        action(n);
    }

    public void visit(VarStmt n) {
        if (action(n)) {
            walk(n.getVars());
        }
    }

    public void visit(VoidExpr n) {
        unary(n);
    }

    public void visit(WhileStmt n) {
        if (action(n)) {
            walk(n.getCond());
            walk(n.getBody());
        }
    }

    /**
     * The with-object is walked before the body.
     */
    public void visit(WithStmt n) {
        if (action(n)) {
            walk(n.getWith());
            walk(n.getBody());
        }
    }

    public void visit(XorModifyExpr n) {
        binary(n);
    }

    public void visit(ZeroRShiftExpr n) {
        binary(n);
    }

    public void visit(ZeroRShiftModifyExpr n) {
        binary(n);
    }
}
