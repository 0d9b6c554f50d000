/*
 * Parses a slash-separated project path into a base path, date, category and test name, and holds
 * the host, port, user and password used for the connection. `tokenize` builds an instance and
 * fills the path fields. The connection fields are set afterwards, and
 * `validateConnectionParameters` checks them before use.
 */
package webtool.loadtest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import webtool.app.WebtoolConstants;

/**
 * Represents the information for exporting to Quality Assurance Management.
 */
public class TcmReportConfig {
  
  private static final String NL_TCM_PATH_SEP = "/";
  /**
   * Pattern used both to parse the date segment and to format it back out.
   */
  public static final String NL_DATE_FORMAT = "yyyy-MM-dd";
  
  private String entirePath;
  private String basePath;
  
  /* automatically generated path info */
  private Date date;
  private String categoryName;
  private String testName;
  
  /* connection configuration */
  private String host;
  /**
   * Zero means the port is not set, and `validateConnectionParameters` rejects it.
   */
  private int port = 0;
  private String user;
  private String password;
  
  /**
   * Outside this package and its subclasses, instances come only from `tokenize`.
   */
  protected TcmReportConfig() {
    // do nothing  
  }
  
  public Date getDate() {
    return date;
  }
  
  /**
   * Formats the parsed date again, so a lenient segment such as "2007-3-7" comes back as
   * "2007-03-07".
   */
  public String getDateString() {
    return new SimpleDateFormat(NL_DATE_FORMAT).format(date);
  }
  
  public String getCategoryName() {
    return categoryName;
  }
  
  public String getTestName() {
    return testName;
  }
  
  public String getBasePath() {
    return basePath;
  }
  
  public String getHost() {
    return host;
  }
  
  public int getPort() {
    return port;
  }
  
  public String getUser() {
    return user;
  }
  
  public String getPassword() {
    return password;
  }
  
  public void setHost(String host) {
    this.host = host;
  }
  
  public void setPort(int port) {
    this.port = port;
  }
  
  public void setUser(String user) {
    this.user = user;
  }
  
  public void setPassword(String password) {
    this.password = password;
  }
  
  /**
   * Checks host, port, user and password in that order and throws on the first missing one. Only
   * null and zero are rejected, so empty strings pass.
   */
  public void validateConnectionParameters() throws LoadTestException {
    String HOST = WebtoolConstants.get("host");
    String PORT = WebtoolConstants.get("port");
    String USER = WebtoolConstants.get("user");
    String PASS = WebtoolConstants.get("password");
    if (host == null) {
      throw new LoadTestException(WebtoolConstants.get("tcm.param.not.configured", HOST));
    }
    if (port == 0) {
      throw new LoadTestException(WebtoolConstants.get("tcm.param.not.configured", PORT));
    }
    if (user == null) {
      throw new LoadTestException(WebtoolConstants.get("tcm.param.not.configured", USER));
    }
    if (password == null) {
      throw new LoadTestException(WebtoolConstants.get("tcm.param.not.configured", PASS));
    }
  }
  
  /**
   * Provides the interpretation of the specified QM project path
   * that will be used to send reports to.  The given path 
   * must be constructed in a very specific format:
   * <p> 
   * Base Path + Date + Category + Test Name 
   * <p>
   * ie /tcm/root/tests/2007-03-07/file/file_load <br>
   *    /tcm/root/tests/2007-03-07/email/email_smoke <br>
   *    /tcm/root/tests/2007-03-12/ftp/ftp loadtest
   * <p>   
   * @param path QM project path
   */
  public static TcmReportConfig tokenize(String path) throws LoadTestException {
    TcmReportConfig config = new TcmReportConfig();
    // `StringTokenizer` drops empty segments, so leading, doubled or trailing slashes add no
    // tokens: "/a//b/" yields [a, b].
    StringTokenizer st = new StringTokenizer(path, NL_TCM_PATH_SEP);
    String[] tokens = new String[st.countTokens()];
    int i = 0;
    while (st.hasMoreTokens()) {
      tokens[i] = st.nextToken();
      i++;
    }
    // At least four tokens are needed: one base segment plus the date, category and test name.
    if (tokens.length >= 4) {
      try {
      config.entirePath = path;
      config.testName = tokens[tokens.length - 1];
      config.categoryName = tokens[tokens.length - 2];
      // For "/tcm/root/tests/2007-03-07/email/email_smoke" there are six tokens: the test is
      // "email_smoke", the category is "email", the date is "2007-03-07", and tokens 0 to 2 form
      // the base path "/tcm/root/tests".
      config.date = new SimpleDateFormat(NL_DATE_FORMAT).parse(tokens[tokens.length - 3]);
      StringBuffer buf = new StringBuffer();
      // Each base segment is prefixed with "/", so the base path starts with a slash even when the
      // input did not.
      for (int j = 0; j <= tokens.length - 4; j++) {
        buf.append(NL_TCM_PATH_SEP);
        buf.append(tokens[j]);
      }
      config.basePath = buf.toString();
      } catch(ParseException e) {
        // `SimpleDateFormat` is lenient by default, so an out-of-range date such as "2007-13-01"
        // rolls over instead of reaching this branch.
        String ERR = "Invalid date format: " + tokens[tokens.length - 3] + " Expecting " + NL_DATE_FORMAT;
        throw new LoadTestException(ERR);
      } catch(Throwable e) {
        // Any other failure during parsing becomes the generic invalid-path error.
        throw new LoadTestException(WebtoolConstants.get("invalid.tcm.lt.script.path"));
      }
      
      return config;
    } else {
      throw new LoadTestException(WebtoolConstants.get("invalid.tcm.lt.script.path"));
    }
  }
}
