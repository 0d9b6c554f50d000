/*
 * Keeps a shown-or-hidden flag per dialog name, where a name never set counts as shown.
 * Persistence wraps the data in an outer integer version, always 1, and the class name, followed
 * by an inner byte version. readFrom checks the wrapper, builds the named class reflectively,
 * attaches the parent and then calls readExternal, mirroring writeOn and writeExternal. Inner
 * version 2 stores a named list of name/show pairs; version 1, still readable, stored a count and
 * key/value objects.
 */
package webtool.app;

import com.ellelia.preferences.ShowDialogPreferenceProvider;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ShowDialogPreferences implements Branch, ShowDialogPreferenceProvider {
    public static final int VERSION = 2;

    private Map<String, Boolean> showDialogs;

    /**
     * Not written to the stream; readFrom restores it from its argument before reading the data.
     */
    private transient Branch parent;

    public ShowDialogPreferences() {
        this(null);
    }

    public ShowDialogPreferences(Branch parent) {
        showDialogs = new HashMap<String, Boolean>();
        this.parent = parent;
    }

    /**
     * Only a stored false hides a dialog: an unknown name or a stored true returns true.
     */
    public boolean isShown(String dialogName) {
        Object obj = showDialogs.get(dialogName);
        if (obj != null) {
            if (!((Boolean)obj).booleanValue()) {
                return false;
            }
        }
        return true;
    }

    public void setShown(String dialogName, boolean isShown) {
        showDialogs.put(dialogName, new Boolean(isShown));
    }

    public Branch getParentBranch() {
        return parent;
    }

    public void setParentBranch(Branch parent) {
        this.parent = parent;
    }

    public static ShowDialogPreferences readFrom(SerializationInput in,
                                                 Branch parent)
        throws IOException, ClassNotFoundException {
        in.startClass();

        int tver = in.readIntVersion();
        if (tver != 1) {
            throw new UnsupportedVersion(tver);
        }

        String name = in.readClassName();
        ShowDialogPreferences showDialogPreferences = null;

        try {
            // Building the class named in the stream lets a subclass come back as itself; it needs
            // an accessible no-argument constructor, and instantiation failures become an
            // IOException carrying only the message.
            Class<?> showDialogPreferencesClass = Class.forName(name);
            showDialogPreferences =
                (ShowDialogPreferences) showDialogPreferencesClass.newInstance();
        } catch (InstantiationException ex) {
            throw new IOException(ex.getMessage());
        } catch (IllegalAccessException ex) {
            throw new IOException(ex.getMessage());
        }

        showDialogPreferences.setParentBranch(parent);
        showDialogPreferences.readExternal(in);
        in.endClass();

        return showDialogPreferences;
    }

    protected void readExternal(SerializationInput in)
        throws IOException, ClassNotFoundException {
        final byte version = in.readByteVersion();
        if (version < 1 || version > VERSION) {
            throw new UnsupportedVersion(version);
        }

        // Case 2 falls through into case 1, where the version guard skips the old count-based
        // reading, so version 2 reads only the list and version 1 reads only the count loop.
        switch (version) {
        case 2:
            int size = in.startList("showDialog");
            for (int i = 0; i < size; i++) {
                in.prepareForListItem();
                final String name = in.readUTF("name");
                final boolean show = in.readBoolean("show");
                // Entries are added into the existing map, so a repeated name keeps its last
                // value.
                showDialogs.put(name, show);
            }
            in.endList();
        case 1:
            if (version < 2) {
                size = in.readInt("showDialogsSize");
                for (int i = 0; i < size; i++) {
                    String key = (String)in.readObject("key");
                    Boolean value = (Boolean)in.readObject("value");
                    showDialogs.put(key, value);
                }
            }
            break;
        }
    }

    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);

        out.writeIntVersion(1);
        out.writeClassName();
        writeExternal(out);

        out.endClass();
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        // Always writes the newest format, so a file read as version 1 is saved back as version 2.
        out.writeByteVersion(VERSION);

        int size = showDialogs.size();
        out.startList("showDialog", size);
        for (Map.Entry<String, Boolean> entry : showDialogs.entrySet()) {
            out.prepareForListItem();
            out.writeUTF(entry.getKey(), "name");
            out.writeBoolean(entry.getValue().booleanValue(), "show");
        }
        out.endList();
    }
}
