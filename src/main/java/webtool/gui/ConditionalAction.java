package webtool.gui;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Wraps an action, with its name, icon and enabled state, and suppresses a single run of it while
 * the ctrl flag is set.
 */
public class ConditionalAction extends AbstractAction {
  private static final String[] KEYS = { Action.NAME, Action.SMALL_ICON, Action.SHORT_DESCRIPTION,
                                         Action.ACTION_COMMAND_KEY, "Command" };
  private Action action;
  /**
   * The flag is static, so the next action on any instance consumes it.
   */
  private static boolean ctrlPressed = false;

  public ConditionalAction(Action action) {
    this.action = action;
    for (int i = 0; i < KEYS.length; i++) {
      putValue(KEYS[i], action.getValue(KEYS[i]));
    }
    setEnabled(action.isEnabled());
    action.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        if ("enabled".equals(e.getPropertyName())) {
          setEnabled(ConditionalAction.this.action.isEnabled());
        } else {
          putValue(e.getPropertyName(), e.getNewValue());
        }
      }
    });
  }

  public void actionPerformed(ActionEvent e) {
    if (ctrlPressed) {
      ctrlPressed = false;  //reset on the next action
    } else {
      action.actionPerformed(e);
    }
  }

  public static void setCtrlPressed(boolean pressed) {
    ctrlPressed = pressed;
  }
}
