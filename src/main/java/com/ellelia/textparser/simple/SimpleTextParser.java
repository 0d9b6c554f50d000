package com.ellelia.textparser.simple;

import com.ellelia.textparser.ActualLineNode;
import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.TextParser;
import com.ellelia.textparser.TextParserException;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

/**
 * Parses text with a MatchTokenizer: records each token's lines and columns, groups the tokens
 * between a StartToken and its EndToken into the start token's body and, when line breaks are
 * kept, gives each line break an EndOfLine token.
 */
public class SimpleTextParser extends TextParser
{
    private TextTokenizer tokenizer;
    private boolean lineBreaks = true;
    private int startingLine = 1;
    private int startingColumn = 0;

    public SimpleTextParser(TextTokenizer tokenizer)
    {
        this.tokenizer = tokenizer;
    }

    public void setLineBreaks(boolean lineBreaks)
    {
        this.lineBreaks = lineBreaks;
    }

    /**
     * Where the next text to parse stands in a larger text: its first line has this number and
     * its first character comes just after this column. The next parse uses it once.
     */
    public void setStartingPosition(int line, int column)
    {
        startingLine = line;
        startingColumn = column;
    }

    public ParsedText parse(Reader reader, String name) throws IOException, TextParserException
    {
        StringBuffer sb = new StringBuffer();
        char[] buf = new char[8192];
        for (int n; (n = reader.read(buf)) > 0;)
            sb.append(buf, 0, n);
        String text = sb.toString();
        tokenizer.setText(text);

        ActualLineNode firstLine = new ActualLineNode(startingLine);
        ActualLineNode line = firstLine;
        int lineStart = -startingColumn;
        startingLine = 1;
        startingColumn = 0;
        Vector open = new Vector();
        TextNode[] top = new TextNode[2];
        Vector lasts = new Vector();
        lasts.addElement(top);
        int scanned = 0;
        while (tokenizer.hasMoreTokens()) {
            int from = tokenizer.getPosition();
            for (int i = scanned; i < from; i++) {
                if (isLineEnd(text, i)) {
                    ActualLineNode next = new ActualLineNode(line.getLine() + 1);
                    line.setNext(next);
                    line = next;
                    lineStart = i + 1;
                }
            }
            scanned = from;
            if (lineBreaks && isBreak(text, from)) {
                int to = from + (text.startsWith("\r\n", from) ? 2 : 1);
                TextNode eol = new EndOfLine(text.substring(from, to));
                eol.setOffsets(line, from - lineStart + 1, line, to - lineStart);
                line.add(eol);
                add(lasts, eol, open);
                tokenizer.setPosition(to);
                ActualLineNode next = new ActualLineNode(line.getLine() + 1);
                line.setNext(next);
                line = next;
                lineStart = to;
                scanned = to;
                continue;
            }
            TextNode node = tokenizer.nextToken(from - lineStart + 1);
            int to = tokenizer.getPosition();
            ActualLineNode startLine = line;
            int startCol = from - lineStart + 1;
            ActualLineNode endLine = line;
            int endLineStart = lineStart;
            for (int i = from; i < to; i++) {
                endLine = line;
                endLineStart = lineStart;
                if (isLineEnd(text, i)) {
                    ActualLineNode next = new ActualLineNode(line.getLine() + 1);
                    line.setNext(next);
                    line = next;
                    lineStart = i + 1;
                }
            }
            scanned = to;
            int endCol = to - endLineStart;
            node.setOffsets(startLine, startCol, endLine, endCol);
            startLine.add(node);
            if (node instanceof EndToken && !open.isEmpty()) {
                open.removeElementAt(open.size() - 1);
                lasts.removeElementAt(lasts.size() - 1);
            }
            add(lasts, node, open);
            if (node instanceof StartToken) {
                open.addElement(node);
                lasts.addElement(new TextNode[2]);
            }
        }
        return new ParsedText(top[0], firstLine);
    }

    /** Whether a line ends at index i; "\r\n" ends it at the '\n'. */
    private static boolean isLineEnd(String text, int i)
    {
        char c = text.charAt(i);
        return c == '\n' || (c == '\r' && (i + 1 >= text.length() || text.charAt(i + 1) != '\n'));
    }

    private static boolean isBreak(String text, int i)
    {
        char c = text.charAt(i);
        return c == '\n' || c == '\r';
    }

    /**
     * Appends the node to the innermost open group, or to the top-level chain. Each frame holds
     * the head and tail of one chain; frame 0 is the top level.
     */
    private static void add(Vector frames, TextNode node, Vector open)
    {
        TextNode[] frame = (TextNode[]) frames.lastElement();
        TextNode group = open.isEmpty() ? null : (TextNode) open.lastElement();
        node.setParent(group);
        if (frame[1] == null) {
            frame[0] = node;
            if (group != null)
                ((StartToken) group).setBody(node);
        } else {
            frame[1].setNext(node);
        }
        frame[1] = node;
    }

    /** Token types here are the numbers the matchers give; a name is such a number. */
    public int lookup(String token)
    {
        try {
            return Integer.parseInt(token.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(token);
        }
    }

    public int getNumTokens()
    {
        return 256;
    }
}
