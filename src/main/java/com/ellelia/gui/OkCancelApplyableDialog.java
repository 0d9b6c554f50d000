package com.ellelia.gui;

import java.awt.Component;
import java.util.Vector;

/** An OK/Cancel dialog around a control that is applied on OK, after which its listeners are told. */
public class OkCancelApplyableDialog extends OkCancelDialog {
    private Component control;
    private Vector okListeners = new Vector();

    public OkCancelApplyableDialog(Component control, String title) {
        super(title);
        this.control = control;
        addContent(control);
    }

    public void addOkListener(OkListener l) {
        okListeners.addElement(l);
    }

    protected void onOk() {
        if (control instanceof Applyable) {
            ((Applyable)control).apply();
        }
        super.onOk();
        for (int i = 0; i < okListeners.size(); i++) {
            ((OkListener)okListeners.elementAt(i)).onOk(control);
        }
    }
}
