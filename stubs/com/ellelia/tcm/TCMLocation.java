// Stand-in for the client of the maker's team server (TCM), which can't be had here: the type of a file kept on that server.
package com.ellelia.tcm;

/** A saved file that lives on the team server rather than on disk or at a URL. */
public interface TCMLocation {
}
