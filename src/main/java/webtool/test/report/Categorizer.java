package webtool.test.report;

import java.util.StringTokenizer;

/**
 * The categories of the management report, and which groups of results belong to each.
 */
public class Categorizer
{
    public static final String STR_FUNCTIONALITY = "Functionality";
    public static final String STR_ACCESSIBILITY = "Accessibility";
    public static final String STR_BRANDING = "Branding";
    public static final String STR_SECURITY = "Security";
    public static final String STR_STANDARDS_COMPLIANCE = "Standards Compliance";

    private static final String NL_SEPARATOR = ",";

    private Categorizer()
    {
    }

    /**
     * Answers whether results of the given group type count in the category: the type is the
     * category, or maps to it.
     */
    public static boolean belongsTo(String groupType, String category)
    {
        if (groupType == null)
            return false;
        if (groupType.equals(category))
            return true;
        StringTokenizer st = new StringTokenizer(CategoryConstants.get(groupType, groupType), NL_SEPARATOR);
        while (st.hasMoreTokens())
        {
            if (st.nextToken().trim().equals(category))
                return true;
        }
        return false;
    }
}
