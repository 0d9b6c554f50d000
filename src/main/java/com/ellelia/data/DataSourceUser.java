package com.ellelia.data;

import java.util.Set;

import com.ellelia.tool.TopBatchContext;

/** Something that reads data sources while it runs. */
public interface DataSourceUser {

    /** Adds the positions of the sources it uses to the run's context. */
    void addDataSources(TopBatchContext context);

    /** Visits itself and the users inside it. */
    void acceptVisitor(DataSourceUserVisitor visitor);

    boolean directlyUsesDataSource(String name);

    void addReferencedColumnNames(Set<String> columnNames);

    void dataSourceNameChanged(String oldName, String newName);
}
