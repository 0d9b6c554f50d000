package com.ellelia.html;

/**
 * Rebuilds the page text with every run of whitespace in text collapsed to one space, except
 * inside pre, textarea, listing and xmp, so that pages differing only in layout compare equal.
 */
public class CollapsingHTMLReconstructor
{
    private static final int[] KEEP = { 101, 128, 156, 168 };

    public static String reconstructHTMLCollapsingWhitespace(HTMLData data)
    {
        StringBuffer sb = new StringBuffer();
        for (HTMLNode n = data.top(); n != null; n = n.getNext()) {
            if (n instanceof HTMLText && !keepsWhitespace(n))
                collapse(sb, n.getBody());
            else
                sb.append(n.getBody());
        }
        return sb.toString();
    }

    private static boolean keepsWhitespace(HTMLNode n)
    {
        for (int i = 0; i < KEEP.length; i++)
            if (n.getParent() != null && (n.getParent().getID() == KEEP[i] || n.getParent().isChildOfTag(KEEP[i])))
                return true;
        return false;
    }

    private static void collapse(StringBuffer sb, String s)
    {
        boolean space = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                space = true;
            } else {
                if (space)
                    sb.append(' ');
                space = false;
                sb.append(c);
            }
        }
        if (space)
            sb.append(' ');
    }
}
