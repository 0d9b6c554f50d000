package com.ellelia.plugin;

import com.ellelia.app.App;
import com.ellelia.gui.Console;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.WrappedIOException;

import java.io.IOException;

/** A part of the application that is loaded by class name, started with it and saved with its preferences. */
public abstract class PlugIn {

    protected App app;

    /** Called when the application starts; firstTime is true when the plug-in was just loaded. */
    public void startUp(App app, boolean firstTime) {
        this.app = app;
    }

    /** Adds the plug-in's parts to the console, once the licence check has passed. */
    public abstract void connect(Console console);

    public abstract void shutDown(boolean lastTime);

    public abstract int getVersion();

    public String getPrettyName() {
        return getClass().getName();
    }

    /** Answers false to keep the application from exiting. */
    public boolean isReadyToExit() {
        return true;
    }

    /** Reads the state the plug-in saved with the preferences. */
    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
    }

    /** Saves the plug-in, its class name first, with the preferences. */
    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }

    /** Reads a plug-in that writeOn saved. */
    public static PlugIn readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
        in.startClass();
        PlugIn p;
        try {
            p = (PlugIn) Class.forName(in.readClassName()).newInstance();
        } catch (InstantiationException e) {
            throw new WrappedIOException(e);
        } catch (IllegalAccessException e) {
            throw new WrappedIOException(e);
        }
        p.readExternal(in);
        in.endClass();
        return p;
    }
}
