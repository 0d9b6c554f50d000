/*
 * Generates Java source for web-service stubs: one responder class per operation, plus one message
 * router per service. Both kinds of class are built on JavaClassGenerator. The static factories
 * choose the parent class and create the output subdirectory. A write method then declares String
 * constant fields, a constructor and array-returning getters, and calls writeToFile. Fields and
 * getters are counted from the same conditions with the same enabled checks, so each getter's
 * index range matches the numbered fields. Building a responder also writes each stored response
 * body to its own text file.
 */
package webtool.test;

import com.ellelia.java.JavaStrings;
import com.ellelia.java.generation.JavaClassGenerator;
import com.ellelia.java.generation.JavaMethod;
import com.ellelia.java.generation.JavaVariable;
import com.ellelia.net.ByteStringWrapper;
import com.ellelia.stub.AssignCondition;
import com.ellelia.stub.AssignConditionSet;
import com.ellelia.stub.CorrelationCondition;
import com.ellelia.stub.CorrelationConditionSet;
import com.ellelia.stub.HeaderCorrelationCondition;
import com.ellelia.stub.WebServiceStubCreationData;
import com.ellelia.stub.XMLMessageCorrelationCondition;
import com.ellelia.stub.message.AbstractJavaMessageRouter;
import com.ellelia.stub.message.StubResponder;
import com.ellelia.stub.message.XMLResponder;
import com.ellelia.util.StringUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

/**
 * className and outputDir, used below, are inherited from JavaClassGenerator and set through the
 * constructor.
 */
public class StubGenerator
  extends JavaClassGenerator
	implements JavaStrings
{
  private static final String NL_RESPONDER_ARR = "Responder[]";
  private static final String NL_STUB_EXCEPTION = "StubException";
  private static final String NL_IMPORT_STUB = "com.ellelia.stub.*";
  private static final String NL_IMPORT_STUB_MESSAGE = "com.ellelia.stub.message.*";
  private static final String NL_IMPORT_JAVA_IO = "java.io.*";
  private static final String NL_GET_XML_RESPONDERS = "getXMLResponders";
  private static final String NL_GET_HEADER_RESPONDERS = "getHeaderResponders";
  private static final String NL_GET_RESPONSE_FILES = "getResponseFiles";
  private static final String NL_GET_XML_PATHS = "getXMLPaths";
  private static final String NL_GET_HEADER_NAMES = "getHeaderNames";
  private static final String NL_GET_HEADER_VALUES = "getHeaderValues";

  private static final String NL_XPATH_ = "XPATH_";
  private static final String NL_HEADER_NAME_ = "HEADER_NAME_";
  private static final String NL_HEADER_VALUE_ = "HEADER_VALUE_";

  private static final String NL_RESPONSE_ = "RESPONSE_";
  private static final String NL_RESPONSE = "response";
  private static final String NL_STUB_RESPONDER = "_StubResponder";
  private static final String NL_STUB_RESPONDER2 = "_StubResponder()";
  private static final String NL_RETURN_STUB_RESPONDER_ARR = "return new StubResponder[] {";
  private static final String NL_STUB_MESSAGE_ROUTER = "StubMessageRouter";
  private static final String NL_TXT = ".txt";
  /**
   * This is Java source text, so the generated code joins the path with File.separator at run time
   * rather than at generation time.
   */
  private static final String NL_PLUS_SEPARATOR = "\" + File.separator + \"";

  /**
   * Upper-cases only the first character and leaves the rest as is, so "order" becomes "Order"; an
   * empty string throws StringIndexOutOfBoundsException from substring(0, 1).
   */
  private static final String cap(String s)
  {
    return new StringBuilder(String.valueOf(s.substring(0, 1).toUpperCase())).append(s.substring(1)).toString();
  }

  private static final String format(String classname)
  {
    return StringUtil.smush(cap(classname));
  }

  /**
   * The parent is StubResponder unless some assignment uses an XML correlation, in which case it
   * is XMLResponder. The service name becomes both the package name and the output subdirectory.
   * The operation is suffixed before formatting, so "getQuote" is capitalised as
   * "GetQuote_StubResponder" and then passed to smush.
   */
  public static final StubGenerator createStubGenerator(String operation, String service, String outputDir, AssignConditionSet assignments)
  {
    String parentClassName = StubResponder.class.getName();
    if (hasXMLAssignments(assignments)) {
      parentClassName = XMLResponder.class.getName();
    }
    service = format(service);

    operation = format(new StringBuilder(String.valueOf(operation)).append("_StubResponder").toString());

    File output = new File(outputDir, service);
    // Creates outputDir/service when absent; its absolute path becomes the generator's dir.
    if (!output.exists()) {
      output.mkdirs();
    }
    String path = output.getAbsolutePath();
    return new StubGenerator(operation, service, parentClassName, path);
  }

  /**
   * Router classes are always named StubMessageRouter, so one router per service package; the
   * parent name comes from AbstractJavaMessageRouter.
   */
  public static final StubGenerator createRouterGenerator(String service, String outputDir)
  {
    String parentClassName = AbstractJavaMessageRouter.getClassName();
    service = format(service);

    File output = new File(outputDir, service);
    if (!output.exists()) {
      output.mkdirs();
    }
    String path = output.getAbsolutePath();
    return new StubGenerator("StubMessageRouter", service, parentClassName, path);
  }

  /**
   * Stops at the first XML correlation it finds, and ignores the enabled flag, so a disabled XML
   * condition still selects XMLResponder as the parent.
   */
  private static boolean hasXMLAssignments(AssignConditionSet assignments)
  {
    boolean hasXML = false;
    Vector<AssignCondition> conditions = assignments.getAssignConditions();
    for (int i = 0; (!hasXML) && (i < conditions.size()); i++) {
      AssignCondition ac = conditions.get(i);
      CorrelationCondition cc = ac.getCorrelationCondition();
      if ((cc instanceof XMLMessageCorrelationCondition)) {
        hasXML = true;
      }
    }

    return hasXML;
  }

  public StubGenerator(String name, String packageName, String parentClassName, String dir)
  {
    super(name, 
      packageName, 
      parentClassName, 
      dir);
  }

  public void writeRouterToFile(Vector<WebServiceStubCreationData> stubData)
    throws IOException
  {
    addRouter(stubData);
    super.writeToFile();
  }

  public void writeResponderToFile(AssignConditionSet acSet) throws IOException {
    addResponder(acSet);
    super.writeToFile();
  }

  /**
   * addRouterKeys and addGetRouterKeys walk the same list of sets with the same null and enabled
   * checks; that keeps the XPATH_ and HEADER_ field counts equal to the array lengths the getters
   * return.
   */
  private void addRouter(Vector<WebServiceStubCreationData> stubData)
  {
    Vector conditionSets = getConditionSets(stubData);

    addImports();
    addRouterKeys(conditionSets);
    addConstructor();
    addGetRouterKeys(conditionSets);
    addGetResponders(stubData);
  }

  /**
   * addResponsePaths writes the response files to disk, so an IOException can be thrown before
   * anything is written by writeToFile.
   */
  private void addResponder(AssignConditionSet assignSet) throws IOException
  {
    addImports();
    addResponderKeys(assignSet);
    addResponsePaths(assignSet);
    addConstructor();
    addGetResponderKeys(assignSet);
    addGetResponseFiles(assignSet);
  }

  private void addImports()
  {
    addImport("com.ellelia.stub.*");
    addImport("com.ellelia.stub.message.*");
    addImport("java.io.*");
  }

  /**
   * Both counters run across all sets, so field names are numbered globally. Two headers in the
   * first set and one in the second give HEADER_NAME_0 to HEADER_NAME_2. Fields are declared
   * only for enabled conditions.
   */
  private void addRouterKeys(Vector<CorrelationConditionSet> sets)
  {
    int pathCount = 0;
    int headerCount = 0;

    for (int i = 0; i < sets.size(); i++) {
      CorrelationConditionSet ccs = sets.get(i);
      HeaderCorrelationCondition hcc = ccs.getTransportCorrelation();
      XMLMessageCorrelationCondition xmlcc = ccs.getMessageCorrelationCondition();

      // Each row of the header table yields one name/value field pair, so a disabled or absent
      // header condition adds no fields and leaves the counter where it was.
      if ((hcc != null) && (hcc.getEnableCorrelation())) {
        for (int j = 0; j < hcc.getCount(); j++) {
          addHeaderKeyPair(hcc, j, headerCount);
          headerCount++;
        }
      }

      if ((xmlcc != null) && (xmlcc.getEnableCorrelation())) {
        addXpathKey(xmlcc, pathCount);
        pathCount++;
      }
    }
  }

  /**
   * Column 0 of the row gives the header name and column 1 the value. index picks the row, while
   * headerCount supplies the field suffix. Both values are turned into quoted literals so they can
   * serve as field initialisers.
   */
  private void addHeaderKeyPair(HeaderCorrelationCondition hcc, int index, int headerCount)
  {
    String name = formatForJava(hcc.getValueAt(index, 0));
    String value = formatForJava(hcc.getValueAt(index, 1));
    JavaVariable var = new JavaVariable("String", new StringBuilder(NL_HEADER_NAME_).append(headerCount).toString(), name);
    var.addModifier("final");
    addFieldDeclaration(var);
    var = new JavaVariable("String", new StringBuilder(NL_HEADER_VALUE_).append(headerCount).toString(), value);
    var.addModifier("final");
    addFieldDeclaration(var);
  }

  private void addXpathKey(XMLMessageCorrelationCondition xmlcc, int count) {
    // Only the enabled check guards this; getXPathExpression is used as returned and becomes the
    // literal assigned to XPATH_ plus count.
    String xpath = formatForJava(xmlcc.getXPathExpression());
    JavaVariable var = new JavaVariable("String", new StringBuilder(NL_XPATH_).append(count).toString(), xpath);
    var.addModifier("final");
    addFieldDeclaration(var);
  }

  /**
   * The generated constructor has an empty body, takes the class name and declares StubException,
   * so subclasses' setup can throw it.
   */
  private void addConstructor() {
    JavaMethod constructor = new JavaMethod(this.className);
    constructor.addModifier("public");
    constructor.addException("StubException");
    addMethod(constructor);
  }

  /**
   * An operation with both an enabled XML and an enabled header condition is listed in both
   * getters; one with neither enabled is in neither.
   */
  private void addGetResponders(Vector<WebServiceStubCreationData> stubData) {
    Vector xmlResponders = new Vector();
    Vector headerResponders = new Vector();
    for (int i = 0; i < stubData.size(); i++) {
      WebServiceStubCreationData data = stubData.get(i);
      if (hasXMLCondition(data)) {
        xmlResponders.add(data.getOperationName());
      }
      if (hasHeaderCondition(data)) {
        headerResponders.add(data.getOperationName());
      }
    }
    addGetResponders(xmlResponders, "getXMLResponders");
    addGetResponders(headerResponders, "getHeaderResponders");
  }

  /**
   * No method is generated for an empty list. The return type is passed as the second modifier.
   * Names are only capitalised here, not passed through format. For ["getQuote", "cancel"] the
   * lines are "return new StubResponder[] {new GetQuote_StubResponder()," and then getTab(7)
   * followed by "new Cancel_StubResponder()};".
   */
  private void addGetResponders(Vector<String> responders, String methodName) {
    if (responders.size() <= 0) return;
    JavaMethod method = new JavaMethod(methodName);
    method.addModifier("protected");
    method.addModifier("Responder[]");
    method.addException("StubException");

    String line = "return new StubResponder[] {";
    for (int i = 0; i < responders.size(); i++) {
      // Every entry after the first ends the pending line with a comma, emits it, and starts a
      // fresh indented line.
      if (i != 0) {
        line = new StringBuilder(String.valueOf(line)).append(",").toString();
        method.addLine(line);
        line = getTab(7);
      }
      line = new StringBuilder(String.valueOf(line)).append("new ").append(cap(responders.get(i)))
        .append("_StubResponder()").toString();
    }
    line = new StringBuilder(String.valueOf(line)).append("};").toString();
    method.addLine(line);
    addMethod(method);
  }

  /**
   * Each condition is either XML or header. Separate counters start at zero for this set, and
   * disabled conditions neither declare a field nor advance a counter. That keeps suffixes
   * contiguous from 0, which is what getXMLPaths and the header getters enumerate.
   */
  private void addResponderKeys(AssignConditionSet assignSet) {
    Vector conditions = assignSet.getAssignConditions();
    int headerCount = 0; int xmlCount = 0;

    for (int i = 0; i < conditions.size(); i++) {
      CorrelationCondition cc = ((AssignCondition)conditions.get(i)).getCorrelationCondition();
      if ((cc instanceof XMLMessageCorrelationCondition)) {
        if (cc.getEnableCorrelation()) {
          addXpathKey((XMLMessageCorrelationCondition)cc, xmlCount);
          xmlCount++;
        }
      } else if ((cc instanceof HeaderCorrelationCondition) && (cc.getEnableCorrelation())) {
        HeaderCorrelationCondition hcc = (HeaderCorrelationCondition)cc;
        for (int j = 0; j < hcc.getCount(); j++) {
          addHeaderKeyPair(hcc, j, headerCount);
          headerCount++;
        }
      }
    }
  }

  /**
   * Every assignment gets a file and a RESPONSE_ field, whether its correlation is enabled or not.
   * The loop bound is assignSet.size() while indexing getAssignConditions(), so the two must
   * agree. For class Foo_StubResponder and i = 0 the initialiser is "Foo_StubResponder" +
   * File.separator + "response0.txt", a path relative to the class name.
   */
  private void addResponsePaths(AssignConditionSet assignSet)
    throws IOException
  {
    Vector assignments = assignSet.getAssignConditions();
    for (int i = 0; i < assignSet.size(); i++) {
      writeResponseToFile((AssignCondition)assignments.get(i), i);
      String path = new StringBuilder("\"").append(this.className).append(NL_PLUS_SEPARATOR).append(NL_RESPONSE).append(i).append(NL_TXT).append("\"").toString();
      JavaVariable var = new JavaVariable("String", new StringBuilder(NL_RESPONSE_).append(i).toString(), path);
      var.addModifier("final");
      addFieldDeclaration(var);
    }
  }

  /**
   * The file is written to outputDir/className/responseN.txt with FileWriter, which uses the
   * platform default charset. The finally block closes the writer even when getString or write
   * throws; if opening fails, writer stays null and nothing is closed.
   */
  private void writeResponseToFile(AssignCondition ac, int index) throws IOException {
    FileWriter writer = null;
    try {
      ByteStringWrapper bsw = ac.getStubResponse().getResponse();
      String path = new StringBuilder(String.valueOf(this.outputDir)).append(File.separator).append(this.className).append(File.separator).toString();
      new File(path).mkdirs();
      File response = new File(new StringBuilder(String.valueOf(path)).append(NL_RESPONSE).append(index).append(NL_TXT).toString());
      writer = new FileWriter(response);
      writer.write(bsw.getString());
    } finally {
      if (writer != null)
        writer.close();
    }
  }

  /**
   * This getter is generated even for an empty set, giving "return new String[] {};". Its entries
   * RESPONSE_0 onward line up with the fields from addResponsePaths.
   */
  private void addGetResponseFiles(AssignConditionSet assignSet)
  {
    JavaMethod method = new JavaMethod("getResponseFiles");
    method.addModifier("protected");
    method.addModifier("String[]");
    method.addException("StubException");

    String line = "return new String[] {";
    for (int i = 0; i < assignSet.size(); i++) {
      if (i != 0) {
        line = new StringBuilder(String.valueOf(line)).append(",").toString();
        method.addLine(line);
        line = getTab(5, 1);
      }
      line = new StringBuilder(String.valueOf(line)).append(NL_RESPONSE_).append(i).toString();
    }
    line = new StringBuilder(String.valueOf(line)).append("};").toString();
    method.addLine(line);
    addMethod(method);
  }

  /**
   * The sums must mirror addRouterKeys. With two header rows in the first set and one in the
   * second, hdrCount is 3, so the getters return HEADER_NAME_0 to HEADER_NAME_2.
   */
  private void addGetRouterKeys(Vector<CorrelationConditionSet> sets) {
    int xmlCount = 0; int hdrCount = 0;
    for (int i = 0; i < sets.size(); i++) {
      CorrelationConditionSet ccs = sets.get(i);
      HeaderCorrelationCondition hcc = ccs.getTransportCorrelation();
      XMLMessageCorrelationCondition xmlcc = ccs.getMessageCorrelationCondition();

      if ((hcc != null) && (hcc.getEnableCorrelation())) {
        hdrCount += hcc.getCount();
      }

      if ((xmlcc != null) && (xmlcc.getEnableCorrelation())) {
        xmlCount++;
      }
    }
    // The names and values getters share one count because addHeaderKeyPair always declares the
    // two fields together.
    addGetXMLPaths(xmlCount);
    addGetHeaderMethods("getHeaderNames", NL_HEADER_NAME_, hdrCount);
    addGetHeaderMethods("getHeaderValues", NL_HEADER_VALUE_, hdrCount);
  }

  /**
   * Counts enabled XML conditions and the header rows of enabled header conditions.
   */
  private void addGetResponderKeys(AssignConditionSet set) {
    int xmlCount = getXMLMessageConditionCount(set);
    int hdrCount = getHeaderConditionCount(set);

    addGetXMLPaths(xmlCount);
    addGetHeaderMethods("getHeaderNames", NL_HEADER_NAME_, hdrCount);
    addGetHeaderMethods("getHeaderValues", NL_HEADER_VALUE_, hdrCount);
  }

  private void addGetXMLPaths(int pathCount) {
    // With zero paths no method is generated. With 2 it emits "return new String[] {XPATH_0," and
    // then getTab(5, 1) followed by "XPATH_1};".
    if (pathCount <= 0) return;
    JavaMethod method = new JavaMethod("getXMLPaths");
    method.addModifier("public");
    method.addModifier("String[]");
    method.addException("StubException");

    String line = "return new String[] {";
    for (int i = 0; i < pathCount; i++) {
      if (i != 0) {
        line = new StringBuilder(String.valueOf(line)).append(",").toString();
        method.addLine(line);
        line = getTab(5, 1);
      }
      line = new StringBuilder(String.valueOf(line)).append(NL_XPATH_).append(i).toString();
    }
    line = new StringBuilder(String.valueOf(line)).append("};").toString();
    method.addLine(line);
    addMethod(method);
  }

  private void addGetHeaderMethods(String name, String property, int count) {
    // property is the field prefix, so the same code produces both the names getter and the values
    // getter.
    if (count <= 0) return;
    JavaMethod method = new JavaMethod(name);
    method.addModifier("public");
    method.addModifier("String[]");
    method.addException("StubException");

    String line = "return new String[] {";
    for (int i = 0; i < count; i++) {
      if (i != 0) {
        line = new StringBuilder(String.valueOf(line)).append(",").toString();
        method.addLine(line);
        line = getTab(5);
      }
      line = new StringBuilder(String.valueOf(line)).append(property).append(i).toString();
    }
    line = new StringBuilder(String.valueOf(line)).append("};").toString();
    method.addLine(line);
    addMethod(method);
  }

  /**
   * Returns one entry per stub data, in the same order, so router field numbering follows the
   * order of stubData.
   */
  private Vector<CorrelationConditionSet> getConditionSets(Vector<WebServiceStubCreationData> stubData) {
    Vector conditionSets = new Vector();
    for (int i = 0; i < stubData.size(); i++) {
      WebServiceStubCreationData data = stubData.get(i);
      conditionSets.add(data.getCorrelationConditionSet());
    }
    return conditionSets;
  }

  /**
   * Assumes data has a non-null condition set; true only when a message condition exists and is
   * enabled.
   */
  private boolean hasXMLCondition(WebServiceStubCreationData data) {
    CorrelationConditionSet set = data.getCorrelationConditionSet();
    if ((set.getMessageCorrelationCondition() != null) && 
      (set.getMessageCorrelationCondition().getEnableCorrelation())) {
      return true;
    }
    return false;
  }

  private boolean hasHeaderCondition(WebServiceStubCreationData data) {
    CorrelationConditionSet set = data.getCorrelationConditionSet();
    if ((set.getTransportCorrelation() != null) && 
      (set.getTransportCorrelation().getEnableCorrelation())) {
      return true;
    }
    return false;
  }

  /**
   * Adds getCount() for each enabled HeaderCorrelationCondition.
   */
  private int getHeaderConditionCount(AssignConditionSet set) {
    int hdrCount = 0;
    Vector conditions = set.getAssignConditions();
    for (int i = 0; i < conditions.size(); i++) {
      CorrelationCondition cc = ((AssignCondition)conditions.get(i)).getCorrelationCondition();
      if (((cc instanceof HeaderCorrelationCondition)) && 
        (cc.getEnableCorrelation())) {
        hdrCount += ((HeaderCorrelationCondition)cc).getCount();
      }
    }

    return hdrCount;
  }

  /**
   * Counts exactly the conditions that addResponderKeys turns into XPATH_ fields, so getXMLPaths
   * returns XPATH_0 up to xmlCount - 1.
   */
  private int getXMLMessageConditionCount(AssignConditionSet set) {
    int xmlCount = 0;
    Vector conditions = set.getAssignConditions();
    for (int i = 0; i < conditions.size(); i++) {
      CorrelationCondition cc = ((AssignCondition)conditions.get(i)).getCorrelationCondition();
      if (((cc instanceof XMLMessageCorrelationCondition)) && 
        (cc.getEnableCorrelation())) {
        xmlCount++;
      }
    }

    return xmlCount;
  }

  /**
   * Runs the value through StringUtil.escapeBackSlashes and then StringUtil.escapeQuotes, then
   * wraps it in double quotes; the result is placed directly into generated source as a String
   * initialiser.
   */
  private String formatForJava(String value)
  {
    value = StringUtil.escapeBackSlashes(value);
    StringBuilder sb = new StringBuilder("\"");
    sb.append(StringUtil.escapeQuotes(value));
    sb.append("\"");
    return sb.toString();
  }
}
