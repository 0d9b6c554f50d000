package com.ellelia.textparser.simple;

import com.ellelia.textparser.TextNode;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A text parser set up by its Parser element: each Token child gives a token type's name and the
 * pattern of its text, and may open (group="start") or close (group="end") a group; line breaks are
 * "newline" tokens and any other character is an "other" token.
 */
public class PatternTextParser extends SimpleTextParser
{
    private static final String NL_TOKEN = "Token";
    private static final String NL_NAME = "name";
    private static final String NL_PATTERN = "pattern";
    private static final String NL_GROUP = "group";
    private static final String NL_START = "start";
    private static final String NL_END = "end";
    private static final String NL_OTHER = "other";
    private static final String NL_NEWLINE = "newline";

    /** The token type names; a type is its index. */
    private Vector names = new Vector();

    public PatternTextParser(Element settings)
    {
        this(new PatternTokenizer(), settings);
    }

    private PatternTextParser(PatternTokenizer tk, Element settings)
    {
        super(tk);
        names.addElement(NL_OTHER);
        names.addElement(NL_NEWLINE);
        NodeList tokens = settings.getElementsByTagName(NL_TOKEN);
        for (int i = 0; i < tokens.getLength(); i++) {
            Element e = (Element) tokens.item(i);
            tk.add(Pattern.compile(e.getAttribute(NL_PATTERN)), names.size(), e.getAttribute(NL_GROUP));
            names.addElement(e.getAttribute(NL_NAME));
        }
    }

    public int lookup(String token)
    {
        for (int i = 0; i < names.size(); i++)
            if (((String) names.elementAt(i)).equalsIgnoreCase(token))
                return i;
        throw new IllegalArgumentException(token);
    }

    public int getNumTokens()
    {
        return names.size();
    }

    /**
     * Tries the patterns in order at the current position; the first that matches a non-empty text
     * gives the token.
     */
    private static class PatternTokenizer extends TextTokenizer
    {
        private Vector patterns = new Vector();
        private Vector types = new Vector();
        private Vector groups = new Vector();

        void add(Pattern p, int type, String group)
        {
            patterns.addElement(p);
            types.addElement(new Integer(type));
            groups.addElement(group);
        }

        public TextNode nextToken(int start)
        {
            for (int i = 0; i < patterns.size(); i++) {
                Matcher m = ((Pattern) patterns.elementAt(i)).matcher(text);
                m.region(pos, text.length());
                if (m.lookingAt() && m.end() > pos) {
                    StringBuffer sb = new StringBuffer(m.group());
                    int type = ((Integer) types.elementAt(i)).intValue();
                    pos = m.end();
                    if (NL_START.equals(groups.elementAt(i)))
                        return new StartToken(sb, type);
                    if (NL_END.equals(groups.elementAt(i)))
                        return new EndToken(sb, type);
                    return new TextNode(sb, type);
                }
            }
            return new TextNode(String.valueOf(text.charAt(pos++)), 0);
        }
    }
}
