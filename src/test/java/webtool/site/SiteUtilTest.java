/*
 * JUnit tests for SiteUtil's URL helpers: stripping path parameters, looking up and substituting
 * the local host name, opening connections through a caching opener with redirects disabled, and
 * requesting a URL that contains a space with UTF-8 sending on and off. setUp starts a TestApp for
 * each test and tearDown exits it. Tests that change global settings (the opener override,
 * redirect following, the UTF-8 preference) restore them in finally blocks, so later tests see the
 * previous state.
 */
package webtool.site;

import com.ellelia.net.URLConnectionHandle;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.preferences.MiscPreferenceProvider;
import com.ellelia.test.TestCase;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;
import webtool.project.WebProject;

public class SiteUtilTest extends TestCase
{
	private TestApp app;

	public SiteUtilTest( String name )
	{
		super( name );
	}

	public void setUp() throws Exception
	{
		super.setUp();
		app = TestApp.setUp( this );
	}

	public void tearDown() throws Exception
	{
		super.tearDown();
		app.exit();
		app = null;
	}

	public void testStripParms()
	{
		// Each ";name=value" segment is removed up to the next slash or question mark, and the
		// query string is kept; for example, "a/b;x=y/c;z=a?foo=bar" becomes "a/b/c?foo=bar".
		assertEquals( "a", SiteUtil.stripParms( "a;x=y" ) );
		assertEquals( "a/b", SiteUtil.stripParms( "a;x=y/b" ) );
		assertEquals( "a/b", SiteUtil.stripParms( "a/b;x=y" ) );
		assertEquals( "a/b/c", SiteUtil.stripParms( "a/b;x=y/c" ) );
		assertEquals( "a/b/c", SiteUtil.stripParms( "a/b;x=y/c;z=a" ) );
		assertEquals( "a?foo=bar", SiteUtil.stripParms( "a;x=y?foo=bar" ) );
		assertEquals( "a/b/c?foo=bar", SiteUtil.stripParms( "a/b;x=y/c;z=a?foo=bar" ) );
		assertEquals( "a/b/c?foo=bar", SiteUtil.stripParms( "a/b;x=y/c?foo=bar" ) );
	}

	public void testGetLocalHostName()
	{
		String name = SiteUtil.getLocalHostName();
		// Passes only on a machine whose host name is in the .corp.example domain.
		assertTrue( name.endsWith( ".corp.example" ) );
	}

	public void testConvertLocalHostIfPossible()
	{
		String orig = "http://localhost/myproject/hello.wsdl";
		assertEquals( "http://" + SiteUtil.getLocalHostName() + "/myproject/hello.wsdl",
				SiteUtil.convertLocalHostIfPossible( orig ) );
	}

	public void testCachingURLOpener() throws Exception
	{
		boolean oldFollowRedirects = HttpURLConnection.getFollowRedirects();
		try
		{
			HttpCache cache = new HttpCache( true, false );
			CachingURLOpener opener = new CachingURLOpener( cache );
			SiteUtil.setURLOpenerOverride( opener );
			// Turned off globally for this test, so the JDK's HttpURLConnection does not follow
			// redirect responses from the servlet URLs below on its own.
			HttpURLConnection.setFollowRedirects( false );

			try
			{
				URL url = new URL( "http://testserver.example/unittests/a.html" );
				URLConnectionHandle handle = SiteUtil.openConnection( opener, null, url );
				handle.getResponseCode();
			}
			catch ( java.io.IOException e )
			{
				fail();
			}

			try
			{
				URL url = new URL( "http://testserver.example/servlet/servlet/Redirect?redirect=http://testserver.example/unittests/a.html" );
				URLConnectionHandle handle = SiteUtil.openConnection( opener, null, url );
				handle.getResponseCode();
			}
			catch ( java.io.IOException e )
			{
				fail();
			}

			IOException exception = null;
			try
			{
				URL url = new URL( "http://testserver.example/servlet/servlet/Redirect2" );
				URLConnectionHandle handle = SiteUtil.openConnection( opener, null, url );
				handle.getResponseCode();
			}
			catch ( java.io.IOException e )
			{
				exception = e;
			}
			// The first two requests must succeed, including the one through the Redirect servlet,
			// while Redirect2 must end in an IOException.
			assertTrue( "Should have gotten IOException!", exception != null );
		}
		finally
		{
			SiteUtil.setURLOpenerOverride( null );
			HttpURLConnection.setFollowRedirects( oldFollowRedirects );
		}
	}

	public void testURLSpaces() throws Exception
	{
		DefaultHttpLoader loader = new DefaultHttpLoader( new WebProject() );
		URL url = new URL( "http://webserver.example:8080/test/space page.html" );
		MiscPreferenceProvider prefs = AppPreferenceProvider.getMiscPreferenceProvider();
		boolean oldUTF8 = prefs.useSendURLAsUTF8();
		try
		{
			prefs.setSendURLAsUTF8( true );
			URLConnectionHandle h = SiteUtil.openConnection( loader, loader, url, null );
			// Both requests, with UTF-8 sending on and then off, must get a 200 for the path
			// containing a space.
			assertEquals( 200, h.getResponseCode() );

			prefs.setSendURLAsUTF8( false );
			h = SiteUtil.openConnection( loader, loader, url, null );
			assertEquals( 200, h.getResponseCode() );
		}
		finally
		{
			prefs.setSendURLAsUTF8( oldUTF8 );
		}
	}

	public static Test suite()
	{
		return new TestSuite( SiteUtilTest.class );
	}

	/**
	 * Allows testing to be started from the cmd line.
	 */
	public static void main( final String[] args )
	{
		start( SiteUtilTest.class, args );
	}
}
