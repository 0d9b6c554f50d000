package webtool.gui;

/**
 * Marker interface to indicate that the given action is a plugin action.
 */
public interface PlugInAction {}
