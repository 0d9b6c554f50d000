package webtool.gui;

/**
 * Implementation of behaviors of the various locations of
 * the message log window
 */
public interface MultipleConsoleLayout {
    /**
     * Show or hide the message log.
     */
    public abstract void makeMessageLogVisible(boolean visible);
}
