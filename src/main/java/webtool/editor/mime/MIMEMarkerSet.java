/*
 * Overrides createMarker so this MarkerSet builds MIMEMarker objects, whose type codes
 * MIMEColorizer colors and the tests check.
 */
package webtool.editor.mime;

import webtool.editor.EditorTextContent;
import webtool.editor.Marker;
import webtool.editor.MarkerSet;

/**
 * A marker set that creates MIMEMarkers.
 *
 */

public class MIMEMarkerSet extends MarkerSet {

   public MIMEMarkerSet(EditorTextContent textContent) {
      super(textContent);
   }

   protected Marker createMarker(int thisType, int atRow, int atCol, Marker previous){
      return new MIMEMarker(thisType, atRow, atCol, previous);
   }

}
