package com.ellelia.db;

/** A run that keeps one database connection for each account while it lasts. */
public interface DbSessionContext {

    DBConnectionProvider getDbConnectionProvider(DbAccount account);

    void setDbConnectionProvider(DbAccount account, DBConnectionProvider provider);
}
