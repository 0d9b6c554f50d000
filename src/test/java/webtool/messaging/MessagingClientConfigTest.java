/*
 * Checks how MessagingClientConfigUtil turns an InvocationTargetException into a message, taking
 * the unknown-host branch or the plain root-message branch depending on the wrapped cause.
 */
package webtool.messaging;

import com.ellelia.test.TestCase;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

import junit.framework.Test;
import junit.framework.TestSuite;

public class MessagingClientConfigTest extends TestCase {
  
  public void testCheckBadHTTPResponse() throws Exception {

    final InvocationTargetException eTrue = new InvocationTargetException(new UnknownHostException("a.com"));
    final InvocationTargetException eFalse = new InvocationTargetException(new MalformedURLException("Bad Message"));

    // The root cause's message, a.com, is substituted into the unknown.host.compound text.
    assertEquals("Unknown host: a.com", MessagingClientConfigUtil.getInvocationExceptionMessage(eTrue));
    // A MalformedURLException root takes the other branch, so its own message comes back
    // unchanged.
    assertEquals(MessagingClientConfigUtil.getInvocationExceptionMessage(eFalse), "Bad Message");
  }

  public MessagingClientConfigTest(String name) {
    super(name);
  }

  public static Test suite() {
    return new TestSuite(MessagingClientConfigTest.class);
  }

  public static void main(String[] args) {
  }
}
