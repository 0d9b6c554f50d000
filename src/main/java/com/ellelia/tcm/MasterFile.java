package com.ellelia.tcm;

import java.io.InputStream;
import java.util.Iterator;

/** A file kept on the team server together with the files it refers to. */
public interface MasterFile {

    /** Objects the team server treats as the files this one refers to. */
    Iterator<?> getReferencedFiles();

    /** The content to store on the team server. */
    InputStream getStreamForTCM(String filesPrefix);

    String getTCMDisplayName();
}
