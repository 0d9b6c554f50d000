/*
 * Gives every NodeVisitor callback a default body, so subclasses override only the node groups
 * they need. Unary operators, ParenExpr, DeleteExpr, VoidExpr and TypeofExpr go to visitUnaryExpr.
 * Binary operators, the ModifyExpr forms and ArrayRef go to visitBinaryExpr. IfStmt, SwitchStmt,
 * WhileStmt and DoWhileStmt pass through visitCondStmt into visitStatement, the other statements
 * go straight to visitStatement, and declarations go to visitDecl. These hooks and the remaining
 * visits are empty, and none of them descends into child nodes, so a subclass that needs operands
 * or bodies must reach them itself.
 */
package webtool.wizard.ecmascript;

import webtool.ecmascript.node.AndModifyExpr;
import webtool.ecmascript.node.ArrayLiteral;
import webtool.ecmascript.node.ArrayRef;
import webtool.ecmascript.node.BinaryExpr;
import webtool.ecmascript.node.BitAndExpr;
import webtool.ecmascript.node.BitIorExpr;
import webtool.ecmascript.node.BitNotExpr;
import webtool.ecmascript.node.BitXorExpr;
import webtool.ecmascript.node.BlockStmt;
import webtool.ecmascript.node.BreakStmt;
import webtool.ecmascript.node.CallExpr;
import webtool.ecmascript.node.ComponentRef;
import webtool.ecmascript.node.CompoundExpr;
import webtool.ecmascript.node.CompoundStmt;
import webtool.ecmascript.node.CondExpr;
import webtool.ecmascript.node.CondStmt;
import webtool.ecmascript.node.ContinueStmt;
import webtool.ecmascript.node.DeclNode;
import webtool.ecmascript.node.DeleteExpr;
import webtool.ecmascript.node.DivExpr;
import webtool.ecmascript.node.DivModifyExpr;
import webtool.ecmascript.node.DoWhileStmt;
import webtool.ecmascript.node.EEQExpr;
import webtool.ecmascript.node.EQExpr;
import webtool.ecmascript.node.FalseConstant;
import webtool.ecmascript.node.ForInStmt;
import webtool.ecmascript.node.ForStmt;
import webtool.ecmascript.node.FunctionDecl;
import webtool.ecmascript.node.GEExpr;
import webtool.ecmascript.node.GTExpr;
import webtool.ecmascript.node.IfStmt;
import webtool.ecmascript.node.InExpr;
import webtool.ecmascript.node.InstanceofExpr;
import webtool.ecmascript.node.IorModifyExpr;
import webtool.ecmascript.node.LEExpr;
import webtool.ecmascript.node.LShiftExpr;
import webtool.ecmascript.node.LShiftModifyExpr;
import webtool.ecmascript.node.LTExpr;
import webtool.ecmascript.node.LabelStmt;
import webtool.ecmascript.node.MinusExpr;
import webtool.ecmascript.node.MinusModifyExpr;
import webtool.ecmascript.node.ModExpr;
import webtool.ecmascript.node.ModModifyExpr;
import webtool.ecmascript.node.ModifyExpr;
import webtool.ecmascript.node.MultExpr;
import webtool.ecmascript.node.MultModifyExpr;
import webtool.ecmascript.node.NEEExpr;
import webtool.ecmascript.node.NEExpr;
import webtool.ecmascript.node.NegateExpr;
import webtool.ecmascript.node.NewExpr;
import webtool.ecmascript.node.Node;
import webtool.ecmascript.node.NodeVisitor;
import webtool.ecmascript.node.NullConstant;
import webtool.ecmascript.node.NumberConstant;
import webtool.ecmascript.node.ObjectLiteral;
import webtool.ecmascript.node.ParenExpr;
import webtool.ecmascript.node.PlusExpr;
import webtool.ecmascript.node.PlusModifyExpr;
import webtool.ecmascript.node.PostDecrementExpr;
import webtool.ecmascript.node.PostIncrementExpr;
import webtool.ecmascript.node.PreDecrementExpr;
import webtool.ecmascript.node.PreIncrementExpr;
import webtool.ecmascript.node.RShiftExpr;
import webtool.ecmascript.node.RShiftModifyExpr;
import webtool.ecmascript.node.RegexpConstant;
import webtool.ecmascript.node.ReturnStmt;
import webtool.ecmascript.node.StmtNode;
import webtool.ecmascript.node.StringConstant;
import webtool.ecmascript.node.SwitchStmt;
import webtool.ecmascript.node.ThisDecl;
import webtool.ecmascript.node.TrueConstant;
import webtool.ecmascript.node.TruthAndExpr;
import webtool.ecmascript.node.TruthNotExpr;
import webtool.ecmascript.node.TruthOrExpr;
import webtool.ecmascript.node.TypeofExpr;
import webtool.ecmascript.node.UnaryExpr;
import webtool.ecmascript.node.UnaryPlusExpr;
import webtool.ecmascript.node.VarDecl;
import webtool.ecmascript.node.VarRef;
import webtool.ecmascript.node.VarStmt;
import webtool.ecmascript.node.VoidExpr;
import webtool.ecmascript.node.WhileStmt;
import webtool.ecmascript.node.WithStmt;
import webtool.ecmascript.node.XorModifyExpr;
import webtool.ecmascript.node.ZeroRShiftExpr;
import webtool.ecmascript.node.ZeroRShiftModifyExpr;
import webtool.wizard.DefaultLookup;
import webtool.wizard.NodeProvider;

/**
 * This class contains the "default" implementations 
 * of the NodeVisitor-methods and a test-method that starts
 * or continues the visit.
 */
public class ECMALookup extends DefaultLookup implements NodeVisitor {

    /**
     * Shared hook for every binary-style node, including the ModifyExpr variants, CompoundExpr and
     * ArrayRef. Overriding it catches all of them at once, while overriding one specific visit
     * method bypasses it for that type unless the override calls it.
     */
    public void visitBinaryExpr(BinaryExpr n){};

    /**
     * Shared hook for the increment and decrement forms, negation, bit and truth not, unary plus,
     * ParenExpr, DeleteExpr, VoidExpr and TypeofExpr; left empty, unhandled unary nodes are
     * skipped.
     */
    public void visitUnaryExpr(UnaryExpr n){};

    /**
     * ParenExpr counts as unary here, so a visitUnaryExpr override also sees every parenthesised
     * expression.
     */
    public void visit(ParenExpr n){ visitUnaryExpr(n); };

    public void visit(UnaryPlusExpr n){ visitUnaryExpr(n); };

    public void visit(NegateExpr n){ visitUnaryExpr(n); };

    public void visit(BitNotExpr n){ visitUnaryExpr(n); };

    public void visit(TruthNotExpr n){ visitUnaryExpr(n); };

    public void visit(PreDecrementExpr n){ visitUnaryExpr(n); };

    public void visit(PreIncrementExpr n){ visitUnaryExpr(n); };

    public void visit(PostDecrementExpr n){ visitUnaryExpr(n); };

    public void visit(PostIncrementExpr n){ visitUnaryExpr(n); };

    public void visit(TruthAndExpr n){ visitBinaryExpr(n); };

    public void visit(TruthOrExpr n){ visitBinaryExpr(n); };

    public void visit(LTExpr n){ visitBinaryExpr(n); };

    public void visit(LEExpr n){ visitBinaryExpr(n); };

    public void visit(GTExpr n){ visitBinaryExpr(n); };

    public void visit(GEExpr n){ visitBinaryExpr(n); };

    public void visit(InstanceofExpr n){ visitBinaryExpr(n); };

    public void visit(InExpr n){ visitBinaryExpr(n); };

    public void visit(EQExpr n){ visitBinaryExpr(n); };

    public void visit(NEExpr n){ visitBinaryExpr(n); };

    public void visit(EEQExpr n){ visitBinaryExpr(n); };

    public void visit(NEEExpr n){ visitBinaryExpr(n); };

    public void visit(CompoundExpr n){ visitBinaryExpr(n); };

    public void visit(BitAndExpr n){ visitBinaryExpr(n); };

    public void visit(BitXorExpr n){ visitBinaryExpr(n); };

    public void visit(BitIorExpr n){ visitBinaryExpr(n); };

    public void visit(PlusExpr n){ visitBinaryExpr(n); };

    public void visit(MinusExpr n){ visitBinaryExpr(n); };

    public void visit(MultExpr n){ visitBinaryExpr(n); };

    public void visit(DivExpr n){ visitBinaryExpr(n); };

    public void visit(ModExpr n){ visitBinaryExpr(n); };

    public void visit(LShiftExpr n){ visitBinaryExpr(n); };

    public void visit(RShiftExpr n){ visitBinaryExpr(n); };

    public void visit(ZeroRShiftExpr n){ visitBinaryExpr(n); };

    /**
     * Plain ModifyExpr takes the same route as its compound variants below, so visitBinaryExpr
     * sees every ModifyExpr form alike.
     */
    public void visit(ModifyExpr n){ visitBinaryExpr(n); };

    public void visit(PlusModifyExpr n){ visitBinaryExpr(n); };

    public void visit(MinusModifyExpr n){ visitBinaryExpr(n); };

    public void visit(MultModifyExpr n){ visitBinaryExpr(n); };

    public void visit(DivModifyExpr n){ visitBinaryExpr(n); };

    public void visit(ModModifyExpr n){ visitBinaryExpr(n); };

    public void visit(AndModifyExpr n){ visitBinaryExpr(n); };

    public void visit(XorModifyExpr n){ visitBinaryExpr(n); };

    public void visit(IorModifyExpr n){ visitBinaryExpr(n); };

    public void visit(LShiftModifyExpr n){ visitBinaryExpr(n); };

    public void visit(RShiftModifyExpr n){ visitBinaryExpr(n); };

    public void visit(ZeroRShiftModifyExpr n){ visitBinaryExpr(n); };

    /**
     * NewExpr, VarRef, ComponentRef and CallExpr reach no group hook, so overriding
     * visitBinaryExpr or visitUnaryExpr never sees them; each needs its own override.
     */
    public void visit(NewExpr n){};

    public void visit(VarRef n){};

    /**
     * ArrayRef is routed as binary, unlike ComponentRef, which reaches no hook.
     */
    public void visit(ArrayRef n){ visitBinaryExpr(n); };

    public void visit(ComponentRef n){};

    public void visit(CallExpr n){};

    /**
     * DeleteExpr, VoidExpr and TypeofExpr join the unary group, so a visitUnaryExpr override
     * receives them together with the operator nodes.
     */
    public void visit(DeleteExpr n){ visitUnaryExpr(n); };

    public void visit(VoidExpr n){ visitUnaryExpr(n); };

    public void visit(TypeofExpr n){ visitUnaryExpr(n); };

    /**
     * CondExpr reaches no group hook, so neither visitBinaryExpr nor visitUnaryExpr sees a
     * conditional expression.
     */
    public void visit(CondExpr n){};

    /**
     * Final sink for all statement visits. The condition-bearing ones arrive by way of
     * visitCondStmt, so overriding visitCondStmt without calling super hides IfStmt, SwitchStmt,
     * WhileStmt and DoWhileStmt from a visitStatement override.
     */
    public void visitStatement(StmtNode s){};

    /**
     * Intermediate hook for the four condition-bearing statements; it forwards to visitStatement
     * so that the statement group stays complete.
     */
    public void visitCondStmt(CondStmt n){ visitStatement(n); };

    public void visit(IfStmt n){ visitCondStmt(n); };

    /**
     * LabelStmt, BlockStmt, ReturnStmt, CompoundStmt, BreakStmt, ContinueStmt, WithStmt and
     * VarStmt go straight to visitStatement without passing visitCondStmt.
     */
    public void visit(LabelStmt n){ visitStatement(n); };

    public void visit(SwitchStmt n){ visitCondStmt(n); };

    public void visit(BlockStmt n){ visitStatement(n); };

    public void visit(WhileStmt n){ visitCondStmt(n); };

    public void visit(ReturnStmt n){ visitStatement(n); };

    public void visit(CompoundStmt n){ visitStatement(n); };

    public void visit(DoWhileStmt n){ visitCondStmt(n); };

    public void visit(BreakStmt n){ visitStatement(n); };

    public void visit(ContinueStmt n){ visitStatement(n); };

    public void visit(WithStmt n){ visitStatement(n); };

    public void visit(VarStmt n){ visitStatement(n); };

    /**
     * ForStmt and ForInStmt also skip visitCondStmt, so a visitCondStmt override sees while and
     * do-while loops but not for loops.
     */
    public void visit(ForStmt n){ visitStatement(n); };

    public void visit(ForInStmt n){ visitStatement(n); };

    /**
     * Shared hook for VarDecl, FunctionDecl and ThisDecl.
     */
    public void visitDecl(DeclNode decl){};

    public void visit(VarDecl n){ visitDecl(n); }

    public void visit(FunctionDecl n){ visitDecl(n); }

    public void visit(ThisDecl n){ visitDecl(n); }

    /**
     * Constants and literals route to no group hook; a subclass that needs them overrides each
     * visit method separately.
     */
    public void visit(NullConstant n){};

    public void visit(TrueConstant n){};

    public void visit(FalseConstant n){};

    public void visit(StringConstant n){};

    public void visit(RegexpConstant n){};

    public void visit(NumberConstant n){};

    public void visit(ObjectLiteral n){};

    public void visit(ArrayLiteral n){};

    /**
     * Starts or continues a visit on a Node by passing this visitor to it. A NodeProvider is
     * unwrapped through getNode and tested again, so nested providers unwrap until a Node appears.
     * Anything else, including null or a provider returning null, visits nothing.
     */
    protected void test(Object obj) {
	if (obj instanceof Node)
	    ((Node)obj).visit(this);
	else if (obj instanceof NodeProvider)
	    test(((NodeProvider)obj).getNode());
    }

}
