package webtool.form.gui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * An instance of this class is placed in a container next
 * to an InputImage|Button control and allows the user
 * to choose the coordinates of an image to click.
 */
public class ImageLabel extends JLabel {

    private static final String NL_X = "x=";
    private static final String NL_Y = ", y=";
    /**
     * The trailing spaces match the padding paint() adds after the numbers.
     */
    private static final String NL_X_Y = "x=, y=       ";

    /** Coordinates, if this image option is being used. */
    int X, Y;
    /** RadioButton controlling whether this image should be clicked. */
    JRadioButton rb;
    /** Label just to the right displaying x= and y= coordinate values. */
    JLabel coordLabel;

    public ImageLabel(JRadioButton rb, JLabel coordLabel) {
	this.rb = rb;
	this.coordLabel = coordLabel;
	// With the default 1,1, the 3x3 marker drawn at X-1,Y-1 starts at the top-left pixel 0,0.
	X = 1;
	Y = 1; // default to top-left
    }

    /** Overriding the paint method allows us to draw the selected point. */
    public void paint(Graphics g) {
	super.paint(g);

	if (rb.isSelected()) {
	    paintCoordinates(g);
	    // The coordinate label is refreshed on every repaint of the image.
	    coordLabel.setText(NL_X + X + NL_Y + Y + "       ");
	} else {
	    coordLabel.setText(NL_X_Y);
	}
    }

    /** Draws a little red square where the user clicked. */
    void paintCoordinates(Graphics g) {
	// Draw the background for the coordinate numbers
	String text = "" + NL_X + X + NL_Y + Y;
	FontMetrics fontMetrics = getFontMetrics(getFont());
	int imageWidth = getSize().width;
	int imageHeight = getSize().height;
	int stringWidth = fontMetrics.stringWidth(text); // actual width of characters
	int ascent = fontMetrics.getAscent();     // height above baseline
	int descent = fontMetrics.getDescent();   // height below baseline
	// Text is drawn only if the image is at least twice the text width and twice one line's
	// height. For example, a 60 px string needs a 120 px wide image.
	if (imageWidth >= 2*stringWidth && imageHeight >= 2*(ascent+descent)) {
	    g.setColor(Color.white);
	    // The text box sits right of the point unless it would run past the right edge, then left.
	    // It sits above the point when there is room, otherwise below.
	    g.fillRect(
		(X+6+stringWidth < imageWidth ? X-1 : X-stringWidth-6),
		(Y-ascent-descent-2 > 0 ? Y-ascent-descent+2 : Y-1),
		(stringWidth+8), (descent+ascent));

	    // Draw the coordinate numbers
	    g.setColor(Color.black);
	    g.drawString(text,
		(X+6+stringWidth < imageWidth ? X+4 : X-stringWidth-4),
		(Y-ascent-descent-2 > 0 ? Y-descent+2 : Y+ascent-2));
	} else {
	    // The image is too small to show text
	    g.setColor(Color.white);
	    // A 5x5 white border centred on the point keeps the red marker visible.
	    g.fillRect(X-2, Y-2, 5, 5);
	}

	// Draw the red square
	g.setColor(Color.red);
	g.fillRect(X-1, Y-1, 3, 3);
    }

    /**
     * @return an array where the first element is the x (width) value
     * and the second value is the y (height) value.
     */
    public int[] getValue() {
	// Null means this image is not the chosen click target.
	return (rb.isSelected() ? new int[] { X, Y } : null);
    }

    /** @return true if the radio button coresponds to this image. */
    public boolean matches(JRadioButton rb) {
	if (this.rb == rb)
	    return true;
	return false;
    }
}
