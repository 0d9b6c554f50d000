package webtool.test.cli;

import java.util.Vector;

/**
 * The data source rows every test of a command-line run is limited to.
 */
public class DataSourceRowOptions
{
    private Vector<DataSourceCliOptions> dataSourceOptions = new Vector<DataSourceCliOptions>();

    public void add(DataSourceCliOptions options)
    {
        dataSourceOptions.add(options);
    }

    /**
     * Answers the rows, or null when the run is not limited.
     */
    public Vector<DataSourceCliOptions> getDataSourceOptions()
    {
        return dataSourceOptions.isEmpty() ? null : dataSourceOptions;
    }
}
