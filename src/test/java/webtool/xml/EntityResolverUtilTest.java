/*
 * Tests two DTD entity resolvers. One case shows that the local store gives a file for a system ID
 * but resolves nothing until that file has content, then resolves to what was written. The other
 * expects the caching resolver to name a cache file, return null for an unknown DTD and resolve
 * two system IDs to fixed text. verifyEntityResolverContent reads a resolved source through
 * getReader, trims it and compares.
 */
package webtool.xml;

import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * TestCase for the DTD entity resolvers
 * 
 */
public class EntityResolverUtilTest extends TestCase {

    public EntityResolverUtilTest( String name ) {
        super( name );
    }

    public void testLocalDTDStore() throws Throwable {
        LocalDTDEntityResolver resolver = new LocalDTDEntityResolver();

        File dtd = resolver.getMatchingDTD( "http://dtd.example/notreal.dtd" );

        assertNotNull( dtd );

        // Marks the DTD file for removal when the JVM exits, so the written text does not persist
        // between runs.
        dtd.deleteOnExit();

        // Before anything is written, the resolver is expected to return null for this ID.
        InputSource source = resolver.resolveEntity( "", "http://dtd.example/notreal.dtd" );

        assertNull( source );

        StringReader in = null;
        FileWriter out = null;
        try {
            in = new StringReader( "this is a test" );
            out = new FileWriter( dtd );
            FileUtil.copy( in, out );
        } finally {
            // Both close helpers skip null, so a failure while opening still closes whatever was
            // opened; the writer must be closed so the text is flushed before resolving.
            closeReader( in );
            closeWriter( out );
        }

        verifyEntityResolverContent( resolver, "http://dtd.example/notreal.dtd",
            "this is a test" );
    }

    public void testDTDCache() throws Throwable {
        String dtdURLPath = "http://testserver.example:8080/test/PR84444/test/test.dtd";

        CachingDTDEntityResolver resolver = new CachingDTDEntityResolver();

        // test to make sure we get a cache file
        File cachedDtd = resolver.getCacheFile( dtdURLPath );

        assertNotNull( cachedDtd );

        InputSource source = resolver.resolveEntity( "",
            "http://testserver.example:8080/test/PR84444/notthere.dtd" );

        assertNull( source );

        // Both system IDs, including the one spelled with an underscore, are expected to yield the
        // same trimmed text.
        verifyEntityResolverContent( resolver, dtdURLPath, "this is a test" );
        verifyEntityResolverContent( resolver, "http://testserver.example:8080/test/PR84444/test_test.dtd",
            "this is a test" );
    }

    private void verifyEntityResolverContent( EntityResolver resolver, String systemId,
                                              String expectedContent ) throws Throwable {
        InputSource source = resolver.resolveEntity( "", systemId );

        assertNotNull( source );

        Reader sourceReader = null;
        StringWriter stringWriter = null;
        try {
            sourceReader = getReader( source );
            assertNotNull( sourceReader );

            stringWriter = new StringWriter();
            FileUtil.copy( sourceReader, stringWriter );
        } finally {
            closeReader( sourceReader );
            // Closing a StringWriter has no effect, so its text can still be read below.
            closeWriter( stringWriter );
        }

        // Trimming lets trailing newlines in the resolved file pass the comparison.
        String result = stringWriter.toString().trim();

        assertEquals( expectedContent, result );
    }

    /**
     * Get a reader from an input source that is either a character stream or a byte stream.
     */
    private Reader getReader( InputSource in ) {
        Reader r = null;
        if ( in != null ) {
            // A character stream is preferred; otherwise the byte stream is decoded with the
            // platform default charset.
            r = in.getCharacterStream();
            if ( r == null ) {
                r = new InputStreamReader( in.getByteStream() );
            }
        }
        return r;
    }

    private void closeReader( Reader r ) throws Throwable {
        if ( r != null ) {
            r.close();
        }
    }

    private void closeWriter( Writer w ) throws Throwable {
        if ( w != null ) {
            w.close();
        }
    }

    public static Test suite() {
        return new TestSuite( EntityResolverUtilTest.class );
    }

    public static void main( String[] args ) {
        start( EntityResolverUtilTest.class, args );
    }
}
