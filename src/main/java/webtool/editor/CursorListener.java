package webtool.editor;

/**
    CursorListener interface defines the method clients should implement
    to receive cursor update events
 */
public interface CursorListener {
    /** processes changes to the cursor's state */
    void cursorUpdate(Cursor cursor);
}
