package webtool.editor;

import com.ellelia.gui.Console;
import com.ellelia.gui.ResultWindow;

import java.io.File;

import javax.swing.JScrollPane;

/** 
 * Package:     webtool.editor
 * Filename:    EditorContentHelper.java
 *
 * Interface to provide unifying access to EditorContent no matter what object it is
 * attached to - e.g., a result window, a text input, etc.
 */
public interface EditorContentHelper {

  // Some defaults for output purposes
  /** x offset */
  public static final int X_OFFSET = 5;
  /** y offset */
  public static final int Y_OFFSET = 15;
  /** line offset */
  public static final int LINE_OFFSET = 0;

    /** Our pixel TAB spacing */
    public static final int TAB_PIXELS = 50;  

    /** DOS EOL */
    public final static String nlDOS_EOL = "\r\n";

    /** UNIX EOL */
    public final static String nlUNIX_EOL = "\n";
    
    /**
     * The stub always answers false here.
     */
    public boolean isEnabled();
    
    public boolean isInsideMainEditor();
    public boolean readFile(File f, int xStart, int yStart);
    public int getDescent();
    public int getFontHeight();
    public int getLeading();
    /**
     * A negative column is shown as an empty field in the Edit tool controls; the stub returns -1.
     */
    public int getStartBeautifyColumn();
    public int getStringWidth(String line);
    public void goToLine(int line);
    public void goToLinePos(int line, int pos);
    public void repaint();
    public void setEditorTextContent(EditorTextContent etc);
    public void setText(String s); 
    public void updateStatus();
    
    public JScrollPane getScrollPane();
    
    /**
     * @see com.ellelia.gui.ResultWindowUser#getResultWindowID()
     */
    public Object getResultWindowID();
    
    /**
     * Creates a ResultWindow of this editor's type.
     */
    public ResultWindow createResultWindow(Console pc);
    
    /**
     * Implementations shown return nlUNIX_EOL or nlDOS_EOL, and the Edit tool controls set "\n" or
     * "\r\n".
     */
    public String getReturnString();
}
