/*
 * Checks whether a color code falls inside an inclusive per-channel range, and renders that range
 * as text. The code can be six hex digits with an optional '#', or an "rgb(r, g, b)" form. matches
 * picks the parser by format: hex codes are cut into three two-digit pairs, and rgb codes into
 * comma-separated decimal tokens. Each channel is then compared against the low and high bounds
 * given through the setters. All bounds start at 0, so a Color whose setters were never called
 * accepts only 0,0,0.
 */
package webtool.html.extract;

import com.ellelia.regex.BadRegExException;
import com.ellelia.regex.RegularExpression;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;

import java.util.StringTokenizer;

public class Color {
	/**
	 * The '#' is optional, and exactly six hex digits of either case follow it.
	 */
	private static final String NL_HEX_PATTERN = "#?[0-9a-fA-F]{6}";
	private static final String NL_RGB = "rgb(";
	private static final String NL_0 = "0";

    /**
     * Bounds are inclusive and compared directly with the decoded channel values; if a low bound
     * is above its high bound, no code can match that channel.
     */
    private int highR;
    private int lowR;
    private int highG;
    private int lowG;
    private int highB;
    private int lowB;
    
    /**
     * Hex is tried before rgb, and a string in neither form returns false.
     */
    public boolean matches(String colorCode) {
        if (isHexCode(colorCode)) {
            return hexCodeMatches(colorCode);
        } else if (isRGBCode(colorCode)) {
            return rgbCodeMatches(colorCode);
        }
        return false;
    }
    
    /**
     * Builds "#lowRlowGlowB-#highRhighGhighB" in lowercase hex; for example, lows 16,0,255 and
     * highs 32,0,255 give "#1000ff-#2000ff".
     */
    public String getRangeAsString() {
        StringBuffer ret = new StringBuffer();
        ret.append('#');
        ret.append(getHexValue(lowR));
        ret.append(getHexValue(lowG));
        ret.append(getHexValue(lowB));
        ret.append('-');
        ret.append('#');
        ret.append(getHexValue(highR));
        ret.append(getHexValue(highG));
        ret.append(getHexValue(highB));
        return ret.toString();
    }
    
    private boolean isHexCode(String colorCode) {
        // A new expression is built and compiled on every call; a pattern error is logged and
        // counts as no match.
        RegularExpression regExp = RegularExpression.create();
        try {
            regExp.setPattern(NL_HEX_PATTERN, false);
            return regExp.matches(colorCode);
        } catch (BadRegExException e) {
            AppLogger.logException(e);
            return false;
        }
    }
    
    private boolean hexCodeMatches(String colorCode) {
        // Removing one leading '#' lets the single length test of 6 cover both "#a0b1c2" and
        // "a0b1c2".
        if (colorCode.length() > 0 && colorCode.charAt(0) == '#') {
            colorCode = colorCode.substring(1);
        }
        
        if (colorCode.length() == 6) {
            // For example, "1a2B3c" splits into 0x1a=26, 0x2B=43 and 0x3c=60.
            int rValue = convertFromHex(colorCode.substring(0, 2));
            int gValue = convertFromHex(colorCode.substring(2, 4));
            int bValue = convertFromHex(colorCode.substring(4));
            
            if (rValue >= lowR && rValue <= highR &&
            	gValue >= lowG && gValue <= highG &&
            	bValue >= lowB && bValue <= highB) {
                return true;
            }
            
            return false;
        } else {
            return false;
        }
    }
    
    private boolean isRGBCode(String colorCode) {
        // The prefix test ignores case, so "RGB(" passes too, but ')' must be the very last
        // character.
        if (StringUtil.startsWithIgnoreCase(colorCode, NL_RGB) && colorCode.endsWith(")")) {
            return true;
        } 
        return false;
    }
    
    private boolean rgbCodeMatches(String colorCode) {
    	// Drops the four-character "rgb(" prefix and the final ")", which leaves "r, g, b".
    	colorCode = colorCode.substring(4, colorCode.length() - 1);
        StringTokenizer strTok = new StringTokenizer(colorCode, ",");

        int[] values = new int[3];
        
        // Only the first three tokens are read, and a missing or non-numeric token leaves its
        // channel at 0 after logging, so "rgb(10,x,20)" is judged as 10,0,20.
        for (int i = 0; i < 3 && strTok.hasMoreTokens(); i ++) {
        	String val = strTok.nextToken().trim();
        	try {
        		values[i] = Integer.parseInt(val);
        	} catch (NumberFormatException e) {
        		AppLogger.logException(e);
        	}
        }
        if (values[0] >= lowR && values[0] <= highR &&
        	values[1] >= lowG && values[1] <= highG &&
        	values[2] >= lowB && values[2] <= highB) {
        	return true;
        }
        
        return false;
    }
    
    /**
     * Unparsable input is logged and yields 0, so it is checked as a zero channel.
     */
    private int convertFromHex(String hex) {
        try {
            return Integer.parseInt(hex, 16);
        } catch (NumberFormatException e) {
            AppLogger.logException(e);
        }
        return 0;
    }
    
    /**
     * Digits are lowercase; for example, 10 becomes "0a" and 171 becomes "ab".
     */
    private String getHexValue(int value) {
        // pad single hex digits to two characters
        if (value < 16) {
            return NL_0 + Integer.toString(value, 16);
        }
        return Integer.toString(value, 16);
    }
    
    public void setHighR(int highR) {
        this.highR = highR;
    }

    public void setHighB(int highB) {
        this.highB = highB;
    }
    
    public void setHighG(int highG) {
        this.highG = highG;
    }
	
    public void setLowB(int lowB) {
        this.lowB = lowB;
    }
    
    public void setLowG(int lowG) {
        this.lowG = lowG;
    }

    public void setLowR(int lowR) {
        this.lowR = lowR;
    }
}
