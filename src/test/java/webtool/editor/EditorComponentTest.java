package webtool.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import webtool.mime.MIMEType;

public class EditorComponentTest
{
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
         assertFalse(c.search("HELLO", false, true));
         c.setCaseSensitive(false);
         assertTrue(c.search("WORLD", false, true));
         assertEquals("world", c.getSelectedText());
         c.replaceSelection("there");
         assertEquals("Hello there\nfoo bar", c.getText());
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
         key(c, KeyEvent.KEY_PRESSED, KeyEvent.VK_BACK_SPACE, '\b');
         key(c, KeyEvent.KEY_PRESSED, KeyEvent.VK_BACK_SPACE, '\b');
         assertEquals("foo!", c.getText());
      } finally {
         c.cancelTimer();
      }
   }
}
