package com.ellelia.swing;

import java.awt.Component;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.ellelia.app.Lockable;
import com.ellelia.gui.ControlFactory;

/** A tabbed pane whose tabs make their controls only when they are first shown. */
public class LazyJTabbedPane extends JTabbedPane implements Lockable {
    private boolean checkLockable;
    private boolean locked;

    public LazyJTabbedPane() {
        this(TOP);
    }

    public LazyJTabbedPane(int placement) {
        super(placement);
        addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                checkForInstantiation();
            }
        });
    }

    public void addLazyTab(String title, ControlFactory factory) {
        addTab(title, new LazyPanel(factory));
    }

    /** With check, controls made later are locked or unlocked as the pane is. */
    public void checkLockable(boolean check) {
        checkLockable = check;
    }

    /** Makes the control of the selected tab where it is not made yet; returns the tab's component. */
    public Component checkForInstantiation() {
        int i = getSelectedIndex();
        if (i < 0) {
            return null;
        }
        Component c = getComponentAt(i);
        if (c instanceof LazyPanel) {
            Component real = ((LazyPanel)c).getFactory().createControl();
            if (real != null) {
                if (checkLockable && real instanceof Lockable) {
                    if (locked) {
                        ((Lockable)real).lock();
                    } else {
                        ((Lockable)real).unlock();
                    }
                }
                setComponentAt(i, real);
                c = real;
            }
        }
        return c;
    }

    public void lock() {
        locked = true;
        for (int i = 0; i < getTabCount(); i++) {
            Component c = getComponentAt(i);
            if (c instanceof Lockable) {
                ((Lockable)c).lock();
            }
        }
    }

    public void unlock() {
        locked = false;
        for (int i = 0; i < getTabCount(); i++) {
            Component c = getComponentAt(i);
            if (c instanceof Lockable) {
                ((Lockable)c).unlock();
            }
        }
    }
}
