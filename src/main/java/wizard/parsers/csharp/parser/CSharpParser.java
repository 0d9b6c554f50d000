/*
 * Reads a whole file into memory and turns it into a singly linked chain of tokens. parseComplete
 * reads the text, then scan pulls tokens from nextToken one at a time. nextToken skips whitespace
 * and comments, then classifies what follows as an identifier, keyword, number, string or
 * single-character operator. advance moves pos and keeps line and column current. scan swaps a
 * class keyword that is followed by an identifier for a CppClassNode carrying that name.
 */
package wizard.parsers.csharp.parser;

import com.ellelia.util.AppLogger;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import wizard.parsers.cpp.parser.CppClassNode;
import wizard.parsers.java.scanner.Token;

/**
 * Scans C# source into a chain of tokens, skipping whitespace and comments; each "class"
 * keyword followed by a name becomes a CppClassNode.
 */
public class CSharpParser {
	/**
	 * isKeyword searches this list in order; a word must match an entry exactly to become a
	 * KEYWORD.
	 */
	private static final String[] KEYWORDS = {"abstract", "as", "base", "bool", "break", "case", "catch",
		"class", "const", "continue", "default", "do", "else", "enum", "false", "for", "foreach", "if",
		"in", "interface", "internal", "is", "namespace", "new", "null", "out", "override", "private",
		"protected", "public", "readonly", "ref", "return", "sealed", "static", "struct", "switch",
		"this", "throw", "true", "try", "using", "virtual", "void", "while"};

	private String text;
	private int pos;
	private int line;
	private int column;

	private CSharpParser(String text, int firstColumn, int firstLine) {
		this.text = text;
		this.column = firstColumn;
		this.line = firstLine;
	}

	/**
	 * The first token of the file, or null when it is empty or can't be read.
	 *
	 * @param firstColumn the column number given to the first character of a line
	 * @param firstLine the line number given to the first line
	 */
	public static Token parseComplete(File file, int firstColumn, int firstLine) {
		StringBuffer sb = new StringBuffer();
		Reader in = null;
		try {
			in = new FileReader(file);
			char[] buf = new char[4096];
			int n;
			// Keeps appending until read returns -1 at the end of the stream.
			while ((n = in.read(buf)) > 0)
				sb.append(buf, 0, n);
		} catch (IOException e) {
			AppLogger.logException(e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					AppLogger.logException(e);
				}
			}
		}
		return new CSharpParser(sb.toString(), firstColumn, firstLine).scan(firstColumn);
	}

	private Token scan(int firstColumn) {
		Token head = null;
		Token last = null;
		Token beforeLast = null;
		while (true) {
			Token t = nextToken(firstColumn);
			if (t == null)
				break;
			// When an identifier follows a plain class keyword, a CppClassNode with the keyword's
			// image and position takes the keyword's place. beforeLast is relinked to it, or it
			// becomes head, and last is set to it so the identifier links after it. For class Foo
			// the chain becomes CppClassNode(name Foo) followed by Foo.
			if (t.getKind() == Token.IDENTIFIER && last != null && last.getKind() == Token.KEYWORD
					&& last.getImage().equals("class") && !(last instanceof CppClassNode)) {
				Token c = new CppClassNode(last.getImage(), t.getImage(), last.getLine(), last.getColumn());
				if (beforeLast == null)
					head = c;
				else
					beforeLast.setNext(c);
				last = c;
			}
			if (head == null)
				head = t;
			else
				last.setNext(t);
			// beforeLast trails one token behind last so a keyword can be swapped out of the
			// chain.
			beforeLast = last;
			last = t;
		}
		return head;
	}

	private Token nextToken(int firstColumn) {
		skipSpaceAndComments(firstColumn);
		if (pos >= text.length())
			return null;
		int startLine = line;
		int startColumn = column;
		int start = pos;
		char c = text.charAt(pos);
		int kind;
		// @ may start a word, so @class scans as one identifier; since the @ stays in the image,
		// it never matches a keyword.
		if (Character.isJavaIdentifierStart(c) || c == '@') {
			advance(firstColumn);
			while (pos < text.length() && Character.isJavaIdentifierPart(text.charAt(pos)))
				advance(firstColumn);
			kind = isKeyword(text.substring(start, pos)) ? Token.KEYWORD : Token.IDENTIFIER;
		} else if (Character.isDigit(c)) {
			// Letters, digits and dots are taken together, so 1.5f and 0x1F each become one NUMBER
			// token.
			while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '.'))
				advance(firstColumn);
			kind = Token.NUMBER;
		} else if (c == '"' || c == '\'') {
			advance(firstColumn);
			// A backslash skips the character after it, so an escaped quote does not end the
			// literal, and the final advance takes the closing quote. An unterminated literal runs
			// to the end of the text.
			while (pos < text.length() && text.charAt(pos) != c) {
				if (text.charAt(pos) == '\\')
					advance(firstColumn);
				advance(firstColumn);
			}
			advance(firstColumn);
			kind = Token.STRING;
		} else {
			advance(firstColumn);
			kind = Token.OPERATOR;
		}
		// pos can pass the end of the text after an unterminated literal, so the substring end is
		// clamped.
		return new Token(kind, text.substring(start, Math.min(pos, text.length())), startLine, startColumn);
	}

	private void skipSpaceAndComments(int firstColumn) {
		while (pos < text.length()) {
			char c = text.charAt(pos);
			if (Character.isWhitespace(c)) {
				advance(firstColumn);
			} else if (text.startsWith("//", pos)) {
				while (pos < text.length() && text.charAt(pos) != '\n')
					advance(firstColumn);
			} else if (text.startsWith("/*", pos)) {
				int end = text.indexOf("*/", pos + 2);
				// An unclosed block comment runs to the end of the text.
				int stop = (end < 0) ? text.length() : end + 2;
				while (pos < stop)
					advance(firstColumn);
			} else {
				return;
			}
		}
	}

	private void advance(int firstColumn) {
		// A newline moves to the next line and resets the column to the given first column. Every
		// other character, tabs included, adds one.
		if (pos < text.length() && text.charAt(pos) == '\n') {
			line++;
			column = firstColumn;
		} else {
			column++;
		}
		pos++;
	}

	private static boolean isKeyword(String word) {
		for (int i = 0; i < KEYWORDS.length; i++) {
			if (KEYWORDS[i].equals(word))
				return true;
		}
		return false;
	}
}
