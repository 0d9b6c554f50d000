/*
 * Shows a modal progress dialog while tests are imported from a file. The content holds a card
 * container with an initial card that names the source file, a progress card, and a stop button.
 * update switches to the progress card and passes it the current title and count. attachWorker
 * stores the background worker and enables stop, which re-enables the application console and
 * interrupts the worker if one is attached.
 */
package webtool.form.gui;

import com.ellelia.app.App;
import com.ellelia.gui.CardContainer;
import com.ellelia.gui.Console;
import com.ellelia.gui.ModalDialog;
import com.ellelia.swing.SwingWorker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import webtool.app.WebtoolConstants;

public class TestImportProgressDialog extends ModalDialog
{
   private static final String STR_STOP = WebtoolConstants.get("stop");
   private static final String STR_IMPORTING_TESTS = WebtoolConstants.get("importing.tests");
   private static final String NL_INITIAL = "Initial";
   private static final String NL_IMPORT = "Import";
   private static final String NL_CENTER = "Center";
   private static final String NL_SOUTH = "South";

   /**
    * The progress display.
    */
   ProgressCard progressCard;

   /**
    * The button that cancels the operation.
    */
   JButton cancel;

   /**
    * The worker to cancel.
    */
   SwingWorker worker;

   /**
    * The card for the two card types.
    */
   CardContainer card;

   /**
    * Attach a worker. This enables the cancel button.
    *
    * @param worker does the scanning work.
    */
   public void attachWorker(SwingWorker worker)
   {
      // The button is created in initDialog, which the constructor runs first, so this must not be
      // called on a dialog that has not been initialised.
      cancel.setEnabled(true);
      this.worker = worker;
   }

   /**
    * Do what needs to be done at initiation.
    */
   void initDialog(String fromFile)
   {
      // Because the worker starts as null, pressing stop before attachWorker only re-enables the
      // console.
      worker = null;

      card = new CardContainer();
      card.add(new InitialCard(NL_INITIAL, WebtoolConstants.get("reading.tests.cases.compound", fromFile)));
      progressCard = new ProgressCard(NL_IMPORT);
      card.add(progressCard);
      getContentPane().add(card, NL_CENTER);

      cancel = new JButton(STR_STOP);
      cancel.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            Console cons = App.getAppConsole();
            if (cons != null)
               cons.setEnabled(true);
            if (worker != null)
               worker.interrupt();
         }
      });
      JPanel p = new JPanel();
      p.add(cancel);
      getContentPane().add(p, NL_SOUTH);
   }

   public TestImportProgressDialog(String fromFile)
   {
      super(STR_IMPORTING_TESTS);

      initDialog(fromFile);
      doit();
   }

   public void update(final String title, final int ct)
   {
      // Each call shows the progress card again, so the first update switches the display away
      // from the initial card.
      card.show(progressCard);
      progressCard.update(title, ct);
   }
}
