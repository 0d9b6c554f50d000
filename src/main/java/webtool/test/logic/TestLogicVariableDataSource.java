package webtool.test.logic;

import com.ellelia.data.DataSourceException;
import com.ellelia.data.DataSourcePosition;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.TopBatchContext;

/**
 * The column of a data source a test logic variable takes its value from, at the current row.
 */
public class TestLogicVariableDataSource
{
    private String dataSourceName;
    private String columnName;

    public TestLogicVariableDataSource(String dataSourceName, String columnName)
    {
        this.dataSourceName = dataSourceName;
        this.columnName = columnName;
    }

    public String getDataSourceName()
    {
        return dataSourceName;
    }

    public String getColumnName()
    {
        return columnName;
    }

    /**
     * Answers the value of the column at the row the run stands at, or null.
     */
    public String getValue(BatchContext bc) throws DataSourceException
    {
        TopBatchContext top = bc != null ? bc.getTopBatchContext() : null;
        DataSourcePosition position = top != null ? top.getPosition(dataSourceName) : null;
        return position != null ? position.getValue(columnName) : null;
    }
}
