/*
 * Colors a range of lines by parsing their text with a parser supplied by the subclass, letting
 * the subclass mark each parsed node in a new marker set, and then swapping that set in as the
 * colorizer's markers.
 */
package webtool.editor;

import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.TextParser;
import com.ellelia.textparser.TextParserException;
import com.ellelia.util.AppLogger;

import java.io.IOException;

public abstract class TextParserColorizer extends MarkerBasedColorizer {

  public TextParserColorizer(EditorTextContent textContent) {
    super(textContent);
  }

  /**
   * Synchronized, so two colorize passes never build and swap marker sets at the same time.
   */
  public synchronized void colorize(int beginLine, int endLine)
      throws InterruptedException {
    // get text to be colorized
    String text = textContent.getTextAt(beginLine, 1, endLine, textContent
        .getMaxColumn(endLine));

    // prepare text parser & marker set
    TextParser parser = createParser();
    MarkerSet markerSet = createMarkerSet();

    try {
      // parse text
      ParsedText tree = parser.parse(text);

      // colorize tree
      TextNode node = tree.getNodes();
      // Follows the getNext chain from the first node; colorizeNode decides how each node and its
      // contents are marked.
      while (node != null) {
        colorizeNode(node, markerSet);
        node = node.getNext();
      }
    } catch (IOException e) {
      AppLogger.logException(e);
    } catch (TextParserException e) {
      // unparsable text is left uncolorized
    }

    // Runs even after a parse or I/O error, so the old markers are replaced by a set that is empty
    // or only partly filled.
    markers = markerSet;
  }

  protected abstract TextParser createParser();

  protected abstract MarkerSet createMarkerSet();

  protected abstract void colorizeNode(TextNode node, MarkerSet markerSet);

}
