package webtool.loadtest.app;

import com.ellelia.app.App;
import com.ellelia.gui.Console;
import com.ellelia.plugin.PlugIn;
import com.ellelia.simulator.SimulatorConfiguration;
import com.ellelia.simulator.view.ResourceBundleManager;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/** The plug-in of the load-test edition: the open load-test configuration is its project, named in the window title. */
public class LoadTestAppPlugIn extends PlugIn {

    private static final int VERSION = 1;
    private static final String STR_UNSAVED = ResourceBundleManager.getString("new.load.test.config.unsaved");

    private static LoadTestAppPlugIn thePlugIn = null;

    public static LoadTestAppPlugIn getPlugIn() {
        return thePlugIn;
    }

    public void startUp(App app, boolean firstTime) {
        super.startUp(app, firstTime);
        app.addFeature(this);
        thePlugIn = this;
    }

    /** The name of the open configuration, with its file when full is set; a configuration never saved is named so. */
    public String getProjectTitle(boolean full) {
        SimulatorConfiguration config = SimulatorConfiguration.getCurrentConfiguration();
        if (config == null || config.getName() == null) {
            return STR_UNSAVED;
        }
        if (full && config.getOutputFile() != null) {
            return config.getName() + " (" + config.getOutputFile() + ")";
        }
        return config.getName();
    }

    /** Shows the selected configuration in the window title once the selection has changed. */
    public void updateConfigProjectActions() {
        Console console = App.getAppConsole();
        if (console != null) {
            console.updateTitle();
        }
    }

    public void connect(Console console) {
    }

    public void shutDown(boolean lastTime) {
        if (app != null) {
            app.removeFeature(this);
        }
        if (thePlugIn == this) {
            thePlugIn = null;
        }
    }

    public int getVersion() {
        return VERSION;
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        if (version < 1 || version > VERSION) {
            throw new UnsupportedVersion(version);
        }
        super.readExternal(in);
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
    }
}
