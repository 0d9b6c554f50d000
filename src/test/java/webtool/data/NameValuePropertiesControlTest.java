package webtool.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The name/value pairs editor: disabled by its owner at once, and given other pairs to show.
 */
public class NameValuePropertiesControlTest {

  @Test
  public void testDisabledAtOnceStaysDisabled() throws Exception {
    final NameValuePropertiesControl[] control = new NameValuePropertiesControl[1];
    // Built on the event thread, as an owner builds it, so the deferred view comes after the disable.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        control[0] = new NameValuePropertiesControl(new NameValueProperties(), "Value", null);
        control[0].setEnabled(false);
      }
    });
    assertFalse(shownTable(control[0]).isEnabled());
  }

  @Test
  public void testSetPropertiesShowsNewPairs() throws Exception {
    NameValuePropertiesControl control = new NameValuePropertiesControl(new NameValueProperties(), "Value", null);
    NameValueProperties props = new NameValueProperties();
    props.addProperty(new NameValuePair("a", "1"));
    assertEquals(0, shownTable(control).getRowCount());
    control.setProperties(props);
    assertEquals(1, shownTable(control).getRowCount());
  }

  /** The table of the view in the panel, once the event thread has placed it. */
  private static JTable shownTable(Container c) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {}
    });
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      JTable t = children[i] instanceof JTable ? (JTable)children[i]
          : children[i] instanceof Container ? shownTable((Container)children[i]) : null;
      if (t != null)
        return t;
    }
    return null;
  }
}
