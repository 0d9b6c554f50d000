/*
 * Builds an editing form for one SelectedAlterXPath, stacked one row per part in a grid bag
 * layout. The rows are an XPath editor, an optional loose or strict mode choice, a radio group for
 * the alteration type and a control for the alteration value. The form is filled from the
 * configuration when built and changes nothing until apply copies each field back into that same
 * instance. The mode row exists only when the configuration is in loose mode, so apply changes the
 * mode only in that case. The value row is the value's own control, and apply takes the new value
 * from it.
 */
package webtool.xml;

import com.ellelia.gui.Applyable;
import com.ellelia.util.Branch;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import webtool.app.WebtoolConstants;
import webtool.data.NameValuePair;
import webtool.data.NameValuePairControl;

/**
 * Custom control for the selected altered XPath configuration (along with XPath
 * mode, alteration type and value).
 */
public class SelectedAlterXPathControl extends JPanel implements Applyable {

    private static final String STR_XPATH = WebtoolConstants.get("xpath"); //$NON-NLS-1$
    private static final String STR_XPATH_MODE = WebtoolConstants.get("xpath.mode"); //$NON-NLS-1$
    private static final String STR_LOOSE_XPATH = WebtoolConstants.get("loose.xpath"); //$NON-NLS-1$
    private static final String STR_STRICT_XPATH = WebtoolConstants.get("strict.xpath"); //$NON-NLS-1$
    private static final String STR_ALTERATION_TYPE = WebtoolConstants.get("alteration.type"); //$NON-NLS-1$
    private static final String STR_APPEND = WebtoolConstants.get("append"); //$NON-NLS-1$
    private static final String STR_PREPEND = WebtoolConstants.get("prepend"); //$NON-NLS-1$
    private static final String STR_REPLACE = WebtoolConstants.get("replace2"); //$NON-NLS-1$
    private static final String STR_ALTERATION_VALUE = WebtoolConstants.get("alteration.value"); //$NON-NLS-1$

    /**
     * The configuration passed to the constructor; apply writes into it directly rather than
     * building a new one.
     */
    private SelectedAlterXPath xPath;

    private EditXPathPanel xPathPanel;

    private JRadioButton append;
    private JRadioButton prepend;
    private JRadioButton replace;

    private JRadioButton loose;
    private JRadioButton strict;

    private NameValuePairControl valueControl;

    /**
     * Creates a new instance of the control for given SelectedAlterXPath
     * configuration.
     *
     * @param xPath the SelectedAlterXPath configuration, which will be edited
     *            with this control.
     */
    public SelectedAlterXPathControl(SelectedAlterXPath xPath, Branch parent) {

        super(new GridBagLayout());
        GridBagLayout bag = (GridBagLayout) getLayout();
        GridBagConstraints c = new GridBagConstraints();

        // One constraints object is reused for every row, so each later row inherits whatever
        // earlier rows set unless it is changed again.
        c.insets = new Insets(2, 2, 2, 2);
        c.weightx = 0; // not resizable
        c.weighty = 1; // fill whole space
        c.fill = GridBagConstraints.BOTH;

        this.xPath = xPath;

        // xPath

        xPathPanel = new EditXPathPanel(xPath.getXPath());
        xPathPanel.setBorder(new TitledBorder(STR_XPATH));
        // Height is fixed at 200 pixels for both the preferred and the maximum size, while the
        // width follows this panel's maximum width.
        xPathPanel.setPreferredSize(new Dimension(super.getMaximumSize().width, 200));
        xPathPanel.setMaximumSize(new Dimension(super.getMaximumSize().width, 200));

        c.weightx = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER;

        bag.setConstraints(xPathPanel, c);
        add(xPathPanel);

        // xPath mode (loose / strict), offered only for loose mode

        if (xPath.getMode() == XPathAdder.LOOSE_XPATH) {

            JPanel modePanel = new JPanel();
            modePanel.setBorder(new TitledBorder(STR_XPATH_MODE));
            loose = new JRadioButton(STR_LOOSE_XPATH);
            strict = new JRadioButton(STR_STRICT_XPATH);
            ButtonGroup modeGroup = new ButtonGroup();
            modeGroup.add(strict);
            modeGroup.add(loose);
            loose.setSelected(true);
            modePanel.add(strict);
            modePanel.add(loose);

            c.weightx = 1.0;
            c.gridwidth = GridBagConstraints.REMAINDER;

            bag.setConstraints(modePanel, c);
            add(modePanel);

        }

        // alteration type (append, prepend, replace)

        JPanel alterationPanel = new JPanel();
        alterationPanel.setBorder(new TitledBorder(STR_ALTERATION_TYPE));

        append = new JRadioButton(STR_APPEND);
        prepend = new JRadioButton(STR_PREPEND);
        replace = new JRadioButton(STR_REPLACE);
        ButtonGroup group = new ButtonGroup();
        group.add(append);
        group.add(prepend);
        group.add(replace);

        // Any alteration other than append or prepend selects replace. An unexpected stored value
        // is therefore saved as REPLACE_VALUE on the next apply.
        if (xPath.getAlteration() == XPathAdder.APPEND_VALUE) {
            append.setSelected(true);
        } else if (xPath.getAlteration() == XPathAdder.PREPEND_VALUE) {
            prepend.setSelected(true);
        } else {
            replace.setSelected(true);
        }

        alterationPanel.add(append);
        alterationPanel.add(prepend);
        alterationPanel.add(replace);
        // Zero vertical weight here, kept for the value row below, leaves extra height to the
        // XPath and mode rows above.
        c.weighty = 0;
        c.weightx = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER;

        bag.setConstraints(alterationPanel, c);
        add(alterationPanel);

        // alteration value

        JPanel valuePanel = new JPanel(new BorderLayout());
        valuePanel.setBorder(new TitledBorder(STR_ALTERATION_VALUE));

        NameValuePair nvp = xPath.getValue();
        // The parent branch is handed through to the value's own control; the cast relies on that
        // call returning a NameValuePairControl.
        valueControl = (NameValuePairControl) nvp.createControl(parent, false);

        valuePanel.add(valueControl);

        bag.setConstraints(valuePanel, c);
        add(valuePanel);

    }

    /* (non-Javadoc)
     * @see com.ellelia.gui.Applyable#apply()
     */
    public void apply() {

        xPath.setXPath(xPathPanel.getXPath());

        // Null means the mode row was never built, so the stored strict mode is kept unchanged.
        if (loose != null)
            xPath.setMode(loose.isSelected() ? XPathAdder.LOOSE_XPATH : XPathAdder.STRICT_XPATH);

        if (append.isSelected()) {
            xPath.setAlteration(XPathAdder.APPEND_VALUE);
        } else if (prepend.isSelected()) {
            xPath.setAlteration(XPathAdder.PREPEND_VALUE);
        } else {
            xPath.setAlteration(XPathAdder.REPLACE_VALUE);
        }

        // The stored value is replaced with whatever the value control builds from its current
        // input.
        xPath.setValue(valueControl.createValue());

    }

}
