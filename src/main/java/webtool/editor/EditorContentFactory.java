package webtool.editor;

import java.io.File;
import java.io.IOException;
import java.io.Reader;

import webtool.mime.MIMEType;

/** 
 * Package:     webtool.editor
 * Filename:    EditorContentFactory.java
 *
 * Interface for creating EditorContent objects.
 */
public interface EditorContentFactory {

    /**
     * Factory method
     */
    public EditorTextContent createContent(EditorComponent ed);
    
    /**
     * Factory method
     */
    public EditorTextContent createContent(File f, EditorComponent ed, 
			MIMEType type, int xStart, int yStart, boolean errorOnNoFile) throws IOException;
    
    /**
     * Factory method
     */
    public EditorTextContent createContent(Reader r, EditorComponent ed, 
			String upstreamName, MIMEType type, int xStart, int yStart, boolean shouldMarkTabs);
}
