package com.ellelia.db;

import com.ellelia.util.StringUtil;

/** The settings of a database login: JDBC driver class, URL, user and password. */
public class DbAccount {

    private String driver;
    private String url;
    private String user;
    private String password;

    public DbAccount(String driver, String url, String user, String password) {
        this.driver = driver;
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public String getDriver() {
        return driver;
    }

    public String getURL() {
        return url;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    /** Two accounts are equal when they log the same user in to the same database. */
    public boolean equals(Object o) {
        if (!(o instanceof DbAccount)) {
            return false;
        }
        DbAccount a = (DbAccount)o;
        return StringUtil.equals(driver, a.driver) && StringUtil.equals(url, a.url)
            && StringUtil.equals(user, a.user) && StringUtil.equals(password, a.password);
    }

    public int hashCode() {
        return (url == null ? 0 : url.hashCode()) * 31 + (user == null ? 0 : user.hashCode());
    }
}
