/*
 * Process-wide single logger that routes script errors into an error view built by the
 * application's ErrorOutputFactory. report creates the view on first use, passes the error on,
 * and, when the console is to be shown, queues a Runnable that displays the view. remove returns
 * false until a view exists. get creates the single instance on its first call.
 */
package webtool.ecmascript.interpret;

import com.ellelia.app.App;
import com.ellelia.gui.Console;
import com.ellelia.gui.ResultWindow;
import com.ellelia.swing.SwingUtil;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContext;
import webtool.errview.ErrorOutput;
import webtool.errview.ErrorOutputFactory;
import webtool.errview.ErrorView;
import webtool.errview.ErrorViewUser;

public final class ECMAScriptLogger implements ErrorViewUser, ErrorOutput {
   private static final String STR_JAVA_SCRIPT_ERRORS;
   private static ECMAScriptLogger theLogger;
   private ErrorView view;

   private ECMAScriptLogger() {
   }

   /**
    * Each call builds a new view and replaces the stored one, so errors reported to the previous
    * view stay there.
    */
   public ErrorView createErrorView(Console console) {
      ErrorOutputFactory factory = (ErrorOutputFactory)App.getAppFeature(ErrorOutputFactory.class);
      this.view = factory.createErrorView(STR_JAVA_SCRIPT_ERRORS);
      return this.view;
   }

   public ResultWindow createResultWindow(Console console) {
      return this.createErrorView(console);
   }

   public Object getResultWindowID() {
      return this;
   }

   public static ECMAScriptLogger get() {
      if (theLogger == null) {
         theLogger = new ECMAScriptLogger();
      }

      return theLogger;
   }

   public boolean report(ErrorContext error) {
      if (this.view == null) {
         this.createErrorView((Console)null);
      }

      // The result comes from the view's report. Showing the console is queued through
      // SwingUtil.invokeSoonest and does not affect the return value.
      boolean ret = this.view.report(error);
      if (App.showAppConsole()) {
         SwingUtil.invokeSoonest(new Runnable() {
            public void run() {
               App.getAppConsole().showResults(ECMAScriptLogger.this.view);
            }
         });
      }

      return ret;
   }

   public boolean remove(ErrorContext error) {
      return this.view != null ? this.view.remove(error) : false;
   }

   static {
      STR_JAVA_SCRIPT_ERRORS = WebtoolConstants.get("javascript.errors");
      theLogger = null;
   }
}
