/*
 * JUnit tests for AttachmentUtil. Two tests read input traffic files and expected-result files
 * from paired directories under the build root, run extractXMLResponse in MIME or OTHER mode, and
 * compare the results. A third test checks boundary parsing on a Content-Type value. Inputs and
 * expected files are paired by their position after sorting, so both directories need matching
 * file sets.
 */
package webtool.messaging;

import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;

import java.io.File;
import java.util.Arrays;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.util.WebtoolCommonUtil;

/**
 * JUnit test for webtool.messaging.AttachmentUtil
 * 
 */
public class AttachmentUtilTest extends TestCase {
	
	/**
	 * Built with File.separator so the relative path works on any platform; it is resolved against
	 * the root returned by findBLDROOT.
	 */
	public static final String NL_MIME_TRAFFIC_DIR = 
		new StringBuilder("tests")
			.append(File.separator)
			.append("soaptest")
			.append(File.separator)
			.append("soapclient")
			.append(File.separator)
			.append("traffic")
			.append(File.separator)
			.append("junit")
			.append(File.separator)
			.append("ExtractXMLResponse")
			.append(File.separator)
			.append("mime")
			.append(File.separator)
			.append("input").toString();
	
	public static final String NL_EXPECTED_MIME_TRAFFIC_DIR = 
		new StringBuilder("tests")
			.append(File.separator)
			.append("soaptest")
			.append(File.separator)
			.append("soapclient")
			.append(File.separator)
			.append("traffic")
			.append(File.separator)
			.append("junit")
			.append(File.separator)
			.append("ExtractXMLResponse")
			.append(File.separator)
			.append("mime")
			.append(File.separator)
			.append("expected").toString();
	
	public static final String NL_OTHER_TRAFFIC_DIR = 
		new StringBuilder("tests")
			.append(File.separator)
			.append("soaptest")
			.append(File.separator)
			.append("soapclient")
			.append(File.separator)
			.append("traffic")
			.append(File.separator)
			.append("junit")
			.append(File.separator)
			.append("ExtractXMLResponse")
			.append(File.separator)
			.append("other")
			.append(File.separator)
			.append("input").toString();
	
	public static final String NL_EXPECTED_OTHER_TRAFFIC_DIR = 
		new StringBuilder("tests")
			.append(File.separator)
			.append("soaptest")
			.append(File.separator)
			.append("soapclient")
			.append(File.separator)
			.append("traffic")
			.append(File.separator)
			.append("junit")
			.append(File.separator)
			.append("ExtractXMLResponse")
			.append(File.separator)
			.append("other")
			.append(File.separator)
			.append("expected").toString();
	
	
	public AttachmentUtilTest(String name){
		super(name);
	}
	
	/**
	 * Find files to test against and verify extracts
	 * the xml correctly.
	 * @throws Exception
	 */
	public void testExtractMIMEXMLResponse() throws Exception {
		File bldRoot = FileUtil.findBLDROOT();
		File [] traffic = getFiles(new File(bldRoot, NL_MIME_TRAFFIC_DIR));
		File [] expectedTraffic = getFiles(new File(bldRoot, NL_EXPECTED_MIME_TRAFFIC_DIR));
		// getFiles returns null for a path that is not a directory, so a missing traffic directory
		// fails the test here.
		assertNotNull(traffic);
		assertNotNull(expectedTraffic);
		// expectedTraffic is read at the same index as the input, so it needs at least as many
		// entries; an index where either side is not a plain file is skipped.
		for (int i=0; i<traffic.length; i++){
			if (traffic[i].isFile() && expectedTraffic[i].isFile()){
				String content = WebtoolCommonUtil.getContents(traffic[i]);
				String expectedBody = WebtoolCommonUtil.getContents(expectedTraffic[i]);
				// The String overload passes a null content type, so MIME extraction has no named
				// boundary. It cuts the body at the first "\r\n--" found after position 0, then
				// returns the trimmed text between the next "\r\n\r\n" and the following "--".
				String body = AttachmentUtil.extractXMLResponse(content, AttachmentUtil.MIME);
				assertEquals(body, expectedBody);	
			}
		}
    }
	
	/**
	 * Verify non-MIME or Dime files are handled correctly
	 * @throws Exception
	 */
	public void testExtractOTHERXMLResponse() throws Exception {
		File bldRoot = FileUtil.findBLDROOT();
		File [] traffic = getFiles(new File(bldRoot, NL_OTHER_TRAFFIC_DIR));
		File [] expectedTraffic = getFiles(new File(bldRoot, NL_EXPECTED_OTHER_TRAFFIC_DIR));
		assertNotNull(traffic);
		assertNotNull(expectedTraffic);
		for (int i=0; i<traffic.length; i++){
			if (traffic[i].isFile() && expectedTraffic[i].isFile()){
				String content = WebtoolCommonUtil.getContents(traffic[i]);
				String expectedBody = WebtoolCommonUtil.getContents(expectedTraffic[i]);
				// In OTHER mode the whole body is only trimmed, so each expected file holds its
				// input without surrounding whitespace.
				String body = AttachmentUtil.extractXMLResponse(content, AttachmentUtil.OTHER);
				assertEquals(body, expectedBody);
			}
		}
    }
	
	/**
	 * Verify that the MIME boundary parses correctly
	 */
	public void testGetMIMEBoundary() {
		String contentType = "multipart/related; type=\"text/xml\"; start=\"<242D3311BD08F95AC7E9B188A14223A9>\";   boundary=\"----=_Part_1050_31154092.1164845524531\"" ;
		// The result is the text after boundary=" up to the next quote; the quoted start parameter
		// comes before the boundary key, so it does not affect the search.
		String boundary = AttachmentUtil.getMIMEBoundary(contentType);
		assertEquals("----=_Part_1050_31154092.1164845524531", boundary);
	}
	
	/**
	 * Returns array of files sorted by the natural ordering of the files in the directory.
	 * 
	 * @param file the input directory (or file; function returns null if file is not a directory).
	 * @return an array of File, returns null if file is not a directory to search.
	 */
	private static File [] getFiles(File file) {
		File [] fileList = null;
		if(file.isDirectory()) {
			fileList = file.listFiles();
			// File compares pathnames lexicographically, so input and expected files pair up only
			// when their names sort in the same order.
			Arrays.sort(fileList);
		}
		return fileList;
	}
	
	public static Test suite() {
        return new TestSuite(AttachmentUtilTest.class);
    }

    public static void main(String[] args) {
        start(AttachmentUtilTest.class, args);
    }

}
