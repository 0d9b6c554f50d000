/*
 * Callback interface whose single method takes and returns nothing.
 */
package webtool.editor;

public interface FileLoadSaveListener {
  public void performOnFileChanged();
}
