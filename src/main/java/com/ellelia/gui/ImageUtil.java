package com.ellelia.gui;

import javax.swing.Icon;

import com.ellelia.app.App;
import com.ellelia.resource.ImageResource;

/** Finds the images of the application. */
public class ImageUtil {
    private static final String NL_IMAGES = "images";
    private static final String NL_GIF = ".gif";

    private ImageUtil() {
    }

    /** The images of the running application, or the images folder without one. */
    public static ImageResource getImageResource() {
        App app = App.getApp();
        return app != null ? app.getImageResource() : new ImageResource(NL_IMAGES);
    }

    /** The icon of that name among the images, a .gif unless the name has an extension; or null. */
    public static Icon getIcon(ImageResource images, String name) {
        if (name == null) {
            return null;
        }
        return images.getIcon(name.indexOf('.') < 0 ? name + NL_GIF : name);
    }
}
