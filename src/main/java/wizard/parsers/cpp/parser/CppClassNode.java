package wizard.parsers.cpp.parser;

import wizard.parsers.java.scanner.Token;

/**
 * The token that opens a class declaration, carrying the name of the class.
 */
public class CppClassNode extends Token {
	private String name;

	public CppClassNode(String image, String name, int line, int column) {
		super(KEYWORD, image, line, column);
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
