package webtool.editor;

/** 
 * Package:     webtool.editor
 * Filename:    EditorContentListener.java
 *
 * Provides a callback to notify when the text contents have changed.
 */
public interface EditorContentListener {
  /**
   * Carries no detail of what changed.
   */
  public void contentsChanged();
}
