package webtool.editor;

/** 
 * Package:     webtool.editor
 * Filename:    EditorFocusListener.java
 *
 * Listener that allows the next focusable component to receive focus.
 */
public interface EditorFocusListener {
    /**
     * Carries no target; the listener picks which component comes next.
     */
    public void requestNextFocus();
}
