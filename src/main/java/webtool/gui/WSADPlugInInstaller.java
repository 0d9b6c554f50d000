package webtool.gui;

import com.ellelia.file.FileUtil;
import com.ellelia.util.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.JFileChooser;

import webtool.app.WebtoolApp;

/**
 * Puts the descriptor of the program's plug-in into the plug-in folder of the embedding IDE, or
 * takes it out; the IDE plug-in reads there where this program is installed.
 */
public class WSADPlugInInstaller {

    private static final String NL_PLUGINS = "plugins";
    private static final String NL_PLUGIN_ID = "webtool.wsad";
    private static final String NL_DESCRIPTOR = "plugin.xml";
    private static final String NL_UTF8 = "UTF-8";

    /** Whether the plug-in is in the IDE installed in the given folder. */
    public static boolean isInstalled(String ideDir) {
        return ideDir != null && getDescriptor(ideDir).isFile();
    }

    private static File getPlugInDir(String ideDir) {
        return new File(new File(ideDir, NL_PLUGINS), NL_PLUGIN_ID);
    }

    private static File getDescriptor(String ideDir) {
        return new File(getPlugInDir(ideDir), NL_DESCRIPTOR);
    }

    /** The IDE folder kept in the preferences, else the one the user picks; null when cancelled. */
    private static String getIDEDir() {
        WebtoolApp app = WebtoolApp.getWebtoolApp();
        String dir = app.getWSADInstallDir();
        if (dir != null && new File(dir, NL_PLUGINS).isDirectory()) {
            return dir;
        }
        JFileChooser chooser = new JFileChooser(dir);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        dir = chooser.getSelectedFile().getAbsolutePath();
        app.setWSADInstallDir(dir);
        app.getWebtoolPreferences().save(false);
        return dir;
    }

    public static void install() {
        String ideDir = getIDEDir();
        if (ideDir == null) {
            return;
        }
        File pluginDir = getPlugInDir(ideDir);
        pluginDir.mkdirs();
        try {
            Writer out = new OutputStreamWriter(new FileOutputStream(getDescriptor(ideDir)), NL_UTF8);
            try {
                out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
                out.write("<plugin id=\"" + NL_PLUGIN_ID + "\" home=\""
                          + WebtoolApp.getWebtoolApp().getHome().replaceAll("&", "&amp;").replaceAll("\"", "&quot;")
                          + "\"/>\n");
            } finally {
                out.close();
            }
        } catch (IOException e) {
            AppLogger.logException(e);
        }
    }

    public static void uninstall() {
        String ideDir = getIDEDir();
        if (ideDir != null && isInstalled(ideDir)) {
            FileUtil.delete(getPlugInDir(ideDir));
        }
    }
}
