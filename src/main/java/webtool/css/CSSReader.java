/*
 * Splits a CSS character stream into top-level items and turns each one into a node. getTopLevel
 * pulls characters with nextChar/pushChar and gathers text in the shared buffer sb. An @-rule body
 * goes to doAtRule; for other items the selector text goes to startRuleSet, each declaration to
 * doDeclaration, and the finished ruleset to endRuleSet. Each of these re-initializes the single
 * shared CSSParser over the buffer together with startLine, so startLine must be set before each
 * handoff. Text that fails to parse, or parses without consuming the whole buffer, becomes an
 * Unknown* node instead of an error. Only an end of stream in the middle of an item throws, as an
 * EOFException that carries a line number.
 */
package webtool.css;

import com.ellelia.java.javacc.ParseException;
import com.ellelia.java.javacc.TokenMgrError;
import com.ellelia.util.LineProvider;
import com.ellelia.util.MessageStrategy;
import com.ellelia.util.SimpleReader;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.css.node.CharSetRule;
import webtool.css.node.Declaration;
import webtool.css.node.FontFaceRule;
import webtool.css.node.ImportRule;
import webtool.css.node.RuleSet;
import webtool.css.node.UnknownAtRule;
import webtool.css.node.UnknownDeclaration;
import webtool.css.node.UnknownSelector;

/**
 * This class reads CSS and splits it into top-level items
 * (@-rules and rulesets), which are handed to a CSSParser.
 *
 * <p>Each item is terminated by <code>;</code> or by
 * braces <code>{}</code>. CSS comments are skipped, and
 * HTML comments and <code>style</code> tags around the CSS
 * are stripped off. Items that cannot be parsed are kept as
 * unknown rules, selectors or declarations.
 */
public class CSSReader extends SimpleReader {
    /**
     * Message texts looked up by key; they become the messages of the EOFExceptionLP thrown when
     * input ends inside an item or a comment.
     */
    private static final String STR_UNEXPECTED_EOF =
        WebtoolConstants.get("unexpected.eof");
    private static final String STR_UNEXPECTED_EOF_INSIDE =
        WebtoolConstants.get("unexpected.eof.inside.comment");

    /** An EOFException that has a line number. */
    private class EOFExceptionLP extends EOFException
        implements LineProvider {
        /**
         * Captured once at construction, so the reported line is where reading stopped when the
         * end of stream was hit.
         */
        private int line;

        EOFExceptionLP(String message) {
            super(message);
            line = CSSReader.this.getLine();
            // A trailing newline has already advanced the line count.
            if (getLastReadChar() == '\n') {
                line--;
            }
        }

        public int getLine() {
            return line;
        }
    }

    // The non-localized constants (prefixed NL_) are only used
    // for debugging output.
    private static final String NL_CHARSET = "charset";
    /** @rule succeeded */
    private static final String NL_RULE_SUCCEEDED = "@rule succeeded: ";
    /** @rule failed */
    private static final String NL_RULE_FAILED = "@rule failed: ";
    private static final String NL_IMPORT = "import";
    private static final String NL_PAGE = "page";
    private static final String NL_MEDIA = "media";
    private static final String NL_FONT_FACE = "font-face";
    /** Ruleset succeeded */
    private static final String NL_RULESET_SUCCEEDED =
        "ruleset succeeded: ";
    /** Ruleset failed */
    private static final String NL_RULESET_FAILED =
        "ruleset failed: ";
    /** Decl succeeded */
    private static final String NL_DECL_SUCCEEDED =
        "DECL SUCCEEDED: ";
    /** Decl failed */
    private static final String NL_DECL_FAILED =
        "DECL FAILED: ";

    public CSSReader(MessageStrategy ms) {
        super(ms);
        line = 1; // always start at line 1 of a CSS stream
        // The anonymous subclass forwards the parser's action callbacks to this reader's action
        // method, which subclasses can override.
        parser = new CSSParser(new StringReader("")) {
            public void action(String s) {
                CSSReader.this.action(s);
            }
        };
    }

    /**
     * Line on which the text now in sb begins; it is handed to parser.ReInit and setLine so that
     * nodes report where their text starts, not where reading stopped.
     */
    int startLine = 0;


    /** Reads the next top-level item: an @-rule or a ruleset. */
    protected Object getTopLevel() throws IOException {
        // Local to one call, but it persists while the outer loop skips comments and tags before
        // the item is returned.
        boolean insideHTMLComment = false;

        // Stop sequences that the selector scan matches case-insensitively; the scan identifies
        // which one matched by array identity.
        char[] beginHTMLComment = new char[]{'<', '!', '-', '-'};
        char[] endHTMLComment = new char[]{'-', '-', '>'};
        char[] beginComment = new char[]{'/', '*'};
        char[] beginStyle = new char[]{'<', 's', 't', 'y', 'l', 'e'};
        char[] endStyle = new char[]{'<', '/', 's', 't', 'y', 'l', 'e', '>'};

        sb.setLength(0);
        startLine = line;

        // Loops until one item is returned; whitespace, comments and style or HTML-comment markup
        // only send control round again.
        for (; ; ) {
            int c = nextChar();
            // An end of stream between items is the normal end and yields null rather than an
            // exception.
            if (c == -1) {
                return null;
            }

            switch (c) {
                case ' ' : // discard
                case '\t':
                case '\f':
                case '\r':
                    break;
                // A newline before the item moves startLine on, so the item's recorded line is the
                // one where its first character appears.
                case '\n':
                    startLine++;
                    break;
                // The @-rule name is collected into sb, then sb is cleared and reused for the
                // body.
                case '@' :
                    // The character that ends the name is consumed and is not added to the body,
                    // except '{', which is pushed back to open the body.
                    // For "@import url(x);" the tag is "import".
                    while ((c = nextChar()) != -1 && isIdentifierChar((char) c)) {
                        sb.append((char) c);
                    }

                    // Input ending directly after the name, as in a file ending with "@import", is
                    // an error.
                    if (c == -1) {
                        throw new EOFExceptionLP(STR_UNEXPECTED_EOF);
                    }
                    if (c == '{') {
                        pushChar(c);
                    }

                    String tag = new String(sb);
                    sb.setLength(0);
                    startLine = line; // could have advanced to start of next line

                    // inQuote holds the open quote character, or 0 outside quotes, and depth
                    // counts open braces. A ';' at depth 0 ends a statement rule, and a '}' that
                    // brings depth back to 0 ends a block rule. Example: after the tag "media",
                    // the body "print { a { color: red } }" goes 1, 2, 1, 0 and stops at the last
                    // '}'.
                    int inQuote = 0;
                    int last = 0;
                    int depth = 0;
                    for (; (c = nextChar()) != -1; last = c) {
                        if (inQuote > 0) {
                            sb.append((char) c);
                            // A quote counts as escaped only when the single character before it
                            // is a backslash.
                            if (inQuote == c && last != '\\') {
                                inQuote = 0; // untrue if escaped
                            }
                        } else if (c == ';') {
                            if (depth == 0) {
                                break;
                            }
                            sb.append((char) c);
                        } else if (c == '{') {
                            sb.append((char) c);
                            depth++;
                        } else if (c == '}') {
                            sb.append((char) c);
                            if (depth > 0 && --depth == 0) {
                                break;
                            }
                        } else if (c == '"') {
                            sb.append((char) c);
                            inQuote = c;
                        } else if (c == '\'') {
                            sb.append((char) c);
                            inQuote = c;
                        } else if (c == '*') {
                            if (last == '/') { // slash (*
                                sb.setCharAt(sb.length() - 1, ' ');
                                last = 0; // we look for * / to end
                                for (; (c = nextChar()) != -1 && (c != '/' || last != '*'); last = c) {
                                    ;
                                }
                            } else {
                                sb.append((char) c);
                            }
                        } else {
                            sb.append((char) c);
                        }
                    }

                    if (c == -1) {
                        throw new EOFExceptionLP(STR_UNEXPECTED_EOF);
                    }

                    // The ';' that ends a statement rule is not stored in the body, but the
                    // closing '}' of a block rule is.
                    return doAtRule(tag, sb);

                // Any other character starts a ruleset selector, or stray markup that is dropped
                // once it is recognized.
                default :
                    sb.append((char) c);

                    // alternate is the stop sequence being tracked and aIndex is the next position
                    // in it to match; the switch below has already matched its first one or two
                    // characters.
                    char[] alternate = null;
                    int aIndex = 0;
                    boolean stop = false;

                    // Deal with special characters (when special).
                    switch (c) {
                        case '-' : // end html comment
                            alternate = endHTMLComment;
                            aIndex = 1;
                            break;
                        case '/' : // happens in buggy CSS, like Java comment
                            alternate = beginComment;
                            aIndex = 1;
                            break;
                        case '<' : // begin stuff
                            // One character of lookahead after '<' picks the sequence; any other
                            // character is pushed back so the scan reads it normally, and the '<'
                            // stays in the buffer.
                            c = nextChar();
                            if (c == '!') {
                                alternate = beginHTMLComment;
                                aIndex = 2;
                            } else if (c == 's' || c == 'S') {
                                alternate = beginStyle;
                                aIndex = 2;
                            } else if (c == '/') {
                                alternate = endStyle;
                                aIndex = 2;
                            } else {
                                pushChar(c);
                            }
                            break;

                    }

                    // Collects selector text up to '{'. Partly matched stop characters are
                    // appended as well, which does no harm because the buffer is cleared when a
                    // sequence completes.
                    scan:
                    while ((c = nextChar()) != -1) {
                        // Cheap stop sequence parsing:
                        if (aIndex > 0) {
                            // Comparing in lower case lets "<STYLE" and "<Style" match as well as
                            // "<style".
                            char lowerA = Character.toLowerCase(alternate[aIndex]);
                            char lowerC = Character.toLowerCase((char) c);
                            if (lowerA == lowerC) {
                                aIndex++;
                                if (aIndex == alternate.length) {

                                    if (alternate == beginHTMLComment) {
                                        insideHTMLComment = true;
                                    } else if (alternate == endHTMLComment) {
                                        // Note we don't check consistency.
                                        insideHTMLComment = false;
                                    }
                                    stop = true; // set flags
                                    break; // break 1 level (up)
                                }
                            } else {
                                // Check for "//" special
                                if (alternate == beginComment
                                    && c == '/') {
                                    // Single-line comment: skip to end of line.
                                    alternate = null;
                                    aIndex = 0;
                                    while (c != '\n' && c != -1) {
                                        c = nextChar();
                                        if (c == '-') {
                                            // May be the end of an HTML comment.
                                            alternate = endHTMLComment;
                                            aIndex = 1;
                                            continue scan;
                                        }
                                    }
                                    stop = true;
                                    break;
                                } else {
                                    aIndex = 0;
                                }
                            }
                        } else if (insideHTMLComment) {
                            if (c == '-') {
                                c = nextChar();
                                if (c == '-') {
                                    // potential end of comment
                                    c = nextChar();
                                    if (c == '>') {
                                        // end of comment
                                        insideHTMLComment = false;
                                        // eat it
                                        continue;
                                    } else {
                                        sb.append("--");
                                    }
                                } else {
                                    sb.append("-");
                                }
                            }
                        }

                        // The '{' that opens the declaration block is not part of the selector
                        // text.
                        if (c == '{') {
                            break;
                        }
                        sb.append((char) c);
                    }

                    // A completed stop sequence throws away the collected text and restarts the
                    // outer loop for the next item.
                    if (stop) {
                        if (alternate == beginComment) {
                            // Position ourselves past any comment.
                            for (int last2 = 0;
                                (c = nextChar()) != -1
                                && (c != '/' || last2 != '*');
                                last2 = c) {
                                ;
                            }

                            if (c == -1) {
                                throw new EOFExceptionLP(STR_UNEXPECTED_EOF_INSIDE);
                            }
                        } else if (alternate == beginStyle) {
                            // Skip to end of tag: probably has arguments
                            while (c != '>' && c != -1) {
                                c = nextChar();
                            }
                        }
                        sb.setLength(0);
                        startLine = line;
                        // This break leaves only the switch, so the outer for loop carries on
                        // reading.
                        break; // scan again for the next item
                    }

                    if (c == -1) {
                        throw new EOFExceptionLP(STR_UNEXPECTED_EOF);
                    }

                    // The selector is parsed before the block is read, so that each declaration
                    // can be added to the RuleSet as soon as it is complete.
                    RuleSet ruleset = startRuleSet(sb);

                    sb.setLength(0);
                    startLine = line; // could have advanced to start of next line

                    // Reuses the quote state declared in the @-rule branch; depth0 starts at 1
                    // because the opening '{' has already been read.
                    inQuote = 0;
                    last = 0;
                    int depth0 = 1;
                    while ((c = nextChar()) != -1) {
                        if (inQuote > 0) {
                            sb.append((char) c);
                            if (inQuote == c && last != '\\') {
                                inQuote = 0; // untrue if escaped
                            }
                        } else if (c == ';') {
                            // Only a ';' at the block's own level ends a declaration; inside
                            // nested braces it is kept as text.
                            if (depth0 == 1) {
                                doDeclaration(ruleset, sb);
                                sb.setLength(0);
                                startLine = line;
                            } else {
                                sb.append((char)c);
                            }
                        } else if (c == '{') {
                            sb.append((char) c);
                            depth0++;
                        } else if (c == '}') {
                            // The closing '}' also flushes a last declaration that has no ';'.
                            // Example: "a { color: red }" sends "color: red " to doDeclaration,
                            // and "a {}" sends an empty buffer, which doDeclaration ignores.
                            if (depth0 == 1) {
                                doDeclaration(ruleset, sb);
                                break;
                            }
                            sb.append((char) c);
                            depth0--;
                        } else if (c == '"') {
                            sb.append((char) c);
                            inQuote = c;
                        } else if (c == '\'') {
                            sb.append((char) c);
                            inQuote = c;
                        } else if (c == '*') {
                            // The comment is replaced by a single space, as in the @-rule branch.
                            if (last == '/') { // slash *
                                sb.setCharAt(sb.length() - 1, ' ');
                                for (int last2 = 0;
                                    (c = nextChar()) != -1
                                    && (c != '/' || last2 != '*');
                                    last2 = c) {
                                    ;
                                }
                            } else {
                                sb.append((char) c);
                            }
                        } else {
                            // Leading whitespace is dropped, and leading newlines advance
                            // startLine so each declaration's line is the line of its first
                            // character.
                            if (Character.isWhitespace((char) c)) {
                                if (sb.length() > 0) {
                                    // Only append non-redundant spaces.
                                    sb.append((char)c);
                                } else if (c == '\n') {
                                    startLine++;
                                }
                            } else if (c == '-') {
                                // Handle HTML comments inside properties (!)
                                c = nextChar();
                                if (c == '-') {
                                    // potential end of comment
                                    c = nextChar();
                                    if (c == '>') {
                                        // end of comment
                                        insideHTMLComment = false;
                                        // eat it
                                        continue;
                                    } else {
                                        if (c != -1) {
                                            sb.append("--");
                                            sb.append((char)c);
                                        }
                                    }
                                } else {
                                    if (c != -1) {
                                        sb.append('-');
                                        sb.append((char)c);
                                    }
                                }
                            } else {
                                sb.append((char) c);
                            }
                        }
                        last = c;
                    }

                    // Input ending before the block's closing '}' is an error.
                    if (c == -1) {
                        throw new EOFExceptionLP(STR_UNEXPECTED_EOF);
                    }

                    return endRuleSet(ruleset);
            }
        }
    }

    static boolean isIdentifierChar(char c) {
        if (!Character.isLetterOrDigit(c) && c != '-') {
            return false;
        } else {
            return true;
        }
    }

    /** Whether a rule other than @import or @charset has been seen. */
    boolean sawNonImport;
    /** Whether a rule other than @charset has been seen. */
    boolean sawNonCharset;
    /** Number of @charset rules seen. */
    int ctCharset;

    /** Creates a rule for the @-rule named by tag with the given body. */
    protected Object doAtRule(String tag, StringBuffer buffer) {
        // Tags are compared without regard to case, but the rule keeps the tag as written. Each
        // known tag succeeds only if its parser production returns and isDone reports the whole
        // buffer consumed; otherwise the trimmed body is kept in an UnknownAtRule.
        if (tag.equalsIgnoreCase("charset")) {
            ctCharset++;
            if (!sawNonCharset) {
                //TODO: Handle case of misplaced @charset
            }
            parser.ReInit(buffer, startLine);
            try {
                String s = parser.charsetBody();
                // A production can succeed on a prefix of the body, so isDone stops trailing text
                // from being silently dropped.
                if (parser.isDone()) {
                    logAction(NL_RULE_SUCCEEDED + buffer);

                    CharSetRule rule = new CharSetRule(tag, s);
                    rule.setLine(startLine);
                    return rule;
                }
            } catch (ParseException | TokenMgrError pe) {
                logAction(pe.getMessage());
            }
            logAction(NL_RULE_FAILED + buffer);
            UnknownAtRule rule =
                new UnknownAtRule(tag, buffer.toString().trim());
            rule.setLine(startLine);
            return rule;
        }

        // Flag order: @charset sets neither flag, @import sets only sawNonCharset, and every other
        // @-rule or ruleset sets both.
        sawNonCharset = true;
        if (tag.equalsIgnoreCase("import")) {
            parser.ReInit(buffer, startLine);
            try {
                Object o = parser.importBody();
                if (parser.isDone()) {
                    logAction(NL_RULE_SUCCEEDED + buffer);

                    // The parsed import body is stored by its string form.
                    ImportRule rule = new ImportRule(tag, o.toString());
                    rule.setLine(startLine);
                    return rule;
                }
            } catch (ParseException | TokenMgrError pe) {
                logAction(pe.getMessage());
            }
            logAction(NL_RULE_FAILED + buffer);
            UnknownAtRule rule =
                new UnknownAtRule(tag, buffer.toString().trim());
            rule.setLine(startLine);
            return rule;
        }

        sawNonImport = true;
        // @page and @media take no parser production here, so they always end up as UnknownAtRule.
        if (tag.equalsIgnoreCase("page") ||
            tag.equalsIgnoreCase("media")) {
            // Not implemented; returned as UnknownAtRule.
        } else if (tag.equalsIgnoreCase("font-face")) {
            parser.ReInit(buffer, startLine);
            try {
                Vector t = parser.fontfaceBody();
                if (parser.isDone()) {
                    logAction(NL_RULE_SUCCEEDED + buffer);

                    FontFaceRule rule = new FontFaceRule(tag, t);
                    rule.setLine(startLine);
                    return rule;
                }
            } catch (ParseException | TokenMgrError pe) {
                logAction(pe.getMessage());
            }
        }
        logAction(NL_RULE_FAILED + buffer);
        UnknownAtRule rule =
            new UnknownAtRule(tag, buffer.toString().trim());
        rule.setLine(startLine);
        return rule;
    }

    /** Get a RuleSet given the selector text. */
    protected RuleSet startRuleSet(StringBuffer buffer) {
        // When the selector fails to parse, the RuleSet still gets an UnknownSelector with the
        // trimmed text, so its declarations are kept.
        sawNonImport = true;
        parser.ReInit(buffer, startLine);
        try {
            Object t = parser.selectors();
            if (parser.isDone()) {
                logAction(NL_RULESET_SUCCEEDED + buffer);
                return new RuleSet(t);
            }
        } catch (ParseException | TokenMgrError pe) {
            logAction(pe.getMessage());
        }
        logAction(NL_RULESET_FAILED + buffer);
        return new RuleSet(new UnknownSelector(buffer.toString().trim()));
    }

    private static boolean debug = false;

    /** Parses a declaration and adds it to the given ruleset. */
    protected Declaration doDeclaration(RuleSet set, StringBuffer buffer) {
        // An empty buffer comes from ";;" or an empty block; it returns null and adds nothing.
        if (buffer.length() == 0) {
            // No point in reporting. Just carry on.
            return null;
        }
        parser.ReInit(buffer, startLine);
        try {
            Declaration decl = parser.property();
            if (parser.isDone()) {
                logAction(NL_DECL_SUCCEEDED + buffer);
                // Only a non-null parsed declaration is added, but the parser's result is returned
                // either way.
                if (decl != null && set != null) {
                    set.addDeclaration(decl);
                }
                return decl;
            }
        } catch (ParseException | TokenMgrError pe) {
            logAction(pe.getMessage());
        }
        logAction(NL_DECL_FAILED + buffer);
        // An unparsable declaration keeps its trimmed text and start line and is still added to
        // the ruleset.
        Declaration decl =
            new UnknownDeclaration(buffer.toString().trim(), startLine);
        if (set != null) {
            set.addDeclaration(decl);
        }
        return decl;
    }

    /**
     * Target of the parser's action callbacks, wired in the constructor; it does nothing by
     * default.
     */
    public void action(String s) {
    }

    /** Turn the tree into an object. */
    protected Object endRuleSet(RuleSet set) {
        return set;
    }

    /**
     * Static, so it switches debug output on or off for every reader at once.
     */
    public static void setDebug(boolean d) {
        debug = d;
    }

    /**
     * Success and failure traces go to standard output only while debug is on.
     */
    private void logAction(String a) {
        if (debug) {
            System.out.println(a);
        }
    }

    CSSParser parser;

    protected void setup(Reader reader, String file) {
        super.setup(reader, file);
        sawNonImport = false;
        sawNonCharset = false;
        ctCharset = 0;
    }

}
