package com.ellelia.data;

/** A data source that cannot be read or has run out of rows. */
public class DataSourceException extends java.io.IOException {

    /** The condition of a data source whose rows are used up. */
    public static final int END_OF_DATA = 1;

    private String dataSourceName;
    private int condition;
    private String details;
    private boolean fatal = true;

    public DataSourceException(String dataSourceName, String message) {
        this(dataSourceName, message, 0, null);
    }

    public DataSourceException(String dataSourceName, String message, int condition, String details) {
        super(message);
        this.dataSourceName = dataSourceName;
        this.condition = condition;
        this.details = details;
    }

    public DataSourceException(String dataSourceName, Throwable cause) {
        this(dataSourceName, cause.getMessage() != null ? cause.getMessage() : cause.toString(), 0, cause.toString());
        initCause(cause);
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    /** END_OF_DATA when the rows are used up, else 0. */
    public int getCondition() {
        return condition;
    }

    public String getDetails() {
        return details;
    }

    public boolean isFatal() {
        return fatal;
    }

    public void setFatal(boolean fatal) {
        this.fatal = fatal;
    }
}
