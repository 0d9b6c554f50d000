package com.ellelia.data;

import java.util.SortedSet;
import java.util.Vector;

import com.ellelia.util.BaseLocation;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;

/** Making data sources, and finding the sources and columns a user of them can reach. */
public class DataSourceUtil {

    private DataSourceUtil() {
    }

    /** A data source over the CSV file at the location. */
    public static DataSource createCSVDataSource(BaseLocation location, String name) {
        return new DataSource(name, new CSVDataSourceImpl(location));
    }

    /** True when the user, or a user inside it, reads the named source. */
    public static boolean usesDataSource(final String name, Object user) {
        if (name == null || !(user instanceof DataSourceUser)) {
            return false;
        }
        final boolean[] found = {false};
        ((DataSourceUser)user).acceptVisitor(new DataSourceUserVisitor() {
            public void visit(Object visited) {
                if (visited instanceof DataSourceUser && ((DataSourceUser)visited).directlyUsesDataSource(name)) {
                    found[0] = true;
                }
            }
        });
        return found[0];
    }

    /** The source of that name the nearest owner above the user holds, or null. */
    public static DataSource resolveDataSource(String name, Object user) {
        DataSourceOwner owner = (DataSourceOwner)BranchUtil.getBranch(user, DataSourceOwner.class);
        return owner == null || name == null ? null : owner.resolveDataSource(name);
    }

    public static DataSource getDataSource(Object user, String name) {
        return resolveDataSource(name, user);
    }

    /** The names of the sources the user can reach, sorted. */
    public static String[] getAllDataSourceNames(Object user) {
        DataSourceOwner owner = (DataSourceOwner)BranchUtil.getBranch(user, DataSourceOwner.class);
        if (owner == null) {
            return new String[0];
        }
        SortedSet names = owner.getDataSourceNames((Branch)BranchUtil.getBranch(user, Branch.class));
        return names == null ? new String[0] : (String[])names.toArray(new String[names.size()]);
    }

    public static boolean hasDataSources(Object user) {
        return getAllDataSourceNames(user).length > 0;
    }

    /** The columns of the named source, empty when there is none. */
    public static Vector getDataColumns(Object user, String name) {
        DataSource source = resolveDataSource(name, user);
        return source == null ? new Vector() : new Vector(source.getColumnNames());
    }

    /** The virtual columns made before the user in its test plan, or null outside one. */
    public static Vector getVirtualColumns(Object user) {
        VirtualDataSourceOwner owner = (VirtualDataSourceOwner)BranchUtil.getBranch(user, VirtualDataSourceOwner.class);
        if (owner == null) {
            return null;
        }
        return owner.getAdditionalColumnNames(owner.getIndex((Branch)BranchUtil.getBranch(user, Branch.class)));
    }
}
