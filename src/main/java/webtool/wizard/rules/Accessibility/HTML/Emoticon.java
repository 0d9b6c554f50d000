package webtool.wizard.rules.Accessibility.HTML;

import com.ellelia.html.HTMLNode;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.wizard.RuleContext;

/**
 * @category AccessibilityRules
 * 
 * The Emoticon rule execution is represented by this class. 
 * This class checks for any emoticon that will be pronounced by the screen reader
 * . For instance, ":-(" will be pronounced, "colon, left hyphen, left parenthesis".
 */
public class Emoticon {
    private static final String EMOTICON_FILE = "Accessibility" + File.separator
            + "HTML" + File.separator + "Emoticon.txt";
    /**
     * Delimiters are returned as tokens, so "\n" arrives alone and can be counted.
     */
    private static final String DELIMITERS = " \t\r\n,";

    /**
     * Scans a content block to scan for any emoticon that will be pronounced by the screen reader
     * . For instance, ":-(" will be pronounced, "colon, left hyphen, left parenthesis".
     * 
     * @param node The content to scan
     * @param data The context of this test in the application.
     * @return always false; findings are reported through the enforcer
     */
    public boolean scanForEmoticons(HTMLNode node, RuleContext data) {
        boolean ret = false;

        String body = node.getBody();
        StringTokenizer tokens = new StringTokenizer(body.toString(),
                DELIMITERS, true);

        int line = node.getLine();
        Vector emoticons = Section508Util.getWordList(EMOTICON_FILE,data);
        while (tokens.hasMoreTokens()) {
            String nextTok = tokens.nextToken();
            // Only "\n" advances the line. In "\r\n" the break is counted once, and a lone "\r" is
            // not counted.
            if(nextTok.equals("\n")) line++;
            
            // Trimming turns the other delimiter tokens into empty strings, which are skipped.
            nextTok = nextTok.trim();
            // Exact, case-sensitive match. An emoticon joined to other text, such as ":-(." , does
            // not match.
            if (!nextTok.equals("") && emoticons.contains(nextTok)) {
                String errMsg = WebtoolConstants.get("wcag.2.sc.1.1.1", nextTok);
                data.getGenericEnforcer().report(line, errMsg);
            }
        }
        // Always false. Findings are reported through the enforcer.
        return ret;

    }

}
