package com.ellelia.swing;

import java.util.Vector;
import java.awt.Component;
import java.io.File;

import com.ellelia.util.BaseLocation;
import com.ellelia.util.BaseLocationFactory;

/**
 * Asks the user for files to open and gives them as BaseLocations; it opens in the sticky folder,
 * or in the folder given, and keeps the team-server path its files belong under.
 */
public class BaseLocationChooser extends StickyFileChooser {
    private int mode;
    private String tcmPath;
    private Component parent;

    public BaseLocationChooser(String title, String tcmPath) {
        this(title, tcmPath, 0);
    }

    public BaseLocationChooser(String title, String tcmPath, int mode) {
        super();
        this.tcmPath = tcmPath;
        this.mode = mode;
        setDialogTitle(title);
    }

    /** Opens in the folder of the location, where it is a local one. */
    public BaseLocationChooser(String title, int mode, BaseLocation folder) {
        super();
        this.mode = mode;
        setDialogTitle(title);
        if (folder != null && folder.getURL() != null && "file".equals(folder.getURL().getProtocol())) {
            setCurrentDirectory(new File(folder.getURL().getPath()));
        }
    }

    /** The folder on the team server that the chooser's files belong under. */
    public String getTCMPath() {
        return tcmPath;
    }

    /** The kinds of location the chooser was asked to offer. */
    public int getMode() {
        return mode;
    }

    public void setParent(Component parent) {
        this.parent = parent;
    }

    /** Shows the dialog; the location chosen, or null where the user cancelled. */
    public BaseLocation getSelectedLocation() {
        setMultiSelectionEnabled(false);
        if (showOpenDialog(parent) != APPROVE_OPTION || getSelectedFile() == null) {
            return null;
        }
        return BaseLocationFactory.getLocation(getSelectedFile().getAbsolutePath());
    }

    /** Shows the dialog; the locations chosen, or null where the user cancelled. */
    public Vector<BaseLocation> getSelectedLocations() {
        if (showOpenDialog(parent) != APPROVE_OPTION) {
            return null;
        }
        File[] files = isMultiSelectionEnabled() ? getSelectedFiles() : new File[] {getSelectedFile()};
        if (files == null || files.length == 0 || files[0] == null) {
            return null;
        }
        Vector<BaseLocation> locations = new Vector<BaseLocation>();
        for (int i = 0; i < files.length; i++) {
            locations.addElement(BaseLocationFactory.getLocation(files[i].getAbsolutePath()));
        }
        return locations;
    }
}
