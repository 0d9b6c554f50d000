package webtool.editor;

/**
 * Implements threads for colorizing text.
 */
public class ColorizerThread extends Thread {
    private Colorizer colorizer;

    /**
     * Constructor for creating a separate thread that is running in the background.
     */
    public ColorizerThread(Colorizer colorizer) {
        this.colorizer = colorizer;
        // As a daemon, a pass still running does not keep the JVM alive.
        this.setDaemon(true);
    }

    /**
     * run the thread for colorizing a specific component
     */
    public void run() {
        try {
            colorizer.colorize();
        } catch (InterruptedException e) {
            // An interrupted pass leaves colorization incomplete, so the content is flagged as
            // having new data.
            colorizer.getEditorTextContent().setHasNewData(true);
            return;
        } finally {
            // Repaints after completion, interruption or any other exception.
            colorizer.getEditorTextContent().getContentHelper().repaint();
        }
    }
}
