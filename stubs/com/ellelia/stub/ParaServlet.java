// Stand-in for the stub servlet that runs in the built-in Tomcat, which can't be had here: it only holds the deployment manager of this process.
package com.ellelia.stub;

import com.ellelia.stub.deployment.StubDeploymentManager;

/** The servlet that answers requests for deployed stubs; requests name their stub in one URL parameter. */
public class ParaServlet {

    private static final String NL_URL_PARAMETER = "stub";

    private static final StubDeploymentManager manager = new StubDeploymentManager();

    private ParaServlet() {
    }

    public static StubDeploymentManager getStubDeploymentManager() {
        return manager;
    }

    /** The URL parameter that names the stub a request is for. */
    public static String getURLParameterName() {
        return NL_URL_PARAMETER;
    }
}
