/*
 * Builds a Swing editor for one SelectedXPath: an XPath text panel, a choice between extracting
 * the entire element or its content only, per-target option panels and, for a loose model, a
 * loose/strict mode choice. Radio-button listeners and the nth-element field rewrite the XPath
 * text at once through XPathUtil and SelectedXPath helpers, while the model itself is left
 * untouched until apply() runs. apply() validates the edited text and only then copies the XPath,
 * target, mode, nth index and option codes back into the model. The option panels are built in
 * every mode, so the button fields that listeners and apply() read are always set.
 */
package webtool.xml;

import com.ellelia.gui.Applyable;
import com.ellelia.gui.WholeNumberField;
import com.ellelia.xml.xpath.XPathUtil;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import webtool.app.WebtoolConstants;

/**
 * Control to view extracted XML data properties.
 */
public class SelectedXPathControl extends JPanel implements Applyable {

    // global string constants
    private static final String STR_XPATH = WebtoolConstants.get("xpath");
    private static final String STR_EXTRACT = WebtoolConstants.get("extract");
    private static final String STR_ENTIRE_ELEMENT = WebtoolConstants.get("entire.element");
    private static final String STR_CONTENT_ONLY = WebtoolConstants.get("content.only");
    private static final String STR_XPATH_MODE = WebtoolConstants.get("xpath.mode");
    private static final String STR_LOOSE_XPATH = WebtoolConstants.get("loose.xpath");
    private static final String STR_STRICT_XPATH = WebtoolConstants.get("strict.xpath");
    private static final String STR_ELEMENT_OPTION_TITLE = WebtoolConstants.get("entire.element.options");
    private static final String STR_CONTENT_OPTION_TITLE = WebtoolConstants.get("content.only.options");
    private static final String STR_DEFAULT_BEHAVIOR = WebtoolConstants.get("default.behavior");
    private static final String STR_TEXT_CONTENT = WebtoolConstants.get("text.content2");
    private static final String STR_ALL_CHILDREN = WebtoolConstants.get("all.child.nodes");
    private static final String STR_EXTRACT_NTH_ELEMENT = WebtoolConstants.get("extract.nth.element");

    /**
     * Card names under which the element and content option panels are registered in cardPanel and
     * later shown by the target listeners.
     */
    private static final String NL_CARD_ELEMENT = "ELEMENT";
    private static final String NL_CARD_CONTENT = "CONTENT";

    /**
     * Model being edited; read while building the panels and by some listeners, and written only
     * by apply().
     */
    private SelectedXPath xPath;
    private EditXPathPanel xPathPanel;
    private JRadioButton entireElement;
    private JRadioButton contentOnly;
    private JRadioButton loose;
    private JRadioButton strict;

    /**
     * Set by getElementOptions(); unspecifiedButton exists only when the model's element option is
     * not 1.
     */
    private JRadioButton nthElementButton;
    private JRadioButton unspecifiedButton;
    private JRadioButton textButton;
    private JRadioButton childrenButton;
    /**
     * Created only when the model's content option is neither 1 nor 2.
     */
    private JRadioButton contentUnspecifiedButton;
    private WholeNumberField nthElementField;

    /**
     * Both stay null unless the model is in strict mode, which is why the target listeners
     * null-check cardPanelLayout.
     */
    private CardLayout cardPanelLayout;
    private JPanel cardPanel;

    /**
     * Constructs control.
     */
    public SelectedXPathControl(SelectedXPath xPath) {
        super(new GridBagLayout());
        GridBagLayout bag = (GridBagLayout) getLayout();
        GridBagConstraints c = new GridBagConstraints();
        // The same constraints object is reused for every component, because
        // GridBagLayout.setConstraints stores a copy and later changes to c do not affect
        // components already placed.
        c.insets = new Insets(2, 2, 2, 2);

        c.weightx = 0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTHWEST;

        this.xPath = xPath;
        xPathPanel = new EditXPathPanel(xPath.getXPath());
        xPathPanel.setBorder(new TitledBorder(STR_XPATH));
        // Width comes from this panel's maximum size and the height is pinned at 300 for both
        // preferred and maximum size.
        xPathPanel.setPreferredSize(new Dimension(super.getMaximumSize().width, 300));
        xPathPanel.setMaximumSize(new Dimension(super.getMaximumSize().width, 300));
        c.weightx = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        bag.setConstraints(xPathPanel, c);
        add(xPathPanel);
        // targetPanel shares this panel's GridBagLayout instance; this works because the layout
        // keeps constraints per component.
        JPanel targetPanel = new JPanel(bag);
        targetPanel.setBorder(new TitledBorder(STR_EXTRACT));
        JPanel innerTargetPanel = new JPanel();
        innerTargetPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

        c.weightx = 0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        bag.setConstraints(innerTargetPanel, c);
        targetPanel.add(innerTargetPanel);

        // The empty label takes the remaining horizontal weight on its own row beside the
        // unweighted target buttons.
        JLabel filler = new JLabel();
        c.weightx = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        bag.setConstraints(filler, c);
        targetPanel.add(filler);
        entireElement = new JRadioButton(STR_ENTIRE_ELEMENT);
        entireElement.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent e ) {
                // Switching to the whole element first strips any content suffix from the trimmed
                // XPath; if the nth option is on, the index typed in the field is then written
                // into the path again.
                String newXPath = XPathUtil.removeContentSuffixes(xPathPanel.getXPath().trim());
                if (nthElementButton.isSelected()) {
                    newXPath = XPathUtil.replaceArrayIndexOfXPath(newXPath, nthElementField.getText().trim());
                }
                xPathPanel.setXPath(newXPath);
                // Only a strict-mode control has the card panel, so a loose one just rewrites the
                // XPath.
                if (cardPanelLayout != null) {
                    cardPanelLayout.show(cardPanel, NL_CARD_ELEMENT);
                }
            }
        });
        contentOnly = new JRadioButton(STR_CONTENT_ONLY);
        contentOnly.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent e ) {
                // content option: 0 = unspecified, 1 = text, 2 = all children
                int option = 0;
                if (textButton.isSelected())
                    option = 1;
                else if (childrenButton.isSelected())
                    option = 2;
                // The suffix code passed here comes from the content option buttons, so returning
                // to content-only restores the suffix that matches the current content choice.
                String newXPath = SelectedXPath.appendContentSuffixToXPath(xPathPanel.getXPath().trim(), option);
                xPathPanel.setXPath(newXPath);
                if (cardPanelLayout != null) {
                    cardPanelLayout.show(cardPanel, NL_CARD_CONTENT);
                }
            }
        });


        // Grouping makes the two target buttons mutually exclusive; apply() reads only contentOnly
        // and treats anything else as entire element.
        ButtonGroup group = new ButtonGroup();
        group.add(entireElement);
        group.add(contentOnly);

        // target: 0 = content only, 1 = entire element
        if (xPath.getTarget() == XPathAdder.CONTENT_ONLY) {
            contentOnly.setSelected(true);
        }
        else {
            entireElement.setSelected(true);
        }
        innerTargetPanel.add(entireElement);
        innerTargetPanel.add(contentOnly);

        c.weighty = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = GridBagConstraints.REMAINDER;
        bag.setConstraints(targetPanel, c);
        c.weightx = 0;
        c.gridwidth = GridBagConstraints.REMAINDER;

        // Both option panels are built even in loose mode, where they are never shown, because
        // this initializes nthElementButton, textButton and childrenButton, which apply() and the
        // listeners dereference.
        Component elementOptions = getElementOptions();
        Component contentOptions = getContentOptions();
        // mode: 0 = list, 1 = expression
        if (xPath.getMode() == XPathAdder.STRICT_XPATH) {
            cardPanelLayout = new CardLayout();
            cardPanel = new JPanel(cardPanelLayout);
            // CardLayout first shows the card added first, so the panel matching the model's
            // current target goes in first.
            if (xPath.getTarget() == XPathAdder.ENTIRE_ELEMENT) {
                cardPanel.add(elementOptions, NL_CARD_ELEMENT);
                cardPanel.add(contentOptions, NL_CARD_CONTENT);
            }
            else {
                cardPanel.add(contentOptions, NL_CARD_CONTENT);
                cardPanel.add(elementOptions, NL_CARD_ELEMENT);
            }
            // c still holds weightx 0 and REMAINDER width from the lines above, so the card panel
            // takes its own full row in targetPanel.
            bag.setConstraints(cardPanel, c);
            targetPanel.add(cardPanel);
        }
        add(targetPanel);
        // The mode choice is offered only when the model is loose, so it can be switched to strict
        // here; a strict model shows no mode choice and apply() keeps its mode.
        if (xPath.getMode() == XPathAdder.LOOSE_XPATH) {
            JPanel modePanel = new JPanel();
            modePanel.setBorder(new TitledBorder(STR_XPATH_MODE));
            loose = new JRadioButton(STR_LOOSE_XPATH);
            strict = new JRadioButton(STR_STRICT_XPATH);
            ButtonGroup modeGroup = new ButtonGroup();
            modeGroup.add(strict);
            modeGroup.add(loose);

            // Loose is preselected because this block only runs for a loose model.
            loose.setSelected(true);

            modePanel.add(strict);
            modePanel.add(loose);

            JLabel modeFiller = new JLabel();
            c.weightx = 1.0;
            c.gridwidth = GridBagConstraints.REMAINDER;
            bag.setConstraints(modeFiller, c);
            modePanel.add(modeFiller);

            bag.setConstraints(modePanel, c);
            add(modePanel);
        }
    }

    private JPanel getElementOptions() {
        JPanel elementOptions = new JPanel(new GridBagLayout());
        GridBagLayout bag = (GridBagLayout) elementOptions.getLayout();
        GridBagConstraints c = new GridBagConstraints();
        elementOptions.setBorder(new TitledBorder(STR_ELEMENT_OPTION_TITLE));
        // Selecting nth writes the field's index into the XPath; when the stored model has both
        // options still at 0, the path is also passed through makeXPathSpecific.
        nthElementButton = new JRadioButton(STR_EXTRACT_NTH_ELEMENT);
        nthElementButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent e ) {
                String newXPath = XPathUtil.replaceArrayIndexOfXPath(xPathPanel.getXPath().trim(),
                        nthElementField.getText().trim());
                if (xPath.getElementOption() == 0 &&
                        xPath.getContentOption() == 0) {
                    newXPath = XPathUtil.makeXPathSpecific(newXPath);
                }
                xPathPanel.setXPath(newXPath);
            }
        });
        ButtonGroup group = new ButtonGroup();
        group.add(nthElementButton);
        // The field starts at the model's nth index, with 1 and Integer.MAX_VALUE as bounds.
        nthElementField = new WholeNumberField(xPath.getNthElement(),
                1, Integer.MAX_VALUE, null);
        nthElementField.setColumns(8);
        // Every edit to the field, including one that empties it, rewrites the XPath's index at
        // once, whether or not the nth button is selected.
        nthElementField.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void changedUpdate( DocumentEvent e ) { updateEditXPathField(); }

            @Override
            public void removeUpdate( DocumentEvent e ) { updateEditXPathField(); }

            @Override
            public void insertUpdate( DocumentEvent e ) { updateEditXPathField(); }
        });

        JPanel nthControls = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

        nthControls.add(nthElementButton);
        nthControls.add(nthElementField);
        c.weightx = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = GridBagConstraints.REMAINDER;
        bag.setConstraints(nthControls, c);
        elementOptions.add(nthControls);

        // element option: 0 = unspecified, 1 = nth element
        if (xPath.getElementOption() == 1) {
            nthElementButton.setSelected(true);
        }
        else {
            // The default-behaviour button is offered only while the model has no nth selection;
            // once the model's element option is 1 this panel shows only the nth choice.
            unspecifiedButton = new JRadioButton(STR_DEFAULT_BEHAVIOR);
            group.add(unspecifiedButton);
            bag.setConstraints(unspecifiedButton, c);
            elementOptions.add(unspecifiedButton);
            unspecifiedButton.setSelected(true);
        }
        return elementOptions;
    }

    /**
     * Replaces the array index in the current trimmed XPath with the trimmed field text and puts
     * the result back into the edit panel.
     */
    private void updateEditXPathField() {
        xPathPanel.setXPath(XPathUtil.replaceArrayIndexOfXPath(xPathPanel.getXPath().trim(),
                nthElementField.getText().trim()));
    }

    private JPanel getContentOptions() {
        JPanel contentOptions;
        // Three rows leave room for the default-behaviour button, which is added only when the
        // model's content option is 0; otherwise only the text and children buttons fill two rows.
        if (xPath.getContentOption() == 0) {
            contentOptions = new JPanel(new GridLayout(3, 1));
        }
        else {
            contentOptions = new JPanel(new GridLayout(2, 1));
        }

        contentOptions.setBorder(new TitledBorder(STR_CONTENT_OPTION_TITLE));
        textButton = new JRadioButton(STR_TEXT_CONTENT);
        textButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent e ) {
                String newXPath = SelectedXPath.appendContentSuffixToXPath(xPathPanel.getXPath().trim(),
                        1);
                // As with the nth button, makeXPathSpecific is applied only when the stored model
                // still has both options at 0, not on the current button states.
                if (xPath.getElementOption() == 0 &&
                        xPath.getContentOption() == 0) {
                    newXPath = XPathUtil.makeXPathSpecific(newXPath);
                }
                xPathPanel.setXPath(newXPath);
            }
        });
        childrenButton = new JRadioButton(STR_ALL_CHILDREN);
        childrenButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent e ) {
                String newXPath = SelectedXPath.appendContentSuffixToXPath(xPathPanel.getXPath().trim(),
                        2);
                if (xPath.getElementOption() == 0 &&
                        xPath.getContentOption() == 0) {
                    newXPath = XPathUtil.makeXPathSpecific(newXPath);
                }
                xPathPanel.setXPath(newXPath);
            }
        });
        ButtonGroup group = new ButtonGroup();
        group.add(textButton);
        group.add(childrenButton);

        contentOptions.add(textButton);
        contentOptions.add(childrenButton);

        // Content option codes: 1 selects text content, 2 all child nodes, and any other value
        // shows the default-behaviour button.
        if (xPath.getContentOption() == 1) {
            textButton.setSelected(true);
        }
        else if (xPath.getContentOption() == 2) {
            childrenButton.setSelected(true);
        }
        else {
            contentUnspecifiedButton = new JRadioButton(STR_DEFAULT_BEHAVIOR);
            group.add(contentUnspecifiedButton);
            contentOptions.add(contentUnspecifiedButton);
            contentUnspecifiedButton.setSelected(true);
        }
        return contentOptions;
    }

    @Override
    public void apply() {
        // XPathUtil.validate returns null for an acceptable path; any other value is a message
        // that is shown to the user and leaves the model unchanged.
        String xPathStr = xPathPanel.getXPath();
        String s = XPathUtil.validate(xPathStr);
        if (s == null) {
            xPath.setXPath(xPathPanel.getXPath());
            int target = contentOnly.isSelected() ? XPathAdder.CONTENT_ONLY : XPathAdder.ENTIRE_ELEMENT;
            xPath.setTarget(target);
            // loose exists only if the model was loose when this control was built; otherwise the
            // model's mode is not written.
            if (loose != null)
                xPath.setMode(loose.isSelected() ? XPathAdder.LOOSE_XPATH : XPathAdder.STRICT_XPATH);
            int elementOption = 0;
            int contentOption = 0;
            if (nthElementButton.isSelected()) {
                elementOption = 1;
            }
            if (textButton.isSelected()) {
                contentOption = 1;
            }
            else if (childrenButton.isSelected()) {
                contentOption = 2;
            }
            // If either choice is set, both get a concrete value: a content choice forces element
            // option 1, and an nth selection with default content becomes content option 2. For
            // example, text content with no nth selection saves element 1 and content 1, nth with
            // default content saves 1 and 2, and both defaults save 0 and 0.
            boolean noLongerUnspecified = (elementOption != 0
                    || contentOption != 0);
            if (noLongerUnspecified) {
                elementOption = 1;
            }
            xPath.setElementOption(elementOption);
            // The nth index is saved whatever the element option is; text that does not parse,
            // such as an empty field, is stored as 1.
            try {
                xPath.setNthElement(Integer.parseInt(nthElementField.getText()));
            }
            catch (NumberFormatException e) {
                xPath.setNthElement(1);
            }
            if (noLongerUnspecified && contentOption == 0) {
                contentOption = 2;
            }
            xPath.setContentOption(contentOption);
        }
        else {
            // The message joins a localized notice, the validation message in quotes and a hint on
            // a new line.
            xPathPanel.showInvalidMessage(WebtoolConstants.get("settings.unchanged") + " \""
                    + s + "\"\n"
                    + WebtoolConstants.get("press.validate"));
        }

    }
}
