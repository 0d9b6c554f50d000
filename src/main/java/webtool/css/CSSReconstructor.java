/*
 * Writes a parsed CSS node tree back out as CSS text on a PrintStream. reconstruct walks the
 * top-level nodes in order, and each node's accept calls the matching visit overload here. Rules
 * recurse into selectors and declarations, declarations into expressions, and leaf values print
 * their own text. depth counts open block levels and indent gives the spaces per level; push uses
 * both to indent each declaration. Output follows the parsed structure, so original spacing and
 * comments are not reproduced.
 */
package webtool.css;

import com.ellelia.util.AppLogger;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import webtool.css.node.Angle;
import webtool.css.node.AttributeOpRestriction;
import webtool.css.node.AttributeRestriction;
import webtool.css.node.CSSNode;
import webtool.css.node.CharSetRule;
import webtool.css.node.ClassRestriction;
import webtool.css.node.ComboSelector;
import webtool.css.node.CommaExpr;
import webtool.css.node.Declaration;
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
import webtool.css.node.SelectorRestriction;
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
 * This class reconstructs Cascading StyleSheet output from what
 * we parsed (which may be quite different from what we started with).
 *
 * @see CSSNode
 */
public class CSSReconstructor implements CSSVisitor {
    /**
     * Current block nesting level; reconstruct resets it to 0, and block visits raise it while
     * printing their declarations.
     */
    int depth;
    int indent;
    PrintStream out;

    // Non-localized constants.
    /** " !important" */
    private static final String NL_IMPORTANT = " !important";
    /** "Bad string: " */
    private static final String NL_BAD_STRING = "Bad string: ";

    /** Makes a CSS reconstructor with a depth indent. */
    public CSSReconstructor(PrintStream out, int indent) {
        this.out = out;
        this.indent = indent;
    }

    /** We reconstruct the CSSData by scanning it and printing to
     * a PrintStream. We make no attempt to do anything special,
     * such as generate a reasonable document header. */
    public void reconstruct(CSSData data) {
        depth = 0;
        Enumeration enumr = data.elements();
        while (enumr.hasMoreElements()) {
            CSSNode n = (CSSNode)enumr.nextElement();
            // The extra println leaves a blank line after rules that already end in a newline, and
            // ends the line for an UnknownAtRule, which prints none itself.
            n.accept(this);
            out.println("");
        }
    }

    /**
     * Prints depth times indent spaces; with indent 2 and depth 1, each declaration starts with
     * two spaces.
     */
    protected void push(int depth) {
        for (int i = 0; i < depth; i++) {
            for (int j = 0; j < indent; j++) {
                out.print(" ");
            }
        }
    }

    protected void push() {
        push(depth);
    }

    /** Prints a charset rule. */
    public void visit(CharSetRule rule) {
        out.print("@");
        out.print(rule.name());
        out.print(" ");
        out.print(rule.value());
        out.println(";");
    }

    /** Visits font-face rule */
    public void visit(FontFaceRule rule) {
        // Prints "@name {", one indented "declaration;" line each, then "}" at the outer level.
        out.print("@");
        out.print(rule.name());
        out.println(" {");
        depth++;
        Vector v = rule.declarations();
        Iterator it = v.iterator();
        while (it.hasNext()) {
            Declaration d = (Declaration) it.next();
            push();
            d.accept(this);
            out.println(";");
        }
        depth--;
        push();
        out.println("}");
    }


    /** Prints an import rule. */
    public void visit(ImportRule rule) {
        out.print("@");
        out.print(rule.name());
        out.print(" ");
        out.print(rule.value());
        out.println(";");
    }

    /** Not currently totally implemented! */
    public void visit(MediaRule rule) {
        // Only the rule name is written; contents are not printed.
        out.print("@");
        out.print(rule.name());
        out.println(";");
    }

    /** Not currently implemented! */
    public void visit(PageRule rule) {
        out.print("@");
        out.print(rule.name());
        out.println(";");
    }

    /** We simply pass along the text. */
    public void visit(UnknownAtRule rule) {
        // The stored body is printed as is, with no terminator added.
        out.print("@");
        out.print(rule.name());
        out.print(" ");
        out.print(rule.body());
    }

    /** Prints the selectors and declarations of a ruleset. */
    public void visit(RuleSet ruleSet) {
        // The selectors are either a single Selector or a Vector of them.
        Object o = ruleSet.selectors();
        // Selectors are either a single Selector or a Vector of them, a group whose entries are
        // joined by commas.
        if (!(o instanceof Selector)) {
            // Vector
            Vector v = (Vector)o;
            Iterator it = v.iterator();
            boolean first = true;
            while (it.hasNext()) {
                Selector s = (Selector)it.next();
                if (first) {
                    first = false;
                } else {
                    out.print(", ");
                }
                s.accept(this);
            }
        } else {
            Selector s = (Selector)o;
            s.accept(this);
        }
        out.println(" {");
        // Declarations are printed one level deeper than the selector line, each followed by ';'.
        depth++;
        Vector v = ruleSet.declarations();
        Iterator it = v.iterator();
        while (it.hasNext()) {
            Declaration d = (Declaration)it.next();
            push();
            d.accept(this);
            out.println(";");
        }
        depth--;
        push();
        out.println("}");
    }

    /** Prints a declaration as "name: expr". */
    public void visit(SimpleDeclaration d) {
        out.print(d.name());
        out.print(": ");
        d.getExpr().accept(this);
        // Priority declarations get the " !important" suffix after the expression.
        if (d.isPriority()) {
            out.print(NL_IMPORTANT);
        }
    }

    public void visit(UnknownDeclaration d) {
        out.print(d.toString());
    }

    /** Prints a selector name followed by its restrictions. */
    public void visit(SimpleSelector s) {
        String name = s.name();
        if (name != null) {
            out.print(name);
        }
        Vector v = s.restrictions();
        if (v != null) {
            Iterator it = v.iterator();
            while (it.hasNext()) {
                SelectorRestriction sr = (SelectorRestriction)it.next();
                sr.accept(this);
            }
        }
    }

    /** Prints both sides of a combined selector.
     * @param s a non-null reference to a ComboSelector object. */
    public void visit(ComboSelector s) {
        s.getLHS().accept(this);
        // An op of 0 is printed as a single space; any other op is printed as its character, with
        // no spaces, so an op of '>' gives "a>b".
        if (s.getOp() == 0) { // space combiner
            out.print(" ");
        } else {
            out.print((char)s.getOp());
        }
        s.getRHS().accept(this);
    }

    public void visit(UnknownSelector s) {
        out.print(s.toString());
    }

    /**
     * Restrictions and unknown nodes print their own toString text, directly after the selector
     * name with no separator.
     */
    public void visit(AttributeRestriction s) {
        out.print(s.toString());
    }

    public void visit(AttributeOpRestriction s) {
        out.print(s.toString());
    }

    public void visit(ClassRestriction s) {
        out.print(s.toString());
    }

    public void visit(IDRestriction s) {
        out.print(s.toString());
    }

    public void visit(PseudoClassRestriction s) {
        out.print(s.toString());
    }

    public void visit(PseudoFunctionRestriction s) {
        out.print(s.toString());
    }

    public void visit(FunctionExpr e) {
        out.print(e.getName());
        out.print("(");
        // The arguments are one expression; several arguments arrive as nested CommaExprs.
        e.getArgs().accept(this);
        out.print(")");
    }

    /**
     * Binary expressions print left, operator, right; a chain such as "a, b, c" is nested pairs
     * printed in order.
     */
    public void visit(CommaExpr e) {
        e.getE1().accept(this);
        out.print(", ");
        e.getE2().accept(this);
    }

    public void visit(DivExpr e) {
        e.getE1().accept(this);
        out.print("/");
        e.getE2().accept(this);
    }

    public void visit(EqualsExpr e) {
        e.getE1().accept(this);
        out.print("=");
        e.getE2().accept(this);
    }

    /**
     * Plain juxtaposition, joined by one space, as in "1px solid".
     */
    public void visit(NoOpExpr e) {
        e.getE1().accept(this);
        out.print(" ");
        e.getE2().accept(this);
    }

    /**
     * Unary sign printed directly before its operand.
     */
    public void visit(MinusExpr e) {
        out.print("-");
        e.getExpr().accept(this);
    }

    public void visit(PlusExpr e) {
        out.print("+");
        e.getExpr().accept(this);
    }

    /**
     * Leaf values print their stored text unchanged.
     */
    public void visit(Angle v) {
        out.print(v.getText());
    }

    public void visit(Freq v) {
        out.print(v.getText());
    }

    public void visit(HexColor v) {
        out.print(v.getText());
    }

    public void visit(Identifier v) {
        out.print(v.getText());
    }

    public void visit(Length v) {
        out.print(v.getText());
    }

    public void visit(NumberValue v) {
        out.print(v.getText());
    }

    public void visit(Percentage v) {
        out.print(v.getText());
    }

    public void visit(RGBValue v) {
        out.print(v.getText());
    }

    /**
     * The quote character that does not occur in the text is chosen. Example: it's is written as
     * "it's", and say "hi" as 'say "hi"'. Text holding both kinds of quote is logged and printed
     * bare.
     */
    public void visit(StringValue v) {
        String text = v.getText();
        if (text.indexOf('"') < 0) {
            out.print("\"");
            out.print(text);
            out.print("\"");
        } else if (text.indexOf('\'') < 0) {
            out.print("'");
            out.print(text);
            out.print("'");
        } else {
            AppLogger.firewall(NL_BAD_STRING + text);
            out.print(text); // without quotes
        }
    }

    public void visit(Time v) {
        out.print(v.getText());
    }

    public void visit(UnicodeRange v) {
        out.print(v.getText());
    }

    /**
     * URIs print their stored text unchanged, with no quoting added.
     */
    public void visit(URIValue v) {
        out.print(v.getText());
    }

}
