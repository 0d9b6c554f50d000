/*
 * Decides whether a parsed ECMAScript syntax node belongs to a set of node kinds configured from a
 * wizard rule component. The constructor walks the component's type tree through setBits. setBits
 * flattens GroupNode entries, matches each leaf's display name case-insensitively against the NL_
 * name table, raises one boolean flag per matched kind and counts leaves in bits. accept resets
 * the shared accept field, lets the node call back into one of the visit overloads, and returns
 * whatever flag that overload copied into the field. Flags are set only during construction, so a
 * chooser's answers are fixed once built, but each accept call writes the shared result field.
 */
package webtool.wizard.ecmascript;

import com.ellelia.util.AppLogger;

import java.util.Enumeration;

import webtool.app.WebtoolConstants;
import webtool.ecmascript.node.AndModifyExpr;
import webtool.ecmascript.node.ArrayLiteral;
import webtool.ecmascript.node.ArrayRef;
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
import webtool.wizard.Chooser;

import wizard.node.AnyNode;
import wizard.node.GroupNode;
import wizard.rule.NodeComponent;

/**
 * Serves as a filter for the wizard: the Chooser method accept is the entry point, and the
 * NodeVisitor and LabelVisitor overloads act as callbacks from a node's visit method during
 * accept. Each visit overload only assigns the accept field and never walks into child nodes, so a
 * decision depends solely on the node's own concrete class and, for LabelStmt, on its label's
 * class.
 */
public class ECMAChooser implements Chooser, NodeVisitor, LabelVisitor {

   // error message strings
   private static final String NL_UNKNOWN_LABEL_STMT = "Unknown LabelStmt subclass";

   // node names recognised by setBits
   private static final String NL_BOOLEAN_CONSTANT = "boolean Constant";
   /**
    * Display names that setBits compares with equalsIgnoreCase, so "ARRAY LITERAL" and "array
    * literal" both select the array-literal flag, while spacing and punctuation must match
    * exactly.
    */
   private static final String NL_ARRAY_LITERAL = "array Literal";
   private static final String NL_NUMBER_CONSTANT = "number Constant";
   private static final String NL_NULL = "null";
   private static final String NL_STRING_CONSTANT = "string Constant";
   private static final String NL_REGEXP_CONSTANT = "regexp Constant";
   private static final String NL_OBJECT_LITERAL = "object Literal";
   private static final String NL_FUNCTION = "Function";
   private static final String NL_REFERENCE = "Reference";
   private static final String NL_VARIABLE = "Variable";
   /**
    * Operator names use a and b as operand placeholders; "a=b" selects plain assignment
    * (ModifyExpr), and each compound assignment such as "a+=b" selects the flag of its own
    * ModifyExpr-style node class.
    */
   private static final String NL_EQ = "a=b";
   private static final String NL_PL_EQ = "a+=b";
   private static final String NL_MI_EQ = "a-=b";
   private static final String NL_DIV_EQ = "a/=b";
   private static final String NL_MUL_EQ = "a*=b";
   private static final String NL_MOD_EQ = "a%=b";
   private static final String NL_AMP_EQ = "a&=b";
   private static final String NL_CARET_EQ = "a^=b";
   private static final String NL_BAR_EQ = "a|=b";
   private static final String NL_LS_EQ = "a<<=b";
   private static final String NL_RS_EQ = "a>>=b";
   private static final String NL_ZRS_EQ = "a>>>=b";
   /**
    * "a(b)" selects function calls (CallExpr), not function declarations, which are selected by
    * "Function".
    */
   private static final String NL_OF = "a(b)";
   private static final String NL_PRE_DEC = "--a";
   private static final String NL_PRE_INC = "++a";
   private static final String NL_POST_DEC = "a--";
   private static final String NL_POST_INC = "a++";
   private static final String NL_TIL = "~a";
   private static final String NL_BAR = "a|b";
   private static final String NL_AMP = "a&b";
   private static final String NL_CARET = "a^b";
   private static final String NL_EQUAL = "a==b";
   private static final String NL_NOT_EQ = "a!=b";
   private static final String NL_EQUIV = "a===b";
   private static final String NL_NOT_EQUIV = "a!==b";
   private static final String NL_LT = "a<b";
   private static final String NL_LT_EQ = "a<=b";
   private static final String NL_GT = "a>b";
   private static final String NL_GT_EQ = "a>=b";
   private static final String NL_INSTANCEOF = "a instanceof b";
   private static final String NL_IN = "a in b";
   private static final String NL_NOT = "!a";
   private static final String NL_AND = "a&&b";
   private static final String NL_OR = "a||b";
   /**
    * "a.b" selects ComponentRef property access, "a[b]" ArrayRef indexing, "a,b" the comma
    * operator CompoundExpr and "a?b:c" the conditional CondExpr.
    */
   private static final String NL_DOT = "a.b";
   private static final String NL_INDEX = "a[b]";
   private static final String NL_COMMA = "a,b";
   private static final String NL_BOOL_EXP = "a?b:c";
   private static final String NL_DELETE = "delete";
   private static final String NL_NEW = "new";
   private static final String NL_TYPEOF = "typeof";
   private static final String NL_VOID = "void";
   private static final String NL_POS = "+a";
   private static final String NL_NEG = "-a";
   private static final String NL_SUM = "a+b";
   private static final String NL_DIFF = "a-b";
   private static final String NL_PROD = "a*b";
   private static final String NL_RATIO = "a/b";
   private static final String NL_REMAIN = "a%b";
   private static final String NL_L_SH = "a<<b";
   private static final String NL_R_SH = "a>>b";
   private static final String NL_Z_R_SH = "a>>>b";
   private static final String NL_BREAK = "break";
   /**
    * "case" and "default" select by label class, covering both a LabelStmt carrying that label and
    * a bare CaseLabel or DefaultLabel.
    */
   private static final String NL_CASE = "case";
   private static final String NL_CONTINUE = "continue";
   private static final String NL_DEFAULT = "default";
   private static final String NL_DO_WHILE = "do while";
   private static final String NL_FOR = "for";
   private static final String NL_FOR_IN = "for in";
   private static final String NL_IF = "if";
   private static final String NL_RETURN = "return";
   private static final String NL_SWITCH = "switch";
   private static final String NL_WHILE = "while";
   private static final String NL_WITH = "with";
   /**
    * "Block" selects BlockStmt, and "Simple" selects CompoundStmt.
    */
   private static final String NL_BLOCK = "Block";
   private static final String NL_SIMPLE = "Simple";


   /**
    * Result slot for the double dispatch: accept clears it, the visit overload chosen by the node
    * assigns it, and accept returns it. Because it is instance state, overlapping accept calls on
    * one chooser from different threads would overwrite each other's result.
    */
   private boolean accept;

   /**
    * Number of leaf type entries processed by setBits, duplicates included; accept only tests it
    * against zero to tell an empty configuration from a configured one. For example, a group
    * holding "a+b", "a-b" and "a+b" leaves bits at 3 with two flags raised.
    */
   private int bits = 0;

   /**
    * One flag per selectable node kind, false until setBits matches a name; each visit overload
    * reads at most one of them. TrueConstant and FalseConstant share _boolean, and the CaseLabel
    * and DefaultLabel visitors share _caseLabel and _defaultLabel with the LabelStmt overload.
    */
   private boolean _boolean,
                           _number,
                           _null,
                           _string,
                           _regexp,
                           _function,
                           _variable,
                           _reference,
                           _parenExpr = false,
                           _unaryPlusExpr,
                           _negateExpr,
                           _bitNotExpr,
                           _truthNotExpr,
                           _preDecrementExpr,
                           _preIncrementExpr,
                           _postDecrementExpr,
                           _postIncrementExpr,
                           _truthAndExpr,
                           _truthOrExpr,
                           _LTExpr,
                           _LEExpr,
                           _GTExpr,
                           _GEExpr,
                           _instanceofExpr,
                           _inExpr,
                           _EQExpr,
                           _NEExpr,
                           _EEQExpr,
                           _NEEExpr,
                           _compoundExpr,
                           _bitAndExpr,
                           _bitXorExpr,
                           _bitIorExpr,
                           _plusExpr,
                           _minusExpr,
                           _multExpr,
                           _divExpr,
                           _modExpr,
                           _lShiftExpr,
                           _rShiftExpr,
                           _zeroRShiftExpr,
                           _modifyExpr,
                           _plusModifyExpr,
                           _minusModifyExpr,
                           _multModifyExpr,
                           _divModifyExpr,
                           _modModifyExpr,
                           _andModifyExpr,
                           _xorModifyExpr,
                           _iorModifyExpr,
                           _lShiftModifyExpr,
                           _rShiftModifyExpr,
                           _zeroRShiftModifyExpr,
                           _newExpr,
                           _arrayRef,
                           _componentRef,
                           _callExpr,
                           _deleteExpr,
                           _voidExpr,
                           _typeofExpr,
                           _condExpr,
                           _ifStmt,
                           _labelStmt = false,
                           _switchStmt,
                           _blockStmt,
                           _whileStmt,
                           _returnStmt,
                           _compoundStmt,
                           _doWhileStmt,
                           _breakStmt,
                           _continueStmt,
                           _withStmt,
                           _varStmt = false,
                           _forStmt,
                           _forInStmt,
                           _this = false,
                           _objectLiteral,
                           _arrayLiteral,
                           _textLabel = false,
                           _caseLabel,
                           _defaultLabel;

   /**
    * Parenthesised expressions are rejected whatever was configured, because this overload assigns
    * a constant rather than a flag.
    */
   public void visit(ParenExpr n) {
      accept = false;
   }

   public void visit(UnaryPlusExpr n) {
      accept = _unaryPlusExpr;
   }

   public void visit(NegateExpr n) {
      accept = _negateExpr;
   }

   public void visit(BitNotExpr n) {
      accept = _bitNotExpr;
   }

   public void visit(TruthNotExpr n) {
      accept = _truthNotExpr;
   }

   public void visit(PreDecrementExpr n) {
      accept = _preDecrementExpr;
   }

   public void visit(PreIncrementExpr n) {
      accept = _preIncrementExpr;
   }

   public void visit(PostDecrementExpr n) {
      accept = _postDecrementExpr;
   }

   public void visit(PostIncrementExpr n) {
      accept = _postIncrementExpr;
   }

   public void visit(TruthAndExpr n) {
      accept = _truthAndExpr;
   }

   public void visit(TruthOrExpr n) {
      accept = _truthOrExpr;
   }

   public void visit(LTExpr n) {
      accept = _LTExpr;
   }

   public void visit(LEExpr n) {
      accept = _LEExpr;
   }

   public void visit(GTExpr n) {
      accept = _GTExpr;
   }

   public void visit(GEExpr n) {
      accept = _GEExpr;
   }

   public void visit(InstanceofExpr n) {
      accept = _instanceofExpr;
   }

   public void visit(InExpr n) {
      accept = _inExpr;
   }

   public void visit(EQExpr n) {
      accept = _EQExpr;
   }

   public void visit(NEExpr n) {
      accept = _NEExpr;
   }

   public void visit(EEQExpr n) {
      accept = _EEQExpr;
   }

   public void visit(NEEExpr n) {
      accept = _NEEExpr;
   }

   public void visit(CompoundExpr n) {
      accept = _compoundExpr;
   }

   public void visit(BitAndExpr n) {
      accept = _bitAndExpr;
   }

   public void visit(BitXorExpr n) {
      accept = _bitXorExpr;
   }

   public void visit(BitIorExpr n) {
      accept = _bitIorExpr;
   }

   public void visit(PlusExpr n) {
      accept = _plusExpr;
   }

   public void visit(MinusExpr n) {
      accept = _minusExpr;
   }

   public void visit(MultExpr n) {
      accept = _multExpr;
   }

   public void visit(DivExpr n) {
      accept = _divExpr;
   }

   public void visit(ModExpr n) {
      accept = _modExpr;
   }

   public void visit(LShiftExpr n) {
      accept = _lShiftExpr;
   }

   public void visit(RShiftExpr n) {
      accept = _rShiftExpr;
   }

   public void visit(ZeroRShiftExpr n) {
      accept = _zeroRShiftExpr;
   }

   /**
    * Plain assignment nodes answer from the flag raised by the "a=b" name.
    */
   public void visit(ModifyExpr n) {
      accept = _modifyExpr;
   }

   public void visit(PlusModifyExpr n) {
      accept = _plusModifyExpr;
   }

   public void visit(MinusModifyExpr n) {
      accept = _minusModifyExpr;
   }

   public void visit(MultModifyExpr n) {
      accept = _multModifyExpr;
   }

   public void visit(DivModifyExpr n) {
      accept = _divModifyExpr;
   }

   public void visit(ModModifyExpr n) {
      accept = _modModifyExpr;
   }

   public void visit(AndModifyExpr n) {
      accept = _andModifyExpr;
   }

   public void visit(XorModifyExpr n) {
      accept = _xorModifyExpr;
   }

   public void visit(IorModifyExpr n) {
      accept = _iorModifyExpr;
   }

   public void visit(LShiftModifyExpr n) {
      accept = _lShiftModifyExpr;
   }

   public void visit(RShiftModifyExpr n) {
      accept = _rShiftModifyExpr;
   }

   public void visit(ZeroRShiftModifyExpr n) {
      accept = _zeroRShiftModifyExpr;
   }

   public void visit(NewExpr n) {
      accept = _newExpr;
   }

   /**
    * VarRef is selected by the "Reference" name through _reference, whereas VarDecl further down
    * uses "Variable".
    */
   public void visit(VarRef n) {
      accept = _reference;
   }

   public void visit(ArrayRef n) {
      accept = _arrayRef;
   }

   public void visit(ComponentRef n) {
      accept = _componentRef;
   }

   public void visit(CallExpr n) {
      accept = _callExpr;
   }

   public void visit(DeleteExpr n) {
      accept = _deleteExpr;
   }

   public void visit(VoidExpr n) {
      accept = _voidExpr;
   }

   public void visit(TypeofExpr n) {
      accept = _typeofExpr;
   }

   public void visit(CondExpr n) {
      accept = _condExpr;
   }

   public void visit(IfStmt n) {
      accept = _ifStmt;
   }

   /**
    * Chooses by the class of the statement's label, so the same "case" and "default" names cover a
    * LabelStmt and a bare CaseLabel or DefaultLabel passed to the LabelVisitor overloads.
    */
   public void visit(LabelStmt n)
   throws IllegalArgumentException {
      if (n.getLabel() instanceof CaseLabel) {
         accept = _caseLabel;
      } else if (n.getLabel() instanceof DefaultLabel) {
         accept = _defaultLabel;
      } else {
         // A label class other than the three known ones aborts the whole accept call with
         // IllegalArgumentException instead of returning false, since the exception propagates out
         // of the node's visit call.
         if (!(n.getLabel() instanceof TextLabel)) {
            throw new IllegalArgumentException(NL_UNKNOWN_LABEL_STMT);
         }
         // A statement with a plain text label is never accepted, matching visit(TextLabel).
         accept = false;
      }
   }

   public void visit(SwitchStmt n) {
      accept = _switchStmt;
   }

   public void visit(BlockStmt n) {
      accept = _blockStmt;
   }

   public void visit(WhileStmt n) {
      accept = _whileStmt;
   }

   public void visit(ReturnStmt n) {
      accept = _returnStmt;
   }

   public void visit(CompoundStmt n) {
      accept = _compoundStmt;
   }

   public void visit(DoWhileStmt n) {
      accept = _doWhileStmt;
   }

   public void visit(BreakStmt n) {
      accept = _breakStmt;
   }

   public void visit(ContinueStmt n) {
      accept = _continueStmt;
   }

   public void visit(WithStmt n) {
      accept = _withStmt;
   }

   /**
    * var statements are rejected unconditionally; a configured "Variable" affects only VarDecl
    * nodes.
    */
   public void visit(VarStmt n) {
      accept = false;
   }

   public void visit(ForStmt n) {
      accept = _forStmt;
   }

   public void visit(ForInStmt n) {
      accept = _forInStmt;
   }

   public void visit(VarDecl n) {
      accept = _variable;
   }

   /**
    * Function declarations answer from the "Function" flag, independently of the "a(b)" flag used
    * for calls.
    */
   public void visit(FunctionDecl n) {
      accept = _function;
   }

   /**
    * The this node is rejected whatever was configured.
    */
   public void visit(ThisDecl n) {
      accept = false;
   }

   public void visit(NullConstant n) {
      accept = _null;
   }

   /**
    * Both boolean literals answer from the one flag raised by "boolean Constant", so they cannot
    * be selected separately.
    */
   public void visit(TrueConstant n) {
      accept = _boolean;
   }

   public void visit(FalseConstant n) {
      accept = _boolean;
   }

   public void visit(StringConstant n) {
      accept = _string;
   }

   public void visit(RegexpConstant n) {
      accept = _regexp;
   }

   public void visit(NumberConstant n) {
      accept = _number;
   }

   public void visit(ObjectLiteral n) {
      accept = _objectLiteral;
   }

   public void visit(ArrayLiteral n) {
      accept = _arrayLiteral;
   }

   /**
    * Text labels are rejected unconditionally, consistent with the TextLabel branch of
    * visit(LabelStmt).
    */
   public void visit(TextLabel t) {
      accept = false;
   }

   public void visit(CaseLabel t) {
      accept = _caseLabel;
   }

   public void visit(DefaultLabel t) {
      accept = _defaultLabel;
   }

   /**
    * Flattens a type tree into flags: a GroupNode contributes nothing itself and is replaced by a
    * recursive pass over each child, so nesting depth does not matter and an empty group adds no
    * bits. Each leaf increments bits before its name is examined, then raises the single flag
    * whose NL_ name equals the leaf's getName() ignoring case. Repeating a name only raises the
    * same flag again.
    */
   public void setBits(AnyNode node) {
      // Returning after the children keeps the group itself from being counted or looked up by
      // name.
      if (node instanceof GroupNode) {
         Enumeration children = ((GroupNode) (node)).getChildren();
         while (children.hasMoreElements()) {
            setBits((AnyNode) (children.nextElement()));
         }
         return;
      }
      // Counted before matching, so a leaf with an unknown name still increments bits before the
      // exception below is thrown.
      bits++;
      // equalsIgnoreCase is called on the leaf's own name, so a leaf whose getName() returns null
      // fails with NullPointerException rather than reaching the unknown-name branch.
      String name = node.getName();
      // The names in the table are all distinct, so at most one branch matches and the order of
      // the chain does not change which flag is set.
      if (name.equalsIgnoreCase(NL_BOOLEAN_CONSTANT)) {
         _boolean = true;
      } else if (name.equalsIgnoreCase(NL_ARRAY_LITERAL)) {
         _arrayLiteral = true;
      } else if (name.equalsIgnoreCase(NL_NUMBER_CONSTANT)) {
         _number = true;
      } else if (name.equalsIgnoreCase(NL_NULL)) {
         _null = true;
      } else if (name.equalsIgnoreCase(NL_STRING_CONSTANT)) {
         _string = true;
      } else if (name.equalsIgnoreCase(NL_REGEXP_CONSTANT)) {
         _regexp = true;
      } else if (name.equalsIgnoreCase(NL_OBJECT_LITERAL)) {
         _objectLiteral = true;
      } else if (name.equalsIgnoreCase(NL_FUNCTION)) {
         _function = true;
      } else if (name.equalsIgnoreCase(NL_REFERENCE)) {
         _reference = true;
      } else if (name.equalsIgnoreCase(NL_VARIABLE)) {
         _variable = true;
      } else if (name.equalsIgnoreCase(NL_EQ)) {
         _modifyExpr = true;
      } else if (name.equalsIgnoreCase(NL_PL_EQ)) {
         _plusModifyExpr = true;
      } else if (name.equalsIgnoreCase(NL_MI_EQ)) {
         _minusModifyExpr = true;
      } else if (name.equalsIgnoreCase(NL_DIV_EQ)) {
         _divModifyExpr = true;
      } else if (name.equalsIgnoreCase(NL_MUL_EQ)) {
         _multModifyExpr = true;
      } else if (name.equalsIgnoreCase(NL_MOD_EQ)) {
         _modModifyExpr = true;
      } else if (name.equalsIgnoreCase(NL_AMP_EQ)) {
         _andModifyExpr = true;
      } else if (name.equalsIgnoreCase(NL_CARET_EQ)) {
         _xorModifyExpr = true;
      } else if (name.equalsIgnoreCase(NL_BAR_EQ)) {
         _iorModifyExpr = true;
      } else if (name.equalsIgnoreCase(NL_LS_EQ)) {
         _lShiftModifyExpr = true;
      } else if (name.equalsIgnoreCase(NL_RS_EQ)) {
         _rShiftModifyExpr = true;
      } else if (name.equalsIgnoreCase(NL_ZRS_EQ)) {
         _zeroRShiftModifyExpr = true;
      } else if (name.equalsIgnoreCase(NL_OF)) {
         _callExpr = true;
      } else if (name.equalsIgnoreCase(NL_PRE_DEC)) {
         _preDecrementExpr = true;
      } else if (name.equalsIgnoreCase(NL_PRE_INC)) {
         _preIncrementExpr = true;
      } else if (name.equalsIgnoreCase(NL_POST_DEC)) {
         _postDecrementExpr = true;
      } else if (name.equalsIgnoreCase(NL_POST_INC)) {
         _postIncrementExpr = true;
      } else if (name.equalsIgnoreCase(NL_TIL)) {
         _bitNotExpr = true;
      } else if (name.equalsIgnoreCase(NL_BAR)) {
         _bitIorExpr = true;
      } else if (name.equalsIgnoreCase(NL_AMP)) {
         _bitAndExpr = true;
      } else if (name.equalsIgnoreCase(NL_CARET)) {
         _bitXorExpr = true;
      } else if (name.equalsIgnoreCase(NL_EQUAL)) {
         _EQExpr = true;
      } else if (name.equalsIgnoreCase(NL_NOT_EQ)) {
         _NEExpr = true;
      } else if (name.equalsIgnoreCase(NL_EQUIV)) {
         _EEQExpr = true;
      } else if (name.equalsIgnoreCase(NL_NOT_EQUIV)) {
         _NEEExpr = true;
      } else if (name.equalsIgnoreCase(NL_LT)) {
         _LTExpr = true;
      } else if (name.equalsIgnoreCase(NL_LT_EQ)) {
         _LEExpr = true;
      } else if (name.equalsIgnoreCase(NL_GT)) {
         _GTExpr = true;
      } else if (name.equalsIgnoreCase(NL_GT_EQ)) {
         _GEExpr = true;
      } else if (name.equalsIgnoreCase(NL_INSTANCEOF)) {
         _instanceofExpr = true;
      } else if (name.equalsIgnoreCase(NL_IN)) {
         _inExpr = true;
      } else if (name.equalsIgnoreCase(NL_NOT)) {
         _truthNotExpr = true;
      } else if (name.equalsIgnoreCase(NL_AND)) {
         _truthAndExpr = true;
      } else if (name.equalsIgnoreCase(NL_OR)) {
         _truthOrExpr = true;
      } else if (name.equalsIgnoreCase(NL_DOT)) {
         _componentRef = true;
      } else if (name.equalsIgnoreCase(NL_INDEX)) {
         _arrayRef = true;
      } else if (name.equalsIgnoreCase(NL_COMMA)) {
         _compoundExpr = true;
      } else if (name.equalsIgnoreCase(NL_BOOL_EXP)) {
         _condExpr = true;
      } else if (name.equalsIgnoreCase(NL_DELETE)) {
         _deleteExpr = true;
      } else if (name.equalsIgnoreCase(NL_NEW)) {
         _newExpr = true;
      } else if (name.equalsIgnoreCase(NL_TYPEOF)) {
         _typeofExpr = true;
      } else if (name.equalsIgnoreCase(NL_VOID)) {
         _voidExpr = true;
      } else if (name.equalsIgnoreCase(NL_POS)) {
         _unaryPlusExpr = true;
      } else if (name.equalsIgnoreCase(NL_NEG)) {
         _negateExpr = true;
      } else if (name.equalsIgnoreCase(NL_SUM)) {
         _plusExpr = true;
      } else if (name.equalsIgnoreCase(NL_DIFF)) {
         _minusExpr = true;
      } else if (name.equalsIgnoreCase(NL_PROD)) {
         _multExpr = true;
      } else if (name.equalsIgnoreCase(NL_RATIO)) {
         _divExpr = true;
      } else if (name.equalsIgnoreCase(NL_REMAIN)) {
         _modExpr = true;
      } else if (name.equalsIgnoreCase(NL_L_SH)) {
         _lShiftExpr = true;
      } else if (name.equalsIgnoreCase(NL_R_SH)) {
         _rShiftExpr = true;
      } else if (name.equalsIgnoreCase(NL_Z_R_SH)) {
         _zeroRShiftExpr = true;
      } else if (name.equalsIgnoreCase(NL_BREAK)) {
         _breakStmt = true;
      } else if (name.equalsIgnoreCase(NL_CASE)) {
         _caseLabel = true;
      } else if (name.equalsIgnoreCase(NL_CONTINUE)) {
         _continueStmt = true;
      } else if (name.equalsIgnoreCase(NL_DEFAULT)) {
         _defaultLabel = true;
      } else if (name.equalsIgnoreCase(NL_DO_WHILE)) {
         _doWhileStmt = true;
      } else if (name.equalsIgnoreCase(NL_FOR)) {
         _forStmt = true;
      } else if (name.equalsIgnoreCase(NL_FOR_IN)) {
         _forInStmt = true;
      } else if (name.equalsIgnoreCase(NL_IF)) {
         _ifStmt = true;
      } else if (name.equalsIgnoreCase(NL_RETURN)) {
         _returnStmt = true;
      } else if (name.equalsIgnoreCase(NL_SWITCH)) {
         _switchStmt = true;
      } else if (name.equalsIgnoreCase(NL_WHILE)) {
         _whileStmt = true;
      } else if (name.equalsIgnoreCase(NL_WITH)) {
         _withStmt = true;
      } else if (name.equalsIgnoreCase(NL_BLOCK)) {
         _blockStmt = true;
      } else if (name.equalsIgnoreCase(NL_SIMPLE)) {
         _compoundStmt = true;
      } else {
         // An unrecognised leaf name aborts configuration. When called from the NodeComponent
         // constructor, the exception escapes that constructor, so no chooser is created for the
         // component. The message text comes from WebtoolConstants with the offending name as
         // argument.
         throw new IllegalArgumentException(WebtoolConstants.get("unknown.node.type.compound", name));
      }
   }

   /**
    * Returns the configured decision for one candidate: with nothing configured only null passes,
    * and with any configuration null never passes. For example, a chooser built from "if" and
    * "for" returns true for an IfStmt or ForStmt node, false for a WhileStmt and false for null.
    */
   @Override
   public boolean accept(Object node) {
      // bits of zero means no leaf was registered, as with the no-argument constructor or a
      // component whose types are only empty groups.
      if (bits == 0) {
         if (node == null) {
            return true;
         } else {
            return false;
         }
      }
      if (node == null) {
         return false;
      }
      // Cleared before dispatch, so a value left from the previous call cannot leak into this
      // result if the dispatched method does not assign it.
      accept = false;
      // Double dispatch: the node calls back the visit overload for its own concrete class, which
      // copies one flag or a constant into accept. An object that is not a Node is reported
      // through AppLogger.firewall and then rejected, since accept stays false.
      if (node instanceof Node)
         ((Node) node).visit(this);
      else
         AppLogger.firewall("");
      return accept;
   }

   /**
    * Builds a chooser with no flags and bits of zero, which accepts only null.
    */
   ECMAChooser() {
   }

   /**
    * Registers each entry of the component's type list in order; setBits must succeed for all of
    * them, and its IllegalArgumentException for an unknown name propagates out of this
    * constructor.
    */
   ECMAChooser(NodeComponent nc) {
      // Each element of the getTypes() enumeration is cast to AnyNode, so a type list holding any
      // other class fails with ClassCastException.
      Enumeration types = nc.getTypes().elements();
      while (types.hasMoreElements())
         setBits((AnyNode) (types.nextElement()));
   }

}
