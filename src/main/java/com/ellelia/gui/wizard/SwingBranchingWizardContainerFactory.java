/*
 * Builds the Swing page for a branching wizard state, where the user picks the state that comes
 * next. The page lists the state's next states as a group of radio buttons and selects the first
 * one. It then registers itself as the state's provider, so the state can ask later which choice
 * is selected. Each click makes the state alert its listeners.
 */
package com.ellelia.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import com.ellelia.gui.BranchingWizardModelState;
import com.ellelia.gui.WizardModelState;

/** Makes the pages of branching states: one radio button for each choice, with its description. */
public class SwingBranchingWizardContainerFactory implements WizardContainerFactory {
    /**
     * Returns null for any other kind of state, so a composite factory can try its next factory.
     */
    public WizardContainer createContainer(WizardModelState state) {
        if (!(state instanceof BranchingWizardModelState)) {
            return null;
        }
        return new BranchingPage((BranchingWizardModelState)state);
    }

    private static class BranchingPage extends JPanel
            implements SwingWizardContainer, ReadyProvidingContainer, BranchingWizardModelState.Provider {
        private BranchingWizardModelState state;
        private Vector choices;
        private JRadioButton[] buttons;

        BranchingPage(final BranchingWizardModelState state) {
            super(new BorderLayout());
            this.state = state;
            choices = state.getNextStates();
            JPanel list = new JPanel(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            // With gridx fixed at 0 and gridy left relative, each component that is added goes in
            // a new row below the previous one.
            c.gridx = 0;
            c.anchor = GridBagConstraints.WEST;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1.0;
            ButtonGroup group = new ButtonGroup();
            buttons = new JRadioButton[choices.size()];
            // One listener is shared by all buttons: whichever button is clicked, the state's
            // listeners are told that the choice changed.
            ActionListener changed = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    state.alertListeners();
                }
            };
            for (int i = 0; i < choices.size(); i++) {
                WizardModelState choice = (WizardModelState)choices.elementAt(i);
                buttons[i] = new JRadioButton(choice.getName());
                buttons[i].setIcon(null);
                buttons[i].addActionListener(changed);
                group.add(buttons[i]);
                c.insets = new Insets(6, 4, 0, 4);
                list.add(buttons[i], c);
                // A minimal choice, or one without a description, gets only a button. A
                // description label sits under its button, indented by the wider left inset.
                if (!choice.isMinimal() && choice.getDescription() != null) {
                    JLabel description = new JLabel(choice.getDescription(), choice.getIcon(), JLabel.LEFT);
                    c.insets = new Insets(0, 28, 2, 4);
                    list.add(description, c);
                }
            }
            // The empty filler panel takes all the spare height, which keeps the rows at the top
            // of the scroll pane.
            c.weighty = 1.0;
            list.add(new JPanel(), c);
            if (buttons.length > 0) {
                buttons[0].setSelected(true);
            }
            add(new JScrollPane(list), BorderLayout.CENTER);
            state.setProvider(this);
        }

        /**
         * Button i stands for element i of choices. The result is null when no button is selected,
         * as happens when there are no next states.
         */
        public WizardModelState getSelectedState() {
            for (int i = 0; i < buttons.length; i++) {
                if (buttons[i].isSelected()) {
                    return (WizardModelState)choices.elementAt(i);
                }
            }
            return null;
        }

        public boolean isReady() {
            return getSelectedState() != null;
        }

        public Component getComponent() {
            return this;
        }
    }
}
