package com.ellelia.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** A file chooser filter that accepts folders and files with given extensions. */
public class ExtensionFileFilter extends FileFilter implements java.io.FileFilter {

    private String[] extensions;
    private String description;
    private boolean listInDescription = true;

    public ExtensionFileFilter(String extension, String description) {
        this(new String[] {extension}, description);
    }

    public ExtensionFileFilter(String[] extensions, String description) {
        this.extensions = extensions;
        this.description = description;
    }

    public ExtensionFileFilter(java.util.Vector<String> extensions, String description) {
        this(extensions.toArray(new String[extensions.size()]), description);
    }

    /** Whether getDescription lists the extensions after the description. */
    public void setExtensionListInDescription(boolean b) {
        listInDescription = b;
    }

    public java.util.Iterator<String> getExtensions() {
        return java.util.Arrays.asList(extensions).iterator();
    }

    /** True for folders and for files whose extension, ignoring case, is one of those given. */
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName().toLowerCase();
        for (int i = 0; i < extensions.length; i++) {
            String ext = extensions[i].toLowerCase();
            if (ext.startsWith(".")) {
                ext = ext.substring(1);
            }
            if (name.endsWith("." + ext)) {
                return true;
            }
        }
        return false;
    }

    /** The description with the extensions, such as "XML files (*.xml)". */
    public String getDescription() {
        StringBuffer sb = new StringBuffer(description == null ? "" : description);
        if (!listInDescription) {
            return sb.toString();
        }
        sb.append(" (");
        for (int i = 0; i < extensions.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append("*.").append(extensions[i].startsWith(".") ? extensions[i].substring(1) : extensions[i]);
        }
        sb.append(')');
        return sb.toString();
    }
}
