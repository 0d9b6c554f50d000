/*
 * Builds, once at class load, the tables that give each keyword of each language its token type.
 * The static block first seeds TYPES with the keywords whose types are constants, then runs define
 * over each language's word list in turn. A word already in TYPES in any case reuses its type, and
 * a new word takes the lowest free number, so a word such as "class" has one type in every
 * language. The lookups then read these maps, either per language with exact case or across all
 * languages ignoring case.
 */
package com.ellelia.textparser.programming;

import java.util.Hashtable;

/**
 * The keywords of each language and their token types.
 */
public class ProgrammingUtil implements ProgrammingConstants
{
    /**
     * Words are separated by single spaces, as define splits on one space.
     */
    private static final String NL_VBSCRIPT = "and as byref byval call case class const dim do each "
        + "else elseif empty end eqv erase error exit explicit false for function get goto if imp in "
        + "is let like loop me mod new next not nothing null on option or preserve private property "
        + "public randomize redim rem resume select set step stop sub then to true until wend while "
        + "with xor default";
    private static final String NL_JAVA = "abstract assert boolean break byte case catch char class "
        + "const continue default do double else enum extends final finally float for goto if "
        + "implements import instanceof int interface long native new null package private "
        + "protected public return short static strictfp super switch synchronized this throw "
        + "throws transient try void volatile while true false";
    private static final String NL_PHP = "and array as break case class const continue declare "
        + "default do echo else elseif empty endfor endforeach endif endswitch endwhile extends for "
        + "foreach function global if include isset list new or print private protected public "
        + "require return static switch unset use var while true false null";
    private static final String NL_JAVASCRIPT = "break case catch class const continue debugger "
        + "default delete do else export extends finally for function if import in instanceof let "
        + "new return super switch this throw try typeof var void while with yield true false null";
    private static final String NL_PYTHON = "and as assert break class continue def del elif else "
        + "except exec finally for from global if import in is lambda not or pass print raise "
        + "return try while with yield True False None";
    /** Keywords whose types rules test by number. */
    private static final Object[][] FIXED = {
        { "if", new Integer(T_IF) }, { "const", new Integer(T_CONST) },
        { "for", new Integer(T_FOR) }, { "do", new Integer(T_DO) },
        { "goto", new Integer(T_GOTO) }, { "default", new Integer(T_DEFAULT) },
        { "public", new Integer(T_PUBLIC) }, { "private", new Integer(T_PRIVATE) },
        { "me", new Integer(T_ME) }, { "this", new Integer(T_ME) },
        { "true", new Integer(T_TRUE) }, { "false", new Integer(T_FALSE) },
        { "function", new Integer(T_FUNCTION) }, { "select", new Integer(T_SELECT) },
        { "switch", new Integer(T_SELECT) }, { "exit", new Integer(T_EXIT) },
        { "sub", new Integer(T_SUB) }, { "resume", new Integer(T_RESUME) },
        { "property", new Integer(T_PROPERTY) }, { "byref", new Integer(T_BYREF) },
        { "byval", new Integer(T_BYVAL) }, { "on", new Integer(T_ON) } };

    /** Types of the tokens that are no keywords. */
    private static final int[] RESERVED = { T_STRING, T_NUMBER, T_CHARACTER, T_IDENTIFIER,
        T_COMMENT, T_DOT, T_PAREN, T_BRACKET, T_BRACE, T_CLOSE, T_NEWLINE, T_OPERATOR,
        T_PUNCTUATION, T_GLOBAL, T_LOCAL, T_MEMBER, T_PARAMETER };

    /**
     * Every keyword of every language, in lower case, mapped to its type; all languages share it,
     * so equal words get equal types.
     */
    private static final Hashtable TYPES = new Hashtable();
    /**
     * Indexed by language code; codes with no word list leave their slots null.
     */
    private static final Hashtable[] LANGUAGES = new Hashtable[LANGUAGE_PYTHON + 1];

    static {
        // The fixed keywords go in before any language, so define finds them and keeps their
        // constant types; "this" thus shares T_ME with "me", and "switch" shares T_SELECT with
        // "select".
        for (int i = 0; i < FIXED.length; i++)
            TYPES.put(FIXED[i][0], FIXED[i][1]);
        // The order of these calls fixes the numbers of new keywords: VBScript's words take the
        // first free numbers, and Python's get only what is left.
        LANGUAGES[LANGUAGE_VBSCRIPT] = define(NL_VBSCRIPT);
        LANGUAGES[LANGUAGE_JAVA] = define(NL_JAVA);
        LANGUAGES[LANGUAGE_PHP] = define(NL_PHP);
        LANGUAGES[LANGUAGE_JAVASCRIPT] = define(NL_JAVASCRIPT);
        LANGUAGES[LANGUAGE_PYTHON] = define(NL_PYTHON);
    }

    /** Gives each new keyword the next free type; a word has one type whatever its case. */
    private static Hashtable define(String words)
    {
        Hashtable lang = new Hashtable();
        String[] w = words.split(" ");
        for (int i = 0; i < w.length; i++) {
            // Python's True and False lower-case to entries from the fixed table, so they get
            // T_TRUE and T_FALSE.
            Integer type = (Integer) TYPES.get(w[i].toLowerCase());
            if (type == null) {
                type = new Integer(nextFree());
                TYPES.put(w[i].toLowerCase(), type);
            }
            // The language map keeps the word's own case, so a lookup for one language needs the
            // exact spelling, such as True for Python.
            lang.put(w[i], type);
        }
        return lang;
    }

    private static int nextFree()
    {
        // Searches upward from 5 for a number that is neither given to a keyword nor reserved;
        // when none is left below NUM_TOKENS, it throws IllegalStateException.
        for (int t = 5; t < NUM_TOKENS; t++) {
            boolean free = !TYPES.containsValue(new Integer(t));
            for (int i = 0; free && i < RESERVED.length; i++)
                free = RESERVED[i] != t;
            if (free)
                return t;
        }
        throw new IllegalStateException();
    }

    /**
     * The type of a keyword of the language (in lower case where the language ignores case), or -1
     * for any other word.
     */
    public static int getKeywordType(String word, int language)
    {
        // The language code must be one with a word list, as its slot is read directly.
        Integer type = (Integer) LANGUAGES[language].get(word);
        return type == null ? -1 : type.intValue();
    }

    /** The type of a keyword of any language, or -1. */
    public static int getKeywordType(String word)
    {
        // Lower-cases the word first, so "IF" and "If" both give T_IF.
        Integer type = (Integer) TYPES.get(word.toLowerCase());
        return type == null ? -1 : type.intValue();
    }

    /** Whether tokens of this type are keywords of the language. */
    public static boolean isKeyword(int type, int language)
    {
        // Codes outside the array, or with no word list, give false rather than failing.
        if (language < 0 || language >= LANGUAGES.length || LANGUAGES[language] == null)
            return false;
        // Compares against the types of this language's words, so a type shared with another
        // language counts here whenever this language has such a word.
        return LANGUAGES[language].containsValue(new Integer(type));
    }
}
