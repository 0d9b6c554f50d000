/*
 * Supplies form tests and refreshes after submission through the Swing interface. A new test comes
 * from the dialog that FormDialog.addNewTest opens. A submission result refreshes the result's
 * parent directory in the Webtool console.
 */
package webtool.form.gui;

import com.ellelia.util.AppLogger;

import webtool.app.WebtoolApp;
import webtool.form.Form;
import webtool.form.FormTest;
import webtool.site.WebDirectory;
import webtool.site.WebItem;

/**
 * Actual FormTestHandler for use in the actual Webtool.
 */
public class SwingFormTestHandler implements FormTestHandler
{
   public SwingFormTestHandler()
   {
   }

   public FormTest getFormTest(FormUser user, WebItem webItem, Form form)
   {
      FormTest formTest = null;
      FormDialog formDialog = FormDialog.addNewTest(user, null, webItem, form);
      // A null dialog, or one not confirmed with OK, yields a null test.
      if (formDialog != null && formDialog.isOk())
      {
         formTest = formDialog.panel.getTest();
         if (formTest == null)
         {
            AppLogger.firewall("");
         }
      }

      return formTest;
   }

   public void processSubmissionResult(WebItem webItem)
   {
      // Refresh the console for the directory that contains the result.
      WebDirectory webDir = webItem.getParent();
      if (webDir != null)
         webDir.refreshPath(WebtoolApp.getWebtoolApp().getWebtoolConsole());
   }
}
