package webtool.app.message;

import com.ellelia.file.BaseFile;
import com.ellelia.util.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import webtool.app.WebtoolApp;

/**
 * Sends the open project file, which the server opens as its project.
 */
public class SiteTransfer extends FileTransfer {

    public SiteTransfer() {
    }

    public SiteTransfer(WebtoolApp app) {
        read(app.getProjectFile());
    }

    /** Writes the project into a file of its name in the temporary folder and opens it. */
    public WebtoolMessage doRequest(WebtoolApp app) {
        if (data == null || name == null) {
            return new Goodbye(name);
        }
        try {
            File file = new File(System.getProperty("java.io.tmpdir"), new File(name).getName());
            OutputStream os = new FileOutputStream(file);
            try {
                os.write(data);
            } finally {
                os.close();
            }
            app.openProject(new BaseFile(file), false);
        } catch (Exception e) {
            AppLogger.logException(e);
            return new Goodbye(e.getMessage());
        }
        return new Hello(app);
    }
}
