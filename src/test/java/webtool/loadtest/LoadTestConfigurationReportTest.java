/*
 * Builds a load-test configuration by hand with one scenario, "Peak", controlled by hits and
 * carrying the default QoS metrics. It writes the configuration through
 * LoadTestConfigurationReport.writeXML into a StringWriter and checks fragments of the XML for the
 * scenario count, load, name and first metric.
 */
package webtool.loadtest;

import com.ellelia.app.App;
import com.ellelia.simulator.Scenario;
import com.ellelia.simulator.SimulatorConfiguration;
import com.ellelia.simulator.qos.QOSMetric;
import com.ellelia.simulator.view.ResourceBundleManager;
import com.ellelia.test.TestCase;

import java.io.StringWriter;

import webtool.app.TestApp;

/**
 * The structure report of a load-test configuration lists each scenario with its load and QoS
 * metrics.
 */
public class LoadTestConfigurationReportTest extends TestCase
{
	public LoadTestConfigurationReportTest(String name)
	{
		super(name);
	}

	public void setUp()
	{
		TestApp.setUp(this);
	}

	public void tearDown()
	{
		App.getApp().exit();
	}

	public void testScenariosAndMetricsAreReported() throws Exception
	{
		LoadTestOptions options = new LoadTestOptions();
		SimulatorConfiguration config = new SimulatorConfiguration(new LoadTestRunnable(), LoadtestPlugIn.getLicense(),
				options, LoadtestPlugIn.getSimulatorPreferences());
		Scenario scenario = new Scenario("Peak", 60);
		// The 10 and 50 come back as min and max. In the expected fragment the attributes run in
		// alphabetical order: max, min, name.
		scenario.setLoad(Scenario.HITS, 1, 10, 50);
		scenario.getMetrics().addAll(options.getDefaultQOSMetrics());
		config.getScenarios().addElement(scenario);
		StringWriter out = new StringWriter();
		new LoadTestConfigurationReport(config).writeXML(out);
		String xml = out.toString();
		assertTrue(xml, xml.startsWith("<LoadTestConfiguration><Scenarios count=\"1\"><Scenario "));
		// The label is read from the same resource bundle, so the check does not depend on the
		// language in use.
		assertTrue(xml, xml.indexOf("controlled-parameter=\"" + ResourceBundleManager.getString("hits.per.minute") + "\"") > 0);
		assertTrue(xml, xml.indexOf("max=\"50\" min=\"10\" name=\"Peak\"") > 0);
		QOSMetric metric = (QOSMetric)scenario.getMetrics().elementAt(0);
		// The metrics element must give the scenario's metric count and start with the first
		// metric's description.
		assertTrue(xml, xml.indexOf("<QoSMetrics count=\"" + scenario.getMetrics().size() + "\"><Metric description=\""
				+ metric.getDescription()) > 0);
	}
}
