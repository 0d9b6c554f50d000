package webtool.form.gui;

import com.ellelia.gui.CardPanel;

import java.awt.FlowLayout;

import javax.swing.JLabel;

/**
 * A card in FormPanels that shows a single description label.
 */
class InitialCard extends CardPanel {

    /**
     * The name identifies the card within its CardPanel. The description is centred by
     * FlowLayout's default alignment.
     */
    InitialCard(String name, String desc) {
	super(name, new FlowLayout());
	JLabel label = new JLabel(desc);
	add(label);
    }
}
