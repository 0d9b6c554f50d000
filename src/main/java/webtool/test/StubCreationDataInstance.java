package webtool.test;

import com.ellelia.stub.AssignConditionSet;
import com.ellelia.stub.CorrelationConditionSet;
import com.ellelia.stub.WebServiceStubCreationData;
import com.ellelia.util.StringUtil;

import webtool.traffic.TrafficViewerStubCreationData;

/**
 * Data class to contain stub creation information related to a data set of server-side
 * WebServiceRequestTraffic.
 * 
 */
public abstract class StubCreationDataInstance extends StubCreationData implements WebServiceStubCreationData {
  /** Correlation condition set. */
  protected CorrelationConditionSet correlationConditionSet = new CorrelationConditionSet();
  /** Assign Condition set. */
  protected AssignConditionSet assignConditionSet;
  /** Traffic viewer stub creation data. */
  protected TrafficViewerStubCreationData trafficData;
  private String operationName;
  /**
   * The raw and resolved URLs are stored independently. Nothing here derives one from the other,
   * so callers must set both.
   */
  private String rawDescriptionUrl;
  private String descriptionUrl;

  /**
   * Constructor.
   * 
   * @param name A descriptive name for a set of StubCreationData objects. (ex: name of TestSuite or TestCase)
   */
  protected StubCreationDataInstance(String name) {
    // The JMS configuration starts at its defaults until configureJms is called.
    super(name);
  }

  /**
   * Create the stub ToolTest for this instance.
   * @param test The TestSuite the stub test is created for.
   * @return The created ToolTest.
   */
  public abstract ToolTest createStubTest(TestSuite test);
  
  /**
   * Set the correlation condition set.
   * @param correlationSet The correlation condition set (XML serialized) as a String.
   */
  public abstract void setCorrelationConditionSet(String correlationSet);

  /** @return The trafficData. */
  public TrafficViewerStubCreationData getTrafficData() {
    return trafficData;
  }

  /** @param trafficData The trafficData to set. */
  public void setTrafficData(TrafficViewerStubCreationData trafficData) {
    this.trafficData = trafficData;
  }
  
  /**
   * Retrieve the assign condition set if present.
   * @return the AssignConditionSet instance that can be used to build the Stub and Responder tool.  
   */
  @Override
  public AssignConditionSet getAssignConditionSet() {
    // There is no default value. This stays null until a subclass assigns it.
    return assignConditionSet;
  }

  /**
   * Retrieve the correlation condition set.
   * @return the CorrelationConditionSet instance that can be used to build the Stub and Responder tool. 
   */
  @Override
  public CorrelationConditionSet getCorrelationConditionSet() {
    // Created with the field, so this is non-null unless a subclass replaces it.
    return correlationConditionSet;
  }

  /**
   * Retrieve the raw description URL for this operation.
   * @return The raw description URL.
   */
  public String getRawDescriptionUrl() {
    return rawDescriptionUrl;
  }

  /**
   * Retrieve the resolved description URL for this operation.
   * @return The description URL.
   */
  public String getDescriptionUrl() {
    return descriptionUrl;
  }

  /**
   * Set the raw description URL for this particular web service operation.
   * @param rawDescriptionUrl The URL  
   */
  public void setRawDescriptionUrl(String rawDescriptionUrl) {
    this.rawDescriptionUrl = rawDescriptionUrl;
  }

  /**
   * Set the description URL for this particular web service operation.
   * @param descriptionUrl The URL.
   */
  public void setDescriptionUrl(String descriptionUrl) {
    this.descriptionUrl = descriptionUrl;
  }

  /**
   * Retrieve the operation name.
   * @return the operationName
   */
  @Override
  public String getOperationName() {
    return operationName;
  }

  /**
   * Set the operation name.
   * @param name the operationName to set
   */
  public void setOperationName(String name) {
    operationName = name;
  }
  
  /**
   * Determine if there is request traffic that can be modeled into a stub response / responder server.
   * @return True if request information present false otherwise.
   */
  @Override
  public boolean hasRequestMessageTraffic(){
    // Only the first recorded request is examined. When traffic data is absent, or that request
    // has no content, there is nothing to model.
    if(trafficData != null && StringUtil.hasContent(trafficData.getRequest(0))) {
      return true;
    } else {
      return false;
    }
  }
}
