package com.ellelia.html;

import com.ellelia.util.MessageStrategy;

import java.io.IOException;
import java.io.Reader;

/**
 * A lenient HTML tokenizer: each getNext call reads one token (text, begin tag, end tag,
 * comment, script or style body, server scriptlet) and hands it to the matching do-method with
 * the line and column it starts at. Subclasses build nodes or copy the text.
 */
public class HTMLReader implements HTMLConstants
{
    private static final String NL_COMMENT_START = "<!--";
    private static final String NL_COMMENT_END = "-->";

    protected MessageStrategy messages;
    protected String currentFile;
    /** Reader type: TYPE_HTML, TYPE_ASP, TYPE_JSP or TYPE_PHP. */
    protected int type;
    /** Index of the next character to read. */
    protected int curr;
    /** The current line, counting from 1. */
    protected int line;
    /** Index of the first character of the current line. */
    protected int currLineOffset;
    /** Line and column (from 0) where the token being handled starts. */
    protected int startLine;
    protected int startCol;
    /** In a script or style token, the length of the body before its end tag. */
    protected int rawLength;

    private Reader in;
    private String text = "";
    private String rawTag;
    private boolean done;

    public HTMLReader(MessageStrategy messages)
    {
        this.messages = messages;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    /** Starts reading the input; getNext reads it. */
    public void setup(Reader in, String name)
    {
        this.in = in;
        text = "";
        currentFile = name;
        curr = 0;
        line = 1;
        currLineOffset = 0;
        rawTag = null;
        done = false;
    }

    /** Reads the whole input on first use. */
    private void fill() throws IOException
    {
        if (in == null)
            return;
        StringBuffer sb = new StringBuffer();
        char[] buf = new char[8192];
        for (int n; (n = in.read(buf)) > 0;)
            sb.append(buf, 0, n);
        text = sb.toString();
        in = null;
    }

    /**
     * Reads the next token and returns what its do-method returned. At the end of the input
     * doDone is called and null returned.
     */
    public HTMLNode getNext() throws IOException, InterruptedException
    {
        if (Thread.interrupted())
            throw new InterruptedException();
        fill();
        int len = text.length();
        if (curr >= len) {
            if (!done) {
                done = true;
                doDone();
            }
            return null;
        }
        startLine = line;
        startCol = curr - currLineOffset;
        int from = curr;
        if (rawTag != null)
            return readRaw(from);
        if (text.charAt(from) == '<' && from + 1 < len) {
            char c = text.charAt(from + 1);
            if (text.startsWith(NL_COMMENT_START, from)) {
                int e = text.indexOf(NL_COMMENT_END, from + 4);
                advance(e < 0 ? len : e + 3);
                return doComment(token(from), startLine, startCol);
            }
            if (c == '!') {
                advance(endOfTag(from));
                if (text.regionMatches(true, from + 2, "doctype", 0, 7))
                    return doBeginAnchor(token(from), startLine, startCol);
                return doComment(token(from), startLine, startCol);
            }
            if (c == '%' && (type == TYPE_ASP || type == TYPE_JSP)) {
                int e = text.indexOf("%>", from + 2);
                advance(e < 0 ? len : e + 2);
                return doScriptlet(token(from), startLine, startCol);
            }
            if (c == '?' && type == TYPE_PHP && !text.regionMatches(true, from + 2, "xml", 0, 3)) {
                int e = text.indexOf("?>", from + 2);
                advance(e < 0 ? len : e + 2);
                return doScriptlet(token(from), startLine, startCol);
            }
            if (c == '/' && from + 2 < len && Character.isLetter(text.charAt(from + 2))) {
                advance(endOfTag(from));
                return doEndAnchor(token(from), startLine, startCol);
            }
            if (Character.isLetter(c) || c == '?') {
                advance(endOfTag(from));
                StringBuffer sb = token(from);
                String name = tagName(sb);
                if ((name.equalsIgnoreCase("script") || name.equalsIgnoreCase("style"))
                    && !sb.toString().endsWith("/>"))
                    rawTag = name;
                return doBeginAnchor(sb, startLine, startCol);
            }
        }
        int e = from + 1;
        while (e < len && !startsMarkup(e))
            e++;
        advance(e);
        return doText(token(from), startLine, startCol);
    }

    /** Whether the whole input has been read. */
    protected boolean atEnd() throws IOException
    {
        fill();
        return curr >= text.length();
    }

    private boolean startsMarkup(int i)
    {
        if (text.charAt(i) != '<' || i + 1 >= text.length())
            return false;
        char c = text.charAt(i + 1);
        return Character.isLetter(c) || c == '!' || c == '?'
            || (c == '/' && i + 2 < text.length() && Character.isLetter(text.charAt(i + 2)))
            || (c == '%' && (type == TYPE_ASP || type == TYPE_JSP));
    }

    /**
     * The index after the '&gt;' that ends the tag starting at from. Quotes are skipped, but a
     * quote that is still open at the end of the input is ignored and the first '&gt;' ends the
     * tag.
     */
    private int endOfTag(int from)
    {
        int len = text.length();
        char quote = 0;
        for (int i = from + 1; i < len; i++) {
            char c = text.charAt(i);
            if (quote != 0) {
                if (c == quote)
                    quote = 0;
            } else if (c == '"' || c == '\'') {
                if (i > 0 && (text.charAt(i - 1) == '=' || Character.isWhitespace(text.charAt(i - 1))))
                    quote = c;
            } else if (c == '>') {
                return i + 1;
            } else if (c == '<' && i + 1 < len && text.charAt(i + 1) != '%'
                       && text.charAt(i - 1) != '=') {
                return i;
            }
        }
        int gt = text.indexOf('>', from);
        return quote != 0 && gt >= 0 ? gt + 1 : len;
    }

    /** Reads a script or style body up to and including its end tag. */
    private HTMLNode readRaw(int from) throws IOException, InterruptedException
    {
        String name = rawTag;
        rawTag = null;
        int len = text.length();
        int e = from;
        for (;;) {
            e = text.indexOf("</", e);
            if (e < 0 || text.regionMatches(true, e + 2, name, 0, name.length())
                && (e + 2 + name.length() >= len || !Character.isLetterOrDigit(text.charAt(e + 2 + name.length()))))
                break;
            e += 2;
        }
        rawLength = (e < 0 ? len : e) - from;
        if (e >= 0) {
            int gt = text.indexOf('>', e);
            advance(gt < 0 ? len : gt + 1);
        } else {
            advance(len);
        }
        if (name.equalsIgnoreCase("script"))
            return doScript(token(from), startLine, startCol);
        return doStyle(token(from), startLine, startCol);
    }

    private static String tagName(StringBuffer sb)
    {
        int i = 1;
        while (i < sb.length() && !Character.isWhitespace(sb.charAt(i)) && sb.charAt(i) != '>'
               && sb.charAt(i) != '/')
            i++;
        return sb.substring(1, i);
    }

    private StringBuffer token(int from)
    {
        return new StringBuffer(text.substring(from, curr));
    }

    /** Moves to index to, counting the lines passed; "\r\n" counts once. */
    private void advance(int to)
    {
        for (; curr < to; curr++) {
            char c = text.charAt(curr);
            if (c == '\n' || (c == '\r' && (curr + 1 >= text.length() || text.charAt(curr + 1) != '\n'))) {
                line++;
                currLineOffset = curr + 1;
            }
        }
    }

    protected HTMLNode doText(StringBuffer sb, int startLine, int startCol) throws IOException
    {
        return doText(sb);
    }

    protected HTMLNode doText(StringBuffer sb)
    {
        return null;
    }

    protected HTMLNode doBeginAnchor(StringBuffer sb, int startLine, int startCol)
        throws IOException, InterruptedException
    {
        return null;
    }

    protected HTMLNode doEndAnchor(StringBuffer sb, int startLine, int startCol) throws IOException
    {
        return null;
    }

    protected HTMLNode doComment(StringBuffer sb, int startLine, int startCol) throws IOException
    {
        return null;
    }

    /** The script body followed by its end tag; rawLength is the body's length. */
    protected HTMLNode doScript(StringBuffer sb, int startLine, int startCol)
        throws IOException, InterruptedException
    {
        return null;
    }

    /** The style body followed by its end tag; rawLength is the body's length. */
    protected HTMLNode doStyle(StringBuffer sb, int startLine, int startCol)
        throws IOException, InterruptedException
    {
        return null;
    }

    protected HTMLNode doScriptlet(StringBuffer sb, int startLine, int startCol) throws IOException
    {
        return doText(sb, startLine, startCol);
    }

    /** Called once when the input is used up. */
    protected void doDone()
    {
    }
}
