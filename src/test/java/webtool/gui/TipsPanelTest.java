/*
 * Finds the tips panel's buttons and text area by walking its component tree. It then clicks
 * forward and back through every tip, checking each shown text against the tips read by number
 * from WelcomeTipsConstants, and that both directions wrap past the ends. setUp starts the test
 * program and tearDown exits it.
 */
package webtool.gui;

import com.ellelia.test.TestCase;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;
import webtool.app.WelcomeTipsConstants;

/**
 * Paging through the welcome tips.
 */
public class TipsPanelTest extends TestCase {

  TestApp app;

  public TipsPanelTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    app = TestApp.setUp(this);
  }

  protected void tearDown() throws Exception {
    super.tearDown();
    app.exit();
    app = null;
  }

  /**
   * Depth-first walk that adds every descendant of the given class in component order, including
   * matches nested inside other matches.
   */
  private static void collect(Container c, Class type, Vector found) {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (type.isInstance(children[i])) {
        found.add(children[i]);
      }
      if (children[i] instanceof Container) {
        collect((Container) children[i], type, found);
      }
    }
  }

  private static String tip(TipsPanel panel) {
    Vector panes = new Vector();
    collect(panel, JScrollPane.class, panes);
    // Takes the first scroll pane found and reads the text area it shows.
    return ((JTextArea) ((JScrollPane) panes.elementAt(0)).getViewport().getView()).getText();
  }

  public void testBackAndForwardWrapAroundTheTips() {
    TipsPanel panel = new TipsPanel();
    Vector buttons = new Vector();
    collect(panel, JButton.class, buttons);
    // Back is taken to be the first button in component order and forward the second.
    JButton back = (JButton) buttons.elementAt(0);
    JButton forward = (JButton) buttons.elementAt(1);

    int size = WelcomeTipsConstants.size();
    Vector tips = new Vector();
    for (int i = 0; i < size; i++) {
      tips.add(WelcomeTipsConstants.get(Integer.toString(i)));
    }
    String first = tip(panel);
    // The panel may open on any tip, so every later expectation is an offset from this index.
    int at = tips.indexOf(first);
    assertTrue(first, at >= 0);

    for (int i = 0; i < size; i++) {
      forward.doClick();
      // Example: with 10 tips starting at 8, the third click (i = 2) expects tip (8 + 3) % 10 = 1.
      assertEquals(tips.elementAt((at + i + 1) % size), tip(panel));
    }
    for (int i = 0; i < size; i++) {
      back.doClick();
      // After size forward clicks the panel is back on its first tip; adding size keeps the index
      // non-negative, so starting at 0 with 10 tips the first back click expects (0 - 1 + 10) % 10
      // = 9.
      assertEquals(tips.elementAt((at - i - 1 + size) % size), tip(panel));
    }
  }

  public static Test suite() {
    return new TestSuite(TipsPanelTest.class);
  }

  public static void main(String[] args) {
    start(TipsPanelTest.class, args);
  }
}
