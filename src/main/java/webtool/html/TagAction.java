/*
 * Base for handlers that pull one attribute value out of a tag's text and act on it. The check
 * methods find the first occurrence of the named attribute followed by an equals sign and cut out
 * its quoted or bare value. They record where that value starts in index, and rawAction decodes
 * its character entities before passing it to the subclass's action.
 */
package webtool.html;

import com.ellelia.html.HTMLUtil;
import com.ellelia.util.StringUtil;

import webtool.link.FormLink;
import webtool.link.FrameLink;
import webtool.link.LinkType;
import webtool.link.OtherLink;

/**
* Parses a web page performing the appropriate actions for each type of link.
*/
public abstract class TagAction {
   
   /**
    * Start position, in the scanned text, of the last value handed to action.
    */
   protected int index;
    
    protected abstract void action(String s, LinkType type) throws InterruptedException;
    
    protected void rawAction(String s, LinkType type) throws InterruptedException {
        action(HTMLUtil.processCharacterEntities(s), type);
    }
    
    /**
     * Without a link type, OtherLink.type is used.
     */
    protected final void check(StringBuffer sb, int offset, String match) throws InterruptedException {
        check(sb, offset, match, OtherLink.type);
    }
    
    protected void check(StringBuffer sb, int offset, String match, LinkType type) throws InterruptedException {
        int len = sb.length();
        boolean found = false;
        for (int i=offset;;) {
            // The code expects optional whitespace and then '=' at the returned position;
            // otherwise it searches again from there for a later occurrence.
            i = StringUtil.indexOfHTMLTokenIgnoreCase(sb, i, match);
            if (i < 0) {
                break;
            }
            while (Character.isWhitespace(sb.charAt(i))) i++;
            if (sb.charAt(i) != '=') {
                continue;
            }
            for (++i; Character.isWhitespace(sb.charAt(i)); i++) {
            }
            int j;
            switch (sb.charAt(i)) {
                case '\"':
                    // A quoted value ends before the matching quote, or at the end of the text;
                    // i++ skips the opening quote, so "a.html" yields a.html.
                    for (j = i+1; j < len && sb.charAt(j) != '\"'; j++) {}
                    i++;
                    break;
                case '\'':
                    for (j = i+1; j < len && sb.charAt(j) != '\''; j++) {}
                    i++;
                    break;
                default:
                    // A bare value ends at whitespace, '>' or a double quote, so href=a.html>
                    // yields a.html.
                    for (j = i+1; j < len && sb.charAt(j) != '\"' && sb.charAt(j) != '>' && !Character.isWhitespace(sb.charAt(j)); j++) {}
                    break;
            }
            index = i;
            rawAction(sb.substring(i, j), type);
            found = true;
            // Only the first attribute followed by an equals sign is acted on.
            break;
        }
        // Create a default empty action for forms and frames that lack the attribute.
        if (!found && (type instanceof FormLink || type instanceof FrameLink)) {
            rawAction("", type);
        }
    }
    
    protected final void check(String str, int offset, String match) throws InterruptedException {
        check(str, offset, match, OtherLink.type);
    }
    
    /**
     * Same scan as the StringBuffer variant, but it uses HTMLUtil to locate the attribute.
     */
    protected void check(String str, int offset, String match, LinkType type) throws InterruptedException {
        int len = str.length();
        boolean found = false;
        for (int i=offset;;) {
            i = HTMLUtil.indexOfHTMLTokenIgnoreCase(str, i, match);
            if (i < 0) {
                break;
            }
            while (Character.isWhitespace(str.charAt(i))) i++;
            if (str.charAt(i) != '=') {
                continue;
            }
            for (++i; Character.isWhitespace(str.charAt(i)); i++) {
            }
            int j;
            switch (str.charAt(i)) {
                case '\"':
                    for (j = i+1; j < len && str.charAt(j) != '\"'; j++) {}
                    i++;
                    break;
                case '\'':
                    for (j = i+1; j < len && str.charAt(j) != '\''; j++) {}
                    i++;
                    break;
                default:
                    for (j = i+1; j < len && str.charAt(j) != '\"' && str.charAt(j) != '>' && !Character.isWhitespace(str.charAt(j)); j++) {}
                    break;
            }
            index = i;
            // Unlike the StringBuffer variant, this value is trimmed before decoding.
            rawAction(str.substring(i, j).trim(), type);
            found = true;
            break;
        }
        // Create a default empty action for forms and frames that lack the attribute.
        if (!found && (type instanceof FormLink || type instanceof FrameLink)) {
            rawAction("", type);
        }
    }

    // local processing
    protected void beginCheckingTag() {
    }
    

}
