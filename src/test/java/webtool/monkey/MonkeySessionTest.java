/*
 * Checks that MelriRixUtil stores a session password in a MonkeySession and that getPassword
 * returns it for a page under the given URL but not for another host. It also checks that
 * removeSessionPasswords clears the password, and that adding one with neither URL nor session
 * throws UserMethodException.
 */
package webtool.monkey;

import com.ellelia.api.UserMethodException;

import java.net.URL;

import junit.framework.TestCase;

import melririx.api.MelriRixUtil;

/** A virtual user's script keeps session passwords in its own session, for the pages of their resource's host. */
public class MonkeySessionTest extends TestCase {

    public void testSessionPasswords() throws Exception {
        MonkeySession session = new MonkeySession("VU 1", null);
        MelriRixUtil.addSessionPassword("Shop", "bob", "pw", "http://127.0.0.1/shop/", false, session);
        assertEquals("bob", session.getPassword("Shop", new URL("http://127.0.0.1/shop/cart.html"), false, false).getUser());
        assertNull(session.getPassword("Shop", new URL("http://127.0.0.2/shop/"), false, false));
        MelriRixUtil.removeSessionPasswords(session);
        assertNull(session.getPassword("Shop", new URL("http://127.0.0.1/shop/cart.html"), false, false));
        try {
            MelriRixUtil.addSessionPassword("Shop", "bob", "pw", null, false, null);
            fail();
        } catch (UserMethodException e) {
        }
    }
}
