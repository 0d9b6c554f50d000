/*
 * Numeric token kinds and lexical-state numbers for the ECMAScript parser, plus a table that turns
 * a token kind into printable text. Each kind constant is an index into tokenImage, so the two
 * must be changed together. The state numbers form a separate range that reuses the low values.
 */
package webtool.ecmascript;

public interface ECMAScriptParserConstants {

  /**
   * Kind 0 marks end of input. Kinds 1 through 8 (space, tab, line breaks, two unnamed kinds and
   * the two HTML comment markers) have entries in tokenImage but no named constant here.
   */
  int EOF = 0;
  int DIVEQ = 9;
  int DIV = 10;
  int REGEXP = 11;
  int REGIN = 12;
  int REGOP = 13;
  int DECIMALDIGIT = 14;
  int SIGNEDINTEGER = 15;
  int EXPONENTPART = 16;
  int HEXDIGIT = 17;
  int OCTALDIGIT = 18;
  int DECIMALINTEGERLITERAL = 19;
  int DECIMALLITERAL = 20;
  int HEXINTEGERLITERAL = 21;
  int OCTALINTEGERLITERAL = 22;
  int ALPHANUM = 23;
  int NONALPHA = 24;
  int NONESCAPE = 25;
  int STRING1 = 26;
  int STRING2 = 27;
  int ESCAPE_SEQUENCE = 28;
  int REGEXPLITERAL = 29;
  int RPLAIN = 30;
  int REGEXPCHARCLASS = 31;
  int REGEXPREPEAT = 32;
  int REGEXPMISC = 33;
  int REGEXPANY = 34;
  /**
   * Reserved words occupy one block from 35 to 58, and each value is the index of its quoted
   * spelling in tokenImage; for example, BREAK = 35 selects "break".
   */
  int BREAK = 35;
  int CONTINUE = 36;
  int DELETE = 37;
  int DO = 38;
  int ELSE = 39;
  int FOR = 40;
  int FUNCTION = 41;
  int IF = 42;
  int IN = 43;
  int INSTANCEOF = 44;
  int NEW = 45;
  int RETURN = 46;
  int THIS = 47;
  int TYPEOF = 48;
  int VAR = 49;
  int VOID = 50;
  int WHILE = 51;
  int WITH = 52;
  int CASE = 53;
  int DEFAULT_LABEL = 54;
  int SWITCH = 55;
  int NULL = 56;
  int TRUE = 57;
  int FALSE = 58;
  int PLUSPLUS = 59;
  int PLUSEQ = 60;
  /**
   * Operators and punctuation run from 59 to 104, ending with DOT, and IDENTIFIER at 105 is the
   * highest kind, so tokenImage needs exactly 106 entries.
   */
  int PLUS = 61;
  int MINUSMINUS = 62;
  int MINUSEQ = 63;
  int MINUS = 64;
  int POPEN = 65;
  int PCLOSE = 66;
  int COPEN = 67;
  int CCLOSE = 68;
  int BOPEN = 69;
  int BCLOSE = 70;
  int COMMA = 71;
  int SEMICOLON = 72;
  int ZRSHIFTEQ = 73;
  int ZRSHIFT = 74;
  int RSHIFTEQ = 75;
  int RSHIFT = 76;
  int GE = 77;
  int GT = 78;
  int LSHIFT = 79;
  int LSHIFTEQ = 80;
  int LE = 81;
  int LT = 82;
  int EEQ = 83;
  int EQ = 84;
  int ASSIGN = 85;
  int MULTEQ = 86;
  int MULT = 87;
  int MODEQ = 88;
  int MOD = 89;
  int COLON = 90;
  int TWIDDLE = 91;
  int NEE = 92;
  int NE = 93;
  int BANG = 94;
  int AND = 95;
  int ANDEQ = 96;
  int BAND = 97;
  int XOREQ = 98;
  int XOR = 99;
  int OR = 100;
  int OREQ = 101;
  int IOR = 102;
  int QUERY = 103;
  int DOT = 104;
  int IDENTIFIER = 105;

  /**
   * These are lexical state numbers, not token kinds: REGEXP_OK has the value 0, the same as EOF,
   * so a number means one or the other only by context.
   */
  int REGEXP_OK = 0;
  int DIV_OK = 1;
  int DEFAULT = 2;

  /**
   * Entry k is the text shown for token kind k, a quoted literal for a fixed spelling or an
   * angle-bracketed name for a pattern token. Inserting or removing an entry shifts every later
   * kind.
   */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "<token of kind 5>",
    "<token of kind 6>",
    "\"<!--\"",
    "\"-->\"",
    "\"/=\"",
    "\"/\"",
    "<REGEXP>",
    "<REGIN>",
    "<REGOP>",
    "<DECIMALDIGIT>",
    "<SIGNEDINTEGER>",
    "<EXPONENTPART>",
    "<HEXDIGIT>",
    "<OCTALDIGIT>",
    "<DECIMALINTEGERLITERAL>",
    "<DECIMALLITERAL>",
    "<HEXINTEGERLITERAL>",
    "<OCTALINTEGERLITERAL>",
    "<ALPHANUM>",
    "<NONALPHA>",
    "<NONESCAPE>",
    "<STRING1>",
    "<STRING2>",
    "<ESCAPE_SEQUENCE>",
    "<REGEXPLITERAL>",
    "<RPLAIN>",
    "<REGEXPCHARCLASS>",
    "<REGEXPREPEAT>",
    "<REGEXPMISC>",
    "<REGEXPANY>",
    "\"break\"",
    "\"continue\"",
    "\"delete\"",
    "\"do\"",
    "\"else\"",
    "\"for\"",
    "\"function\"",
    "\"if\"",
    "\"in\"",
    "\"instanceof\"",
    "\"new\"",
    "\"return\"",
    "\"this\"",
    "\"typeof\"",
    "\"var\"",
    "\"void\"",
    "\"while\"",
    "\"with\"",
    "\"case\"",
    "\"default\"",
    "\"switch\"",
    "\"null\"",
    "\"true\"",
    "\"false\"",
    "\"++\"",
    "\"+=\"",
    "\"+\"",
    "\"--\"",
    "\"-=\"",
    "\"-\"",
    "\"(\"",
    "\")\"",
    "\"{\"",
    "\"}\"",
    "\"[\"",
    "\"]\"",
    "\",\"",
    "\";\"",
    "\">>>=\"",
    "\">>>\"",
    "\">>=\"",
    "\">>\"",
    "\">=\"",
    "\">\"",
    "\"<<\"",
    "\"<<=\"",
    "\"<=\"",
    "\"<\"",
    "\"===\"",
    "\"==\"",
    "\"=\"",
    "\"*=\"",
    "\"*\"",
    "\"%=\"",
    "\"%\"",
    "\":\"",
    "\"~\"",
    "\"!==\"",
    "\"!=\"",
    "\"!\"",
    "\"&&\"",
    "\"&=\"",
    "\"&\"",
    "\"^=\"",
    "\"^\"",
    "\"||\"",
    "\"|=\"",
    "\"|\"",
    "\"?\"",
    "\".\"",
    "<IDENTIFIER>"
  };

}
