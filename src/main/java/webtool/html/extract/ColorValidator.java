/*
 * Loads named color ranges from a text file under the install root and answers three questions:
 * whether a name is known, whether a color code lies in that name's range, and how the range reads
 * as text. The file is read once, when getInstance first builds the single instance. Each line
 * becomes a Color stored under its lower-cased name, so every lookup ignores case. If the file
 * cannot be read, the error is logged and the map stays empty, so no name is found.
 */
package webtool.html.extract;

import com.ellelia.file.FileUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ParaSystem;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class ColorValidator {
    private static final String NL_COLOR_MAPPING_FILE = "validationColors.txt";
    private static final String NL_VALIDATION = "validation";

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static ColorValidator validator;
    
//file lines: colorName, red range, green range, blue range (in hex)
//maps lower-case colorName to its Color range
    private Map validColors;
    
    /**
     * Private, so the file is read only when getInstance creates the instance.
     */
    private ColorValidator() {
        readValidColors();
    }
    
    public static ColorValidator getInstance() {
        if (validator == null) {
            validator = new ColorValidator();
        }
        return validator;
    }
    
    /**
     * The name is lower-cased to match the keys stored by readValidColors; a null name throws
     * NullPointerException.
     */
    public boolean isValidColor(String name) {
        if (validColors.get(name.toLowerCase()) != null) {
            return true;
        }
        return false;
    }
    
    /**
     * An unknown name is logged and yields false instead of throwing.
     */
    public boolean matchesColor(String name, String colorCode) {
        Color color = (Color) validColors.get(name.toLowerCase());
        if (color != null) {
            return color.matches(colorCode);
        } else {
            AppLogger.firewall("Unable to find color with name " + name);
        }
        return false;
    }
    
    /**
     * Returns null, after logging, for an unknown name.
     */
    public String getRangeAsString(String name) {
        Color color = (Color) validColors.get(name.toLowerCase());
        if (color != null) {
            return color.getRangeAsString();
        } else {
            AppLogger.firewall("Unable to find color with name " + name);
        }
        return null;
    }
    
    public String getMappingFileName() {
        // The install root is joined straight to "validation" with no separator added, and
        // File.separator goes between the folder and the file name.
        return ParaSystem.getInstallRoot() + NL_VALIDATION + File.separator + NL_COLOR_MAPPING_FILE;
    }
    
    private void readValidColors() {
        validColors = new HashMap();
        String filePath = getMappingFileName();
        File file = new File(filePath);
        try {
            String contents = FileUtil.getContents(file);
            // Splitting on both CR and LF treats each run of line breaks as one separator, so
            // empty lines between entries are skipped.
            StringTokenizer lineTok = new StringTokenizer(contents, "\r\n");
            while(lineTok.hasMoreTokens()) {
                String line = lineTok.nextToken().trim();
                // Fields go by position: 0 is the name and 1 to 3 are the red, green and blue
                // ranges. Extra fields are ignored and missing ones leave bounds at 0. For
                // example, "Red, e0-ff, 0-20, 0-20" gives R 224–255, G 0–32 and B 0–32.
                StringTokenizer strTok = new StringTokenizer(line, ",");
                String name = null;
                Color color = new Color();
                int i = 0;
                while (strTok.hasMoreTokens()) {
                    String token = strTok.nextToken().trim();
                    switch (i) {
                    case 0 :
                        name = token.toLowerCase();
                        break;
                    case 1 :
                        int[] range = getRange(token);                      
                        color.setLowR(range[0]);
                        color.setHighR(range[1]);
                        break;
                    case 2 :
                        range = getRange(token);                      
                        color.setLowG(range[0]);
                        color.setHighG(range[1]);
                        break;
                    case 3 :
                        range = getRange(token);                      
                        color.setLowB(range[0]);
                        color.setHighB(range[1]);
                        break;
                    }
                    i++;
                }
                // A later line with the same name replaces the earlier entry.
                validColors.put(name, color);
            }
        } catch (IOException e) {
            AppLogger.logException(e);
        }
    }
    
    /**
     * "a0-c0" gives [160,192] and "80" gives [128,128]. On a parse error, values parsed before the
     * failure keep their value and the rest stay 0.
     */
    private int[] getRange(String rangeString) {
        int low = 0;
        int high = 0;
        try {
            int idx = rangeString.indexOf("-");
            if (idx > -1) {
                low = Integer.parseInt(rangeString.substring(0, idx), 16);
                high = Integer.parseInt(rangeString.substring(idx + 1), 16);
            } else {
                low = Integer.parseInt(rangeString, 16);
                high = low;
            }
        } catch (NumberFormatException e) {
            AppLogger.logException(e);
        }
        return new int[]{low, high};
    }
}
