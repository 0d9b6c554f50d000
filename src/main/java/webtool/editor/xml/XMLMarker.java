/*
 * Defines the marker type codes used by XML colorization, and getTypeString maps each known code
 * to its constant name and anything else to "unknown".
 */
package webtool.editor.xml;

import webtool.editor.Marker;

/**
 * Class that describes the start of a new formatting directive.
 * The formatting directive extends from the start location to
 * the start location of the next prefix directive.
 */
public class XMLMarker extends Marker {

	private static final String ELEMENT_BEGIN_NAME = "ELEMENT_BEGIN";
	private static final String ATTRIBUTE_VALUE_BEGIN_NAME = "ATTRIBUTE_VALUE_BEGIN";
	private static final String ATTRIBUTE_VALUE_END_NAME = "ATTRIBUTE_VALUE_END";
	private static final String ELEMENT_END_NAME = "ELEMENT_END";
	private static final String CDATA_BEGIN_NAME = "CDATA_BEGIN";
	private static final String CDATA_END_NAME = "CDATA_END";
	private static final String COMMENT_BEGIN_NAME = "COMMENT_BEGIN";
	private static final String UNKNOWN_NAME = "unknown";
	
	/**
	 * UNKNOWN has no case in getTypeString and is reported as "unknown" through the default
	 * branch.
	 */
	public static final int UNKNOWN = -1;
	public static final int ELEMENT_BEGIN = 1;
	public static final int ATTRIBUTE_VALUE_BEGIN = 2;
	public static final int ATTRIBUTE_VALUE_END = 3;
	public static final int ELEMENT_END = 4;
	public static final int CDATA_BEGIN = 5;
	public static final int CDATA_END = 6;
	public static final int COMMENT_BEGIN = 7;

	/**
	 * The fourth argument is passed to Marker as the previous marker.
	 */
	public XMLMarker(int type, int row, int column, Marker marker){
		super(type, row, column, marker);
	} // constructor

	public XMLMarker(int theType, int theRow, int theColumn){
		this(theType, theRow, theColumn, null);
	} // constructor
  
  /**
   * The switch reads the type field inherited from Marker, so a marker created with any unlisted
   * code still yields a name rather than failing.
   */
  public String getTypeString(){
  	switch(type){
		case ELEMENT_BEGIN: return ELEMENT_BEGIN_NAME;
		case ATTRIBUTE_VALUE_BEGIN: return ATTRIBUTE_VALUE_BEGIN_NAME;
		case ATTRIBUTE_VALUE_END: return ATTRIBUTE_VALUE_END_NAME;
		case ELEMENT_END: return ELEMENT_END_NAME;
		case CDATA_BEGIN: return CDATA_BEGIN_NAME;  	
		case CDATA_END: return CDATA_END_NAME;
		case COMMENT_BEGIN: return COMMENT_BEGIN_NAME;
		default: return UNKNOWN_NAME;
  	} // switch 	
  } // getstring
}
