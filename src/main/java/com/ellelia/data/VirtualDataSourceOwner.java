package com.ellelia.data;

import java.util.TreeMap;
import java.util.Vector;

import com.ellelia.util.Branch;

/** A test suite that collects the virtual columns of the tests inside it. */
public interface VirtualDataSourceOwner extends DataSourceOwner {

    /** Where the branch stands in the test plan. */
    VirtualDataSourceIndex getIndex(Branch branch);

    String getPrefix(Branch branch);

    /** The virtual columns made before the index. */
    Vector getAdditionalColumnNames(VirtualDataSourceIndex index);

    Vector getNonStandardDataSourceColumns(VirtualDataSourceIndex index);

    TreeMap getDataSourceMap();

    /** Takes the creator's current columns as made at the index. */
    void updateVirtualDataSource(VirtualDataSourceCreator creator, VirtualDataSourceIndex index);
}
