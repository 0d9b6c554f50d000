/*
 * Holds the AJAX test-generation choices a wizard collects: which test kinds to generate, whether
 * to record with IE, a most-recent-first list of Firefox executables, JUnit class output settings
 * and the starting point. The start URL, URL list, start type, starting test and insert-into flag
 * are not stored here but forwarded to the AjaxStartingPoint in startingPoint. copyConfig moves
 * every setting from another AjaxTestConfiguration through this object's setters. The static
 * createProjectIfNecessary turns a configuration's start URL into a web site on the application's
 * project.
 */
package webtool.gui.welcome;

import com.ellelia.file.FileUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;

import java.net.MalformedURLException;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.gui.AjaxStartingPoint;
import webtool.project.WebProject;
import webtool.test.Test;

/**
 * A common data structure to hold GUI specific AJAX testing options.
 */
public class AjaxTestOptions implements AjaxTestConfiguration {
	private static final String HTTP_PREFIX = "http";
	private static final String MALFORMED_URL = "Malformed URL";
	
	/**
	 * Receives every starting-point getter and setter call, so the constructor creates it before
	 * any delegating call can run.
	 */
	protected AjaxStartingPoint startingPoint;

	protected boolean generateDOMTests = true;
	protected boolean generateReqRespTests = true;
	protected boolean generateSecurityTests = false;
	/**
	 * Initialized from FileUtil.usingWindows() at construction; setRecordWithIE or copyConfig
	 * replace it.
	 */
	protected boolean recordWithIE = FileUtil.usingWindows();

	/**
	 * Most recently chosen path first; setFirefoxExecutable caps its own insertions at 10 entries.
	 */
	protected Vector<String> firefoxExecutables;
	
	protected boolean autoGenerateStub;

	protected boolean generateJunitClass;
	protected String junitClassName;
	protected String junitClassOutputDir;
	protected String junitClassPackageName;
	protected String startingReferenceTest;
		
	/**
	 * Constructs a new AjaxTestOptions object with default settings.
	 */
	public AjaxTestOptions() {
		startingPoint = new AjaxStartingPoint();
		firefoxExecutables = new Vector<String>();
		autoGenerateStub = false;			//as default autoGenStub is false
		generateJunitClass = false;
		junitClassName = "";
		junitClassOutputDir = "";
		// startingReferenceTest is not set here, so it stays null while the other JUnit strings
		// start empty.
		junitClassPackageName = "";
	}

	public boolean getGenerateDOMTests() {
		return generateDOMTests;
	}

	public void setGenerateDOMTests(boolean generateDOMTests) {
		this.generateDOMTests = generateDOMTests;
	}

	public boolean getGenerateReqRespTests() {
		return generateReqRespTests;
	}

	public void setGenerateReqRespTests(boolean generateReqRespTests) {
		this.generateReqRespTests = generateReqRespTests;
	}

	public boolean getGenerateSecurityTests() {
		return generateSecurityTests;
	}

	public void setGenerateSecurityTests(boolean generateSecurityTests) {
		this.generateSecurityTests = generateSecurityTests;
	}

	public boolean getRecordWithIE() {
		return recordWithIE;
	}

	public void setRecordWithIE(boolean useIEToRecord) {
		this.recordWithIE = useIEToRecord;
	}

	public Vector<String> getStartingUrls() {
		return startingPoint.getStartingUrls();
	}

	public void setStartingUrls(Vector<String> startUrls) {
		startingPoint.setStartingUrls(startUrls);
	}

	public void setStartURL(String url) {
		startingPoint.setStartURL(url);
	}

	public String getStartURL() {
		return startingPoint.getStartURL();
	}
	
	public String getFirefoxExecutable() {
	    // Index 0 is the most recently set path; the result is null when the list is missing or
	    // empty.
	    return ( firefoxExecutables != null && !firefoxExecutables.isEmpty()) ? firefoxExecutables.firstElement() : null;
	}

	/**
	 * Moves the given path to the front of the executable list, keeping at most 10 entries.
	 */
	public void setFirefoxExecutable(String path) {
		// A null or empty path, or a null list, leaves the list unchanged.
		if ((path != null) && (path.length() > 0) && (firefoxExecutables != null)) {
	        int len = firefoxExecutables.size();
	        // remove returns true when the path was already listed, so reinsertion keeps the size;
	        // only a new path added to a 10-entry list drops the last, oldest element. Example:
	        // with 10 entries and a new path X, remove fails, entry 9 is dropped and X lands at 0,
	        // leaving 10. If X was at index 4, it moves to 0 and entries 0 to 3 shift down by one.
	        if (!firefoxExecutables.remove(path) && len == 10) {
	            firefoxExecutables.removeElementAt(len-1);
	        }
	        firefoxExecutables.insertElementAt(path, 0);
		}
		return;
	}
	
    public Vector<String> getFirefoxExecutables() {
    	return firefoxExecutables;
    }

    public void setFirefoxExecutables(Vector<String> ffExecutables) {
    	// Stores the given vector itself, not a copy, so later setFirefoxExecutable calls change
    	// that same object.
    	firefoxExecutables = ffExecutables;
    }

	/**
	 * The Firefox list is stored by reference through setFirefoxExecutables, and the start type,
	 * starting test, insert-into flag and starting URLs land in startingPoint rather than in
	 * fields of this object.
	 */
	public void copyConfig( AjaxTestConfiguration source ) {
		setFirefoxExecutables( source.getFirefoxExecutables() );
		setStartingUrls( source.getStartingUrls() );
		setGenerateDOMTests( source.getGenerateDOMTests() );
		setGenerateReqRespTests( source.getGenerateReqRespTests() );
		setGenerateSecurityTests( source.getGenerateSecurityTests() );
		setRecordWithIE( source.getRecordWithIE() );
		setAutoGenerateStub( source.getAutoGenerateStub() );
		setGenerateJUnitClass( source.getGenerateJUnitClass() );
		setJunitClassName( source.getJunitClassName() );
		setJunitClassOutputDir( source.getJunitClassOutputDir() );
		setJunitClassPackageName( source.getJunitClassPackageName() );
		setStartingReferenceTest(source.getStartingReferenceTest());
		setStartingTest(source.getStartingTest());
		setInsertInto(source.isInsertInto());
		setStartType(source.getStartType());
	}
	
	
	
	/**
	 * A routine to create the project if one dynamically specified throught the application configuration.
	 * @param config The application configuration to extract a possible project creation from.
	 * @return false if the start URL is malformed, true otherwise.
	 */
	public static boolean createProjectIfNecessary(AjaxTestConfiguration config) {
		// if the user creates a new project, then lets create the project now...
		WebtoolApp app = WebtoolApp.getWebtoolApp();
		// With no running app nothing is created and the method still reports true, as it does
		// when the start URL is null.
		if (app != null) {
			WebProject project = app.getProject();
			// Falls back to a fresh WebProject when none is open; it becomes active only after its
			// web site is created.
			if (project == null) {
				project = new WebProject();
			}
			String url = config.getStartURL();
			if ( url != null ) {
				int iHTTP = StringUtil.indexOfIgnoreCase(url, HTTP_PREFIX);
				if ((iHTTP == -1) || (iHTTP > 0)) {
					// no protocol specified...
					url = HTTP_PREFIX + "://" + url;
				}
				try {
					project.createWebSite(url);
				} catch (MalformedURLException e) {
					// The failure is logged and false returned before setActiveProject, so the app
					// keeps its previous active project.
					AppLogger.firewall(MALFORMED_URL);
					return false;
				}
				app.setActiveProject(project);
			}
		}
		return true;
	}

	public boolean getAutoGenerateStub() {
		return autoGenerateStub;
	}

	public void setAutoGenerateStub(boolean value) {
		this.autoGenerateStub = value;
	}

	public boolean getGenerateJUnitClass() {
		return generateJunitClass;
	}

	public void setGenerateJUnitClass(boolean generate) {
		this.generateJunitClass = generate;
	}

	public String getJunitClassName() {
		return junitClassName;
	}

	public void setJunitClassName(String className) {
		this.junitClassName = className;
	}

	public String getJunitClassOutputDir() {
		return junitClassOutputDir;
	}

	public void setJunitClassOutputDir(String outputDir) {
		this.junitClassOutputDir = outputDir;
	}

	public String getJunitClassPackageName() {
		return junitClassPackageName;
	}

	public void setJunitClassPackageName(String packageName) {
		this.junitClassPackageName = packageName;
	}

	/**
	 * @return test path for the generation of a junit class
	 */
	public String getStartingReferenceTest(){
		return startingReferenceTest;
	}

	/**
	 * @param path path to test data for generation of junit class
	 */
	public void setStartingReferenceTest(String path){
		this.startingReferenceTest = path;
	}

	public AjaxStartingPoint.Type getStartType() {
		return startingPoint.getType();
	}

	public void setStartType(AjaxStartingPoint.Type type) {
		startingPoint.setType(type);
	}

	public Test getStartingTest() {
		return startingPoint.getStartingTest();
	}

	public void setStartingTest(Test test) {
		startingPoint.setStartingTest(test);
	}

	public boolean isInsertInto() {
		return startingPoint.isInsertInto();
	}
	
	public void setInsertInto(boolean insertInto) {
		startingPoint.setInsertInto(insertInto);
	}
	
}
