/*
 * Shows POST data read-only, with an optional etched border and title, either as a text area or as
 * a list of '&'-separated pairs. Lockable's lock and unlock both go through setEnabled, which
 * reaches whichever of title, text and list was built.
 */
package webtool.site.gui;

import com.ellelia.app.Lockable;
import com.ellelia.swing.ClipboardUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

import webtool.app.WebtoolConstants;
import webtool.site.DynamicItem;

public class PostArgsPanel extends JPanel implements Lockable
{
    private static final String STR_POST_ARGUMENTS        =
                                    WebtoolConstants.get("post.arguments");

    private static final String NL_NORTH                 = "North";
    private static final String NL_CENTER                = "Center";

    JLabel title;
    JTextArea text;
    JList list;

    public PostArgsPanel( DynamicItem item )
    {
        // Shows the item's post data with the titled border.
        this( item.getPostData(), true );
    }

    /**
     * This panel takes a string data and optional flag to paint the
     * border as input.  If the string data starts with "---", a multi-line
     * text pane is used to view the data.  Otherwise it is scanned for
     * URL variables via the '&' character, and a list box view is applied.
     */
    public PostArgsPanel( String arg, boolean showLabel )
    {
        super( new BorderLayout() );

        if (showLabel) {
            setBorder(new EtchedBorder());

            JPanel p = new JPanel( new FlowLayout( FlowLayout.LEFT, 5, 5 ) );
            title = new JLabel( STR_POST_ARGUMENTS );
            p.add( title );

            add( NL_NORTH, p );
        }

        // arg must be non-null. StringTokenizer skips empty tokens, so "a=1&&b=2&" lists "a=1" and
        // "b=2"; values are not URL-decoded.
        if (!arg.startsWith("---")) {
            StringTokenizer st = new StringTokenizer( arg, "&" );

            DefaultListModel args = new DefaultListModel();

            while (st.hasMoreTokens()) {
                args.addElement( st.nextToken() );
            }

            list = new JList(args);
            list.setVisibleRowCount(12);

            add( NL_CENTER, new JScrollPane( list ) );
        }
        else {
            text = new JTextArea(arg) {
                public Dimension getPreferredScrollableViewportSize()
                {
                    Dimension dim = super.getPreferredScrollableViewportSize();

                    // Fixes the viewport to 12 rows so the text view matches the list's 12 visible
                    // rows.
                    dim.height = 12 * getRowHeight();
                    return dim;
                }
            };

            text.setEditable(false);

            ClipboardUtil.addMenu(text);

            add( NL_CENTER, new JScrollPane( text ) );
        }
    }

    public void lock()
    {
        setEnabled(false);
    }

    public void unlock()
    {
        setEnabled(true);
    }

    /**
     * Only one of text and list exists, and title exists only when showLabel was true, hence the
     * null checks.
     */
    public void setEnabled( boolean b )
    {
        super.setEnabled(b);

        if (title != null) {
            title.setEnabled(b);
        }
        if (text != null) {
            text.setEnabled(b);
        }
        if (list != null) {
            list.setEnabled(b);
        }
    }
}
