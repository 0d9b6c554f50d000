package com.ellelia.data;

import java.io.File;

/** A value that names a file whose content is the value. */
public class FileDataValue extends DataValue {

    public FileDataValue(String path) {
        super(path);
    }

    public File getValueAsFile() {
        return new File(getValueAsString());
    }
}
