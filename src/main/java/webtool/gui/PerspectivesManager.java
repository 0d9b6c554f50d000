/*
 * Tracks the current perspective name and fans out perspective changes to registered listeners. A
 * change event, typically from the choice panel, updates the current name and is forwarded to
 * every listener unless it equals the previous event, so repeating the same perspective notifies
 * nobody.
 */
package webtool.gui;

import java.util.Iterator;
import java.util.Vector;

public class PerspectivesManager implements PerspectiveChangedListener {
  private final Vector perspectiveNames;
  private final Vector perspectiveChangedListeners;
  private PerspectiveChangedEvent lastEvent;
  private String currentPerspective = PerspectiveNames.NL_SETUP;

  public PerspectivesManager() {
    perspectiveNames = new Vector();
    perspectiveChangedListeners = new Vector();
  }

  public void addPerspectiveName(String perspectiveName) {
    perspectiveNames.add(perspectiveName);
  }

  PerspectivesChoicePanel getPerspectivesChoicePanel() {
    PerspectivesChoicePanel panel = new PerspectivesChoicePanel();
    addPerspectiveChangedListener(panel);
    return panel;
  }

  boolean hasPerspectives() {
    // True only with two or more registered names, since a single perspective gives nothing to
    // choose between.
    if (perspectiveNames.size() > 1) {
      return true;
    } else {
      return false;
    }
  }

  public void perspectiveChanged(PerspectiveChangedEvent event) {
    // A null event is ignored but still becomes lastEvent, so the next non-null event is always
    // forwarded.
    if (event != null) {
      currentPerspective = (String) event.getEvent();
      if (!event.equals(lastEvent)) {
        Iterator it = perspectiveChangedListeners.iterator();
        while (it.hasNext()) {
          PerspectiveChangedListener pcl = (PerspectiveChangedListener) it.next();
          pcl.perspectiveChanged(event);
        }
      }
    }
    lastEvent = event;
  }

  public void addPerspectiveChangedListener(PerspectiveChangedListener listener) {
    perspectiveChangedListeners.add(listener);
  }

  public String getCurrentPerspective() {
    return currentPerspective;
  }

  public void setCurrentPerspective(String currentPerspective) {
    this.currentPerspective = currentPerspective;
  }

}
