/*
 * Runs one DigestAuthenticator twice against a challenge that offers qop and opaque. It checks
 * that the header picks qop=auth, counts the nonce as 00000001 and then 00000002, and returns the
 * opaque value as given.
 */
package webtool.net;

import junit.framework.TestCase;

public class DigestAuthenticatorTest extends TestCase
{
	private static final String NONCE = "dcd98b7102dd2f0e8b11d0f600bfb0c093";

	public void testQopCountsNoncesAndEchoesOpaque()
	{
		DigestAuthenticator da = new DigestAuthenticator("Mufasa", "Circle Of Life", "GET", "/dir/index.html");
		String challenge = "Digest realm=\"testrealm@host.com\", qop=\"auth,auth-int\", nonce=\"" + NONCE
			+ "\", opaque=\"5ccc069c403ebaf9f0171e9517f40e41\"";
		String first = da.createHeader(challenge);
		// The same instance keeps the count, so the second header for the same nonce carries
		// nc=00000002, as eight hex digits.
		String second = da.createHeader(challenge);
		assertTrue(first, first.indexOf("qop=auth, nc=00000001") > 0);
		assertTrue(second, second.indexOf("nc=00000002") > 0);
		assertTrue(first, first.indexOf("opaque=\"5ccc069c403ebaf9f0171e9517f40e41\"") > 0);
	}
}
