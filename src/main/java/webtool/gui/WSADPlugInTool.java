package webtool.gui;

import java.util.Vector;

/**
 * Stores all necessary information for a WSAD plug-in tool.
 */
class WSADPlugInTool {
    
    String name; // display text for the tool.
    String icon; // the file path for the icon.
    Vector ext; // a Vector of file extensions (Strings, no dots) supported by the tool
    
    WSADPlugInTool(String name, String icon, Vector ext) {
        this.name = name;
        this.icon = icon;
        this.ext = ext;
    }
    
    /**
     * Tools are equal when their names match; icon and extensions are ignored. The other tool's
     * name must not be null.
     */
    public boolean equals(Object obj) {
        if (obj instanceof WSADPlugInTool && ((WSADPlugInTool)obj).name.equals(name))
            return true;
        return false;
    }
}
