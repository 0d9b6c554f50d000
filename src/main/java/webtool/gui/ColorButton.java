/*
 * Button whose face shows the chosen colour as a filled rectangle with a grey outline, painted
 * over the normal button.
 */
package webtool.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JButton;

/**
 * A button that shows a colour as its face, for picking colours in the preferences.
 */
public class ColorButton extends JButton {
  private static final int MARGIN = 4;
  private Color color = Color.WHITE;

  public Color getColor() {
    return color;
  }

  public void setColor(Color color) {
    this.color = color;
    repaint();
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    Insets in = getInsets();
    // Keeps at least MARGIN pixels from each edge, more where the border's insets are larger; a
    // 30x20 button with smaller insets gets a 22x12 swatch.
    int x = Math.max(in.left, MARGIN);
    int y = Math.max(in.top, MARGIN);
    int w = getWidth() - x - Math.max(in.right, MARGIN);
    int h = getHeight() - y - Math.max(in.bottom, MARGIN);
    if (w > 0 && h > 0 && color != null) {
      // A disabled button fills with its background colour; a null colour paints no swatch.
      g.setColor(isEnabled() ? color : getBackground());
      g.fillRect(x, y, w, h);
      g.setColor(Color.GRAY);
      g.drawRect(x, y, w - 1, h - 1);
    }
  }
}
