package com.ellelia.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * The main window of a program: it shows the result windows of its tools in tabs, under the
 * window title that the program gives it.
 */
public class Console extends JFrame {
    private String baseTitle;
    protected ResultWindowManager resultWindowManager;
    protected JTabbedPane resultsPane;

    public Console(String title) {
        super(title);
        baseTitle = title;
    }

    public ResultWindowManager getResultWindowManager() {
        if (resultWindowManager == null) {
            resultWindowManager = new ResultWindowManager(this);
        }
        return resultWindowManager;
    }

    /** The window of the user; with create, a missing one is made and kept. */
    public ResultWindow getResultWindow(ResultWindowUser user, boolean create) {
        return getResultWindowManager().getWindow(user, create);
    }

    /** The tabs that show the result windows, put in the frame's centre when first needed. */
    protected JTabbedPane getResultsPane() {
        if (resultsPane == null) {
            resultsPane = new JTabbedPane();
            getContentPane().add(resultsPane, BorderLayout.CENTER);
        }
        return resultsPane;
    }

    /** Shows the window in its tab, adding the tab where there is none yet. */
    public void showResults(ResultWindow window) {
        if (window == null) {
            return;
        }
        JTabbedPane pane = getResultsPane();
        Component c = window.getComponent();
        int i = pane.indexOfComponent(c);
        if (i < 0) {
            pane.addTab(window.getTitle(), c);
            i = pane.indexOfComponent(c);
        }
        pane.setSelectedIndex(i);
    }

    /** Keeps the window of the user and shows it. */
    public void makeVisible(ResultWindowUser user, ResultWindow window) {
        ResultWindowManager manager = getResultWindowManager();
        if (manager.getWindow(user.getResultWindowID()) != window) {
            manager.addWindow(user.getResultWindowID(), window);
        }
        showResults(window);
    }

    /** Drops the tab of a closed window. */
    public void removeResults(ResultWindow window) {
        if (resultsPane != null) {
            int i = resultsPane.indexOfComponent(window.getComponent());
            if (i >= 0) {
                resultsPane.removeTabAt(i);
            }
        }
    }

    public void updateResultTitle(ResultWindow window) {
        if (resultsPane != null) {
            int i = resultsPane.indexOfComponent(window.getComponent());
            if (i >= 0) {
                resultsPane.setTitleAt(i, window.getTitle());
            }
        }
    }

    /** What the title shows after the program's name, such as the open file; none here. */
    protected String getTitleDetail() {
        return null;
    }

    /** Sets the window title anew from the program's name and the current detail. */
    public void updateTitle() {
        String detail = getTitleDetail();
        setTitle(detail == null ? baseTitle : baseTitle + " - " + detail);
    }

    public boolean isRealized() {
        return isDisplayable();
    }

    /** The window that has the focus, this console where none of the program's has it. */
    public Window getCurrentlyFocusedWindow() {
        Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
        return w != null ? w : this;
    }
}
