/*
 * Turns the application-wide authentication preferences into an Authentication. It returns null
 * when either the security preferences or their authentication provider is absent.
 */
package webtool.security;

import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.preferences.AuthenticationPreferenceProvider;
import com.ellelia.preferences.SecurityPreferenceProvider;

import webtool.data.NameValuePair;

/**
 * Provides a class with utility methods for dealing with Authentications
 * 
 */
public class AuthenticationUtil
  {

  public static Authentication getGlobalAuthentication()
    {  
    Authentication ret = null;
    SecurityPreferenceProvider securityPrefs = AppPreferenceProvider.getSecurityPreferenceProvider();
    if(securityPrefs != null)
      {
      AuthenticationPreferenceProvider authPrefs = securityPrefs.getAuthenticationPreferenceProvider();
      if(authPrefs != null)
        {
        if(authPrefs instanceof Authentication)
          {
          // Returns the preference object itself, so changes made to the result change the global
          // preferences too.
          ret = (Authentication)authPrefs;
          }
        else
          {
          // Any other provider is copied into a new object; useGlobal is cleared so the copy does
          // not point back to global settings.
          ret = new Authentication();
          NameValuePair username = new NameValuePair(Authentication.NL_USERNAME, authPrefs.getUsernameStr());
          NameValuePair password = new NameValuePair(Authentication.NL_PASSWORD, authPrefs.getPasswordStr());
          NameValuePair service = new NameValuePair(Authentication.NL_SERVICE, authPrefs.getServiceStr());
          ret.setUsername(username);
          ret.setPassword(password);
          ret.setService(service);
          ret.setUseAuth(authPrefs.getUseAuth());
          ret.setAuthType(authPrefs.getAuthType());
          ret.setUseGlobal(false);
          }
        }
      }
    return ret;
    }    

  }
