package com.ellelia.gui;

import java.awt.CardLayout;

import javax.swing.JPanel;

/** A panel that shows one of its CardPanels at a time. */
public class CardContainer extends JPanel {
    private CardLayout cards = new CardLayout();

    public CardContainer() {
        setLayout(cards);
    }

    public void add(CardPanel card) {
        add(card, card.getCardName());
    }

    public void show(CardPanel card) {
        cards.show(this, card.getCardName());
    }
}
