/*
 * Colors HTML text in the editor by reparsing a range of lines into markers and then picking a pen
 * color for each marker type while text is drawn. colorize hands the range's text to the generator
 * and replaces the shared markers field with the result. setColor then reads each marker's type
 * code to choose a color, unless the content is disabled.
 */
package webtool.editor.html;

import java.awt.Color;
import java.awt.Graphics;
import java.io.StringReader;

import webtool.editor.EditorTextContent;
import webtool.editor.Marker;
import webtool.editor.MarkerBasedColorizer;
import webtool.editor.MarkerSet;

public class HTMLColorizer extends MarkerBasedColorizer {
   /**
    * Kept across calls and reset by each createMarkerSet call, so the synchronized colorize keeps
    * two parses from overlapping in it.
    */
   private HTMLMarkerGenerator generator;

   private final Color textColor = Color.green.darker().darker();
   private final Color commentColor = Color.red.darker();
   private final Color scriptColor = Color.magenta.darker();
   private final Color styleColor = Color.gray;
   private final Color defaultColor = Color.black;
   private final Color quotationColor = Color.blue;

   public HTMLColorizer(EditorTextContent textContent) {
      super(textContent);

      generator = new HTMLMarkerGenerator(textContent);
      // Gives drawing a marker set to read before the first colorize call replaces it.
      markers = new HTMLMarkerSet(textContent);

   }

   /**
    * Parse this component's text for HTML tags and text and build a
    * MarkerSet.
    * @throws InterruptedException if thread is interrupted
    */
   public synchronized void colorize(int firstLine, int lastLine) throws InterruptedException {
      synchronized (textContent) {
         String str = textContent.getTextAt(firstLine, 1, lastLine, textContent.getMaxColumn(lastLine));
         int lineNumberOffset = firstLine - 1;
         MarkerSet tempMarkers = generator.createMarkerSet(lineNumberOffset, new StringReader(str));
         // The generator returns null after logging an IOException; the previous markers then stay
         // in place.
         if (tempMarkers != null) {
            markers = tempMarkers;
         }
      }
   }

   /**
    * Sets the color to use depending on which marker is passed in to it.
    */
   protected Graphics setColor(Graphics g, Marker marker) {
      Color c = defaultColor;
      if (marker != null) {
         // Anchor types map explicitly to the default color, and any type without a case also
         // keeps it.
         switch (marker.getType()) {
            case HTMLMarker.TEXT:
               c = textColor;
               break;
            case HTMLMarker.BEGIN_ANCHOR:
               c = defaultColor;
               break;
            case HTMLMarker.END_ANCHOR:
               c = defaultColor;
               break;
            case HTMLMarker.COMMENT:
               c = commentColor;
               break;
            case HTMLMarker.QUOTATION:
               c = quotationColor;
               break;
            case HTMLMarker.SCRIPT:
               c = scriptColor;
               break;
            case HTMLMarker.STYLE:
               c = styleColor;
               break;
         }
      }

      // A disabled component draws everything light gray, overriding the type color.
      boolean enabled = textContent.getContentHelper().isEnabled();
      if (enabled == false) {
         c = Color.gray.brighter();
      }
      g.setColor(c);
      return g;

   }
}
