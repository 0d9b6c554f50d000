package webtool.test;

import com.ellelia.file.BaseFile;
import com.ellelia.gui.DescriptiveWizardControl;
import com.ellelia.test.TestCase;

import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.mockito.Mockito;
import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;

import webtool.app.TestApp;

/**
 * The run-tests wizard page gives the wizard's navigation back when a run ends.
 */
public class RunTestPanelTest extends TestCase {

  public RunTestPanelTest(String name) {
    super(name);
  }

  public void testStoppedRunEnablesNavigation() throws Exception {
    TestApp app = TestApp.setUp(this);
    try {
      app.openProject(getFile("test.wkj"));
      DescriptiveWizardControl wizard = Mockito.mock(DescriptiveWizardControl.class);
      Test suite = TestOpenUtil.readFrom(new BaseFile(getFile("scripted.tst")), null);
      final JButton[] stop = new JButton[2];
      RunTestPanel panel = new RunTestPanel(wizard, suite) {
        public void testSuiteEvent(Test test, int type, TestBatchContext context) {
          super.testSuiteEvent(test, type, context);
          if (type == TEST_STARTED && stop[1] == null) {
            stop[1] = stop[0];
            // Stop as the user presses it: the lock interrupts the thread that runs the tests.
            stop[0].doClick(0);
            Thread.currentThread().interrupt();
          }
        }
      };
      stop[0] = button(panel, "stopButton");
      // The page shows the run, and gives the buttons back, on the Swing thread alone.
      final boolean[] offSwingThread = new boolean[1];
      Mockito.doAnswer(new Answer() {
        public Object answer(InvocationOnMock call) {
          offSwingThread[0] |= !SwingUtilities.isEventDispatchThread();
          return null;
        }
      }).when(wizard).setEnabledBackButton(Mockito.anyBoolean());
      Object bars = get(RunTestPanel.class, panel, "progressBars");
      ((JProgressBar)get(bars.getClass(), bars, "testIterations")).addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          offSwingThread[0] |= !SwingUtilities.isEventDispatchThread();
        }
      });
      press(button(panel, "startButton"));
      Mockito.verify(wizard, Mockito.timeout(10000)).setEnabledNextButton(true);
      Mockito.verify(wizard, Mockito.timeout(10000)).setEnabledBackButton(true);
      // A run started after a stop and left to finish counts as done.
      press(button(panel, "startButton"));
      Mockito.verify(wizard, Mockito.timeout(10000).times(2)).setEnabledBackButton(true);
      assertEquals(Boolean.TRUE, get(RunTestPanel.class, panel, "runOnce"));
      // A run after a finished one counts only its own tests.
      press(button(panel, "startButton"));
      Mockito.verify(wizard, Mockito.timeout(10000).times(3)).setEnabledBackButton(true);
      Object status = get(RunTestPanel.class, panel, "statusPanel");
      assertEquals("2", ((JLabel)get(status.getClass(), status, "totalRunNumber")).getText());
      assertFalse(offSwingThread[0]);
    } finally {
      app.exit();
    }
  }

  private static JButton button(RunTestPanel panel, String name) throws Exception {
    return (JButton)get(RunTestPanel.class, panel, name);
  }

  /** Clicks the button on the Swing thread, as a user does. */
  private static void press(final JButton button) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        button.doClick(0);
      }
    });
  }

  private static Object get(Class type, Object o, String name) throws Exception {
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    return field.get(o);
  }
}
