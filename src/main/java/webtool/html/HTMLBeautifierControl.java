/*
 * Swing panel that edits an HTMLBeautifier: indent and width fields are prefilled from the tool,
 * and a button opens BeautyDialog for the per-tag options. apply() writes the typed numbers back
 * into the tool.
 */
package webtool.html;

import com.ellelia.gui.TextFieldPanel;
import com.ellelia.gui.ToolControl;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import webtool.app.WebtoolConstants;

/**
 * The control panel for the Beautifier.
 *
 */
public class HTMLBeautifierControl extends ToolControl
{
    private  static final String STR_ADVANCED_OPTIONS = WebtoolConstants.get("advanced.options");
    private static final String NL_INDENT = "Indent";
    private static final String NL_WIDTH = "Width";

    TextFieldPanel indent;
    TextFieldPanel width;
    JButton advanced;

    /**
     * Construct a pane for a particular HTML Beautifier.
     *
     * @param aTool the tool
     */

    public HTMLBeautifierControl(HTMLBeautifier aTool)
    {
        super(aTool);
    }

    protected void addSubpanels()
    {
        // Fields are added below the base panel's rows by advancing gridy once per row.
        super.addSubpanels();
        HTMLBeautifier hb = (HTMLBeautifier) tool;

        indent = new TextFieldPanel(NL_INDENT, Integer.toString(hb.getIndent()));
        indent.setMnemonic('I');
        c.gridy++;
        bag.setConstraints(indent, c);
        add(indent);

        width = new TextFieldPanel(NL_WIDTH, Integer.toString(hb.getWidth()));
        width.setMnemonic('W');
        c.gridy++;
        bag.setConstraints(width, c);
        add(width);

        advanced = new JButton(STR_ADVANCED_OPTIONS);
        advanced.setMnemonic('A');
        advanced.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    new BeautyDialog((HTMLBeautifier) getTool());
                }
            }
        );
        c.gridy++;
        // Changes fill and anchor on the shared constraints, so only the button is centered and
        // not stretched.
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        bag.setConstraints(advanced, c);
        add(advanced);
    }

    public void setEnabled(boolean enabled)
    {
        // Assumes addSubpanels has already created the three components.
        super.setEnabled(enabled);

        indent.setEnabled(enabled);
        width.setEnabled(enabled);
        advanced.setEnabled(enabled);
    }

    public void apply()
    {
        super.apply();

        // Width and indent are parsed separately, so a bad entry in one does not block the other;
        // non-numeric text such as "abc" leaves the old value unchanged.
        try {
            int n = Integer.parseInt(width.getText());
            ((HTMLBeautifier) getTool()).setWidth(n);
        }
        catch (NumberFormatException e) {
        }
        try {
            int n = Integer.parseInt(indent.getText());
            ((HTMLBeautifier) getTool()).setIndent(n);
        }
        catch (NumberFormatException e) {
        }
    }
}
