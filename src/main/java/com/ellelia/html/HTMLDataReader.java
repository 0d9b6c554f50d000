package com.ellelia.html;

import com.ellelia.util.MessageStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Vector;

/**
 * Parses a page into HTMLData, linking every node to the next and to its enclosing begin tag,
 * and every begin tag to its end tag. Pages need not be well formed: optional end tags are
 * implied, unclosed tags keep no end, stray end tags keep no begin, and an end tag that comes
 * after the end of an enclosing tag is matched back and recorded as an overlap.
 */
public class HTMLDataReader extends HTMLReader
{
    /** When set, connections and parses run on the calling thread with socket timeouts. */
    public static boolean useSocketTimeouts = false;
    /** When not 0, server-side includes ("&lt;!--#include file=... --&gt;") are expanded. */
    public static int processIncludes = 0;

    private static final String NL_INCLUDE = "<!--#include";
    private static final String NL_FILE = "file";
    private static final String NL_VIRTUAL = "virtual";

    /** Tags whose end tag may be left out; they are closed by what follows them. */
    private static final int[] OPTIONAL_END = { 40, 42, 49, 67, 98, 121, 122, 124, 154, 155,
        158, 159, 160, 162 };
    /** Blocks that close an open paragraph. */
    private static final int[] BLOCKS = { 8, 26, 34, 46, 47, 48, 51, 61, 62, 63, 64, 65, 66, 69,
        58, 89, 107, 114, 116, 119, 124, 128, 153, 165 };
    /** Inline elements that a block closes with the paragraph they are open in. */
    private static final int[] INLINE = { 3, 4, 7, 17, 21, 23, 36, 37, 45, 50, 56, 57, 72, 91,
        93, 130, 136, 142, 145, 147, 148, 150, 151, 163, 164, 166 };
    /** What head holds: title, isindex, base, meta, link, style, script and object. */
    private static final int[] HEAD = { 161, 89, 19, 108, 100, 149, 137, 118 };

    private HTMLNode first;
    private HTMLNode last;
    private Vector open;
    /** Tags closed by the end tag of an enclosing tag, each followed by that enclosing tag. */
    private Vector cutOff;
    private File baseDir;

    public HTMLDataReader(MessageStrategy messages)
    {
        super(messages);
    }

    public static HTMLDataReader getReader(MessageStrategy messages)
    {
        return new HTMLDataReader(messages);
    }

    /** Parses a page given as a string, with its known encoding. */
    public static HTMLData parse(String page, String encoding) throws IOException, InterruptedException
    {
        HTMLDataReader reader = new HTMLDataReader(null);
        HTMLData data = reader.parse(new StringReader(page), null);
        return new HTMLData(data.top(), null, TYPE_HTML, encoding);
    }

    public HTMLData parse(File file) throws IOException, InterruptedException
    {
        Reader in = new InputStreamReader(new FileInputStream(file));
        try {
            baseDir = file.getAbsoluteFile().getParentFile();
            return parse(in, file.getPath());
        } finally {
            in.close();
        }
    }

    /** Parses a page read from file, or from elsewhere when file is null; includes resolve beside file. */
    public HTMLData parse(Reader in, String name, File file) throws IOException, InterruptedException
    {
        if (file != null)
            baseDir = file.getAbsoluteFile().getParentFile();
        return parse(in, name);
    }

    public HTMLData parse(Reader in, String name) throws IOException, InterruptedException
    {
        setup(in, name);
        first = last = null;
        open = new Vector();
        cutOff = new Vector();
        while (!atEnd())
            getNext();
        return new HTMLData(first, name, type, null);
    }

    private void append(HTMLNode node)
    {
        if (first == null)
            first = node;
        else
            last.setNext(node);
        last = node;
    }

    private BeginAnchor current()
    {
        return open.isEmpty() ? null : (BeginAnchor) open.lastElement();
    }

    private static boolean in(int id, int[] ids)
    {
        for (int i = 0; i < ids.length; i++)
            if (ids[i] == id)
                return true;
        return false;
    }

    /**
     * Closes the open tags that a new tag with this id ends without an end tag: the outermost one
     * it ends below the nearest enclosing tag that stops it, with all that is open inside; a
     * block ends an open p only with the inline elements inside it. Text that is not blank
     * (ID_TEXT), and any tag that head cannot hold, ends an open head outside its object or title.
     */
    public static void implyEnds(Vector open, int id)
    {
        for (int i = open.size() - 1; i >= 0 && !in(id, HEAD); i--) {
            int openID = ((BeginAnchor) open.elementAt(i)).getID();
            if (openID == 118 || openID == 161 && id == ID_TEXT)
                break;
            if (openID == 67)
                open.setSize(i);
        }
        int[] closes = null;
        int[] stops = null;
        switch (id) {
        case 98:
            closes = new int[] { 98 };
            stops = new int[] { 119, 165, 107, 46 };
            break;
        case 122:
        case 121:
            closes = new int[] { 122, id };
            stops = new int[] { 138 };
            break;
        case 42:
        case 49:
            closes = new int[] { 42, 49 };
            stops = new int[] { 48 };
            break;
        case 162:
            closes = new int[] { 40, 155, 159, 162 };
            stops = new int[] { 153 };
            break;
        case 155:
        case 159:
            closes = new int[] { 155, 159 };
            stops = new int[] { 162, 153 };
            break;
        case 40:
        case 154:
        case 158:
        case 160:
            closes = new int[] { 40, 154, 155, 158, 159, 160, 162 };
            stops = new int[] { 153 };
            break;
        default:
            if (!in(id, BLOCKS))
                return;
            closes = new int[] { 124 };
        }
        int end = open.size();
        for (int i = open.size() - 1; i >= 0; i--) {
            int openID = ((BeginAnchor) open.elementAt(i)).getID();
            if (stops == null ? openID != 124 && !in(openID, INLINE) : in(openID, stops))
                break;
            if (in(openID, closes))
                end = i;
        }
        open.setSize(end);
    }

    protected HTMLNode doText(StringBuffer sb, int startLine, int startCol)
    {
        if (sb.toString().trim().length() > 0)
            implyEnds(open, ID_TEXT);
        HTMLNode node = new HTMLText(current(), sb.toString(), startLine, startCol);
        append(node);
        return node;
    }

    protected HTMLNode doBeginAnchor(StringBuffer sb, int startLine, int startCol)
    {
        BeginAnchor node = new BeginAnchor(null, sb.toString(), startLine, startCol);
        implyEnds(open, node.getID());
        node.setParent(current());
        append(node);
        if (node.canNest())
            open.addElement(node);
        return node;
    }

    protected HTMLNode doEndAnchor(StringBuffer sb, int startLine, int startCol)
    {
        EndAnchor node = new EndAnchor(null, sb.toString(), startLine, startCol);
        String tag = node.getTag();
        BeginAnchor begin = null;
        for (int i = open.size() - 1; i >= 0; i--) {
            BeginAnchor b = (BeginAnchor) open.elementAt(i);
            if (b.getTag().equalsIgnoreCase(tag)) {
                begin = b;
                for (int j = open.size() - 1; j > i; j--) {
                    BeginAnchor inner = (BeginAnchor) open.elementAt(j);
                    if (!in(inner.getID(), OPTIONAL_END)) {
                        cutOff.addElement(inner);
                        cutOff.addElement(b);
                    }
                }
                open.setSize(i);
                break;
            }
        }
        if (begin == null) {
            for (int i = 0; i < cutOff.size(); i += 2) {
                BeginAnchor b = (BeginAnchor) cutOff.elementAt(i);
                if (b.getEnd() == null && b.getTag().equalsIgnoreCase(tag)) {
                    begin = b;
                    b.setOverlap((BeginAnchor) cutOff.elementAt(i + 1));
                    cutOff.removeElementAt(i);
                    cutOff.removeElementAt(i);
                    break;
                }
            }
        }
        if (begin != null) {
            begin.setEnd(node);
            node.setBegin(begin);
            node.setParent(begin);
        } else {
            node.setParent(current());
        }
        append(node);
        return node;
    }

    protected HTMLNode doComment(StringBuffer sb, int startLine, int startCol) throws IOException
    {
        String body = sb.toString();
        if (processIncludes != 0 && body.startsWith(NL_INCLUDE) && baseDir != null)
            return include(body, startLine, startCol);
        HTMLNode node = new HTMLComment(current(), body, startLine, startCol);
        append(node);
        return node;
    }

    /** Parses the included file in place of the include comment. */
    private HTMLNode include(String body, int startLine, int startCol) throws IOException
    {
        String inner = body.substring(NL_INCLUDE.length(), Math.max(NL_INCLUDE.length(), body.length() - 3));
        BeginAnchor attrs = new BeginAnchor(null, "<include " + inner + ">", startLine, startCol);
        String path = attrs.tokenValue(NL_FILE);
        if (path == null)
            path = attrs.tokenValue(NL_VIRTUAL);
        File file = path == null ? null : new File(baseDir, path);
        if (file == null || !file.isFile())
            throw new IncludeException(file, startLine);
        HTMLDataReader nested = new HTMLDataReader(messages);
        nested.setType(type);
        HTMLData data;
        try {
            data = nested.parse(file);
        } catch (InterruptedException e) {
            throw new IncludeException(file, startLine);
        }
        HTMLNode firstIncluded = data.top();
        for (HTMLNode n = firstIncluded; n != null; n = n.getNext()) {
            if (n.getParent() == null)
                n.setParent(current());
            n.line = startLine;
            append(n);
        }
        return firstIncluded;
    }

    protected HTMLNode doScript(StringBuffer sb, int startLine, int startCol)
    {
        return raw(sb, true, startLine, startCol);
    }

    protected HTMLNode doStyle(StringBuffer sb, int startLine, int startCol)
    {
        return raw(sb, false, startLine, startCol);
    }

    /** Adds the script or style body, then its end tag. */
    private HTMLNode raw(StringBuffer sb, boolean script, int startLine, int startCol)
    {
        String body = sb.substring(0, rawLength);
        HTMLNode node = null;
        if (body.length() > 0) {
            node = script ? (HTMLNode) new HTMLScript(current(), body, startLine, startCol)
                : new HTMLStyle(current(), body, startLine, startCol);
            append(node);
        }
        if (sb.length() > rawLength) {
            int endLine = startLine;
            int endCol = startCol;
            for (int i = 0; i < rawLength; i++) {
                char c = body.charAt(i);
                if (c == '\n' || (c == '\r' && (i + 1 >= rawLength || body.charAt(i + 1) != '\n'))) {
                    endLine++;
                    endCol = 0;
                } else {
                    endCol++;
                }
            }
            HTMLNode end = doEndAnchor(new StringBuffer(sb.substring(rawLength)), endLine, endCol);
            if (node == null)
                node = end;
        }
        return node;
    }

    protected HTMLNode doScriptlet(StringBuffer sb, int startLine, int startCol)
    {
        HTMLNode node = new HTMLScriptlet(current(), sb.toString(), startLine, startCol);
        append(node);
        return node;
    }
}
