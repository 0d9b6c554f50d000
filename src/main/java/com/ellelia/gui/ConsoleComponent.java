package com.ellelia.gui;

import java.awt.Component;

import javax.swing.Icon;

/** A part that a plug-in puts into the console as a tab: its name, icon, component and tip. */
public class ConsoleComponent {
    private String name;
    private Icon icon;
    private Component component;
    private String tips;

    public ConsoleComponent(String name, Icon icon, Component component, String tips) {
        this.name = name;
        this.icon = icon;
        this.component = component;
        this.tips = tips;
    }

    public String getName() {
        return name;
    }

    public Icon getIcon() {
        return icon;
    }

    public Component getComponent() {
        return component;
    }

    public String getTips() {
        return tips;
    }
}
