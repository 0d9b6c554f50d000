package com.ellelia.preferences;

/** The JDBC driver preferences. */
public interface JDBCDriversPreferenceProvider {
}
