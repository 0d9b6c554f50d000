package webtool.melririx;

import com.ellelia.app.App;
import com.ellelia.gui.Console;
import com.ellelia.plugin.PlugIn;

/** The plug-in of the web site edition: while it is a feature of the application, projects and site files can be opened. */
public class MelriRixPlugIn extends PlugIn {

    private static final int VERSION = 1;

    public void startUp(App app, boolean firstTime) {
        super.startUp(app, firstTime);
        app.addFeature(this);
    }

    public void connect(Console console) {
    }

    public void shutDown(boolean lastTime) {
        if (app != null) {
            app.removeFeature(this);
        }
    }

    public int getVersion() {
        return VERSION;
    }
}
