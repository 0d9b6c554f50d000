/*
 * Sets the JVM-wide system properties that Java Kerberos and JAAS read, taking the KDC and realm
 * from the security preferences, and reports which Kerberos principal a login obtains.
 * initializeKerberos must run before getLoginStatus, because the login looks up its configuration
 * entry in the kerberos.config file under the install root that it points to.
 */
package webtool.security;

import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.util.ParaSystem;

import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.kerberos.KerberosPrincipal;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import webtool.app.WebtoolConstants;

public class KerberosUtil
{
  private static final String STR_COULD_NOT_RETRIEVE_TICKET = WebtoolConstants.get("could.not.retrieve.ticket");
  private static final String NL_INITIATE = "com.sun.security.jgss.initiate";
  private static final String NL_KDC = "java.security.krb5.kdc";
  private static final String NL_REALM = "java.security.krb5.realm";
  private static final String NL_LOGIN = "java.security.auth.login.config";
  private static final String NL_LOGIN_FILENAME = "kerberos.config";
  private static final String NL_SUBJECT = "javax.security.auth.useSubjectCredsOnly";
  private static final String NL_FALSE = "false";

  public static void initializeKerberos() {
    System.setProperty(NL_KDC, AppPreferenceProvider.getSecurityPreferenceProvider().getKDCEndpoint());
    System.setProperty(NL_REALM, AppPreferenceProvider.getSecurityPreferenceProvider().getKerberosRealm());
    System.setProperty(NL_LOGIN, ParaSystem.getInstallRoot() + NL_LOGIN_FILENAME);
    // With useSubjectCredsOnly false, GSS code may obtain credentials on its own rather than only
    // from the current Subject.
    System.setProperty(NL_SUBJECT, NL_FALSE);
  }

  public static String getLoginStatus() {
    String status = null;
    try {
      LoginContext lc = new LoginContext("com.sun.security.jgss.initiate");
      lc.login();
      Subject subject = lc.getSubject();
      Set set = subject.getPrincipals();
      Iterator it = set.iterator();
      // If the Subject holds several Kerberos principals, the last one wins; with none, the method
      // returns null.
      while (it.hasNext()) {
        Object obj = it.next();
        if (obj instanceof KerberosPrincipal) {
          KerberosPrincipal principal = (KerberosPrincipal)obj;
          status = principal.getName();
          if (status != null)
            status = WebtoolConstants.get("ticket.for.compound", status);
        }
       }
      return status;
    } catch(LoginException e) {
      status = STR_COULD_NOT_RETRIEVE_TICKET;
    } catch(SecurityException e) {
      status = e.getMessage();
    }
    return status;
  }
}
