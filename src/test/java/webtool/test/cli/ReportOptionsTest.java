package webtool.test.cli;

import static org.junit.Assert.assertEquals;

import com.ellelia.file.BaseFile;

import java.io.File;

import org.junit.Test;

public class ReportOptionsTest {

  /**
   * -report picks the format from the file's extension; a run of all tests writes each test's XML
   * report beside the test file.
   */
  @Test
  public void testReportFormatAndPlace() {
    assertEquals(ReportOptions.XML, ReportOptions.getReportOptions(new BaseFile("out/Report.XML")).getType());
    assertEquals(ReportOptions.HTML, ReportOptions.getReportOptions(new BaseFile("out/report.htm")).getType());
    assertEquals(ReportOptions.TEXT, ReportOptions.getReportOptions(new BaseFile("out/report.txt")).getType());

    File test = new File("suites", "login.tst");
    ReportOptions perTest = ReportOptions.getXMLReportOptions(new BaseFile(test));
    assertEquals(ReportOptions.XML, perTest.getType());
    assertEquals(new File("suites", "login.tst.xml"), ((BaseFile)perTest.getLocation()).getFile());
  }
}
