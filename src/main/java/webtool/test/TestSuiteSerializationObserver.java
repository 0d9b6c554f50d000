package webtool.test;

/**
 * This is used to react to the serialization start and stop going on within a TestSuite structure.
 */
public interface TestSuiteSerializationObserver {
  
  /**
   * Called when serialization starts. 
   */
  public void startSerialization();
  
  /**
   * Called when serialization ends. 
   */
  public void endSerialization();
}
