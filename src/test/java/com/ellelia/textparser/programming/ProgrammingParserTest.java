package com.ellelia.textparser.programming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ellelia.textparser.EnclosingNode;
import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.TextNode;

import java.util.Vector;

import org.junit.Test;

public class ProgrammingParserTest implements ProgrammingConstants
{
    private static Vector tokens(ParsedText text) throws Exception
    {
        final Vector v = new Vector();
        new ProgrammingVisitor() {
            public void accept(TextNode node)
            {
                v.addElement(node);
            }
        }.visit(text);
        return v;
    }

    private static int typeOf(Vector v, String text, int nth)
    {
        for (int i = 0; i < v.size(); i++)
            if (v.elementAt(i).toString().equals(text) && nth-- == 0)
                return ((TextNode) v.elementAt(i)).getType();
        return -1;
    }

    @Test
    public void vbscriptTokensAndScopes() throws Exception
    {
        ProgrammingParser parser = ProgrammingTokenizer.createParser("VBScript");
        parser.setStartingPosition(3, 2);
        ParsedText text = parser.parse("Dim total ' sum\nSub Add(ByVal n)\n  Dim x : x = n\n  total = total + x & \"a\"\"b\"\nEnd Sub");
        assertTrue(parser.resolve(text, true));
        Vector v = tokens(text);
        TextNode dim = (TextNode) v.elementAt(0);
        assertEquals(3, dim.getLine());
        assertEquals(3, dim.getStartColumn());
        assertTrue(ProgrammingUtil.isKeyword(dim.getType(), LANGUAGE_VBSCRIPT));
        assertEquals(T_GLOBAL, typeOf(v, "total", 0));
        assertEquals(T_COMMENT, typeOf(v, "' sum", 0));
        assertEquals(T_NEWLINE, ((TextNode) v.elementAt(3)).getType());
        assertEquals(T_SUB, typeOf(v, "Sub", 0));
        assertEquals(T_PARAMETER, typeOf(v, "n", 1));
        assertEquals(T_LOCAL, typeOf(v, "x", 1));
        assertEquals(T_GLOBAL, typeOf(v, "total", 2));
        assertEquals(T_STRING, typeOf(v, "\"a\"\"b\"", 0));
        EnclosingNode args = (EnclosingNode) v.elementAt(6);
        assertEquals(T_PAREN, args.getType());
        assertEquals("ByVal", args.getBody().toString());
        assertEquals(4, args.getLine());
        assertEquals(8, args.getStartColumn());
    }

    @Test
    public void phpScopesJavaKeywordsAndUnbalancedBrackets() throws Exception
    {
        ProgrammingParser php = ProgrammingTokenizer.createParser("PHP");
        ParsedText text = php.parse("$a = 1; function f($p) { $b = $p + $a; } // done");
        assertTrue(php.resolve(text, false));
        Vector v = tokens(text);
        assertEquals(T_GLOBAL, typeOf(v, "$a", 0));
        assertEquals(T_PARAMETER, typeOf(v, "$p", 1));
        assertEquals(T_LOCAL, typeOf(v, "$b", 0));
        assertEquals(T_COMMENT, typeOf(v, "// done", 0));

        ProgrammingParser java = ProgrammingTokenizer.createParser("Java");
        Vector jv = tokens(java.parse("if (a != 'c') { return \"x\\\"y\"; }"));
        assertEquals(T_IF, typeOf(jv, "if", 0));
        assertEquals(T_OPERATOR, typeOf(jv, "!=", 0));
        assertEquals(T_CHARACTER, typeOf(jv, "'c'", 0));
        assertEquals(T_STRING, typeOf(jv, "\"x\\\"y\"", 0));
        assertFalse(ProgrammingUtil.isKeyword(typeOf(jv, "a", 0), LANGUAGE_JAVA));

        ParsedText open = java.parse("f(a, (b)");
        assertFalse(java.resolve(open, false));
        try {
            java.resolve(java.parse("x)"), true);
            fail();
        } catch (ResolutionFailedUserInfoException e) {
            assertEquals(1, e.getLine());
        }
    }
}
