/*
 * Opens a JDBC connection with an account's driver, URL, user and password on first use, and
 * returns that same connection until it is closed. Both methods are synchronized on the provider,
 * so two callers cannot open two connections at once.
 */
package com.ellelia.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/** Opens one JDBC connection for an account on first use and keeps it until closed. */
public class DBConnectionProvider {

    private DbAccount account;
    private Connection connection;

    public DBConnectionProvider(DbAccount account) {
        this.account = account;
    }

    public synchronized Connection getConnection() throws SQLException {
        if (connection == null || connection.isClosed()) {
            try {
                if (account.getDriver() != null) {
                    // Loads the driver class by name before connecting; with no driver set, the
                    // URL alone is used.
                    Class.forName(account.getDriver());
                }
            } catch (ClassNotFoundException e) {
                throw new SQLException(e.toString(), e);
            }
            connection = DriverManager.getConnection(account.getURL(), account.getUser(), account.getPassword());
        }
        return connection;
    }

    public synchronized void closeConnection() throws SQLException {
        if (connection != null) {
            try {
                connection.close();
            } finally {
                // Cleared in finally, so a close that fails still lets the next getConnection open
                // a new connection.
                connection = null;
            }
        }
    }
}
