/*
 * JOptionPane subclass whose six-argument instance showOptionDialog has an empty body and shows
 * nothing.
 */
package webtool.tool;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

class CustomDialog extends JOptionPane {
     public void showOptionDialog (Component parent, String message, String title, int buttonType, int messageType, Icon icon) { }
}
