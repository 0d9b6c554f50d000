package webtool.editor;

import java.io.File;
import java.io.IOException;
import java.io.Reader;

import webtool.mime.MIMEType;

/**
 * Every variant builds a ListeningEditorContent, so content from this factory always supports
 * change listeners. Arguments are passed through unchanged.
 */
public class ListeningEditorContentFactory implements EditorContentFactory {

  /**
   * @param c EditorComponent that will use this content.
   */
  public EditorTextContent createContent(EditorComponent c) {
    return new ListeningEditorContent(c);
  }

  /**
   * @param file The file containing the data.
   * @param c EditorComponent that will use this content.
   * @param type MIME type of the data.
   * @param line The line that will be displayed in the editor.
   * @param col The column that will be displayed in the editor.
   * @param beaut <code>true</code> if the data should be beautified.
   *
   * @throws IOException if there was a problem in reading the data.
   */
  public EditorTextContent createContent(File file, EditorComponent c,
                                         MIMEType type, int line, int col,
                                         boolean beaut) throws IOException
  {
    // An IOException from reading the file propagates to the caller and no content is returned.
    return new ListeningEditorContent(file, c, type, line, col, beaut);
  }

  /**
   * @param reader The stream containing the data.
   * @param c EditorComponent that will use this content.
   * @param title The title for the editor.
   * @param type MIME type of the data.
   * @param line The line that will be displayed in the editor.
   * @param col The column that will be displayed in the editor.
   * @param beaut <code>true</code> if the data should be beautified.
   */
  public EditorTextContent createContent(Reader reader, EditorComponent c,
                                         String title, MIMEType type,
                                         int line, int col, boolean beaut)
  {
    return new ListeningEditorContent(reader, c, title, type, line, col, beaut);
  }
 
}
