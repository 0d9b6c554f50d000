/*
 * Checks that the programming editor's colorizer colors keywords, identifiers, strings and
 * comments in JavaScript and Python text. Each case builds an editor on a text and a MIME type,
 * runs colorize on its colorizer, and reads back the color at a row and column through colorAt.
 * Both editors' timers are cancelled in finally, whatever the assertions do.
 */
package webtool.editor.programming;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

import webtool.editor.EditorComponent;
import webtool.mime.MIMEType;

public class ProgrammingColorizerTest
{
   /** The color the text at the position is drawn in: that of the marker closing its segment. */
   private static Color colorAt(ProgrammingColorizer colorizer, int row, int column)
   {
      // The marker after the position is looked up, setColor applies its color to a throwaway 1x1
      // image's graphics, and getColor reads back what was applied.
      return colorizer.setColor(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics(),
                                colorizer.getMarkers().getNextMarker(row, column)).getColor();
   }

   private static ProgrammingColorizer colorize(EditorComponent c) throws Exception
   {
      // The cast holds for editors built with a programming MIME type; colorize runs here so that
      // the markers colorAt reads exist.
      ProgrammingColorizer colorizer = (ProgrammingColorizer) c.getEditorTextContent().getColorizer();
      colorizer.colorize();
      return colorizer;
   }

   @Test
   public void scriptsGetKeywordStringAndCommentColors() throws Exception
   {
      // An escaped quote keeps it\'s inside one string, a // comment turns the keyword if into
      // comment, and If with a capital letter stays an identifier.
      EditorComponent js = new EditorComponent("var s = 'it\\'s'; // if\n/* x */ If (s) return \"y\";",
                                               MIMEType.TEXT_JAVASCRIPT);
      // Here # opens a comment, the triple-quoted string spans the line break, and // is floor
      // division rather than a comment.
      EditorComponent py = new EditorComponent("def f(x): # if\n  return \"\"\"a\nb\"\"\" if x // 2 else True",
                                               MIMEType.TEXT_PYTHON);
      try {
         ProgrammingColorizer colorizer = colorize(js);
         // Rows count from 1: the Python text has three lines and row 3 is read below.
         assertEquals(ProgrammingColorizer.keywordColor, colorAt(colorizer, 1, 2));
         assertEquals(ProgrammingColorizer.identifierColor, colorAt(colorizer, 1, 5));
         assertEquals(ProgrammingColorizer.stringColor, colorAt(colorizer, 1, 12));
         assertEquals(ProgrammingColorizer.commentColor, colorAt(colorizer, 1, 21));
         assertEquals(ProgrammingColorizer.commentColor, colorAt(colorizer, 2, 4));
         assertEquals("JavaScript is case-sensitive", ProgrammingColorizer.identifierColor, colorAt(colorizer, 2, 10));
         assertEquals(ProgrammingColorizer.keywordColor, colorAt(colorizer, 2, 18));
         assertEquals(ProgrammingColorizer.stringColor, colorAt(colorizer, 2, 24));

         colorizer = colorize(py);
         assertEquals(ProgrammingColorizer.keywordColor, colorAt(colorizer, 1, 1));
         assertEquals(ProgrammingColorizer.commentColor, colorAt(colorizer, 1, 13));
         assertEquals(ProgrammingColorizer.keywordColor, colorAt(colorizer, 2, 4));
         assertEquals(ProgrammingColorizer.stringColor, colorAt(colorizer, 3, 2));
         assertEquals(ProgrammingColorizer.keywordColor, colorAt(colorizer, 3, 7));
         // Row 3 column 17 falls in else, which follows the //, so it stays a keyword.
         assertEquals("// divides", ProgrammingColorizer.keywordColor, colorAt(colorizer, 3, 17));
         assertEquals(ProgrammingColorizer.keywordColor, colorAt(colorizer, 3, 22));
      } finally {
         js.cancelTimer();
         py.cancelTimer();
      }
   }
}
