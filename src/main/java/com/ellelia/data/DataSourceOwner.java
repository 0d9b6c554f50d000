package com.ellelia.data;

import java.util.SortedSet;

import com.ellelia.util.Branch;

/** Holds the data sources its branches may use and resolves them by name. */
public interface DataSourceOwner {

    SortedSet getDataSourceNames(Branch user);

    /** The data source of that name, or null. */
    DataSource resolveDataSource(String name);
}
