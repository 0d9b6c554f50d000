package webtool.test.report;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Maps rule names to the report categories (comma separated) their errors count in.
 */
public class CategoryConstants
{
    private static final String NL_BUNDLE = "webtool.test.report.CategoryConstants";

    private static ResourceBundle bundle;

    private CategoryConstants()
    {
    }

    private static synchronized ResourceBundle getBundle()
    {
        if (bundle == null)
        {
            try
            {
                bundle = ResourceBundle.getBundle(NL_BUNDLE);
            }
            catch (MissingResourceException e)
            {
                return null;
            }
        }
        return bundle;
    }

    /**
     * Answers the categories mapped to the rule, else the category given; never null.
     */
    public static String get(String rule, String category)
    {
        ResourceBundle b = getBundle();
        if (b != null && rule != null)
        {
            try
            {
                return b.getString(rule);
            }
            catch (MissingResourceException e)
            {
                // not mapped: the category given applies
            }
        }
        return category != null ? category : "";
    }
}
