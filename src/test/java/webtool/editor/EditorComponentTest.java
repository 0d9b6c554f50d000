/*
 * Drives EditorComponent without a window. Components are made from text and a MIME type, or from
 * a file, then exercised through search, replaceSelection, key events passed to doKeyAction, and
 * file reading and saving. Every test calls cancelTimer in finally, so the component's timer is
 * stopped even when an assertion fails.
 */
package webtool.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;

import org.junit.Test;

import webtool.editor.html.HTMLColorizer;
import webtool.mime.MIMEType;
import webtool.tool.WebTool;

public class EditorComponentTest
{
   /**
    * Sends a KeyEvent with no modifiers and time 0 straight to doKeyAction. Typed characters use
    * KEY_TYPED with VK_UNDEFINED, while Enter and Backspace use KEY_PRESSED with their key codes.
    */
   private static void key(EditorComponent c, int id, int code, char ch)
   {
      c.doKeyAction(new KeyEvent(c, id, 0, 0, code, ch));
   }

   @Test
   public void searchSelectsMatchesAndReplaceSwapsThem()
   {
      EditorComponent c = new EditorComponent("Hello world\nfoo bar", MIMEType.TEXT_PLAIN);
      try {
         c.setCaseSensitive(true);
         // A case-sensitive search misses "Hello". Once case is ignored, "WORLD" finds "world" and
         // selects it.
         assertFalse(c.search("HELLO", false, true));
         c.setCaseSensitive(false);
         assertTrue(c.search("WORLD", false, true));
         assertEquals("world", c.getSelectedText());
         c.replaceSelection("there");
         assertEquals("Hello there\nfoo bar", c.getText());
         // Searching forward from the replaced text finds nothing, since the only "world" is gone.
         assertFalse("nothing after the last match", c.search("world", false, true));
      } finally {
         c.cancelTimer();
      }
   }

   @Test
   public void keysTypeBreakAndDelete()
   {
      EditorComponent c = new EditorComponent("foo", MIMEType.TEXT_PLAIN);
      try {
         c.goToLineEnd(1);
         key(c, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, '!');
         key(c, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, '\n');
         key(c, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'x');
         assertEquals("foo!\nx", c.getText());
         // The first Backspace removes "x" and the second removes the line break.
         key(c, KeyEvent.KEY_PRESSED, KeyEvent.VK_BACK_SPACE, '\b');
         key(c, KeyEvent.KEY_PRESSED, KeyEvent.VK_BACK_SPACE, '\b');
         assertEquals("foo!", c.getText());
      } finally {
         c.cancelTimer();
      }
   }

   /** As the Edit tool opens a file: coloured by its type, Replace All, then saved in place. */
   @Test
   public void openedFileIsReplacedInAndSaved() throws Exception
   {
      File f = File.createTempFile("edit", ".html");
      Writer w = new FileWriter(f);
      w.write("<html>\n<p>one two</p>\n</html>\n");
      w.close();
      // WebTool.getType takes the type from the file, here a .html file, which is why an
      // HTMLColorizer is expected.
      EditorComponent c = new EditorComponent(null, "", WebTool.getType(f), false, null);
      try {
         assertTrue(c.readFile(f, 0, 0));
         EditorTextContent content = c.getEditorTextContent();
         assertTrue(c.getColorizer() instanceof HTMLColorizer);
         // "three" is not in the file, so this replace changes nothing, returns false and leaves
         // the content clean. The next call passes false for case, so "TWO" matches "two".
         assertFalse(content.replaceAllOccurrences("three", "3", true));
         assertFalse("nothing replaced, nothing to save", content.isDirty());
         assertTrue(content.replaceAllOccurrences("TWO", "2", false));
         assertTrue(content.isDirty());
         assertTrue(c.saveCurrentFile());
         assertFalse(content.isDirty());
         assertEquals("<html>\n<p>one 2</p>\n</html>\n", new String(Files.readAllBytes(f.toPath())));
      } finally {
         c.cancelTimer();
         f.delete();
      }
   }
}
