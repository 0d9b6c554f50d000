/*
 * Stores two credentials for the same URL under different realms, extracts the realm from a Basic
 * challenge header, and checks that matching returns the credentials of that realm for a page
 * below the stored URL, and none for a different host.
 */
package webtool.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Stored login credentials matched to the realm of a server's challenge and the URL asked for.
 */
public class LoginCredentialsUtilTest {

  @Test
  public void testMatchesRealmOfChallengeAndPath() throws Exception {
    List<LoginCredentials> stored = new ArrayList<LoginCredentials>();
    LoginCredentials other = LoginCredentialsUtil.createLoginCredentials("other", "http://host.example/app/", "o", "op", false);
    LoginCredentials intranet = LoginCredentialsUtil.createLoginCredentials("intranet", "http://host.example/app/", "u", "p", false);
    stored.add(other);
    stored.add(intranet);

    String realm = LoginCredentialsUtil.getRealm("Basic realm=\"intranet\"");
    assertEquals("intranet", realm);
    // The other entry comes first and shares the URL, so only the realm can pick intranet;
    // assertSame requires the stored object itself.
    assertSame(intranet, LoginCredentialsUtil.getMatchingPassword(realm, "http://host.example/app/page.html", false, stored));
    assertNull(LoginCredentialsUtil.getMatchingPassword(realm, "http://elsewhere.example/app/page.html", false, stored));
  }
}
