package com.ellelia.file;

import java.io.File;

/** Something that stands for a local file. */
public interface FileProvider {

    File getFile();
}
