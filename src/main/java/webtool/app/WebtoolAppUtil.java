/*
 * Builds the pieces of XML reports, formats times, and copies preference files left by an earlier
 * install. startXML passes the app title, version and project file to ReportUtil, while
 * startXMLTransformed writes the Report start tag itself, taking its style-sheet source from the
 * WriteContext. The Report tag opened by either method is closed by endXML, and endXMLTestSummary
 * closes a Results element. copyPrefs takes its destination from the working directory and its
 * source from Windows registry uninstall entries read through the native registry library, then
 * copies each file whose name ends in xtp. The main method runs only copyPrefs.
 */
package webtool.app;

import com.ellelia.file.WriteContext;
import com.ellelia.nativecode.NativeCodeException;
import com.ellelia.nativecode.NativeDLL;
import com.ellelia.nativecode.NativeRegistry;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.xml.XMLUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.TimeZone;

import webtool.errview.ReportUtil;

/**
 * This class contains utilitarian functions for writing reports and copying preferences.
 */
public class WebtoolAppUtil {
    /**
     * These localized messages are resolved once, when the class loads, so a later
     * WebtoolConstants.localeChanged call does not change them.
     */
    private static final String STR_UNSAVED_PROJ = WebtoolConstants.get("unsaved.project");
    private static final String STR_FAILED_TO_OPEN = WebtoolConstants.get("failed.to.open.test.suite");
    private static final String STR_ENCOUNTERED_A_SERIOUS_PROBLEM = WebtoolConstants.get("encountered.a.serious.problem");

    private static final String NL_XTP = "xtp";
    private static final String NL_HH_MM_SS = "HH:mm:ss";
    private static final String NL_LOG_START = "<Report";
    private static final String NL_LOG_END = "</Report>";
    private static final String NL_TIME = " time=\"";
    private static final String NL_APP = " app=\"";
    private static final String NL_VERSION = " version=\"";
    private static final String NL_SUMMARY_END = "</Results>\n";
    private static final String NL_PROJECT = " project=\"";
    private static final String NL_STYLE_SOURCE = " styleSource=\"";
    private static final String NL_AGGREGATE_REPORT = "Aggregated Report Summary\"";
    /**
     * Template for the failure report: the XML-escaped path goes between BEGIN and MID and the
     * message between MID and END, giving one TestSuite that holds one failed Test.
     */
    private static final String NL_TEMP_ERROR_XML_BEGIN =
	"<TestSuite name=\"\" ran=\"1\" failure=\"1\" broken=\"1\" skipped=\"0\" percentagePassed=\"0.0\" duration=\"N/A\" type=\"project/unknown\" project=\"";
    private static final String NL_TEMP_ERROR_XML_MID = 
      "\"><Test status=\"failure\" name=\"N/A\" ran=\"1\" failure=\"1\" broken=\"1\" skipped=\"0\" percentagePassed=\"0.0\" duration=\"N/A\" startTime=\"N/A\" stopTime=\"N/A\"><Errors status=\"failure\"><Error><Message>";
    private static final String NL_TEMP_ERROR_XML_END = "</Message></Error></Errors></Test></TestSuite>";

  public final static String NL_STYLE_SHEET_LOCATION = "/reports/HTMLReports.xsl";
  
  public final static String NL_WK_DEVELOPMENT_XSL = "/reports/wk_development_list.xsl";
  public final static String NL_WK_MANAGEMENT_XSL = "/reports/wk_management.xsl";
  
  public final static String NL_ST_DEVELOPMENT_XSL = "/reports/development.xsl";
  public final static String NL_ST_DEVELOPMENT_XSL_FOR_PDF = "/reports/development_pdf.xsl";
  public final static String NL_ST_MANAGEMENT_XSL = "/reports/management.xsl";
  public final static String NL_ST_MANAGEMENT_XSL_FOR_PDF = "/reports/management_pdf.xsl";
  public final static String NL_SOATEST_TEXT_STYLE_SHEET_LOCATION = "/reports/TextReports.xsl";
  public final static String NL_MELRIRIX_TEXT_STYLE_SHEET_LOCATION = "/reports/MelriRixTextReports.xsl";
    
    /**
       Writes the header information of an XML report to a stream.
       
       @param out is a stream to write a report to.
       @exception java.io.IOException is thrown if the document cannot be written.
       
        @see #endXML
        @see #endXMLTestSummary
       */
    
    public static void startXML (java.io.Writer out) throws java.io.IOException {
	WebtoolApp app = WebtoolApp.getWebtoolApp();
	ReportUtil.startXML(out, app.getFullTitle(), app.getVersion(true), app.getProjectFile());
    }
    

    /**
	Format timeInMilli to HH:mm:ss format 
	@param timeInMili 
    */
    
    public static String getTime(long timeInMili) {
    	String result = "";
    	Calendar cal = Calendar.getInstance(TimeZone.getDefault()); 
    	java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(NL_HH_MM_SS); 
    	// The value is read as an instant and formatted in the default time zone, not as a
    	// duration: 3,600,000 ms gives 01:00:00 only when that zone is UTC, and 03:00:00 in a zone
    	// two hours ahead.
    	cal.setTimeInMillis(timeInMili); 
    	sdf.setTimeZone(TimeZone.getDefault());
    	result = sdf.format(cal.getTime()); 		
    	return result; 
    }

    /**
     * Writes the opening Report tag with the current date, app title and version, styleSource and
     * project attributes; no newline follows, and the tag stays open until endXML.
     */
    public static void startXMLTransformed (java.io.Writer out, boolean isRoot, WriteContext wc) throws java.io.IOException {
      String rootLocation = "";
      // With a null wc the problem is logged and styleSource falls back to the empty string, which
      // still becomes "/" once the trailing slash is appended.
      if (wc != null) rootLocation = wc.getXSLLocation();
      else AppLogger.firewall("WriteContext is null");
      WebtoolApp app = WebtoolApp.getWebtoolApp();
      BaseLocation loc = app.getProjectFile();
      // Precedence for the name: isRoot selects the aggregate label, otherwise a saved project's
      // identifier is used, and with no project file the unsaved-project message stays.
      String projectName = STR_UNSAVED_PROJ;
      if (isRoot) 
          projectName = NL_AGGREGATE_REPORT;        
      else if (loc != null) 
          projectName = loc.getIdentifier(); 
      // The chosen name goes through ReportUtil.createXML, and the result, not the raw name, is
      // written into the project attribute.
      projectName = ReportUtil.
          createXML(projectName, false, false, wc);
      // Backslashes in the XSL location become forward slashes, the result is XML-escaped and a
      // slash is appended, so a location of C:\rep gives styleSource="C:/rep/".
      out.write(NL_LOG_START + NL_TIME + new java.util.Date().toString() + "\"" +
          NL_APP + app.getFullTitle() + "\"" + NL_VERSION + app.getVersion(true) + "\"" + NL_STYLE_SOURCE +
          XMLUtil.toXML(rootLocation.replace('\\', '/'), false)+"/" + "\"" +
          NL_PROJECT + projectName + "\">");
    }
    
    /**
       Writes the closing element tag for a report.
       @see #startXML
       */
    
    public static void endXML (java.io.Writer out) throws java.io.IOException {
	out.write(NL_LOG_END);
    }
    
    
    /**
       Writes the closing test summary element, </Results>.
       */
    
    public static void endXMLTestSummary (java.io.Writer out) throws java.io.IOException {
	// Unlike endXML, this closing tag is followed by a newline.
	out.write(NL_SUMMARY_END);
    }
    
    /**
     * Writes a complete one-test failure report to xmlFile; opened selects the serious-problem
     * message, otherwise the failed-to-open message is used. Write errors are logged and not
     * rethrown to the caller.
     */
    public static void writeErrorXMLReport (java.io.File xmlFile,
					    String resolvedPath,
					    boolean opened) {
	PrintWriter pw = null;
	
	try {
	    pw = new PrintWriter(new FileWriter(xmlFile));
	    // Only the path is passed through XMLUtil.toXML; the localized message is inserted as it
	    // stands.
	    pw.print(NL_TEMP_ERROR_XML_BEGIN + XMLUtil.toXML(resolvedPath, false) + NL_TEMP_ERROR_XML_MID +
		     (opened ? STR_ENCOUNTERED_A_SERIOUS_PROBLEM : STR_FAILED_TO_OPEN)
		     + NL_TEMP_ERROR_XML_END);  
	}
	catch (IOException ioe) {
	    AppLogger.logException(ioe);
	} // end try-catch
	finally {
	    // pw stays null when the FileWriter constructor throws, and close is then skipped.
	    if (pw != null) {
		pw.close();
	    }
	}
    }
    
    
    /**
     * Copies nothing unless both directories are found; any exception, including a failed native
     * load or a failed copy, ends the loop quietly, and files already copied stay in place.
     */
    static public void copyPrefs() {
		try {
		    File destDir = getCopyPrefsDestDir();
		    if (destDir != null) {
			File sourceDir = getCopyPrefsSourceDir();
			if (sourceDir != null) {
			    FileFilter ff = new FileFilter() {
				    public boolean accept(File pathname) {
					boolean ret = false;
					if (pathname != null) {
					    String name = pathname.getName();
					    // Matching is by suffix only, so both a.xtp and a name such as abcxtp with
					    // no dot are accepted.
					    ret = (name != null && name.endsWith(NL_XTP));
					}
					return ret;
				    }
				};
			    // listFiles returns null when the source is not a readable directory, and the
			    // check below then skips the copy.
			    File []prefs = sourceDir.listFiles(ff);
			    if (prefs != null) {
				for (int i = 0; i < prefs.length; i++) {
				    File pref = prefs[i];
				    String prefName = pref.getName();
				    // Each file keeps its name and is placed directly in the destination
				    // directory.
				    File newPref = new File(destDir, prefName);
				    com.ellelia.file.FileUtil.copy(pref, newPref);
				}
			    }
			}
		    }
		}
		catch (Exception e) {
		    //error return
		}
    }

    static private File getCopyPrefsDestDir() {
	File ret = null;
	// The destination is the JVM working directory from user.dir, used only if that directory
	// exists.
	String newLoc = System.getProperty("user.dir");
	if (newLoc != null) {
	    File newDir = new File(newLoc);
	    if (newDir.exists()) {
		ret = newDir;
	    }
	}
	return ret;
    }
    
    /**
     * Returns the first listed install location that exists on disk, or null when none does; the
     * method declares NativeCodeException, which copyPrefs catches along with every other
     * exception.
     */
    static private File getCopyPrefsSourceDir() throws NativeCodeException {
        //we can't tell what's installed, 
        //there may be several versions on the machine.
        //let's try them all, with most recent versions first.
	String []NL_REG_KEYS ={
	    "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\SOAtest 5.1_is1",
	    "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\SOAtest 5.0.1_is1",
	    "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\SOAtest 5.0_is1",
	    "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\SOAtest 4.5.2_is1",
	    "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\SOAtest 4.5.1_is1",
	    "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\SOAtest 4.5_is1",
	};
	File ret = null;
	// The native library is loaded on demand, before the first registry lookup needs it.
	if (!NativeRegistry.dll.isLoaded()) {
	    NativeDLL.load("MelriRix");
	}	
	for (int i = 0; i < NL_REG_KEYS.length; i++) {
	    String prevLoc = NativeRegistry.getRegistryKey(NL_REG_KEYS[i], "InstallLocation");
	    // A missing value gives null and a location that no longer exists is skipped, so the loop
	    // moves on to the next key.
	    if (prevLoc != null) {
		File prevDir = new File(prevLoc);
		if (prevDir.exists()) {
		    ret = prevDir;
		    break;
		}
	    }
	}
	return ret;
    }
	
    /**
     * Runs the preference copy on its own; the command-line arguments are ignored.
     */
    public static void main (String []args) {
	copyPrefs();
    }

};
