package webtool.site;

import com.ellelia.test.TestCase;

import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.project.UrlRestriction;

/**
 * This class tests the ScanningOptions class.
 * This class does not test methods that are thin wrappers, for example
 * a call to getRestrictions could simply a call to a saved vector
 *
 */
public class ScanningOptionsTest extends TestCase {

    public ScanningOptionsTest(String name) {
        super(name);
    }

	//test URL restrictions
	public void test42182() {
		ScanningOptions scanOptions = new ScanningOptions();
		
		Vector v = new Vector();
		scanOptions.setRestrictions(v);

		//test an empty collection of restrictions
		assertTrue(scanOptions.isRestricted("www.vendor.example", true) == true);

		v.add(new UrlRestriction("www.vendor.example", true));
		
		//test the one url version of the restrictions
		assertTrue(scanOptions.isRestricted("www.vendor.example", true) == false);
		// A different host matches nothing, and unmatched URLs are restricted.
		assertTrue(scanOptions.isRestricted("jester.vendor.example", true) == true);
		
		v.clear();
		

		v.add(new UrlRestriction("*www*.crayfish.com/mysite1/*", true));
		v.add(new UrlRestriction("*www*.crayfish.com/mysite1/people/*", false));
		v.add(new UrlRestriction("*www*.crayfish.com/mysite1/people/Sam/*", true));
		v.add(new UrlRestriction("*www*.crayfish.com/mysite1/people/Rick/*", true));
		v.add(new UrlRestriction("*www*.crayfish.com/myoldsite1/*", false));

		// The last matching entry decides. James matches the mysite1 allow and then the people
		// block, so it is blocked. Sam and Rick match a later allow.
		String url = "http://www.crayfish.com/mysite1/people/James/bar.html";
		assertTrue(scanOptions.isRestricted(url, true));

		url = "http://www.crayfish.com/mysite1/people/Sam/p.html";
		assertTrue(!scanOptions.isRestricted(url, true));
				
		url = "http://www.crayfish.com/mysite1/people/Rick/foo.html";
		assertTrue(!scanOptions.isRestricted(url, true));
		
		url = "http://www.crayfish.com/mysite1/people/Rick/Larry/bob.html";
		// Deeper sub-directories of an allowed directory are allowed too.
		assertTrue(!scanOptions.isRestricted(url, true));

		url = "http://www.crayfish.com/mysite1/animal/dog.html";
		assertTrue(!scanOptions.isRestricted(url, true));

		url = "http://www.crayfish.com/mysite1/bird/bar.html";
		assertTrue(!scanOptions.isRestricted(url, true));

		url = "http://www.crayfish.com/myoldsite1/dir/index.html";
		assertTrue(scanOptions.isRestricted(url, true));
		
		url = "http://www.crayfish.com/mysite1/people/James/p.html";
		assertTrue(scanOptions.isRestricted(url, true));

		// match on the wildcard in front of www*
		url = "wwwhehe.crayfish.com/mysite1/people/Joe/p.html";
		assertTrue(scanOptions.isRestricted(url, true));

		url = "http://www.google.com/index.html";
		assertTrue(scanOptions.isRestricted(url, true));

		
		v.clear();

		// test a case of a URL with a wildcard address
		v.add(new UrlRestriction("http(s)://crayfish/dir1/dir2/dir3/*", true));
		v.add(new UrlRestriction("http(s)://crayfish/*", true));
		v.add(new UrlRestriction("http(s)://crayfish/dir1/dir2/*", false));
		url = "http://crayfish/dir1/dir2/dir3/hello.html";
		// Order, not specificity, decides: the dir3 allow comes first, so the later dir2 block
		// wins.
		assertTrue(scanOptions.isRestricted(url, true));

		url = "http://crayfish/dir1/dir2/hello.html";
		assertTrue(scanOptions.isRestricted(url, true));
		
		// try the one url case
		url = "http://yahoo.com";
		// A host outside all patterns is restricted.
		assertTrue(scanOptions.isRestricted(url, true));
		
		//try some more restrictions
		url = "http://crayfish/dir1/hello.html";
		assertTrue(!scanOptions.isRestricted(url, true));

		url = "http://crayfish/index.html";
		assertTrue(!scanOptions.isRestricted(url, true));

		v.clear();

		// test restricted directories
		v.add(new UrlRestriction("http(s)://crayfish/*", true));
		v.add(new UrlRestriction("http(s)://crayfish/dir1/dir2/*", false));
		url = "http://wendies.com/fun.html"; assertTrue(scanOptions.isRestricted(url, true));
		url = "http://crayfish/dir1/dir2/dir3/p3.html"; assertTrue(scanOptions.isRestricted(url, true));
		url = "http://crayfish/dir1/dir2/dir4/p4.html"; assertTrue(scanOptions.isRestricted(url, true)); 
		url = "http://crayfish/dir0/p0.html"; assertTrue(!scanOptions.isRestricted(url, true));
		url = "http://crayfish/dir1/p1.html"; assertTrue(!scanOptions.isRestricted(url, true));

		v.clear();
		
		//test a negative then positive restriction, the positive should win because
		//it is the last one
		v.add(new UrlRestriction("http(s)://crayfish/*", false));
		v.add(new UrlRestriction("http(s)://crayfish/*", true));
		url = "http://crayfish/dir1/dir2/dir3/p3.html"; assertTrue(!scanOptions.isRestricted(url, true));

		v.clear();
		
		//test a match all restriction
		v.add(new UrlRestriction("*", true));
		url = "http://alta.com";
		assertTrue(!scanOptions.isRestricted(url, true));

		url = "http://crayfish/dir1/";
		assertTrue(!scanOptions.isRestricted(url, true));
		
		url = "http://www.pepsi.com/";
		assertTrue(!scanOptions.isRestricted(url, true));
	}

	/**
	 * Test restrictions containing parentheses.
	 */
	public void testParenRestrictions() {

		ScanningOptions scanOptions = new ScanningOptions();
		
		Vector v = new Vector();
		scanOptions.setRestrictions(v);
		
		v.add(new UrlRestriction("http(s)://www.vendor.example", true));

		// protocol matches
		assertFalse(scanOptions.isRestricted("www.vendor.example", true));
		assertFalse(scanOptions.isRestricted("http://www.vendor.example", true));
		assertFalse(scanOptions.isRestricted("https://www.vendor.example", true));
		// The wildcard protocol covers only http and https. ftp stays part of the URL and cannot
		// match.
		assertTrue(scanOptions.isRestricted("ftp://www.vendor.example", true));
		
		// wildcard protocols don't all match
		assertTrue(scanOptions.isRestricted("httpx://www.vendor.example", true));
		assertTrue(scanOptions.isRestricted("httc://www.vendor.example", true));
		// The whole URL must match; a matching URL inside the query string is not enough.
		assertTrue(scanOptions.isRestricted("http://www.foo.com?test=http://www.vendor.example", true));

		// check containment with and without the wildcard protocol
		assertTrue(scanOptions.containsRestriction("http://www.vendor.example"));
		assertTrue(scanOptions.containsRestriction("http://www.vendor.example"));
		assertTrue(scanOptions.containsRestriction("http(s)://www.vendor.example"));


		// check the case of "()" and "(s)"
		v.clear();
		v.add(new UrlRestriction("http(s)://http(s)://", true));

		assertTrue(scanOptions.isRestricted("http://www.aa.com", true));
		assertTrue(scanOptions.isRestricted("https://www.a.com", true));
		assertTrue(scanOptions.isRestricted("http://www.aaaaa.com", true));
		// The empty URL becomes "http(s)://", is compared as an empty host and matches nothing.
		assertTrue(scanOptions.isRestricted("", true));
		assertTrue(scanOptions.isRestricted("http://http://", true));

		v.clear();
		v.add(new UrlRestriction("http(s)://*", true));
		
		// all allowed, but protocol can be http or https.
		assertFalse(scanOptions.isRestricted("http://www.vendor.example", true));
		assertFalse(scanOptions.isRestricted("http://thisisatest", true));
		assertFalse(scanOptions.isRestricted("https://www.vendor.example", true));
		assertFalse(scanOptions.isRestricted("https://thisisatest", true));
		
		// check how https works
		v.clear();
		v.add(new UrlRestriction("https://www.vendor.example", true));
		
		assertFalse(scanOptions.isRestricted("https://www.vendor.example", true));
		assertTrue(scanOptions.isRestricted("http://www.vendor.example", true));
		
		assertFalse(scanOptions.containsRestriction("http(s)://www.vendor.example"));
		
		// check how it works when you don't have the (s)
		v.clear();
		v.add(new UrlRestriction("http://www.vendor.example", true));
		assertTrue(scanOptions.isRestricted("https://www.vendor.example", true));
		assertFalse(scanOptions.isRestricted("http://www.vendor.example", true));

		assertFalse(scanOptions.containsRestriction("http(s)://www.vendor.example"));
		
		// "(s)" outside the protocol is not treated as an optional letter
		v.clear();
		v.add(new UrlRestriction("http(s)://www.vend(s)or.example", true));
		assertTrue(scanOptions.isRestricted("http://www.vendsor.example", true));
		assertTrue(scanOptions.isRestricted("http://www.vendor.example", true));
	
		v.clear();
		v.add(new UrlRestriction("www.vendor.example", true));
		// A restriction without protocol does not match a URL that only carries it in its query
		// string.
		assertTrue(scanOptions.isRestricted("http://www.foo.com/test=?http://www.vendor.example", true));
		assertTrue(scanOptions.isRestricted("https://www.foo.com/test=?http://www.vendor.example", true));
		

	}
	
	/**
	 * A %XX escape in a restriction or a URL counts as the character it stands for.
	 */
	public void testEscapedRestrictions() {
		ScanningOptions scanOptions = new ScanningOptions();
		scanOptions.addRestriction("http(s)://127.0.0.1/*", true);
		scanOptions.addRestriction("http(s)://127.0.0.1/x%20y/*", false);
		assertTrue(scanOptions.isRestricted("http://127.0.0.1/x y/a.html", true));
		assertFalse(scanOptions.isRestricted("http://127.0.0.1/xy/a.html", true));
		scanOptions.addRestriction("http(s)://127.0.0.1/a b/*", false);
		assertTrue(scanOptions.isRestricted("http://127.0.0.1/a%20b/a.html", true));
	}

    public static Test suite() {
        return new TestSuite(ScanningOptionsTest.class);
    }

    /**
     * Main just starts the JUnit gui.
     */
    public static void main(String[] args) {
        start(ScanningOptionsTest.class, args);
    }
}
