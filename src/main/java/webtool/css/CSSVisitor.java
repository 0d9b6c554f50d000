/*
 * Declares the double-dispatch contract for walking a parsed CSS tree: one visit overload per
 * concrete node type, grouped as at-rules, the rule set, declarations, selectors and their
 * restrictions, expression operators and leaf values. CSSTraversal implements every overload by
 * forwarding to a common action method. Because Java chooses an overload by the static argument
 * type, a node that calls visitor.visit(this) reaches the method for its own class. Adding a node
 * type means adding an overload here and to every implementor.
 */
package webtool.css;

import webtool.css.node.Angle;
import webtool.css.node.AttributeOpRestriction;
import webtool.css.node.AttributeRestriction;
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
import webtool.css.node.SimpleDeclaration;
import webtool.css.node.SimpleSelector;
import webtool.css.node.StringValue;
import webtool.css.node.Time;
import webtool.css.node.URIValue;
import webtool.css.node.UnicodeRange;
import webtool.css.node.UnknownAtRule;
import webtool.css.node.UnknownDeclaration;
import webtool.css.node.UnknownSelector;

public interface CSSVisitor
{
  /**
   * At-rule overloads, each taking the rule's concrete class; the unknown at-rule keeps
   * unrecognised rules in the walk.
   */
  public void visit(CharSetRule rule);
  public void visit(FontFaceRule rule);
  public void visit(ImportRule rule);
  public void visit(MediaRule rule);
  public void visit(PageRule rule);
  public void visit(UnknownAtRule rule);

  /**
   * The ordinary selector-plus-declarations rule has its own overload, separate from the at-rules.
   */
  public void visit(RuleSet rule);
  
  /**
   * Unknown declarations have their own overload so implementors can handle unparsed content apart
   * from simple ones.
   */
  public void visit(SimpleDeclaration declaration);
  public void visit(UnknownDeclaration declaration);

  /**
   * Selectors and their restrictions share the parameter name selector, but each still needs its
   * own overload.
   */
  public void visit(SimpleSelector selector);
  public void visit(ComboSelector selector);
  public void visit(UnknownSelector selector);
  public void visit(AttributeRestriction selector);
  public void visit(AttributeOpRestriction selector);
  public void visit(ClassRestriction selector);
  public void visit(IDRestriction selector);
  public void visit(PseudoClassRestriction selector);
  public void visit(PseudoFunctionRestriction selector);
  
  /**
   * Expression combinators, including the no-op case, each get an overload.
   */
  public void visit(FunctionExpr expr);
  public void visit(CommaExpr expr);
  public void visit(DivExpr expr);
  public void visit(EqualsExpr expr);
  public void visit(NoOpExpr expr);
  public void visit(MinusExpr expr);
  public void visit(PlusExpr expr);

  /**
   * Leaf value types end the tree, covering numeric units, colours, identifiers, strings, URIs and
   * Unicode ranges.
   */
  public void visit(Angle value);
  public void visit(Freq value);
  public void visit(HexColor value);
  public void visit(Identifier value);
  public void visit(Length value);
  public void visit(NumberValue value);
  public void visit(Percentage value);
  public void visit(RGBValue value);
  public void visit(StringValue value);
  public void visit(Time value);
  public void visit(UnicodeRange value);
  public void visit(URIValue value);
}
