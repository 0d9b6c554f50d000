package com.ellelia.textparser.programming;

import com.ellelia.textparser.LineNode;
import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.TextNode;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Writes parsed code back as text. Tokens that came from the text are written line by line as
 * the parser recorded them, keywords that statements absorbed included; tokens added later,
 * without a line, are written where they stand in the tree.
 */
public class ProgrammingReconstructor implements ProgrammingConstants
{
    private ProgrammingParser parser;
    private Vector printed;
    private LineNode last;

    public ProgrammingReconstructor(ProgrammingParser parser)
    {
        this.parser = parser;
    }

    public void reconstruct(final PrintStream out, ParsedText text)
    {
        printed = new Vector();
        last = null;
        try {
            new ProgrammingVisitor() {
                public void accept(TextNode node)
                {
                    if (node.getStartLine() == null)
                        out.print(node.toString());
                    else
                        printThrough(out, node.getStartLine());
                }
            }.visit(text);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        for (LineNode l = last == null ? null : last.getNext(); l != null; l = l.getNext())
            printLine(out, l);
        out.println();
        out.flush();
    }

    /** Prints the lines after the last one printed up to this one, when it follows it. */
    private void printThrough(PrintStream out, LineNode line)
    {
        if (printed.contains(line))
            return;
        if (last != null && reaches(last, line))
            for (LineNode l = last.getNext(); l != line; l = l.getNext())
                printLine(out, l);
        printLine(out, line);
    }

    private static boolean reaches(LineNode from, LineNode to)
    {
        for (LineNode l = from; l != null; l = l.getNext())
            if (l == to)
                return true;
        return false;
    }

    private void printLine(PrintStream out, LineNode line)
    {
        if (printed.contains(line))
            return;
        if (!printed.isEmpty())
            out.println();
        printed.addElement(line);
        last = line;
        int column = 1;
        for (Enumeration e = line.elements(); e.hasMoreElements();) {
            TextNode n = (TextNode) e.nextElement();
            if (n.getType() == T_NEWLINE && parser.getLanguage() == LANGUAGE_VBSCRIPT)
                continue;
            for (; column < n.getStartColumn(); column++)
                out.print(' ');
            out.print(n.toString());
            column = n.getStartColumn() + n.toString().length();
        }
    }
}
