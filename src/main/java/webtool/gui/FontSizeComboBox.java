/*
 * Offers 18 fixed font sizes as Integer items, so getSelectedItem yields an Integer: steps of one
 * from 8 to 16, steps of two from 18 to 28, then 36, 48 and 72.
 */
package webtool.gui;

import javax.swing.JComboBox;

public class FontSizeComboBox extends JComboBox {
	
  public FontSizeComboBox () {
    super ();
    addItem (new Integer (8));
    addItem (new Integer (9));
    addItem (new Integer (10));
    addItem (new Integer (11));
    addItem (new Integer (12));
    addItem (new Integer (13));
    addItem (new Integer (14));
    addItem (new Integer (15));
    addItem (new Integer (16));
    addItem (new Integer (18));
    addItem (new Integer (20));
    addItem (new Integer (22));
    addItem (new Integer (24));
    addItem (new Integer (26));
    addItem (new Integer (28));
    addItem (new Integer (36));
    addItem (new Integer (48));
    addItem (new Integer (72));
  }

}
