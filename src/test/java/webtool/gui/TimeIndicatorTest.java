package webtool.gui;

import com.ellelia.test.TestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * The estimated time left shown in the status bar during long runs.
 */
public class TimeIndicatorTest extends TestCase {

  public TimeIndicatorTest(String name) {
    super(name);
  }

  public void testTimeLeftSplitsOutHoursFromSixtyMinutes() {
    TimeIndicator indicator = new TimeIndicator(400);
    // Under a second still shows one second left.
    assertEquals("0:01", indicator.label.getText());
    indicator.show(3599000);
    assertEquals("59:59", indicator.label.getText());
    indicator.show(3630000);
    assertEquals("1:00:30", indicator.label.getText());
    indicator.show(3725000);
    assertEquals("1:02:05", indicator.label.getText());
  }

  public static Test suite() {
    return new TestSuite(TimeIndicatorTest.class);
  }

  public static void main(String[] args) {
    start(TimeIndicatorTest.class, args);
  }
}
