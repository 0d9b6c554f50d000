package webtool.editor.xml;

import webtool.editor.EditorTextContent;
import webtool.editor.Marker;
import webtool.editor.MarkerSet;

/**
 * Class containing an ordered list of Marker object.  These object are
 * used to define font colors for text in the editor.  This class also
 * performs other operation on the set
 */
public class XMLMarkerSet extends MarkerSet {
   
  public XMLMarkerSet(EditorTextContent textContent) {
    super(textContent);
  } // constructor

  /**
   * Factory hook so every marker in this set is an XMLMarker. previous is passed through
   * unchanged.
   */
  protected Marker createMarker(int type, int line, int column, Marker previous) {
    return new XMLMarker(type, line, column, previous);
  } // createMarker 
  
  // Overriding addMarker to force the marker position into the line: columns
  // past the end of the line are clamped, and CDATA markers at the first
  // column are moved to the end of the previous line
  public synchronized int addMarker(int type, int line, int column){
    int newLine = line;
    int maxColumn = textContent.getMaxColumn(newLine);
    int newColumn = column;
    if (column > maxColumn){
      newColumn = maxColumn; 
    } else {
      // Example: a CDATA marker at line 5, column 1 moves to line 4 at that line's maximum column.
      // Other types at column 1 stay where they are.
      if (column == 1){
        if (type == XMLMarker.CDATA_BEGIN|| type == XMLMarker.CDATA_END){
          newLine = newLine - 1;
          newColumn = textContent.getMaxColumn(newLine);
        } // if type
      } // if column
    } // else
    return super.addMarker(type, newLine, newColumn);
  } // addMarkr
}
