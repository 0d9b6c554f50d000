/*
 * Writes the report XML for one asset, named by the name that the groups use as their asset key.
 * writeCategoryStart sums one category's page counts for this asset over all its groups and leaves
 * the Category tag open. writeSummary closes that tag at once as an empty element, while writeXML
 * closes it and nests a Group element for each group that lists this asset, inside an Asset
 * element.
 */
package webtool.test.report;

import com.ellelia.file.WriteContext;
import com.ellelia.xml.XMLUtil;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Vector;

/**
 * One asset (site) of the management report with the results of each category for it.
 */
public class ReportAsset
{
    /**
     * Tags are built as plain text, with each attribute made by XMLUtil.getAttribute.
     */
    private static final String NL_ASSET = "<Asset";
    private static final String NL_ASSET_END = "</Asset>\n";
    private static final String NL_CATEGORY = "<Category";
    private static final String NL_CATEGORY_END = "</Category>\n";
    private static final String NL_GROUP = "<Group";
    private static final String NL_CLOSE = ">\n";
    private static final String NL_EMPTY_CLOSE = "/>\n";

    private String name;
    private Vector<ReportCategory> categories = new Vector<ReportCategory>();

    public ReportAsset(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void addCategory(ReportCategory category)
    {
        categories.add(category);
    }

    /**
     * Writes, for each category, how many pages of this asset were tested and how many had errors.
     */
    public void writeSummary(Writer out, WriteContext wc) throws IOException
    {
        for (Iterator<ReportCategory> it = categories.iterator(); it.hasNext();)
        {
            ReportCategory category = it.next();
            writeCategoryStart(out, category);
            // Each category becomes one empty element with its totals; no Asset element is written
            // around them here.
            out.write(NL_EMPTY_CLOSE);
        }
    }

    /**
     * Writes the asset with its categories and, in each, the groups of results for this asset.
     */
    public void writeXML(Writer out, WriteContext wc) throws IOException
    {
        out.write(NL_ASSET + XMLUtil.getAttribute("name", name) + NL_CLOSE);
        for (Iterator<ReportCategory> it = categories.iterator(); it.hasNext();)
        {
            ReportCategory category = it.next();
            writeCategoryStart(out, category);
            out.write(NL_CLOSE);
            for (Iterator<ReportGroup> g = category.getGroups().iterator(); g.hasNext();)
            {
                ReportGroup group = g.next();
                // Only groups that have this asset in their map of tested pages get a Group
                // element in the detail.
                if (!group.getAssets().containsKey(name))
                    continue;
                // The tests attribute counts the distinct test summaries the group holds for this
                // asset.
                out.write(NL_GROUP
                    + XMLUtil.getAttribute("type", group.getType())
                    + XMLUtil.getAttribute("pages", Integer.toString(group.getPageCount(name)))
                    + XMLUtil.getAttribute("pagesWithErrors", Integer.toString(group.getPagesWithErrorsCount(name)))
                    + XMLUtil.getAttribute("tests", Integer.toString(group.getTests(name).size()))
                    + NL_EMPTY_CLOSE);
            }
            out.write(NL_CATEGORY_END);
        }
        out.write(NL_ASSET_END);
    }

    private void writeCategoryStart(Writer out, ReportCategory category) throws IOException
    {
        // Counts are summed group by group, so a page listed in two groups counts twice: groups
        // with 4 and 6 pages, 1 and 0 with errors, give pages 10 and pagesWithErrors 1.
        int pages = 0;
        int pagesWithErrors = 0;
        for (Iterator<ReportGroup> g = category.getGroups().iterator(); g.hasNext();)
        {
            ReportGroup group = g.next();
            pages += group.getPageCount(name);
            pagesWithErrors += group.getPagesWithErrorsCount(name);
        }
        // The start tag is left without its closing bracket, so each caller finishes it as an
        // empty or an open element.
        out.write(NL_CATEGORY
            + XMLUtil.getAttribute("name", category.getName())
            + XMLUtil.getAttribute("pages", Integer.toString(pages))
            + XMLUtil.getAttribute("pagesWithErrors", Integer.toString(pagesWithErrors)));
    }
}
