/*
 * Spell-checks text handed to a wizard output, using the application's spelling tool feature
 * together with the enforcer's current usable item and batch context.
 */
package webtool.wizard;

import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;

import java.io.IOException;

import webtool.app.WebtoolConstants;
import webtool.spelltool.SpellTool;
import webtool.spelltool.SpellToolChecker;

public class SpellingOutput implements WizardOutput {
   private static final String STR_NO_ENGINE_AVAILABLE   = WebtoolConstants.get("no.engine.available");

   GenericEnforcer    enforcer;
   SpellTool          tool;
   SpellToolChecker   checker;

   public SpellingOutput(GenericEnforcer anEnforcer) {
      enforcer    = anEnforcer;
      tool        = AppFeatureProvider.getAppFeature(SpellTool.class);
      // Without the tool, the checker stays null and useOutput returns at once.
      if (tool == null)
         AppLogger.firewall(STR_NO_ENGINE_AVAILABLE);
      else
         checker = new SpellToolChecker(tool, null);
   }

   public void useOutput(Object node, int line, int offset, String text) throws InterruptedException {
      if (tool == null)
         return;
      // Blank or whitespace-only text is skipped.
      if (text.trim().length() == 0)
         return;
      try {
         ToolUsable usable = enforcer.currUsable();
         // The batch context is attached only for this check and cleared in finally, even on
         // failure, so it does not carry over to another call. IOExceptions are logged, not
         // thrown.
         checker.setBatchContext(enforcer.getBatchContext());
         tool.doSpellCheck(usable, line, text, checker);
      } catch (IOException e) {
         AppLogger.logException(e);
      } finally {
         checker.setBatchContext(null);
      }
   }
}
