/*
 * Checks that CookieJar sends only the cookies whose domain, path and secure flag fit a URL,
 * replaces or deletes a cookie by name, domain and path, and writes its cookies so that readFrom
 * rebuilds a matching jar.
 */
package webtool.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ellelia.net.Cookie;
import com.ellelia.util.DataSerializationInputStream;
import com.ellelia.util.DataSerializationOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;

import org.junit.Test;

public class CookieJarTest
{
	@Test
	public void sendsOnlyTheCookiesThatApplyAndLetsTheServerDeleteThem() throws Exception
	{
		CookieJar jar = new CookieJar();
		// Host-only cookie, limited to paths under /cart.
		jar.addCookie(Cookie.parse(new URL("http://www.shop.example/cart/view"), "id=1; path=/cart"));
		// Domain cookie, so img.shop.example gets it too.
		jar.addCookie(Cookie.parse(new URL("http://www.shop.example/"), "lang=en; domain=.shop.example"));
		// Secure cookie, sent only over https.
		jar.addCookie(Cookie.parse(new URL("https://www.shop.example/"), "token=x; secure"));

		assertEquals("id=1; lang=en", jar.getApplicableCookies(new URL("http://www.shop.example/cart/add")));
		assertEquals("lang=en", jar.getApplicableCookies(new URL("http://img.shop.example/a.gif")));
		assertEquals("lang=en; token=x", jar.getApplicableCookies(new URL("https://www.shop.example/")));
		// When no cookie applies, the result is null, not an empty string.
		assertNull(jar.getApplicableCookies(new URL("http://other.example/")));

		// The same name, domain and path replaces the cookie; an expired one deletes it.
		jar.addCookie(Cookie.parse(new URL("http://www.shop.example/cart/view"), "id=2; path=/cart"));
		assertEquals("id=2; lang=en", jar.getApplicableCookies(new URL("http://www.shop.example/cart/")));
		jar.addCookie(Cookie.parse(new URL("http://www.shop.example/cart/view"), "id=; path=/cart; max-age=0"));
		// Only lang and token are left, because max-age=0 removed id.
		assertEquals(2, jar.size());
	}

	@Test
	public void savedCookiesReadBack() throws Exception
	{
		CookieJar jar = new CookieJar();
		jar.addCookie(new Cookie("a", "1", "site.example", "/", false, 0));
		jar.addCookie(new Cookie("b", "2", "site.example", "/x", true, Long.MAX_VALUE));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataSerializationOutputStream out = new DataSerializationOutputStream(bytes);
		jar.writeOn(out);
		// Closing flushes the stream before its bytes are read back.
		out.close();

		CookieJar back = CookieJar.readFrom(new DataSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(2, back.size());
		// An https URL under /x fits both paths, so the secure cookie b is sent as well.
		assertEquals("a=1; b=2", back.getApplicableCookies(new URL("https://site.example/x/y")));
	}
}
