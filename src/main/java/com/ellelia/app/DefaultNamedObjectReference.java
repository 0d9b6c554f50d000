package com.ellelia.app;

import com.ellelia.gui.ControlFactory;
import com.ellelia.util.Branch;
import com.ellelia.util.NamedObject;
import com.ellelia.util.NamedObjectProvider;
import com.ellelia.util.NamedObjectReference;
import com.ellelia.util.RelocatableBranch;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JLabel;

/** Refers to a named object by its name, so that it finds the object again after the object was replaced. */
public class DefaultNamedObjectReference implements NamedObjectReference, RelocatableBranch {

    private String name;
    private transient NamedObject namedObject;
    private Branch parent;

    /** A reference without object, for reading. */
    public DefaultNamedObjectReference() {
    }

    public DefaultNamedObjectReference(NamedObject obj) {
        namedObject = obj;
        name = obj == null ? null : obj.getName();
        NamedObjectHandler handler = getHandler();
        if (handler != null) {
            handler.register(this);
        }
    }

    private static NamedObjectHandler getHandler() {
        return (NamedObjectHandler) App.getAppFeature(NamedObjectHandler.class);
    }

    public NamedObject getNamedObject() {
        return namedObject;
    }

    public String getName() {
        return namedObject != null ? namedObject.getName() : name;
    }

    /** Refers to the object of that name from now on; refresh finds it. */
    public void setName(String name) {
        this.name = name;
        namedObject = null;
    }

    /** Looks the object up again in the application's named objects. */
    public void refresh() {
        NamedObjectHandler handler = getHandler();
        if (handler != null) {
            refresh(handler);
        }
    }

    /** Looks the object up again among those of the provider, by the name it had. */
    public void refresh(NamedObjectProvider provider) {
        String n = getName();
        namedObject = null;
        name = n;
        for (Iterator it = provider.getNamedObjects(); it.hasNext(); ) {
            Object o = it.next();
            if (o instanceof NamedObject && n != null && n.equals(((NamedObject) o).getName())) {
                namedObject = (NamedObject) o;
                return;
            }
        }
    }

    /** The control of the object referred to; a label with its name while it is not found. */
    public Component createControl() {
        if (namedObject instanceof ControlFactory) {
            return ((ControlFactory) namedObject).createControl();
        }
        return new JLabel(getName());
    }

    public Branch getParentBranch() {
        return parent;
    }

    public void setParentBranch(Branch parent) {
        this.parent = parent;
    }

    public String toString() {
        return getName();
    }
}
