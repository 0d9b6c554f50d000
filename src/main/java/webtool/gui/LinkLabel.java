package webtool.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;

/**
 * A label that, given a link, behaves like an HTML link.
 * <p>
 * This is the abstract class that must be overriden in order to <em>do</em>
 * something.
 * 
 */
public abstract class LinkLabel
    extends JLabel
    implements MouseListener
{
    /*
     * Protected variables.
     */
    /** The 'link' to what we do. May be anything the user wants. */
    protected Object link = null;
    /**
     * Whether the label has a valid link (as decided by the
     * <code>testLink</code> method).
     */
    protected boolean hasLink = false;


    /*
     * Protected methods.
     */
    /**
     * tests the current link.
     * <p>
     * Called from within <code>setLink()</code>.
     * 
     * @return <code>true</code> if this <code>link</code> needs a
     *         <em>'go'</em> mouse cursor; <code>false</code> otherwise.
     * @see #setLink
     * @see #hasLink
     */
    protected abstract boolean testLink();

    /**
     * A click on the label happened. Do something with the attached link, if
     * valid.
     * <p>
     * Subclasses implement the action to take.
     * 
     * @param me
     *            the mouse event that caused <code>mouseClicked</code> to be
     *            fired.
     * @see java.awt.event.MouseEvent
     */
    public abstract void mouseClicked( MouseEvent me );


    /*
     * Constructor.
     */
    /**
     * Create a label whose text shows links style.
     * 
     * @param text
     *            what to display.
     * @param link
     *            the link.
     */
    public LinkLabel( String text,
                      Object link )
    {
        super( text );
        super.setForeground( Color.blue );
        // Registers the label as its own mouse listener, so the enter and exit handlers below and
        // the subclass's mouseClicked all receive this label's events.
        this.addMouseListener( this );
        // This calls the abstract testLink from the constructor, before any subclass field
        // initializers have run, so testLink must not depend on subclass state set up in its
        // constructor.
        this.setLink( link );
    }


    /*
     * Public methods.
     */
    /**
     * Change the <code>link</code> the label points to.
     * <p>
     * The <code>link</code> value will be <em>analysed</em> by a custom
     * implementation of <code>testLink()</code>.
     * 
     * @param link
     *            the link.
     * @see #testLink
     * @see #hasLink
     */
    public void setLink( Object link )
    {
        this.link = link;
        // hasLink is recomputed on every change, but the cursor only changes on the next enter or
        // exit event.
        this.hasLink = this.testLink();
    }

    /**
     * Overridden to draw an underlining to emulate an HTML hyperlink.
     */
    @Override
    public void paint( Graphics g )
    {
        super.paint( g );
        // A disabled label gets a light gray underline; otherwise the line uses whatever colour
        // the Graphics holds after super.paint.
        if( !this.isEnabled() )
            g.setColor( Color.lightGray );
        // Underlines the text only, starting after any icon and gap, one pixel below the descent
        // line; a height of 20 with descent 4 draws at y = 17.
        g.drawLine( this.getIconWidthAndTextGap(),
                    this.getBounds().height
                        - this.getFontMetrics( this.getFont() ).getDescent()
                        + 1, this.getIconWidthAndTextGap()
                             + this.getFontMetrics( this.getFont() )
                                 .stringWidth( this.getText() ),
                    this.getBounds().height
                        - this.getFontMetrics( this.getFont() ).getDescent()
                        + 1 );
    }


    /*
     * Private methods.
     */
    /**
     * Returns the width of the label's icon and the space between the label's
     * text and its icon.
     * 
     * @return the width of the label's icon and the space between the label's
     *         text and its icon.
     */
    private int getIconWidthAndTextGap()
    {
        // The gap counts only when an icon is present; with no icon the underline starts at x = 0.
        int ret = 0;

        if( this.getIcon() != null )
            ret = this.getIcon().getIconWidth() + this.getIconTextGap();

        return ret;
    }


    /*
     * Implementation of the MouseListener interface.
     */
    public void mouseEntered( MouseEvent me )
    {
        // Only labels with a valid link get the hand cursor.
        if( this.hasLink )
            this.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
    }

    public void mouseExited( MouseEvent me )
    {
        if( this.hasLink )
            this.setCursor( Cursor.getDefaultCursor() );
    }

    public void mousePressed( MouseEvent me )
    {
        /* no action performed */
    }

    public void mouseReleased( MouseEvent me )
    {
        /* no action performed */
    }
}
