/*
 * Tests CookiePot storage and lookup: bare names get empty values, a domain attribute widens
 * matches to other subdomains, a domain attribute the request host does not end with is ignored,
 * and paths default from the request URL. Lookups go through getCookieValue, which fails the test
 * when nothing matches.
 */
package webtool.messaging;

import com.ellelia.test.TestCase;

import java.util.Map;

import junit.framework.Test;
import junit.framework.TestSuite;

public class CookiePotTest extends TestCase {
  public CookiePotTest(java.lang.String testName) {
    super(testName);
  }

  public void testPutCookie() {
    String url = "http://www.facebook.com";
    CookiePot pot = new CookiePot();
    pot.putCookie(url, "name=value", CookiePot.COOKIE);
    // A bare name with no '=' is stored with the empty string as its value.
    pot.putCookie(url, "name2", CookiePot.COOKIE);
  
    String nameCookie = getCookieValue("name", url, pot);
    assertEquals("value", nameCookie);
    String name2Cookie = getCookieValue("name2", url, pot);
    assertEquals("", name2Cookie);
      
    pot.empty();
    // Stored under the key ".facebook.com/" from the attributes, which the lookup for
    // login.facebook.com is expected to match.
    pot.putCookie(url, "test_cookie=1; path=/; domain=.facebook.com", CookiePot.COOKIE);
    
    Map cookieTypes = pot.getCookies("http://login.facebook.com");
    assertNotNull("Unable to find cookies for different subdomain", cookieTypes);
    
    Map cookies = (Map) cookieTypes.get(CookiePot.COOKIE);
    assertNotNull("Unable to find cookies for type", cookies);
    assertNotNull("Unable to find cookie 'test_cookie'", cookies.get("test_cookie"));
  
    
    pot.empty();
    pot.putCookie(url, "test_cookie=1; path=/; domain=.facebook.com.pl", CookiePot.COOKIE);
    cookieTypes = pot.getCookies("http://login.facebook.com");
    assertNull("Should not find cookies for different domain", cookieTypes);
    
  } 

  public void testSomeCookiesHaveDomainAndSomeDont() {
    String url = "http://www.facebook.com";
    CookiePot pot = new CookiePot();
    pot.putCookie(url, "name=value", CookiePot.COOKIE);
    pot.putCookie(url, "test_cookie=1; path=/; domain=.facebook.com", CookiePot.COOKIE);
  
    String nameCookie = getCookieValue("name", url, pot);
    assertEquals("value", nameCookie);
    String name2Cookie = getCookieValue("test_cookie", url, pot);
    assertEquals("1", name2Cookie);
  }
  
  public void testDefaultPathValue() {
    CookiePot pot = new CookiePot();
    // path=/ overrides the default, giving key "mydomain.com/"; the trailing ';' yields no extra
    // token.
    pot.putCookie("http://mydomain.com/dir1/page.html", "mycookie=value1; path=/;", CookiePot.COOKIE);
    // The default path is /dir1 (page name dropped), giving a second key "mydomain.com/dir1".
    pot.putCookie("http://mydomain.com/dir1/page.html", "mycookie=value2;", CookiePot.COOKIE);
    
    // Lookup path /dir1 starts with both / and /dir1, so both stored keys match and their values
    // are merged.
    String value = getCookieValue("mycookie", "http://mydomain.com/dir1/page.html", pot);
    assertEquals("value2", value);

    value = getCookieValue("mycookie", "http://mydomain.com/dir1/page2.html", pot);
    assertEquals("value2", value);
    
    // /dir2 does not start with /dir1, so only the "/" entry matches and value1 is returned.
    value = getCookieValue("mycookie", "http://mydomain.com/dir2/page.html", pot);
    assertEquals("value1", value);    
  }
  
  
  /**
   * Fails the test when no cookies match or no Cookie-type map exists, and returns null for a name
   * that is absent.
   */
  private String getCookieValue(String cookieName, String url, CookiePot pot) {
    Map cookieTypes = pot.getCookies(url);
    assertNotNull("Unable to find cookies for domain", cookieTypes);
    Map cookies = (Map) cookieTypes.get(CookiePot.COOKIE);
    assertNotNull("Unable to find cookies for type", cookies);
    return (String) cookies.get(cookieName);
  }


  public static Test suite() {
    return new TestSuite(CookiePotTest.class);
  }

  public static void main(String[] args) {
    start(CookiePotTest.class, args);
  }
}
