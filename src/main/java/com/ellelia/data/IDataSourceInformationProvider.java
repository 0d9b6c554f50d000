package com.ellelia.data;

/** Names the data source it reads. */
public interface IDataSourceInformationProvider {

    String getDataSourceName();
}
