package com.ellelia.gui;

import java.util.Vector;

import javax.swing.Icon;

import com.ellelia.app.App;

import com.ellelia.gui.wizard.WizardContainer;
import com.ellelia.gui.wizard.WizardContainerFactory;

/**
 * One step of a wizard: its name, description and icon, the states that may follow it, and what
 * finishing in it does; its page comes from a container factory.
 */
public abstract class WizardModelState implements WizardChangeListener {
    protected Vector nextStates = new Vector();
    protected WizardModel wizardModel;
    private WizardModelState previousState;
    private String name;
    private String description;
    private String iconName;
    private boolean finishOnly;
    private Vector listeners = new Vector();

    public WizardModelState() {
    }

    public WizardModelState(String name, String description, String iconName) {
        this.name = name;
        this.description = description;
        this.iconName = iconName;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    /** The icon of the state's icon name, or null where it has none. */
    public Icon getIcon() {
        return iconName == null ? null : App.getAppIcon(iconName);
    }

    public void setWizardModel(WizardModel model) {
        wizardModel = model;
    }

    public WizardModel getWizardModel() {
        return wizardModel;
    }

    public void setFinishOnly(boolean finishOnly) {
        this.finishOnly = finishOnly;
    }

    /** Whether choosing the state finishes the wizard at once. */
    public boolean isFinishOnly() {
        return finishOnly;
    }

    /** Whether the state is listed in a single line among the choices. */
    public boolean isMinimal() {
        return false;
    }

    public void setPreviousState(WizardModelState state) {
        previousState = state;
    }

    public WizardModelState getBack() {
        return previousState;
    }

    public WizardModelState getNext() {
        return nextStates.isEmpty() ? null : (WizardModelState)nextStates.elementAt(0);
    }

    public boolean hasNext() {
        return getNext() != null;
    }

    public boolean canFinish() {
        return !hasNext();
    }

    /** What finishing the wizard in this state does; a state that only leads on does nothing. */
    public void finish() {
    }

    public String getHelpContextId() {
        return null;
    }

    /** The page of the state, made by the factory. */
    public WizardContainer createContainer(WizardContainerFactory factory) {
        return factory.createContainer(this);
    }

    public void addWizardChangeListener(WizardChangeListener l) {
        if (!listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    public void removeWizardChangeListener(WizardChangeListener l) {
        listeners.removeElement(l);
    }

    /** Tells the listeners, the wizard's dialog among them, that the state changed. */
    public void alertListeners() {
        WizardChangeEvent e = new WizardChangeEvent(this);
        Vector v = (Vector)listeners.clone();
        for (int i = 0; i < v.size(); i++) {
            ((WizardChangeListener)v.elementAt(i)).stateChanged(e);
        }
    }

    public void stateChanged(WizardChangeEvent e) {
        alertListeners();
    }

    public String toString() {
        return getName();
    }
}
