package com.ellelia.gui;

import java.awt.LayoutManager;

import com.ellelia.app.Lockable;

/** A page of the preferences dialog; applying takes its settings over, locking makes it read-only. */
public class PreferencesPanel extends GradientPanel implements Applyable, Lockable {
    public PreferencesPanel() {
        super();
    }

    public PreferencesPanel(LayoutManager layout) {
        super(layout);
    }

    /** Takes the settings shown over; a page without settings of its own has none to take. */
    public void apply() {
    }

    public void lock() {
        setEnabled(false);
    }

    public void unlock() {
        setEnabled(true);
    }

    /** Whether the page is shown inside a scroll pane; false for a page that scrolls itself. */
    public boolean embedInScrollPane() {
        return true;
    }

    /** Whether the dialog may close, false where a setting is not valid. */
    public boolean isOkToClose() {
        return true;
    }
}
