/*
 * Prints a CSS syntax tree to standard output as an indented outline, one line per node. Each
 * visit method prints its node through dump(CSSNode), which writes the node's short class name and
 * its toString text. Methods for nodes with children raise the shared level counter, send each
 * child back through accept so the matching visit overload runs, and then lower it again. Leaf
 * nodes print a single line and leave the depth unchanged.
 */
package webtool.css;

import java.util.Enumeration;
import java.util.Vector;

import webtool.css.node.Angle;
import webtool.css.node.AttributeOpRestriction;
import webtool.css.node.AttributeRestriction;
import webtool.css.node.CSSNode;
import webtool.css.node.CharSetRule;
import webtool.css.node.ClassRestriction;
import webtool.css.node.ComboSelector;
import webtool.css.node.CommaExpr;
import webtool.css.node.DivExpr;
import webtool.css.node.EqualsExpr;
import webtool.css.node.FontFaceRule;
import webtool.css.node.Freq;
import webtool.css.node.FunctionExpr;
import webtool.css.node.HexColor;
import webtool.css.node.IDRestriction;
import webtool.css.node.Identifier;
import webtool.css.node.ImportRule;
import webtool.css.node.Length;
import webtool.css.node.MediaRule;
import webtool.css.node.MinusExpr;
import webtool.css.node.NoOpExpr;
import webtool.css.node.NumberValue;
import webtool.css.node.PageRule;
import webtool.css.node.Percentage;
import webtool.css.node.PlusExpr;
import webtool.css.node.PseudoClassRestriction;
import webtool.css.node.PseudoFunctionRestriction;
import webtool.css.node.RGBValue;
import webtool.css.node.RuleSet;
import webtool.css.node.Selector;
import webtool.css.node.SimpleDeclaration;
import webtool.css.node.SimpleSelector;
import webtool.css.node.StringValue;
import webtool.css.node.Time;
import webtool.css.node.URIValue;
import webtool.css.node.UnicodeRange;
import webtool.css.node.UnknownAtRule;
import webtool.css.node.UnknownDeclaration;
import webtool.css.node.UnknownSelector;

/**
 * The CSSDumper assists the visualization of the CSS AST.
 * 
 * It's basically a walker class that can be used to write a CSS
 * parse tree to the console.
 */
public class CSSDumper implements CSSVisitor {
  /**
   * Current nesting depth of the walk; dump(String) writes two spaces per level, and every visit
   * method that raises it lowers it again after its children, so a finished node leaves it where
   * it was.
   */
  private int level = 0;

  /**
   * dumps a single node
   * 
   * @param node
   *          to be dumped
   */
  public void dump(CSSNode node) {
    // Class.toString gives text such as "class webtool.css.node.RuleSet"; cutting after the last
    // dot leaves "RuleSet", so the printed line reads "RuleSet: " followed by the node's own
    // toString.
    String s = node.getClass().toString();
    s = s.substring(s.lastIndexOf(".") + 1);
    dump(s + ": " + node);
  }

  /**
   * dumps a vector of nodes
   * 
   * @param vec
   *          to be dumped
   */
  public void dump(Vector vec) {
    // Elements must be CSSNode instances or the cast throws; this method does not change the depth
    // itself, so callers raise level before passing a child list.
    for (Enumeration enumr = vec.elements(); enumr.hasMoreElements();) {
      CSSNode node = (CSSNode) enumr.nextElement();
      // accept dispatches back to the visit overload for the element's concrete type, which prints
      // it and descends into its own children.
      node.accept(this);
    }
  }

  /**
   * dumps a string, considering indentation
   * 
   * @param text
   *          to write
   */
  public void dump(String text) {
    // At level 2 the prefix is four spaces, so the text starts in column five.
    StringBuffer buf = new StringBuffer();
    for (int c = 0; c < level; c++)
      buf.append("  ");

    buf.append(text);
    System.out.println(buf.toString());
  }

  // visitor methods
  // ------------------------------------------------

  public void visit(CharSetRule rule) {
    dump(rule);
  }

  public void visit(FontFaceRule rule) {
    dump(rule);
    level++;
    // The rule's declarations are printed one level below the rule line.
    dump(rule.declarations());
    level--;
  }

  public void visit(ImportRule rule) {
    dump(rule);
  }

  public void visit(MediaRule rule) {
    dump(rule);
  }

  public void visit(PageRule rule) {
    dump(rule);
  }

  public void visit(UnknownAtRule rule) {
    dump(rule);
  }

  public void visit(RuleSet rule) {
    dump(rule);
    level++;

    // The selectors come back as a plain Object, either one Selector, which is visited directly,
    // or a Vector of nodes, which is walked element by element; null means nothing is printed for
    // them.
    Object selectors = rule.selectors();
    if (selectors != null)
      if (selectors instanceof Selector)
        ((Selector) selectors).accept(this);
      else
        dump((Vector) selectors);

    // Declarations follow the selectors at the same depth, so both appear as siblings under the
    // rule line.
    dump(rule.declarations());
    level--;
  }

  public void visit(SimpleDeclaration declaration) {
    dump(declaration);
    level++;
    // The declaration's value expression is printed one level below the declaration.
    declaration.getExpr().accept(this);
    level--;
  }

  public void visit(UnknownDeclaration declaration) {
    dump(declaration);
  }

  public void visit(SimpleSelector selector) {
    dump(selector);
    level++;

    Vector restrictions = selector.restrictions();
    // A selector with no restrictions returns null here, and that case is skipped so only the
    // selector line appears.
    if (restrictions != null)
      dump(restrictions);

    level--;
  }

  public void visit(ComboSelector selector) {
    dump(selector);
    level++;
    // The left side is printed before the right side, so the output keeps the order in which the
    // two parts appear in the selector.
    selector.getLHS().accept(this);
    selector.getRHS().accept(this);
    level--;
  }

  public void visit(UnknownSelector selector) {
    dump(selector);
  }

  public void visit(AttributeRestriction restriction) {
    dump(restriction);
  }

  public void visit(AttributeOpRestriction restriction) {
    dump(restriction);
  }

  public void visit(ClassRestriction restriction) {
    dump(restriction);
  }

  public void visit(IDRestriction restriction) {
    dump(restriction);
  }

  public void visit(PseudoClassRestriction restriction) {
    dump(restriction);
  }

  public void visit(PseudoFunctionRestriction restriction) {
    dump(restriction);
  }

  public void visit(CommaExpr expr) {
    dump(expr);
    level++;
    // Binary expressions print the first operand and then the second beneath the operator node;
    // DivExpr, EqualsExpr and NoOpExpr follow the same pattern.
    expr.getE1().accept(this);
    expr.getE2().accept(this);
    level--;
  }

  public void visit(DivExpr expr) {
    dump(expr);
    level++;
    expr.getE1().accept(this);
    expr.getE2().accept(this);
    level--;
  }

  public void visit(EqualsExpr expr) {
    dump(expr);
    level++;
    expr.getE1().accept(this);
    expr.getE2().accept(this);
    level--;
  }

  public void visit(NoOpExpr expr) {
    dump(expr);
    level++;
    expr.getE1().accept(this);
    expr.getE2().accept(this);
    level--;
  }

  public void visit(FunctionExpr expr) {
    dump(expr);
    level++;
    // The argument list is held as a single expression node and printed beneath the function line.
    expr.getArgs().accept(this);
    level--;
  }

  public void visit(MinusExpr expr) {
    dump(expr);
    level++;
    // The signed operand is printed beneath the sign node.
    expr.getExpr().accept(this);
    level--;
  }

  public void visit(PlusExpr expr) {
    dump(expr);
    level++;
    expr.getExpr().accept(this);
    level--;
  }

  public void visit(Angle value) {
    dump(value);
  }

  public void visit(Freq value) {
    dump(value);
  }

  public void visit(HexColor value) {
    dump(value);
  }

  public void visit(Identifier value) {
    dump(value);
  }

  public void visit(Length value) {
    dump(value);
  }

  public void visit(NumberValue value) {
    dump(value);
  }

  public void visit(Percentage value) {
    dump(value);
  }

  public void visit(RGBValue value) {
    dump(value);
  }

  public void visit(StringValue value) {
    dump(value);
  }

  public void visit(Time value) {
    dump(value);
  }

  public void visit(UnicodeRange value) {
    dump(value);
  }

  public void visit(URIValue value) {
    dump(value);
  }
}
