package webtool.data;

import com.ellelia.data.DataSource;
import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;

import java.util.Iterator;
import java.util.Vector;

/**
 * A utility class for name-value properties displayed in
 * literal form.
 */
public class NameValuePropertiesLiteralUtil {
    
    private static final String NL_AMPERSAND_TOKEN = "&";    //$NON-NLS-1$
    private static final String NL_EQUALSIGN_TOKEN = "=";    //$NON-NLS-1$
    /**
     * Escapes for "&" and "=" inside names and values, so the raw characters can act as
     * separators. The tokens are passed to replaceAll as regular expressions and replacements.
     * They must stay free of regex metacharacters, "$" and "\".
     */
    private static final String NL_ENC_AMP = "&amp;";        //$NON-NLS-1$
    private static final String NL_ENC_EQ = "&eq;";          //$NON-NLS-1$
    private static final String NL_OPEN_CURLY_BRACE = "{";   //$NON-NLS-1$
    private static final String NL_CLOSED_CURLY_BRACE = "}"; //$NON-NLS-1$
    private static final String NL_EMPTY_STRING = "";        //$NON-NLS-1$

    /**
     * Returns string representation of the name-value pairs.
     * 
     * @param properties name-value pairs to process.
     * 
     * @return resulting string
     */
    public static String getFormattedStringFromProperties(NameValueProperties properties) {
        int count = 0;    
        StringBuffer buf = new StringBuffer();
        
        // Output looks like "k1=v1&k2=v2", and an empty list yields "". The display value is
        // written, which is what the parser reads back.
        for (NameValuePair nvp : properties) {
            if (count != 0) {
                buf.append(NL_AMPERSAND_TOKEN);
            }
                       
            String name = nvp.getName();
            if (name == null) {
                name = NL_EMPTY_STRING;
            }
            
            // "&" is encoded before "=" so the ampersand of "&eq;" is not encoded again. Example:
            // name "a=b" with value "x&y" gives "a&eq;b=x&amp;y".
            name = name.replaceAll(NL_AMPERSAND_TOKEN, NL_ENC_AMP);
            name = name.replaceAll(NL_EQUALSIGN_TOKEN, NL_ENC_EQ);
            
            buf.append(name);
            
            buf.append(NL_EQUALSIGN_TOKEN);
            
            String value = nvp.getDisplayValue();
            
            if (value == null) {
                value = NL_EMPTY_STRING;
            }
            
            value = value.replaceAll(NL_AMPERSAND_TOKEN, NL_ENC_AMP);
            value = value.replaceAll(NL_EQUALSIGN_TOKEN, NL_ENC_EQ);
            
            buf.append(value);
            count++;                    
        }
        
        return buf.toString();
    }
    
    /**
     * Updates internal properties using provided text.  Public,
     * static, rather than contained in NameValuePropertyControl
     * concrete classes so that the table view and the string view can both reference
     * it
     * 
     * @param updateDataSourceColumnFromInput
     *                Whether the column name associated with the name-value pair should be updated from
     *                what the user entered.  If not, then the column name will be taken from that found
     *                in the <code>NameValuePair</code>s
     * @param branch
     *                The branch of this widget
     * @param properties
     *                The properties to be updated
     * @param providedText
     *                The provided text used to update the name-value properties
     */
    public static void updatePropertiesUsingProvidedText(boolean updateDataSourceColumnFromInput, Branch branch, NameValueProperties properties, String providedText) {   
        Iterator<String> it = getIteratorForm(providedText);
        
        /* Ensure that all properties are not reset in place but created
         * completely new each time, so that whether they use a data source
         * and their column names are updated as well. */
        Vector<NameValuePair> tmpProps = new Vector<NameValuePair>();
    
        while (it.hasNext()) {
            String pair = it.next();
            NameValuePair nvp = null;
            // Split at the first raw "=". An encoded name holds no raw "=", so the rest of the
            // text, including any further "=", is the value.
            int idx = pair.indexOf(NL_EQUALSIGN_TOKEN);
            
            if (idx != -1) {
                String name = pair.substring(0, idx);
                name = name.replaceAll(NL_ENC_AMP, NL_AMPERSAND_TOKEN);
                name = name.replaceAll(NL_ENC_EQ, NL_EQUALSIGN_TOKEN);
                
                String value = pair.substring(pair.indexOf(NL_EQUALSIGN_TOKEN) + 1, pair.length());
                value = value.replaceAll(NL_ENC_AMP, NL_AMPERSAND_TOKEN);
                value = value.replaceAll(NL_ENC_EQ, NL_EQUALSIGN_TOKEN);

                boolean useDataSource = valueUsesDataSource(value);

                // See if the properties contain this pair
                //     to fix the actual property value
                nvp = properties.getPair(name);
                String col = null;

                // The column comes from the braced text only when the caller asks. Otherwise it is
                // taken from the braces of the existing pair's display value, or is empty when
                // there is no such pair.
                if (useDataSource && updateDataSourceColumnFromInput) {   
                    // Strip the surrounding braces
                    col = value.substring(1, value.length() - 1);
                    
                    // See if we can fix up the column name in case
                    //     it no longer exists in the data source
                    col = attemptFixColumnName(col, branch);  
                } else {                    
                    col = (nvp != null) ? nvp.getDisplayValue() : NL_EMPTY_STRING;
                    col = (valueUsesDataSource(col)) ? col.substring(1, col.length() - 1) :
                                                        NL_EMPTY_STRING;
                    col = attemptFixColumnName(col, branch);
                }
                
                if (nvp != null) {
                    // An existing data-source pair keeps its actual value rather than the braced
                    // column text.
                    String fixedValue = (useDataSource) ? nvp.getActualValue() : value;
                    nvp = new NameValuePair(name, fixedValue, useDataSource, col);
                } else {
                    nvp = new NameValuePair(name, value, useDataSource, col);
                }
            } else {
                pair = pair.replaceAll(NL_ENC_AMP, NL_AMPERSAND_TOKEN);
                pair = pair.replaceAll(NL_ENC_EQ, NL_EQUALSIGN_TOKEN);
                // Text without "=" becomes a pair through the one-argument constructor.
                nvp = new NameValuePair(pair);
            }
            
            tmpProps.add(nvp);
        }
        
        // The list is replaced only after the whole text is parsed, and empty text clears all
        // properties. addProperty sets this object as parent of each new pair.
        properties.clearProperties();
        
        for (NameValuePair pair : tmpProps) {
            properties.addProperty(pair);
        }    
    }
    
    
    
    /**
     * Returns whether value is using datasource based on curly
     * braces wrapping value.
     * 
     * @return true if the provided <code>value</code> begins with '{' and ends with '}', false
     *               otherwise
     * @param value value to evaluate.
     */
    private static boolean valueUsesDataSource(String value) {
        // True only for length 2 or more, e.g. "{}" or "{col}", so stripping one character from
        // each end never fails.
        if (value.startsWith(NL_OPEN_CURLY_BRACE)
            && value.endsWith(NL_CLOSED_CURLY_BRACE)) {
            return true;
        } else {
            return false;
        }
    }

    
    
    
    
    
    /*
     * Returns an iterator of name-value pairs Strings from the provided text.
     * Grouping is done by ampersands that are not part of an encoded
     * ampersand (&amp;) or an encoded equal sign (&eq;).
     */
    private static Iterator<String> getIteratorForm(String providedText) {
        Vector<String> nvPairGrouping = new Vector<String>();
        String tmp = NL_EMPTY_STRING;
        
        for (int i = 0; i < providedText.length(); i++) {
            String sub = providedText.substring(i, i + 1);
            
            if (NL_AMPERSAND_TOKEN.equals(sub)) {
                // The length checks keep substring in bounds near the end of the text. Encoded
                // sequences are copied whole, still encoded, and decoded by the caller. Example:
                // "a=1&b=x&amp;y" gives "a=1" and "b=x&amp;y".
                if (providedText.length() >= (i+5) && 
                    NL_ENC_AMP.equals(providedText.subSequence(i, i + 5))) {
                    // part of the ampersand string
                    sub += providedText.substring(i + 1, i + 5);
                    i += 4;
                } else if (providedText.length() >= (i+4) &&
                           NL_ENC_EQ.equals(providedText.substring(i, i + 4))) {
                    sub += providedText.substring(i + 1, i + 4);
                    i += 3;
                } else {
                    // A raw "&" closes the current segment only when that segment is non-empty.
                    if (!NL_EMPTY_STRING.equals(tmp)) {
                        nvPairGrouping.add(tmp);
                        sub = NL_EMPTY_STRING;
                        tmp = NL_EMPTY_STRING;
                    }                         
                } 
            } 
            
            tmp += sub;       
        }
        
        if (!NL_EMPTY_STRING.equals(tmp)) {
            nvPairGrouping.add(tmp);
        }
        
        return nvPairGrouping.iterator();
    }
   
    /*
     * Checks to make sure the provided column does exist in the Branch
     * provided. If it doesn't, grab the first one.
     */
    private static String attemptFixColumnName(String column, Branch branch) {
        String ret = column;
        
        ToolControlDataSourceUser user = (ToolControlDataSourceUser) 
            BranchUtil.getBranch(branch, ToolControlDataSourceUser.class);
        
        if (user != null) {
            DataSource data = user.getDataSource();
            if (data != null) {
                Vector<String> columnNames = data.getColumnNames();
                
                // The column is unchanged when no data source user, data source or column list is
                // found, or when the list is empty. Example: with columns A and B, "C" becomes
                // "A", and an empty column also becomes "A".
                if (columnNames != null && !columnNames.isEmpty() &&
                    !columnNames.contains(column)) {
                    ret = columnNames.firstElement();
                }
            }
        }
        
        return ret;
    }
    

    
}
