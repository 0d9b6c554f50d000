package webtool.editor.programming;

import webtool.editor.Marker;

/**
 * Class that describes the start of a new formatting directive.
 * The formatting directive extends from the start location to
 * the start location of the next prefix directive.
 */
public class ProgrammingMarker extends Marker {

	/**
	 * Marker type codes. ProgrammingColorizer.setColor maps each to a color and logs any other
	 * value, drawing it in the default color.
	 */
	public static final int COMMENT = 1;
	public static final int KEYWORD = 2;
	public static final int IDENTIFIER = 3;
	public static final int PUNCTUATION = 4;
	public static final int DEFAULT = 5;	
	public static final int STRING = 6;

	public ProgrammingMarker(int type, int line, int column, Marker previous) {
		super(type, line, column, previous);
	}

	public ProgrammingMarker(int type, int line, int column){
		this(type, line, column, null);
	}    

} // class ProgrammingMarker
