package webtool.test;

import java.util.Iterator;
import java.util.Vector;

import webtool.environment.EnvironmentConfiguration;

/**
 * Stub creation data from an entire TestSuite.
 */
public class StubCreationDataSuite extends StubCreationData {

  /**
   * Keeps insertion order. It may hold nested suites as well as instances, and the traversal in
   * StubCreationUtil recurses into nested suites.
   */
  private Vector<StubCreationData> children = new Vector<StubCreationData>();
  /**
   * Stays null unless parseTestSuite finds a non-null configuration on the top test suite.
   */
  private EnvironmentConfiguration environmentConfiguration;
  
  /** 
   * Constructor.
   * @param name of this test suite.
   */
  public StubCreationDataSuite(String name){
    super(name);
  }
  
  /**
   * Get this test suite's environment configuration.
   * @return The EnvironmentConfiguration.
   */
  public EnvironmentConfiguration getEnvironmentConfiguration() {
    return environmentConfiguration;
  }

  /** 
   * Set the environment configuration.
   * @param environmentConfiguration The EnvironmentConfiguration to set.
   */
  public void setEnvironmentConfiguration(EnvironmentConfiguration environmentConfiguration) {
    this.environmentConfiguration = environmentConfiguration;
  }

  /**
   * Add specific traffic set data here.
   * @param stubCreationData The StubCreationData object that provides request traffic information. 
   */
  public void addStubCreationData(StubCreationData stubCreationData){
    children.add(stubCreationData);
  }

  /**
   * @return An iterator for child StubCreationData objects.
   */
  public Iterator<StubCreationData> getStubCreationData() {
    // This iterates the live Vector. Adding children during iteration makes the iterator fail
    // fast.
    return children.iterator();
  }
  
}
