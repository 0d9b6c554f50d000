/*
 * Pairs a radio button with the submit action it stands for: no input, an input with an index, or
 * an input with an event and a script. The constructors set all fields, and the getters only read
 * them.
 */
package webtool.form.gui;

import javax.swing.JRadioButton;

import webtool.form.Input;

public class SubmitInfo
{

   private JRadioButton component;
   private Input input;
   private int index;
   private String event = null;
   private String script = null;

   SubmitInfo(JRadioButton button)
   {
      component = button;
      input = null;
      // -1 means no index applies; the scripted constructor uses it as well.
      this.index = -1;
   }

   SubmitInfo(JRadioButton button, Input in, int idx)
   {
      component = button;
      input = in;
      this.index = idx;
   }

   SubmitInfo(JRadioButton button, Input in, String event, String script)
   {
      component = button;
      input = in;
      this.index = -1;
      this.event = event;
      this.script = script;
   }

   public Input getInput()
   {
      return input;
   }

   public int getIndex()
   {
      return index;
   }

   public boolean isScripted()
   {
      // Only the script decides whether the action counts as scripted; the event may be set or
      // null either way.
      if (script != null)
         return true;
      return false;
   }

   public String getScript()
   {
      return script;
   }

   public String getEvent()
   {
      return event;
   }

   public JRadioButton getComponent()
   {
      return component;
   }
}
