package com.ellelia.data;

/** A tool that holds a creator of virtual columns. */
public interface VirtualDataSourceCreatorProvider {

    VirtualDataSourceCreator getVirtualDataSourceCreator();
}
