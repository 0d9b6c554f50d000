/*
 * A modal dialog that keeps its pages in order and shows one at a time by index, with the page's
 * header and lines in a text area at the left. Back and Next turn on by where the page stands;
 * Finish is left to the pages. Finish applies every page before the dialog closes; Cancel closes
 * it without applying any.
 */
package com.ellelia.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * A wizard dialog that steps through DescriptiveWizardPanels, showing beside each the header
 * and text that describe it; the pages turn its buttons on and off.
 */
public class DescriptiveWizardControl extends JDialog {
    private Vector panels = new Vector();
    /**
     * -1 until the first page is added and shown.
     */
    private int current = -1;
    private CardLayout cards = new CardLayout();
    /**
     * Each page's card is named by its index as a string, which show uses to find it.
     */
    private JPanel cardPanel = new JPanel(cards);
    private JTextArea description = new JTextArea(10, 18);
    private JButton backButton = new JButton(GuiConstants.get("back"));
    private JButton nextButton = new JButton(GuiConstants.get("next"));
    private JButton finishButton = new JButton(GuiConstants.get("finish"));
    private JButton cancelButton = new JButton(GuiConstants.get("cancel"));

    public DescriptiveWizardControl(Frame owner, String title) {
        super(owner, title, true);
        description.setEditable(false);
        description.setLineWrap(true);
        description.setWrapStyleWord(true);
        getContentPane().add(description, BorderLayout.WEST);
        getContentPane().add(cardPanel, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(finishButton);
        buttons.add(cancelButton);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // From the first page this asks for -1, which show ignores.
                show(current - 1);
            }
        });
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                show(current + 1);
            }
        });
        finishButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                finish();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Closes without applying any page.
                dispose();
            }
        });
    }

    public void addPanel(DescriptiveWizardPanel panel) {
        panels.addElement(panel);
        // The name is the new page's index: the third page added is named "2".
        cardPanel.add(panel, String.valueOf(panels.size() - 1));
        // The first page added is shown at once. Where the page shown was the last one, showing it
        // again turns Next on: with one page shown, adding a second gives size 2, current 0 = 2 -
        // 2, so Next is enabled.
        if (current < 0) {
            show(0);
        } else if (current == panels.size() - 2) {
            show(current);
        }
    }

    private void show(int index) {
        // An index past either end leaves the page and buttons as they are.
        if (index < 0 || index >= panels.size()) {
            return;
        }
        current = index;
        DescriptiveWizardPanel panel = (DescriptiveWizardPanel)panels.elementAt(index);
        cards.show(cardPanel, String.valueOf(index));
        // The header, a blank line, then each line of the page's text.
        StringBuffer text = new StringBuffer();
        if (panel.getDescriptionHeader() != null) {
            text.append(panel.getDescriptionHeader()).append("\n\n");
        }
        String[] lines = panel.getDescriptionText();
        for (int i = 0; lines != null && i < lines.length; i++) {
            text.append(lines[i]).append('\n');
        }
        description.setText(text.toString());
        setEnabledBackButton(index > 0);
        setEnabledNextButton(index < panels.size() - 1);
        // Called after the buttons are set, so the page may set them again.
        panel.panelShown();
    }

    /** Applies every page and closes the dialog. */
    protected void finish() {
        // Applies the pages in the order added, including any the user never opened.
        for (int i = 0; i < panels.size(); i++) {
            ((DescriptiveWizardPanel)panels.elementAt(i)).apply();
        }
        dispose();
    }

    public void setEnabledBackButton(boolean enabled) {
        backButton.setEnabled(enabled);
    }

    public void setEnabledNextButton(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    public void setEnabledFinishButton(boolean enabled) {
        finishButton.setEnabled(enabled);
    }
}
