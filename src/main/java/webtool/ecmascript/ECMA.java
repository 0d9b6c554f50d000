/*
 * Parses each ECMAScript file named on the command line and prints its parse tree as an indented
 * outline on standard output. main hands the file to ECMAScriptParser.Program(), which returns a
 * Vector of top-level nodes, and visits each node with an ECMA visitor. Each visit method prints
 * its own node through action, then recurses into its children, wrapping each child between
 * printLabel and endLabel so that the indentation grows and then shrinks. Indentation lives in
 * static fields shared by every instance, so every printLabel must be matched by exactly one
 * endLabel. With -labels, each child group is preceded by a caption line such as "OP 1" or "BODY".
 */
package webtool.ecmascript;

import com.ellelia.java.javacc.ParseException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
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
import webtool.ecmascript.node.ComponentRef;
import webtool.ecmascript.node.CompoundExpr;
import webtool.ecmascript.node.CompoundStmt;
import webtool.ecmascript.node.CondExpr;
import webtool.ecmascript.node.ContinueStmt;
import webtool.ecmascript.node.DefaultVisitor;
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

/**
 * Visitor that dumps nodes, with one visit overload for each node type it prints; each overload
 * prints the node and then descends into its children in source order.
 */
public class ECMA extends DefaultVisitor implements NodeVisitor {

	// Message strings.
	private static final String NL_LABELS = "-labels";
	private static final String NL_JAVA_SCRIPT_PARSETREE_DUMPER = "JavaScript Parsetree dumper";
	private static final String NL_USAGE_ECMA_LABELS = "Usage:  ECMA [-labels] file1 file2 ...";
	private static final String NL_CANNOT_FIND_FILE = "Cannot find file called ";
	private static final String NL_PARSETREE_DUMP = "Parsetree dump of ";
	private static final String NL_LINE = " [line ";
	private static final String NL_OP_1 = "OP 1";
	private static final String NL_OP_2 = "OP 2";
	private static final String NL_OP = "OP";
	private static final String NL_NAME = "NAME";
	private static final String NL_VALUE = "VALUE";
	private static final String NL_TYPE = "TYPE";
	private static final String NL_NODE = "NODE ";
	private static final String NL_OP2 = "OP ";
	private static final String NL_OP_3 = "OP 3";
	private static final String NL_CONDITION = "CONDITION";
	private static final String NL_THEN = "THEN";
	private static final String NL_ELSE = "ELSE";
	private static final String NL_INDEX = "INDEX";
	private static final String NL_BODY = "BODY";
	private static final String NL_STATEMENT = "STATEMENT";
	private static final String NL_WITH = "WITH";
	private static final String NL_VARDECL = "VARDECL";
	private static final String NL_EXPRESSION_1 = "EXPRESSION 1";
	private static final String NL_EXPRESSION_2 = "EXPRESSION 2";
	private static final String NL_EXPRESSION_3 = "EXPRESSION 3";
	private static final String NL_INITIAL = "INITIAL";
	private static final String NL_PARAMETERS = "PARAMETERS";

	/**
	 * currentTab is the number of spaces that tab() prints before each output line, and TAB is the
	 * step that each nesting level adds.
	 */
	protected static int currentLine = 0, previousLine = 0, currentTab = 0, TAB = 2;

	/**
	 * Set by main when any argument equals "-labels"; it makes printLabel print captions before
	 * child groups.
	 */
	protected static boolean labelsOn = false;

	/**
	 * Extra indentation added by the most recent printLabel when it printed a caption; endLabel
	 * subtracts it along with TAB. With -labels and a non-empty caption it is always TAB, so each
	 * printLabel/endLabel pair returns currentTab to where it started.
	 */
	protected static int labelTab = 0;

	public static void main( String[] args ) {

		// Options are scanned before any file is parsed, so "-labels" applies to every file
		// wherever it appears in the argument list.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals(NL_LABELS)) {
				labelsOn = true;
			}
		}

		// No arguments, or "?" as the first argument, prints usage and exits; "-labels" on its own
		// passes this check but then dumps nothing.
		if (args.length == 0 || args[0].equals("?")) {
			System.out.println(NL_JAVA_SCRIPT_PARSETREE_DUMPER);
			System.out.println(NL_USAGE_ECMA_LABELS);
			System.exit(0);
		}
		for (int i = 0; i < args.length; i++) {
			// Arguments starting with '-' are skipped as options, so any unrecognised option is
			// ignored without a message.
			if (!args[i].startsWith("-")) {
				String filename = args[i];
				File file = new File(filename);
				if (file.exists()) {
					ECMAScriptParser parser = null;
					// Starts as an empty Vector so that if opening or parsing fails, the header
					// below is still printed and the loop visits no nodes.
					Vector v = new Vector();
					Node node = null;
					FileReader reader = null;
					try {
						reader = new FileReader(file);
						parser = new ECMAScriptParser(reader);
						v = parser.Program();
					} catch (FileNotFoundException ef) {
						ef.printStackTrace();
					} catch (ParseException ep) {
						ep.printStackTrace();
					} finally {
						if (reader != null) {
							try {
								reader.close();
							} catch (IOException ec) {
								ec.printStackTrace();
							}
						}
					}

					System.out.println("\n" + NL_PARSETREE_DUMP + filename +
						":" + "\n");
					Enumeration enumr = v.elements();
					// A single dumper serves every top-level node; the indentation it relies on is
					// static, so the last node's depth carries over to the next one.
					ECMA dumper = new ECMA();
					while (enumr.hasMoreElements()) {
						node = (Node) enumr.nextElement();
						node.visit(dumper);
					}
					System.out.println("");
				} else {
					System.out.println(NL_CANNOT_FIND_FILE + filename);
				}

			}
		}
	}

	/**
	 * Prints the current indentation, the node's class and position, and a newline. It returns
	 * true, but the callers in this class ignore the result.
	 */
	protected boolean action( Node n ) {

		tab();
		ECMA.outputNode(n);
		System.out.print("\n");
		return true;
	}

	protected static void tab() {

		for (int x = 0; x < currentTab; x++) {
			System.out.print(" ");
		}
	}

	/**
	 * currentTab always grows by TAB, even with labels off or an empty caption, so children print
	 * one level deeper. For example, with -labels at currentTab 0, the caption prints at column 0
	 * and its child at column 4; without -labels the child prints at column 2.
	 */
	protected static void printLabel( String label ) {

		currentTab += TAB;
		labelTab = 0;
		// An empty caption prints nothing and leaves labelTab at 0, so the matching endLabel
		// removes only TAB.
		if (label.equals("")) {
			return;
		}
		if (ECMA.labelsOn) {
			tab();
			System.out.println(label + ": ");

			labelTab = TAB;
			currentTab += labelTab;
		}
	}

	/**
	 * Undoes the matching printLabel by removing TAB plus the labelTab value set by the most
	 * recent printLabel.
	 */
	public static void endLabel() {

		currentTab -= (TAB + labelTab);
	}

	public static void outputNode( Node node ) {

		// Class.toString() yields text such as "class webtool.ecmascript.node.PlusExpr"; cutting
		// after the last '.' leaves "PlusExpr".
		String s = node.getClass().toString();
		if (s.lastIndexOf('.') != -1) {
			s = new String(s.substring(1 + s.lastIndexOf('.')));
		}
		System.out.print(s + " " + node.getAddress() + NL_LINE +
			node.getLine() + "]");
	}

	/**
	 * Prints the operator node, then its left operand under "OP 1" and its right operand under "OP
	 * 2", each one level deeper.
	 */
	protected void doBinaryOp( BinaryExpr n ) {

		action(n);

		printLabel(NL_OP_1);
		n.getOp1().visit(this);
		endLabel();

		printLabel(NL_OP_2);
		n.getOp2().visit(this);
		endLabel();
	}

	/**
	 * Prints the operator node, then its single operand one level deeper under "OP".
	 */
	protected void doUnaryOp( UnaryExpr n ) {

		action(n);

		printLabel(NL_OP);
		n.getOp().visit(this);
		endLabel();
	}

	/**
	 * Prints a raw string one level below the current node, under a "NAME" caption when labels are
	 * on.
	 */
	protected void printName( String s ) {

		printLabel(NL_NAME);
		tab();
		System.out.println(s);
		endLabel();
	}

	/**
	 * Prints the node's own toString one level deeper under a "VALUE" caption.
	 */
	protected void printValue( String s, Node n ) {

		printLabel(NL_VALUE);
		tab();
		System.out.println(n.toString());
		endLabel();
	}

	/**
	 * Same layout as doUnaryOp, written out here without going through that helper.
	 */
	public void visit( ParenExpr n ) {

		action(n);
		printLabel(NL_OP);
		n.getOp().visit(this);
		endLabel();
	}

	/**
	 * Each unary, prefix and postfix operator below shares the doUnaryOp layout.
	 */
	public void visit( UnaryPlusExpr n ) {

		doUnaryOp(n);
	}

	public void visit( NegateExpr n ) {

		doUnaryOp(n);
	}

	public void visit( BitNotExpr n ) {

		doUnaryOp(n);
	}

	public void visit( TruthNotExpr n ) {

		doUnaryOp(n);
	}

	public void visit( PreDecrementExpr n ) {

		doUnaryOp(n);
	}

	public void visit( PreIncrementExpr n ) {

		doUnaryOp(n);
	}

	public void visit( PostDecrementExpr n ) {

		doUnaryOp(n);
	}

	public void visit( PostIncrementExpr n ) {

		doUnaryOp(n);
	}

	/**
	 * Each logical, relational, equality, bitwise, arithmetic and shift operator from here on
	 * shares the two-operand doBinaryOp layout.
	 */
	public void visit( TruthAndExpr n ) {

		doBinaryOp(n);
	}

	public void visit( TruthOrExpr n ) {

		doBinaryOp(n);
	}

	public void visit( LTExpr n ) {

		doBinaryOp(n);
	}

	public void visit( LEExpr n ) {

		doBinaryOp(n);
	}

	public void visit( GTExpr n ) {

		doBinaryOp(n);
	}

	public void visit( GEExpr n ) {

		doBinaryOp(n);
	}

	public void visit( InstanceofExpr n ) {

		doBinaryOp(n);
	}

	public void visit( InExpr n ) {

		doBinaryOp(n);
	}

	public void visit( EQExpr n ) {

		doBinaryOp(n);
	}

	public void visit( NEExpr n ) {

		doBinaryOp(n);
	}

	public void visit( EEQExpr n ) {

		doBinaryOp(n);
	}

	public void visit( NEEExpr n ) {

		doBinaryOp(n);
	}

	public void visit( CompoundExpr n ) {

		doBinaryOp(n);
	}

	public void visit( BitAndExpr n ) {

		doBinaryOp(n);
	}

	public void visit( BitXorExpr n ) {

		doBinaryOp(n);
	}

	public void visit( BitIorExpr n ) {

		doBinaryOp(n);
	}

	public void visit( PlusExpr n ) {

		doBinaryOp(n);
	}

	public void visit( MinusExpr n ) {

		doBinaryOp(n);
	}

	public void visit( MultExpr n ) {

		doBinaryOp(n);
	}

	public void visit( DivExpr n ) {

		doBinaryOp(n);
	}

	public void visit( ModExpr n ) {

		doBinaryOp(n);
	}

	public void visit( LShiftExpr n ) {

		doBinaryOp(n);
	}

	public void visit( RShiftExpr n ) {

		doBinaryOp(n);
	}

	public void visit( ZeroRShiftExpr n ) {

		doBinaryOp(n);
	}

	/**
	 * ModifyExpr and each of its operator variants below are dumped as a plain operand pair
	 * through doBinaryOp.
	 */
	public void visit( ModifyExpr n ) {

		doBinaryOp(n);
	}

	public void visit( PlusModifyExpr n ) {

		doBinaryOp(n);
	}

	public void visit( MinusModifyExpr n ) {

		doBinaryOp(n);
	}

	public void visit( MultModifyExpr n ) {

		doBinaryOp(n);
	}

	public void visit( DivModifyExpr n ) {

		doBinaryOp(n);
	}

	public void visit( ModModifyExpr n ) {

		doBinaryOp(n);
	}

	public void visit( AndModifyExpr n ) {

		doBinaryOp(n);
	}

	public void visit( XorModifyExpr n ) {

		doBinaryOp(n);
	}

	public void visit( IorModifyExpr n ) {

		doBinaryOp(n);
	}

	public void visit( LShiftModifyExpr n ) {

		doBinaryOp(n);
	}

	public void visit( RShiftModifyExpr n ) {

		doBinaryOp(n);
	}

	public void visit( ZeroRShiftModifyExpr n ) {

		doBinaryOp(n);
	}

	/**
	 * Prints the type under "TYPE", then each argument under "NODE 1", "NODE 2" and so on; a null
	 * argument list prints no arguments at all.
	 */
	public void visit( NewExpr n ) {

		action(n);

		printLabel(NL_TYPE);
		n.getType().visit(this);
		endLabel();

		if (n.getArgs() != null) {
			Enumeration enumr = n.getArgs().elements();
			int nodeNumber = 0;
			while (enumr.hasMoreElements()) {
				Node n2 = (Node) enumr.nextElement();
				nodeNumber++;
				printLabel(NL_NODE + String.valueOf(nodeNumber));
				n2.visit(this);
				endLabel();
			}
		}
	}

	/**
	 * The variable's name comes from the node's toString and is printed under "NAME".
	 */
	public void visit( VarRef n ) {

		action(n);
		printName(n.toString());
	}

	public void visit( ArrayRef n ) {

		doBinaryOp(n);
	}

	/**
	 * Uses the same OP 1 / OP 2 layout as doBinaryOp, written out here without going through that
	 * helper.
	 */
	public void visit( ComponentRef n ) {

		action(n);

		printLabel(NL_OP_1);
		n.getOp1().visit(this);
		endLabel();

		printLabel(NL_OP_2);
		n.getOp2().visit(this);
		endLabel();

	}

	public void visit( CallExpr n ) {

		// The callee is printed under "OP 1", and the arguments continue that numbering.
		action(n);

		printLabel(NL_OP_1);
		n.getOp1().visit(this);
		endLabel();

		Vector v = n.getOp2();
		if (v != null) {
			Enumeration enumr = v.elements();
			// The counter starts at 1 and is incremented before use, so the first argument is
			// labelled "OP 2". For f(a, b): f is OP 1, a is OP 2 and b is OP 3.
			int nodeNumber = 1;
			while (enumr.hasMoreElements()) {
				Node n2 = (Node) enumr.nextElement();
				nodeNumber++;
				printLabel(NL_OP2 + String.valueOf(nodeNumber));
				n2.visit(this);
				endLabel();
			}
		}
	}

	public void visit( DeleteExpr n ) {

		doUnaryOp(n);
	}

	public void visit( VoidExpr n ) {

		doUnaryOp(n);
	}

	public void visit( TypeofExpr n ) {

		doUnaryOp(n);
	}

	/**
	 * The three operands are printed in order under OP 1, OP 2 and OP 3.
	 */
	public void visit( CondExpr n ) {

		action(n);

		printLabel(NL_OP_1);
		n.getOp1().visit(this);
		endLabel();

		printLabel(NL_OP_2);
		n.getOp2().visit(this);
		endLabel();

		printLabel(NL_OP_3);
		n.getOp3().visit(this);
		endLabel();
	}

	public void visit( IfStmt n ) {

		action(n);

		printLabel(NL_CONDITION);
		n.getCond().visit(this);
		endLabel();

		printLabel(NL_THEN);
		n.getThen().visit(this);
		endLabel();

		// The else branch is optional; when it is null, no ELSE group is printed.
		if (n.getElse() != null) {
			printLabel(NL_ELSE);
			n.getElse().visit(this);
			endLabel();
		}
	}

	public void visit( SwitchStmt n ) {

		action(n);

		printLabel(NL_INDEX);
		n.getIndex().visit(this);
		endLabel();

		// A null switch body is skipped rather than visited.
		if (n.getBody() != null) {
			printLabel(NL_BODY);
			n.getBody().visit(this);
			endLabel();
		}
	}

	public void visit( LabelStmt n ) {

		action(n);

		// The label's name is printed as a NAME line before the labelled statement.
		printName(n.getLabel().getName());

		printLabel(NL_STATEMENT);
		n.getStmt().visit(this);
		endLabel();

	}

	public void visit( BlockStmt n ) {

		action(n);
		if (n.getBody() != null) {
			Enumeration enumr = n.getBody().elements();
			int nodeNumber = 0;
			while (enumr.hasMoreElements()) {
				Node n2 = (Node) enumr.nextElement();
				nodeNumber++;
				// The caption has no space before the number, so the statements of a block read
				// "STATEMENT1", "STATEMENT2" and so on.
				printLabel(NL_STATEMENT + String.valueOf(nodeNumber));
				n2.visit(this);
				endLabel();
			}
		}
	}

	public void visit( WhileStmt n ) {

		action(n);

		printLabel(NL_CONDITION);
		n.getCond().visit(this);
		endLabel();

		printLabel(NL_BODY);
		n.getBody().visit(this);
		endLabel();

	}

	public void visit( ReturnStmt n ) {

		action(n);
		// A null body means a bare return, so only the node line is printed.
		if (n.getBody() != null) {

			printLabel(NL_BODY);
			n.getBody().visit(this);
			endLabel();
		}
	}

	public void visit( CompoundStmt n ) {

		action(n);
		if (n.getBody() != null) {

			printLabel(NL_BODY);
			n.getBody().visit(this);
			endLabel();
		}
	}

	public void visit( DoWhileStmt n ) {

		action(n);

		// The body is printed before the condition, following the do-while source order.
		printLabel(NL_BODY);
		n.getBody().visit(this);
		endLabel();

		printLabel(NL_CONDITION);
		n.getCond().visit(this);
		endLabel();
	}

	public void visit( BreakStmt n ) {

		action(n);
		// The label text itself is used as the caption, so it appears only with -labels; without
		// that option the pair raises and lowers the indentation with nothing printed.
		String label = n.getLabel();
		if (label != null) {
			printLabel(label);
			endLabel();
		}
	}

	public void visit( ContinueStmt n ) {

		action(n);
		// Same handling as break: an optional label is shown as a caption, and a null label prints
		// only the node line.
		String label = n.getLabel();
		if (label != null) {
			printLabel(label);
			endLabel();
		}
	}

	public void visit( WithStmt n ) {

		action(n);

		printLabel(NL_WITH);
		n.getWith().visit(this);
		endLabel();

		printLabel(NL_BODY);
		n.getBody().visit(this);
		endLabel();
	}

	public void visit( VarStmt n ) {

		action(n);

		// getVars is used without a null check, and each element is cast to VarDecl, so any other
		// element type throws ClassCastException. Declarations are labelled "VARDECL1", "VARDECL2"
		// and so on.
		Enumeration enumr = n.getVars().elements();
		int nodeNumber = 0;
		while (enumr.hasMoreElements()) {
			VarDecl var = (VarDecl) enumr.nextElement();
			nodeNumber++;
			printLabel(NL_VARDECL + String.valueOf(nodeNumber));
			var.visit(this);
			endLabel();
		}
	}

	public void visit( ForStmt n ) {

		action(n);

		// Each of the three header expressions is optional and printed only when non-null, but the
		// body is always visited.
		if (n.getE1() != null) {
			printLabel(NL_EXPRESSION_1);
			n.getE1().visit(this);
			endLabel();
		}
		if (n.getE2() != null) {
			printLabel(NL_EXPRESSION_2);
			n.getE2().visit(this);
			endLabel();
		}
		if (n.getE3() != null) {
			printLabel(NL_EXPRESSION_3);
			n.getE3().visit(this);
			endLabel();
		}

		printLabel(NL_BODY);
		n.getBody().visit(this);
		endLabel();

	}

	public void visit( ForInStmt n ) {

		action(n);

		// Both header expressions are optional; the body is always visited.
		if (n.getE1() != null) {
			printLabel(NL_EXPRESSION_1);
			n.getE1().visit(this);
			endLabel();
		}
		if (n.getE2() != null) {
			printLabel(NL_EXPRESSION_2);
			n.getE2().visit(this);
			endLabel();
		}
		printLabel(NL_BODY);
		n.getBody().visit(this);
		endLabel();
	}

	/*
	 * Various declarations.
	 */

	public void visit( VarDecl n ) {

		// The variable's name is printed as a NAME line, and its initialiser follows under
		// "INITIAL" only when one is present.
		action(n);
		printName(n.getName());
		if (n.getInitial() != null) {
			printLabel(NL_INITIAL);
			n.getInitial().visit(this);
			endLabel();
		}
	}

	public void visit( FunctionDecl n ) {

		action(n);
		printName(n.getName());

		// All parameters share a single PARAMETERS caption without numbering. Each is cast to
		// VarRef, so each prints as a VarRef node with its own NAME line.
		if (n.getParms() != null) {
			printLabel(NL_PARAMETERS);
			Enumeration enumr = n.getParms().elements();
			while (enumr.hasMoreElements()) {
				((VarRef) enumr.nextElement()).visit(this);
			}
			endLabel();
		}

		// The function body is always visited, so getBody must not return null here.
		printLabel(NL_BODY);
		n.getBody().visit(this);
		endLabel();

	}

	public void visit( ThisDecl n ) {

		// this, null, true and false carry no children, so only the node line is printed.
		action(n);
	}

	public void visit( NullConstant n ) {

		action(n);
	}

	public void visit( TrueConstant n ) {

		action(n);
	}

	public void visit( FalseConstant n ) {

		action(n);
	}

	public void visit( StringConstant n ) {

		action(n);
		// String, regexp, number and array literal nodes print their toString text under VALUE
		// beneath the node line.
		printValue(n.toString(), n);
	}

	public void visit( RegexpConstant n ) {

		action(n);
		printValue(n.toString(), n);
	}

	public void visit( NumberConstant n ) {

		action(n);
		printValue(n.toString(), n);
	}

	public void visit( ArrayLiteral n ) {

		action(n);
		printValue(n.toString(), n);
	}

	/**
	 * Only the node line is printed; no properties of the object literal are dumped.
	 */
	public void visit( ObjectLiteral n ) {

		action(n);
	}

}
