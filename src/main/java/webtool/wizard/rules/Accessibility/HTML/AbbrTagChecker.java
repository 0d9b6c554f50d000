package webtool.wizard.rules.Accessibility.HTML;

import com.ellelia.api.Context;
import com.ellelia.api.html.Element;
import com.ellelia.html.HTMLNode;
import com.ellelia.util.StringUtil;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.wizard.RuleContext;

/**
 * @category AccessibilityRules
 * 
 * The AbbrTagChecker rule execution is represented by this class. 
 * This class checks if all uncommonly used abbreviations have the abbr tag.
 */
public class AbbrTagChecker {
    /**
     * Lookup file of uncommon abbreviations.
     */
    private static final String ABBREVIATION_FILE = "Accessibility" + File.separator
            + "HTML" + File.separator + "AbbreviationsList.txt";
    /**
     * Periods and line breaks are not delimiters. Periods are stripped at the next step, so
     * "U.S.A." becomes "USA". Line breaks stay in tokens for counting lines.
     */
    private static final String DELIMITERS = " \t,;!?\"':()";
    private static final String FILE_KEY = "abbr_key";
    private static final String ABBR_LIST_KEY = "list of seen abbreviations";
    private static final String TITLE_ATTR = "title";

    /**
     * Scans a content block to check if all uncommonly used abbreviations have the abbr tag.
     * 
     * If the The abbreviation is uncommonly used (Uncommon abbreviations are specified in
     * lookup file <code>AbbreviationsList.txt</code> for comparison purposes),
     * the abbr tag should be present. Only the first occurrence of an
     * abbreviation on a page is reported.
     * 
     * @param node The content to scan.
     * @param context The context of this test in the application.
     * @return always true
     */

    public boolean scanForAbbreviation(HTMLNode node, RuleContext context) {
        boolean ret = true;
        Context cxt = context.getParentContext();
        if (cxt != null) {
            // A new file gets an empty seen-list, so "first occurrence" is counted per page.
            if (!Section508Util.isTestingSameFile(FILE_KEY, context)) {
                Section508Util.setPreviouslyTestedData(FILE_KEY, context);
                cxt.put(ABBR_LIST_KEY, new Vector());
            }

            // Uncommonly used abbreviations that will be reported
            Vector abbrList = Section508Util.getWordList(ABBREVIATION_FILE, context);

            String body = node.getBody();
            int line = node.getLine();

            HTMLNode nodeContext = node.getParent();
            // A null body reports nothing. The parent is fetched before this check.
            if(body == null) return true;
            // Removes every period, not only those at the end.
            body = StringUtil.replace(body, "\\.", "");
            
            // node ID 4: the text lies within an abbr tag
            if ((nodeContext != null) && (nodeContext.getID() == 4)) {
                // Assumes a parent with ID 4 is an Element.
                String title = ((Element) nodeContext).getAttribute(TITLE_ATTR);

                //Remove surrounding spaces that might have been included 
                //as part of abbreviation
                body = body.trim();
                if (isAnUncommonAbbrFirstOccurrence(abbrList, body, cxt)) {
                    if ((title == null) || (title.equals(""))) {
                        report(body, context, line);
                    }
                }
            } else {
                StringTokenizer tokens = new StringTokenizer(body.toString(),
                        DELIMITERS);
                while (tokens.hasMoreTokens()) {
                    String nextTok = tokens.nextToken();
                    // One line is counted per token, however many breaks it holds. The count
                    // changes before this token is reported.
                    if ((nextTok.indexOf('\n') >= 0) || (nextTok.indexOf('\r') >= 0)) {
                        line++;
                    }

                    nextTok = nextTok.trim();

                    if (isAnUncommonAbbrFirstOccurrence(abbrList, nextTok, cxt)) {
                        report(nextTok, context, line);
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Checks if an abbreviation has been encountered in this document before...
     * 
     * @param cxt
     *            The context that is maintained in the current document, which
     *            is where the list of seen abbreviations will be stored.
     * @param abbrText
     *            The abbreviation text that has been seen in this document
     * @return True or False based on whether this abbreviation has been seen
     *         before in this document. Note that uppercase-lowercase has been
     *         normalized to the latter.
     */

    private boolean isFirstOccurrence(String abbrText, Context cxt) {
        // Comparison here is case-sensitive. Callers pass lower-cased text.
        boolean ret = false;

        //Retrieve a list of abbreviations that have been seen in this document
        Vector abbreviations = (Vector) cxt.get(ABBR_LIST_KEY);
        // With no stored list, a new one is created and saved when the first entry is added.
        if (abbreviations == null) {
            abbreviations = new Vector();
        }

        if (!abbreviations.contains(abbrText)) {
            //This is a first occurrence of an uncommon abbr
            ret = true;
            //store the abbreviation text to the list of seen abbr in this doc.
            abbreviations.addElement(abbrText);
            cxt.put(ABBR_LIST_KEY, abbreviations);
        }

        return ret;
    }

    /**
     * Checks if an abbreviation is an uncommon one AND if it is the first
     * occurrence in the document.
     * 
     * @param abbrList
     *            The list of uncommon abbreviations.
     * @param nextTok
     *            The abbreviation text that has been seen in this document
     * @param cxt
     *            The context that is maintained in the current document, which
     *            is where the list of seen abbreviations will be stored.
     * @return True or False based on whether this abbreviation has to be
     *         reported.
     */
    private boolean isAnUncommonAbbrFirstOccurrence(Vector abbrList,
            String nextTok, Context cxt) {

        // Lower-casing makes both the lookup and the seen-list ignore case.
        nextTok = nextTok.toLowerCase(); //normalise

        // Tokens that were only periods arrive empty and are skipped.
        if (!nextTok.equals("")) {
            // The uncommon-list check comes first. Only uncommon abbreviations are ever recorded
            // as seen.
            if ((abbrList.contains(nextTok))
                    && (isFirstOccurrence(nextTok, cxt))) {
                return true;
            }
        }
        return false;
    }

    private void report(String abbr, RuleContext context, int line) {

        String message = WebtoolConstants.get("first.occurence.of.abbreviation",
                WebtoolConstants.get("wcag.2.sc.3.1.4"), abbr);
        context.getGenericEnforcer().report(line, message);
    }

}
