package com.ellelia.gui;

import com.ellelia.app.App;

/** Finds the program's result windows. */
public class ResultUtil {
    private ResultUtil() {
    }

    /** The result window with the title, with or without a console; null where there is none. */
    public static ResultWindow getResultWindow(String title) {
        ResultWindowManager manager = (ResultWindowManager)App.getAppFeature(ResultWindowManager.class);
        if (manager == null) {
            Console console = App.getAppConsole();
            if (console == null) {
                return null;
            }
            manager = console.getResultWindowManager();
        }
        return manager.lookupResultWindow(title);
    }
}
