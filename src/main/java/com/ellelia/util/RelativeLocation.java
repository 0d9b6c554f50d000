/*
 * Keeps a file location together with the branch that owns it. When the user gave a relative path,
 * getFile resolves it against the owner's base location on every call, so the result follows the
 * owner. writeOn saves one of three forms: a ${...} path as written, a path relative to the
 * owner's BaseFile base, or an absolute path. Only when none of these can be made does it write
 * the location object itself, and readFrom reads the same fields back in the same order.
 */
package com.ellelia.util;

import java.io.File;
import java.io.IOException;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;

/**
 * A file location kept, when asked, relative to the saved file of the branch that owns it, so
 * that it still resolves when the files are moved together.
 */
public class RelativeLocation implements RelocatableBranch {

    private static final int VERSION = 1;
    private static final String NL_VARIABLE_START = "${";

    private BaseLocation file;
    private Branch parent;
    private boolean persistAsRelative;
    private String path;

    public RelativeLocation(BaseLocation file, Branch parent) {
        this(file, parent, true);
    }

    public RelativeLocation(BaseLocation file, Branch parent, boolean persistAsRelative) {
        this.file = file;
        this.parent = parent;
        this.persistAsRelative = persistAsRelative;
        // Only BaseFile locations keep their given path; other kinds leave path null, and getFile
        // then returns them unchanged.
        this.path = file instanceof BaseFile ? ((BaseFile)file).getGivenPath() : null;
    }

    /** The location, resolved against the owner's saved file when it was kept relative. */
    public BaseLocation getFile() {
        // For example, "data/in.csv" with a base location for the parent resolves against that
        // base; an absolute path, a ${...} path or a missing base gives the stored location.
        if (path != null && !isVariablePath(path) && !new File(path).isAbsolute()) {
            BaseLocation base = BranchUtil.getBaseLocation(parent);
            if (base != null) {
                return base.resolvePath(path);
            }
        }
        return file;
    }

    /** The path as written by the user when it holds a ${...} variable; else null. */
    public String getVariablePathReference() {
        return path != null && isVariablePath(path) ? path : null;
    }

    private static boolean isVariablePath(String p) {
        return p.indexOf(NL_VARIABLE_START) >= 0;
    }

    public Branch getParentBranch() {
        return parent;
    }

    public void setParentBranch(Branch parent) {
        this.parent = parent;
    }

    /** The path to save: relative to the owner's saved file when asked and possible. */
    private String getPersistentPath() throws IOException {
        // Variable paths are saved exactly as written, never resolved.
        if (path != null && isVariablePath(path)) {
            return path;
        }
        BaseLocation location = getFile();
        if (location instanceof BaseFile) {
            File f = ((BaseFile)location).getFile();
            BaseLocation base = BranchUtil.getBaseLocation(parent);
            // The path is saved relative only when asked and when the base is a BaseFile;
            // otherwise the absolute path is saved.
            if (persistAsRelative && base instanceof BaseFile) {
                return FileUtil.getRelativePath(((BaseFile)base).getFile(), f);
            }
            return f.getAbsolutePath();
        }
        return null;
    }

    public static RelativeLocation readFrom(SerializationInput in, Branch parent)
        throws IOException, ClassNotFoundException {
        in.startClass();
        int version = in.readByteVersion();
        // Any other version fails the read instead of guessing the layout.
        if (version != VERSION) {
            throw new UnsupportedVersion(version);
        }
        boolean relative = in.readBoolean("persistAsRelative");
        String p = in.readUTF("path");
        RelativeLocation location;
        // A non-null path means writeOn wrote no location object after it, so an object is read
        // only when the path is null.
        if (p != null) {
            location = new RelativeLocation(new BaseFile(p), parent, relative);
        } else {
            location = new RelativeLocation(BaseLocation.readFrom(in), parent, relative);
        }
        in.endClass();
        return location;
    }

    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeByteVersion(VERSION);
        out.writeBoolean(persistAsRelative, "persistAsRelative");
        String p = getPersistentPath();
        out.writeUTF(p, "path");
        // These writes must stay in the order in which readFrom reads them.
        if (p == null) {
            file.writeOn(out);
        }
        out.endClass();
    }

    /**
     * Both equality and the hash go through getFile, so locations compare by their resolved value.
     */
    public boolean equals(Object o) {
        return o instanceof RelativeLocation && Util.equals(getFile(), ((RelativeLocation)o).getFile());
    }

    public int hashCode() {
        BaseLocation f = getFile();
        return f == null ? 0 : f.hashCode();
    }

    public String toString() {
        if (path != null) {
            return path;
        }
        return String.valueOf(file);
    }
}
