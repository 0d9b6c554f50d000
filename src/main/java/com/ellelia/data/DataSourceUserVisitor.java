package com.ellelia.data;

/** Visits the users of data sources, as when a data source is renamed or its users are counted. */
public abstract class DataSourceUserVisitor {

    public abstract void visit(DataSourceUser user);
}
