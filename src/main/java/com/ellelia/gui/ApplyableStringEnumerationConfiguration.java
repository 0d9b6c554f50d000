package com.ellelia.gui;

import java.awt.Component;

import com.ellelia.util.Branch;

/** A text setting chosen from a list of choices. */
public class ApplyableStringEnumerationConfiguration extends ApplyableStringConfiguration {
    private String[] choices = new String[0];

    public ApplyableStringEnumerationConfiguration() {
    }

    public ApplyableStringEnumerationConfiguration(String value) {
        super(value);
    }

    public void init(String name, String[] choices) {
        init(name);
        this.choices = choices == null ? new String[0] : choices;
    }

    public String[] getChoices() {
        return choices;
    }

    public Component createControl(Branch parent) {
        return new ApplyableStringEnumerationConfigurationControl(this);
    }
}
