/*
 * Carries the preference file from one program to another. The sender saves first and reads the
 * file's bytes. The receiver's doRequest overwrites its own preference file, reloads and applies
 * it, and answers Hello on success or Goodbye with a reason on failure.
 */
package webtool.app.message;

import com.ellelia.file.BaseFile;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolPreferences;

/**
 * Sends the saved preferences, which the server takes in place of its own.
 */
public class PreferenceTransfer extends FileTransfer {

    /**
     * Used by readFrom through newInstance.
     */
    public PreferenceTransfer() {
    }

    public PreferenceTransfer(WebtoolApp app) {
        // Saving before reading makes the sent bytes match the preferences now in memory.
        app.getWebtoolPreferences().save(false);
        read(app.getWebtoolPreferences().getBaseLocation());
    }

    /** Writes the preferences over the server's own file and reads them in. */
    public WebtoolMessage doRequest(WebtoolApp app) {
        WebtoolPreferences prefs = app.getWebtoolPreferences();
        BaseLocation location = prefs.getBaseLocation();
        // Only a BaseFile location gives a java.io.File to write to, so without bytes or such a
        // file the answer is a Goodbye naming the sent file.
        if (data == null || !(location instanceof BaseFile)) {
            return new Goodbye(name);
        }
        try {
            OutputStream os = new FileOutputStream(((BaseFile) location).getFile());
            try {
                os.write(data);
            } finally {
                os.close();
            }
        } catch (IOException e) {
            AppLogger.logException(e);
            return new Goodbye(e.getMessage());
        }
        // Reached only after a successful write, because a failed write returns before the
        // preferences are touched.
        prefs.initialize();
        app.applyPreferences();
        return new Hello(app);
    }
}
