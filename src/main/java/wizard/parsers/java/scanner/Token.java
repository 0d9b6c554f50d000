/*
 * Holds a token's kind code, its source text and start position, and a link to the following
 * token. Linked tokens form the chain a scanner returns; next stays null until setNext is called,
 * so the last token ends the chain.
 */
package wizard.parsers.java.scanner;

/**
 * A token of a scanned source file, linked to the token after it.
 */
public class Token {
	/**
	 * These kind codes are what getKind returns and what scanners compare against.
	 */
	public static final int IDENTIFIER = 1;
	public static final int KEYWORD = 2;
	public static final int NUMBER = 3;
	public static final int STRING = 4;
	public static final int OPERATOR = 5;

	protected int kind;
	protected String image;
	protected int line;
	protected int column;
	protected Token next;

	public Token(int kind, String image, int line, int column) {
		this.kind = kind;
		this.image = image;
		this.line = line;
		this.column = column;
	}

	public int getKind() {
		return kind;
	}

	public String getImage() {
		return image;
	}

	public int getLine() {
		return line;
	}

	public int getColumn() {
		return column;
	}

	public Token next() {
		return next;
	}

	public void setNext(Token next) {
		this.next = next;
	}

	public String toString() {
		return image;
	}
}
