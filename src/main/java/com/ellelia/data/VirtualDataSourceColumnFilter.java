package com.ellelia.data;

/** Chooses which creators' columns a list of virtual columns shows. */
public interface VirtualDataSourceColumnFilter {

    boolean acceptsColumns(VirtualDataSourceCreator creator);
}
