package webtool.test;

import com.ellelia.stub.AssignConditionSet;
import com.ellelia.stub.WebServiceStubCreationData;
import com.ellelia.tool.Tool;
import com.ellelia.util.AppLogger;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import webtool.environment.EnvironmentConfiguration;

/**
 * Support routines for stub creation.
 */
public class StubCreationUtil {

  /**
   * Message prefixes are read once, when the class initialises.
   */
  private static final String STR_PROBLEM_CREATING_STUB = TestConstants.get("problem.creating.stub");
  private static final String STR_PROBLEM_SAVING_STUB = TestConstants.get("problem.saving.stub");
  public static boolean allowOtherStubTypes = false;

  /**
   * Collect the tools providing stub creation data, recursing into child test suites.
   * @param testSuite The TestSuite to extract information from.
   * @param providers Not null Vector to collect the providers into.
   */
  public static void collectStubCreationDataProviders(TestSuite testSuite, Vector<StubCreationDataProvider> providers) {
    // Depth-first traversal. A nested suite's providers are added at the position where that suite
    // appears.
    Iterator<Test> allTests = testSuite.getTests().iterator();

    while (allTests.hasNext()) {
      Test test = allTests.next();
      // Suites are tested first so they are recursed into rather than inspected for a tool.
      if (test instanceof TestSuite)
        collectStubCreationDataProviders((TestSuite) test, providers);
      else if (test instanceof ToolTest) {
        Tool tool = ((ToolTest) test).getTool();
        if (tool instanceof StubCreationDataProvider) {
          providers.add((StubCreationDataProvider) tool);
        }
      }
    }
  }
  
  /**
   * Determine if the tool of the test is a StubCreationDataProvider.
   * @param test The test in question.
   * @return True if the test can provide stub creation data, false otherwise.
   */
  public static boolean isStubbableTest(Test test){
    if(test instanceof ToolTest){
      Tool tool = ((ToolTest) test).getTool();
      if(tool instanceof StubCreationDataProvider) return true;
    } 
    return false;
  }
  
  /**
   * Build a StubCreationDataSuite from all supported stub tests under the given test suite.
   * 
   * @param test the test suite to collect the stub data from.
   * @param requestParams a SelectedRequestParameters instance.
   * @return StubCreationDataSuite containing the stub data of the test suite.
   */
  private static StubCreationDataSuite generateStubCreationDataSuite(TestSuite test,
      SelectedRequestParameters requestParams) {
    // A null test gives a suite with no children and a default JMS configuration, because
    // parseTestSuite returns at once.
    String name = "";
    
    if(test != null){
      name = test.getName();
    }
    
    StubCreationDataSuite dataSuite = new StubCreationDataSuite(name);
    // Passing true means only this top-level call fetches the environment configuration.
    parseTestSuite(test, dataSuite, true, requestParams);
    return dataSuite;
  }

  /**
   * Create one stub file including all supported stub tests under the given test suite.
   * This will create a stub test suite from the given test suite, then save it to a file.
   * 
   * @param test the test suite to create the stub from.
   * @param stubFile the file to save the stub in.
   * @param requestParams a SelectedRequestParameters instance.
   * @return StubCreationDataSuite contains the stub data of the test suite that has been created.
   */
  public static StubCreationDataSuite createStubFromTestSuite(TestSuite test, File stubFile,
      SelectedRequestParameters requestParams) {
    // Save failures are shown to the user and not rethrown. The data suite is returned even when
    // no file was written.
    StubCreationDataSuite dataSuite = generateStubCreationDataSuite(test, requestParams);
    TestSuite stub = createStub(dataSuite);
    saveToFile(stub, stubFile);
    return dataSuite;
  }

  private static void saveToFile(TestSuite stub, File file) {
    try {
      TestSaveUtil.saveAs(stub, file, false);
    } catch (IOException e) {
      String message = null;
      // The file path is prefixed to the message when it is known.
      if (file != null) {
        message = new StringBuilder(file.getAbsolutePath()).append(": ").append(e.getMessage()).toString();
      } else {
        message = e.getMessage();
      }
      AppLogger.showMessage(new StringBuilder(String.valueOf(STR_PROBLEM_SAVING_STUB)).append(message).toString());
    }
  }
  
  /**
   * Collect stub creation data from the ToolTests of the given TestSuite and its child TestSuites.
   * @param ts A TestSuite from which stub creation data is collected.
   * @param dataSuite The StubCreationDataSuite to collect found data into.
   * @param getEnvironmentConfiguration Should the environment configuration for the top level TestSuite be obtained.
   * @param requestParams The selected request parameters, may be null.
   */
  public static void parseTestSuite(TestSuite ts, StubCreationDataSuite dataSuite, boolean getEnvironmentConfiguration,
      SelectedRequestParameters requestParams) {
    
    if (ts == null)
      return;
    
    if (getEnvironmentConfiguration) {
      // Uses the top test suite's configuration even when ts is nested. A null result leaves any
      // earlier value in place.
      EnvironmentConfiguration environment = ts.getTopTestSuite().getEnvironmentConfig();
      
      if (environment != null)
        dataSuite.setEnvironmentConfiguration(environment);
    }

    Vector<Test> tests = ts.getTests();
    if (tests != null) {
      Iterator<Test> iterator = tests.iterator();
      while (iterator.hasNext()) {
        Test test = iterator.next();
        // Nested suites are flattened. Their tool tests become direct children of the same
        // dataSuite, not of child StubCreationDataSuites.
        if (test instanceof TestSuite)
          parseTestSuite((TestSuite) test, dataSuite, false, requestParams);
        else if (test instanceof ToolTest) {
          Collection<String> testRequestXPathParams = null;
          Collection<String> testRequestUrlParams = null;

          // With no selection, both collections stay null. parseToolTest then overwrites any
          // earlier parameters on the data with null.
          if (requestParams != null) {
            testRequestXPathParams = requestParams.getXPaths(test);
            testRequestUrlParams = requestParams.getUrlParameters(test);
          }
          parseToolTest((ToolTest) test, dataSuite, testRequestXPathParams, testRequestUrlParams);
        }
      }
    }
  }

  /**
   * Parse the ToolTest object for stub data, adds any results into the StubCreationDataSuite.
   * @param toolTest The ToolTest object that is being parsed. 
   * @param parentSuite A StubCreationDataSuite for the test that owns this ToolTest.
   * @param requestXPathParams The selected XPath request parameters for this ToolTest.
   * @param requestUrlParams The selected URL request parameters for this ToolTest.
   */
  private static void parseToolTest(ToolTest toolTest, StubCreationDataSuite parentSuite, 
      Collection<String> requestXPathParams, Collection<String> requestUrlParams){
    Tool tool = toolTest.getTool();

    if (tool instanceof StubCreationDataProvider) {
      StubCreationDataProvider provider = (StubCreationDataProvider) tool;
      StubCreationData data = provider.getStubCreationData();
      // The provider's data object receives the parameters directly. Assignment shares the
      // reference and does not copy it.
      data.setRequestXPathParams(requestXPathParams);
      data.setRequestUrlParams(requestUrlParams);
      
      parentSuite.addStubCreationData(data);
      
      //Check to see if the StubCreationData found is valid and should be used.
      //Otherwise check successive StubCreationData for a better option.
      if(!parentSuite.jmsConfig.isValidConfiguration(false)){
        parentSuite.jmsConfig = data.getJMSConfig();
      }
    }
  }
  
  /**
   * Collect and construct a Vector of WebServiceStubCreationData objects using the provided TestSuite.
   * @param testSuite The TestSuite with tests that can contain WebServiceTool instances.
   * @return A Vector containing WebServiceStubCreationData instances (which are distinct wsdl's and operations)
   */
  public static Vector<WebServiceStubCreationData> getWebServiceStubCreationData(TestSuite testSuite) {
    // No request parameters are applied, so every collected instance has null XPath and URL
    // selections.
    Vector<WebServiceStubCreationData> stubData = new Vector<WebServiceStubCreationData>();
    StubCreationDataSuite dataSuite = generateStubCreationDataSuite(testSuite, null);
    getWebServiceStubCreationData(dataSuite, stubData);
    return stubData;
  }
  
  /**
   * Depth-first collection. Data that is neither a suite nor WebServiceStubCreationData is skipped
   * silently.
   */
  private static void getWebServiceStubCreationData(StubCreationDataSuite dataSuite, Vector<WebServiceStubCreationData> stubData){
    Iterator<StubCreationData> iterator = dataSuite.getStubCreationData();
    while (iterator.hasNext()) {
      StubCreationData data = iterator.next();
      if(data instanceof StubCreationDataSuite){
        StubCreationDataSuite childDataSuite = (StubCreationDataSuite) data;
        getWebServiceStubCreationData(childDataSuite, stubData);
      }else if(data instanceof WebServiceStubCreationData){
        stubData.add((WebServiceStubCreationData)data);
      }
    }
  }

  /**
   * Create a stub based on the given StubCreationDataSuite, which displays on the Stub Creation Wizard dialog.
   * The StubCreationDataSuite holds user selected information.
   * 
   * @param dataSuite The StubCreationDataSuite to use.
   * @return TestSuite A TestSuite containing the stubs.
   */
  public static TestSuite createStub(StubCreationDataSuite dataSuite) {

    TestSuite suite = new TestSuite(dataSuite.getName(), null);
    Vector<WebServiceStubCreationData> stubData = new Vector<WebServiceStubCreationData>();
    getWebServiceStubCreationData(dataSuite, stubData);
    Iterator<WebServiceStubCreationData> iterator = stubData.iterator();
    
    while (iterator.hasNext()) {
      Object item = iterator.next();
      // Non-instance items are logged and skipped, so the suite may contain fewer tests than
      // stubData.
      if (item instanceof StubCreationDataInstance) {
        StubCreationDataInstance instance = (StubCreationDataInstance) item;
        ToolTest stubTest = instance.createStubTest(suite);
        suite.addTest(stubTest);
      } else {
        AppLogger.firewall("Expected StubCreationDataInstance!");
      }
    }

    return suite;
  }

  /**
   * Create Java Stub file from the given test suite. Each web service information on each WebServiceTest will result in
   * a stub file.
   * 
   * @param test the test suite to create the stub from.
   * @param name the name of the stub.
   * @param dir the directory to save the generated stub classes in.
   */
  public static void createJavaStub(TestSuite test, String name, String dir){
    Vector<WebServiceStubCreationData> stubData = getWebServiceStubCreationData(test);
    
    try {
      createJavaStub(stubData, name, dir);
    } catch (IOException e) {
      // Generation stops at the first IOException. The error is shown and not rethrown.
      AppLogger.showMessage(new StringBuilder(String.valueOf(STR_PROBLEM_CREATING_STUB)).append(e.getMessage()).toString());
    }
    
  }
  
  /**
   * Create the Java Stub files using the given web service data.
   * 
   * @param stubData the web service stub creation data.
   * @param name the name of the stub.
   * @param dir the directory to save the generated stub classes in.
   * @throws IOException when any error occurs during stub and resource file generation.
   */
  private static void createJavaStub(Vector<WebServiceStubCreationData> stubData, String name, String dir) throws IOException{
    StubGenerator generator = null;
    WebServiceStubCreationData data;
    String opName;
    AssignConditionSet assignSet;
    // One responder is written per entry, each with that entry's assign set. An empty list writes
    // no responders, but the router below is still generated.
    for (int i = 0; i < stubData.size(); i++) {
      data = stubData.get(i);
      opName = data.getOperationName();
      assignSet = data.getAssignConditionSet();
      generator = StubGenerator.createStubGenerator(opName, name, dir, assignSet);
      generator.writeResponderToFile(assignSet);
    }
    // The router is written after all responders and receives the whole list.
    generator = StubGenerator.createRouterGenerator(name, dir);
    generator.writeRouterToFile(stubData);
  }

}
