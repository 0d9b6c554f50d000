/*
 * Lowers the message log's check interval and target size, so that four short messages set off a
 * trim, then checks that a log set to ignore messages takes no more. setUp saves the two static
 * limits and tearDown restores them, because every log shares them.
 */
package webtool.gui;

import com.ellelia.test.TestCase;

import javax.swing.SwingUtilities;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;

/**
 * The message log, which keeps only its latest whole lines once it grows too long.
 */
public class MessageLogTest extends TestCase {

  TestApp app;
  int howOften;
  int shrinkTo;

  public MessageLogTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    app = TestApp.setUp(this);
    howOften = MessageLog.HOW_OFTEN_TO_CHECK;
    shrinkTo = MessageLog.SHRINK_BUFFER_TO_SIZE;
  }

  protected void tearDown() throws Exception {
    super.tearDown();
    MessageLog.HOW_OFTEN_TO_CHECK = howOften;
    MessageLog.SHRINK_BUFFER_TO_SIZE = shrinkTo;
    app.exit();
    app = null;
  }

  public void testLongLogKeepsItsLatestWholeLines() throws Exception {
    // Each "message n" line plus its newline is 10 characters. The kept text, "...\n" and the last
    // two lines, is 4 + 10 + 10 = 24, which fits in 25, while keeping a third line would make 34.
    MessageLog.HOW_OFTEN_TO_CHECK = 3;
    MessageLog.SHRINK_BUFFER_TO_SIZE = 25;
    MessageLog log = new MessageLog(null, app);
    for (int i = 1; i <= 4; i++) {
      log.postMessage("message " + i);
    }
    // The trim runs on the event thread.
    SwingUtilities.invokeAndWait(new Runnable() {
      // An empty task: once it has run, any trim queued before it has run too.
      public void run() {
      }
    });
    assertEquals("...\nmessage 3\nmessage 4\n", log.getText());

    log.setIgnoreNewMessages(true);
    // Ignored, so the text stays as it was.
    log.postMessage("message 5");
    assertEquals("...\nmessage 3\nmessage 4\n", log.getText());
  }

  public static Test suite() {
    return new TestSuite(MessageLogTest.class);
  }

  public static void main(String[] args) {
    start(MessageLogTest.class, args);
  }
}
