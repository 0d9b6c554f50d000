/*
 * Tests ProgrammingParser on VBScript, PHP and Java snippets, each parser made by
 * ProgrammingTokenizer.createParser from a language name. Each test parses code, sometimes
 * resolves names with resolve, then inspects the node tree. It checks node kinds, the types
 * resolution gives each name (global, local, parameter), line numbers and how bracket mismatches
 * are reported. The helpers flatten the tree into a Vector through ProgrammingVisitor so that
 * nodes can be found by text or class. The VBScript test also reconstructs the source and compares
 * it with the input.
 */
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
    /**
     * Collects the nodes handed to accept during the visit, in the order the visitor reaches them.
     */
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

    /**
     * Returns the type of the nth (0-based) node whose text equals text, or -1 if there are fewer
     * matches. Because of the short-circuit, nth is only decremented on a text match: with nth 1,
     * the first match tests 1 == 0 and leaves nth at 0, and the second match returns.
     */
    private static int typeOf(Vector v, String text, int nth)
    {
        for (int i = 0; i < v.size(); i++)
            if (v.elementAt(i).toString().equals(text) && nth-- == 0)
                return ((TextNode) v.elementAt(i)).getType();
        return -1;
    }

    /**
     * Same counting as typeOf, but matches on node class and returns the node itself, or null.
     */
    private static TextNode find(Vector v, Class c, int nth)
    {
        for (int i = 0; i < v.size(); i++)
            if (c.isInstance(v.elementAt(i)) && nth-- == 0)
                return (TextNode) v.elementAt(i);
        return null;
    }

    @Test
    public void vbscriptStatementsAndScopes() throws Exception
    {
        ProgrammingParser parser = ProgrammingTokenizer.createParser("VBScript");
        parser.setStartingPosition(3, 2);
        // Covers a trailing comment, ByVal and ByRef, two statements joined by a colon, If and
        // Else, ReDim Preserve, For with Step, and a line continued with an underscore.
        String code = "Const MAX = 5 ' sum\nSub Add(ByVal n, ByRef total)\n  Dim x(10) : x(0) = n\n"
            + "  If Not n Then\n    Exit Sub\n  Else\n    ReDim Preserve x(20)\n  End If\n"
            + "  For i = 1 To MAX Step 2\n    total = total + _\n      x(i)\n  Next\nEnd Sub";
        ParsedText text = parser.parse(code);
        // With true, a failed resolution throws ResolutionFailedUserInfoException; with false,
        // resolve returns false. The Java part of this class checks both.
        assertTrue(parser.resolve(text, true));
        Vector v = tokens(text);
        DeclNode max = (DeclNode) text.getNodes();
        assertEquals(3, max.getLine());
        assertEquals(T_GLOBAL, max.getType());
        assertEquals(T_CONST, max.getTypes().getType());
        // The trailing comment becomes its own sibling node between the constant and the Sub.
        assertEquals(T_COMMENT, max.getNext().getType());
        DeclFuncNode add = (DeclFuncNode) max.getNext().getNext();
        assertEquals(T_BYVAL, ((DeclNode) add.getParams()).getTypes().getType());
        assertEquals(T_PARAMETER, add.getParams().getNext().getType());
        // The first body statement is Dim x(10). The second element of its type chain is the array
        // type, and its size node holds 10.
        ArrayType array = (ArrayType) ((DeclNode) add.getBody()).getTypes().getNext();
        assertEquals("10", array.getSize().toString());
        // The first BinaryNode reached is x(0) = n. Resolution made x local and n a parameter.
        BinaryNode assign = (BinaryNode) find(v, BinaryNode.class, 0);
        assertEquals(T_LOCAL, assign.getLHS().getType());
        assertEquals(T_PARAMETER, assign.getRHS().getType());
        CondStmt ifStmt = (CondStmt) find(v, CondStmt.class, 0);
        assertTrue(ifStmt.getCondition() instanceof UnaryNode);
        assertEquals(T_EXIT, ifStmt.getBody().getType());
        // For Exit Sub, the keyword after Exit is kept as the statement's body.
        assertEquals(T_SUB, ((StmtNode) ifStmt.getBody()).getBody().getType());
        // Else is not nested in the If. It is the next sibling, also of type T_IF, with a null
        // condition.
        CondStmt elseStmt = (CondStmt) ifStmt.getNext();
        assertEquals(T_IF, elseStmt.getType());
        assertEquals(null, elseStmt.getCondition());
        assertTrue(((ReDimStmt) elseStmt.getBody()).hasPreserve());
        VBForStmt loop = (VBForStmt) elseStmt.getNext();
        assertEquals("MAX", loop.getTo().toString());
        assertEquals(T_GLOBAL, loop.getTo().getType());
        assertEquals("2", loop.getStep().toString());
        BinaryNode sum = (BinaryNode) loop.getBody();
        assertEquals(13, sum.getRHS().getNext().getNext().getNext().getLine());

        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        new ProgrammingReconstructor(parser).reconstruct(new java.io.PrintStream(out), text);
        // The rebuilt text is the input with platform line separators, two leading spaces and a
        // trailing separator.
        assertEquals("  " + code.replace("\n", System.getProperty("line.separator")) + System.getProperty("line.separator"), out.toString());
    }

    @Test
    public void vbscriptSelectWithCommentAndOneLineIfElse() throws Exception
    {
        ProgrammingParser parser = ProgrammingTokenizer.createParser("VBScript");
        ParsedText text = parser.parse("Select Case n\n' cases\nCase 1\n  x = 1\nEnd Select\nIf n Then x = 1 Else x = 2");
        CondStmt select = (CondStmt) text.getNodes();
        assertEquals(T_COMMENT, select.getBody().getType());
        // Case entries follow the comment in the Select body, each as a CondStmt whose condition
        // is the case value.
        assertEquals("1", ((CondStmt) select.getBody().getNext()).getCondition().toString());
        CondStmt ifStmt = (CondStmt) select.getNext();
        assertEquals("1", ((BinaryNode) ifStmt.getBody()).getRHS().toString());
        CondStmt elseStmt = (CondStmt) ifStmt.getNext();
        assertEquals(null, elseStmt.getCondition());
        assertEquals("2", ((BinaryNode) elseStmt.getBody()).getRHS().toString());
    }

    @Test
    public void phpScopesJavaKeywordsAndUnbalancedBrackets() throws Exception
    {
        ProgrammingParser php = ProgrammingTokenizer.createParser("PHP");
        ParsedText text = php.parse("$a = 1; function f($p) { $b = $p + $a; } // done");
        assertTrue(php.resolve(text, false));
        Vector v = tokens(text);
        // $a at top level resolves to global, and $b, assigned only inside f, resolves to local.
        assertEquals(T_GLOBAL, typeOf(v, "$a", 0));
        // Index 1 is the second occurrence of $p in visit order.
        assertEquals(T_PARAMETER, typeOf(v, "$p", 1));
        assertEquals(T_LOCAL, typeOf(v, "$b", 0));
        assertEquals(T_COMMENT, typeOf(v, "// done", 0));

        ProgrammingParser java = ProgrammingTokenizer.createParser("Java");
        // The escaped quote inside the string literal must not end the T_STRING token.
        Vector jv = tokens(java.parse("if (a != 'c') { return \"x\\\"y\"; }"));
        assertEquals(T_IF, typeOf(jv, "if", 0));
        assertEquals(T_OPERATOR, typeOf(jv, "!=", 0));
        assertEquals(T_CHARACTER, typeOf(jv, "'c'", 0));
        assertEquals(T_STRING, typeOf(jv, "\"x\\\"y\"", 0));
        // An identifier gets a type that isn't a Java keyword.
        assertFalse(ProgrammingUtil.isKeyword(typeOf(jv, "a", 0), LANGUAGE_JAVA));

        // An unclosed parenthesis makes resolve return false when it isn't asked to throw.
        ParsedText open = java.parse("f(a, (b)");
        assertFalse(java.resolve(open, false));
        try {
            java.resolve(java.parse("x)"), true);
            fail();
        } catch (ResolutionFailedUserInfoException e) {
            // The exception carries the line of the stray closing parenthesis.
            assertEquals(1, e.getLine());
        }
    }
}
