/*
 * Holds the groups of results for one report category; acceptsGroup decides whether a group
 * belongs by passing its type and this category's name to Categorizer.belongsTo.
 */
package webtool.test.report;

import java.util.Vector;

/**
 * A category of the management report and the groups of results in it.
 */
public class ReportCategory
{
    private String name;
    private Vector<ReportGroup> groups = new Vector<ReportGroup>();

    public ReportCategory(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public Vector<ReportGroup> getGroups()
    {
        return groups;
    }

    public boolean acceptsGroup(ReportGroup group)
    {
        return Categorizer.belongsTo(group.getType(), name);
    }

    public void addGroup(ReportGroup group)
    {
        // ReportGroup does not override equals, so this only keeps the same object from being
        // added twice; getGroups returns the live list, and adding to it directly skips this
        // check.
        if (!groups.contains(group))
            groups.add(group);
    }
}
