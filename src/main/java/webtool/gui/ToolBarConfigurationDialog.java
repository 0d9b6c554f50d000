/*
 * Modal dialog showing a ToolBarConfigurationPanel with OK and Cancel buttons. OK calls the
 * panel's apply before closing, while Cancel closes without applying. The constructor builds the
 * layout and then calls doit.
 */
package webtool.gui;

import com.ellelia.gui.ModalDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import webtool.app.WebtoolConstants;

/**
 * ToolBarConfigurationDialog displays the Toolbar configuration
 * for the application.
 */
public class ToolBarConfigurationDialog extends ModalDialog
{
   private static final String STR_TOOL_BAR_CONFIGURATION = WebtoolConstants.get("toolbar.configuration");
   private static final String STR_OK = WebtoolConstants.get("ok");
   private static final String STR_CANCEL = WebtoolConstants.get("cancel");
   private static final String NL_CENTER = "Center";
   private static final String NL_SOUTH = "South";

   public ToolBarConfigurationDialog()
   {
      super(STR_TOOL_BAR_CONFIGURATION);
      // The panel field initializer runs after the super constructor and before this body, so
      // panel is already built here despite being declared below.
      getContentPane().add(panel, NL_CENTER);
      JPanel p = new JPanel();
      JButton ok = new JButton(STR_OK);
      ok.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            panel.apply();
            close();
         }
      });
      ok.setMnemonic('o');
      p.add(ok);
      JButton cancel = new JButton(STR_CANCEL);
      cancel.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            close();
         }
      });
      cancel.setMnemonic('c');
      p.add(cancel);
      getContentPane().add(p, NL_SOUTH);
      doit();
   }

   ToolBarConfigurationPanel panel = new ToolBarConfigurationPanel();
}
