/*
 * Shows a modal dialog for a select control's parameterized data. The user picks whether the data
 * holds attribute values, display values or option indices, and, when the select allows multiple
 * choices, gives a one-character delimiter. The constructor preselects the radio button that
 * matches the control's current type. OK maps the position of the selected button back to a type
 * and writes the type and delimiter into the control. Cancel closes the dialog without writing
 * anything.
 */
package webtool.form.gui;

import com.ellelia.app.App;
import com.ellelia.gui.TextFieldPanel;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import webtool.app.WebtoolConstants;
import webtool.data.ParameterizedTestValue;
import webtool.form.Select;

public class SelectOptionsDialog extends JDialog
{
   private static final String STR_PARAMETERIZATION_OPTIONS = WebtoolConstants.get("parameterization.options");
   private static final String STR_FORM_ELEMENT_DATA = WebtoolConstants.get("for.this.form.element");
   private static final String STR_ATTRIBUTE_VALUES = WebtoolConstants.get("attribute.values");
   private static final String STR_DISPLAY_VALUES = WebtoolConstants.get("display.values");
   private static final String STR_OPTIONS_ARRAY_INDICES = WebtoolConstants.get("options.array.indices");
   private static final String STR_DELIMITER_USED_IN = WebtoolConstants.get("delimiter.used.in.data");
   private static final String STR_OK = WebtoolConstants.get("ok");
   private static final String STR_DELIMITER_LENGTH_MUST = WebtoolConstants.get("the.delimiter.length.must");
   private static final String STR_CANCEL = WebtoolConstants.get("cancel");
   private static final String NL_UNEXPECTED_TYPE = "Unexpected type: ";

   public SelectOptionsDialog(SelectControl control)
   {
      super(App.getAppConsole(), STR_PARAMETERIZATION_OPTIONS, true); // modal

      JPanel contentPanel = new JPanel(new BorderLayout());

      JPanel panel = new JPanel();
      GridBagLayout bag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      c.weightx = 1.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      panel.setLayout(bag);

      JLabel label = new JLabel(STR_FORM_ELEMENT_DATA);
      SwingUtil.addComponent(panel, label, bag, c, 0, 0, 1, 1);

      // The order in which the three buttons join the group fixes the positions 0, 1 and 2. The OK
      // handler maps those positions to ATTRIBUTE, DISPLAY and INDEX, so a change of order here
      // must be matched there.
      ButtonGroup group = new ButtonGroup();
      JRadioButton r = new JRadioButton(STR_ATTRIBUTE_VALUES);
      // A type of -1 is treated like ATTRIBUTE, so a control without a type starts with the first
      // button selected.
      final int type = control.getType();
      if (type == ParameterizedTestValue.ATTRIBUTE || type == -1)
         r.setSelected(true);
      group.add(r);
      SwingUtil.addComponent(panel, r, bag, c, 1, 0, 1, 1);

      r = new JRadioButton(STR_DISPLAY_VALUES);
      if (type == ParameterizedTestValue.DISPLAY)
         r.setSelected(true);
      group.add(r);
      SwingUtil.addComponent(panel, r, bag, c, 2, 0, 1, 1);

      r = new JRadioButton(STR_OPTIONS_ARRAY_INDICES);
      if (type == ParameterizedTestValue.INDEX)
         r.setSelected(true);
      group.add(r);
      SwingUtil.addComponent(panel, r, bag, c, 3, 0, 1, 1);

      // The field starts with the control's current delimiter. It is added to the panel only for
      // multiple selects, but the OK handler reads and checks its text in every case.
      final TextFieldPanel delimPanel = new TextFieldPanel(STR_DELIMITER_USED_IN, control.getDelimiter());
      Select winput = (Select) control.getInput();
      if (winput.isMultiple())
      {
         // keep the delimiter to a single character
         delimPanel.addKeyListener(new KeyAdapter()
         {
            public void keyReleased(KeyEvent e)
            {
               String text = delimPanel.getText();
               // Trimming happens after each key release, so typing "ab" leaves "a". An empty
               // field is left as it is and is caught by the length check in OK.
               if (text.length() > 1)
               {
                  delimPanel.getTextField().setText(text.substring(0, 1));
               }
            }
         });

         delimPanel.setColumns(5);
         SwingUtil.addComponent(panel, delimPanel, bag, c, 4, 0, 1, 1);
      }

      contentPanel.add(panel, BorderLayout.CENTER);

      panel = new JPanel();
      JButton b = new JButton(STR_OK);
      panel.add(b);
      b.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // i follows the group's enumeration order, which is the order the buttons were added.
            // For example, the second button, Display values, gives i == 1 and sets DISPLAY.
            int i = 0;
            for (Enumeration enm = group.getElements(); enm.hasMoreElements(); i++)
            {
               JRadioButton button = (JRadioButton)enm.nextElement();
               if (button.isSelected())
               {
                  switch (i)
                  {
                     case 0:
                        control.setType(ParameterizedTestValue.ATTRIBUTE);
                        break;

                     case 1:
                        control.setType(ParameterizedTestValue.DISPLAY);
                        break;

                     case 2:
                        control.setType(ParameterizedTestValue.INDEX);
                        break;

                     // This case is reached only if the group holds more buttons than the switch
                     // handles.
                     default:
                        AppLogger.firewall(NL_UNEXPECTED_TYPE + i);
                        break;
                  }
               }
            }

            // The type has already been written by this point. A rejected delimiter therefore
            // leaves the new type on the control while the dialog stays open.
            String delim = delimPanel.getText();
            // Empty text and text longer than one character both fail. The message is shown and
            // the dialog stays open so the user can correct the field.
            if (delim.length() != 1)
            {
               AppLogger.showMessage(STR_DELIMITER_LENGTH_MUST, 0);
               return;
            }
            control.setDelimiter(delimPanel.getText());
            dispose();
         }
      });

      JButton abort = new JButton(STR_CANCEL);
      abort.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            dispose();
         }
      });

      panel.add(abort);
      contentPanel.add(panel, BorderLayout.SOUTH);

      getContentPane().add(contentPanel);
   }
}
