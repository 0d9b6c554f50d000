// Stand-in for the client of the maker's team server (TCM), which can't be had here: there is nothing to fetch.
package com.ellelia.tcm;

import java.io.IOException;

/** Brings the files shared on the team server up to date; with no team server there is nothing to refresh. */
public class TCMUtil {

    private TCMUtil() {
    }

    public static void refreshTCM(boolean showProgress) throws IOException {
    }
}
