/*
 * Unit tests for HTTPInputStream construction. They check that both constructors leave the stream
 * in its initial state and record the content length and offset. With a given length, the stream
 * holds that length and offset 0. Without one, both are -1, which selects chunked reading. The
 * tests also check that a null stream or a negative length is rejected with
 * IllegalArgumentException.
 */
package webtool.messaging;

import com.ellelia.test.TestCase;
import com.ellelia.util.StringInputStream;

import java.io.InputStream;

import junit.framework.Test;
import junit.framework.TestSuite;

public class HTTPInputStreamTest extends TestCase
{

	public HTTPInputStreamTest( String name ) 
	{
		super(name);
	}
	
	public void testConstructor() throws Exception
	{
		InputStream in = null;
		HTTPInputStream stream = null;
		try {
			in = new StringInputStream("foo");
			// For "foo" the length is 3, so the offset must stay 0 until the first read.
			stream = new HTTPInputStream(in, "foo".length());
			assertTrue("HTTPInputStream was not properly initialized", 
			           stream.isInitialized());
			assertEquals("foo".length(), stream.getContentLength() );
			assertEquals(0, stream.getContentOffset());
		} finally {
			if (in != null) {
				in.close();
			}
			if (stream != null) {
				stream.close();
			}
		}
		try {
			in = new StringInputStream("foo");
			// With no content length the stream marks chunked mode by setting both length and
			// offset to -1.
			stream = new HTTPInputStream(in);
			assertTrue("HTTPInputStream was not properly initialized", 
			           stream.isInitialized());
			assertEquals(-1, stream.getContentLength() );
			assertEquals(-1, stream.getContentOffset());
		} finally {
			if (in != null) {
				in.close();
			}
			if (stream != null) {
				stream.close();
			}
		}
	}
	
	public void testIllegalConstructorArguments() throws Exception
	{
		HTTPInputStream stream = null;
		try {
			// The one-argument constructor delegates to the two-argument one, so the null check
			// fires there.
			stream = new HTTPInputStream(null);
			fail("Expected IllegalArgumentException");
		} catch (Exception e) {
			assertTrue("Expected IllegalArgumentException but got: " + e.getClass(),
			           e instanceof IllegalArgumentException );
		} finally {
			if (stream != null) {
				stream.close();
			}
		}
		
		InputStream in = null;
		try {
			in = new StringInputStream("foo");
			// -1 is the chunked marker the stream sets internally, yet passing it directly is
			// still rejected.
			stream = new HTTPInputStream(in, -1);
			fail("Expected IllegalArgumentException");
		} catch (Exception e) {
			assertTrue("Expected IllegalArgumentException but got: " + e.getClass(),
			           e instanceof IllegalArgumentException );
		} finally {
			if (in != null) {
				in.close();
			}
			if (stream != null) {
				stream.close();
			}
		}
	}
	
	/**
	 * Collects every test method of this class into a JUnit 3 suite.
	 */
	public static Test suite() 
	{
		return new TestSuite( HTTPInputStreamTest.class );
	}
	
	public static void main( String args[] ) {
		start(HTTPInputStreamTest.class, args);
	}
}
