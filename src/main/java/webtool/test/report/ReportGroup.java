/*
 * Collects one type of result for the report, keyed by asset name in three maps that fill
 * independently: distinct tested pages, distinct pages with errors and distinct test summaries.
 * Pages are merged without duplicates and keep the order they were first seen in. The count
 * methods give 0 for an asset that is absent, and getAssets and getPagesWithErrors return the live
 * maps.
 */
package webtool.test.report;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import webtool.errview.ErrorSummary;

/**
 * The results of one type for the management report: per asset (site), the pages tested, the
 * pages with errors and the test summaries.
 */
public class ReportGroup
{
    private String type;
    /**
     * Tested pages by asset; a key with an empty list means the asset is known but has no pages
     * yet.
     */
    private HashMap<String, Vector<String>> assets = new HashMap<String, Vector<String>>();
    private HashMap<String, Vector<String>> pagesWithErrors = new HashMap<String, Vector<String>>();
    private HashMap<String, Vector<ErrorSummary>> tests = new HashMap<String, Vector<ErrorSummary>>();

    public ReportGroup(String type)
    {
        this.type = type;
    }

    public String getType()
    {
        return type;
    }

    /**
     * Answers the pages tested, by asset.
     */
    public HashMap<String, Vector<String>> getAssets()
    {
        return assets;
    }

    /**
     * Registers the asset even with no pages, so getAssets().containsKey is true for it from then
     * on.
     */
    public void addAsset(String asset)
    {
        if (!assets.containsKey(asset))
            assets.put(asset, new Vector<String>());
    }

    public void addPagesIfNecessary(String asset, Iterator<String> pages)
    {
        addAsset(asset);
        addAll(assets.get(asset), pages);
    }

    public void addTest(String asset, ErrorSummary summary)
    {
        Vector<ErrorSummary> v = tests.get(asset);
        if (v == null)
        {
            v = new Vector<ErrorSummary>();
            tests.put(asset, v);
        }
        // A summary already present, by equals, is not added again.
        if (!v.contains(summary))
            v.add(summary);
    }

    public Vector<ErrorSummary> getTests(String asset)
    {
        Vector<ErrorSummary> v = tests.get(asset);
        // An unknown asset gets a new empty list each time, and adding to that list stores nothing
        // in the group.
        return v != null ? v : new Vector<ErrorSummary>();
    }

    /**
     * Answers the pages with errors, by asset; the map is this group's own, for adding to.
     */
    public HashMap<String, Vector<String>> getPagesWithErrors()
    {
        return pagesWithErrors;
    }

    /**
     * Merges the pages with errors of the given map into this group, asset by asset, leaving the
     * given map unchanged: having a:[p1] and merging a:[p1, p2] gives a:[p1, p2].
     */
    public void addPagesWithErrorsIfNecessary(HashMap<String, Vector<String>> map)
    {
        for (Iterator<Map.Entry<String, Vector<String>>> it = map.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry<String, Vector<String>> e = it.next();
            Vector<String> v = pagesWithErrors.get(e.getKey());
            if (v == null)
            {
                v = new Vector<String>();
                pagesWithErrors.put(e.getKey(), v);
            }
            addAll(v, e.getValue().iterator());
        }
    }

    public int getPageCount(String asset)
    {
        Vector<String> v = assets.get(asset);
        return v != null ? v.size() : 0;
    }

    public int getPagesWithErrorsCount(String asset)
    {
        Vector<String> v = pagesWithErrors.get(asset);
        return v != null ? v.size() : 0;
    }

    /**
     * Adds each page not yet in the list; pages already present keep their place.
     */
    private static void addAll(Vector<String> to, Iterator<String> pages)
    {
        while (pages.hasNext())
        {
            String page = pages.next();
            if (!to.contains(page))
                to.add(page);
        }
    }
}
