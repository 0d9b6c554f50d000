/*
 * Walks an ECMAScript syntax tree by double dispatch and writes it back out as source text on a
 * stream. reconstruct is the entry point: it stores the stream, resets depth, and calls visit on
 * each top-level node, which dispatches back to the matching visit overload here. Each overload
 * prints its own tokens around recursive visits of its children, so output order follows tree
 * order exactly. The out and depth fields are shared by every overload; out stays null until
 * reconstruct sets it, so the visit methods depend on reconstruct having been called first. The
 * printer adds no parentheses of its own, so grouping comes only from ParenExpr nodes in the tree.
 */
package webtool.ecmascript;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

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
import webtool.ecmascript.node.CaseLabel;
import webtool.ecmascript.node.ComponentRef;
import webtool.ecmascript.node.CompoundExpr;
import webtool.ecmascript.node.CompoundStmt;
import webtool.ecmascript.node.CondExpr;
import webtool.ecmascript.node.ContinueStmt;
import webtool.ecmascript.node.DefaultLabel;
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
import webtool.ecmascript.node.LabelVisitor;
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
import webtool.ecmascript.node.ObjectProperty;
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
import webtool.ecmascript.node.StringConstant;
import webtool.ecmascript.node.SwitchStmt;
import webtool.ecmascript.node.TextLabel;
import webtool.ecmascript.node.ThisDecl;
import webtool.ecmascript.node.TrueConstant;
import webtool.ecmascript.node.TruthAndExpr;
import webtool.ecmascript.node.TruthNotExpr;
import webtool.ecmascript.node.TruthOrExpr;
import webtool.ecmascript.node.TypeofExpr;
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

/**
 * Visitor that prints a syntax tree back out as ECMAScript source on a PrintStream. The indent
 * field picks the layout. With 0, output is compact, with no line breaks and no optional spaces. A
 * positive value puts each statement of a block on its own line, indented indent spaces per
 * nesting level, and adds spaces around &&, ||, <, the conditional, and after most list commas.
 * Other operators are never spaced, except the keywords in and instanceof, and a + or - whose
 * operand starts with a sign or prefix operator of the same character.
 */
public class NodeReconstructor implements NodeVisitor, LabelVisitor {

   /**
    * Keyword tokens carry the spaces they need to stay apart from neighbouring identifiers; a name
    * ending in 2 is the spaced variant chosen when indent is positive.
    */
   private static final String NL_INSTANCEOF = " instanceof ";
   private static final String NL_NEW = "new ";
   private static final String NL_DELETE = "delete ";
   private static final String NL_VOID = "void ";
   private static final String NL_TYPEOF = "typeof ";
   private static final String NL_IF = "if(";
   private static final String NL_IF2 = "if (";
   private static final String NL_ELSE = "else ";
   private static final String NL_ELSE2 = " else ";
   private static final String NL_SWITCH = "switch(";
   private static final String NL_SWITCH2 = "switch (";
   private static final String NL_WHILE = "while(";
   private static final String NL_WHILE2 = "while (";
   private static final String NL_RETURN = "return ";
   private static final String NL_DO = "do ";
   /**
    * Same text as NL_WHILE, used only by the do-while form, where the keyword follows the loop
    * body.
    */
   private static final String NL_WHILE3 = "while(";
   private static final String NL_BREAK = "break;";
   private static final String NL_CONTINUE = "continue;";
   private static final String NL_BREAK2 = "break ";
   private static final String NL_CONTINUE2 = "continue ";
   private static final String NL_WITH = "with(";
   private static final String NL_WITH2 = "with (";
   private static final String NL_VAR = "var ";
   private static final String NL_FOR = "for(";
   private static final String NL_FOR2 = "for (";
   private static final String NL_IN = " in ";
   private static final String NL_FUNCTION = "function(";
   private static final String NL_FUNCTION2 = "function ";
   private static final String NL_THIS = "this";
   private static final String NL_NULL = "null";
   private static final String NL_TRUE = "true";
   private static final String NL_FALSE = "false";
   private static final String NL_CASE = "case ";
   private static final String NL_DEFAULT = "default:";

   /**
    * Spaces per nesting level, and also the layout switch: every visit method tests indent == 0 to
    * pick compact output. Package-private, so code in this package can set it before calling
    * reconstruct.
    */
   int indent = 4;
   /**
    * Current block nesting level; reset to 0 by reconstruct, raised by BlockStmt only while its
    * body prints, and read by push.
    */
   int depth;
   PrintStream out;
   
   /**
    * Visits each element of n in order; each element is cast to Node, so any other type throws
    * ClassCastException. In compact mode nothing separates top-level nodes, so they rely on their
    * own trailing ";" or "}".
    */
   public void reconstruct(PrintStream o, Vector n) {
      depth = 0;
      out = o;
      Enumeration en = n.elements();
      while(en.hasMoreElements()) {
         Node next = (Node)en.nextElement();
         next.visit(this);
         // Top-level nodes are never indented, since depth is 0 here and push is not called.
         if (indent > 0) out.println("");
      }
   }
   
   /**
    * Prints deep times indent spaces; for example deep 2 with indent 4 gives 8 spaces. A zero or
    * negative deep, or indent 0, prints nothing, so compact output never indents.
    */
   protected void push(int deep) {
      for (int i=0; i<deep; i++) {
         for (int j=0; j<indent; j++)
            out.print(" ");
      }
   }
   
   protected void push() {
      push(depth);
   }
   
   /**
    * This is the only place an expression gets wrapped in parentheses.
    */
   public void visit(ParenExpr node) {
      out.print("(");
      node.getOp().visit(this);
      out.print(")");
   }
    
   public void visit(UnaryPlusExpr node) {
      // printSign decides between "+" and "+ ", so a plus applied to a unary plus prints "+ +a"
      // rather than the increment token "++a".
      printSign("+", node.getOp());
      node.getOp().visit(this);
   }
    
   public void visit(NegateExpr node) {
      // Same as the unary plus case: a negation of a negation prints "- -a", not "--a".
      printSign("-", node.getOp());
      node.getOp().visit(this);
   }
    
   public void visit(BitNotExpr node) {
      out.print("~");
      node.getOp().visit(this);
   }

   public void visit(TruthNotExpr node) {
      out.print("!");
      node.getOp().visit(this);
   }
    
   public void visit(PreDecrementExpr node) {
      out.print("--");
      node.getOp().visit(this);
   }
    
   public void visit(PreIncrementExpr node) {
      out.print("++");
      node.getOp().visit(this);
   }
    
   public void visit(PostDecrementExpr node) {
      node.getOp().visit(this);
      out.print("--");
   }
    
   public void visit(PostIncrementExpr node) {
      node.getOp().visit(this);
      out.print("++");
   }

   /**
    * The operator is spaced only in indented mode; the operands are printed as they stand.
    */
   public void visit(TruthAndExpr node) {
      node.getOp1().visit(this);
      if (indent == 0)
         out.print("&&");
      else
         out.print(" && ");
      node.getOp2().visit(this);
   }
    
   public void visit(TruthOrExpr node) {
      node.getOp1().visit(this);
      if (indent == 0)
         out.print("||");
      else
         out.print(" || ");
      node.getOp2().visit(this);
   }
      
   /**
    * Of the relational operators only < gets spaces in indented mode; <=, > and >= are always
    * printed tight.
    */
   public void visit(LTExpr node) {
      node.getOp1().visit(this);
      if (indent == 0)
         out.print("<");
      else
         out.print(" < ");
      node.getOp2().visit(this);
   }
    
   public void visit(LEExpr node) {
      node.getOp1().visit(this);
      out.print("<=");
      node.getOp2().visit(this);
   }
    
   public void visit(GTExpr node) {
      node.getOp1().visit(this);
      out.print(">");
      node.getOp2().visit(this);
   }
    
   public void visit(GEExpr node) {
      node.getOp1().visit(this);
      out.print(">=");
      node.getOp2().visit(this);
   }
    
   /**
    * The keyword constant holds its own surrounding spaces, so "a instanceof b" keeps them even in
    * compact mode.
    */
   public void visit(InstanceofExpr node) {
      node.getOp1().visit(this);
      out.print(NL_INSTANCEOF);
      node.getOp2().visit(this);
   }
    
   public void visit(InExpr node) {
      node.getOp1().visit(this);
      out.print(NL_IN);
      node.getOp2().visit(this);
   }
    
   public void visit(EQExpr node) {
      node.getOp1().visit(this);
      out.print("==");
      node.getOp2().visit(this);
   }
    
   public void visit(NEExpr node) {
      node.getOp1().visit(this);
      out.print("!=");
      node.getOp2().visit(this);
   }
    
   public void visit(NEEExpr node) {
      node.getOp1().visit(this);
      out.print("!==");
      node.getOp2().visit(this);
   }
    
   public void visit(EEQExpr node) {
      node.getOp1().visit(this);
      out.print("===");
      node.getOp2().visit(this);
   }
    
   public void visit(PlusExpr node) {
      node.getOp1().visit(this);
      // The spacing choice looks at the right operand only; for example a PlusExpr whose right
      // operand is a UnaryPlusExpr on b prints "a+ +b".
      printSign("+", node.getOp2());
      node.getOp2().visit(this);
   }
    
   public void visit(MinusExpr node) {
      node.getOp1().visit(this);
      printSign("-", node.getOp2());
      node.getOp2().visit(this);
   }

   /**
    * Prints a + or - with a space after it when the operand starts with a sign or prefix operator
    * of the same character, so "a - -b * c" does not come out as "a--b*c".
    */
   private void printSign(String sign, Node operand) {
      // While the operand is a BinaryExpr, its first operand is taken instead, reaching the
      // expression whose text starts the operand.
      while (operand instanceof BinaryExpr)
         operand = ((BinaryExpr)operand).getOp1();
      // A "+" matches a unary plus or pre-increment; any other sign string is checked against
      // negation and pre-decrement, so sign "-" before a PreDecrementExpr on b prints "- --b".
      if (sign.equals("+") ? operand instanceof UnaryPlusExpr || operand instanceof PreIncrementExpr
            : operand instanceof NegateExpr || operand instanceof PreDecrementExpr)
         out.print(sign + " ");
      else
         out.print(sign);
   }
    
   public void visit(DivExpr node) {
      node.getOp1().visit(this);
      out.print("/");
      node.getOp2().visit(this);
   }
    
   public void visit(MultExpr node) {
      node.getOp1().visit(this);
      out.print("*");
      node.getOp2().visit(this);
   }
    
   public void visit(ModExpr node) {
      node.getOp1().visit(this);
      out.print("%");
      node.getOp2().visit(this);
   }
    
   public void visit(LShiftExpr node) {
      node.getOp1().visit(this);
      out.print("<<");
      node.getOp2().visit(this);
   }
    
   public void visit(RShiftExpr node) {
      node.getOp1().visit(this);
      out.print(">>");
      node.getOp2().visit(this);
   }

   public void visit(ZeroRShiftExpr node) {
      node.getOp1().visit(this);
      out.print(">>>");
      node.getOp2().visit(this);
   }
    
   public void visit(BitAndExpr node) {
      node.getOp1().visit(this);
      out.print("&");
      node.getOp2().visit(this);
   }
    
   public void visit(BitIorExpr node) {
      node.getOp1().visit(this);
      out.print("|");
      node.getOp2().visit(this);
   }
    
   public void visit(BitXorExpr node) {
      node.getOp1().visit(this);
      out.print("^");
      node.getOp2().visit(this);
   }

   /**
    * The comma operator is never spaced, even in indented mode.
    */
   public void visit(CompoundExpr node) {
      node.getOp1().visit(this);
      out.print(",");
      node.getOp2().visit(this);
   }

   /**
    * Plain and compound assignments are printed with no spaces in either mode.
    */
   public void visit(ModifyExpr node) {
      node.getOp1().visit(this);
      out.print("=");
      node.getOp2().visit(this);
   }
    
   public void visit(PlusModifyExpr node) {
      node.getOp1().visit(this);
      out.print("+=");
      node.getOp2().visit(this);
   }
    
   public void visit(MinusModifyExpr node) {
      node.getOp1().visit(this);
      out.print("-=");
      node.getOp2().visit(this);
   }
    
   public void visit(DivModifyExpr node) {
      node.getOp1().visit(this);
      out.print("/=");
      node.getOp2().visit(this);
   }
    
   public void visit(MultModifyExpr node) {
      node.getOp1().visit(this);
      out.print("*=");
      node.getOp2().visit(this);
   }
    
   public void visit(ModModifyExpr node) {
      node.getOp1().visit(this);
      out.print("%=");
      node.getOp2().visit(this);
   }
    
   public void visit(RShiftModifyExpr node) {
      node.getOp1().visit(this);
      out.print(">>=");
      node.getOp2().visit(this);
   }

   public void visit(ZeroRShiftModifyExpr node) {
      node.getOp1().visit(this);
      out.print(">>>=");
      node.getOp2().visit(this);
   }
    
   public void visit(LShiftModifyExpr node) {
      node.getOp1().visit(this);
      out.print("<<=");
      node.getOp2().visit(this);
   }
    
   public void visit(AndModifyExpr node) {
      node.getOp1().visit(this);
      out.print("&=");
      node.getOp2().visit(this);
   }
    
   public void visit(IorModifyExpr node) {
      node.getOp1().visit(this);
      out.print("|=");
      node.getOp2().visit(this);
   }
    
   public void visit(XorModifyExpr node) {
      node.getOp1().visit(this);
      out.print("^=");
      node.getOp2().visit(this);
   }

   /**
    * With a null argument vector no parentheses are printed, giving "new Foo"; an empty vector
    * gives "new Foo()".
    */
   public void visit(NewExpr node) {
      out.print(NL_NEW);
      node.getType().visit(this);
      if (node.getArgs() != null) {
         out.print("(");
         Enumeration en = node.getArgs().elements();
         while (en.hasMoreElements()) {
            Node op = (Node)en.nextElement();
            op.visit(this);
            if (en.hasMoreElements())
               if (indent == 0)
                  out.print(",");
               else
                  out.print(", ");
         }
         out.print(")");
      }
   }
    
   public void visit(VarRef node) {
   	// The node's toString supplies the identifier text.
   	out.print(node.toString());
   }
    
   public void visit(ArrayRef node) {
      node.getOp1().visit(this);
      out.print("[");
      node.getOp2().visit(this);
      out.print("]");
   }

   public void visit(ComponentRef node) {
      node.getOp1().visit(this);
      out.print(".");
      // The second operand is printed directly rather than visited, so its string form becomes the
      // property name after the dot.
      out.print(node.getOp2());
   }

   /**
    * A null or empty argument vector both give "()"; argument commas are never spaced, unlike
    * those in NewExpr.
    */
   public void visit(CallExpr node) {
      node.getOp1().visit(this);
      out.print("(");
      Vector op2 = node.getOp2();
      if (op2 != null) {   
         Enumeration en = op2.elements();
         while (en.hasMoreElements()) {
            Node op = (Node)en.nextElement();
            op.visit(this);
            if (en.hasMoreElements())
               out.print(",");
         }
      }
      out.print(")");
   }
    
   public void visit(DeleteExpr node) {
      // The trailing space in the keyword constant keeps "delete x" from running together; void
      // and typeof below work the same way.
      out.print(NL_DELETE);
      node.getOp().visit(this);
   }
    
   public void visit(VoidExpr node) {
      out.print(NL_VOID);
      node.getOp().visit(this);
   }
    
   public void visit(TypeofExpr node) {
      out.print(NL_TYPEOF);
      node.getOp().visit(this);
   }
    
   /**
    * Both ? and : are spaced together in indented mode, giving "a ? b : c", and tight in compact
    * mode.
    */
   public void visit(CondExpr node) {
      node.getOp1().visit(this);
      if (indent == 0)
         out.print("?");
      else
         out.print(" ? ");
      node.getOp2().visit(this);
      if (indent == 0)
         out.print(":");
      else
         out.print(" : ");
      node.getOp3().visit(this);
   }
    
   public void visit(IfStmt node) {
      if (indent == 0)
         out.print(NL_IF);
      else
         out.print(NL_IF2);
      node.getCond().visit(this);
      if (indent == 0) {
         out.print(")");
      } else {
         // When the then-branch is a block, the line ends after ")"; BlockStmt prints its "{"
         // without indenting, so the brace starts the next line.
         if (node.getThen() instanceof BlockStmt)
            out.println(")");
         else
            out.print(") ");
      }
      node.getThen().visit(this);
      if (node.getElse() != null) {
         // Compact mode still needs the space after else so a body such as a return statement does
         // not merge with the keyword.
         if (indent == 0)
            out.print(NL_ELSE);
         else
            out.print(NL_ELSE2);
         node.getElse().visit(this);
      }
   }
    
   public void visit(LabelStmt node) {
      // The label prints first through the LabelVisitor side; in indented mode each label ends its
      // line, so the statement starts on a fresh line.
      node.getLabel().accept(this);
      // A nested LabelStmt is pushed one level less, aligning stacked labels. Inside a block at
      // depth 1 with indent 4, the block has already pushed 0 spaces, "case 1:" ends its line, and
      // the statement below it is pushed 4 spaces.
      if (node.getStmt() instanceof LabelStmt) {
         push(depth-1);
      } else
         push();
      node.getStmt().visit(this);
   }
    
   public void visit(SwitchStmt node) {
      if (indent == 0)
         out.print(NL_SWITCH);
      else
         out.print(NL_SWITCH2);
      node.getIndex().visit(this);
      out.print(")");
      // The body is visited straight after ")" with no separator.
      node.getBody().visit(this);
   }
    
   /**
    * In indented mode a block with one statement x at depth 0 prints "{", a newline, four spaces,
    * "x;", a newline and "}". A null body prints just the two braces with the closing one indented
    * to the current depth.
    */
   public void visit(BlockStmt node) {
      if (indent == 0)
         out.print("{");
      else
         out.println("{");
      if (node.getBody() != null) {
         depth++;
         Enumeration en = node.getBody().elements();
         while (en.hasMoreElements()) {
            Node next = (Node)en.nextElement();
            // Labelled statements sit one level out from their siblings, matching the outdent in
            // visit(LabelStmt).
            if (next instanceof LabelStmt) {
               push(depth-1);
            } else
               push();
            next.visit(this);
            // In compact mode nothing follows a statement, so each relies on its own ";" or "}".
            if (indent > 0) out.println("");
         }
         // Depth is restored before the closing brace so it lines up with the line that opened the
         // block.
         depth--;
      }
      push();
      out.print("}");
   }
    
   public void visit(WhileStmt node) {
      if (indent == 0)
         out.print(NL_WHILE);
      else
         out.print(NL_WHILE2);
      node.getCond().visit(this);
      out.print(")");
      // The body follows ")" directly; with a block body and indent > 0 this gives "while (x){".
      node.getBody().visit(this);
   }
    
   public void visit(ReturnStmt node) {
      // A null body gives a bare "return;", using the trimmed keyword.
      if (node.getBody() != null) {
         out.print(NL_RETURN);
         node.getBody().visit(this);
      } else
         out.print(NL_RETURN.trim());
      out.print(";");
   }
    
   /**
    * Expression statement: the expression followed by ";"; with a null body only ";" is printed.
    */
   public void visit(CompoundStmt node) {
      if (node.getBody() != null)
         node.getBody().visit(this);
      out.print(";");
   }
    
    /**
     * The loop keyword is printed directly after the body, so a block body gives "}while(" in both
     * modes.
     */
    public void visit(DoWhileStmt node) {
        out.print(NL_DO);
        node.getBody().visit(this);
        out.print(NL_WHILE3);
        node.getCond().visit(this);
        out.print(");");
    }
    
    public void visit(BreakStmt node) {
        // The label is joined by string concatenation, so its string form follows "break ".
        out.print(node.getLabel() == null ? NL_BREAK : NL_BREAK2 + node.getLabel() + ";");
    }
    
    public void visit(ContinueStmt node) {
        out.print(node.getLabel() == null ? NL_CONTINUE : NL_CONTINUE2 + node.getLabel() + ";");
    }
    
    public void visit(WithStmt node) {
        if (indent == 0)
            out.print(NL_WITH);
        else
            out.print(NL_WITH2);
        node.getWith().visit(this);
        out.print(")");
        node.getBody().visit(this);
    }
    
    /**
     * Each element of getVars is cast to VarDecl; the declarators are joined with commas, spaced
     * in indented mode.
     */
    public void visit(VarStmt node) {
        out.print(NL_VAR);
        Enumeration en = node.getVars().elements();
        while (en.hasMoreElements()) {
            VarDecl op = (VarDecl)en.nextElement();
            op.visit(this);
            if (en.hasMoreElements())
                if (indent == 0)
                    out.print(",");
                else
                    out.print(", ");
        }
        out.print(";");
    }
    
    public void visit(ForStmt node) {
        if (indent == 0)
            out.print(NL_FOR);
        else
            out.print(NL_FOR2);
        // Each of the three header parts may be null and is then left empty, so all three null
        // gives "for(;;)".
        if (node.getE1() != null) {
            printVar(node.getE1());
            node.getE1().visit(this);
        }
        out.print(";");
        if (node.getE2() != null)
            node.getE2().visit(this);
        out.print(";");
        if (node.getE3() != null)
            node.getE3().visit(this);
        out.print(")");
        node.getBody().visit(this);
    }
    
    public void visit(ForInStmt node) {
        if (indent == 0)
            out.print(NL_FOR);
        else
            out.print(NL_FOR2);
        if (node.getE1() != null) {
            // printVar adds "var " only when the left side declares; a null E2 leaves nothing
            // between " in " and ")".
            printVar(node.getE1());
            node.getE1().visit(this);
        }
        out.print(NL_IN);
        if (node.getE2() != null)
            node.getE2().visit(this);
        out.print(")");
        node.getBody().visit(this);
    }
    
    /**
     * A loop header that declares its variables (VarDecl nodes, joined by CompoundExpr) starts with "var ".
     */
    private void printVar(Node e1) {
        // Follows the first operand of each CompoundExpr down to the leftmost expression;
        // "i=0,j=1" held as a CompoundExpr of two VarDecl nodes yields VarDecl i, so "var " prints
        // once and the CompoundExpr visit then prints "i=0,j=1".
        while (e1 instanceof CompoundExpr)
            e1 = ((CompoundExpr)e1).getOp1();
        if (e1 instanceof VarDecl)
            out.print(NL_VAR);
    }
    
    /**
     * The name is printed as is, and "=" before an initializer is never spaced.
     */
    public void visit(VarDecl node) {
        out.print(node.getName());
        if (node.getInitial() != null) {
            out.print("=");
            node.getInitial().visit(this);
        }    
    }
    
    public void visit(FunctionDecl node) {
        // A null name gives an anonymous "function("; otherwise the name is written between the
        // keyword and "(".
        if (node.getName() == null) {
            out.print(NL_FUNCTION);
        } else {
            out.print(NL_FUNCTION2);
            out.print(node.getName());
            out.print("(");
        }
        if (node.getParms() != null) {
            Enumeration en = node.getParms().elements();
            while (en.hasMoreElements()) {
                // Each parameter is cast to VarRef and printed through its toString.
                VarRef op = (VarRef)en.nextElement();
                op.visit(this);
                if (en.hasMoreElements())
                    if (indent == 0)
                        out.print(",");
                    else
                        out.print(", ");
            }
        }
        // In indented mode the space separates ")" from the body's opening brace.
        if (indent == 0)
            out.print(")");
        else
            out.print(") ");
        node.getBody().visit(this);
    }
    
    public void visit(ThisDecl node) {
        out.print(NL_THIS);
    }
    
    public void visit(NullConstant node) {
        out.print(NL_NULL);
    }
    
    public void visit(TrueConstant node) {
        out.print(NL_TRUE);
    }
    
    public void visit(FalseConstant node) {
        out.print(NL_FALSE);
    }
    
    public void visit(StringConstant node) {
      // The literal's text comes from the node's toString; this method adds no quotes or escapes
      // of its own.
      out.print(node.toString());
    }
    
    public void visit(RegexpConstant node) {
      out.print(node.toString());
    }
    
    public void visit(NumberConstant node) {
        out.print(node.toString());
    }
    
    public void visit(ObjectLiteral node) {
        out.print("{");
        if (node.getBody() != null) {
            Enumeration en = node.getBody().elements();
            while (en.hasMoreElements()) {
                // Each element is cast to ObjectProperty; its name is printed as is, and ":" is
                // never spaced.
                ObjectProperty op = (ObjectProperty)en.nextElement();
                out.print(op.getName());
                out.print(":");
                op.getValue().visit(this);
                if (en.hasMoreElements())
                    if (indent == 0)
                        out.print(",");
                    else
                        out.print(", ");
            }
        }
        out.print("}");
    }
    
    public void visit(ArrayLiteral node) {
        out.print("[");
        if (node.getBody() != null) {
            Enumeration en = node.getBody().elements();
            while (en.hasMoreElements()) {
                Node op = (Node)en.nextElement();
                // A null element is an array hole: nothing is printed for it, but a comma always
                // follows. For a, null the output is "[a,,]", and for a lone null it is "[,]".
                if (op != null)
                    op.visit(this);
                if (en.hasMoreElements() || op == null)
                    if (indent == 0)
                        out.print(",");    
                    else
                        out.print(", ");    
            }
        }
        out.print("]");
    }
    
    public void visit(TextLabel node) {
        // In indented mode the line ends after the colon, so the labelled statement goes on its
        // own line.
        if (indent == 0)
            out.print(node.getText() + ":");
        else
            out.println(node.getText() + ":");
    }
    
    /**
     * The case expression is visited between the keyword and the colon; indented mode ends the
     * line after it.
     */
    public void visit(CaseLabel node) {
        out.print(NL_CASE);
        node.getExpr().visit(this);
        if (indent == 0)
            out.print(":");
        else
            out.println(":");
    }
    
    /**
     * In indented mode the line ends after "default:", as with the other labels.
     */
    public void visit(DefaultLabel node) {
        if (indent == 0)
            out.print(NL_DEFAULT);
        else
            out.println(NL_DEFAULT);
    }

}
