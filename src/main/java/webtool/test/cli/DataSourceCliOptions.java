package webtool.test.cli;

/**
 * A data source row given on the command line: the row number and, if named, the data source.
 */
public class DataSourceCliOptions
{
    private String name;
    private int row;

    public DataSourceCliOptions(String name, int row)
    {
        this.name = name;
        this.row = row;
    }

    /**
     * Answers the data source name, or null for the row of any data source.
     */
    public String getName()
    {
        return name;
    }

    public int getRow()
    {
        return row;
    }
}
