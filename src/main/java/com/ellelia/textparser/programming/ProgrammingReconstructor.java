package com.ellelia.textparser.programming;

import com.ellelia.textparser.EnclosingNode;
import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.TextNode;

import java.io.PrintStream;

/**
 * Writes parsed code back as text: tokens in order, a line break where the next token starts on
 * a later line, and one space between tokens that were apart.
 */
public class ProgrammingReconstructor implements ProgrammingConstants
{
    private ProgrammingParser parser;
    private int line;
    private int column;

    public ProgrammingReconstructor(ProgrammingParser parser)
    {
        this.parser = parser;
    }

    public void reconstruct(PrintStream out, ParsedText text)
    {
        line = -1;
        column = 0;
        write(out, text.getNodes());
        out.println();
        out.flush();
    }

    private void write(PrintStream out, TextNode chain)
    {
        for (TextNode n = chain; n != null; n = n.getNext()) {
            if (n.getType() == T_NEWLINE) {
                out.println();
                line = n.getLine() + 1;
                column = 0;
                continue;
            }
            if (line >= 0 && n.getLine() > line) {
                for (int i = line; i < n.getLine(); i++)
                    out.println();
                column = 0;
            } else if (line >= 0 && column > 0 && n.getStartColumn() > column + 1) {
                out.print(' ');
            }
            out.print(n.toString());
            line = n.getEndLine() == null ? n.getLine() : n.getEndLine().getLine();
            column = n.getEndColumn();
            if (n instanceof EnclosingNode)
                write(out, ((EnclosingNode) n).getBody());
        }
    }
}
