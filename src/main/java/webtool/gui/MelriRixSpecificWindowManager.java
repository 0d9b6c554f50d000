package webtool.gui;

/**
 * Manages project specific windows.
 */
public interface MelriRixSpecificWindowManager {
    /**
     * Close the windows belonging to the currently opened project.
     */
    public void closeProjectWindows();
}
