package com.ellelia.plugin;

/** Is told when a plug-in has started and before one shuts down. */
public interface PlugInListener {

    void afterStartUp(PlugIn p);

    void beforeShutDown(PlugIn p);
}
