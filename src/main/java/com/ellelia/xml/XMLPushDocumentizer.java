/*
 * Scans the shared buffer incrementally. Each isDocumentEnd call resumes at pos and feeds only the
 * unread characters through a state machine, so a caller can append text and poll again without
 * rescanning. Element nesting is counted in depth. ended becomes true when the root's end tag or
 * an empty root tag is seen. reset must be called before the object is reused for a new document
 * at the buffer's start.
 */
package com.ellelia.xml;

/**
 * Watches a buffer that grows one character at a time and tells when it holds a whole XML
 * document: the root element closed, with a prolog, comments, CDATA and quoted attribute values
 * taken into account.
 */
public class XMLPushDocumentizer {

    /**
     * Scanner states: TEXT lies between markup, LT follows a '<', and the rest name the kind of
     * markup being read.
     */
    private static final int TEXT = 0;
    private static final int LT = 1;
    private static final int START_TAG = 2;
    private static final int END_TAG = 3;
    private static final int PI = 4;
    private static final int BANG = 5;
    private static final int COMMENT = 6;
    private static final int CDATA = 7;
    private static final int DECL = 8;

    private static final String NL_COMMENT_START = "!--";
    private static final String NL_CDATA_START = "![CDATA[";

    private StringBuffer buffer;
    private int pos;
    private int state;
    private int depth;
    private boolean ended;
    private char quote;
    private int declDepth;
    /**
     * Characters of the current markup, used to detect '/>', '?>', '<!--' and '<![CDATA[', and the
     * ends of comments and CDATA sections.
     */
    private StringBuffer markup = new StringBuffer();

    public XMLPushDocumentizer(StringBuffer buffer) {
        this.buffer = buffer;
    }

    public void setBuffer(StringBuffer buffer) {
        this.buffer = buffer;
    }

    /** Starts over for a new document at the start of the buffer. */
    public void reset() {
        pos = 0;
        state = TEXT;
        depth = 0;
        ended = false;
        quote = 0;
        declDepth = 0;
        markup.setLength(0);
    }

    /** True once the buffer holds a complete document. */
    public boolean isDocumentEnd() {
        // Stops at the first complete document and leaves pos just after its final '>', so any
        // characters that follow stay unread.
        while (!ended && pos < buffer.length()) {
            step(buffer.charAt(pos++));
        }
        return ended;
    }

    private void step(char c) {
        switch (state) {
        case TEXT:
            if (c == '<') {
                state = LT;
                markup.setLength(0);
            }
            break;
        case LT:
            if (c == '?') {
                state = PI;
            } else if (c == '!') {
                state = BANG;
                markup.append(c);
            } else if (c == '/') {
                state = END_TAG;
            } else {
                state = START_TAG;
                markup.append(c);
            }
            break;
        case START_TAG:
            // Inside a quoted attribute value every character, '>' included, is skipped until the
            // matching quote.
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '>') {
                // The '>' is appended only after this test, so the last markup character is the
                // one before it. In <a/> the markup is "a/" and the tag opens no level.
                boolean empty = markup.length() > 0 && markup.charAt(markup.length() - 1) == '/';
                state = TEXT;
                if (empty) {
                    // An empty tag at depth 0 is a whole root element, such as <root/>; deeper
                    // down it leaves depth unchanged and ended stays false.
                    ended = depth == 0;
                } else {
                    depth++;
                }
            }
            markup.append(c);
            break;
        case END_TAG:
            if (c == '>') {
                state = TEXT;
                // For <a><b></b></a> depth goes 1, 2, 1, 0, so ended becomes true only at the last
                // '>'.
                depth--;
                ended = depth <= 0;
            }
            break;
        case PI:
            // A processing instruction or XML declaration ends at '?>', found by checking the
            // character before '>'.
            if (c == '>' && markup.length() > 0 && markup.charAt(markup.length() - 1) == '?') {
                state = TEXT;
            }
            markup.append(c);
            break;
        case BANG:
            markup.append(c);
            if (markup.toString().equals(NL_COMMENT_START)) {
                state = COMMENT;
                markup.setLength(0);
            } else if (markup.toString().equals(NL_CDATA_START)) {
                state = CDATA;
                markup.setLength(0);
            } else if (!NL_COMMENT_START.startsWith(markup.toString()) && !NL_CDATA_START.startsWith(markup.toString())) {
                state = DECL;
                declDepth = 0;
                step(c, DECL);
            }
            break;
        case COMMENT:
            markup.append(c);
            // Comments and CDATA ignore '<' and quotes until their terminator, so tags inside them
            // never change depth.
            if (endsWith("-->")) {
                state = TEXT;
            }
            break;
        case CDATA:
            markup.append(c);
            if (endsWith("]]>")) {
                state = TEXT;
            }
            break;
        case DECL:
            step(c, DECL);
            break;
        default:
            break;
        }
    }

    /** A character of a declaration such as DOCTYPE, whose internal subset may hold '>' inside brackets. */
    private void step(char c, int decl) {
        // Quotes are tracked first, so brackets or '>' inside a quoted system id are not counted.
        if (quote != 0) {
            if (c == quote) {
                quote = 0;
            }
        } else if (c == '"' || c == '\'') {
            quote = c;
        } else if (c == '[') {
            declDepth++;
        } else if (c == ']') {
            declDepth--;
        } else if (c == '>' && declDepth <= 0) {
            state = TEXT;
        }
    }

    private boolean endsWith(String s) {
        int n = markup.length();
        return n >= s.length() && markup.substring(n - s.length()).equals(s);
    }
}
