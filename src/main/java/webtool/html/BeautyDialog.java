/*
 * Shows a modal dialog holding a BeautyOptions panel for the given HTMLBeautifier, with OK and
 * Cancel buttons beneath it. OK copies the panel's checkbox states back through apply() before
 * closing. Cancel closes without applying, so the beautifier's option arrays are left as they
 * were.
 */
package webtool.html;

import com.ellelia.gui.ModalDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import webtool.app.WebtoolConstants;

class BeautyDialog extends ModalDialog
{
   private static final String STR_HTML_BEAUTIFIER_ADVANCED =
      WebtoolConstants.get("html.beautifier.advanced.options");

   private static final String STR_OK = WebtoolConstants.get("ok");

   private static final String STR_CANCEL = WebtoolConstants.get("cancel");

   private static final String CENTER = "Center";
   private static final String SOUTH  = "South";

   BeautyOptions panel;

   BeautyDialog(HTMLBeautifier hb)
   {
      super(STR_HTML_BEAUTIFIER_ADVANCED);

      panel = new BeautyOptions(hb);
      getContentPane().add(panel, CENTER);
      JPanel buttons = new JPanel();

      JButton ok = new JButton(STR_OK);

      ok.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e)
         {
            panel.apply();
            close();
         }
      });

      buttons.add(ok);

      JButton cancel = new JButton(STR_CANCEL);

      cancel.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e)
         {
            close();
         }
      });

      buttons.add(cancel);
      getContentPane().add(buttons, SOUTH);

      // Called only after both the options panel and the button row have been added to the content
      // pane.
      doit();
   }
}
