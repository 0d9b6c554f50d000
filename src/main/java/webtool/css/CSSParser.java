/*
 * Turns pieces of CSS source into syntax-tree nodes by recursive descent over a hand-written
 * tokenizer. The constructor reads the whole Reader into text. Each public entry point calls
 * next() once to load the first token into t, then consumes tokens through expect and the grammar
 * methods, which leave t on the first unused token. next() records whether white space or a
 * comment came before a token, and selector parsing relies on that flag to tell a descendant
 * combinator from a compound selector. Bad characters raise TokenMgrError, and tokens in the wrong
 * order raise ParseException.
 */
package webtool.css;

import com.ellelia.java.javacc.ParseException;
import com.ellelia.java.javacc.TokenMgrError;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

import webtool.css.node.Angle;
import webtool.css.node.AttributeOpRestriction;
import webtool.css.node.AttributeRestriction;
import webtool.css.node.ClassRestriction;
import webtool.css.node.ComboSelector;
import webtool.css.node.CommaExpr;
import webtool.css.node.Declaration;
import webtool.css.node.Descriptor;
import webtool.css.node.DivExpr;
import webtool.css.node.EqualsExpr;
import webtool.css.node.Expr;
import webtool.css.node.Freq;
import webtool.css.node.FunctionExpr;
import webtool.css.node.HexColor;
import webtool.css.node.IDRestriction;
import webtool.css.node.Identifier;
import webtool.css.node.Length;
import webtool.css.node.MinusExpr;
import webtool.css.node.NoOpExpr;
import webtool.css.node.NumberValue;
import webtool.css.node.Percentage;
import webtool.css.node.PlusExpr;
import webtool.css.node.Property;
import webtool.css.node.PseudoClassRestriction;
import webtool.css.node.PseudoFunctionRestriction;
import webtool.css.node.RGBValue;
import webtool.css.node.Selector;
import webtool.css.node.SimpleDeclaration;
import webtool.css.node.SimpleSelector;
import webtool.css.node.StringValue;
import webtool.css.node.Time;
import webtool.css.node.URIValue;
import webtool.css.node.UnicodeRange;
import webtool.css.node.Value;

/**
 * Parses the pieces of a style sheet that CSSReader hands over: the bodies of @charset, @import
 * and @font-face, the selectors of a rule set and single declarations. Each piece is set with
 * ReInit; isDone then tells whether it was read to its end. Every url() and @import target is
 * passed to action.
 */
public class CSSParser implements CSSParserConstants {
    /**
     * Message pieces shared by lexicalError and error.
     */
    private static final String NL_ENCOUNTERED = "Encountered \"";
    private static final String NL_AT_LINE = "\" at line ";
    private static final String NL_LEXICAL_ERROR = "Lexical error at line ";
    private static final String NL_RGB = "rgb";

    /** One token of the input. */
    private static class Token {
        /**
         * A constant from CSSParserConstants; it is EOF once the text is used up.
         */
        int kind;
        /**
         * The exact source slice, so quotes, units, the # or . prefix and a function's trailing (
         * stay in it.
         */
        String image;
        /**
         * Line of the token's first character, counted after skipping space and comments.
         */
        int line;
        /** Whether white space or a comment comes before this token. */
        boolean space;
    }

    /**
     * The whole input; pos indexes the next unread character and line counts the newlines passed
     * so far.
     */
    private String text = "";
    private int pos;
    private int line;
    /**
     * Current lookahead token; it is null after ReInit until an entry point calls next(), which
     * keeps isDone false before any parse.
     */
    private Token t;

    public CSSParser(Reader reader) {
        StringBuffer sb = new StringBuffer();
        char[] buf = new char[1024];
        try {
            for (int n; (n = reader.read(buf)) > 0; ) {
                sb.append(buf, 0, n);
            }
        } catch (IOException e) {
            throw new TokenMgrError(e.getMessage(), 0);
        }
        ReInit(sb, 1);
    }

    /** Sets the text to parse next; startLine is the line on which it starts. */
    public void ReInit(StringBuffer buffer, int startLine) {
        text = buffer.toString();
        pos = 0;
        line = startLine;
        t = null;
    }

    /** Whether the last parse used up the whole text. */
    public boolean isDone() {
        return t != null && t.kind == EOF;
    }

    /** Called with the text of each url() value and @import target; it does nothing here. */
    public void action(String s) {
    }

    // ------------------------------------------------------------------ tokens

    private char ch(int i) {
        // Returns 0 past the end so lookahead never throws; because 0 also marks the end, loops
        // that must stop there also compare with the length.
        return i < text.length() ? text.charAt(i) : 0;
    }

    private static boolean isNameChar(char c) {
        // A backslash counts as a name character so escapes stay part of a name, and so does any
        // character above 127.
        return Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '\\' || c > 127;
    }

    private static boolean isNameStart(char c) {
        return Character.isLetter(c) || c == '_' || c == '\\' || c > 127;
    }

    /**
     * Consumes a run of name characters from pos and returns it; a backslash also swallows the
     * character after it, so 'a\ b' reads as one name, and a backslash as the last character of
     * text is a lexical error.
     */
    private String name() {
        int start = pos;
        while (pos < text.length() && isNameChar(ch(pos))) {
            if (ch(pos) == '\\' && pos + 1 >= text.length()) {
                throw lexicalError();
            }
            pos += ch(pos) == '\\' ? 2 : 1;
        }
        return text.substring(start, Math.min(pos, text.length()));
    }

    private TokenMgrError lexicalError() {
        // Reports the character at pos, which is 0 at the end of text.
        return new TokenMgrError(NL_LEXICAL_ERROR + line + ".  " + NL_ENCOUNTERED + ch(pos) + "\"", line);
    }

    /**
     * Given the index of an opening quote, returns the index just past the matching closing quote;
     * a backslash skips the next character, so for 'a\'b' at index 0 the result is 6. A newline or
     * the end of text before the closing quote is a lexical error.
     */
    private int skipString(int p) {
        char q = ch(p);
        for (p++; ch(p) != q; p++) {
            if (p >= text.length() || ch(p) == '\n') {
                throw lexicalError();
            }
            if (ch(p) == '\\') {
                p++;
            }
        }
        return p + 1;
    }

    /**
     * Reads one token into t. The first loop skips white space, comments and the <!-- and -->
     * markers, counts newlines, and marks the token as spaced if anything was skipped. The
     * branches after it pick the kind from the first character, and their order matters: .5 is
     * tested as a number before . is tested as a class.
     */
    private void next() {
        Token tok = new Token();
        for (;;) {
            char c = ch(pos);
            if (pos >= text.length()) {
                break;
            } else if (Character.isWhitespace(c)) {
                if (c == '\n') {
                    line++;
                }
                pos++;
            } else if (c == '/' && ch(pos + 1) == '*') {
                // An unclosed comment is a lexical error; newlines inside it are still counted so
                // later tokens keep their line.
                int end = text.indexOf("*/", pos + 2);
                if (end < 0) {
                    throw lexicalError();
                }
                for (; pos < end; pos++) {
                    if (ch(pos) == '\n') {
                        line++;
                    }
                }
                pos = end + 2;
            } else if (text.startsWith("<!--", pos) || text.startsWith("-->", pos)) {
                pos += c == '<' ? 4 : 3;
            } else {
                break;
            }
            tok.space = true;
        }
        tok.line = line;
        int start = pos;
        char c = ch(pos);
        if (pos >= text.length()) {
            tok.kind = EOF;
        } else if ((c == 'u' || c == 'U') && ch(pos + 1) == '+') {
            for (pos += 2; Character.digit(ch(pos), 16) >= 0 || ch(pos) == '?' || ch(pos) == '-'; pos++) {
                ;
            }
            tok.kind = UNICODERANGE;
        } else if (isNameStart(c) || (c == '-' && isNameStart(ch(pos + 1)))) {
            name();
            tok.kind = IDENT;
            // A name directly followed by ( is a FUNCTION whose image ends in (. For url( the
            // whole value up to ) becomes one URI token. A quoted target is skipped as a string
            // first, so a ) inside the quotes does not end it, and a missing ) is a lexical error.
            if (ch(pos) == '(') {
                pos++;
                tok.kind = FUNCTION;
                if (text.substring(start, pos).equalsIgnoreCase("url(")) {
                    while (Character.isWhitespace(ch(pos))) {
                        pos++;
                    }
                    if (ch(pos) == '"' || ch(pos) == '\'') {
                        pos = skipString(pos);
                    }
                    while (pos < text.length() && ch(pos) != ')') {
                        pos++;
                    }
                    if (pos >= text.length()) {
                        throw lexicalError();
                    }
                    pos++;
                    tok.kind = URI;
                }
            }
        } else if (Character.isDigit(c) || (c == '.' && Character.isDigit(ch(pos + 1)))) {
            while (Character.isDigit(ch(pos))) {
                pos++;
            }
            if (ch(pos) == '.' && Character.isDigit(ch(pos + 1))) {
                for (pos++; Character.isDigit(ch(pos)); pos++) {
                    ;
                }
            }
            tok.kind = NUMBER;
            if (ch(pos) == '%') {
                pos++;
                tok.kind = PERCENTAGE;
            } else if (isNameStart(ch(pos))) {
                String unit = name().toLowerCase();
                if (unit.equals("em")) {
                    tok.kind = EMS;
                } else if (unit.equals("ex")) {
                    tok.kind = EXS;
                } else if (" px cm mm in pt pc ".indexOf(" " + unit + " ") >= 0) {
                    tok.kind = LENGTH;
                } else if (unit.equals("deg") || unit.equals("rad") || unit.equals("grad")) {
                    tok.kind = ANGLE;
                } else if (unit.equals("ms") || unit.equals("s")) {
                    tok.kind = TIME;
                } else if (unit.equals("hz") || unit.equals("khz")) {
                    tok.kind = FREQ;
                } else {
                    tok.kind = DIMEN;
                }
            }
        } else if (c == '"' || c == '\'') {
            // STRING1 is double-quoted and STRING2 single-quoted; the image keeps its quotes.
            pos = skipString(pos);
            tok.kind = c == '"' ? STRING1 : STRING2;
        } else if ((c == '#' || c == '.') && isNameChar(ch(pos + 1))) {
            pos++;
            name();
            tok.kind = c == '#' ? HASH : CLASS;
        } else if (c == '!') {
            int p = pos + 1;
            while (Character.isWhitespace(ch(p))) {
                p++;
            }
            if (!text.regionMatches(true, p, "important", 0, 9)) {
                throw lexicalError();
            }
            pos = p + 9;
            tok.kind = IMPORTANT_SYM;
        } else if ((c == '~' || c == '|') && ch(pos + 1) == '=') {
            pos += 2;
            tok.kind = c == '~' ? INCLUDES : DASHMATCH;
        } else {
            // The character's index in this string selects the kind from the array below, so the
            // two must keep the same order; a character in neither list is a lexical error.
            int i = "+-{}[])/,;>=*:".indexOf(c);
            if (i < 0) {
                throw lexicalError();
            }
            pos++;
            tok.kind = new int[] {PLUS, MINUS, OPEN, CLOSE, BOPEN, BCLOSE, PCLOSE, DIV, COMMA,
                SEMICOLON, GT, EQ, STAR, COLON}[i];
        }
        tok.image = text.substring(start, pos);
        t = tok;
    }

    private ParseException error() {
        // At the end of text the message uses the EOF entry of tokenImage instead of the empty
        // image.
        return new ParseException(NL_ENCOUNTERED + (t.kind == EOF ? tokenImage[EOF] : t.image)
            + NL_AT_LINE + t.line + ".");
    }

    /**
     * Checks the current kind, advances, and returns the token just consumed.
     */
    private Token expect(int kind) throws ParseException {
        if (t.kind != kind) {
            throw error();
        }
        Token tok = t;
        next();
        return tok;
    }

    /**
     * Drops the first and last character; callers pass only STRING1 or STRING2 images.
     */
    private static String unquote(String s) {
        return s.substring(1, s.length() - 1);
    }

    // ------------------------------------------------------------------ entry points

    /** The body of @charset: a quoted name, returned with its quotes. */
    public String charsetBody() throws ParseException {
        next();
        if (t.kind != STRING1 && t.kind != STRING2) {
            throw error();
        }
        // expect cannot fail here; it advances past the string so isDone can see whether anything
        // follows.
        return expect(t.kind).image;
    }

    /** The body of @import: a string or url() target, then any media names. */
    public Object importBody() throws ParseException {
        // The raw target, quotes or url( ) included, starts the result and goes to action. Media
        // names follow after one space, and commas become ", ", so url(a.css) screen,print gives
        // url(a.css) screen, print. Every comma must be followed by a name.
        next();
        if (t.kind != STRING1 && t.kind != STRING2 && t.kind != URI) {
            throw error();
        }
        StringBuffer sb = new StringBuffer(t.image);
        action(t.image);
        next();
        if (t.kind == IDENT) {
            sb.append(' ').append(expect(IDENT).image);
            while (t.kind == COMMA) {
                next();
                sb.append(", ").append(expect(IDENT).image);
            }
        }
        return sb;
    }

    /** The braced body of @font-face, as Descriptor nodes. */
    public Vector fontfaceBody() throws ParseException {
        // Stray semicolons between declarations are skipped. A missing } ends in a ParseException,
        // since declaration then expects an IDENT at EOF. The final next() moves past } so isDone
        // reports any trailing text.
        next();
        expect(OPEN);
        Vector v = new Vector();
        while (t.kind != CLOSE) {
            if (t.kind == SEMICOLON) {
                next();
            } else {
                v.addElement(declaration(false));
            }
        }
        next();
        return v;
    }

    /** A selector, or a Vector of them for a comma-separated group. */
    public Object selectors() throws ParseException {
        // One selector is returned as is and two or more as a Vector, so callers must check the
        // type.
        next();
        Vector v = new Vector();
        v.addElement(selector());
        while (t.kind == COMMA) {
            next();
            v.addElement(selector());
        }
        return v.size() == 1 ? v.firstElement() : v;
    }

    /** One property declaration of a rule set. */
    public Declaration property() throws ParseException {
        next();
        return declaration(true);
    }

    // ------------------------------------------------------------------ grammar

    private SimpleDeclaration declaration(boolean property) throws ParseException {
        // The node takes the line of the property name. The property flag picks a Property for
        // rule sets or a Descriptor for @font-face; !important after the value sets priority.
        int l = t.line;
        String name = expect(IDENT).image;
        expect(COLON);
        Expr e = expr();
        boolean priority = t.kind == IMPORTANT_SYM;
        if (priority) {
            next();
        }
        SimpleDeclaration d = property ? new Property(name, e, priority)
            : new Descriptor(name, e, priority);
        d.setLine(l);
        return d;
    }

    /**
     * Builds left-nested ComboSelectors, so div p > a becomes ((div p) > a). > and + are explicit
     * combinators. Any other token that can start a simple selector and has space before it means
     * a descendant combinator, stored as op 0. Each combinator node takes the line of the
     * combinator or of that spaced token.
     */
    private Selector selector() throws ParseException {
        Selector s = simpleSelector();
        for (;;) {
            int l = t.line;
            if (t.kind == GT || t.kind == PLUS) {
                int op = t.kind == GT ? '>' : '+';
                next();
                s = new ComboSelector(s, op, simpleSelector());
            } else if (t.space && (t.kind == IDENT || t.kind == STAR || t.kind == HASH || t.kind == CLASS
                || t.kind == BOPEN || t.kind == COLON)) {
                s = new ComboSelector(s, 0, simpleSelector());
            } else {
                return s;
            }
            s.setLine(l);
        }
    }

    /**
     * Reads an optional element name or *, then restrictions. With neither name nor *, the first
     * pass is forced and must find a restriction or fail. Later passes run only while the next
     * token has no space before it, so a.b stays one simple selector and a .b is left to
     * selector() as two. Each branch leaves t on the restriction's last token, which the next() at
     * the loop's end consumes.
     */
    private SimpleSelector simpleSelector() throws ParseException {
        int l = t.line;
        String name = null;
        boolean any = false;
        if (t.kind == IDENT) {
            name = t.image;
            next();
        } else if (t.kind == STAR) {
            any = true;
            next();
        }
        Vector r = new Vector();
        for (boolean first = name == null && !any; first || !t.space; first = false) {
            if (t.kind == HASH) {
                r.addElement(new IDRestriction(t.image.substring(1)));
            } else if (t.kind == CLASS) {
                r.addElement(new ClassRestriction(t.image.substring(1)));
            } else if (t.kind == BOPEN) {
                next();
                String attribute = expect(IDENT).image;
                // 0, 1 and 2 match the operator table of AttributeOpRestriction; -1 marks a bare
                // [attribute].
                int op = t.kind == EQ ? 0 : t.kind == INCLUDES ? 1 : t.kind == DASHMATCH ? 2 : -1;
                if (op < 0) {
                    r.addElement(new AttributeRestriction(attribute));
                } else {
                    next();
                    String value = t.image;
                    // The value may be a quoted string, stored without its quotes, or an
                    // identifier; any other token is a ParseException.
                    if (t.kind == STRING1 || t.kind == STRING2) {
                        value = unquote(value);
                    } else if (t.kind != IDENT) {
                        throw error();
                    }
                    next();
                    r.addElement(new AttributeOpRestriction(attribute, op, value));
                }
                if (t.kind != BCLOSE) {
                    throw error();
                }
            } else if (t.kind == COLON) {
                next();
                // A second colon with no space before it is accepted and dropped, so ::before
                // parses as :before.
                if (t.kind == COLON && !t.space) {
                    next();
                }
                if (t.kind == IDENT && !t.space) {
                    r.addElement(new PseudoClassRestriction(t.image));
                } else if (t.kind == FUNCTION && !t.space) {
                    // The arguments are the images of all tokens up to ), joined without spacing,
                    // so :lang(en) gives tag lang and args en; EOF before ) is a ParseException.
                    String tag = t.image.substring(0, t.image.length() - 1);
                    StringBuffer args = new StringBuffer();
                    for (next(); t.kind != PCLOSE; next()) {
                        if (t.kind == EOF) {
                            throw error();
                        }
                        args.append(t.image);
                    }
                    r.addElement(new PseudoFunctionRestriction(tag, args.toString()));
                } else {
                    throw error();
                }
            } else if (first) {
                throw error();
            } else {
                break;
            }
            ((Selector) r.lastElement()).setLine(t.line);
            next();
        }
        // A simple selector without restrictions stores null rather than an empty Vector.
        SimpleSelector s = new SimpleSelector(name, r.isEmpty() ? null : r);
        s.setLine(l);
        return s;
    }

    /**
     * The value grammar runs from loosest to tightest: commas, then juxtaposed terms, then /, then
     * =, each level nested to the left. bold 12px/14px Arial, serif becomes Comma(NoOp(NoOp(bold,
     * Div(12px, 14px)), Arial), serif).
     */
    private Expr expr() throws ParseException {
        Expr e = spaced();
        while (t.kind == COMMA) {
            next();
            e = line(new CommaExpr(e, spaced()), e);
        }
        return e;
    }

    /**
     * Kinds that can begin a term; spaced uses this to decide that another value follows without a
     * separator. PLUS and MINUS are included, so 10px -5px gives NoOp(10px, Minus(5px)).
     */
    private boolean startsTerm() {
        switch (t.kind) {
            case MINUS: case PLUS: case NUMBER: case PERCENTAGE: case LENGTH: case EMS: case EXS:
            case ANGLE: case TIME: case FREQ: case STRING1: case STRING2: case IDENT: case URI:
            case HASH: case UNICODERANGE: case FUNCTION:
                return true;
            default:
                return false;
        }
    }

    private Expr spaced() throws ParseException {
        Expr e = slashed();
        while (startsTerm()) {
            e = line(new NoOpExpr(e, slashed()), e);
        }
        return e;
    }

    private Expr slashed() throws ParseException {
        Expr e = equals();
        while (t.kind == DIV) {
            next();
            e = line(new DivExpr(e, equals()), e);
        }
        return e;
    }

    private Expr equals() throws ParseException {
        Expr e = term();
        while (t.kind == EQ) {
            next();
            e = line(new EqualsExpr(e, term()), e);
        }
        return e;
    }

    /**
     * Gives a combined node the line of its left operand, where the expression starts.
     */
    private static Expr line(Expr e, Expr from) {
        e.setLine(from.getLine());
        return e;
    }

    /**
     * Builds a leaf from the current token and then advances. For unary - and + the inner term()
     * has already advanced, so the final next() is skipped. A HASH that is not a valid #rgb or
     * #rrggbb colour becomes a ParseException. A function with no arguments fails because ) cannot
     * start a term.
     */
    private Expr term() throws ParseException {
        Token tok = t;
        Expr e;
        switch (tok.kind) {
            case MINUS:
                next();
                e = new MinusExpr(term());
                break;
            case PLUS:
                next();
                e = new PlusExpr(term());
                break;
            case NUMBER: e = new NumberValue(tok.image); break;
            case PERCENTAGE: e = new Percentage(tok.image); break;
            case LENGTH: case EMS: case EXS: e = new Length(tok.image); break;
            case ANGLE: e = new Angle(tok.image); break;
            case TIME: e = new Time(tok.image); break;
            case FREQ: e = new Freq(tok.image); break;
            case STRING1: case STRING2: e = new StringValue(unquote(tok.image)); break;
            case IDENT: e = new Identifier(tok.image); break;
            case UNICODERANGE: e = new UnicodeRange(tok.image); break;
            case URI:
                action(tok.image);
                e = new URIValue(tok.image);
                break;
            case HASH:
                try {
                    e = new HexColor(tok.image);
                } catch (NumberFormatException ex) {
                    throw error();
                }
                break;
            // The function arguments are one expression and must be followed by ); the final
            // next() consumes it.
            case FUNCTION: {
                next();
                Expr args = expr();
                if (t.kind != PCLOSE) {
                    throw error();
                }
                String name = tok.image.substring(0, tok.image.length() - 1);
                e = new FunctionExpr(name, args);
                // rgb with exactly three comma-separated arguments, each a NumberValue or
                // Percentage, becomes an RGBValue. rgb(-1, 0, 0) stays a FunctionExpr because -1
                // is a MinusExpr. Four arguments also stay a FunctionExpr, because the left side
                // of rg is then itself a CommaExpr.
                if (name.equalsIgnoreCase(NL_RGB) && args instanceof CommaExpr
                    && ((CommaExpr) args).getE1() instanceof CommaExpr) {
                    CommaExpr rg = (CommaExpr) ((CommaExpr) args).getE1();
                    if (isNumber(rg.getE1()) && isNumber(rg.getE2()) && isNumber(((CommaExpr) args).getE2())) {
                        // The text is the token image rgb(, then the toString of args, then a
                        // closing ).
                        e = new RGBValue(tok.image + args + ")", (Value) rg.getE1(), (Value) rg.getE2(),
                            (Value) ((CommaExpr) args).getE2());
                    }
                }
                break;
            }
            default:
                throw error();
        }
        // The node takes the line of the token that starts the term.
        e.setLine(tok.line);
        if (tok.kind != MINUS && tok.kind != PLUS) {
            next();
        }
        return e;
    }

    private static boolean isNumber(Expr e) {
        return e instanceof NumberValue || e instanceof Percentage;
    }
}
