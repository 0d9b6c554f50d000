package webtool.editor;

import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.Saveable;
import com.ellelia.util.SessionIDProvider;

import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.Writer;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import webtool.app.WebtoolConstants;
import webtool.site.Location;
import webtool.site.WebItem;

/**
 * Result window around an EditorComponent. Text, title, saving, closing checks and session ID all
 * go to that component.
 */
public class EditorViewer extends ResultWindow implements Saveable, SessionIDProvider {
  private static final String EDITOR = WebtoolConstants.get("editor");

  private EditorComponent editorComponent;

  public EditorViewer(EditorComponent c) {
    super(EDITOR);
    editorComponent = c;
    showClearMenuItem = false;
  }

  public EditorComponent getEditorComponent() {
    return editorComponent;
  }

  /**
   * Asks the editor component whether it may be closed.
   */
  public boolean isReadyToClose() {
    return editorComponent.isReadyToClose();
  }

  public void write(Writer out) throws IOException {
    String text = editorComponent.getText();
    // A null text writes nothing and leaves out untouched.
    if(text != null) {
      out.write(text);
    }
  }

  /**
   * Returns the graphical component for the editor.
   */
  public JComponent getComponent() {
    return editorComponent.getScrollPane();
  }

  /**
   * @return the document text.
   */
  public String getText() {
    return editorComponent.getText();
  }

  /**
   * @return the editor's title.
   */
  public String getTitle() {
    return editorComponent.getTitle();
  }

  /**
   * Reports if the save option is allowed.
   */
  public boolean allowSave() {
    EditorTextContent etc = editorComponent.getEditorTextContent();
    WebItem wi = etc.getWebItem();
    // Saving is allowed when the content has a current file, or else when its web item's source
    // has an FTP connection.
    if(etc.getCurrentFile() == null && !isSaveableToFTP(wi)) {
      return false;
    }

    return true;
  }

  /**
   * False when the web item or its source is null.
   */
  private boolean isSaveableToFTP(WebItem wi){
    boolean isSaveable = false;
    if (wi != null){
      Location source = wi.getSource();
      if (source != null){
        isSaveable = source.hasFTPConnection();
      }
    }
    return isSaveable;
  }

  /**
   * Performs a save on the saveable.
   */
  public void save() {
    editorComponent.saveCurrentFile();
  }

  /**
   * Saves in a selected file.
   */
  public void saveAs() {
    editorComponent.saveFileAs();
  }

  /**
   * The window's own items, save as and close, which the editor adds to its popup.
   */
  protected JPopupMenu getPopupMenu(MouseEvent e) {
    return super.getPopupMenu(e);
  }

  public int getSessionID() {
    return editorComponent.getSessionID();
  }

  public void close() {
    super.close();
    editorComponent.cancelTimer();
  }
}
