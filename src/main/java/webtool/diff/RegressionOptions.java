package webtool.diff;

/**
 * How a run treats regression controls: not at all (-1), one control (0), one control per data
 * source row added to the ones there (1), or one per row replacing the ones there (2).
 */
public class RegressionOptions
{
    public static final int NONE = -1;
    public static final int SINGLE = 0;
    public static final int MULTIPLE = 1;
    public static final int MULTIPLE_REPLACE = 2;

    private int type;
    private int row;

    /**
     * @param type the kind of control, one of the constants above
     * @param row the data source row the control is made for, or -1 for every row
     */
    public RegressionOptions(int type, int row)
    {
        this.type = type;
        this.row = row;
    }

    public int getType()
    {
        return type;
    }

    public int getRow()
    {
        return row;
    }

    /**
     * Answers whether the run creates regression controls instead of checking against them.
     */
    public boolean getCreateRegression()
    {
        return type != NONE;
    }

    /**
     * Answers whether a control is made for each data source row.
     */
    public boolean isMultiple()
    {
        return type == MULTIPLE || type == MULTIPLE_REPLACE;
    }
}
