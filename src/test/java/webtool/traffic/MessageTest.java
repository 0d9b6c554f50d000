package webtool.traffic;

import com.ellelia.test.TestCase;

public class MessageTest extends TestCase {

  public MessageTest(String name) {
    super(name);
  }

  /** A response built with a view index stores it in its invocation. */
  public void testViewIndexStoredInInvocation() throws Exception {
    Invocation inv = new Invocation();
    new Message(Message.TYPE_RESPONSE, 2, inv);
    assertEquals(2, inv.getLastSelectedResponseViewIndex());
  }
}
