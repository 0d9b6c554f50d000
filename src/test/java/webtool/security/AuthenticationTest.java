/*
 * Builds an NTLM authentication whose password pair names the data source column pw, and checks
 * that the column counts as used only once authentication is switched on. The authentication is
 * then copied with CopyUtil, and the copy must keep the on flag, the type, the username and the
 * column use.
 */
package webtool.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellelia.util.CopyUtil;

import java.util.Collections;
import java.util.Set;

import org.junit.Test;

import webtool.data.NameValuePair;

/**
 * HTTP authentication settings: saved and read back, and their data source columns counted only
 * while authentication is on.
 */
public class AuthenticationTest {

  @Test
  public void testColumnsCountOnlyWithAuthenticationOn() throws Exception {
    // The password pair carries pw, the same name as the single column checked below; the final
    // false leaves authentication off, as the first assertion shows.
    Authentication auth = new Authentication(new NameValuePair(Authentication.NL_USERNAME, "user"),
        new NameValuePair(Authentication.NL_PASSWORD, "", true, "pw"), false);
    auth.setAuthType(Authentication.AUTH_TYPE_NTLM);
    Set columns = Collections.singleton("pw");
    assertFalse(auth.isUsingDataSource(columns));

    auth.setUseAuth(true);
    assertTrue(auth.isUsingDataSource(columns));

    Authentication copy = (Authentication)CopyUtil.copy(auth);
    assertTrue(copy.getUseAuth());
    assertEquals(Authentication.AUTH_TYPE_NTLM, copy.getAuthType());
    assertEquals("user", copy.getUsernameStr());
    assertTrue(copy.isUsingDataSource(columns));
  }
}
