/*
 * Hands out uniquely named temp files under a root directory and keeps a registry of the TempFile
 * objects it creates, keyed by an increasing integer. Names are root + "wk" + a random pid + "x" +
 * a counter + extension, and createTemp bumps the counter until it finds a name with no existing
 * file. TempFile objects call back into remove when they are released. For that reason the
 * iterating methods work on a copy of the registry. cleanup first deletes files marked
 * alwaysDelete, then either shows a GhostDialog or deletes one entry.
 */
package webtool.tfm;

import com.ellelia.app.App;
import com.ellelia.util.AppLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

import webtool.app.WebtoolConstants;
import webtool.tfm.gui.GhostDialog;

public class TempFileManager {

    private static final String STR_UNABLE_CREATE_TEMPORARY = WebtoolConstants.get("unable.to.create.temporary");
    private static final String STR_ERROR_DELETING = WebtoolConstants.get("error.deleting2");

    private static final String NL_WK = "wk";
    private static final String NL_X = "x";
    private static final String NL_TMP = ".tmp";
    private static final String NL_TEMP_FILE_MANAGER_LOOKUP_FAILED = "TempFileManager.lookup failed";
    private static final String NL_ERROR_DELETING = "Error deleting: ";


    /**
     * After construction this always ends with a separator, so file names can be appended
     * directly.
     */
    String root;
    /**
     * Counter part of the file name; it only advances when a candidate name is already taken.
     */
    int ct;
    /**
     * Random value from 0 to 999, fixed for each manager and embedded in every name it makes.
     */
    int pid;
    /**
     * Next registry key; it starts at 1 and increments on each successful createTemp that returns
     * a TempFile.
     */
    int key = 1;
    Hashtable<Integer, TempFile> tempFiles = new Hashtable<Integer, TempFile>();

    public TempFileManager(String root) {
        if (root == null || root.length() == 0) {
            this.root = "." + File.separator;
        } else {
            this.root = root;
            // A root like "tmp" gets the platform separator appended; a root already ending in '/'
            // or '\' is kept as is.
            char end = this.root.charAt(this.root.length() - 1);
            if (end != '/' && end != '\\') this.root += File.separator;
        }
        ct = 1;
        pid = (int)(Math.random() * 1000);
    }

    public File createTemp() throws IOException {
        // Throws IOException after 1000 taken names. The candidate is only checked for existence,
        // not created on disk.
        for (int nAttempts = 0; nAttempts < 1000; nAttempts++) { // limit the number of attempts
            File candidate = new File(getTempFileName(NL_TMP));
            if (! candidate.exists())
                return candidate;
            ++ct;
        }

        throw new IOException(STR_UNABLE_CREATE_TEMPORARY);
    }

    private String getTempFileName(String extension) {
        // Example: root "./", pid 42, ct 3 and ".tmp" give "./wk42x3.tmp".
        return root + NL_WK + pid + NL_X + ct + extension;
    }

    public static boolean matchesTempFileNameTemplate(String fileLocation) {
        // Accepts any path containing wk<digits>x<digits>, such as "/tmp/wk42x3.html".
        return fileLocation.matches(".*" + NL_WK + "\\d+" + NL_X + "\\d+.*");
    }

    public TempFile createTemp(String forWhom) throws IOException {
        String extension = NL_TMP;
        if (forWhom != null) {
            String foo = forWhom;
            int idx = foo.indexOf('?');
            if (idx >= 0) foo = foo.substring(0,idx);
            idx = foo.indexOf('#');
            if (idx >= 0) foo = foo.substring(0,idx);
            idx = foo.indexOf(';');
            if (idx >= 0) foo = foo.substring(0,idx);
            idx = foo.lastIndexOf('/');
            if (idx >= 0) foo = foo.substring(idx+1);
            idx = foo.lastIndexOf('\\');
            if (idx >= 0) foo = foo.substring(idx+1);
            idx = foo.lastIndexOf('.');
            if (idx >= 0) {
                extension = foo.substring(idx);
                boolean allLandD = true;
                for (int i = 1; i < extension.length(); i++) {
                    if (! Character.isLetterOrDigit(extension.charAt(i))) {
                        allLandD = false;
                        break;
                    }
                }
                if (! allLandD) extension = NL_TMP;
            }
        }

        return createTemp(forWhom, extension, true);
    }

    public TempFile createTemp(String forWhom, String extension, boolean requireCleanup) throws IOException {
        for (int nAttempts = 0; nAttempts < 1000; nAttempts++) { // limit the number of attempts
            File candidate = new File(getTempFileName(extension));
            if (! candidate.exists()) {
                // Keys are unique within a manager, so lookup and remove find this entry by its
                // key.
                int _key = key++;
                TempFile ret = new TempFile(this,candidate,forWhom,requireCleanup,_key);
                tempFiles.put(new Integer(_key),ret);
                return ret;
            }
            ++ct;
        }

        throw new IOException(STR_UNABLE_CREATE_TEMPORARY);
    }

    public boolean hasFilesToCheckIn() {
        for (TempFile tf : getCurrentTempFiles())
            if (tf.isModified() && tf.getTempFileUpdater() != null) return true;
        return false;
    }

    public TempFile lookup(int _key) {
        TempFile file = tempFiles.get(new Integer(_key));
        if (file == null) AppLogger.firewall(NL_TEMP_FILE_MANAGER_LOOKUP_FAILED);
        return file;
    }

    public void remove(TempFile t) {
        tempFiles.remove(new Integer(t.getKey()));
    }

    public boolean requiresCleanup() {
        for (TempFile tf : getCurrentTempFiles())
            if (tf.requiresCleanup()) return true;
        return false;
    }

    public Enumeration<TempFile> elements() {
        return tempFiles.elements();
    }

    public void clear() {
        for (TempFile tmpf : getCurrentTempFiles())
            if (tmpf != null)
                tmpf.remove();
    }

    /**
     * Returns false only when the user cancels the dialog; every other path returns true.
     */
    public boolean cleanup() {
        for (TempFile tf : getCurrentTempFiles())
            if (tf.requiresCleanup() && tf.alwaysDelete() && ! tf.delete())
                AppLogger.firewall(STR_ERROR_DELETING + " " + tf);

        if (! requiresCleanup()) return true; // All files have been deleted; no need to bring up the dialog warning.

        // Based on whether we have an App Console or not, either bring up the dialog, or delete the first file and return true.

        if (App.showAppConsole())
        {
            GhostDialog gd = new GhostDialog(App.getApp().getConsole(), this);
            gd.show();
            return ! gd.getFlagCancel();
        }
        else
        {
			Enumeration<TempFile> enumr = tempFiles.elements();
			TempFile tf = enumr.nextElement();
			if (tf.requiresCleanup() && ! tf.delete()) AppLogger.firewall(NL_ERROR_DELETING + tf);
            return true;
        }
    }

    /**
     * Returns a snapshot copy, because TempFile.remove, delete and isValid call remove here and
     * would change the Hashtable while it is being iterated.
     */
    private Collection<TempFile> getCurrentTempFiles() {
        return new ArrayList<TempFile>(tempFiles.values());
    }
}
