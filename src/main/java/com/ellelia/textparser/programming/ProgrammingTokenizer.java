/*
 * Turns source text into tokens for the parser: hasMoreTokens skips blanks and leaves pos on the
 * next token, then nextToken reads one token from pos and moves pos past it. nextToken reads the
 * character at pos without a bound check, so it expects hasMoreTokens to have returned true. Its
 * cases are tried in a fixed order (line end, comment, Python triple-quoted string, quoted string,
 * number, word, bracket, operator), so in VBScript a quote is taken as a comment before it could
 * open a string. Words get their types from ProgrammingUtil's keyword tables for the chosen
 * language, and createParser builds a tokenizer and a ProgrammingParser that share one language
 * code.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.EndToken;
import com.ellelia.textparser.simple.StartToken;
import com.ellelia.textparser.simple.TextTokenizer;

/**
 * Splits VBScript, Java, PHP, JavaScript or Python code into tokens: comments, strings, numbers,
 * keywords, identifiers, operators, and brackets that open and close groups. Spaces are skipped;
 * line ends are skipped or, for VBScript statements, given as newline tokens.
 */
public class ProgrammingTokenizer extends TextTokenizer implements ProgrammingConstants
{
    private static final String NL_VBSCRIPT = "VBScript";
    private static final String NL_JAVA = "Java";
    private static final String NL_PHP = "PHP";
    private static final String NL_JAVASCRIPT = "JavaScript";
    private static final String NL_PYTHON = "Python";
    /**
     * Two-character operators, separated by spaces. A pair counts only when it occurs here and
     * holds no space, so "= " is not taken although it occurs inside "== ".
     */
    private static final String NL_OPERATORS = "== != <= >= <> && || ++ -- += -= *= /= .= -> => :: << >>";

    private int language;
    /**
     * Defaults to true, but it only changes the tokens of VBScript; see newlineIsToken.
     */
    private boolean lineTokens = true;

    public ProgrammingTokenizer(int language)
    {
        this.language = language;
    }

    /** A parser for "VBScript", "Java", "PHP", "JavaScript" or "Python". */
    public static ProgrammingParser createParser(String language)
    {
        int code;
        // Names match ignoring case, so "vbscript" works; any other name throws
        // IllegalArgumentException.
        if (language.equalsIgnoreCase(NL_VBSCRIPT))
            code = LANGUAGE_VBSCRIPT;
        else if (language.equalsIgnoreCase(NL_JAVA))
            code = LANGUAGE_JAVA;
        else if (language.equalsIgnoreCase(NL_PHP))
            code = LANGUAGE_PHP;
        else if (language.equalsIgnoreCase(NL_JAVASCRIPT))
            code = LANGUAGE_JAVASCRIPT;
        else if (language.equalsIgnoreCase(NL_PYTHON))
            code = LANGUAGE_PYTHON;
        else
            throw new IllegalArgumentException(language);
        return new ProgrammingParser(new ProgrammingTokenizer(code), code);
    }

    public int getLanguage()
    {
        return language;
    }

    /** Whether line ends become newline tokens; only VBScript ends statements with them. */
    public void setLineTokens(boolean lineTokens)
    {
        this.lineTokens = lineTokens;
    }

    private boolean newlineIsToken()
    {
        return lineTokens && language == LANGUAGE_VBSCRIPT;
    }

    public boolean hasMoreTokens()
    {
        // Skips spaces, tabs and form feeds, and also line ends unless they are tokens; returns
        // true with pos on the first character of the next token.
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (c == ' ' || c == '\t' || c == '\f' || ((c == '\n' || c == '\r') && !newlineIsToken()))
                pos++;
            else
                return true;
        }
        return false;
    }

    public TextNode nextToken(int start)
    {
        int from = pos;
        char c = text.charAt(pos);
        if (c == '\r' || c == '\n') {
            // A CR LF pair makes one token, as does a lone CR or LF.
            pos += text.startsWith("\r\n", pos) ? 2 : 1;
            return token(from, T_NEWLINE);
        }
        if (isCommentStart()) {
            if (text.startsWith("/*", pos)) {
                // An unclosed block comment runs to the end of the text.
                int e = text.indexOf("*/", pos + 2);
                pos = e < 0 ? text.length() : e + 2;
            } else {
                // A line comment stops before the line end, so in VBScript the line end still
                // becomes its own newline token.
                while (pos < text.length() && text.charAt(pos) != '\n' && text.charAt(pos) != '\r')
                    pos++;
            }
            return token(from, T_COMMENT);
        }
        if (language == LANGUAGE_PYTHON
            && (text.startsWith("\"\"\"", pos) || text.startsWith("'''", pos))) {
            String quotes = text.substring(pos, pos + 3);
            pos += 3;
            // A backslash skips the next character, so an escaped quote doesn't close the string;
            // with no closing quotes pos reaches the end, and min keeps it there.
            while (pos < text.length() && !text.startsWith(quotes, pos))
                pos += text.charAt(pos) == '\\' ? 2 : 1;
            pos = Math.min(pos + 3, text.length());
            return token(from, T_STRING);
        }
        if (c == '"' || (c == '\'' && language != LANGUAGE_VBSCRIPT)) {
            pos++;
            while (pos < text.length()) {
                char d = text.charAt(pos++);
                // Backslash escapes hold in every language but VBScript; there a doubled quote, as
                // in "a""b", stays inside the string. An unclosed string runs to the end.
                if (d == '\\' && language != LANGUAGE_VBSCRIPT && pos < text.length())
                    pos++;
                else if (d == c) {
                    if (language == LANGUAGE_VBSCRIPT && pos < text.length() && text.charAt(pos) == '"')
                        pos++;
                    else
                        break;
                }
            }
            return token(from, c == '\'' && language == LANGUAGE_JAVA ? T_CHARACTER : T_STRING);
        }
        // A VBScript hex literal such as &hFF starts with &h in either case. After that, letters,
        // digits and dots are taken, so 3.14 and &hFF are each one token.
        if (Character.isDigit(c) || (c == '&' && language == LANGUAGE_VBSCRIPT && text.regionMatches(true, pos, "&h", 0, 2))) {
            pos += c == '&' ? 2 : 1;
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '.'))
                pos++;
            return token(from, T_NUMBER);
        }
        if (Character.isJavaIdentifierStart(c) || (c == '$' && language == LANGUAGE_PHP)) {
            pos++;
            // A $ ends a word in every language but Java and JavaScript, so PHP $a$b gives $a and
            // then $b.
            while (pos < text.length() && Character.isJavaIdentifierPart(text.charAt(pos))
                   && !(text.charAt(pos) == '$' && language != LANGUAGE_JAVA
                        && language != LANGUAGE_JAVASCRIPT))
                pos++;
            String word = text.substring(from, pos);
            // A lone underscore in VBScript gets the character code of '_' as its type, not a
            // keyword or identifier type.
            if (c == '_' && word.length() == 1 && language == LANGUAGE_VBSCRIPT)
                return token(from, '_');
            // VBScript and PHP keywords are matched ignoring case, as their tables hold lower-case
            // words; the other languages match exactly.
            String key = language == LANGUAGE_VBSCRIPT || language == LANGUAGE_PHP
                ? word.toLowerCase() : word;
            int type = ProgrammingUtil.getKeywordType(key, language);
            return token(from, type < 0 ? T_IDENTIFIER : type);
        }
        // Brackets become StartToken or EndToken so the parser can group what lies between them;
        // every closer has the same type, T_CLOSE.
        pos++;
        switch (c) {
        case '(':
            return new StartToken(new StringBuffer("("), T_PAREN);
        case '[':
            return new StartToken(new StringBuffer("["), T_BRACKET);
        case '{':
            return new StartToken(new StringBuffer("{"), T_BRACE);
        case ')':
        case ']':
        case '}':
            return new EndToken(new StringBuffer(String.valueOf(c)), T_CLOSE);
        case '.':
            // A dot before = falls through to the operator test, which gives the PHP operator .=.
            if (pos >= text.length() || text.charAt(pos) != '=')
                return token(from, T_DOT);
            break;
        }
        // pos already points past the first character, so substring(from, pos + 1) is the pair
        // starting at from.
        if (pos < text.length() && NL_OPERATORS.indexOf(text.substring(from, pos + 1)) >= 0
            && text.substring(from, pos + 1).indexOf(' ') < 0) {
            pos++;
            return token(from, T_OPERATOR);
        }
        // Any other single character is an operator if it appears in this list, else punctuation.
        return token(from, "+-*/\\&=<>^!%|?".indexOf(c) >= 0 ? T_OPERATOR : T_PUNCTUATION);
    }

    private boolean isCommentStart()
    {
        char c = text.charAt(pos);
        if (language == LANGUAGE_VBSCRIPT)
            return c == '\'' || (text.regionMatches(true, pos, "rem", 0, 3)
                && (pos + 3 >= text.length() || !Character.isLetterOrDigit(text.charAt(pos + 3))));
        if (language == LANGUAGE_PYTHON)
            return c == '#';
        return text.startsWith("//", pos) || text.startsWith("/*", pos)
            || (c == '#' && language == LANGUAGE_PHP);
    }

    private TextNode token(int from, int type)
    {
        return new TextNode(text.substring(from, pos), type);
    }
}
