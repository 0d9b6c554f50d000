package webtool.wizard.rules.Accessibility.HTML;

import webtool.wizard.RuleContext;

/**
 * @category AccessibilityRules
 * 
 * The ColorContrast rule execution is represented by this class. 
 * Checks to see documents specify the foreground and background colors.
 */
public class ColorContrast {
    
    private static final String FILE_KEY = "colorContrast";
    private static final String PAGE_KEY = "colorContrastPage";
    private static final String COLOR = "color";

    /**
     * Marks the current file as tested when a new file is encountered.
     * @param styleData The script data stored in webtool.
     * @param context The context of the current document.
     * @return always true
     */
    public static boolean addBackgroundColor(Object styleData, RuleContext context) {        
        // Records the file on first sight under its own key, apart from the color record.
        if(!Section508Util.isTestingSameFile(PAGE_KEY, context)) {
            Section508Util.setPreviouslyTestedData(PAGE_KEY, context);
        }
        return true;
    } 
    
    /**
     * Checks to see if a color is defined in the style representation and records it for the current file.
     * @param styleData The script data stored in webtool.
     * @param context The context of the current document.
     * @return true if the style defines a color, false otherwise.
     */
    public static boolean setBackgroundIfDefined(Object styleData, RuleContext context) {
        String styleStr = styleData.toString();
        // Substring test, case-sensitive. "background-color" also contains "color".
        if(styleStr.indexOf(COLOR) > -1) {	
            Section508Util.setPreviouslyTestedData(FILE_KEY, context);
            return true;
        }
        return false;
    }
    
    
    /**
     * Checks to see if a color was recorded for the current file.
     * @param text The style definition to check.
     * @param context The context of the current document.
     * @return true if a color was recorded for the current file, false otherwise.
     */
    public static boolean isBackgroundDefined(Object text, RuleContext context) {
        boolean found = false;
        if(Section508Util.isTestingSameFile(FILE_KEY, context)) {
            // True only when the file last recorded under FILE_KEY is the current one and a value
            // was stored for it.
            found = (Section508Util.getPreviouslyTestedURL(FILE_KEY, context) != null);
        }
        return found;
    }
}
