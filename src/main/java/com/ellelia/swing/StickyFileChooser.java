package com.ellelia.swing;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

import com.ellelia.app.App;

/**
 * A file chooser that opens in the application's sticky folder, the one last chosen in, unless
 * a folder is given, and makes the folder chosen in the sticky one.
 */
public class StickyFileChooser extends JFileChooser {
    public StickyFileChooser() {
        App app = App.getApp();
        String folder = app == null ? null : app.getStickyDirectory();
        if (folder != null) {
            setCurrentDirectory(new File(folder));
        }
    }

    public StickyFileChooser(String folder) {
        if (folder != null) {
            setCurrentDirectory(new File(folder));
        }
    }

    private void remember(int result) {
        App app = App.getApp();
        if (result == APPROVE_OPTION && app != null && getCurrentDirectory() != null) {
            app.setStickyDirectory(getCurrentDirectory().getAbsolutePath());
        }
    }

    public int showOpenDialog(Component parent) {
        int result = super.showOpenDialog(parent);
        remember(result);
        return result;
    }

    public int showSaveDialog(Component parent) {
        int result = super.showSaveDialog(parent);
        remember(result);
        return result;
    }
}
