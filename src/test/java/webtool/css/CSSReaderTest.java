/*
 * Parses a style sheet with an @import, an unknown @media block and a rule set that holds an
 * unknown declaration. It checks the nodes returned, their line numbers, the parsed selectors and
 * values, and the URLs the reader reports through its action callback. Further tests cover an
 * at-rule name followed directly by a brace, comments inside a style attribute fragment, and a
 * backslash at the end of input.
 */
package webtool.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.Test;

import webtool.css.node.ComboSelector;
import webtool.css.node.HexColor;
import webtool.css.node.ImportRule;
import webtool.css.node.NoOpExpr;
import webtool.css.node.Property;
import webtool.css.node.RuleSet;
import webtool.css.node.URIValue;
import webtool.css.node.UnknownAtRule;
import webtool.css.node.UnknownDeclaration;

/**
 * Reads a style sheet into top-level nodes through CSSDataReader and its CSSParser.
 */
public class CSSReaderTest {

    @Test
    public void testSheetWithUnknownParts() throws Exception {
        String css = "@import url(\"base.css\") screen;\n"
            + "@media print { p { color: red } }\n"
            + "h1, div > p.x:hover {\n"
            + "  color: #ff8000;\n"
            + "  filter: progid:DXImageTransform.Microsoft.Alpha(opacity=50);\n"
            + "  background: url(a.png) no-repeat\n"
            + "}\n";
        final Vector links = new Vector();
        // action is overridden to collect each url(...) the reader reports, in document order.
        CSSDataReader reader = new CSSDataReader(null) {
            public void action(String s) {
                links.addElement(s);
            }
        };
        // The media block comes back whole, as one UnknownAtRule, rather than as its inner rules,
        // so only three top-level nodes follow.
        Enumeration nodes = reader.parse(new StringReader(css), "test.css").elements();

        assertEquals("url(\"base.css\") screen", ((ImportRule) nodes.nextElement()).value());
        UnknownAtRule media = (UnknownAtRule) nodes.nextElement();
        assertEquals("print { p { color: red } }", media.body());
        assertEquals(2, media.getLine());
        RuleSet rules = (RuleSet) nodes.nextElement();
        assertFalse(nodes.hasMoreElements());

        // The second selector of the group is the child combination, with op '>' and right side
        // p.x:hover.
        ComboSelector child = (ComboSelector) ((Vector) rules.selectors()).elementAt(1);
        assertEquals('>', child.getOp());
        assertEquals("p.x:hover", child.getRHS().toString());
        Vector decls = rules.declarations();
        HexColor color = (HexColor) ((Property) decls.elementAt(0)).getExpr();
        // In #ff8000 the green byte is hex 80, which is 128.
        assertEquals(128, color.green());
        // The filter value is not read as an ordinary expression; the declaration is kept as text,
        // without its closing semicolon.
        UnknownDeclaration filter = (UnknownDeclaration) decls.elementAt(1);
        assertEquals("filter: progid:DXImageTransform.Microsoft.Alpha(opacity=50)", filter.body());
        assertEquals(5, filter.getLine());
        // Space-separated values form a NoOpExpr whose first operand is the URI, its text without
        // the url( ) wrapper.
        NoOpExpr background = (NoOpExpr) ((Property) decls.elementAt(2)).getExpr();
        assertEquals("a.png", ((URIValue) background.getE1()).getURLText());
        // The import's URL is reported with its quotes, the background's without.
        assertEquals(Arrays.asList("url(\"base.css\")", "url(a.png)"), links);
    }

    @Test
    public void testBraceRightAfterAtRuleName() throws Exception {
        Enumeration nodes = new CSSDataReader(null).parse(
            new StringReader("@media{ p { color: red } }\nh1 { color: blue }\n"), "test.css").elements();
        // With no space between @media and the brace, the body starts at the brace, and the rule
        // set after it is still parsed.
        assertEquals("{ p { color: red } }", ((UnknownAtRule) nodes.nextElement()).body());
        assertEquals("h1", ((RuleSet) nodes.nextElement()).selectors().toString());
        assertFalse(nodes.hasMoreElements());
    }

    @Test
    public void testStyleAttributeSkipsComments() throws Exception {
        // The ';' inside the comment does not split, so margin never becomes a declaration and
        // only two come back.
        Vector decls = new CSSDataReader(null).parseFragment("color: red /* ; margin: 0 */; background: url(x.png)");
        assertEquals(2, decls.size());
        assertEquals("color", ((Property) decls.elementAt(0)).name());
        assertEquals("background", ((Property) decls.elementAt(1)).name());
    }

    @Test
    public void testBackslashAtEndIsUnknownDeclaration() throws Exception {
        // A backslash at the end of input leaves the font declaration as an UnknownDeclaration,
        // with the backslash kept.
        Vector decls = new CSSDataReader(null).parseFragment("color: red; font: a\\");
        assertEquals("font: a\\", ((UnknownDeclaration) decls.elementAt(1)).body());
    }
}
