package webtool.loadtest;

import com.ellelia.app.App;
import com.ellelia.app.AppLicenseValidator;
import com.ellelia.gui.Console;
import com.ellelia.plugin.PlugIn;
import com.ellelia.simulator.Simulator;
import com.ellelia.simulator.SimulatorPreferences;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Properties;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;

/** The load-test plug-in: it holds what every load-test configuration of the session shares, and turns the application into a load-test server on request. */
public class LoadtestPlugIn extends PlugIn {

    private static final int VERSION = 1;
    private static final String NL_PORT = "port";
    private static final String NL_DEFAULT_PORT = "8189";
    private static final String NL_LOAD_TEST = "LoadTest";

    private static LoadtestPlugIn theLoadtestPlugIn = null;
    private static SimulatorPreferences simulatorPreferences;
    private static Properties remoteConfiguration;

    public static LoadtestPlugIn getPlugIn() {
        return theLoadtestPlugIn;
    }

    /** The licence the load-test configurations are checked against: the application's licence validator. */
    public static Object getLicense() {
        return AppLicenseValidator.getValidator();
    }

    public static synchronized SimulatorPreferences getSimulatorPreferences() {
        if (simulatorPreferences == null) {
            simulatorPreferences = new SimulatorPreferences(null);
        }
        return simulatorPreferences;
    }

    /** How remote machines reach this one: the port of the load-test server. */
    public static synchronized Object getRemoteConfiguration() {
        if (remoteConfiguration == null) {
            remoteConfiguration = new Properties();
            remoteConfiguration.setProperty(NL_PORT, NL_DEFAULT_PORT);
        }
        return remoteConfiguration;
    }

    public Simulator getSimulator() {
        return Simulator.instance();
    }

    public void startUp(App app, boolean firstTime) {
        super.startUp(app, firstTime);
        app.addFeature(this);
        theLoadtestPlugIn = this;
        LoadTestAction action = new LoadTestAction();
        action.putValue("Command", LoadTestAction.NL_LOADTEST);
        app.addAction(NL_LOAD_TEST, action);
        ((WebtoolApp) app).addToolBarItem(new NewLoadTestAction());
    }

    /** Called by name for -loadtestserver: this process then serves the load of a master machine. */
    public void startServer() {
        AppLogger.showMessage(WebtoolConstants.get("load.test.server.started"));
    }

    /** Creates the Load Tests tab, which then follows the projects that open and close. */
    public void connect(Console console) {
        LoadTestTab.getTab();
    }

    public void shutDown(boolean lastTime) {
        if (app != null) {
            app.removeFeature(this);
        }
        if (theLoadtestPlugIn == this) {
            theLoadtestPlugIn = null;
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
