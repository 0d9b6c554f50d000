/*
 * Turns ECMAScript source into a tree of webtool.ecmascript.node objects. Program reads the whole
 * input into one string, then a recursive-descent parser pulls tokens on demand: next advances the
 * current token t, peek keeps one token of lookahead in ahead, and lex scans from pos while
 * tracking line, column and the kind of the last token, which decides whether a slash opens a
 * regular expression. Statements descend into expressions, whose binary operators are resolved by
 * precedence climbing. Lexical faults raise TokenMgrError and syntax faults raise ParseException,
 * both carrying a line and column.
 */
package webtool.ecmascript;

import com.ellelia.java.javacc.ParseException;
import com.ellelia.java.javacc.TokenMgrError;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

import webtool.ecmascript.node.AndModifyExpr;
import webtool.ecmascript.node.ArrayLiteral;
import webtool.ecmascript.node.ArrayRef;
import webtool.ecmascript.node.BitAndExpr;
import webtool.ecmascript.node.BitIorExpr;
import webtool.ecmascript.node.BitNotExpr;
import webtool.ecmascript.node.BitXorExpr;
import webtool.ecmascript.node.BlockStmt;
import webtool.ecmascript.node.BreakStmt;
import webtool.ecmascript.node.CallExpr;
import webtool.ecmascript.node.CaseLabel;
import webtool.ecmascript.node.ComponentRef;
import webtool.ecmascript.node.CompoundExpr;
import webtool.ecmascript.node.CompoundStmt;
import webtool.ecmascript.node.CondExpr;
import webtool.ecmascript.node.ContinueStmt;
import webtool.ecmascript.node.DefaultLabel;
import webtool.ecmascript.node.DeleteExpr;
import webtool.ecmascript.node.DivExpr;
import webtool.ecmascript.node.DivModifyExpr;
import webtool.ecmascript.node.DoWhileStmt;
import webtool.ecmascript.node.EEQExpr;
import webtool.ecmascript.node.EQExpr;
import webtool.ecmascript.node.FalseConstant;
import webtool.ecmascript.node.ForInStmt;
import webtool.ecmascript.node.ForStmt;
import webtool.ecmascript.node.FunctionDecl;
import webtool.ecmascript.node.GEExpr;
import webtool.ecmascript.node.GTExpr;
import webtool.ecmascript.node.IfStmt;
import webtool.ecmascript.node.InExpr;
import webtool.ecmascript.node.InstanceofExpr;
import webtool.ecmascript.node.IorModifyExpr;
import webtool.ecmascript.node.LEExpr;
import webtool.ecmascript.node.LShiftExpr;
import webtool.ecmascript.node.LShiftModifyExpr;
import webtool.ecmascript.node.LTExpr;
import webtool.ecmascript.node.Label;
import webtool.ecmascript.node.LabelStmt;
import webtool.ecmascript.node.MinusExpr;
import webtool.ecmascript.node.MinusModifyExpr;
import webtool.ecmascript.node.ModExpr;
import webtool.ecmascript.node.ModModifyExpr;
import webtool.ecmascript.node.ModifyExpr;
import webtool.ecmascript.node.MultExpr;
import webtool.ecmascript.node.MultModifyExpr;
import webtool.ecmascript.node.NEEExpr;
import webtool.ecmascript.node.NEExpr;
import webtool.ecmascript.node.NegateExpr;
import webtool.ecmascript.node.NewExpr;
import webtool.ecmascript.node.Node;
import webtool.ecmascript.node.NullConstant;
import webtool.ecmascript.node.NumberConstant;
import webtool.ecmascript.node.ObjectLiteral;
import webtool.ecmascript.node.ObjectProperty;
import webtool.ecmascript.node.ParenExpr;
import webtool.ecmascript.node.PlusExpr;
import webtool.ecmascript.node.PlusModifyExpr;
import webtool.ecmascript.node.PostDecrementExpr;
import webtool.ecmascript.node.PostIncrementExpr;
import webtool.ecmascript.node.PreDecrementExpr;
import webtool.ecmascript.node.PreIncrementExpr;
import webtool.ecmascript.node.RShiftExpr;
import webtool.ecmascript.node.RShiftModifyExpr;
import webtool.ecmascript.node.RegexpConstant;
import webtool.ecmascript.node.ReturnStmt;
import webtool.ecmascript.node.StringConstant;
import webtool.ecmascript.node.SwitchStmt;
import webtool.ecmascript.node.TextLabel;
import webtool.ecmascript.node.ThisDecl;
import webtool.ecmascript.node.TrueConstant;
import webtool.ecmascript.node.TruthAndExpr;
import webtool.ecmascript.node.TruthNotExpr;
import webtool.ecmascript.node.TruthOrExpr;
import webtool.ecmascript.node.TypeofExpr;
import webtool.ecmascript.node.UnaryPlusExpr;
import webtool.ecmascript.node.VarDecl;
import webtool.ecmascript.node.VarRef;
import webtool.ecmascript.node.VarStmt;
import webtool.ecmascript.node.VoidExpr;
import webtool.ecmascript.node.WhileStmt;
import webtool.ecmascript.node.WithStmt;
import webtool.ecmascript.node.XorModifyExpr;
import webtool.ecmascript.node.ZeroRShiftExpr;
import webtool.ecmascript.node.ZeroRShiftModifyExpr;

/**
 * Parses ECMAScript source into the syntax tree of webtool.ecmascript.node. A slash reads as a
 * regular expression wherever an operand may start, a line break ends a statement where a
 * semicolon is missing, and "&lt;!--" or a leading "--&gt;" comments out the rest of a line.
 */
public class ECMAScriptParser implements ECMAScriptParserConstants {
    private static final String NL_LEXICAL_ERROR = "Lexical error at line ";
    private static final String NL_ENCOUNTERED = "Encountered \"";
    private static final String NL_AT_LINE = "\" at line ";
    private static final String NL_COLUMN = ", column ";

    /** Token kinds by their text: keywords and punctuators, taken from tokenImage. */
    private static final Hashtable<String, Integer> kinds = new Hashtable<String, Integer>();

    static {
        // Only kinds from DIVEQ up to, but not including, IDENTIFIER are scanned; entries that
        // start with a quote are literal token texts, so stripping the first and last character
        // gives the lookup key.
        for (int k = DIVEQ; k < IDENTIFIER; k++) {
            String s = tokenImage[k];
            if (s.startsWith("\"")) {
                kinds.put(s.substring(1, s.length() - 1), Integer.valueOf(k));
            }
        }
    }

    /** One token of the input. */
    private static class Token {
        /**
         * kind is a constant of ECMAScriptParserConstants; image is the text as written, except
         * that identifier escapes are decoded and EOF has an empty image; line and column are
         * 1-based and point at the first character after the skipped white space.
         */
        int kind;
        String image;
        int line;
        int column;
        /** Whether a line break comes between this token and the one before. */
        boolean newline;
    }

    /**
     * The reader is drained once, by Program, into text; pos is the index of the next unscanned
     * character of text.
     */
    private Reader reader;
    private String text;
    private int pos;
    /**
     * line counts from 1 and lineStart is the index where that line begins, so a column is pos -
     * lineStart + 1: with lineStart 10 and pos 13 the column is 4.
     */
    private int line = 1;
    private int lineStart;
    /**
     * Kind of the last token lexed, -1 before the first; regexpOk reads it, and skip treats -1 as
     * the start of input when deciding whether "-->" opens a comment.
     */
    private int lastKind = -1;

    /**
     * t is the current token; ahead holds a token already lexed by peek, which next hands out
     * before anything new is scanned.
     */
    private Token t;
    private Token ahead;

    public ECMAScriptParser(Reader reader) {
        this.reader = reader;
    }

    public ECMAScriptParser(InputStream in) {
        this(new InputStreamReader(in));
    }

    /**
     * Parses the whole input.
     *
     * @return the top-level statements and function declarations, in source order
     */
    public Vector Program() throws ParseException {
        // text is filled only on the first call, so the reader is read to its end once.
        if (text == null) {
            StringBuffer sb = new StringBuffer();
            char[] buf = new char[4096];
            try {
                // Reader.read returns -1 at the end, which stops the loop; an IOException becomes
                // a ParseException carrying its message.
                for (int n; (n = reader.read(buf)) > 0; ) {
                    sb.append(buf, 0, n);
                }
            } catch (IOException e) {
                throw new ParseException(e.getMessage());
            }
            text = sb.toString();
        }
        // Loads the first token; the parse methods start with t holding the next unconsumed token.
        next();
        Vector v = new Vector();
        // An empty or comment-only input yields an empty Vector.
        while (t.kind != EOF) {
            v.addElement(statement());
        }
        return v;
    }

    // ------------------------------------------------------------------ tokens

    private char ch(int i) {
        // Returns 0 past the end so lookahead such as ch(pos + 1) needs no bounds check; since 0
        // can also occur in the text, callers detect the end by comparing pos with the length.
        return i < text.length() ? text.charAt(i) : 0;
    }

    private TokenMgrError lexicalError(String what) {
        // The column comes from pos at the moment of the error, not from the start of the token.
        return new TokenMgrError(NL_LEXICAL_ERROR + line + NL_COLUMN + (pos - lineStart + 1) + ".  "
            + NL_ENCOUNTERED + what + "\"", line);
    }

    /** Skips white space and comments; returns whether a line break was passed. */
    private boolean skip(boolean newline) {
        for (;;) {
            char c = ch(pos);
            // Testing pos rather than c keeps a NUL character in the text from being taken as the
            // end.
            if (pos >= text.length()) {
                return newline;
            } else if (c == '\n' || c == '\r' || c == '\u2028' || c == '\u2029') {
                pos++;
                // A \r directly followed by \n is counted once: the line advances only when the \n
                // is consumed on the next pass.
                if (c != '\r' || ch(pos) != '\n') {
                    line++;
                    lineStart = pos;
                }
                newline = true;
            } else if (Character.isWhitespace(c) || Character.isSpaceChar(c) || c == '\uFEFF') {
                pos++;
            } else if (c == '/' && ch(pos + 1) == '*') {
                int end = text.indexOf("*/", pos + 2);
                if (end < 0) {
                    throw lexicalError("<EOF>");
                }
                // Walks the comment body to count its \n breaks; a comment spanning a line break
                // marks the next token as on a new line, which lets a missing semicolon be
                // inferred.
                for (; pos < end; pos++) {
                    if (ch(pos) == '\n') {
                        line++;
                        lineStart = pos + 1;
                        newline = true;
                    }
                }
                pos = end + 2;
            } else if ((c == '/' && ch(pos + 1) == '/') || text.startsWith("<!--", pos)
                || ((newline || lastKind < 0) && text.startsWith("-->", pos))) {
                // Reached for "//", for "<!--" anywhere, and for "-->" only after a line break in
                // this skip or at the very start; "a --> b" on one line still lexes as --, >. The
                // scan stops before the terminator so the next pass counts the line.
                while (pos < text.length() && "\n\r\u2028\u2029".indexOf(ch(pos)) < 0) {
                    pos++;
                }
            } else {
                return newline;
            }
        }
    }

    private static boolean isIdentifierStart(char c) {
        return Character.isLetter(c) || c == '$' || c == '_';
    }

    private static boolean isIdentifierPart(char c) {
        return Character.isLetterOrDigit(c) || c == '$' || c == '_';
    }

    /** Whether a slash at this point starts a regular expression rather than a division. */
    private boolean regexpOk() {
        // A slash after something that ends an operand (a name, literal, this, null, true, false,
        // closing bracket or ++/--) is division; after an operator, opening bracket, other keyword
        // or at the start it opens a regexp. In x = /a/g the last kind is ASSIGN, so /a/g is a
        // regexp; in a /= 2 it is IDENTIFIER, so /= is an operator.
        switch (lastKind) {
            case IDENTIFIER: case DECIMALINTEGERLITERAL: case DECIMALLITERAL:
            case HEXINTEGERLITERAL: case OCTALINTEGERLITERAL: case STRING1: case STRING2:
            case REGEXPLITERAL: case THIS: case NULL: case TRUE: case FALSE:
            case PCLOSE: case BCLOSE: case CCLOSE: case PLUSPLUS: case MINUSMINUS:
                return false;
            default:
                return true;
        }
    }

    private Token lex() {
        Token tok = new Token();
        // Position is recorded after skipping, so it points at the token's first character.
        tok.newline = skip(false);
        tok.line = line;
        tok.column = pos - lineStart + 1;
        int start = pos;
        char c = ch(pos);
        // At the end the token is EOF with an empty image, its line and column pointing just past
        // the last character.
        if (pos >= text.length()) {
            tok.kind = EOF;
            tok.image = "";
            return tok;
        }
        if (isIdentifierStart(c) || c == '\\') {
            StringBuffer sb = new StringBuffer();
            while (pos < text.length() && (isIdentifierPart(ch(pos)) || ch(pos) == '\\')) {
                if (ch(pos) == '\\') {
                    if (ch(pos + 1) != 'u') {
                        throw lexicalError("\\");
                    }
                    try {
                        sb.append((char) Integer.parseInt(text.substring(pos + 2, pos + 6), 16));
                    } catch (RuntimeException e) {
                        throw lexicalError("\\");
                    }
                    pos += 6;
                } else {
                    sb.append(ch(pos++));
                }
            }
            tok.image = sb.toString();
            Integer k = kinds.get(tok.image);
            // A name that matches a keyword, including one spelled with escapes, takes that
            // keyword's kind; any match outside BREAK..FALSE is treated as an identifier.
            tok.kind = (k != null && k.intValue() >= BREAK && k.intValue() <= FALSE) ? k.intValue() : IDENTIFIER;
        } else if (Character.isDigit(c) || (c == '.' && Character.isDigit(ch(pos + 1)))) {
            // Hex literal: "0x" must be followed by at least one hex digit, so a bare 0x is a
            // lexical error.
            if (c == '0' && (ch(pos + 1) == 'x' || ch(pos + 1) == 'X')) {
                pos += 2;
                while (Character.digit(ch(pos), 16) >= 0) {
                    pos++;
                }
                if (pos == start + 2) {
                    throw lexicalError(text.substring(start, pos));
                }
                tok.kind = HEXINTEGERLITERAL;
            } else {
                tok.kind = DECIMALINTEGERLITERAL;
                while (Character.isDigit(ch(pos))) {
                    pos++;
                }
                // A fraction needs no digits after the dot: 1. and 1.e5 are DECIMALLITERAL, and .5
                // arrives here with no integer digits.
                if (ch(pos) == '.') {
                    tok.kind = DECIMALLITERAL;
                    pos++;
                    while (Character.isDigit(ch(pos))) {
                        pos++;
                    }
                }
                // The exponent is taken only when a digit follows e or its sign; in 1e the e stays
                // unread and the name-character check below rejects it.
                if (ch(pos) == 'e' || ch(pos) == 'E') {
                    int e = pos + 1;
                    if (ch(e) == '+' || ch(e) == '-') {
                        e++;
                    }
                    if (Character.isDigit(ch(e))) {
                        tok.kind = DECIMALLITERAL;
                        for (pos = e; Character.isDigit(ch(pos)); pos++) {
                            ;
                        }
                    }
                }
                // An integer of more than one character starting with 0, such as 017, is octal; a
                // lone 0 stays decimal.
                if (tok.kind == DECIMALINTEGERLITERAL && c == '0' && pos - start > 1) {
                    tok.kind = OCTALINTEGERLITERAL;
                }
            }
            // A name character glued to a number, as in 3in, is a lexical error rather than two
            // tokens.
            if (isIdentifierStart(ch(pos))) {
                throw lexicalError(String.valueOf(ch(pos)));
            }
            tok.image = text.substring(start, pos);
        } else if (c == '"' || c == '\'') {
            // Scans to the matching quote; an unescaped line break or the end of input is a
            // lexical error. The image keeps the quotes and escapes exactly as written.
            for (pos++; ch(pos) != c; pos++) {
                if (pos >= text.length() || ch(pos) == '\n' || ch(pos) == '\r') {
                    throw lexicalError(text.substring(start, pos));
                }
                // A backslash makes the loop step over the next character, so \" does not end the
                // string; a backslash before a line break continues the string, taking \r\n as one
                // break and advancing the line counter.
                if (ch(pos) == '\\') {
                    pos++;
                    if (ch(pos) == '\r' && ch(pos + 1) == '\n') {
                        pos++;
                    }
                    if (ch(pos) == '\n' || ch(pos) == '\r') {
                        line++;
                        lineStart = pos + 1;
                    }
                }
            }
            pos++;
            tok.kind = c == '"' ? STRING1 : STRING2;
            tok.image = text.substring(start, pos);
        } else if (c == '/' && regexpOk()) {
            boolean inClass = false;
            // A slash inside a [...] class does not end the literal, so /[/]/ is one token; a
            // backslash skips the next character, so \] does not close a class and \/ does not end
            // the literal.
            for (pos++; inClass || ch(pos) != '/'; pos++) {
                char r = ch(pos);
                if (pos >= text.length() || r == '\n' || r == '\r') {
                    throw lexicalError(text.substring(start, pos));
                } else if (r == '\\') {
                    pos++;
                } else if (r == '[') {
                    inClass = true;
                } else if (r == ']') {
                    inClass = false;
                }
            }
            // Trailing flags are read as name characters, so /a+/gi is one REGEXPLITERAL image.
            for (pos++; isIdentifierPart(ch(pos)); pos++) {
                ;
            }
            tok.kind = REGEXPLITERAL;
            tok.image = text.substring(start, pos);
        } else {
            // Longest match first, up to four characters: >>>= is tried before >>= and >>. Keyword
            // kinds are not accepted here, and a slash that regexpOk rejects is lexed here as a
            // division operator.
            for (int n = Math.min(4, text.length() - pos); n > 0; n--) {
                Integer k = kinds.get(text.substring(pos, pos + n));
                if (k != null && (k.intValue() < BREAK || k.intValue() > FALSE)) {
                    tok.kind = k.intValue();
                    tok.image = text.substring(pos, pos + n);
                    pos += n;
                    break;
                }
            }
            // No text of any length matched, so the character is unknown.
            if (tok.image == null) {
                throw lexicalError(String.valueOf(c));
            }
        }
        // Updated on every token, including one lexed early by peek, since lexing always runs in
        // source order.
        lastKind = tok.kind;
        return tok;
    }

    private void next() {
        // A token lexed by peek is used before anything new is lexed, keeping the stream in order.
        if (ahead != null) {
            t = ahead;
            ahead = null;
        } else {
            t = lex();
        }
    }

    private Token peek() {
        // At most one token of lookahead; statement uses it to tell a label name followed by a
        // colon from an expression.
        if (ahead == null) {
            ahead = lex();
        }
        return ahead;
    }

    private ParseException error() {
        // At EOF the tokenImage text is shown instead of the empty image; line and column are
        // those of the current token.
        return new ParseException(NL_ENCOUNTERED + (t.kind == EOF ? tokenImage[EOF] : t.image)
            + NL_AT_LINE + t.line + NL_COLUMN + t.column + ".");
    }

    /**
     * Returns the consumed token so callers can take its line or image.
     */
    private Token expect(int kind) throws ParseException {
        if (t.kind != kind) {
            throw error();
        }
        Token tok = t;
        next();
        return tok;
    }

    /** Ends a statement at ";", or where a line break, "}" or the end allows it. */
    private void semicolon() throws ParseException {
        // A missing ; is accepted before }, at the end, or when the next token starts a new line,
        // so a = 1 followed by b = 2 on the next line are two statements; anything else raises a
        // ParseException.
        if (t.kind == SEMICOLON) {
            next();
        } else if (t.kind != CCLOSE && t.kind != EOF && !t.newline) {
            throw error();
        }
    }

    private String identifier() throws ParseException {
        return expect(IDENTIFIER).image;
    }

    // ------------------------------------------------------------------ statements

    private Node statement() throws ParseException {
        // Line of the statement's first token, used as the node's line.
        int l = t.line;
        switch (t.kind) {
            // In statement position { is always a block and function always a declaration, so an
            // object literal or function expression needs another leading token there.
            case COPEN:
                return block();
            case FUNCTION:
                return function(false);
            case VAR: {
                next();
                Vector vars = varList(false);
                semicolon();
                return new VarStmt(l, vars);
            }
            // An empty statement is a CompoundStmt with no expression.
            case SEMICOLON:
                next();
                return new CompoundStmt(l, null);
            case IF: {
                next();
                Node cond = condition();
                Node then = statement();
                Node elsePart = null;
                // An else binds to the nearest if, since the inner statement call meets it first.
                if (t.kind == ELSE) {
                    next();
                    elsePart = statement();
                }
                return new IfStmt(l, cond, then, elsePart);
            }
            case DO: {
                next();
                Node body = statement();
                expect(WHILE);
                Node cond = condition();
                // After do-while the semicolon is optional and no line-break rule applies, so
                // another statement may follow on the same line.
                if (t.kind == SEMICOLON) {
                    next();
                }
                return new DoWhileStmt(l, body, cond);
            }
            case WHILE: {
                next();
                Node cond = condition();
                return new WhileStmt(l, cond, statement());
            }
            case FOR:
                return forStatement();
            case CONTINUE:
            case BREAK: {
                int kind = t.kind;
                next();
                String label = null;
                // A label counts only on the same line: break, then foo on the next line, is a
                // bare break followed by the statement foo.
                if (t.kind == IDENTIFIER && !t.newline) {
                    label = identifier();
                }
                semicolon();
                return kind == BREAK ? new BreakStmt(l, label) : new ContinueStmt(l, label);
            }
            case RETURN: {
                next();
                Node body = null;
                // The returned expression must start on the line of return; after a line break the
                // statement ends with a null body.
                if (t.kind != SEMICOLON && t.kind != CCLOSE && t.kind != EOF && !t.newline) {
                    body = expression(false);
                }
                semicolon();
                return new ReturnStmt(l, body);
            }
            case WITH: {
                next();
                Node with = condition();
                return new WithStmt(l, with, statement());
            }
            case SWITCH:
                return switchStatement();
            case IDENTIFIER:
                // A name directly followed by : is a label; peek looks one token past t without
                // consuming it.
                if (peek().kind == COLON) {
                    String name = identifier();
                    next();
                    return new LabelStmt(l, new TextLabel(name), statement());
                }
                break;
            default:
                break;
        }
        // Anything else is an expression statement, wrapped in CompoundStmt like the empty
        // statement.
        Node e = expression(false);
        semicolon();
        return new CompoundStmt(l, e);
    }

    private Node condition() throws ParseException {
        expect(POPEN);
        Node e = expression(false);
        expect(PCLOSE);
        return e;
    }

    private BlockStmt block() throws ParseException {
        int l = expect(COPEN).line;
        Vector body = new Vector();
        while (t.kind != CCLOSE) {
            // Reaching the end before } raises a ParseException at the end token.
            if (t.kind == EOF) {
                throw error();
            }
            body.addElement(statement());
        }
        next();
        return new BlockStmt(l, body);
    }

    private Vector varList(boolean noIn) throws ParseException {
        Vector vars = new Vector();
        do {
            // The first pass has no comma to skip; later passes consume the comma that ended the
            // previous declaration.
            if (!vars.isEmpty()) {
                next();
            }
            int l = t.line;
            String name = identifier();
            Node init = null;
            if (t.kind == ASSIGN) {
                next();
                // noIn lets a for-in header stop at in, so in for (var x = a in b) the initializer
                // is a alone.
                init = assignment(noIn);
            }
            vars.addElement(new VarDecl(l, name, init));
        } while (t.kind == COMMA);
        return vars;
    }

    /**
     * A for loop. Declarations in its header become VarDecl nodes, joined by CompoundExpr when
     * there are several.
     */
    private Node forStatement() throws ParseException {
        int l = expect(FOR).line;
        expect(POPEN);
        Node e1 = null;
        if (t.kind == VAR) {
            next();
            Vector vars = varList(true);
            // Left-nested: var a, b, c yields CompoundExpr(CompoundExpr(a, b), c).
            e1 = (Node) vars.elementAt(0);
            for (int i = 1; i < vars.size(); i++) {
                e1 = new CompoundExpr(e1.getLine(), e1, (Node) vars.elementAt(i));
            }
        } else if (t.kind != SEMICOLON) {
            // noIn keeps in from being read as an operator, so the header can still become for-in.
            e1 = expression(true);
        }
        // for-in applies whenever in follows a non-empty first part.
        if (e1 != null && t.kind == IN) {
            next();
            Node e2 = expression(false);
            expect(PCLOSE);
            return new ForInStmt(l, e1, e2, statement());
        }
        expect(SEMICOLON);
        // Each of the three parts may be empty and is then null: for (;;) has null for all three.
        Node e2 = t.kind == SEMICOLON ? null : expression(false);
        expect(SEMICOLON);
        Node e3 = t.kind == PCLOSE ? null : expression(false);
        expect(PCLOSE);
        return new ForStmt(l, e1, e2, e3, statement());
    }

    /**
     * A switch. Each clause becomes a LabelStmt around its first statement, followed by the rest;
     * consecutive labels nest.
     */
    private Node switchStatement() throws ParseException {
        int l = expect(SWITCH).line;
        Node index = condition();
        int bl = expect(COPEN).line;
        Vector body = new Vector();
        while (t.kind != CCLOSE) {
            // Clause labels and ordinary statements are gathered as siblings in body; each clause
            // holds only its first statement, and the statements after it follow as separate
            // entries.
            if (t.kind == CASE || t.kind == DEFAULT_LABEL) {
                body.addElement(labelled());
            } else if (t.kind == EOF) {
                throw error();
            } else {
                body.addElement(statement());
            }
        }
        next();
        return new SwitchStmt(l, index, new BlockStmt(bl, body));
    }

    private Node labelled() throws ParseException {
        int l = t.line;
        Label label;
        if (t.kind == CASE) {
            next();
            label = new CaseLabel(expression(false));
        } else {
            expect(DEFAULT_LABEL);
            label = new DefaultLabel();
        }
        expect(COLON);
        Node stmt;
        // Labels in a row nest: case 1: case 2: f(); gives LabelStmt(case 1, LabelStmt(case 2,
        // f();)). A label directly before } gets an empty CompoundStmt.
        if (t.kind == CASE || t.kind == DEFAULT_LABEL) {
            stmt = labelled();
        } else if (t.kind == CCLOSE) {
            stmt = new CompoundStmt(t.line, null);
        } else {
            stmt = statement();
        }
        return new LabelStmt(l, label, stmt);
    }

    private FunctionDecl function(boolean literal) throws ParseException {
        int l = expect(FUNCTION).line;
        String name = null;
        // A declaration must have a name, since identifier throws otherwise; a literal takes a
        // name only if one is present.
        if (t.kind == IDENTIFIER || !literal) {
            name = identifier();
        }
        expect(POPEN);
        Vector parms = new Vector();
        // Parameters are names separated by commas; a trailing comma fails because identifier then
        // meets ).
        while (t.kind != PCLOSE) {
            if (!parms.isEmpty()) {
                expect(COMMA);
            }
            parms.addElement(new VarRef(t.line, identifier()));
        }
        next();
        return new FunctionDecl(l, name, parms, block(), literal);
    }

    // ------------------------------------------------------------------ expressions

    private Node expression(boolean noIn) throws ParseException {
        Node e = assignment(noIn);
        // Commas build left-nested CompoundExpr: a, b, c gives CompoundExpr(CompoundExpr(a, b),
        // c).
        while (t.kind == COMMA) {
            next();
            e = new CompoundExpr(e.getLine(), e, assignment(noIn));
        }
        return e;
    }

    private Node assignment(boolean noIn) throws ParseException {
        Node e = conditional(noIn);
        int kind = t.kind;
        int l = e.getLine();
        switch (kind) {
            case ASSIGN: case PLUSEQ: case MINUSEQ: case MULTEQ: case DIVEQ: case MODEQ:
            case ANDEQ: case XOREQ: case OREQ: case LSHIFTEQ: case RSHIFTEQ: case ZRSHIFTEQ:
                // Only references, calls and parenthesized expressions may be assigned to; any
                // other left side, such as 1 = x, raises a ParseException at the operator.
                if (!(e instanceof VarRef || e instanceof ComponentRef || e instanceof ArrayRef
                    || e instanceof CallExpr || e instanceof ParenExpr)) {
                    throw error();
                }
                next();
                // Recursion makes assignment right-associative: a = b = c gives ModifyExpr(a,
                // ModifyExpr(b, c)); plain = falls to the default ModifyExpr.
                Node r = assignment(noIn);
                switch (kind) {
                    case PLUSEQ: return new PlusModifyExpr(l, e, r);
                    case MINUSEQ: return new MinusModifyExpr(l, e, r);
                    case MULTEQ: return new MultModifyExpr(l, e, r);
                    case DIVEQ: return new DivModifyExpr(l, e, r);
                    case MODEQ: return new ModModifyExpr(l, e, r);
                    case ANDEQ: return new AndModifyExpr(l, e, r);
                    case XOREQ: return new XorModifyExpr(l, e, r);
                    case OREQ: return new IorModifyExpr(l, e, r);
                    case LSHIFTEQ: return new LShiftModifyExpr(l, e, r);
                    case RSHIFTEQ: return new RShiftModifyExpr(l, e, r);
                    case ZRSHIFTEQ: return new ZeroRShiftModifyExpr(l, e, r);
                    default: return new ModifyExpr(l, e, r);
                }
            default:
                return e;
        }
    }

    private Node conditional(boolean noIn) throws ParseException {
        Node e = binary(1, noIn);
        if (t.kind == QUERY) {
            next();
            // Between ? and : the in operator is always allowed, while the condition and the part
            // after : keep noIn. Parsing the else part with assignment nests a ? b : c ? d : e to
            // the right.
            Node yes = assignment(false);
            expect(COLON);
            e = new CondExpr(e.getLine(), e, yes, assignment(noIn));
        }
        return e;
    }

    /** Binding strength of a binary operator, 0 for other tokens. */
    private static int precedence(int kind, boolean noIn) {
        switch (kind) {
            case OR: return 1;
            case AND: return 2;
            case IOR: return 3;
            case XOR: return 4;
            case BAND: return 5;
            case EQ: case NE: case EEQ: case NEE: return 6;
            // Under noIn, in gets 0 and so ends the binary loop, like any non-operator token.
            case IN: return noIn ? 0 : 7;
            case LT: case GT: case LE: case GE: case INSTANCEOF: return 7;
            case LSHIFT: case RSHIFT: case ZRSHIFT: return 8;
            case PLUS: case MINUS: return 9;
            case MULT: case DIV: case MOD: return 10;
            default: return 0;
        }
    }

    private Node binary(int level, boolean noIn) throws ParseException {
        Node e = unary();
        // Operators at or above level are taken, and the right operand is parsed at p + 1, so
        // equal operators associate left. For a - b - c, the right side of the first - is just b,
        // since - at 9 is below 10, giving MinusExpr(MinusExpr(a, b), c); for a + b * c, the right
        // side is b * c.
        for (int p; (p = precedence(t.kind, noIn)) >= level; ) {
            int kind = t.kind;
            next();
            Node r = binary(p + 1, noIn);
            int l = e.getLine();
            switch (kind) {
                case OR: e = new TruthOrExpr(l, e, r); break;
                case AND: e = new TruthAndExpr(l, e, r); break;
                case IOR: e = new BitIorExpr(l, e, r); break;
                case XOR: e = new BitXorExpr(l, e, r); break;
                case BAND: e = new BitAndExpr(l, e, r); break;
                case EQ: e = new EQExpr(l, e, r); break;
                case NE: e = new NEExpr(l, e, r); break;
                case EEQ: e = new EEQExpr(l, e, r); break;
                case NEE: e = new NEEExpr(l, e, r); break;
                case IN: e = new InExpr(l, e, r); break;
                case LT: e = new LTExpr(l, e, r); break;
                case GT: e = new GTExpr(l, e, r); break;
                case LE: e = new LEExpr(l, e, r); break;
                case GE: e = new GEExpr(l, e, r); break;
                case INSTANCEOF: e = new InstanceofExpr(l, e, r); break;
                case LSHIFT: e = new LShiftExpr(l, e, r); break;
                case RSHIFT: e = new RShiftExpr(l, e, r); break;
                case ZRSHIFT: e = new ZeroRShiftExpr(l, e, r); break;
                case PLUS: e = new PlusExpr(l, e, r); break;
                case MINUS: e = new MinusExpr(l, e, r); break;
                case MULT: e = new MultExpr(l, e, r); break;
                case DIV: e = new DivExpr(l, e, r); break;
                // MOD is the only kind precedence accepts that the cases above leave.
                default: e = new ModExpr(l, e, r); break;
            }
        }
        return e;
    }

    private Node unary() throws ParseException {
        int l = t.line;
        int kind = t.kind;
        switch (kind) {
            // Prefix operators recurse into unary, so in - - x or !typeof x each operator wraps
            // the next.
            case DELETE: next(); return new DeleteExpr(l, unary());
            case VOID: next(); return new VoidExpr(l, unary());
            case TYPEOF: next(); return new TypeofExpr(l, unary());
            case PLUSPLUS: next(); return new PreIncrementExpr(l, unary());
            case MINUSMINUS: next(); return new PreDecrementExpr(l, unary());
            case PLUS: next(); return new UnaryPlusExpr(l, unary());
            case MINUS: next(); return new NegateExpr(l, unary());
            case TWIDDLE: next(); return new BitNotExpr(l, unary());
            case BANG: next(); return new TruthNotExpr(l, unary());
            default:
                break;
        }
        Node e = member(true);
        // A postfix ++ or -- must be on the same line as its operand, otherwise it starts the next
        // statement. It applies to the member expression only, so -x++ gives
        // NegateExpr(PostIncrementExpr(x)).
        if (!t.newline) {
            if (t.kind == PLUSPLUS) {
                next();
                return new PostIncrementExpr(l, e);
            } else if (t.kind == MINUSMINUS) {
                next();
                return new PostDecrementExpr(l, e);
            }
        }
        return e;
    }

    private Vector arguments() throws ParseException {
        expect(POPEN);
        Vector args = new Vector();
        // Arguments are assignments, so a comma separates them instead of forming a CompoundExpr.
        while (t.kind != PCLOSE) {
            if (!args.isEmpty()) {
                expect(COMMA);
            }
            args.addElement(assignment(false));
        }
        next();
        return args;
    }

    /** A member, new or (when call is set) call expression. */
    private Node member(boolean call) throws ParseException {
        int l = t.line;
        Node e;
        if (t.kind == NEW) {
            next();
            // member(false) stops before any (, so new a.b(c) takes a.b as the type and (c) as its
            // arguments, while new Foo without parentheses has null arguments. The loop below then
            // continues, so new Foo().bar reads as a member of the NewExpr.
            Node type = member(false);
            e = new NewExpr(l, type, t.kind == POPEN ? arguments() : null);
        } else {
            e = primary();
        }
        for (;;) {
            if (t.kind == DOT) {
                next();
                // After a dot, keyword tokens in BREAK..FALSE are accepted as property names as
                // well as identifiers.
                if (t.kind != IDENTIFIER && (t.kind < BREAK || t.kind > FALSE)) {
                    throw error();
                }
                e = new ComponentRef(l, e, new VarRef(t.line, t.image));
                next();
            } else if (t.kind == BOPEN) {
                next();
                e = new ArrayRef(l, e, expression(false));
                expect(BCLOSE);
            } else if (call && t.kind == POPEN) {
                e = new CallExpr(l, e, arguments());
            } else {
                return e;
            }
        }
    }

    private Node primary() throws ParseException {
        Token tok = t;
        int l = tok.line;
        switch (tok.kind) {
            case FUNCTION:
                return function(true);
            case POPEN: {
                next();
                Node e = expression(false);
                expect(PCLOSE);
                // Parentheses are kept as a ParenExpr node, which assignment accepts as a target.
                return new ParenExpr(l, e);
            }
            case BOPEN: {
                next();
                Vector body = new Vector();
                while (t.kind != BCLOSE) {
                    // A comma with no element before it adds a null hole, while a comma after an
                    // element only separates: [,1,] gives null, 1, with nothing for the trailing
                    // comma.
                    if (t.kind == COMMA) {
                        body.addElement(null);
                    } else {
                        body.addElement(assignment(false));
                        if (t.kind == BCLOSE) {
                            break;
                        }
                    }
                    expect(COMMA);
                }
                next();
                return new ArrayLiteral(l, body);
            }
            case COPEN: {
                next();
                Vector body = new Vector();
                while (t.kind != CCLOSE) {
                    String name = t.image;
                    // Property names may be identifiers, strings, numeric literals (kinds between
                    // DECIMALINTEGERLITERAL and OCTALINTEGERLITERAL) or keywords; the name is the
                    // raw image, so a string key keeps its quotes.
                    if (t.kind != IDENTIFIER && t.kind != STRING1 && t.kind != STRING2
                        && (t.kind < DECIMALINTEGERLITERAL || t.kind > OCTALINTEGERLITERAL)
                        && (t.kind < BREAK || t.kind > FALSE)) {
                        throw error();
                    }
                    next();
                    expect(COLON);
                    body.addElement(new ObjectProperty(name, assignment(false)));
                    // A comma is needed between properties, and one before } is accepted: {a: 1,}
                    // parses.
                    if (t.kind != CCLOSE) {
                        expect(COMMA);
                    }
                }
                next();
                return new ObjectLiteral(l, body);
            }
            case THIS: next(); return new ThisDecl(l);
            case IDENTIFIER: next(); return new VarRef(l, tok.image);
            case NULL: next(); return new NullConstant(l);
            case TRUE: next(); return new TrueConstant(l);
            case FALSE: next(); return new FalseConstant(l);
            // String and regexp constants get the raw images, with quotes, slashes, escapes and
            // flags as written.
            case STRING1: case STRING2: next(); return new StringConstant(l, tok.image);
            case REGEXPLITERAL: next(); return new RegexpConstant(l, tok.image);
            case DECIMALINTEGERLITERAL: case DECIMALLITERAL:
            case HEXINTEGERLITERAL: case OCTALINTEGERLITERAL:
                next();
                // Numbers keep their source text; hex and octal literals are not converted here.
                return new NumberConstant(l, tok.image);
            default:
                throw error();
        }
    }
}
