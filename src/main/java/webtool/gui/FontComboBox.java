/*
 * Fills a combo box with the default locale's font family names, keeping only families whose font
 * can render every character of its own name.
 */
package webtool.gui;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Locale;

import javax.swing.JComboBox;

/**
 * A combo box containing a list of the possible fonts.
 */
public class FontComboBox extends JComboBox {

  public FontComboBox () {
    super ();
    setRenderer (new FontListRenderer());
    
    String[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment ()
                                        .getAvailableFontFamilyNames (Locale.getDefault());

    for (int i=0; i < fonts.length ; i++) {
      Font font = new Font (fonts[i], Font.LAYOUT_LEFT_TO_RIGHT, 1);
      // canDisplayUpTo returns -1 when every character is displayable.
      if (font.canDisplayUpTo (fonts[i]) == -1) {
        addItem (fonts[i]);
      }
    }
  }
}
