package com.ellelia.data;

/** Visits the users of data sources, as when a data source is renamed or its users are looked for. */
public abstract class DataSourceUserVisitor {

    /** Called with each user, a DataSourceUser or a tool that reads data sources. */
    public abstract void visit(Object user);
}
