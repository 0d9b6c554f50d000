/*
 * JUnit tests for stub generation. Two tests import saved test suites, generate Java stub source
 * with StubCreationUtil, and check the output tree's entry names, counts and CRC32 checksums
 * against fixed values. Any change in the generated bytes therefore fails them. A third test
 * builds an AssignConditionSet directly, writes one responder with StubGenerator, and searches its
 * source text. setUp starts a TestApp for each test and tearDown exits it.
 */
package webtool.test;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.net.ByteStringWrapper;
import com.ellelia.stub.AssignCondition;
import com.ellelia.stub.AssignConditionSet;
import com.ellelia.stub.HeaderCorrelationCondition;
import com.ellelia.stub.StubResponse;
import com.ellelia.test.TestCase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import webtool.app.TestApp;

/**
 *  Class StubGeneratorTest is used to test the generated SOAP server-side stub.
 */
public class StubGeneratorTest extends TestCase {

	/**
	 * Failure messages; NL_ERROR_2 is followed by the unexpected entry name.
	 */
	private static final String NL_ERROR_1 = "Expected file content has changed.";
	private static final String NL_ERROR_2 = "Unexpected file name: ";
	private static final String NL_ERROR_3 = "Expected number of response files has changed.";

    /**
     * Output directory under the build root, shared by both generation tests. Each test writes its
     * own service subdirectory inside it.
     */
    private static final String NL_DIR = "myStub";
	/**
	 * Names of the per-operation subdirectories in the generated output.
	 */
	private static final String NL_CONFIRM   = "Confirm_StubResponder";
    private static final String NL_GET_ITEM = "GetItemByTitle_StubResponder";
    private static final String NL_PLACE_ORDER = "PlaceOrder_StubResponder";
    /**
     * Generated Java files expected directly in the service directory.
     */
    private static final String NL_CONFIRM_JAVA   = "Confirm_StubResponder.java";
    private static final String NL_GET_ITEM_JAVA = "GetItemByTitle_StubResponder.java";
    private static final String NL_PLACE_ORDER_JAVA = "PlaceOrder_StubResponder.java";
    private static final String NL_STUB_MESSAGE_ROUTER_JAVA = "StubMessageRouter.java";
    
    /**
     * Response file names expected inside the operation subdirectories in the data-source test.
     */
    private static final String NL_RESPONSE_0 = "response0.txt";
    private static final String NL_RESPONSE_1 = "response1.txt";
    private static final String NL_RESPONSE_2 = "response2.txt";

	private TestApp app;
    
    public StubGeneratorTest(String s) {
        super(s);
    }
    
    /**
     * The superclass setUp runs before the TestApp is created.
     */
    protected void setUp() throws Exception {
        super.setUp();
        this.app = TestApp.setUp(this);
    }
    
    protected void tearDown() throws Exception {
        super.tearDown();
        this.app.exit();
        this.app = null;
    }
    
    public boolean needsSOAP() {
        return true;
    }
    
    /**
     * Reads the whole file through a CheckedInputStream, so the CRC is updated with every byte
     * read. The buffer is sized from available(), and the assertion fails if one read returns
     * fewer bytes than that. An empty file gives a zero-length buffer, and the CRC value stays 0.
     */
    private CRC32 readFileCRC(File file) throws Exception {
        CRC32 crc = new CRC32();
        FileInputStream fileStream = null;
        try {
            fileStream = new FileInputStream(file);
            CheckedInputStream in = new CheckedInputStream(fileStream, crc);
            byte buffer[] = new byte[in.available()];
            int read = in.read(buffer);
            assertEquals(read, buffer.length);
        }
        finally {
            if (fileStream != null) {
                // Only the underlying FileInputStream is closed; the CheckedInputStream wraps it
                // and holds no other resource.
                fileStream.close();
            }
        }
        return crc;
    }
    
    public void testGeneratedStub() throws Exception {
        String path = FileUtil.findBLDROOT() + File.separator + "tests" + 
          File.separator + "soaptest" + File.separator + "dev" + File.separator + "test" + 
          File.separator + "JavaGeneration" + File.separator + "PR66407-StubGeneratorTest.tst";
        BaseFile bf = new BaseFile(path);
        // The import must yield a TestSuite, because the stub generator takes a suite.
        Test test = TestOpenUtil.importTest(bf, null);
        assertTrue(test instanceof TestSuite);
        TestSuite ts = (TestSuite)test;
        String outputDir = FileUtil.findBLDROOT() + File.separator + NL_DIR; 
        // Writes the generated stub into outputDir/Amazon.
        StubCreationUtil.createJavaStub(ts, "Amazon", outputDir);
      
        File output  = new File(outputDir + File.separator + "Amazon");  
        assertTrue(output.isDirectory());
        File srcFiles[] = output.listFiles();
        // The loop accepts only 3 known directory names and 4 known Java file names, and names are
        // unique within a directory. So 7 entries means each of the 3 + 4 = 7 expected entries
        // appears exactly once.
        assertEquals(7, srcFiles.length);
        for(int i = 0; i < srcFiles.length; i++) {
            if(srcFiles[i].isDirectory()) {
                String dirName = srcFiles[i].getName();
                File files[] = srcFiles[i].listFiles();                
                
                // Each operation directory must hold exactly one file here. Its name is not
                // checked, unlike in the data-source test.
                assertEquals(NL_ERROR_3, 1, files.length);
                if(NL_CONFIRM.equals(dirName)) {
                 
                   for(int k=0; k<files.length; k++) {  
                      CRC32 crc = readFileCRC(files[k]);
                      // The expected checksum applies whatever the single file is called.
                      assertEquals(NL_ERROR_1,2181059231L,  crc.getValue());
                   }
                }
                else if(NL_GET_ITEM.equals(dirName)) {
                    for(int k=0; k<files.length; k++) {  
                        CRC32 crc = readFileCRC(files[k]);
                        assertEquals(NL_ERROR_1,2529643536L,  crc.getValue());
                    } 
                }
                else if(NL_PLACE_ORDER.equals(dirName)) {
                    for(int k=0; k<files.length; k++) {  
                        CRC32 crc = readFileCRC(files[k]);
                        assertEquals(NL_ERROR_1,3509409250L,  crc.getValue());
                    }
                }               
                else {
                    // assertTrue(false) forces a failure whose message names the unexpected
                    // directory.
                    assertTrue(NL_ERROR_2 + dirName, false);
                }    
            }

            else {
                String fileName = srcFiles[i].getName();
                if (NL_CONFIRM_JAVA.equals(fileName)) {
                    CRC32 crc = readFileCRC(srcFiles[i]);
                    assertEquals(NL_ERROR_1, 3691576132L, crc.getValue());
                } else if (NL_GET_ITEM_JAVA.equals(fileName)) {
                    CRC32 crc = readFileCRC(srcFiles[i]);
                    assertEquals(NL_ERROR_1, 2300535204L, crc.getValue());
                } else if (NL_PLACE_ORDER_JAVA.equals(fileName)) {
                    CRC32 crc = readFileCRC(srcFiles[i]);
                    assertEquals(NL_ERROR_1, 3859357640L, crc.getValue());
                } else if (NL_STUB_MESSAGE_ROUTER_JAVA.equals(fileName)) {
                    CRC32 crc = readFileCRC(srcFiles[i]);
                    assertEquals(NL_ERROR_1, 3176201512L, crc.getValue());
                } else {
                    assertTrue(NL_ERROR_2 + fileName, false);
                }
             }       
        }
    }
    
     
    
    /**
     * Same flow as testGeneratedStub, but with the data-source suite written into AmazonDS.
     * Confirm should hold one response file, and the other two operations three each.
     */
    public void testGeneratedStubWithDataSources() throws Exception {
        String path = FileUtil.findBLDROOT() + File.separator + "tests" + 
          File.separator + "soaptest" + File.separator + "dev" + File.separator + "test" + 
          File.separator + "JavaGeneration" + File.separator + "PR66407-StubGeneratorTestDataSource.tst";
        BaseFile bf = new BaseFile(path);
        Test test = TestOpenUtil.importTest(bf, null);
        assertTrue(test instanceof TestSuite);
        TestSuite ts = (TestSuite)test;
        String outputDir = FileUtil.findBLDROOT() + File.separator + NL_DIR; 
        StubCreationUtil.createJavaStub(ts, "AmazonDS", outputDir);
      
        File output  = new File(outputDir + File.separator + "AmazonDS");  
        assertTrue(output.isDirectory());
        File srcFiles[] = output.listFiles();
        assertEquals(7, srcFiles.length);
        for(int i = 0; i < srcFiles.length; i++) {
            if(srcFiles[i].isDirectory()) {
                String dirName = srcFiles[i].getName();
                File files[] = srcFiles[i].listFiles();        
                
               
                // Each count is checked inside its branch, so an unknown directory fails at the
                // final else rather than on its count.
                if(NL_CONFIRM.equals(dirName)) {
                    assertEquals(NL_ERROR_3, 1, files.length);
                    for(int k=0; k<files.length; k++) {  
                      CRC32 crc = readFileCRC(files[k]);
                      if(NL_RESPONSE_0.equals(files[k].getName())) {
                          // This is the same checksum as the Confirm response in
                          // testGeneratedStub, so that response is byte-identical in both runs.
                          assertEquals(NL_ERROR_1,2181059231L,  crc.getValue());
                      }
                      else {
                          assertTrue(NL_ERROR_2 + files[k].getName(), false);
                      }
                    }
                }
                else if(NL_GET_ITEM.equals(dirName)) {
                    // Three files with three allowed names, unique within a directory, means
                    // response0, response1 and response2 each appear exactly once.
                    assertEquals(NL_ERROR_3, 3, files.length);
                    for(int k=0; k<files.length; k++) {  
                        CRC32 crc = readFileCRC(files[k]);
                         if(NL_RESPONSE_0.equals(files[k].getName())) {
                             assertEquals(NL_ERROR_1,1229323219L,  crc.getValue());
                         }
                         else if(NL_RESPONSE_1.equals(files[k].getName())) {
                             assertEquals(NL_ERROR_1,1005774680L,  crc.getValue());
                         }
                         else if(NL_RESPONSE_2.equals(files[k].getName())) {
                             assertEquals(NL_ERROR_1,4243127938L,  crc.getValue());
                         }
                         else {
                             assertTrue(NL_ERROR_2 + files[k].getName(), false);
                         }
                    } 
                }
                else if(NL_PLACE_ORDER.equals(dirName)) {
                    assertEquals(NL_ERROR_3, 3, files.length);
                    for(int k=0; k<files.length; k++) {  
                        CRC32 crc = readFileCRC(files[k]);
                        if(NL_RESPONSE_0.equals(files[k].getName())) {
                            assertEquals(NL_ERROR_1,938096351L,  crc.getValue());
                        }
                        else if(NL_RESPONSE_1.equals(files[k].getName())) {
                            assertEquals(NL_ERROR_1,940577660L,  crc.getValue());
                        }
                        else if(NL_RESPONSE_2.equals(files[k].getName())) {
                            assertEquals(NL_ERROR_1,751658506L,  crc.getValue());
                        }
                        else {
                            assertTrue(NL_ERROR_2 + files[k].getName(), false);
                        }
                    }
                }               
                else {
                    assertTrue(NL_ERROR_2 + dirName, false);
                }    
            }

            else {
                String fileName = srcFiles[i].getName();
                if (NL_CONFIRM_JAVA.equals(fileName)) {
                    CRC32 crc = readFileCRC(srcFiles[i]);
                    // The Java file checksums differ from testGeneratedStub's, so the data-source
                    // suite changes the generated source as well as the responses.
                    assertEquals(NL_ERROR_1, 3313866532L, crc.getValue());
                } else if (NL_GET_ITEM_JAVA.equals(fileName)) {
                    CRC32 crc = readFileCRC(srcFiles[i]);
                    assertEquals(NL_ERROR_1, 2274977431L, crc.getValue());
                } else if (NL_PLACE_ORDER_JAVA.equals(fileName)) {
                    CRC32 crc = readFileCRC(srcFiles[i]);
                    assertEquals(NL_ERROR_1, 4269977339L, crc.getValue());
                } else if (NL_STUB_MESSAGE_ROUTER_JAVA.equals(fileName)) {
                    CRC32 crc = readFileCRC(srcFiles[i]);
                    assertEquals(NL_ERROR_1, 2640951733L, crc.getValue());
                } else {
                    assertTrue(NL_ERROR_2 + fileName, false);
                }
             }       
        }
    }
    
     
    
    /**
     * A responder lists every header row of its enabled header condition, and none of a disabled
     * one before it.
     */
    public void testResponderListsTheEnabledHeaders() throws Exception {
        // Correlation is switched off for this condition, so its X-Old header should not appear in
        // the responder. The enabled condition below adds two headers.
        HeaderCorrelationCondition off = new HeaderCorrelationCondition();
        off.addHeader("X-Old", "1");
        off.setEnableCorrelation(false);
        HeaderCorrelationCondition on = new HeaderCorrelationCondition();
        on.addHeader("Accept", "text/xml");
        on.addHeader("SOAPAction", "order");
        AssignConditionSet set = new AssignConditionSet();
        set.add(new AssignCondition(off, new StubResponse(new ByteStringWrapper("<old/>", "UTF-8"))));
        set.add(new AssignCondition(on, new StubResponse(new ByteStringWrapper("<ok/>", "UTF-8"))));
        // createTempFile reserves a unique name, and deleting it frees that path for the generator
        // to create as a directory. The finally block removes it even when an assertion fails.
        File dir = File.createTempFile("stub", "");
        dir.delete();
        try {
            // Operation "order" under service "Shop". The responder is expected at
            // Shop/Order_StubResponder.java, with the operation's first letter upper-cased.
            StubGenerator.createStubGenerator("order", "Shop", dir.getPath(), set).writeResponderToFile(set);
            FileReader in = new FileReader(new File(dir, "Shop" + File.separator + "Order_StubResponder.java"));
            String source = FileUtil.getContents(in);
            in.close();
            // HEADER_NAME_0 must be Accept, the enabled condition's first header, rather than
            // X-Old. An array must end with HEADER_NAME_1, meaning exactly two header constants, 0
            // and 1. The source text is passed as the message so a failure shows it.
            assertTrue(source, source.indexOf("HEADER_NAME_0 = \"Accept\"") >= 0);
            assertTrue(source, source.indexOf("HEADER_NAME_1};") >= 0);
        } finally {
            FileUtil.delete(dir);
        }
    }

    /**
     * Builds a suite from every public test method of this class; main runs the class through
     * TestCase.start.
     */
    public static junit.framework.Test suite() {
        return new junit.framework.TestSuite(StubGeneratorTest.class);
    }

    public static void main(String args[]) {
        TestCase.start(StubGeneratorTest.class, args);
    }

}
