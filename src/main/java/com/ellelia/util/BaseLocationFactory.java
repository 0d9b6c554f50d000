package com.ellelia.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.net.BaseURL;

/** Makes the location that a path or URL names: a file for a path or file: URL, a server location for any other URL. */
public class BaseLocationFactory {

    private static final String NL_SCHEME_END = "://";
    private static final String NL_FILE = "file:";

    private BaseLocationFactory() {
    }

    public static BaseLocation getLocation(String location) {
        if (location == null) {
            return null;
        }
        if (location.indexOf(NL_SCHEME_END) > 1 && !location.regionMatches(true, 0, NL_FILE, 0, NL_FILE.length())) {
            try {
                return new BaseURL(new URL(location));
            } catch (MalformedURLException e) {
                // read it as a path
            }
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
