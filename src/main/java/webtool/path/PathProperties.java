/*
 * Builds a read-only properties panel for one path item: a two-column grid of labels and text
 * areas inside a scroll pane. Rows are added only when the item has the matching data. The name
 * row shows the closest site item's relative path and falls back to the item's display string. The
 * optional "must be present" check box and the mail-to panel are the editable parts, and apply
 * writes them back into the item. Lock and unlock enable or disable the labels and the editable
 * parts through setEnabled.
 */
package webtool.path;

import com.ellelia.app.App;
import com.ellelia.app.Lockable;
import com.ellelia.swing.ClipboardUtil;
import com.ellelia.swing.ScrollablePanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.tree.TreeNode;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.mime.MIMEType;
import webtool.project.WebProject;
import webtool.site.WebItem;
import webtool.tool.RegressionInfo;

class PathProperties
    extends JPanel
    implements Lockable
{
    private static final String STR_NAME =
        WebtoolConstants.get("name"); 
    private static final String STR_MIME_TYPE =
        WebtoolConstants.get("mime.type2");
    private static final String STR_REDIRECT =
        WebtoolConstants.get("redirect.to");
    private static final String STR_TARGET_FRAME = 
        WebtoolConstants.get("target.frame");
    private static final String STR_PAGE_MUST_BE = 
        WebtoolConstants.get("page.must.be.present");

    PathItem item;
    TreeNode adaptor;

    MailToPanel mailPanel = null;

    JLabel nameLabel;
    JLabel typeLabel;

    JLabel redirectLabel;
    JLabel targetLabel;

    JScrollPane scroll; 
    JCheckBox required;

    PathProperties(PathItem _item, TreeNode _adaptor)
    {
        super(new BorderLayout());
        // The grid follows the viewport width, so text areas wrap, only while the visible area is
        // wider than 200 pixels. Narrower than that, it keeps its preferred width and scrolls
        // sideways.
        JPanel panel = new ScrollablePanel(new GridBagLayout()) {
            public boolean getScrollableTracksViewportWidth()
            {                
                if (scroll.getVisibleRect().width > 200) {                    
                    return true;
                }
                return false;
            }
        };        
        setBorder(new EtchedBorder());
        item = _item;
        adaptor = _adaptor;
        GridBagLayout bag = (GridBagLayout)panel.getLayout();
        App.setHelp(this, "pgprppan.htm");
        GridBagConstraints c = new GridBagConstraints();
        // Each cell gets a 2-pixel gap on every side. One constraints object is reused and changed
        // row by row, so each row resets the fields it sets.
        c.insets.left = 2;
        c.insets.right = 2;
        c.insets.top = 2;
        c.insets.bottom = 2;

        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;

        // A closest item gives its relative path; without one, the display string is used. If that
        // is null too, the name row is left out.
        WebItem closest = item.getClosestItem();
        String cName;
        if (closest != null) {
            cName = closest.getRelativePath();
        } else {
            cName = item.displayString();
        }

        if (cName != null) {
            c.gridx = 0;
            c.weightx = 0.0;
            c.fill = GridBagConstraints.NONE;
            nameLabel = new JLabel(STR_NAME + " ");
            bag.setConstraints(nameLabel, c);
            panel.add(nameLabel);

            c.gridx = 1;
            c.weightx = 1.0;
            c.fill = GridBagConstraints.BOTH;

            JTextArea text = createTextLabel(cName);
            bag.setConstraints(text, c);
            panel.add(text);
        }

        // The type row goes after row 0 whether or not the name row was added; an empty
        // GridBagLayout row takes no space.
        c.gridy ++;
        c.gridx = 0;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        MIMEType type = item.getMIMEType();
        typeLabel = new JLabel(STR_MIME_TYPE);
        bag.setConstraints(typeLabel, c);
        panel.add(typeLabel);

        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.BOTH;
        // The item's MIME type must not be null here, since toString is called on it.
        JTextArea text = createTextLabel(type.toString());
        bag.setConstraints(text, c);
        panel.add(text);

        // The redirect row and the target row each appear only when the item has that value.
        if (item.isRedirect()) {
            c.gridy ++;
            c.gridx = 0;
            c.weightx = 0.0;
            c.fill = GridBagConstraints.NONE;
            redirectLabel = new JLabel(STR_REDIRECT + " ");
            bag.setConstraints(redirectLabel, c);
            panel.add(redirectLabel);

            c.gridx = 1;
            c.weightx = 1.0;
            c.fill = GridBagConstraints.BOTH;
            JTextArea text1 = createTextLabel(item.getRedirect());
            bag.setConstraints(text1, c);
            panel.add(text1);
        }

        final String finalTarget = item.getFinalTarget();
        if (finalTarget != null) {
            c.gridy ++;
            c.gridx = 0;
            c.weightx = 0.0;
            c.fill = GridBagConstraints.NONE;
            targetLabel = new JLabel(STR_TARGET_FRAME + " ");
            bag.setConstraints(targetLabel, c);
            panel.add(targetLabel);

            c.gridx = 1;
            c.weightx = 1.0;
            c.fill = GridBagConstraints.BOTH;
            JTextArea text1 = createTextLabel(finalTarget);            
            bag.setConstraints(text1, c);
            panel.add(text1);
        }
        // The check box is offered only when RegressionInfo has data for this item, and it starts
        // from item.isRequired(). It spans both columns, and that gridwidth carries over to any
        // following row.
        if (RegressionInfo.getInfo(item, false) != null) {
            c.gridy++;
            c.gridx = 0;
            c.gridwidth = 2;
            c.weightx = 0.0;
            c.fill = GridBagConstraints.NONE;
            required = new JCheckBox(STR_PAGE_MUST_BE, item.isRequired());
            bag.setConstraints(required, c);
            panel.add(required);
        }
        if (item.isMailTo()) {
            c.gridy ++;
            c.gridx = 0;
            c.gridwidth = 2;
            c.weightx = 1.0;
            c.weighty = 1.0;
            // The mail panel takes all remaining width and height, and gridwidth is set back to 1
            // afterwards.
            c.fill = GridBagConstraints.BOTH;
            mailPanel = new MailToPanel(item);
            bag.setConstraints(mailPanel, c);
            panel.add(mailPanel);
            c.gridwidth = 1;
            c.gridy ++;
        }

        scroll = new JScrollPane(panel);
        add("Center", scroll);
    }

    JTextArea createTextLabel(String text)
    {
        // Text areas stand in for labels so that long values wrap at any character and can be
        // copied through the clipboard menu, while editing stays off.
        JTextArea ta = new JTextArea(text);
        ClipboardUtil.addMenu(ta);        

        ta.setBorder(new CompoundBorder(new EtchedBorder(EtchedBorder.LOWERED), new EmptyBorder(new Insets(0, 2, 0, 2))));
        ta.setLineWrap(true);
        ta.setWrapStyleWord(false);
        ta.setEditable(false);
        return ta;
    }

    void apply()
    {
        boolean update = false;
        if (update) {
            item.clearData("component");
            if (adaptor != null) {
                WebProject project = WebtoolApp.getWebtoolApp().getProject();
                PathManager paths = project.getPaths();
                if (paths.tree != null) {
                    if (adaptor instanceof PathItemAdaptor) {
                        paths.tree.refresh((PathItemAdaptor)adaptor);
                    } else if (adaptor instanceof BrowserItemAdaptor) {
                        paths.tree.refresh((BrowserItemAdaptor)adaptor);
                    }
                }
            }
        }
        // Only components that were created write back to the item.
        if (required != null) {            
            item.setRequired(required.isSelected());
        }
        if (mailPanel != null) {
            mailPanel.apply();
        }
    }

    // interface Lockable
    
    public void lock()
    {
        setEnabled(false);
    }

    public void unlock()
    {
        setEnabled(true);
    }

    /**
     * Only the labels, the check box and the mail panel follow the lock state; the text areas stay
     * read-only either way.
     */
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        if (mailPanel != null) {
            mailPanel.setEnabled(b);
        }
        if (nameLabel != null) {
            nameLabel.setEnabled(b);
        }
        if (typeLabel != null) {
            typeLabel.setEnabled(b);
        }
        if (redirectLabel != null) {
            redirectLabel.setEnabled(b);
        }
        if (targetLabel != null) {
            targetLabel.setEnabled(b);
        }
        if (required != null) {
            required.setEnabled(b);
        }
    }
}
