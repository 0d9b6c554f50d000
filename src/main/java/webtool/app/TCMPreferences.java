/*
 * Holds the settings for a TCM connection (user, password, enabled flag, server and port) and
 * persists them with an outer integer version of 1 and the class name, then an inner byte version,
 * now also 1. The password goes through the stream's encrypted string methods, and the parent
 * branch is kept in memory only.
 */
package webtool.app;

import com.ellelia.app.App;
import com.ellelia.preferences.TCMPreferenceProvider;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

public class TCMPreferences implements Branch, TCMPreferenceProvider {
    private static final String NL_SLASH = "/"; //$NON-NLS-1$

    private static final int VERSION = 1;

    /**
     * Used by the constructor and passed alongside the port key on both read and write.
     */
    private static final int DEFAULT_TCM_PORT = 18888;

    private String tcmUser;

    private String tcmPassword;

    private boolean tcmEnabled;

    private String tcmServer;

    private int tcmPort;

    private transient Branch parentBranch;

    public TCMPreferences() {
        super();
        // Only the port gets a default; user, password and server stay null and the enabled flag
        // false until set or read.
        tcmPort = DEFAULT_TCM_PORT;
    }

    public Branch getParentBranch() {
        return parentBranch;
    }

    public void setParentBranch(Branch parent) {
        parentBranch = parent;
    }

    public String getTCMUser() {
        return tcmUser;
    }

    public void setTCMUser(String user) {
        tcmUser = user;
    }

    public String getTCMPassword() {
        return tcmPassword;
    }

    public void setTCMPassword(String password) {
        tcmPassword = password;
    }

    public String getTCMServer() {
        return tcmServer;
    }

    public void setTCMServer(String server) {
        tcmServer = server;
    }

    public int getTCMPort() {
        return tcmPort;
    }

    public void setTCMPort(int port) {
        // Stores any int as given.
        tcmPort = port;
    }

    public boolean isTCMEnabled() {
        return tcmEnabled;
    }

    public void setTCMEnabled(boolean enabled) {
        tcmEnabled = enabled;
    }

    public static TCMPreferences readFrom(SerializationInput in, Branch parent) throws IOException,
            ClassNotFoundException {
        in.startClass();

        int tver = in.readIntVersion();
        if (tver != 1) {
            throw new UnsupportedVersion(tver);
        }

        String name = in.readClassName();
        TCMPreferences preferences = null;

        try {
            // Reflective creation lets a stored subclass name come back as that subclass, needing
            // an accessible no-argument constructor; instantiation failures become an IOException
            // with the message only.
            Class<?> preferencesClass = Class.forName(name);
            preferences = (TCMPreferences) preferencesClass.newInstance();
        } catch (InstantiationException ex) {
            throw new IOException(ex.getMessage());
        } catch (IllegalAccessException ex) {
            throw new IOException(ex.getMessage());
        }

        // The parent is set straight on the field before the data is read, as it is never written.
        preferences.parentBranch = parent;
        preferences.readExternal(in);
        in.endClass();

        return preferences;
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        final byte version = in.readByteVersion();
        // Only version 1 exists, so any other byte throws UnsupportedVersion.
        if (version < 1 || version > VERSION) {
            throw new UnsupportedVersion(version);
        }

        switch (version) {
        case 1:
            // Fields must be read in the order writeExternal writes them, under the same names.
            tcmUser = in.readString("tcmUser"); //$NON-NLS-1$
            tcmPassword = in.readEncryptedString("tcmPassword"); //$NON-NLS-1$
            tcmEnabled = in.readBoolean("tcmEnabled"); //$NON-NLS-1$
            tcmServer = in.readString("tcmServer"); //$NON-NLS-1$
            tcmPort = in.readInt("tcmPort", DEFAULT_TCM_PORT); //$NON-NLS-1$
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
        out.writeByteVersion(VERSION);
        out.writeString(tcmUser, "tcmUser"); //$NON-NLS-1$
        out.writeEncryptedString(tcmPassword, "tcmPassword"); //$NON-NLS-1$
        out.writeBoolean(tcmEnabled, "tcmEnabled"); //$NON-NLS-1$
        out.writeString(tcmServer, "tcmServer"); //$NON-NLS-1$
        out.writeInt(tcmPort, "tcmPort", DEFAULT_TCM_PORT); //$NON-NLS-1$
    }

    public String getRootPath() {
        // An application name of "demo" yields "/demo/".
        return NL_SLASH + App.getAppName() + NL_SLASH;
    }
}
