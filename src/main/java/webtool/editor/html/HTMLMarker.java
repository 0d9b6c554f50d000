/*
 * Marker subtype whose type codes tag HTML text, comments, quotes, script, style and tag
 * boundaries; HTMLColorizer maps each code to a color.
 */
package webtool.editor.html;

import webtool.editor.Marker;

public class HTMLMarker extends Marker {

   /**
    * setColor switches on these codes, so they must stay distinct.
    */
   public static final int TEXT = 1;
   public static final int BEGIN_ANCHOR = 2;
   public static final int END_ANCHOR = 3;
   public static final int COMMENT = 4;
   public static final int SCRIPT = 5;
   public static final int STYLE = 6;
   public static final int QUOTATION = 7;

   /**
    * Constructor method for the HTMLMarker.
    **/
   public HTMLMarker(int thisType, int atRow, int atCol, Marker previous) {
      super(thisType, atRow, atCol, previous);
   }

   /**
    * Constructor method for the HTMLMarker.
    **/
   public HTMLMarker(int thisType, int atRow, int atCol) {
      super(thisType, atRow, atCol, null);
   }

}
