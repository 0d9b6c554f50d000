package com.ellelia.data;

import com.ellelia.tool.TopBatchContext;

/** Something that reads data sources while it runs. */
public interface DataSourceUser {

    /** Adds the positions of the sources it uses to the run's context. */
    void addDataSources(TopBatchContext context);

    void acceptVisitor(DataSourceUserVisitor visitor);

    void dataSourceNameChanged(String oldName, String newName);

    void setIsReferenced(boolean isReferenced);
}
