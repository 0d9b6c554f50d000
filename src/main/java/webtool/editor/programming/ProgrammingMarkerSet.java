package webtool.editor.programming;

import webtool.editor.EditorTextContent;
import webtool.editor.Marker;
import webtool.editor.MarkerSet;

/**
 * Class containing an ordered list of Marker object.  These object are
 * used to define font colors for text in the editor.  This class also
 * performs other operation on the set
 */
public class ProgrammingMarkerSet extends MarkerSet {
	public ProgrammingMarkerSet(EditorTextContent textContent) {
		super(textContent);
	}

	/**
	 * Factory hook so every marker in this set is a ProgrammingMarker. previous is passed through
	 * unchanged.
	 */
	protected Marker createMarker(int type, int line, int column, Marker previous) {
		return new ProgrammingMarker(type, line, column, previous);
	}

} // class ProgrammingMarkerSet
