package webtool.wizard.rules.Accessibility.HTML;

import com.ellelia.api.Context;
import com.ellelia.html.HTMLNode;
import com.ellelia.util.StringUtil;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import webtool.wizard.RuleContext;

/**
 * @category AccessibilityRules
 * 
 * The AsciiTable rule execution is represented by this class. 
 * This class checks for tabular data presented using ASCII characters.
 */
public class AsciiTable {
    /**
     * With REPORTED_KEY, limits each tag to one report per page.
     */
    private static final String LAST_PAGE_KEY = "AsciiTable_LastPage";
    private static final String REPORTED_KEY = "AsciiTable_List";
    /**
     * Minimum number of matching lines for a table.
     */
    private static final int MIN_SIMILAR_LINES = 4;
    /**
     * Matches one line holding at least one non-whitespace character, together with its trailing
     * line breaks. Blank lines never match, so they do not break a run of lines.
     */
    public static Pattern linePattern = Pattern.compile(".*\\S+.*([\r\n]+|\\z)");
    

    /**
     * Checks for tabular data with columns offset by a run of 2 or more whitespace characters
     * ending at the same position in at least 4 sequential lines.
     * @param preTag The tag that the content lies within
     * @param data The Rule Context
     * @return true if table is indented. False otherwise.
     */
    public static boolean isTableIndented(HTMLNode preTag, RuleContext data) {
        boolean result = false;
        String text = Section508Util.getBodyText(preTag);
        Matcher matcher = linePattern.matcher(text);
        int counter = 0;
        int compare = -1;
        while(!result && matcher.find()) {
            String next = matcher.group();
            int index = getIndexOfLastWhitespace(next);
            // A line without a gap between two words gets -1, which never counts. It starts a new
            // comparison instead.
            if(index > -1 && index == compare) {
                counter++;
            } else {
                // The first line of a run counts as 1, so 4 lines ending their last gap at the
                // same column are enough.
                counter = 1;
                compare = index;
            }
            // Stops as soon as exactly 4 lines agree.
            result = (counter == MIN_SIMILAR_LINES);
        }
        // Reports once per tag. A later check that also matches the same tag returns false.
        if(result && doReport(preTag, data)) {
            return true;
        }
        return false;
    }
    
    /**
     * Checks for indentation that resembles the use of space to create the vertical alignment of columns for the case of ASCII tables.
     * @param tag The preformatted html tag.
     * @param context The context of the html document.
     * @return true if a table is found that has columns offset by 3 or more spaces at the same position in consecutive lines.
     */
    public static boolean isSpaceUsedForColumn(HTMLNode tag, RuleContext context) {
        String text = Section508Util.getBodyText(tag);
        Matcher matcher = linePattern.matcher(text);
        // Columns are tried left-aligned first, then right-aligned.
        boolean result = isSpaceUsedForColumnLeft(matcher);
        if(!result) {
            matcher.reset();
            result = isSpaceUsedForColumnRight(matcher);
        }
        if(result && doReport(tag, context)) {
            return true;
        }
        return false;
    }
    
    private static boolean isSpaceUsedForColumnLeft(Matcher matcher) {
        // Position just after a gap of 3 or more spaces, which is where the next column starts.
        return isSpaceUsedForColumn(matcher, "\\S+( ){3,}");
    }
    private static boolean isSpaceUsedForColumnRight(Matcher matcher) {
        // Also takes in the following word, so the position is where that column ends
        // (right-aligned columns).
        return isSpaceUsedForColumn(matcher, "\\S+( ){3,}\\S*");
        
    }
    private static boolean isSpaceUsedForColumn(Matcher matcher, String pattern) {
        matcher.reset();
        int counter = 0;
        int indexOfLastSpace = -1;
        Pattern tablePattern = Pattern.compile(pattern);
        while((counter < MIN_SIMILAR_LINES) && matcher.find()) {
            String nextLine = matcher.group();
            Matcher internalMatcher = tablePattern.matcher(nextLine);
            // A line without the pattern neither counts nor resets the run.
            if(internalMatcher.find()) {
                String group = internalMatcher.group();
                int index = nextLine.indexOf(group);
                index += group.length();
                if(index == indexOfLastSpace) {
                    counter++;
                } else {
                    indexOfLastSpace = index;
                    // Starts at 0, not 1, so 5 lines are needed: one sets the position and four
                    // more must repeat it.
                    counter = 0;
                }
            }
        }
        return (counter >= MIN_SIMILAR_LINES);
    }
    
    /**
     * Checks to see if a line includes nothing but dashes or underscores (with a run of at least 5) designated to structure content.
     * @param preTag The preformatted html tag.
     * @param data the context of the html document.
     * @return true if a line includes nothing but dashes or underscores designated to structure content. False otherwise.
     */
    public static boolean isDividedByDashes(HTMLNode preTag, RuleContext data) {
        boolean found = false;
        Matcher lineMatcher = linePattern.matcher(Section508Util.getBodyText(preTag));
        
        //This is to check for a minimum of 5 dashes
       Pattern dashPattern = Pattern.compile("^[\\s-]*-{5}$");
       
       //This is to check for a minimum of 5 underscores
       Pattern underscorePattern = Pattern.compile("^[\\s_]*_{5}$");
       
       while(lineMatcher.find() && !found) {
           String line = lineMatcher.group();
           Matcher dashMatch = dashPattern.matcher(line);
           // Recomputed for each line. The loop ends at the first line of dashes or underscores.
           found = dashMatch.find();
           Matcher underscoreMatch = underscorePattern.matcher(line);
           found |= underscoreMatch.find();
       }
       
       if(found && doReport(preTag, data)) {
           return true;
       }
       
       return false;
    }
    
    /**
     * Checks for tabular data with columns divided by a vertical bar at the same position in consecutive lines.
     * @param preTag The tag that the content lies within
     * @param data The Rule Context
     * @return True if such a table is found. False otherwise.
     */
    public static boolean isDividedByBars(HTMLNode preTag, RuleContext data) {
        String text = Section508Util.getBodyText(preTag);
        Matcher matcher = linePattern.matcher(text);
        int counter = 0;
        int compare = -1;
        while((counter < MIN_SIMILAR_LINES) && matcher.find()) {
            String next = matcher.group();
            // Only the first bar on each line is compared.
            int index = next.indexOf('|');
             if(index > -1 && compare == index) {
                counter++;
            } else  {
                // As in isSpaceUsedForColumn, 5 lines in a row with the first bar at the same
                // index are needed. A line with no bar breaks the run.
                counter = 0;
                compare = index;
            }
        }
        if(counter >= MIN_SIMILAR_LINES && doReport(preTag, data)) {
            return true;
        }
        return false;
    }
    
 
    
    /**
     * Checks for tabular data with columns separated by 3 or more whitespace characters in at least 4 sequential lines.
     * @param preTag The preformatted html tag.
     * @param data The context of the html document.
     * @return True if a table is found that has at least 3 columns offset by 3 or more whitespace characters in at least four consecutive lines. False otherwise.
     */
    public static boolean isWidelySpaced(HTMLNode preTag, RuleContext data) {
        String text = Section508Util.getBodyText(preTag);
        Matcher matcher = linePattern.matcher(text);
        // At least 3 words, each followed by 3 or more whitespace characters, on one line.
        if(matchesPattern(matcher, "(\\S+\\s{3,}){3,}.*") && doReport(preTag, data)) {
            return true;
        }
        return false;
    }
    
    /**
     * Checks for tabular data with columns separated by tab characters in at least 4 sequential lines.
     * @param preTag The preformatted html tag.
     * @param data The context of the html document.
     * @return True if a table is found that has 4 or more sequential lines with at least 3 columns separated by tab characters. False otherwise.
     */
    public static boolean isTabSpaced(HTMLNode preTag, RuleContext data) {
        String text = Section508Util.getBodyText(preTag);
        Matcher matcher = linePattern.matcher(text);
        // At least 3 words, each followed by one or more tabs.
        if(matchesPattern(matcher, "(\\S+\t+){3,}.*") && doReport(preTag, data)) {
            return true;
        }
        return false;
    }
    
   
    
    private static boolean matchesPattern(Matcher matcher, String pattern) {
        matcher.reset();
        int counter = 0;
        Pattern widePattern = Pattern.compile(pattern);
        // Needs 4 matching lines in a row. A non-matching line resets the count.
        while(counter < MIN_SIMILAR_LINES && matcher.find()) {
            String nextLine = matcher.group();
            Matcher internalMatcher = widePattern.matcher(nextLine);
            if(internalMatcher.find()) {
                counter++;
            } else {
                counter = 0;
            }
        }
        return (counter >= MIN_SIMILAR_LINES);
    }
    
    /**
     * Returns the position of the last repeated whitespace for the given line.
     * @param line The line of characters to search.
     * @return -1 means that there are no repeated whitespaces that dictate separation
     * between two objects. Otherwise, return the index just after the last run of
     * two or more whitespace characters that a word follows. This may have been the result
     * of a regular pattern to divide objects in a matrix.
     */
    private static int getIndexOfLastWhitespace(String line) {
        int index = -1;
        Pattern whiteSpacePattern = Pattern.compile("\\s{2,}(?=\\S)");
        Matcher matcher = whiteSpacePattern.matcher(line);
        
        while(matcher.find()) {
            // Ends on the last run of 2 or more whitespace characters followed by a word in the line.
            index = matcher.end();
        }
        
        // Requires a word on both sides of a gap. "   abc" has only leading indentation and
        // returns -1.
        Pattern columnPattern = Pattern.compile("\\S+\\s{2,}\\S+");
        matcher = columnPattern.matcher(line);
        if(!matcher.find()) {
            index = -1;
        }
        
        return index;
    }
    
    private static boolean doReport(HTMLNode preTag, RuleContext data) {
        Context context = data.getParentContext();
        String currentFile = data.getCurrentFile();
 
        Hashtable reported = (Hashtable)context.get(REPORTED_KEY);
        String previousPage = (String)context.get(LAST_PAGE_KEY);
 
        // A new page discards the tags reported on the previous page.
        if(!StringUtil.equals(currentFile, previousPage)) {
            reported = null;
            context.put(LAST_PAGE_KEY,currentFile);
        }
 
        if(reported == null) {
            reported = new Hashtable();
            context.put(REPORTED_KEY, reported);
        }
 
        // Keyed by the tag node.
        boolean isReported = reported.containsKey(preTag);
        if(!isReported) {
            reported.put(preTag, Boolean.TRUE);
        }
        // True only the first time for a tag.
        return !isReported;
       
    }
    
  
}
