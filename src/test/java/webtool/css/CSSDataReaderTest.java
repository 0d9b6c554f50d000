/*
 * Parses test.css with CSSDataReader, dumps the result to a captured System.out, and compares that
 * text with output.txt. Each test method runs the same steps on the files that getFile resolves.
 */
package webtool.css;

import com.ellelia.test.TestCase;
import com.ellelia.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.util.WebtoolCommonUtil;

public class CSSDataReaderTest extends TestCase {
    private static final String NL_TEST_CSS = "test.css"; //$NON-NLS-1$

    public CSSDataReaderTest( String name ) {
        super( name );
    }

    public void testComments() throws Exception {
        File file = getFile( NL_TEST_CSS );
        // The reader is built with a null message strategy.
        CSSDataReader parser = new CSSDataReader( null );
        CSSData data = parser.parse( file );
        testParseOutput( data );
    }

    public void test54130() throws Exception {
        File file = getFile( NL_TEST_CSS );
        CSSDataReader parser = new CSSDataReader( null );
        CSSData data = parser.parse( file );
        testParseOutput( data );
    }

    public void test44415() throws Exception {
        File file = getFile( NL_TEST_CSS );
        CSSDataReader parser = new CSSDataReader( null );
        CSSData data = parser.parse( file );
        testParseOutput( data );
    }

    public void test46545() throws Exception {
        File file = getFile( NL_TEST_CSS );
        CSSDataReader parser = new CSSDataReader( null );
        CSSData data = parser.parse( file );
        testParseOutput( data );
    }

    public void testEOF() throws Exception {
        File file = getFile( NL_TEST_CSS );
        CSSDataReader parser = new CSSDataReader( null );
        CSSData data = parser.parse( file );
        testParseOutput( data );
    }

    public void test49305() throws Exception {
        File file = getFile( NL_TEST_CSS );
        CSSDataReader parser = new CSSDataReader( null );
        CSSData data = parser.parse( file );
        testParseOutput( data );
    }

    /**
     * System.out is swapped because CSSData.dump prints there, and the finally block restores it
     * even when the assertion fails.
     */
    private void testParseOutput( CSSData data ) throws Exception {
        PrintStream old = System.out;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            System.setOut( new PrintStream( baos ) );

            data.dump();

            // Both sides get Unix newlines, so platform line endings do not affect the comparison.
            String expected = StringUtil.convertToUnixNewLines( WebtoolCommonUtil.getContents( getFile( "output.txt" ) ) );
            String actual = StringUtil.convertToUnixNewLines( baos.toString() );

            assertEquals( expected, actual );
        }
        finally {
            System.setOut( old );
        }
    }


    public static Test suite() {
        // Builds the suite from every public test method of this class.
        return new TestSuite( CSSDataReaderTest.class );
    }

    public static void main( String[] args ) {
        // Lets the tests be started directly from the command line.
        start( CSSDataReaderTest.class, args );
    }
}
