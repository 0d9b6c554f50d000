/*
 * Runs a stored test file through the app's test manager with an HTML report and a management
 * option, then checks the report it wrote. setUp starts a TestApp before each test and tearDown
 * exits it, so the app is live only while the test runs. The test reads the report back, requires
 * the text "Asset Summary" and no literal "${NUMBERS_WSDL}", then deletes the temporary report
 * directory's files.
 */
package webtool.errview;

import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;
import com.ellelia.util.AppFeatureProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.AppTestManager;
import webtool.app.TestApp;

public class SOAtestReportTest extends TestCase{
	
	private TestApp app;
	
    public SOAtestReportTest(String name) {
        super(name);
    }
    
    protected void setUp() throws Exception {
        super.setUp();
        app = TestApp.setUp(this);
    }
        
    protected void tearDown() throws Exception {
        super.tearDown();
        app.exit();
        app = null;
   }
        
    
    public void test66139_AssetSummaryReportWithEnvVars() throws Exception {
    	File testsDir = new File(FileUtil.findBLDROOT(), 
    			"tests" + File.separator + "soaptest"
    						+ File.separator + "dev" + File.separator  + "test");
    	File tempReportsDir = new File(FileUtil.findBLDROOT(),
    			"tests" + File.separator + "soaptest"
    						+ File.separator + "dev" + File.separator  + "tempReportsDir");    	
    	
    	File testFile = new File(testsDir, "PR66139_AssetSummaryReportEnvVar.tst");
    	File reportFile = new File(tempReportsDir, "reportSummary.html" );
    	
    	assertTrue( testFile.exists() );
    	    	    	    	
    	// The report path is added last, after the two option flags.
    	Vector args = new Vector();
    	args.add( testFile.getAbsolutePath() );
    	args.add( "-reportHTML" );
    	args.add( "-management" );
    	args.add( reportFile.getAbsolutePath() );
    	
    	AppTestManager testManager = AppFeatureProvider.getAppFeature( AppTestManager.class );    	
    	assertNotNull( testManager );
    	testManager.runTest( args );    	
    	
    	// These checks confirm that the run created the report directory and file before the
    	// content is read.
    	assertTrue( tempReportsDir.exists() );
    	assertTrue( tempReportsDir.isDirectory() );
    	assertTrue( reportFile.exists() );

    	// readLine drops line terminators, so the lines are joined into one string with no
    	// separators before searching.
    	StringBuffer content = new StringBuffer();
    	BufferedReader reader = null;
    	try {
    		reader = new BufferedReader( new FileReader( reportFile ) );
    		String line = reader.readLine();
    		while ( line != null ) {
    			content.append( line );
    			line = reader.readLine();
    		}
    	}
    	finally {
    		if ( reader != null )
    			reader.close();
    	}

    	assertNotNull( content.toString() );
    	assertTrue( content.toString().indexOf( "Asset Summary" ) != -1 );
    	// If the environment variable reference still appears literally, it was not substituted
    	// when the report was written.
    	assertTrue( content.toString().indexOf( "${NUMBERS_WSDL}" ) == -1 );

    	//first delete all result files if exist
    	File[] files = tempReportsDir.listFiles();    	
    	// listFiles is not null here because the directory was asserted to exist; only plain files
    	// are deleted, and any failed delete fails the test with the file's name.
    	for (int i = 0; i < files.length; i++) {
    		if ( files[i].isFile() ) {
    			String filename = files[i].toString();
    			if( !files[i].delete() )
    				throw new Exception("couldn't delete " + filename);
    		}
    	}
    	
    	//delete the directory     
    	if( !tempReportsDir.delete() )
    		tempReportsDir.deleteOnExit();     	
    	
    }
    
        
    public boolean needsSOAP(){
    	return true;
    }
    
	
    /**
     * Builds a JUnit suite from every public test method of this class.
     */
    public static Test suite() {
        return new TestSuite(SOAtestReportTest.class);
    }
    
    public static void main(String args[]) {
    	TestCase.start(SOAtestReportTest.class, args);
    }   
}
