package webtool.messaging;

import com.ellelia.net.URLUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Holds, remembers and determines which cookies to send.
 * All cookies are considered to be a part of the current 
 * session.
 */
public class CookiePot {
  private static final String NL_COOKIE = "Cookie";
  private static final String NL_COOKIE2 = "Cookie2";
  
  private static final String NL_DOMAIN = "domain";
  private static final String NL_PATH = "path";
 
  public static final String COOKIE = NL_COOKIE;
  public static final String COOKIE2 = NL_COOKIE2;

  private final HashMap<String, Map<String, Map<String, String>>> cookies = new HashMap<String, Map<String, Map<String, String>>>();
    
  /**
   * Returns all cookies which match the host and path of the input URL. For example, if we have the following cookies: <br>
   * test.com:   a=b <br>
   * www.test.com:   c=d <br>
   * www.google.com: e=f <br>
   * Then <br>
   *  getCookies(www.test.com) will return {a=b, c=d}  <br>
   *  getCookies(foo.com) will return null <br>   
   */
  public Map<String, Map<String, String>> getCookies(String urlString) {
    // Host and path are derived the same way as in putCookie, so a URL yields the same domain and
    // path as the keys it created.
    String urlHost = getHost(urlString);
    String urlPath = getPath(urlString);
    Map<String, Map<String, String>> ret = null;

    for (Iterator<Map.Entry<String, Map<String, Map<String, String>>>> it = cookies.entrySet().iterator(); it.hasNext();) {
      Map.Entry<String, Map<String, Map<String, String>>> urlEntry = it.next();
      String domainAndPath = urlEntry.getKey();
      // A key with no '/' is treated as domain only, with the root path.
      int idx = domainAndPath.indexOf('/');
      String cookieDomain = (idx > -1) ? domainAndPath.substring(0, idx) : domainAndPath;
      String cookiePath = (idx > -1) ? domainAndPath.substring(idx) : "/";
      // Domain matches when it is a suffix of the host, e.g. ".facebook.com" matches
      // "login.facebook.com"; the path matches as a case-insensitive prefix.
      if (URLUtil.hostEndsWith(urlHost, cookieDomain) && 
           StringUtil.startsWithIgnoreCase(urlPath, cookiePath)) {     
        for (Iterator<Map.Entry<String, Map<String, String>>> typeIt = urlEntry.getValue().entrySet().iterator(); typeIt.hasNext(); ) {
          Map.Entry<String, Map<String, String>> typeEntry = typeIt.next();
          String type = typeEntry.getKey();
          Map<String, String> nameValues = typeEntry.getValue();          
          // Stays null when no key matches, so callers get null rather than an empty map.
          if (ret == null) {
            ret = new HashMap<String, Map<String, String>>();
          }
          Map<String, String> currentNameValueMap = ret.get(type);
          if (currentNameValueMap == null) {
            currentNameValueMap = new HashMap<String, String>();
            ret.put(type, currentNameValueMap);
          }
          // When several keys match and hold the same name, the value from the entry visited last
          // in HashMap order is kept.
          currentNameValueMap.putAll(nameValues); 
        } 
      }
    }     
    return ret;
  }
  
  /**
   * Adds a complete cookie to the cookie pot. A complete cookie is a 
   * cookie with all the parameters set.
   * Field values can have the forms: 
   * <UL>
   * <LI> name </LI> 
   * <LI> name=value </LI>
   * <LI> name=value; domain=.xxx.com </LI>
   * <LI> name=value; domain=xxx.com </LI>
   * <LI> name=value; path=/foo/bar </LI>
   * </UL>
   */    
  public void putCookie(String url, String cookie, String type) {
    // The first ';'-separated token is the name=value pair; the remaining tokens are attributes.
    String nameValuePair = null;
    
    StringTokenizer strTok = new StringTokenizer(cookie, ";");
    if (strTok.hasMoreTokens()) {
      nameValuePair = strTok.nextToken();
    } else {
      // An empty string, or one made only of ';', has no tokens, so the whole string is used as
      // the pair.
      nameValuePair = cookie;
    }
    
    // "name2" gives name "name2" with value ""; "a=" also gives value "" because nothing follows
    // the '='.
    int eq = nameValuePair.indexOf('=');
    String name = (eq == -1) ? 
      nameValuePair.trim() : nameValuePair.substring(0, eq).trim();
    String value = "";      
    if ((eq != -1) && (nameValuePair.length() > (eq + 1))) {
      value = nameValuePair.substring(eq + 1).trim();
    }    
    // Defaults come from the request URL. Only domain and path attributes override them, and only
    // when a value follows the '='; a domain must also match the request host. All other
    // attributes are ignored.
    String _domain = getHost(url);
    String _path = getPath(url);
  
    while (strTok.hasMoreTokens()) {
      String token = strTok.nextToken();
      int idx = token.indexOf('=');
      if (idx > -1) {
        String paramName = token.substring(0, idx).trim();
        if (NL_DOMAIN.equalsIgnoreCase(paramName) && (idx < (token.length() - 1))) {
          String attrDomain = token.substring(idx + 1).trim();
          if (URLUtil.hostEndsWith(getHost(url), attrDomain)) {
            _domain = attrDomain;
          }
        } else if (NL_PATH.equalsIgnoreCase(paramName) && (idx < (token.length() - 1))) {
          _path = token.substring(idx + 1).trim();      
        } 
      }
    }
    putCookie(name, value, _domain, _path, type);
  }

  /**
   * Adds a cookie with the name and value specified
   * with the domain and path of the url parameter.
   *
   * @param url     The absolute URL of the resource
   *                that the cookie is being returned from.
   * @param name    The name of the cookie.
   * @param value   The value of the cookie.
   */
  public void putCookie(String url, String name, String value, String type) {
    putCookie(name, value, getHost(url), getPath(url), type);
  }
  
  /**
   * A second cookie with the same name, key and type replaces the earlier value.
   */
  private void putCookie(String cookieName, String cookieValue, String domain, String path, String type) {
    String domainAndPath = domain + path;
    Map<String, Map<String, String>> map = cookies.get(domainAndPath);
    if (map == null) {
      map = new HashMap<String, Map<String, String>>();
      cookies.put(domainAndPath, map);
    }    

    Map<String, String> cookieMap = map.get(type);
    if (cookieMap == null) {
      cookieMap = new HashMap<String, String>();
      map.put(type, cookieMap);
    }
    cookieMap.put(cookieName, cookieValue);
  }
  
  
  public void empty() {
    cookies.clear();
  }
  
  
  /**
   * Returns a map of non-domain cookies in form <br>
   * designated by the field type (Cookie or Cookie2)<br>
   * to a string of all cookies of that type in the 
   * form "name1=value1; name2=value2; name3=value3"
   */
  public static Map<String, String> getCookies(Map<String, Map<String, String>> allCookies) {    
    Map<String, String> returnCookies = new HashMap<String, String>();
    for (Iterator<Map.Entry<String, Map<String, String>>> it = allCookies.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry<String, Map<String, String>> entry = it.next();      
      String cookieType = entry.getKey(); // should be Cookie, Cookie2
      String cookieValue = "";      
      Map<String, String> cookies = entry.getValue();
      if (cookies != null) {
        for (Iterator<Map.Entry<String, String>> it2 = cookies.entrySet().iterator(); it2.hasNext(); ) {
          Map.Entry<String, String> entry2 = it2.next();
          String name = entry2.getKey();
          String value = entry2.getValue();
          cookieValue += name;
          // A name with an empty value is written without '='.
          if (value.length() > 0) {
            cookieValue += "=" + value;
          }
          cookieValue += "; ";
        }
      }
      if (cookieType.length() > 0 && cookieValue.length() > 0) {
        // Drops the trailing "; " left by the last pair.
        returnCookies.put(cookieType, cookieValue.substring(0, cookieValue.length() - 2));
      }
    }
    return returnCookies;
  }
  
  /**
   * Updates all cookies in oldCookies that have selected<br>
   * types with updated values from the newCookies map.<br>
   * Basically, we update the whole cookie<br>
   */
  public static void updateCookies(Map<String, Map<String, String>> oldCookies, Map<String, Map<String, String>> newCookies) {
    if (oldCookies == null || newCookies == null) {
      return;
    }
    // Names already present take the new value, and new names are added to that type. Types
    // missing from oldCookies are never created.
    for (Iterator<Map.Entry<String, Map<String, String>>> it = newCookies.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry<String, Map<String, String>> entry = it.next();      
      String cookieType = entry.getKey(); // should be Cookie, Cookie2
      Map<String, String> newNameValuePairs = entry.getValue();
      Map<String, String> oldNameValuePairs = oldCookies.get(cookieType);
      if (oldNameValuePairs == null) {
        continue; // only types already present in oldCookies are updated
      }
      oldNameValuePairs.putAll(newNameValuePairs); // update the old cookie
    }
  }

  /**
   * Extracts host part of the URL string.
   * @return The host part of the URL, or <code>fullUrl</code> if it cannot be parsed
   */
  private String getHost(String fullUrl) {
    String host;
    try {
      URL u = new URL(fullUrl);
      host = u.getHost();
    } catch (MalformedURLException e) {
      AppLogger.logException(e);
      host = fullUrl;
    }
    return host;
  }
  
  /**
   * Extracts path part of the URL string.
   * For example, in http://www.foo.com/foo/bar.html we will get /foo.
   * Note: If the path is of the form /foo (no second '/'), we assume
   * path is '/'
   */
  private String getPath(String fullUrl) {
    String path;
    try {
      URL u = new URL(fullUrl);
      path = u.getPath();
      int firstIdx = path.indexOf('/');
      int lastIdx = path.lastIndexOf('/');      
      if (lastIdx > -1 && firstIdx != lastIdx) { 
        path = path.substring(0, lastIdx);
      } else {
        path = "/";
      }
    } catch (MalformedURLException e) {
      AppLogger.logException(e);
      path = "/";
    }
    return path; 
  }
  
}
