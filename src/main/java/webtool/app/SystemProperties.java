/*
 * Keeps a list of user classpath entries and applies them on load: each entry is added to one
 * static URLClassLoader beneath the system class loader, and java.class.path is rewritten as the
 * starting classpath followed by the entries. Persistence uses an outer integer version of 1 with
 * the class name, then an inner byte version, and readExternal calls loadClasses as soon as the
 * list is read. updateJython passes the same list to JythonUtil.
 */
package webtool.app;

import com.ellelia.preferences.SystemPropertiesPreferenceProvider;
import com.ellelia.scripting.jython.JythonUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ClassLoaderUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

public class SystemProperties implements SystemPropertiesPreferenceProvider {
    private static final int VERSION = 2;
    private static final String NL_JAVA_CLASSPATH = "java.class.path";

    private Vector<String> classpath;

    /**
     * Not persisted; it is the java.class.path value seen when the instance was built, and
     * loadClasses starts from it, so it may already include entries published by an earlier
     * loadClasses.
     */
    private transient String originalClasspath;

    public SystemProperties() {
        super();
        if (originalClasspath == null) {
            originalClasspath = System.getProperty(NL_JAVA_CLASSPATH);
        }

        this.classpath = new Vector<String>();
    }

    public Vector<String> getClasspath() {
        return classpath;
    }

    /**
     * Replacing the list changes nothing loaded until loadClasses runs again.
     */
    public void setClasspath(Vector<String> paths) {
        classpath = paths;
    }

    public void updateJython() {
        JythonUtil.updateJython(this.classpath);
    }

    /**
     * Each user path goes into the user class loader and is appended with the platform path
     * separator. For example, on Windows a base of "a.jar" and a path "b.jar" publish "a.jar;b.jar".
     */
    public void loadClasses() {
        // System
        StringBuffer sb = new StringBuffer(this.originalClasspath);
        // User
        for (String path : this.classpath) {
            addFile(path);
            sb.append(File.pathSeparator + path);
        }
        // Publish the combined classpath as a system property
        System.setProperty(NL_JAVA_CLASSPATH, sb.toString());
    }

    /** Loads from the user paths beneath the system class loader, which is no URLClassLoader on newer JVMs. */
    public static class UserClassLoader extends URLClassLoader {
        /**
         * Starts with no URLs and delegates to the system class loader as its parent.
         */
        UserClassLoader() { super(new URL[0], ClassLoader.getSystemClassLoader()); }
        /**
         * Widens the protected addURL to public.
         */
        public void addURL(URL url) { super.addURL(url); }
    }
    /**
     * Shared by every instance; getClassLoader returns it.
     */
    private static final UserClassLoader userLoader = new UserClassLoader();

    public ClassLoader getClassLoader() {
        return userLoader;
    }

    /**
     * A malformed path is logged and skipped, not thrown.
     */
    public static void addFile(String path) {
        try {
            // File.toURL resolves a relative path against the working directory and ends a
            // directory's URL with a slash, which URLClassLoader needs to treat it as a directory
            // rather than a jar.
            ClassLoaderUtil.addURL(userLoader, new File(path).toURL());
        } catch (MalformedURLException e) {
            AppLogger.firewall("Error, could not add, " + path + ", to classpath");
        }
    }

    public static SystemProperties readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
        in.startClass();

        int tver = in.readIntVersion();
        if (tver != 1) {
            throw new UnsupportedVersion(tver);
        }

        String name = in.readClassName();
        SystemProperties systemProperties = null;

        try {
            Class<?> systemPropertiesClass = Class.forName(name);
            systemProperties = (SystemProperties) systemPropertiesClass.newInstance();
        } catch (InstantiationException ex) {
            throw new IOException(ex.getMessage());
        } catch (IllegalAccessException ex) {
            throw new IOException(ex.getMessage());
        }

        systemProperties.readExternal(in);
        in.endClass();

        return systemProperties;
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        final byte version = in.readByteVersion();
        if (version < 1 || version > VERSION) {
            throw new UnsupportedVersion(version);
        }

        // Version 2 reads the whole list in one call and falls into case 1, whose guard skips the
        // count loop; version 1 reads a count and then that many paths. Entries go into the
        // existing list.
        switch (version) {
        case 2:
            in.readUTF("path", classpath);
        case 1:
            if (version < 2) {
                int size = in.readInt("classpathSize");
                for (int i = 0; i < size; i++) {
                    classpath.add(in.readUTF("path"));
                }
            }
            break;
        }
        // Reading therefore also loads the entries and rewrites the system property as a side
        // effect.
        loadClasses();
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
        // Only the newest format is written.
        out.writeUTF(this.classpath, "path");
    }

    public void initClasspath() {

    }

    public void setDirty() {

    }
}
