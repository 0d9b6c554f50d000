package webtool.project;

import webtool.site.StaticItem;
import webtool.site.WebItem;

/**
 * Encapsulates a couple of counter methods for counting total,
 * static and non-static items.  Used by StatisticsAction.
 */
final class StatisticsCounter {
    /**
     * Each addItem raises total and exactly one of the other two counts, so total always equals
     * staticCount + nonstaticCount.
     */
    private int total;
    private int staticCount;
    private int nonstaticCount;

    /**
     * Adds an item to the total and to its static/non-static count
     */
    public void addItem(WebItem item) {
        total++;
        // Any StaticItem subclass counts as static, and everything else as non-static.
        if (item instanceof StaticItem) {
            staticCount++;
        } else {
            nonstaticCount++;
        }
    }

    public int getTotal() {
        return total;
    }

    public int getStaticCount() {
        return staticCount;
    }

    public int getNonstaticCount() {
        return nonstaticCount;
    }

    /**
     * Returns a string to display the total (staticCount/nonstaticCount)
     * @return a string to display the total (staticCount/nonstaticCount)
     */
    public String displayString() {
        // For example, 5 items with 3 static give "5 (3/2)".
        return total + " (" + staticCount + '/' + nonstaticCount + ')'; //$NON-NLS-1$ 
    }

    public String toString() {
        return displayString();
    }
}
