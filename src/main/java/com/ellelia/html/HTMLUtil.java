package com.ellelia.html;

import com.ellelia.util.StringUtil;

import java.io.PrintWriter;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Helpers for HTML text: character entities, whitespace, attribute search, escaping and simple
 * page output.
 */
public class HTMLUtil
{
    private static final String NL_NBSP = "&nbsp;";
    private static final String[] RESERVED = { "amp", "lt", "gt", "quot", "apos" };
    /** Entity names; Latin-1 names run from 160 in order, the others give their code. */
    private static final String NL_LATIN1 = "nbsp iexcl cent pound curren yen brvbar sect uml "
        + "copy ordf laquo not shy reg macr deg plusmn sup2 sup3 acute micro para middot cedil "
        + "sup1 ordm raquo frac14 frac12 frac34 iquest Agrave Aacute Acirc Atilde Auml Aring AElig "
        + "Ccedil Egrave Eacute Ecirc Euml Igrave Iacute Icirc Iuml ETH Ntilde Ograve Oacute Ocirc "
        + "Otilde Ouml times Oslash Ugrave Uacute Ucirc Uuml Yacute THORN szlig agrave aacute acirc "
        + "atilde auml aring aelig ccedil egrave eacute ecirc euml igrave iacute icirc iuml eth "
        + "ntilde ograve oacute ocirc otilde ouml divide oslash ugrave uacute ucirc uuml yacute "
        + "thorn yuml";
    private static final String NL_OTHERS = "quot 34 amp 38 apos 39 lt 60 gt 62 OElig 338 "
        + "oelig 339 Scaron 352 scaron 353 Yuml 376 fnof 402 circ 710 tilde 732 ensp 8194 "
        + "emsp 8195 thinsp 8201 zwnj 8204 zwj 8205 lrm 8206 rlm 8207 ndash 8211 mdash 8212 "
        + "lsquo 8216 rsquo 8217 sbquo 8218 ldquo 8220 rdquo 8221 bdquo 8222 dagger 8224 "
        + "Dagger 8225 bull 8226 hellip 8230 permil 8240 prime 8242 Prime 8243 lsaquo 8249 "
        + "rsaquo 8250 oline 8254 frasl 8260 euro 8364 trade 8482 larr 8592 uarr 8593 "
        + "rarr 8594 darr 8595 harr 8596 minus 8722 infin 8734 ne 8800 le 8804 ge 8805";
    private static final String NL_GREEK = "Alpha Beta Gamma Delta Epsilon Zeta Eta Theta Iota "
        + "Kappa Lambda Mu Nu Xi Omicron Pi Rho - Sigma Tau Upsilon Phi Chi Psi Omega";

    private static final Hashtable ENTITIES = new Hashtable();

    static {
        String[] names = StringUtil.strtok(NL_LATIN1, " ");
        for (int i = 0; i < names.length; i++)
            ENTITIES.put(names[i], new Integer(160 + i));
        String[] others = StringUtil.strtok(NL_OTHERS, " ");
        for (int i = 0; i + 1 < others.length; i += 2)
            ENTITIES.put(others[i], Integer.valueOf(others[i + 1]));
        String[] greek = StringUtil.strtok(NL_GREEK, " ");
        for (int i = 0; i < greek.length; i++) {
            if (greek[i].equals("-"))
                continue;
            ENTITIES.put(greek[i], new Integer(913 + i));
            ENTITIES.put(greek[i].toLowerCase(), new Integer(945 + i));
        }
        ENTITIES.put("sigmaf", new Integer(962));
    }

    /** The code of a named ("amp") or numeric ("#38", "#x26") entity, or -1. */
    private static int codeOf(String entity)
    {
        if (entity.startsWith("#")) {
            try {
                if (entity.length() > 1 && (entity.charAt(1) == 'x' || entity.charAt(1) == 'X'))
                    return Integer.parseInt(entity.substring(2), 16);
                return Integer.parseInt(entity.substring(1));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        Integer code = (Integer) ENTITIES.get(entity);
        return code == null ? -1 : code.intValue();
    }

    /**
     * Replaces the character entities of a text by their characters. Numeric entities may lack
     * the closing ';'; unknown names stay as written.
     */
    public static String processCharacterEntities(String s)
    {
        if (s == null || s.indexOf('&') < 0)
            return s;
        StringBuffer sb = new StringBuffer(s.length());
        int len = s.length();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            if (c == '&') {
                int j = i + 1;
                if (j < len && s.charAt(j) == '#')
                    j++;
                if (j < len && (s.charAt(j) == 'x' || s.charAt(j) == 'X') && s.charAt(j - 1) == '#')
                    j++;
                while (j < len && Character.isLetterOrDigit(s.charAt(j)))
                    j++;
                String entity = s.substring(i + 1, j);
                boolean semi = j < len && s.charAt(j) == ';';
                int code = semi || entity.startsWith("#") ? codeOf(entity) : -1;
                if (code >= 0 && code <= 0x10FFFF) {
                    sb.append(Character.toChars(code));
                    i = semi ? j : j - 1;
                    continue;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** Whether an entity reference ("name;" or "#num;") starts at index i, just after a '&'. */
    public static boolean isEntity(String text, int i)
    {
        return stripEntityValue(text, i) != null;
    }

    /** The entity name or number starting at index i, without the ';', or null. */
    public static String stripEntityValue(String text, int i)
    {
        int j = i;
        if (j < text.length() && text.charAt(j) == '#')
            j++;
        int start = j;
        while (j < text.length() && Character.isLetterOrDigit(text.charAt(j)))
            j++;
        if (j == start || j >= text.length() || text.charAt(j) != ';')
            return null;
        return text.substring(i, j);
    }

    public static boolean isEntityNumber(String entity)
    {
        return entity.startsWith("#") && codeOf(entity) >= 0;
    }

    /** Whether the entity is one of the five that XML knows: amp, lt, gt, quot, apos. */
    public static boolean isReservedEntity(String entity)
    {
        for (int i = 0; i < RESERVED.length; i++)
            if (RESERVED[i].equals(entity))
                return true;
        return false;
    }

    /** The numeric form ("&#160;") of a named entity; an unknown name has its '&' escaped. */
    public static String getRepresentation(String entity)
    {
        int code = codeOf(entity);
        if (code < 0)
            return "&amp;" + entity + ";";
        return "&#" + code + ";";
    }

    /** Whether the text holds nothing but whitespace. */
    public static boolean isHTMLWhitespace(String s)
    {
        for (int i = 0; i < s.length(); i++)
            if (!Character.isWhitespace(s.charAt(i)) && s.charAt(i) != '\u00a0')
                return false;
        return true;
    }

    /** Replaces non-breaking spaces, as characters or as "&amp;nbsp;", by plain spaces. */
    public static String replaceHTMLWhitespace(String s)
    {
        if (s == null)
            return null;
        return StringUtil.replaceIgnoreCase(s, NL_NBSP, " ").replace('\u00a0', ' ');
    }

    /** Removes the whitespace between tags and around the text. */
    public static String removeHTMLWhitespace(String s)
    {
        StringBuffer sb = new StringBuffer(s.length());
        int len = s.length();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            if (c == '>') {
                sb.append(c);
                int j = i + 1;
                while (j < len && Character.isWhitespace(s.charAt(j)))
                    j++;
                if (j >= len || s.charAt(j) == '<')
                    i = j - 1;
            } else {
                sb.append(c);
            }
        }
        return sb.toString().trim();
    }

    /**
     * The index just past the attribute name token in a tag, searching from index from, or -1.
     */
    public static int indexOfHTMLTokenIgnoreCase(String s, int from, String token)
    {
        return StringUtil.indexOfHTMLTokenIgnoreCase(new StringBuffer(s), from, token);
    }

    /** Escapes a text for use in HTML. */
    public static String toHTML(String s)
    {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Starts a page with the title; with heading set, the title also heads the body. */
    public static void writeHTMLHeader(PrintWriter out, String title, boolean heading)
    {
        out.println("<html>");
        out.println("<head><title>" + toHTML(title) + "</title></head>");
        out.println("<body>");
        if (heading)
            out.println("<h1>" + toHTML(title) + "</h1>");
    }

    public static void writeHTMLFooter(PrintWriter out)
    {
        out.println("</body>");
        out.println("</html>");
    }

    /** The first element with this tag name whose attribute has the value, or null. */
    public static Element findElement(Document doc, String tag, String attr, String value)
    {
        NodeList list = doc.getElementsByTagName("*");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            if (e.getNodeName().equalsIgnoreCase(tag) && value.equals(e.getAttribute(attr)))
                return e;
        }
        return null;
    }
}
