/*
 * Turns a CSS tree node into a lookup value by double dispatch. test() makes the node accept this
 * visitor, and the node calls the matching visit overload. Each overload passes through an
 * intermediate hook (visitAtRule, visitBinaryExpr or visitValue), or goes straight to
 * visitCSSNode, which stores the visited node itself through setValue. Subclasses change the
 * answer by overriding a hook at the level of detail they need; overriding visitCSSNode catches
 * every node type at once.
 */
package webtool.wizard.css;

import webtool.css.CSSVisitor;
import webtool.css.node.Angle;
import webtool.css.node.AtRule;
import webtool.css.node.AttributeOpRestriction;
import webtool.css.node.AttributeRestriction;
import webtool.css.node.BinaryExpr;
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
import webtool.css.node.Value;
import webtool.wizard.DefaultLookup;
import webtool.wizard.NodeProvider;

/**
 * Lookup that dispatches on the type of a CSS node and uses the visited
 * node as the lookup value.
 */
public abstract class CSSLookup extends DefaultLookup implements CSSVisitor {
    // visitCSSNode() is the root of all the other visit methods and provides
    // a hook to override for the lookup operators that need to explore an
    // entire expression for the answer.
    public void visitCSSNode(CSSNode n) {
        // This is the default answer: the node that was visited becomes the value. Nothing is
        // combined or walked further.
        setValue(n);
    }

    // At-rule subclasses

    public void visitAtRule(AtRule r) {
        // Every at-rule overload routes through this hook. Overriding visitAtRule therefore covers
        // all six at-rule types without touching visitCSSNode.
        visitCSSNode(r);
    }

    public void visit(CharSetRule r) {
        visitAtRule((AtRule)r);
    }

    public void visit(FontFaceRule r) {
        visitAtRule((AtRule)r);
    }

    public void visit(ImportRule r) {
        visitAtRule((AtRule)r);
    }

    public void visit(MediaRule r) {
        visitAtRule((AtRule)r);
    }

    public void visit(PageRule r) {
        visitAtRule((AtRule)r);
    }

    public void visit(UnknownAtRule r) {
        visitAtRule((AtRule)r);
    }

    /**
     * RuleSet is not an at-rule, so it skips visitAtRule and goes directly to the root hook.
     */
    public void visit(RuleSet r) {
        visitCSSNode(r);
    }

    // Declaration subclasses

    public void visit(SimpleDeclaration d) {
        visitCSSNode(d);
    }

    public void visit(UnknownDeclaration d) {
        visitCSSNode(d);
    }

    // Selector subclasses

    public void visit(SimpleSelector s) {
        visitCSSNode(s);
    }

    public void visit(ComboSelector s) {
        visitCSSNode(s);
    }

    public void visit(UnknownSelector s) {
        visitCSSNode(s);
    }

    // SelectorRestriction subclasses

    public void visit(AttributeRestriction s) {
        visitCSSNode(s);
    }

    public void visit(AttributeOpRestriction s) {
        visitCSSNode(s);
    }

    public void visit (ClassRestriction s) {
        visitCSSNode(s);
    }

    public void visit (IDRestriction s) {
        visitCSSNode(s);
    }

    public void visit (PseudoClassRestriction s) {
        visitCSSNode(s);
    }

    public void visit (PseudoFunctionRestriction s) {
        visitCSSNode(s);
    }

    // Expression subclasses
    public void visit(FunctionExpr e) {
        visitCSSNode(e);
    }

    // BinaryExpr subclasses

    public void visitBinaryExpr(BinaryExpr e) {
        // Comma, Div, Equals and NoOp expressions share this hook. An override here affects those
        // four types only.
        visitCSSNode(e);
    }

    public void visit (CommaExpr e) {
        visitBinaryExpr ((BinaryExpr)e);
    }

    public void visit (DivExpr e) {
        visitBinaryExpr ((BinaryExpr)e);
    }

    public void visit (EqualsExpr e) {
        visitBinaryExpr ((BinaryExpr)e);
    }

    public void visit (NoOpExpr e) {
        visitBinaryExpr ((BinaryExpr)e);
    }

    /**
     * MinusExpr and PlusExpr call visitCSSNode directly rather than visitBinaryExpr. An override
     * of visitBinaryExpr does not see them.
     */
    public void visit (MinusExpr e) {
        visitCSSNode(e);
    }

    public void visit (PlusExpr e) {
        visitCSSNode(e);
    }

    // Value subclasses

    protected void visitValue(Value v) {
        // This is the common hook for the twelve value types below, from Angle to URIValue.
        visitCSSNode(v);
    }

    public void visit(Angle v) {
        visitValue(v);
    }

    public void visit(Freq v) {
        visitValue(v);
    }

    public void visit(HexColor v) {
        visitValue(v);
    }

    public void visit(Identifier v) {
        visitValue(v);
    }

    public void visit(Length v) {
        visitValue(v);
    }

    public void visit(NumberValue v) {
        visitValue(v);
    }

    public void visit(Percentage v) {
        visitValue(v);
    }

    public void visit(RGBValue v) {
        visitValue(v);
    }

    public void visit(StringValue v) {
        visitValue(v);
    }

    public void visit(Time v) {
        visitValue(v);
    }

    public void visit(UnicodeRange v) {
        visitValue(v);
    }

    public void visit(URIValue v) {
        visitValue(v);
    }

    /**
     * A CSSNode accepts this visitor, which lands in one of the overloads above. A NodeProvider is
     * unwrapped and its node tested recursively. Any other object, including null, fails both
     * instanceof checks, so no visit happens and setValue is not called.
     */
    protected void test(Object obj) {
        if (obj instanceof CSSNode)
           ((CSSNode)obj).accept (this);
        else
        if (obj instanceof NodeProvider)
           test (((NodeProvider)obj).getNode());
    }
}
