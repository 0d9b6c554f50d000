package com.ellelia.data;

/** Decides how traffic recorded for data source rows is matched to rows when replayed. */
public interface MappingStrategyProvider {

    int getMappingStrategy();

    void setMappingStrategy(int mapping);
}
