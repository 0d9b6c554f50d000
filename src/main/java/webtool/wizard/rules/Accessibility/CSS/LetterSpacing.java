package webtool.wizard.rules.Accessibility.CSS;

import com.ellelia.html.HTMLNode;
import com.ellelia.util.StringUtil;

import java.util.StringTokenizer;

import webtool.app.WebtoolConstants;
import webtool.wizard.RuleContext;

/** 
 * @category AccessibilityRules
 * 
 * The Letter Spacing rule execution is represented by this class. 
 * Does this document include letters spaced words?
 */
public class LetterSpacing {
    
    /**
     * Line breaks are not delimiters, so they stay inside tokens. That is what lets the loop count
     * lines.
     */
    private static final String DELIMITERS = " \t\f";
    /**
     * Written as a regular expression. It strips ".", ";", ":" and "?" so that "Q." counts as the
     * single letter Q.
     */
    private static final String PUNCTUATION = "\\.|;|:|\\?";
    /**
     * A run of 3 or more single letters is reported. "S a m p l e" reports "Sample".
     */
    private static final int MAX_ACCEPTABLE_SIZE = 2;

    /**
     * Scans a content block to see if there are more than 2 words in a row spelled by 1 letter. For instance, this document will not pass:
     * <PRE>
     *      <DIV>&nbsp;</DIV>
     *      <DIV>&nbsp;</DIV>
     *      <DIV>S a m p l e &nbsp;&nbsp;doc</DIV>
     *      <DIV>&nbsp;</DIV>
     *      <DIV>this document will not pass</DIV>
     * </PRE>
     * @param testNode The content to scan
     * @param context The context of this test in the application.
     * @return always true; findings are reported through the enforcer
     */
    public boolean containsLettersSpacedWords(HTMLNode testNode, RuleContext context) {
	    StringTokenizer tokens = new StringTokenizer(testNode.getBody(), DELIMITERS);
	    int line = testNode.getLine();
	    int repeatCount = 0;
	    String spacedWord = "";
	    boolean incLine = false;
        boolean shouldReport = false;
	    
	    while (tokens.hasMoreTokens()) {
	        String next = tokens.nextToken();	        
	        // The line number advances only after this token is handled, so a report uses the line
	        // where the token started.
	        if( (next.indexOf('\n') >= 0) || (next.indexOf('\r') >= 0) ) {
	            incLine = true;
	        }
	        
	        // next should be a single letter
	        // if the next is a punctuation, it could be a letter grouped with a punctuation (e.g. Q. or R.) We need to strip off the punctuation

	        next = StringUtil.replace(next, PUNCTUATION, "");	        
            next = next.trim();
	        
	        boolean isTokenASingleLetter = (next.length() == 1) && Character.isLetter(next.charAt(0));

	        if (isTokenASingleLetter) {
	            repeatCount++;
	            spacedWord += next;
	        } 

            // A run is reported once it is longer than 2 and then ends. It ends at a token with a
            // line break, a token that is not a single letter, or the end of the body.
            shouldReport = (repeatCount > MAX_ACCEPTABLE_SIZE) && (incLine || !isTokenASingleLetter || !tokens.hasMoreTokens() ) ;
	        if (shouldReport) {
	           String errMsg = WebtoolConstants.get("wcag.2.sc.1.3.2", spacedWord);
	           context.getGenericEnforcer().report(line, errMsg);
	        }
	        
	        // for resetting
	        if( shouldReport || !isTokenASingleLetter ) {
	            repeatCount = 0;
	            spacedWord = "";
	        }

	        if (incLine) {
	            line++;
	            incLine = false;
	        }
	    }
	    return true;
	}

}
