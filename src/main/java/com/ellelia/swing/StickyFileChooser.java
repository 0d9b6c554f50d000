package com.ellelia.swing;

import java.awt.Component;
import java.io.File;
import java.util.Hashtable;

import javax.swing.JFileChooser;

/** A file chooser that opens in the folder last chosen under its key. */
public class StickyFileChooser extends JFileChooser {
    private static Hashtable folders = new Hashtable();

    private String key;

    public StickyFileChooser(String key) {
        this.key = key == null ? "" : key;
        File folder = (File)folders.get(this.key);
        if (folder != null) {
            setCurrentDirectory(folder);
        }
    }

    private void remember(int result) {
        if (result == APPROVE_OPTION) {
            File folder = getCurrentDirectory();
            if (folder != null) {
                folders.put(key, folder);
            }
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
