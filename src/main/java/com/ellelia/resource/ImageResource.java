package com.ellelia.resource;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Finds the images of the program among the class path resources under a folder; with enabled
 * off (runs without a window) no image is loaded.
 */
public class ImageResource {

    /** False in command-line runs, where images are not needed. */
    public static boolean enabled = true;

    private String folder;

    /** Images are looked up as resources under the folder, such as "webtool/images/". */
    public ImageResource(String folder) {
        this.folder = folder.endsWith("/") ? folder : folder + "/";
    }

    /** The URL of the named image, or null when there is none or images are off. */
    public URL getResourceURL(String name) {
        if (!enabled || name == null) {
            return null;
        }
        String path = name.startsWith("/") ? name.substring(1) : folder + name;
        ClassLoader loader = ImageResource.class.getClassLoader();
        return loader == null ? ClassLoader.getSystemResource(path) : loader.getResource(path);
    }

    /** The named image as an icon, or null. */
    public ImageIcon getIcon(String name) {
        URL url = getResourceURL(name);
        return url == null ? null : new ImageIcon(url);
    }
}
