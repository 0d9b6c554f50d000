package webtool.loadtest;

import com.ellelia.simulator.Scenario;
import com.ellelia.simulator.SimulatorConfiguration;
import com.ellelia.simulator.SimulatorConfigurationException;
import com.ellelia.simulator.qos.Group;
import com.ellelia.simulator.qos.MemberProvider;
import com.ellelia.simulator.qos.QOSMetric;
import com.ellelia.simulator.view.ResourceBundleManager;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ParaSystem;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolAppUtil;
import webtool.app.WebtoolConstants;
import webtool.gui.WebtoolConsole;
import webtool.loadtest.sim.qos.metric.MetricGroup;

/**
 * Builds a DOM tree from one simulator configuration. Writes it as XML, or as XSL-transformed
 * HTML, to temporary files and opens them in the browser.
 */
public class LoadTestConfigurationReport {   
    
    // NLS constants.
    private static final String NL_LOAD_TEST_CONFIGURATION = "LoadTestConfiguration";
    private static final String NL_METRIC = "Metric";
    private static final String NL_QOS_METRICS = "QoSMetrics";    
    private static final String NL_SCENARIOS = "Scenarios";    
    private static final String NL_SCENARIO =  "Scenario";
    
    private static final String NL_CONTROLLED_PARAMETER = "controlled-parameter";    
    private static final String NL_COUNT = "count";
    private static final String NL_DESCRIPTION = "description";
    private static final String NL_DURATION = "duration";
    private static final String NL_GROUP = "group";
    private static final String NL_LOCALITY = "locality";
    private static final String NL_NAME = "name";
    private static final String NL_NOTES = "notes";
    private static final String NL_MAX = "max";
    private static final String NL_MIN = "min";
    private static final String NL_REFERENCE = "reference";
    
    private static final String NL_HTML_EXT = ".html";
    
    private static final String NL_XML_EXT = ".xml";
    
    private static final String STR_VIRTUAL_USERS = ResourceBundleManager.getString("virtual.users");
    private static final String STR_HITS_PER_SECOND = ResourceBundleManager.getString("hits.per.second");
    private static final String STR_HITS_PER_MINUTE = ResourceBundleManager.getString("hits.per.minute");
    private static final String STR_HITS_PER_HOUR = ResourceBundleManager.getString("hits.per.hour");
    private static final String STR_HITS_PER_DAY = ResourceBundleManager.getString("hits.per.day");
   
    private Document doc;	
    private SimulatorConfiguration simConfig;
    
	/**
	 * Constructs a report off of a given configuration.
	 * @param simConfig the configuration this report will be based on.
	 * @throws SimulatorConfigurationException if there was a problem creating the report.
	 */	
	public LoadTestConfigurationReport(SimulatorConfiguration simConfig) throws SimulatorConfigurationException {
		this.simConfig = simConfig;		
		
		try {		    
		    // Must run before buildDocument, because the tree is built from simConfig as it stands
		    // at this point.
		    WebtoolConsole.applyChanges(); // Make sure whatever the user has on-screen is stored away.
		    buildDocument();
		}
		catch(ParserConfigurationException e) {					
			// Parser failures are rethrown as the one exception type that callers already handle.
			throw new SimulatorConfigurationException(e.getLocalizedMessage(), e);
		}
	}    
    
	/**
	 * Creates a DOM tree representing the configuration.
	 * @throws ParserConfigurationException
	 */	
	private void buildDocument() throws ParserConfigurationException {
		// doc must be assigned before any build method runs, because every element is created from
		// this field.
		doc = new DocumentImpl();		
		doc.appendChild(buildReportNode());
	}
    
	/** Creates the LoadTestConfiguration root node of the configuration file. */
	private Element buildReportNode() {
		Element reportNode = doc.createElement(NL_LOAD_TEST_CONFIGURATION);
		reportNode.appendChild(buildScenariosNode());

		return reportNode;
	}    

	/** Creates the Scenarios node, child of the root node. */
	private Element buildScenariosNode() {
		Element scenariosNode = doc.createElement(NL_SCENARIOS);
		Vector scenarios = simConfig.getScenarios();
		int count = scenarios.size();
		
		// count equals the number of Scenario children appended below.
		scenariosNode.setAttribute(NL_COUNT, String.valueOf(count));

		Iterator iter = scenarios.iterator();

		while (iter.hasNext()) {
			Scenario scenario = (Scenario) iter.next();
			scenariosNode.appendChild(buildNode(scenario));		       
		}
		return scenariosNode;
	}

	/**
	 * Creates a single <Scenario> node off of a given Scenario object.
	 * 
	 * @param simScenario
	 *            the Scenario which the node will represent.
	 * @return the newly-built Scenario node.
	 */
	private Element buildNode(Scenario simScenario) {
		Element scenario = doc.createElement(NL_SCENARIO);
		scenario.setAttribute(NL_NAME, simScenario.getName());
		scenario.setAttribute(NL_DURATION, String.valueOf(simScenario.getDurationSec()));

		// A controlled parameter of 0 means virtual users. Any other value takes the rate unit
		// from invocation modes 0 to 3: second, minute, hour, day. An unknown mode is logged and
		// the attribute is left as an empty string.
		String controlledParameter = "";
		int parameter = simScenario.getControlledParameter();
		if (parameter == 0) {
			controlledParameter = STR_VIRTUAL_USERS;
		} else {
			switch(simScenario.getInvocationMode()) {
				case 0:
					controlledParameter = STR_HITS_PER_SECOND;
					break;
				case 1:
					controlledParameter = STR_HITS_PER_MINUTE;
					break;
				case 2:
					controlledParameter = STR_HITS_PER_HOUR;
					break;	
				case 3:
					controlledParameter = STR_HITS_PER_DAY;
					break;			
				default:
					AppLogger.firewall("Bad invocation mode: " + simScenario.getInvocationMode());
					break;
			}
		}
		
		scenario.setAttribute(NL_CONTROLLED_PARAMETER, controlledParameter);						
		// The range must hold at least two entries: index 0 is the minimum and index 1 the
		// maximum.
		int[] range = simScenario.getParameterRange();
		scenario.setAttribute(NL_MIN, String.valueOf(range[0]));
		scenario.setAttribute(NL_MAX, String.valueOf(range[1]));			
		scenario.appendChild(buildQoSNode(simScenario.getMetrics()));

		return scenario;
	}        
    
	/**
	 * Creates the QoSMetrics node off of a given Vector of metrics.
	 * @param metrics the top-level QoS objects.
	 * @return the QoSMetrics structure.
	 */
	private Element buildQoSNode(Vector metrics) {
		MetricGroup.createNewMaster(metrics);
		Element qos = doc.createElement(NL_QOS_METRICS);
				
		// count covers only top-level metrics. Members are added as extra Metric elements, so two
		// metrics where one provides three members give count="2" and five Metric children.
		qos.setAttribute(NL_COUNT, String.valueOf(metrics.size()));
		appendMetrics(metrics, qos);
		return qos;
	}

	/**
	 * Appends a single QoS node off of each given QoS object.  
     * This method calls itself for MemberProvider objects (so that the members are added to the tree
     * as well).
	 * @param metrics A vector of QOS objects to be added.  All entries will appear BEFORE 
     * any of their own children inside the tree
	 * @param node the Node that these nodes will be appended to.
	 */
	private void appendMetrics(Vector metrics, Node node) {
		// The output is flat. Each metric is followed at once by its members, recursively, all as
		// siblings under the same node rather than nested.
		Iterator iter = metrics.iterator();
			
		while (iter.hasNext()) {
			QOSMetric metric = (QOSMetric)iter.next();
			node.appendChild(buildNode(metric));
			
			if (metric instanceof MemberProvider) {				
				Vector members = ((MemberProvider)metric).getMembers();
				appendMetrics(members, node);
			}
		}
	}
    
	/**
	 * Creates a single <Metric> node off of a given single QoS.
	 * @param qosMetric the qos which the node will represent.
	 * @return the newly-built node.
	 */
	private Element buildNode(QOSMetric qosMetric) {
		Element metric = doc.createElement(NL_METRIC);		
		metric.setAttribute(NL_NAME, qosMetric.getName());

		metric.setAttribute(NL_DESCRIPTION, qosMetric.getDescription());
		metric.setAttribute(NL_NOTES, qosMetric.getNotes());
		
		// Add the object's group, if it has one.
		Group group = qosMetric.getParentGroup();
		if (group != null)
			metric.setAttribute(NL_GROUP, group.getName());

		// Add the object's locality.
		if (!qosMetric.canRemove())
			metric.setAttribute(NL_LOCALITY, NL_REFERENCE);	

		return metric;
	}        
    
	/**
	 * Writes the configuration document as XML, without an XML declaration, to the given writer.
	 * @param out the writer the information will be written to
	 * @throws IOException if the writer could not be written to for any reason.
	 */
	public void writeXML(Writer out) throws IOException {
		// The declaration is left out because getXMLStructureFile surrounds this output with
		// WebtoolAppUtil.startXML and endXML.
		OutputFormat format = new OutputFormat(doc);
		format.setOmitXMLDeclaration(true);
		XMLSerializer serializer = new XMLSerializer(out, format);
		serializer.serialize(doc.getDocumentElement());	
	}
    
    /**
     * Generates an XML configuration report in the browser.
     */
    public void newXMLReport() {
        try {
            // On an IOException the trace is printed and no browser is opened.
            WebtoolApp.getBrowser().show(getXMLStructureFile());
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
    
    /**
     * Generates an HTML configuration report in the browser.
     */
    public void newHTMLReport() {
        FileWriter htmlOut = null;
        File htmlFile = null;
        try {
            htmlFile = getHtmlReportFile();
            htmlOut = new FileWriter(htmlFile);
            // A fresh XML file is written first and then transformed into the HTML writer.
            writeTransformedHTML(getXMLStructureFile(), htmlOut);
            htmlOut.flush();
            WebtoolApp.getBrowser().show(htmlFile);            
        }
        catch (IOException e) {            
            AppLogger.logException(e);
        }
        finally {
            // The writer is closed on every path; a failure while closing is logged, not thrown.
            if (htmlOut != null) {
                try {
                    htmlOut.close();
                }
                catch (IOException e) {
                    AppLogger.logException(e);
                }
            }
        }
    }  

    // Writes this report's data, in XML form, to a temporary file and returns that file.
    private File getXMLStructureFile() throws IOException {
        File file = getXMLReportFile();

        Writer out = null;
        try {
            out = new FileWriter(file);
            WebtoolAppUtil.startXML(out);
    		writeXML(out);
            WebtoolAppUtil.endXML(out);
        }
        finally {
            // The file is closed even when writing fails; the IOException still reaches the
            // caller.
            if (out != null)
                out.close();
        }
        return file;
    }

    private File getHtmlReportFile() throws IOException {
        return WebtoolApp.getWebtoolApp().getTempFilename(
                WebtoolConstants.get("report"), NL_HTML_EXT).getFile();
    }
	
	private File getXMLReportFile() throws IOException {         
        return WebtoolApp.getWebtoolApp().getTempFilename(
                WebtoolConstants.get("report"), NL_XML_EXT).getFile();        
	}
	
    private void writeTransformedHTML(File xmlFile, Writer out) throws IOException {
            // Transform.
            try {
                TransformerFactory tFactory = TransformerFactory.newInstance();
                StreamSource xml = new StreamSource(xmlFile.getPath());
                StreamSource xsl = new StreamSource(
                    new File(ParaSystem.getInstallRoot() +
                        "reports/lt-configuration.xsl").getAbsoluteFile());
                // The result is buffered in memory and written in one piece, so a failed transform
                // writes nothing to out.
                StringWriter resultWriter = new StringWriter();
                StreamResult target = new StreamResult(resultWriter);
                Transformer processor = tFactory.newTransformer(xsl);
                processor.transform(xml, target);
                String result = resultWriter.toString();
                out.write(result);
            }
            catch (TransformerException e1) {
                e1.printStackTrace();
                AppLogger.firewall("XSL Transformation Error.");
                throw new IOException("XSL Transformation Error: " + e1.getMessage());
            }
    }
    
    /**
     * Reports on whichever configuration is current at the time of the call.
     */
    public static LoadTestConfigurationReport getNewReport() 
        throws SimulatorConfigurationException {
        SimulatorConfiguration config = SimulatorConfiguration.getCurrentConfiguration();          
        return new LoadTestConfigurationReport(config);
    }
}
