package com.ellelia.gui;

import java.awt.LayoutManager;
import java.util.Vector;

import javax.swing.JPanel;

import com.ellelia.util.Branch;
import com.ellelia.util.NamedObject;
import com.ellelia.util.NamedObjectProvider;
import com.ellelia.util.UniqueNameProvider;

/**
 * The control of a named object: its name field tells listeners of new names, and the name is
 * kept unique among the objects beside it.
 */
public abstract class NamedObjectControl extends JPanel implements TextFieldListener, Closeable {
    protected TextFieldPanel nameField;
    private Vector listeners = new Vector();

    public NamedObjectControl() {
        super();
    }

    public NamedObjectControl(LayoutManager layout) {
        super(layout);
    }

    /** The object whose name the control edits, or null. */
    public abstract NamedObject getNamedObject();

    public void addNameChangeListener(NameChangeListener l) {
        if (!listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    public void removeNameChangeListener(NameChangeListener l) {
        listeners.removeElement(l);
    }

    private String getNameText() {
        if (nameField != null) {
            return nameField.getText();
        }
        NamedObject o = getNamedObject();
        return o == null ? null : o.getName();
    }

    /** Tells the listeners of the name now in the field. */
    public void applyName() {
        String name = getNameText();
        Vector v = (Vector)listeners.clone();
        for (int i = 0; i < v.size(); i++) {
            ((NameChangeListener)v.elementAt(i)).nameChanged(name);
        }
    }

    public void textChanged() {
        applyName();
    }

    /**
     * Where another object beside this one has the name, renames the object with the lowest
     * free number after it.
     */
    public void checkUniqueName() {
        NamedObject o = getNamedObject();
        if (!(o instanceof Branch) || o.getName() == null) {
            return;
        }
        Branch parent = ((Branch)o).getParentBranch();
        if (!(parent instanceof NamedObjectProvider)) {
            return;
        }
        String unique = new UniqueNameProvider((NamedObjectProvider)parent).getUniqueName(o.getName(), o);
        if (!unique.equals(o.getName())) {
            o.setName(unique);
            if (nameField != null) {
                nameField.setText(unique);
            }
            applyName();
        }
    }

    /** Drops the listeners; the control is no longer shown. */
    public void close() {
        listeners.removeAllElements();
    }

    public String getCloseableName() {
        return getNameText();
    }
}
