package com.ellelia.gui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/** A panel shown as one card of a CardContainer, under its name. */
public class CardPanel extends JPanel {
    private String cardName;

    public CardPanel(String cardName, LayoutManager layout) {
        super(layout);
        this.cardName = cardName;
    }

    public String getCardName() {
        return cardName;
    }
}
