/*
 * Builds a MatchTokenizer whose 256-entry table sends letters to a word matcher and every other
 * character to a single-character matcher. That matcher turns "(" and ")" into StartToken and
 * EndToken. SimpleTextParser parses with it, and the test checks the resulting node chain. It
 * covers grouping into an EnclosingNode, line and column numbers across "\r\n" and "\n", the
 * LineNode list, and a starting position that applies only to the next parse.
 */
package com.ellelia.textparser.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ellelia.textparser.EnclosingNode;
import com.ellelia.textparser.LineNode;
import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.TextNode;

import org.junit.Test;

public class SimpleTextParserTest
{
    /** Words are type 2, "(" opens and ")" closes a group, any other character is type 3. */
    private static MatchTokenizer tokenizer()
    {
        // The tokenizer has no parser yet. The test creates the parser from it and then links it
        // back with setParser.
        MatchTokenizer tk = new MatchTokenizer(null);
        // Keeps accepting letters into the inherited buffer, so a token ends at the first
        // non-letter.
        TokenMatcher word = new TokenMatcher() {
            public boolean accept(char ch)
            {
                if (!Character.isLetter(ch))
                    return false;
                buffer.append(ch);
                return true;
            }

            public TextNode create(TextTokenizer t, State state, int start)
            {
                return new TextNode(buffer, 2);
            }
        };
        // Takes exactly one character: once the buffer holds one, accept refuses, so each space or
        // bracket is its own token.
        TokenMatcher other = new TokenMatcher() {
            public boolean accept(char ch)
            {
                if (buffer.length() > 0)
                    return false;
                buffer.append(ch);
                return true;
            }

            public TextNode create(TextTokenizer t, State state, int start)
            {
                if (buffer.charAt(0) == '(')
                    return new StartToken(buffer, 4);
                if (buffer.charAt(0) == ')')
                    return new EndToken(buffer, 5);
                return new TextNode(buffer, 3);
            }
        };
        // Only character codes 0 to 255 get a matcher.
        for (int i = 0; i < 256; i++)
            tk.set(i, Character.isLetter((char) i) ? word : other);
        return tk;
    }

    @Test
    public void tokensGroupsLinesAndColumns() throws Exception
    {
        MatchTokenizer tk = tokenizer();
        SimpleTextParser parser = new SimpleTextParser(tk);
        tk.setParser(parser);
        ParsedText parsed = parser.parse("ab (cd\r\nef) g\nh");
        TextNode ab = parsed.getNodes();
        assertEquals("ab", ab.toString());
        assertEquals(2, ab.getType());
        // The node after "ab" is the space, and the one after that is the group opened by "(".
        EnclosingNode group = (EnclosingNode) ab.getNext().getNext();
        assertEquals("cd", group.getBody().toString());
        assertSame(group, group.getBody().getParent());
        // Between "cd" and "ef" lies one end-of-line node, so "\r\n" counts as a single line
        // break.
        TextNode ef = group.getBody().getNext().getNext();
        assertEquals("ef", ef.toString());
        assertEquals(2, ef.getLine());
        // Columns are 1-based and the end column is inclusive: "ef" spans 1 to 2.
        assertEquals(1, ef.getStartColumn());
        assertEquals(2, ef.getEndColumn());
        assertSame(ef.getStartLine(), group.getLastNested());
        // "ef" ends the group body; the ")" that closes it follows the group as an EndToken.
        assertNull(ef.getNext());
        assertTrue(group.getNext() instanceof EndToken);
        TextNode g = group.getNext().getNext().getNext();
        assertEquals("g", g.toString());
        assertEquals(5, g.getStartColumn());
        LineNode third = parsed.getLines().getNext().getNext();
        assertEquals(3, third.getLine());
        assertEquals("h", third.elements().nextElement().toString());
        assertTrue(g.getNext() instanceof EndOfLine);

        parser.setStartingPosition(5, 10);
        TextNode x = parser.parse("x\ny").getNodes();
        assertEquals(5, x.getLine());
        assertEquals(11, x.getStartColumn());
        TextNode y = x.getNext().getNext();
        assertEquals(6, y.getLine());
        assertEquals(1, y.getStartColumn());
        assertEquals(1, parser.parse("z").getNodes().getLine());
    }
}
