// Stand-in for the stub deployment of the built-in Tomcat, which can't be had here: it keeps the configurations and which of them are deployed.
package com.ellelia.stub.deployment;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;

/** Keeps the stub configurations of this process and deploys the enabled ones. */
public class StubDeploymentManager {

    private static final String NL_STUBS = "stubs";

    /** When set, deploying shows no message to the user (tests set it). */
    public static boolean suppressMessage;

    private final Vector<StubConfiguration> configurations = new Vector<StubConfiguration>();
    private final Vector<StubConfiguration> deployed = new Vector<StubConfiguration>();

    public void addStubConfiguration(StubConfiguration config) {
        if (!configurations.contains(config)) {
            configurations.addElement(config);
        }
    }

    /** Deploys the configuration if it is enabled; an earlier deployment of it is replaced. */
    public void deploy(StubConfiguration config) {
        deployed.remove(config);
        if (config.isEnabled()) {
            deployed.addElement(config);
        }
    }

    /** Deploys every configuration again. */
    public void deployStubs() {
        deployed.removeAllElements();
        for (int i = 0; i < configurations.size(); i++) {
            deploy(configurations.elementAt(i));
        }
    }

    /** The path relative to the stubs folder of the install root when it lies under it; else the path as given. */
    public String getFileLocation(String absolutePath) {
        File root = new File(App.getInstallRoot(), NL_STUBS);
        File file = new File(absolutePath);
        try {
            String rootPath = root.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(rootPath)) {
                return FileUtil.getRelativePath(new File(root, "."), file);
            }
        } catch (IOException e) {
            return absolutePath;
        }
        return absolutePath;
    }
}
