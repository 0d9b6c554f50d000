/*
 * Turns a flat chain of VBScript tokens into a tree of statement nodes. The constructor cuts the
 * chain into statements, each a Vector of detached tokens. build then walks them with the cursor
 * pos: each block reader consumes statements until one begins with its closing words, so nested
 * blocks recurse through statement and block. Header parts are relinked with chain, and each
 * block's nodes are linked by link into one sibling chain that becomes the enclosing node's body.
 * pos only moves forward, so a second build finds no statements left.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.StartToken;

import java.util.Vector;

/**
 * Builds VBScript tokens into statements: splits them at line ends and colons, then nests
 * blocks (If, Select Case, For, Do, While, With, Sub, Function, Property, Class) and turns
 * declarations, ReDim, Exit, On Error and assignments into their nodes.
 */
class VBScriptStatements implements ProgrammingConstants
{
    /**
     * The statements in source order, each a non-empty Vector of tokens; a comment always forms a
     * statement of its own.
     */
    private Vector stmts = new Vector();
    /**
     * Index of the next statement to consume, shared by every block reader.
     */
    private int pos;

    VBScriptStatements(TextNode top)
    {
        Vector current = new Vector();
        for (TextNode n = top; n != null;) {
            TextNode next = n.getNext();
            // Each token is detached from its successor so it can be relinked into whatever node
            // it ends up in.
            n.setNext(null);
            // A line continuation is a '_' token right before a line break; both are dropped and
            // the statement goes on with the token after the break.
            boolean continued = n.getType() == '_' && next != null && next.getType() == T_NEWLINE;
            if (continued) {
                n = next.getNext();
                next.setNext(null);
                continue;
            }
            // Separators are not kept, and empty statements, as from blank lines or "a : : b", are
            // never stored.
            if (n.getType() == T_NEWLINE || (n.getType() == T_PUNCTUATION && n.toString().equals(":"))) {
                if (!current.isEmpty())
                    stmts.addElement(current);
                current = new Vector();
            } else if (n.getType() == T_COMMENT) {
                if (!current.isEmpty())
                    stmts.addElement(current);
                Vector comment = new Vector();
                comment.addElement(n);
                stmts.addElement(comment);
                current = new Vector();
            } else {
                current.addElement(n);
            }
            n = next;
        }
        if (!current.isEmpty())
            stmts.addElement(current);
    }

    TextNode build()
    {
        return link(block(new String[0]));
    }

    private static String word(Vector s, int i)
    {
        // Returns "" past the end, so callers can look ahead without bounds checks.
        return i < s.size() ? s.elementAt(i).toString().toLowerCase() : "";
    }

    private static TextNode token(Vector s, int i)
    {
        return (TextNode) s.elementAt(i);
    }

    /** Links tokens from..to-1 of a statement into a chain; null when empty. */
    private static TextNode chain(Vector s, int from, int to)
    {
        TextNode first = null;
        TextNode last = null;
        for (int i = from; i < to && i < s.size(); i++) {
            TextNode n = token(s, i);
            // Clearing next first leaves the chain's last token with no successor, whatever it was
            // linked to before.
            n.setNext(null);
            if (first == null)
                first = n;
            else
                last.setNext(n);
            last = n;
        }
        return first;
    }

    private static TextNode link(Vector nodes)
    {
        // Relinks the nodes as siblings in Vector order and cuts the tail; returns the first node,
        // or null for an empty Vector.
        for (int i = 0; i + 1 < nodes.size(); i++)
            ((TextNode) nodes.elementAt(i)).setNext((TextNode) nodes.elementAt(i + 1));
        if (!nodes.isEmpty())
            ((TextNode) nodes.lastElement()).setNext(null);
        return nodes.isEmpty() ? null : (TextNode) nodes.elementAt(0);
    }

    private static int indexOf(Vector s, String word, int from)
    {
        for (int i = from; i < s.size(); i++)
            if (word(s, i).equals(word))
                return i;
        return -1;
    }

    /** Whether the statement begins with these words ("end if" as "end", "if"). */
    private static boolean startsWith(Vector s, String words)
    {
        // Enders are lower case and compared word by word, so "end if" matches End If in any case;
        // a shorter statement yields "" and fails.
        String[] w = words.split(" ");
        for (int i = 0; i < w.length; i++)
            if (!word(s, i).equals(w[i]))
                return false;
        return true;
    }

    private boolean atEnd(String[] enders)
    {
        // Running out of statements ends every block, so an unclosed block takes all remaining
        // statements.
        if (pos >= stmts.size())
            return true;
        Vector s = (Vector) stmts.elementAt(pos);
        for (int i = 0; i < enders.length; i++)
            if (startsWith(s, enders[i]))
                return true;
        return false;
    }

    /** The statements up to one that starts with an ender, which is left to the caller. */
    private Vector block(String[] enders)
    {
        Vector nodes = new Vector();
        // statement may advance pos past a nested block it reads itself, so the loop resumes after
        // that block.
        while (!atEnd(enders)) {
            Vector s = (Vector) stmts.elementAt(pos++);
            statement(s, nodes);
        }
        return nodes;
    }

    /** Skips the closing statement of a block when it is there. */
    private void close(String ender)
    {
        // A missing closer is passed over silently: nothing is consumed and no error is raised.
        if (pos < stmts.size() && startsWith((Vector) stmts.elementAt(pos), ender))
            pos++;
    }

    private static TextNode unary(TextNode chain)
    {
        // Only a leading Not or minus with something after it is split off, and the whole rest
        // becomes the operand, so "Not a And b" gives Not over "a And b".
        if (chain != null && chain.getNext() != null
            && (chain.toString().equalsIgnoreCase("not") || chain.toString().equals("-"))) {
            TextNode operand = chain.getNext();
            chain.setNext(null);
            return new UnaryNode(chain, operand);
        }
        return chain;
    }

    private void statement(Vector s, Vector nodes)
    {
        String w0 = word(s, 0);
        TextNode first = token(s, 0);
        // Dispatch order matters: the procedure test precedes the Public/Private test, so "Public
        // Sub" becomes a procedure rather than a declaration.
        if (first.getType() == T_COMMENT) {
            nodes.addElement(first);
        } else if (w0.equals("if")) {
            ifStatement(s, nodes);
        } else if (w0.equals("select") && word(s, 1).equals("case")) {
            CondStmt select = new CondStmt(first, chain(s, 2, s.size()));
            Vector cases = new Vector();
            // Only comments between Select Case and the first Case reach this loop; a comment
            // after a Case lands in that case's body.
            while (pos < stmts.size() && (startsWith((Vector) stmts.elementAt(pos), "case")
                   || token((Vector) stmts.elementAt(pos), 0).getType() == T_COMMENT)) {
                Vector c = (Vector) stmts.elementAt(pos++);
                if (token(c, 0).getType() == T_COMMENT) {
                    cases.addElement(token(c, 0));
                    continue;
                }
                // Case Else gets no condition; other clauses keep everything after Case, commas
                // included, as one chain.
                boolean isElse = word(c, 1).equals("else");
                CondStmt clause = new CondStmt(token(c, 0), isElse ? null : chain(c, 1, c.size()));
                // Each case body stops at the next Case or End Select, which this loop or close
                // then takes.
                clause.setBody(link(block(new String[] { "case", "end select" })));
                cases.addElement(clause);
            }
            close("end select");
            select.setBody(link(cases));
            nodes.addElement(select);
        } else if (w0.equals("for") && word(s, 1).equals("each")) {
            // Without In, the variable runs to the end and the collection chain is null.
            int in = indexOf(s, "in", 2);
            if (in < 0)
                in = s.size();
            StmtNode loop = new ForEachStmt(first, chain(s, 2, in), chain(s, in + 1, s.size()));
            loop.setBody(link(block(new String[] { "next" })));
            close("next");
            nodes.addElement(loop);
        } else if (w0.equals("for")) {
            // For i = 1 To 10 Step 2 gives eq 2, to 4, step 6, so var is i, from 1, limit 10, by
            // 2; the markers are dropped, and a missing marker makes its part null while the part
            // before it runs to the end.
            int eq = indexOf(s, "=", 1);
            int to = indexOf(s, "to", 1);
            int step = indexOf(s, "step", 1);
            int end = s.size();
            TextNode var = chain(s, 1, eq < 0 ? end : eq);
            TextNode from = eq < 0 ? null : chain(s, eq + 1, to < 0 ? end : to);
            TextNode limit = to < 0 ? null : chain(s, to + 1, step < 0 ? end : step);
            TextNode by = step < 0 ? null : chain(s, step + 1, end);
            StmtNode loop = new VBForStmt(first, var, from, limit, by);
            loop.setBody(link(block(new String[] { "next" })));
            close("next");
            nodes.addElement(loop);
        } else if (w0.equals("do") || w0.equals("while")) {
            StmtNode loop = new StmtNode(first);
            // The first part is the condition after Do or While, as "While x" in "Do While x"; a
            // bare Do gives a null part.
            loop.part(unary(chain(s, 1, s.size())));
            String ender = w0.equals("do") ? "loop" : "wend";
            loop.setBody(link(block(new String[] { ender })));
            // A condition on the closer, as "Until x" in "Loop Until x", becomes a second part; a
            // bare Loop adds a null part and a missing closer adds none.
            if (pos < stmts.size() && startsWith((Vector) stmts.elementAt(pos), ender)) {
                Vector last = (Vector) stmts.elementAt(pos++);
                loop.part(chain(last, 1, last.size()));
            }
            nodes.addElement(loop);
        } else if (w0.equals("with")) {
            StmtNode with = new WithStmt(first, chain(s, 1, s.size()));
            with.setBody(link(block(new String[] { "end with" })));
            close("end with");
            nodes.addElement(with);
        } else if (w0.equals("class")) {
            StmtNode c = new StmtNode(first);
            c.part(chain(s, 1, s.size()));
            c.setBody(link(block(new String[] { "end class" })));
            close("end class");
            nodes.addElement(c);
        } else if (procedureAt(s) >= 0) {
            procedure(s, procedureAt(s), nodes);
        } else if (w0.equals("redim")) {
            // Preserve moves the first name to index 2; ReDim passes no modifiers, so its
            // declarations carry no modifier copies.
            boolean preserve = word(s, 1).equals("preserve");
            ReDimStmt redim = new ReDimStmt(first, preserve);
            Vector decls = new Vector();
            declarations(s, preserve ? 2 : 1, null, decls);
            redim.setBody(link(decls));
            nodes.addElement(redim);
        } else if (w0.equals("dim") || first.getType() == T_CONST || first.getType() == T_PUBLIC
                   || first.getType() == T_PRIVATE) {
            // "Private Const a = 1, b = 2" starts names at index 2, and both a and b get copies of
            // Private and Const.
            int i = 1;
            while (word(s, i).equals("const") || word(s, i).equals("default"))
                i++;
            declarations(s, i, s, nodes);
        } else if (first.getType() == T_EXIT || first.getType() == T_ON) {
            StmtNode stmt = new StmtNode(first);
            stmt.setBody(chain(s, 1, s.size()));
            nodes.addElement(stmt);
        } else {
            // Searching from index 1 means "=" counts as an assignment only after at least one
            // token.
            int eq = indexOf(s, "=", 1);
            boolean set = w0.equals("set") || w0.equals("let");
            if (eq > 0) {
                // The "=" token is the operator node; Set and Let are left out of the target, and
                // the right side may become a UnaryNode.
                BinaryNode assign = new BinaryNode(token(s, eq), chain(s, set ? 1 : 0, eq),
                    unary(chain(s, eq + 1, s.size())));
                if (set) {
                    StmtNode stmt = new StmtNode(first);
                    stmt.setBody(assign);
                    nodes.addElement(stmt);
                } else {
                    nodes.addElement(assign);
                }
            } else {
                // Anything else, such as a call, is added token by token; link later chains them
                // as siblings of the other statements.
                for (int i = 0; i < s.size(); i++)
                    nodes.addElement(token(s, i));
            }
        }
    }

    private void ifStatement(Vector s, Vector nodes)
    {
        // Without Then, the whole rest is the condition.
        int then = indexOf(s, "then", 1);
        if (then < 0)
            then = s.size();
        CondStmt cond = new CondStmt(token(s, 0), unary(chain(s, 1, then)));
        nodes.addElement(cond);
        // Tokens after Then make a one-line If: those up to Else are parsed as a single statement
        // for the If's body.
        if (then + 1 < s.size()) {
            int otherwise = indexOf(s, "else", then + 1);
            int end = otherwise < 0 ? s.size() : otherwise;
            Vector rest = new Vector();
            for (int i = then + 1; i < end; i++)
                rest.addElement(s.elementAt(i));
            Vector body = new Vector();
            if (!rest.isEmpty())
                statement(rest, body);
            cond.setBody(link(body));
            if (otherwise >= 0) {
                Vector alt = new Vector();
                for (int i = otherwise + 1; i < s.size(); i++)
                    alt.addElement(s.elementAt(i));
                Vector altBody = new Vector();
                if (!alt.isEmpty())
                    statement(alt, altBody);
                // This Else clause has no condition and type T_IF, and follows the If as a sibling
                // rather than being nested in it.
                CondStmt clause = new CondStmt(token(s, otherwise), null);
                clause.setType(T_IF);
                clause.setBody(link(altBody));
                nodes.addElement(clause);
            }
            return;
        }
        String[] enders = { "elseif", "else", "end if" };
        cond.setBody(link(block(enders)));
        // Inside the range with End If excluded, atEnd can only mean ElseIf or Else; each clause
        // is appended after the If as a sibling of type T_IF.
        while (pos < stmts.size() && !startsWith((Vector) stmts.elementAt(pos), "end if")
               && atEnd(enders)) {
            Vector c = (Vector) stmts.elementAt(pos++);
            TextNode condition = null;
            if (word(c, 0).equals("elseif")) {
                int t = indexOf(c, "then", 1);
                condition = unary(chain(c, 1, t < 0 ? c.size() : t));
            }
            CondStmt clause = new CondStmt(token(c, 0), condition);
            clause.setType(T_IF);
            clause.setBody(link(block(enders)));
            nodes.addElement(clause);
        }
        close("end if");
    }

    /** The index of Sub, Function or Property after any modifiers, or -1. */
    private static int procedureAt(Vector s)
    {
        // Only Public, Private and Default may precede the keyword: "Public Default Function f"
        // gives 2, "Dim x" gives -1 at its first token.
        for (int i = 0; i < s.size(); i++) {
            int type = token(s, i).getType();
            if (type == T_SUB || type == T_FUNCTION || type == T_PROPERTY)
                return i;
            if (type != T_PUBLIC && type != T_PRIVATE && type != T_DEFAULT)
                return -1;
        }
        return -1;
    }

    private void procedure(Vector s, int kind, Vector nodes)
    {
        TextNode keyword = token(s, kind);
        int name = kind + 1;
        // Property is followed by Get, Let or Set, so the name sits one further on.
        if (keyword.getType() == T_PROPERTY)
            name++;
        // "Public Property Get Value()" has kind 1 and name 3, so the types are Public Property
        // Get.
        TextNode types = chain(s, 0, Math.min(name, s.size()));
        // With no name left, the header tokens are added as they are and no body is read.
        if (name >= s.size()) {
            nodes.addElement(types);
            return;
        }
        TextNode params = null;
        // Parameters come from the body of a bracket token right after the name, declared without
        // modifiers so ByVal, ByRef and Optional are their only prefixes.
        if (name + 1 < s.size() && s.elementAt(name + 1) instanceof StartToken) {
            Vector decls = new Vector();
            Vector items = new Vector();
            for (TextNode p = ((StartToken) s.elementAt(name + 1)).getBody(); p != null; p = p.getNext())
                items.addElement(p);
            declarations(items, 0, null, decls);
            params = link(decls);
        }
        DeclFuncNode proc = new DeclFuncNode(token(s, name), types, params);
        // "end " plus the keyword, so End Sub, End Function and End Property each close only their
        // own kind.
        String ender = "end " + keyword.toString().toLowerCase();
        proc.setBody(link(block(new String[] { ender })));
        close(ender);
        nodes.addElement(proc);
    }

    /**
     * Declarations separated by commas from index from on: each name becomes a DeclNode whose
     * types are the modifiers before it (copied for every name), an ArrayType for a bracket
     * after the name, and a TypeNode after "As".
     */
    private static void declarations(Vector s, int from, Vector modifiers, Vector nodes)
    {
        // "Dim a(10), b As String" from 1 gives a with Dim and an ArrayType, then b with Dim and
        // TypeNode String.
        int i = from;
        while (i < s.size()) {
            Vector types = new Vector();
            // modifiers only acts as a flag: copies come from tokens 0..from-1 of s, fresh because
            // each declaration links its own types chain through next.
            if (modifiers != null)
                for (int m = 0; m < from; m++) {
                    TextNode mod = token(s, m);
                    TextNode copy = new TextNode(mod.toString(), mod.getType());
                    copy.setOffsets(mod.getStartLine(), mod.getStartColumn(), mod.getEndLine(), mod.getEndColumn());
                    types.addElement(copy);
                }
            while (i < s.size() && (token(s, i).getType() == T_BYVAL || token(s, i).getType() == T_BYREF
                                    || word(s, i).equals("optional")))
                types.addElement(s.elementAt(i++));
            // Nothing left for a name, so types collected for it are dropped.
            if (i >= s.size())
                break;
            TextNode name = token(s, i++);
            // The bracket's body holds the bounds; the T_CLOSE token after it, outside the body,
            // is skipped.
            if (i < s.size() && s.elementAt(i) instanceof StartToken) {
                StartToken bracket = (StartToken) s.elementAt(i++);
                types.addElement(new ArrayType(bracket, bracket.getBody()));
                if (i < s.size() && token(s, i).getType() == T_CLOSE)
                    i++;
            }
            // "As" counts only when a type token follows it.
            if (word(s, i).equals("as") && i + 1 < s.size()) {
                types.addElement(new TypeNode(token(s, i + 1)));
                i += 2;
            }
            for (int j = 0; j < types.size(); j++)
                ((TextNode) types.elementAt(j)).setNext(null);
            nodes.addElement(new DeclNode(name, link(types)));
            // The rest up to the comma, such as "= 1" in a Const, is skipped; then the comma is
            // stepped over, or i passes the end.
            while (i < s.size() && !word(s, i).equals(","))
                i++;
            i++;
        }
    }
}
