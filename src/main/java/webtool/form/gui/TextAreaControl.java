/*
 * Provides a text area form control whose editor sits inside a scroll pane. createTextComponent
 * sizes a JTextArea from the TextArea's rows and columns. createDefaultControl wraps the parent
 * class's component in a scroll pane, and setComponent unwraps it again so the base class works
 * with the text area itself.
 */
package webtool.form.gui;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

import webtool.data.TestValue;
import webtool.form.FormMultiValue;
import webtool.form.Input;
import webtool.form.TextArea;

public class TextAreaControl extends InputTextControl
{
   public TextAreaControl(TextArea text, FormMultiValue testValue, FormPanel panel)
   {
      super(text, testValue, panel);
   }

   protected void setComponent(Component c)
   {
      super.setComponent(((JScrollPane)c).getViewport().getView());
   }

   protected Component createDefaultControl(Input input, TestValue testValue)
   {
      final Component comp = super.createDefaultControl(input, testValue);
      JScrollPane pane = new JScrollPane(comp)
      {
         // Enabling or disabling the pane is passed on to the wrapped text area.
         public void setEnabled(boolean b)
         {
            super.setEnabled(b);
            comp.setEnabled(b);
         }
      };
      return pane;
   }

   protected JTextComponent createTextComponent(Input input)
   {
      TextArea text = ((TextArea)input);
      JTextArea field = new JTextArea();
      int rows = text.getRows();
      // A zero or negative size keeps the JTextArea default.
      if (rows > 0)
         field.setRows(rows);
      int cols = text.getCols();
      if (cols > 0)
         field.setColumns(cols);
      return field;
   }
}
