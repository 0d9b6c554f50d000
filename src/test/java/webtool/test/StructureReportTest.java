/*
 * Writes a suite's structure report as XML, using a WriteContext marked for structure reports and
 * wrapped in WebtoolAppUtil.startXML and endXML. It then transforms that XML into HTML. The first
 * test makes both the structure report and the maintainability report from one saved XML file. The
 * second writes a data source whose column header holds quotes, angle brackets and an ampersand,
 * and checks that the XML still parses.
 */
package webtool.test;

import com.ellelia.data.Data;
import com.ellelia.data.DataSource;
import com.ellelia.data.TableDataSourceImpl;
import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.file.WriteContext;
import com.ellelia.test.TestCase;
import com.ellelia.xml.XMLUtil;

import java.io.File;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Vector;

import webtool.app.TestApp;
import webtool.app.WebtoolAppUtil;

/**
 * Writes the structure and maintainability reports of a saved suite as XML and turns them into HTML.
 */
public class StructureReportTest extends TestCase {

  public StructureReportTest(String name) {
    super(name);
  }

  public void testStructureAndMaintainabilityReports() throws Exception {
    TestApp app = TestApp.setUp(this);
    File xml = File.createTempFile("structure", ".xml");
    try {
      TestSuite suite = (TestSuite)TestOpenUtil.readFrom(new BaseFile(getFile("scripted.tst")), null);
      WriteContext context = new WriteContext();
      context.setStructureReport(true);
      // The writer is closed in its own finally, so the file is complete before the transforms
      // read it, and is not left open if writing throws.
      Writer out = FileUtil.createUTF8FileWriter(xml);
      try {
        WebtoolAppUtil.startXML(out);
        StructureReportUtil.writeStructureXML(out, suite, context);
        WebtoolAppUtil.endXML(out);
      } finally {
        out.close();
      }

      StringWriter html = new StringWriter();
      StructureReportUtil.writeTransformedHTML(xml, html);
      String report = html.toString();
      assertTrue(report, report.indexOf("Project Structure Report") >= 0);
      // Report paths start with a slash and the suite's display name; a test's anchor id is
      // "script-" plus that path, a slash and the test's long name.
      String suitePath = "/" + suite.getDisplayName();
      ToolTest passes = (ToolTest)suite.getTest(0);
      assertTrue(report, report.indexOf("id=\"script-" + suitePath + "/" + passes.getLongName() + "\"") >= 0);
      assertTrue(report, report.indexOf("Tool: Fails") >= 0);

      html = new StringWriter();
      StructureReportUtil.writeTransformedMaintainabilityReport(xml, html);
      report = html.toString();
      // The maintainability table must count the suite's two tests and list the suite's path.
      assertTrue(report, report.indexOf("<th>Tests</th><td>2</td>") >= 0);
      assertTrue(report, report.indexOf("<td>" + suitePath + "</td>") >= 0);
    } finally {
      xml.delete();
      app.exit();
    }
  }

  /** The values of a data source whose column header holds quotes and brackets stay well-formed. */
  public void testDataSourceValuesWithMarkupInHeader() throws Exception {
    TestApp app = TestApp.setUp(this);
    try {
      Vector columns = new Vector();
      columns.add("Price \"<USD>\" & tax");
      Data data = new Data(columns);
      data.addRow(new String[] {"12"});
      TestSuite suite = new TestSuite("Prices", null);
      suite.addDataSource(new DataSource("Table", new TableDataSourceImpl(data)));
      WriteContext context = new WriteContext();
      context.setStructureReport(true);
      // With data-source values on, the header with markup characters is written into the XML.
      context.setDataSourceValues(true);
      StringWriter out = new StringWriter();
      WebtoolAppUtil.startXML(out);
      StructureReportUtil.writeStructureXML(out, suite, context);
      WebtoolAppUtil.endXML(out);
      // The whole output, from startXML to endXML, must parse as well-formed XML.
      assertTrue(out.toString(), XMLUtil.isGoodXML(out.toString(), true));
    } finally {
      app.exit();
    }
  }
}
