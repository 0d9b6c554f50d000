/*
 * Presents a local file as a BaseLocation. Its identity, name, URL and streams all come from one
 * java.io.File, and other paths are resolved against it. The path as the caller gave it is kept
 * alongside. Serialization writes a version byte, then the base class's fields, then the path.
 * Reading checks the version before anything else and rebuilds the File from the stored path.
 */
package com.ellelia.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;

import com.ellelia.util.BaseLocation;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

/** A location that is a file of the local file system. */
public class BaseFile extends BaseLocation {

    private static final int VERSION = 1;

    private File file;
    private String givenPath;

    /** For reading with BaseLocation.readFrom. */
    public BaseFile() {
    }

    public BaseFile(File file) {
        this.file = file;
        // The path is kept as the caller wrote it, such as "data/in.csv", while getIdentifier
        // gives the absolute form.
        this.givenPath = file.getPath();
    }

    public BaseFile(String path) {
        this(new File(path));
    }

    public File getFile() {
        return file;
    }

    /** The path as it was given, before any resolution. */
    public String getGivenPath() {
        return givenPath;
    }

    public boolean exists() {
        return file.exists();
    }

    public String getIdentifier() {
        return file.getAbsolutePath();
    }

    public String getName() {
        return file.getName();
    }

    public String getRelativePath(BaseLocation location) {
        if (location instanceof BaseFile) {
            try {
                // The path is taken relative to the other file. If that fails, or the other
                // location is not a file, the absolute path is used instead.
                return FileUtil.getRelativePath(((BaseFile)location).getFile(), file);
            } catch (IOException e) {
                return getIdentifier();
            }
        }
        return getIdentifier();
    }

    public boolean hasRelativePath() {
        return true;
    }

    public URL getURL() {
        try {
            return file.toURI().toURL();
        } catch (MalformedURLException e) {
            // Returns null rather than throwing when the file's URI cannot be turned into a URL.
            return null;
        }
    }

    public InputStream openInputStream() throws IOException {
        return new FileInputStream(file);
    }

    public Reader openReader(String encoding) throws IOException {
        return FileUtil.createReader(openInputStream(), encoding);
    }

    /** A path relative to this file's folder, or an absolute path. */
    public BaseLocation resolvePath(String location) {
        return new BaseFile(FileUtil.getFileFromString(location, file));
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        // Any version other than 1 stops reading here, before the base class's fields are read.
        if (version != VERSION) {
            throw new UnsupportedVersion(version);
        }
        super.readExternal(in);
        givenPath = in.readUTF("path");
        file = new File(givenPath);
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
        // The absolute path is written rather than the given one, so a file made from
        // "data/in.csv" reads back with its absolute path as the given path.
        out.writeUTF(file.getAbsolutePath(), "path");
    }
}
