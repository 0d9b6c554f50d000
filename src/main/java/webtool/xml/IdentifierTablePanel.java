package webtool.xml;

import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;
import webtool.gui.MapTablePanel;

/**
 * A panel which displays configured public, system entities.
 * 
 */
public class IdentifierTablePanel extends MapTablePanel {

   // Messages
   private static final String STR_PUBLIC_IDENTIFIER = WebtoolConstants
         .get("public.identifier");
   private static final String STR_SYSTEM_IDENTIFIER = WebtoolConstants
         .get("system.identifier");
   private static final String STR_IDENTIFIER = WebtoolConstants
         .get("identifier");

   /**
    * Number of table rows requested from the panel.
    */
   private static final int rows = 7;

   /**
    * Specify preferences with entities 
    * @param prefs WebTool preferences
    */
   public IdentifierTablePanel(WebtoolPreferences prefs) {
      // The columns are public identifier first, then system identifier.
      super(prefs.getCompleteIdentifierMap(), new String[] {
            STR_PUBLIC_IDENTIFIER, STR_SYSTEM_IDENTIFIER }, STR_IDENTIFIER, rows);
   }

}
