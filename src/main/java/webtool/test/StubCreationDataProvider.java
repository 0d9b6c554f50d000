package webtool.test;

/**
 * Interface for providing stub creation information.
 */
public interface StubCreationDataProvider {
  /**
   * Request StubCreationData.
   * @return The StubCreationData of this provider.
   */
  public abstract StubCreationData getStubCreationData();
  
  /**
   * @return True if has request/response traffic, false otherwise.
   */
  boolean hasTraffic();
}
