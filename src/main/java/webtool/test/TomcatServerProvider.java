package webtool.test;

import com.ellelia.stub.deployment.StubConfiguration;

import java.util.Iterator;

/**
 * This interface allows implementors to recognize the need to interact with a
 * Tomcat server, the interface is in its own discrete interface so other areas
 * which need this can type more efficiently without depending on other code.
 *
 */
public interface TomcatServerProvider extends TomcatRefresher {
  
  /**
   * Both the stub name and its path are passed to the deployment check.
   */
  public boolean isStubAlreadyDeployed(final String nameOfStub, final String pathOfStub);
  
  public int getTomcatPort();

  public void redeployStubs();

  public Iterator<StubConfiguration> getAllDeployedStubs();

  /**
   * There is no return value, so any failure surfaces only as an exception or a side effect.
   */
  public void verifyTomcatRunning();


}
