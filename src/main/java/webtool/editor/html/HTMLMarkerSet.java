/*
 * Overrides createMarker so this MarkerSet builds HTMLMarker objects; the generator fills one for
 * each parse.
 */
package webtool.editor.html;

import webtool.editor.EditorTextContent;
import webtool.editor.Marker;
import webtool.editor.MarkerSet;

public class HTMLMarkerSet extends MarkerSet {

   public HTMLMarkerSet(EditorTextContent content) {
      super(content);
   }

   protected Marker createMarker(int thisType, int atRow, int atCol, Marker previous) {
      return new HTMLMarker(thisType, atRow, atCol, previous);
   }

}
