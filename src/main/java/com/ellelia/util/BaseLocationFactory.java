package com.ellelia.util;

import java.io.File;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;

/** Makes the location that a path or file: URL names. */
public class BaseLocationFactory {

    private BaseLocationFactory() {
    }

    public static BaseLocation getLocation(String location) {
        if (location == null) {
            return null;
        }
        return new BaseFile(FileUtil.getFile(location));
    }

    /** The location a path names when read against base; an absolute path stands alone. */
    public static BaseLocation getLocation(BaseLocation base, String location) {
        if (location == null) {
            return null;
        }
        File f = FileUtil.getFile(location);
        if (base == null || f.isAbsolute()) {
            return new BaseFile(f);
        }
        return base.resolvePath(location);
    }
}
