package webtool.wizard.rules.Accessibility.CSS;

import java.util.Vector;

import webtool.css.node.CommaExpr;
import webtool.css.node.Expr;
import webtool.css.node.Identifier;
import webtool.css.node.Property;
import webtool.css.node.StringValue;
import webtool.wizard.RuleContext;

/**
 * @category AccessibilityRules
 * 
 * The Fallback Font rule execution is represented by this class. 
 * Gets the property value and checks if value contains any of the fallback fonts.
 */
public class FallbackFont {

	/**
	 * These five generic families are the only names that count as a fallback. A match must be
	 * exact after lower-casing.
	 */
	private static final String SERIF = "serif"; 
	private static final String SANS_SERIF = "sans-serif";
	private static final String CURSIVE = "cursive";
	private static final String FANTASY = "fantasy";
	private static final String MONOSPACE = "monospace";
	
    /**
     * Collects lower-cased family names for the current call. It is cleared at the start of
     * each check.
     */
    Vector specifiedFontFamilies = new Vector();  
    
	/**
	 * Checks if the font family includes one of the fallback fonts. 
	 * @param nodeFromStylesheet the property node that needs to be check for fallback font
	 * @param context the context of the current information
	 * @return true if the font property contains one of the fallback fonts, false otherwise.
	 */
	public boolean containsFallbackFont(Property nodeFromStylesheet, RuleContext context) {
		Expr expr = nodeFromStylesheet.getExpr();
		specifiedFontFamilies.clear();
		// Only a comma-separated list is walked. Any other expression adds nothing, so the result
		// is then false.
		if(expr != null && expr instanceof CommaExpr) //expr will be comma expr	
			addFontFamiliesFromExpr((CommaExpr) expr);
		if (specifiedFontFamilies.contains(SERIF) || 
		    specifiedFontFamilies.contains(SANS_SERIF) || 
		    specifiedFontFamilies.contains(CURSIVE) ||
		    specifiedFontFamilies.contains(FANTASY) ||
		    specifiedFontFamilies.contains(MONOSPACE)) {
			return true;
		}
		return false;
	}
	
	/*
	 * Go through the comma expression and add all the defined font families to specifiedFontFamilies vector
	 */
    private void addFontFamiliesFromCommaExpr(CommaExpr commaExpr) {
         // Both sides are walked, and nested lists recurse, so every name of "a, b, c" is
         // collected whatever the nesting.
         addFontFamiliesFromExpr(commaExpr.getE1());
         addFontFamiliesFromExpr(commaExpr.getE2());
    }
    
    
	/*
	 * Adds font family names to specifiedFontFamilies vector            
	 */
    private void addFontFamiliesFromExpr(Expr expr) {
        // Names are lower-cased so that "Serif" matches SERIF. Expressions of any other type are
        // skipped.
        if (expr instanceof StringValue) { //for font family names with more than one words.
          specifiedFontFamilies.add(((StringValue) expr).toString().toLowerCase());
            
        } else if (expr instanceof Identifier) {
          specifiedFontFamilies.add(((Identifier) expr).toString().toLowerCase());
            
        } else if (expr instanceof CommaExpr) {
          addFontFamiliesFromCommaExpr((CommaExpr) expr);
        }
    }

}
