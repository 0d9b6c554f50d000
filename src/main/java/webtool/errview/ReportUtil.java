package webtool.errview;

import com.ellelia.file.WriteContext;
import com.ellelia.util.BaseLocation;
import com.ellelia.xml.XMLUtil;

import java.io.IOException;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Static helpers for the XML reports: the Report and Results elements, escaping and pass percentages.
 */
public class ReportUtil {

  private static final String NL_XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
  private static final String NL_REPORT_START = "<Report";
  private static final String NL_REPORT_END = "</Report>";
  private static final String NL_RESULTS_START = "<Results";

  private ReportUtil() {
  }

  /**
   * Opens the Report element with time, application, version and project.
   */
  public static void startXML(Writer out, String app, String version, BaseLocation project)
      throws IOException {
    out.write(NL_XML_HEADER);
    out.write(NL_REPORT_START
        + XMLUtil.getAttribute("time", new Date().toString())
        + XMLUtil.getAttribute("app", app)
        + XMLUtil.getAttribute("version", version)
        + (project != null ? XMLUtil.getAttribute("project", project.getIdentifier()) : "")
        + ">\n");
  }

  public static void endXML(Writer out) throws IOException {
    out.write(NL_REPORT_END);
  }

  /**
   * Opens the Results element with the test counts; closed writes it as an empty element.
   */
  public static void startXMLTestSummary(Writer out, int ran, int failed, int skipped,
      double percentage, int errors, long duration, boolean closed) throws IOException {
    out.write(NL_RESULTS_START
        + XMLUtil.getAttribute("testsRan", Integer.toString(ran))
        + XMLUtil.getAttribute("testsFailed", Integer.toString(failed))
        + XMLUtil.getAttribute("testsSkipped", Integer.toString(skipped))
        + XMLUtil.getAttribute("percentagePassed", formatPercentage(percentage))
        + XMLUtil.getAttribute("errors", Integer.toString(errors))
        + XMLUtil.getAttribute("duration", Long.toString(duration))
        + (closed ? "/>\n" : ">\n"));
  }

  /**
   * Escapes text for an element (text true) or an attribute value.
   */
  public static String createXML(String s, boolean text, boolean uniformQuote, WriteContext wc) {
    return XMLUtil.toXML(s, text, uniformQuote);
  }

  /**
   * Share of passed tests in percent; no tests run gives 0.
   */
  public static double percentagePassed(int failed, int ran) {
    if (ran <= 0)
      return 0;
    return (ran - failed) * 100.0 / ran;
  }

  /**
   * One decimal, rounded half up: 33.333 gives "33.3".
   */
  public static String formatPercentage(double percentage) {
    return BigDecimal.valueOf(percentage).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
  }
}
