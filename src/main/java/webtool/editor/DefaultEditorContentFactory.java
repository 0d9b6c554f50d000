package webtool.editor;

import java.io.File;
import java.io.IOException;
import java.io.Reader;

import webtool.mime.MIMEType;

/**
 * A default implementation of the content factory.
 */
public class DefaultEditorContentFactory
implements EditorContentFactory {
    /**
     * Constructs new editor content.
     * @param c The <code>EditorComponent</code> to display the content.
     */
    public EditorTextContent createContent(EditorComponent c) {
	// Every call builds a new EditorTextContent; nothing is cached or shared.
	return new EditorTextContent(c);
    }

    /**
     * Constructs new editor content from file.
     * @param file the file object.
     * @param c The <code>EditorComponent</code> to display the content.
     * @param beautify indicates whether the display process should 
     * parse the text
     *        to one that can be nicer 
     *        displayed in an HTML browser (for viewer use)
     * @exception IOException an error occurred reading the file.
     */
    public EditorTextContent createContent(File file, EditorComponent c,
    				    	   MIMEType type, int topLine, int topColumn,
				    	   boolean beautify)
    throws IOException {
        // All arguments are forwarded unchanged. An IOException from reading the file reaches the
        // caller.
        return new EditorTextContent(file, c, type, topLine, topColumn, beautify);
    }

    /**
     * Constructs new editor content from reader. 
     * @param in The reader to read the content from.
     * @param c the <code>EditorComponent</code> to display the content.
     * @param path the path of the source of the content.
     * @param type the MIME type, used to identify the text type.
     */
    public EditorTextContent createContent(Reader in, EditorComponent c,
					   String path, MIMEType type, 
					   int topLine, int topColumn,
					   boolean beautify) {
	// This form declares no IOException. path and type are forwarded as given, with in as the text
	// source.
	return new EditorTextContent(in, c, path, type, topLine, topColumn, beautify);
    }
}
