package webtool.css;

/**
 * Token literal values and constants.
 */
public interface CSSParserConstants {

  /** End of File. */
  public static final int EOF = 0;
  /** RegularExpression Id. */
  public static final int H = 6;
  /** RegularExpression Id. */
  public static final int NONASCII = 7;
  /** RegularExpression Id. */
  public static final int UNICODE = 8;
  /** RegularExpression Id. */
  public static final int ESCAPE = 9;
  /** RegularExpression Id. */
  public static final int NMSTRT = 10;
  /** RegularExpression Id. */
  public static final int NMCHAR = 11;
  /** RegularExpression Id. */
  public static final int IMPORT_SYM = 12;
  /** RegularExpression Id. */
  public static final int PAGE_SYM = 13;
  /** RegularExpression Id. */
  public static final int MEDIA_SYM = 14;
  /** RegularExpression Id. */
  public static final int FONT_FACE_SYM = 15;
  /** RegularExpression Id. */
  public static final int CHARSET_SYM = 16;
  /** RegularExpression Id. */
  public static final int CDO = 17;
  /** RegularExpression Id. */
  public static final int CDC = 18;
  /** RegularExpression Id. */
  public static final int INCLUDES = 19;
  /** RegularExpression Id. */
  public static final int DASHMATCH = 20;
  /** RegularExpression Id. */
  public static final int STRING1 = 21;
  /** RegularExpression Id. */
  public static final int STRING2 = 22;
  /** RegularExpression Id. */
  public static final int NUM = 23;
  /** RegularExpression Id. */
  public static final int NUMBER = 24;
  /** RegularExpression Id. */
  public static final int PERCENTAGE = 25;
  /** RegularExpression Id. */
  public static final int IMPORTANT_SYM = 26;
  /** RegularExpression Id. */
  public static final int RGB = 27;
  /** RegularExpression Id. */
  public static final int URI = 28;
  /** RegularExpression Id. */
  public static final int FUNCTION = 29;
  /** RegularExpression Id. */
  public static final int LENGTH = 30;
  /** RegularExpression Id. */
  public static final int ANGLE = 31;
  /** RegularExpression Id. */
  public static final int TIME = 32;
  /** RegularExpression Id. */
  public static final int FREQ = 33;
  /** RegularExpression Id. */
  public static final int EMS = 34;
  /** RegularExpression Id. */
  public static final int EXS = 35;
  /** RegularExpression Id. */
  public static final int DIMEN = 36;
  /** RegularExpression Id. */
  public static final int IDENT = 37;
  /** RegularExpression Id. */
  public static final int NAME = 38;
  /** RegularExpression Id. */
  public static final int HASH_COMBO = 39;
  /** RegularExpression Id. */
  public static final int CLASS_COMBO = 40;
  /** RegularExpression Id. */
  public static final int HASH = 41;
  /** RegularExpression Id. */
  public static final int CLASS = 42;
  /** RegularExpression Id. */
  public static final int PLUS = 43;
  /** RegularExpression Id. */
  public static final int MINUS = 44;
  /** RegularExpression Id. */
  public static final int OPEN = 45;
  /** RegularExpression Id. */
  public static final int CLOSE = 46;
  /** RegularExpression Id. */
  public static final int BOPEN_COMBO = 47;
  /** RegularExpression Id. */
  public static final int BOPEN = 48;
  /** RegularExpression Id. */
  public static final int BCLOSE = 49;
  /** RegularExpression Id. */
  public static final int PCLOSE = 50;
  /** RegularExpression Id. */
  public static final int DIV = 51;
  /** RegularExpression Id. */
  public static final int COMMA = 52;
  /** RegularExpression Id. */
  public static final int SEMICOLON = 53;
  /** RegularExpression Id. */
  public static final int GT = 54;
  /** RegularExpression Id. */
  public static final int EQ = 55;
  /** RegularExpression Id. */
  public static final int STAR = 56;
  /** RegularExpression Id. */
  public static final int COLON_COMBO = 57;
  /** RegularExpression Id. */
  public static final int COLON = 58;
  /** RegularExpression Id. */
  public static final int UCR = 59;
  /** RegularExpression Id. */
  public static final int RANGE = 60;
  /** RegularExpression Id. */
  public static final int UNICODERANGE = 61;
  /** RegularExpression Id. */
  public static final int URL = 62;

  /** Lexical state. */
  public static final int DEFAULT = 0;

  /** Literal token values. */
  public static final String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "<token of kind 5>",
    "<H>",
    "<NONASCII>",
    "<UNICODE>",
    "<ESCAPE>",
    "<NMSTRT>",
    "<NMCHAR>",
    "\"@import\"",
    "\"@page\"",
    "\"@media\"",
    "\"@font-face\"",
    "\"@charset\"",
    "\"<!--\"",
    "\"-->\"",
    "\"~=\"",
    "\"|=\"",
    "<STRING1>",
    "<STRING2>",
    "<NUM>",
    "<NUMBER>",
    "<PERCENTAGE>",
    "<IMPORTANT_SYM>",
    "<RGB>",
    "<URI>",
    "<FUNCTION>",
    "<LENGTH>",
    "<ANGLE>",
    "<TIME>",
    "<FREQ>",
    "<EMS>",
    "<EXS>",
    "<DIMEN>",
    "<IDENT>",
    "<NAME>",
    "<HASH_COMBO>",
    "<CLASS_COMBO>",
    "<HASH>",
    "<CLASS>",
    "\"+\"",
    "\"-\"",
    "\"{\"",
    "\"}\"",
    "<BOPEN_COMBO>",
    "\"[\"",
    "\"]\"",
    "\")\"",
    "\"/\"",
    "\",\"",
    "\";\"",
    "\">\"",
    "\"=\"",
    "\"*\"",
    "<COLON_COMBO>",
    "\":\"",
    "<UCR>",
    "<RANGE>",
    "<UNICODERANGE>",
    "<URL>",
  };

}
