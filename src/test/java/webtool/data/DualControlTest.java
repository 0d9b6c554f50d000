/*
 * Builds a ParameterizedValueControl for a MultiValue that reads a column, then updates it with a
 * new value and a new list of column names. The first test checks that the column list is replaced
 * and the selection follows the new value. The second starts with no column list and checks that
 * update makes the control parameterized.
 */
package webtool.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * The fixed-or-column choice: refreshed for a value that reads from another data source.
 */
public class DualControlTest {

  @Test
  public void testUpdateShowsNewColumnNames() {
    Vector before = new Vector();
    before.add("a");
    Vector after = new Vector();
    after.add("b");
    after.add("c");
    ParameterizedValueControl control = new ParameterizedValueControl(new MultiValue("x", "a", true), before);
    control.update(new MultiValue("x", "c", true), after);
    assertEquals(2, control.columnNames.getItemCount());
    assertEquals("c", control.getColumnName());
  }

  @Test
  public void testUpdateOfFixedOnlyControlOffersTheColumns() {
    Vector after = new Vector();
    after.add("c");
    // A null column list at construction; update supplies the columns afterwards.
    ParameterizedValueControl control = new ParameterizedValueControl(new MultiValue("x", "c", true), (Vector) null);
    control.update(new MultiValue("x", "c", true), after);
    assertTrue(control.isParameterized());
    assertEquals("c", control.getColumnName());
  }
}
