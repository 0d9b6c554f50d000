/*
 * JUnit tests that feed script files to ECMAScriptParser and call Program() on the whole input.
 * Each test passes when parsing finishes without throwing, except test8993, which requires the
 * parser to fail. Files are found through getFile from the TestCase base class, and every reader
 * or stream opened is closed in a finally block.
 */
package webtool.ecmascript;

import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.Reader;

import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestSuite;

public class ECMAScriptParserTest extends TestCase {
    public ECMAScriptParserTest(java.lang.String testName) { super(testName); }

    public void testEscapesInRegex() throws Exception {
        File file = getFile("test.js");
        parse(new FileReader(file));
    }

    public void testJapaneseRegex() throws Exception {
        File file = getFile("test.js");
        // The raw stream is what gets closed below, while the reader built on it decodes the bytes
        // as Shift-JIS rather than with the platform default charset that FileReader uses.
        InputStream in = new FileInputStream(file);

        try {
            Reader reader = FileUtil.createReader(in, "Shift-JIS");
            ECMAScriptParser parser = new ECMAScriptParser(reader);
            parser.Program();
        } finally {
            in.close();
        }
    }

    public void testBangRegex() throws Exception {
        File file = getFile("test.js");
        parse(new FileReader(file));
    }

    public void testRegExp() throws Exception {
        File file = getFile("test.js");
        parse(new FileReader(file));
    }

    public void testStringKey() throws Exception {
        File file = getFile("test.js");
        parse(new FileReader(file));
    }

    public void testEscapes() throws Exception {
        File file = getFile("test.js");
        parse(new FileReader(file));
    }

    public void test57825() throws Exception {
        File file = getFile("test.js");
        parse(new FileReader(file));
    }

    public void test57824() throws Exception {
        File file = getFile("test.js");
        parse(new FileReader(file));
    }

    public void test8993() throws Exception {
        try {
            File file = getFile("test1.js");
            parse(new FileReader(file));
            // fail throws AssertionFailedError, which is itself an Error, so it is rethrown first;
            // without that catch the general Error handler would swallow it and the test would
            // pass even when parsing succeeded. A checked exception from the parser is not caught
            // and fails the test.
            fail("Didn't catch parsing error");
        } catch (AssertionFailedError e) {
            throw e;
        } catch (Error e) {
            // expected: the parser rejects the input
        }
    }
    
    public void test15969() throws Exception {
        File file = getFile("test.js");
        parse(new FileReader(file));
    }    
    
    public void testLatinChars() throws Exception {
    	File file = getFile("test.js");
    	// The same file name is read as UTF-8 here instead of with FileReader's platform default
    	// encoding.
    	parse(FileUtil.createUTF8FileReader(file));
    }    

    /** Parses the whole script and closes the reader, whether parsing succeeds or throws. */
    private void parse(Reader reader) throws Exception {
        try {
            new ECMAScriptParser(reader).Program();
        } finally {
            reader.close();
        }
    }

    public static Test suite() { return new TestSuite(ECMAScriptParserTest.class); }
    public static void main(java.lang.String args[]) { start(ECMAScriptParserTest.class, args); }
}
