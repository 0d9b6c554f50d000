package com.ellelia.textparser.programming;

/**
 * Token types and language codes of the programming-language parsers. Keywords have the types
 * that ProgrammingUtil gives them; these are the types of the other tokens and of the keywords
 * that rules test by number.
 */
public interface ProgrammingConstants
{
    int LANGUAGE_JAVA = 2;
    int LANGUAGE_VBSCRIPT = 5;
    int LANGUAGE_PHP = 6;
    int LANGUAGE_JAVASCRIPT = 7;
    int LANGUAGE_PYTHON = 8;

    /** Number of token types; every type lies below it. */
    int NUM_TOKENS = 205;

    int T_STRING = 2;
    int T_NUMBER = 3;
    int T_CHARACTER = 4;
    int T_IDENTIFIER = 14;
    int T_COMMENT = 60;
    int T_DOT = 64;
    int T_PAREN = 66;
    int T_BRACKET = 67;
    int T_BRACE = 68;
    int T_CLOSE = 69;
    int T_IF = 74;
    int T_CONST = 75;
    int T_FOR = 79;
    int T_DO = 80;
    int T_GOTO = 86;
    int T_DEFAULT = 104;
    int T_PUBLIC = 109;
    int T_PRIVATE = 110;
    int T_ME = 112;
    int T_TRUE = 116;
    int T_FALSE = 117;
    int T_FUNCTION = 142;
    int T_SELECT = 152;
    int T_NEWLINE = 153;
    int T_EXIT = 154;
    int T_SUB = 164;
    int T_RESUME = 175;
    int T_PROPERTY = 178;
    int T_BYREF = 188;
    int T_BYVAL = 189;
    int T_OPERATOR = 190;
    int T_PUNCTUATION = 191;
    /** Variables, once resolved: declared at top level, in a procedure, in a class, as a parameter. */
    int T_GLOBAL = 196;
    int T_LOCAL = 197;
    int T_MEMBER = 198;
    int T_PARAMETER = 199;
    int T_ON = 201;
}
