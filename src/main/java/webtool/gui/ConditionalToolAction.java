/*
 * Wraps another tool action and skips one invocation after the control-key flag has been set.
 */
package webtool.gui;

import com.ellelia.tool.ToolAction;

import java.awt.event.ActionEvent;

public class ConditionalToolAction extends ToolAction{
  private ToolAction toolAction;
  /**
   * Static, so one flag is shared by every instance; whichever wrapped action runs next consumes
   * it.
   */
  private static boolean ctrlPressed = false;

  public ConditionalToolAction(ToolAction action) {
    super(action.getTool());
    toolAction = action;
  }

  public void actionPerformed(ActionEvent e) {
    if(ctrlPressed){
      ctrlPressed = false;  //reset on the next action
    }else{
      toolAction.actionPerformed(e);
    }
  }

  public static void setCtrlPressed(boolean pressed){
    ctrlPressed = pressed;
  }
}
