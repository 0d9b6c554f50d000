package com.ellelia.util;

import java.io.IOException;
import java.net.URL;

/** Sets the defaults that all URL connections share. */
public class URLConnectionTwig {

    private static final String NL_ANY_URL = "http://localhost/";

    private URLConnectionTwig() {
    }

    /** Whether new URL connections may use caches; opening the connection object sends nothing. */
    public static void setDefaultUseCachesTwig(boolean useCaches) {
        try {
            new URL(NL_ANY_URL).openConnection().setDefaultUseCaches(useCaches);
        } catch (IOException e) {
            AppLogger.logException(e);
        }
    }
}
