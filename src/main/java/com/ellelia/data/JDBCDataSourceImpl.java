/*
 * Runs a query over a JDBC connection and copies every result row into Data as strings, naming
 * columns by their labels. The optional driver class is loaded first; statement and connection are
 * closed in finally blocks whatever happens. Its settings include the password, while its report
 * configuration leaves it out.
 */
package com.ellelia.data;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

/** Rows that a query the user wrote returns from a database over JDBC; the result's column labels name the columns. */
public class JDBCDataSourceImpl extends DataSourceImpl {

    private static final int VERSION = 1;

    private String driver;
    private String url;
    private String user;
    private String password;
    private String query;

    public JDBCDataSourceImpl() {
    }

    public JDBCDataSourceImpl(String driver, String url, String user, String password, String query) {
        this.driver = driver;
        this.url = url;
        this.user = user;
        this.password = password;
        this.query = query;
    }

    public String getType() {
        return DataSourceTypeConstants.DB;
    }

    public Data load(DataSource source) throws DataSourceException {
        try {
            // An empty driver skips loading, leaving DriverManager to find a driver already
            // registered for the URL.
            if (driver != null && driver.length() > 0) {
                Class.forName(driver);
            }
            Connection connection = DriverManager.getConnection(url, user, password);
            try {
                Statement statement = connection.createStatement();
                try {
                    return read(statement.executeQuery(query));
                } finally {
                    statement.close();
                }
            } finally {
                connection.close();
            }
        } catch (ClassNotFoundException e) {
            // A missing driver class gets its own message naming it; SQL errors are wrapped with
            // their cause.
            throw new DataSourceException(source.getName(), DataConstants.get("no.driver.compound", driver));
        } catch (SQLException e) {
            throw new DataSourceException(source.getName(), e);
        }
    }

    private static Data read(ResultSet rs) throws SQLException {
        ResultSetMetaData meta = rs.getMetaData();
        Vector columns = new Vector();
        // Result columns count from 1; a label gives the alias from AS, if any, before the
        // column's name.
        for (int i = 1; i <= meta.getColumnCount(); i++) {
            columns.addElement(meta.getColumnLabel(i));
        }
        Data data = new Data(columns);
        while (rs.next()) {
            String[] values = new String[columns.size()];
            for (int i = 0; i < values.length; i++) {
                // getString returns null for an SQL NULL, so such cells are null, not empty.
                values[i] = rs.getString(i + 1);
            }
            data.addRow(values);
        }
        return data;
    }

    /**
     * Leaves the password out, so reports written through writeConfiguration never carry it.
     */
    protected String[] getConfiguration() {
        return new String[] {"driver", driver, "url", url, "user", user, "query", query};
    }

    /**
     * The control's settings add the password as the fourth pair, giving five fields in the order
     * setSettings reads them.
     */
    public String[] getSettings() {
        return new String[] {"driver", driver, "url", url, "user", user, "password", password, "query", query};
    }

    public void setSettings(String[] values) {
        // Expects five values: driver, url, user, password, query.
        driver = values[0];
        url = values[1];
        user = values[2];
        password = values[3];
        query = values[4];
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        // Fields follow the version byte in the exact order readExternal reads them.
        out.writeByteVersion(VERSION);
        out.writeUTF(driver, "driver");
        out.writeUTF(url, "url");
        out.writeUTF(user, "user");
        out.writeEncryptedString(password, "password");
        out.writeLongString(query, "query");
    }

    protected void readExternal(SerializationInput in) throws IOException {
        in.readByteVersion();
        driver = in.readUTF("driver");
        url = in.readUTF("url");
        user = in.readUTF("user");
        password = in.readEncryptedString("password");
        query = in.readLongString("query");
    }
}
