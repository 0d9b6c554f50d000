package com.ellelia.util;

import java.io.IOException;

/** Thrown when a saved object carries a version this code cannot read. */
public class UnsupportedVersion extends IOException {

    private int version;

    public UnsupportedVersion(int version) {
        super(UtilConstants.get("unsupported.version.compound", String.valueOf(version)));
        this.version = version;
    }

    public int getVersion() {
        return version;
    }
}
