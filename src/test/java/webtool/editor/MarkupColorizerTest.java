/*
 * Checks the colors that MarkerBasedColorizer gives to HTML and XML text. colorize runs the
 * editor's colorizer once. colorAt finds the marker after a row and column, lets setColor apply it
 * to the Graphics of a throwaway one-pixel image, and reads the color back. Row 1 is the first
 * line.
 */
package webtool.editor;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

import webtool.mime.MIMEType;

public class MarkupColorizerTest
{
   /** The color the text at the position is drawn in: that of the marker closing its segment. */
   private static Color colorAt(MarkerBasedColorizer colorizer, int row, int column)
   {
      // The image only provides a Graphics for setColor; nothing drawn on it is read.
      return colorizer.setColor(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics(),
                                colorizer.getMarkers().getNextMarker(row, column)).getColor();
   }

   private static MarkerBasedColorizer colorize(EditorComponent c) throws Exception
   {
      // The cast expects the HTML and XML types to get a marker-based colorizer.
      MarkerBasedColorizer colorizer = (MarkerBasedColorizer) c.getEditorTextContent().getColorizer();
      colorizer.colorize();
      return colorizer;
   }

   @Test
   public void htmlAndXmlPartsGetTheirColors() throws Exception
   {
      EditorComponent html = new EditorComponent("<p class=\"x\">text<!-- c --></p>\n<script>var a;</script>",
                                                 MIMEType.TEXT_HTML);
      EditorComponent xml = new EditorComponent("<?xml version=\"1.0\"?>\n<a b=\"v\">body<!-- c --></a>",
                                                MIMEType.TEXT_XML);
      try {
         MarkerBasedColorizer colorizer = colorize(html);
         // The four positions on row 1 lie in the tag, the quoted value, the text and the comment.
         // On row 2, column 10 is inside the script and column 17 is inside the closing script
         // tag.
         assertEquals("tag", Color.black, colorAt(colorizer, 1, 2));
         assertEquals("attribute value", Color.blue, colorAt(colorizer, 1, 11));
         assertEquals("text", Color.green.darker().darker(), colorAt(colorizer, 1, 15));
         assertEquals("comment", Color.red.darker(), colorAt(colorizer, 1, 22));
         assertEquals("script", Color.magenta.darker(), colorAt(colorizer, 2, 10));
         assertEquals(Color.black, colorAt(colorizer, 2, 17));

         colorizer = colorize(xml);
         // The XML colors differ from the HTML ones for the same kinds of text: attribute values
         // are dark green, body text dark red and comments dark blue.
         assertEquals("element", Color.black, colorAt(colorizer, 2, 2));
         assertEquals("attribute value", Color.green.darker().darker(), colorAt(colorizer, 2, 7));
         assertEquals("body", Color.red.darker(), colorAt(colorizer, 2, 11));
         assertEquals("comment", Color.blue.darker(), colorAt(colorizer, 2, 20));
      } finally {
         html.cancelTimer();
         xml.cancelTimer();
      }
   }

   /** A start tag whose attributes follow a blank line is colored to its end, and the text after it. */
   @Test
   public void xmlTagAcrossBlankLine() throws Exception
   {
      // The start tag spans rows 1 to 3 with row 2 empty. Row 3, column 8 falls in "body", after
      // the tag ends.
      EditorComponent xml = new EditorComponent("<a\n\nb=\"v\">body</a>", MIMEType.TEXT_XML);
      try {
         assertEquals("body", Color.red.darker(), colorAt(colorize(xml), 3, 8));
      } finally {
         xml.cancelTimer();
      }
   }
}
