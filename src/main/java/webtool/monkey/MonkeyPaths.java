package webtool.monkey;

import com.ellelia.file.FileUtil;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import webtool.path.PathData;
import webtool.project.WebProject;
import webtool.site.AuxData;
import webtool.site.WebSite;

/**
 * The paths each virtual user profile follows: per profile name, rows whose column 0 is an index
 * into the project's path data.
 */
public class MonkeyPaths implements AuxData, RelocatableBranch {
    private static final int VERSION = 1;

    private Hashtable paths = new Hashtable();
    private transient Branch parentBranch;

    /**
     * Entries of profile name (or profile not yet resolved to a name) to int[][] rows.
     */
    public Iterator iterator() {
        return paths.entrySet().iterator();
    }

    /**
     * Merges the rows of another set; rows for a profile already here are appended.
     */
    public void add(MonkeyPaths other) {
        for (Iterator it = other.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            int[][] rows = (int[][]) entry.getValue();
            int[][] old = (int[][]) paths.get(entry.getKey());
            if (old != null) {
                int[][] both = new int[old.length + rows.length][];
                System.arraycopy(old, 0, both, 0, old.length);
                System.arraycopy(rows, 0, both, old.length, rows.length);
                rows = both;
            }
            paths.put(entry.getKey(), rows);
        }
    }

    /**
     * The paths the profile follows, found by name, or under the profile itself when it was not
     * resolved to a name: the roots of the project's path data that the rows point at. The project
     * is the site's, else the one these paths belong to.
     */
    public Vector add(WebSite site, MonkeyProfile profile) {
        Vector v = new Vector();
        int[][] rows = (int[][]) paths.get(profile.getName());
        if (rows == null)
            rows = (int[][]) paths.get(profile);
        WebProject project = site != null ? site.getProject()
            : (WebProject) BranchUtil.getBranch(parentBranch, WebProject.class);
        PathData data = project == null ? null : project.getPathData(false);
        if (rows != null && data != null) {
            for (int i = 0; i < rows.length; i++) {
                int index = rows[i][0];
                if (index >= 0 && index < data.size())
                    v.addElement(data.elementAt(index));
            }
        }
        return v;
    }

    public Branch getParentBranch() {
        return parentBranch;
    }

    public void setParentBranch(Branch parent) {
        parentBranch = parent;
    }

    /**
     * Entries keyed by an unresolved profile are written under its name.
     */
    public void writeExternal(SerializationOutput out, boolean cache) throws IOException {
        out.writeByteVersion(VERSION);
        out.writeInt(paths.size(), "count");
        for (Enumeration e = paths.keys(); e.hasMoreElements(); ) {
            Object key = e.nextElement();
            int[][] rows = (int[][]) paths.get(key);
            String name = key instanceof MonkeyProfile ? ((MonkeyProfile) key).getName() : (String) key;
            FileUtil.writeUTF(out, name, "profile");
            out.writeInt(rows.length, "rows");
            for (int i = 0; i < rows.length; i++) {
                out.writeInt(rows[i].length, "columns");
                for (int j = 0; j < rows[i].length; j++)
                    out.writeInt(rows[i][j], "value");
            }
        }
    }

    public int readExternal(SerializationInput in, boolean cache) throws IOException {
        int version = in.readByteVersion();
        if (version != VERSION)
            throw new UnsupportedVersion(version);
        paths.clear();
        for (int n = in.readInt("count"); n > 0; n--) {
            String name = FileUtil.readUTF(in, "profile");
            int[][] rows = new int[in.readInt("rows")][];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = new int[in.readInt("columns")];
                for (int j = 0; j < rows[i].length; j++)
                    rows[i][j] = in.readInt("value");
            }
            paths.put(name, rows);
        }
        return version;
    }

    public AuxData load(SerializationInput in, boolean cache) {
        return null;
    }

    public boolean isTransient() {
        return false;
    }
}
