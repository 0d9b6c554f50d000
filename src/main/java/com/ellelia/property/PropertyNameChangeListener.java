package com.ellelia.property;

/** Is told when a shared property is renamed, so that it can follow the new name. */
public interface PropertyNameChangeListener {

    void propertyNameChanged(String oldName, String newName);
}
