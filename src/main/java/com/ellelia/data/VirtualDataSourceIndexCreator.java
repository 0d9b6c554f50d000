package com.ellelia.data;

import com.ellelia.util.Branch;

/** Builds the index of a branch in its own way, where a test plan's position alone does not place it. */
public interface VirtualDataSourceIndexCreator {

    VirtualDataSourceIndex createIndex(int type, int index, Branch branch);
}
