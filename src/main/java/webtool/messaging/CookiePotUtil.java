/*
 * Turns the cookies a CookiePot holds for a URL into Cookie objects, with Cookie-type entries
 * first and then Cookie2 entries; entries under any other type are dropped.
 */
package webtool.messaging;

import com.ellelia.net.Cookie;

import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;

public class CookiePotUtil {
  public static Vector<Cookie> getCookies(URL url, CookiePot cookiePot)
  {
    // CookiePot.getCookies returns null when no stored domain and path match the URL, which is why
    // the check below is needed before splitting by type.
    Map<String, Map<String, String>> urlCookies = cookiePot.getCookies(url.toString());    
    Vector<Cookie> cookies = new Vector<Cookie>();

    if (urlCookies != null) {
      Vector<Cookie> typeOneCookies = getURLCookiesByType(CookiePot.COOKIE, url, urlCookies);
      Vector<Cookie> typeTwoCookies = getURLCookiesByType(CookiePot.COOKIE2, url, urlCookies);
      cookies.addAll(typeOneCookies);
      cookies.addAll(typeTwoCookies);
    }
    return cookies;
  }

  private static Vector<Cookie> getURLCookiesByType(String type, URL url, Map<String, Map<String, String>> urlCookies)
  {
    Map<String, String> cookiesByType = urlCookies.get(type);
    Vector<Cookie> cookies = new Vector<Cookie>();
    if (cookiesByType != null) { 
      Iterator<Entry<String,String>> nameToValueMap = cookiesByType.entrySet().iterator();
      while (nameToValueMap.hasNext())
      {
        Entry<String, String> keyValue = nameToValueMap.next();
        String key = keyValue.getKey();
        String value = keyValue.getValue();
        Cookie cookie = new Cookie(key, value, url.getHost(), url.getPath(), false, 0L);
        cookies.add(cookie);
      }  
      return cookies;
    }
    else
    {
      return cookies;
    }
  }
}
