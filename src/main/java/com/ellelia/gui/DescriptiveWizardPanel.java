package com.ellelia.gui;

/** A page of a DescriptiveWizardControl, which names and describes it. */
public class DescriptiveWizardPanel extends WizardPanel {
    private DescriptiveWizardControl wizard;

    public DescriptiveWizardPanel(DescriptiveWizardControl wizard) {
        this.wizard = wizard;
    }

    public DescriptiveWizardControl getWizard() {
        return wizard;
    }

    public String getPanelName() {
        return getName();
    }

    public String getDescriptionHeader() {
        return getPanelName();
    }

    /** The lines that describe the page; none here. */
    public String[] getDescriptionText() {
        return new String[0];
    }

    /** Called each time the page is shown. */
    public void panelShown() {
    }
}
