package webtool.test;

import com.ellelia.net.URLUtil;
import com.ellelia.stub.ParaServlet;
import com.ellelia.stub.deployment.StubConfiguration;
import com.ellelia.stub.deployment.StubDeploymentManager;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;

import webtool.site.SiteUtil;

/**
 * Static helpers that deploy stub configurations through the ParaServlet deployment manager and
 * drive the Tomcat server provider.
 */
public class StubDeploymentUtil {
  private static final String PROTOCOL_HTTP      = "http";
  private static final String SCHEME_SEPARATOR   = "://";
  // End point for stub client
  private static final String STUB_ENDPOINT_PATH = "servlet/StubEndpoint?";

  private static String       endpoint;
  private static TomcatServerProvider tomcatServerProvider;
  
  /**
   * Deploy newly generated Java stub.
   * @param creationData The StubCreationDataSuite.
   * @param name The name of the stub configuration.
   * @param outDir The directory where the stub should be located.
   * @param fileLocation The file location for the stub configuration.
   * @param enabled Determines if the configuration is enabled.
   */
  public static void deployNewStub(StubCreationDataSuite creationData, String name, String outDir, String fileLocation, boolean enabled) {
    // Encode out dir
    String encodedOutDir = URLUtil.encode(outDir, null);
    // Create configuration
    StubConfiguration config = null;
    // The output directory is URL-encoded before it is stored in the configuration.
    config = StubConfiguration.createStubConfiguration(null, name, encodedOutDir, fileLocation, enabled);
    
    //All stub configurations should be considered configured with JMS whether or not they are
    //or should use them.
    config.setJMSConfiguration(creationData.getJMSConfig());
    
    // Deploy
    deployNewStub(config);
    // These run after deployment: first ensure Tomcat runs, then refresh its tree.
    verifyTomcatRunning();
    refreshTomcatTree();
  }

  public static void deployNewStub(StubConfiguration config) {
    StubDeploymentManager manager = ParaServlet.getStubDeploymentManager();
    // Without a manager, the configuration is neither registered nor deployed, and no error is
    // reported.
    if (manager != null) {
      // The configuration is registered before it is deployed.
      manager.addStubConfiguration(config);
      manager.deploy(config);
    }
  }
  
  public static void redeployStubs() {
    StubDeploymentManager manager = ParaServlet.getStubDeploymentManager();
    if (manager != null) {
      manager.deployStubs();
    }
  }

  public static String getEndpoint() {
    if (endpoint == null) {
      // This default is used when no Tomcat provider is available.
      int port = 8080;
      TomcatServerProvider provider = getTomcatServerProvider();
      if (provider != null) {
        port = provider.getTomcatPort();
      }

      endpoint = getEndpoint(PROTOCOL_HTTP, SiteUtil.getLocalHostName(), port);
    }
    return endpoint;
  }
  
  public static String getEndpoint(String protocol, String host, int port) {
    return new StringBuilder(String.valueOf(protocol)).append(SCHEME_SEPARATOR).append(host).append(":")
    .append(Integer.toString(port)).append("/").append(STUB_ENDPOINT_PATH).append(
        ParaServlet.getURLParameterName()).append("=").toString();
  }

  private static TomcatServerProvider getTomcatServerProvider() {
    // The lookup is retried on every call while it is null, and each failed lookup logs again.
    if (tomcatServerProvider == null) {
      tomcatServerProvider = AppFeatureProvider.getAppFeature(TomcatServerProvider.class);
    }
    if (tomcatServerProvider == null) {
      AppLogger.firewall("No TomcatServerProvider!!!");
    }
    return tomcatServerProvider;
  }

  public static String getRelativeStubLocation(String absolutePath) {
    String retVal = absolutePath;
    StubDeploymentManager manager = ParaServlet.getStubDeploymentManager();
    // Without a manager, the absolute path is returned unchanged.
    if (manager != null) {
      retVal = manager.getFileLocation(absolutePath);
    }
    return retVal;
  }

  public static void verifyTomcatRunning() {
    TomcatServerProvider provider = getTomcatServerProvider();
    if (provider != null) {
      provider.verifyTomcatRunning();
    }
  }
  
  public static void refreshTomcatTree() {
    TomcatServerProvider provider = getTomcatServerProvider();
    if (provider != null) {
      provider.refreshTomcatTree();
    }
  }
}
