/*
 * Routes every CSS node kind the parser models to one shared hook, action, by implementing each
 * CSSVisitor overload as a one-line call to it. Each typed visit(X) hands its argument to action,
 * and action hands the traversal itself back to node.visit(this). What is reached after that, and
 * in what order, depends entirely on each node class's own visit method. Subclasses can override
 * action to handle every kind the same way, or override single overloads to treat one kind
 * differently while the rest still pass through action.
 */
package webtool.css;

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
 *  Wrapper class that recursibely visits all children 
 *  of the visited node.
 */

public class CSSTraversal implements CSSVisitor
{
  /**
   * Does not inspect the node's type itself; it passes this visitor to the node's visit method, so
   * any descent into child nodes comes from there. A null node throws NullPointerException here.
   */
  public void action(CSSNode node)
  {
    node.visit(this);
  }

  /**
   * Each at-rule overload, like all overloads in this class, takes the concrete node type, so Java
   * picks it at compile time from the argument's static type, then widens the node to CSSNode for
   * action.
   */
  public void visit(CharSetRule rule)
  {
    action(rule);
  }

  public void visit(FontFaceRule rule)
  {
    action(rule);
  }

  public void visit(ImportRule rule)
  {
    action(rule);
  }

  public void visit(MediaRule rule)
  {
    action(rule);
  }

  public void visit(PageRule rule)
  {
    action(rule);
  }

  public void visit(UnknownAtRule rule)
  {
    action(rule);
  }

  /**
   * A rule set goes through the same path as at-rules; no separate handling of its selectors or
   * declarations happens here.
   */
  public void visit(RuleSet rule)
  {
    action(rule);
  }

  /**
   * Declarations, both simple and unknown, are not told apart here; any difference comes from each
   * node's own visit method.
   */
  public void visit(SimpleDeclaration declaration)
  {
    action(declaration);
  }

  public void visit(UnknownDeclaration declaration)
  {
    action(declaration);
  }

  /**
   * Selector overloads keep the unknown selector in the same path, so unrecognised selectors still
   * reach action rather than being dropped.
   */
  public void visit(SimpleSelector selector)
  {
    action(selector);
  }

  public void visit(ComboSelector selector)
  {
    action(selector);
  }

  public void visit(UnknownSelector selector)
  {
    action(selector);
  }

  /**
   * Attribute, class, id and pseudo restrictions follow the selectors and use the same single-line
   * delegation.
   */
  public void visit(AttributeRestriction selector)
  {
    action(selector);
  }

  public void visit(AttributeOpRestriction selector)
  {
    action(selector);
  }

  public void visit(ClassRestriction selector)
  {
    action(selector);
  }

  public void visit(IDRestriction selector)
  {
    action(selector);
  }

  public void visit(PseudoClassRestriction selector)
  {
    action(selector);
  }

  public void visit(PseudoFunctionRestriction selector)
  {
    action(selector);
  }

  /**
   * Expression nodes, including the no-op expression, are all routed to action unchanged.
   */
  public void visit(CommaExpr expr)
  {
    action(expr);
  }

  public void visit(DivExpr expr)
  {
    action(expr);
  }

  public void visit(EqualsExpr expr)
  {
    action(expr);
  }

  public void visit(NoOpExpr expr)
  {
    action(expr);
  }

  public void visit(FunctionExpr expr)
  {
    action(expr);
  }

  public void visit(MinusExpr expr)
  {
    action(expr);
  }

  public void visit(PlusExpr expr)
  {
    action(expr);
  }

  /**
   * Leaf values such as angles, lengths and colours also go through action, so an overriding
   * action sees them too.
   */
  public void visit(Angle value)
  {
    action(value);
  }

  public void visit(Freq value)
  {
    action(value);
  }

  public void visit(HexColor value)
  {
    action(value);
  }

  public void visit(Identifier value)
  {
    action(value);
  }

  public void visit(Length value)
  {
    action(value);
  }

  public void visit(NumberValue value)
  {
    action(value);
  }

  public void visit(Percentage value)
  {
    action(value);
  }

  public void visit(RGBValue value)
  {
    action(value);
  }

  public void visit(StringValue value)
  {
    action(value);
  }

  public void visit(Time value)
  {
    action(value);
  }

  public void visit(UnicodeRange value)
  {
    action(value);
  }

  /**
   * URI values close the list; a node kind added to CSSVisitor needs a matching overload here for
   * this class to compile.
   */
  public void visit(URIValue value)
  {
    action(value);
  }
}
