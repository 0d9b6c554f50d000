package webtool.editor.html;

import com.ellelia.html.HTMLNode;
import com.ellelia.html.HTMLReader;
import com.ellelia.util.AppLogger;

import java.io.IOException;
import java.io.Reader;

import webtool.editor.EditorTextContent;

/**
 * An HTMLMarkerGenerator object is used for HTML colorization. More
 * specifically, an objects only job in life is to perform HTML parsing and to
 * create a corresponding MarkerSet representing the location where special HTML
 * text should be colored.
 * 
 */
public class HTMLMarkerGenerator extends HTMLReader {

   private EditorTextContent textContent;
   private boolean endOfFile = false;
   private HTMLMarkerSet currentMarkerSet;
   private int lineNumberOffset = 0;

   /**
    * Constructor method for the HTMLMarkerGenerator object.
    */
   public HTMLMarkerGenerator(EditorTextContent textContent) {
      // The reader is supplied later, by setup in createMarkerSet.
      super(null);
      this.textContent = textContent;
   }

   /**
    * Parses HTML from the given input stream and returns a MarkerSet
    * containing all locations that would be colored.
    * 
    * @param lineNumberOffset
    *           line offset to add to markers
    * @see webtool.editor.html.HTMLMarkerSet
    */
   public HTMLMarkerSet createMarkerSet(int lineNumberOffset, Reader reader) throws InterruptedException {
      // Every handler adds this offset to the parser's line when recording rows.
      this.lineNumberOffset = lineNumberOffset;
      HTMLMarkerSet ret = null;

      // Reset so each call parses again; doDone sets it at end of input.
      endOfFile = false;
      setup(reader, null);

      currentMarkerSet = new HTMLMarkerSet(textContent);

      try {
         getNext();
         while (endOfFile == false) {
            getNext();
         }
         // Reached only if parsing ends without an IOException; otherwise null is returned.
         ret = currentMarkerSet;
      } catch (IOException e) {
         AppLogger.logException(e);
      }
      return ret;
   }

   protected HTMLNode doText(StringBuffer sb, int startLine, int startCol) throws IOException {
      // Adding 1 gives the same column convention the other handlers use.
      int c = curr - currLineOffset + 1;
      currentMarkerSet.addMarker(HTMLMarker.TEXT, line + lineNumberOffset, c);
      return null;
   }

   protected HTMLNode doBeginAnchor(StringBuffer sb, int startLine, int startCol) throws IOException, InterruptedException {
      int toCol = curr - currLineOffset;
      int toRow = line + lineNumberOffset;
      // sb holds the tag text ending at toCol, so a tag of 8 characters ending at column 20 gives
      // fromCol 12.
      int fromCol = toCol - sb.length();

      // Add the begin anchor marker.
      currentMarkerSet.addMarker(HTMLMarker.BEGIN_ANCHOR, toRow, toCol + 1);

      // Scan backwards for quoted strings.
      boolean isDone = false;
      boolean inQuotes = false;
      boolean inSingleQuotes = false;

      int absColumn = toCol;
      int absRow = toRow;

      // Rows are 1-based but elementAt is 0-based, hence absRow - 1.
      StringBuffer tempBuf = (StringBuffer) textContent.elementAt(absRow - 1);
      // Walks backwards from the tag's end, crossing onto earlier lines, until a terminating '<'
      // or the start of the text.
      while (!isDone && absRow > 0 && absColumn > 0) {
         // absColumn is 1-based, so the character read is at index absColumn - 1.
         char ch = tempBuf.charAt(absColumn - 1);

         switch (ch) {
            case '"':
               // A double quote inside single quotes is text, and a single quote inside double
               // quotes likewise.
               if (inSingleQuotes)
                  break;
               // Scanning backwards, the first quote of a pair is the closing one; the second, the
               // opening quote, gets an END_ANCHOR one column after it.
               if (inQuotes) {
                  inQuotes = false;

                  // Add end quote marker
                  currentMarkerSet.addMarker(HTMLMarker.END_ANCHOR, absRow, absColumn + 1);
                  break;
               }
               // A quote directly after a double quote gets no QUOTATION marker; the column check
               // keeps charAt(absColumn - 2) in range.
               if (absColumn > 1 && tempBuf.charAt(absColumn - 2) != '"') {
                  // Add quotation marker
                  currentMarkerSet.addMarker(HTMLMarker.QUOTATION, absRow, absColumn);
               }
               inQuotes = true;
               break;

            case '\'':
               if (inQuotes)
                  break;
               if (inSingleQuotes) {
                  inSingleQuotes = false;

                  // Add end quote marker
                  currentMarkerSet.addMarker(HTMLMarker.END_ANCHOR, absRow, absColumn + 1);
                  break;
               }
               if (absColumn > 1 && tempBuf.charAt(absColumn - 2) != '\'') {
                  // Add quotation marker
                  currentMarkerSet.addMarker(HTMLMarker.QUOTATION, absRow, absColumn);
               }
               inSingleQuotes = true;
               break;

            case '<':
               // Inside quotes, '<' ends the scan only at fromCol + 1, the tag's own bracket;
               // otherwise it belongs to the quoted value.
               if (inQuotes) {
                  // Found the beginning < sign of this begin anchor.
                  if (absColumn == fromCol + 1) {
                     isDone = true;
                  }
               } else {
                  // Start of a new tag.
                  isDone = true;
               }
               break;
         }

         absColumn--;
         // Moving before column 1 continues at the end of the previous line; on row 1 the scan
         // stops.
         if (absColumn < 1) {
            if (absRow > 1) {
               absRow--;
               tempBuf = (StringBuffer) textContent.elementAt(absRow - 1);
               // An empty previous line gives column 0, which ends the loop.
               absColumn = tempBuf.length();
            } else {
               isDone = true;
               break;
            }
         }
      }

      // Markers are the only output; no node is built.
      return null;
   }

   protected HTMLNode doEndAnchor(StringBuffer sb, int startLine, int startCol) throws IOException {
      currentMarkerSet.addMarker(HTMLMarker.END_ANCHOR, line + lineNumberOffset, curr - currLineOffset + 1);
      return null;
   }

   protected HTMLNode doComment(StringBuffer sb, int startLine, int startCol) throws IOException {
      currentMarkerSet.addMarker(HTMLMarker.COMMENT, line + lineNumberOffset, curr - currLineOffset + 1);
      return null;
   }

   protected HTMLNode doScript(StringBuffer sb, int startLine, int startCol) throws IOException, InterruptedException {
      // Puts the marker at the start of the closing tag: a position of 30 minus the 9 characters
      // of "</script>" plus 1 gives column 22.
      currentMarkerSet.addMarker(HTMLMarker.SCRIPT, line + lineNumberOffset, curr - currLineOffset - "</script>".length() + 1);
      return null;
   }

   protected HTMLNode doStyle(StringBuffer sb, int startLine, int startCol) throws IOException, InterruptedException {
      currentMarkerSet.addMarker(HTMLMarker.STYLE, line + lineNumberOffset, curr - currLineOffset - "</style>".length() + 1);
      return null;
   }

   /**
    * Called by the reader at end of input, ending the loop in createMarkerSet.
    */
   protected void doDone() {
      endOfFile = true;
   }

}
