package webtool.test.cli;

/**
 * A data source row given on the command line (counted from 1 there, kept from 0) and, if named,
 * the data source.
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
