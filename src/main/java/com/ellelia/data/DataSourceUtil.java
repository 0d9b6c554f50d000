package com.ellelia.data;

import com.ellelia.util.BaseLocation;

/** Making data sources. */
public class DataSourceUtil {

    private DataSourceUtil() {
    }

    /** A data source over the CSV file at the location. */
    public static DataSource createCSVDataSource(BaseLocation location, String name) {
        return new DataSource(name, new CSVDataSourceImpl(location));
    }
}
