/*
 * Tracks console tabs by name and decides which perspective holds each one. Every tab except the
 * tests tab lives in Setup. The tests tab sits in Setup while Setup is current and in Run
 * otherwise. On each perspective change the tests tab moves between them, and Setup's tab state is
 * snapshotted and restored around the move.
 */
package webtool.gui;

import com.ellelia.gui.ConsoleComponent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.ChangeListener;

public class TestPerspectivesConsoleComponentManager implements ConsoleComponentManager {

  private TestPerspectives perspectives;
  private SetupPerspective setup;
  private RunPerspective run;

  /**
   * Raw map from tab name to ConsoleComponent; a second insert with the same name replaces the
   * earlier entry.
   */
  private HashMap components;

  public TestPerspectivesConsoleComponentManager(TestPerspectives perspectives, SetupPerspective setup, RunPerspective run) {
    this.perspectives = perspectives;

    this.setup = setup;
    this.run = run;
    components = new HashMap();
  }

  public void insertTab(ConsoleComponent cc) {

    components.put(cc.getName(), cc);

    // Only the tests tab is routed by the current perspective; every other tab goes to Setup.
    if (TabsInterface.STR_TESTS.equals(cc.getName())) {
      String currentPerspective = perspectives.getCurrentPerspectiveName();
      if ("Setup".equals(currentPerspective)) {
        setup.insertTab(cc);
      } else {
        run.addTest(cc);
      }
    } else {
      setup.insertTab(cc);
    }
  }

  public void removeTab(String key) {
    components.remove(key);

    // Setup is always asked to remove the key, and Run only when the key is the tests tab,
    // matching where insertTab may have put it.
    setup.removeTab(key);

    if (TabsInterface.STR_TESTS.equals(key)) {
      run.removeTest();
    }
  }

  public void showTab(String name) {
    // Showing a tab only has an effect while Setup is current, because Run holds at most the tests
    // tab.
    String currentPerspective = perspectives.getCurrentPerspectiveName();
    if ("Setup".equals(currentPerspective)) {
      setup.showTab(name);
    }
  }

  public void addTabChangeListener(ChangeListener listener) {
    setup.addTabChangeListener(listener);
  }


  public com.ellelia.gui.ConsoleComponent getTab(String name) {
    return (com.ellelia.gui.ConsoleComponent) components.get(name);
  }


  /**
   * Iterates over a fresh Vector of the Swing components, not the ConsoleComponents, in the
   * HashMap's unspecified order.
   */
  public Iterator tabIterator() {
    Vector v = new Vector();
    Iterator it = components.values().iterator();
    while (it.hasNext()) {
      ConsoleComponent cc = (ConsoleComponent) it.next();
      v.add(cc.getComponent());
    }
    return v.iterator();
  }


  void perspectiveChanged(String currentPerspective) {
    // Only the tests tab moves; nothing happens until one has been inserted.
    final ConsoleComponent cc = (ConsoleComponent) components.get(TabsInterface.STR_TESTS);

    if (cc != null) {
      if ("Setup".equals(currentPerspective)) {
        run.removeTest();
        setup.insertTab(cc);
        // The snapshot is restored after the tests tab is back, so Setup's saved tab state can
        // include it.
        setup.restoreTabSnapshot();
      } else {
        // The snapshot is taken before the tests tab is removed, while Setup still shows its full
        // set of tabs.
        setup.takeTabSnapshot();
        setup.removeTab(TabsInterface.STR_TESTS);
        run.addTest(cc);
      }
    }
  }
}
