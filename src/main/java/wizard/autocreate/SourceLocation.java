package wizard.autocreate;

/**
 * A span of a sample, from a start line and column to an end line and column.
 */
public class SourceLocation {
	private int startLine;
	private int endLine;
	private int startColumn;
	private int endColumn;

	public SourceLocation(int startLine, int endLine, int startColumn, int endColumn) {
		this.startLine = startLine;
		this.endLine = endLine;
		this.startColumn = startColumn;
		this.endColumn = endColumn;
	}

	public int getStartLine() { return startLine; }
	public int getEndLine() { return endLine; }
	public int getStartColumn() { return startColumn; }
	public int getEndColumn() { return endColumn; }

	/**
	 * True when the two spans share at least one position.
	 */
	public boolean overlaps(SourceLocation other) {
		return compare(startLine, startColumn, other.endLine, other.endColumn) <= 0
			&& compare(other.startLine, other.startColumn, endLine, endColumn) <= 0;
	}

	private static int compare(int l1, int c1, int l2, int c2) {
		if (l1 != l2)
			return (l1 < l2) ? -1 : 1;
		return (c1 < c2) ? -1 : (c1 == c2 ? 0 : 1);
	}
}
