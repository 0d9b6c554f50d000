/*
 * Declares option codes for XPath rows and the addRows call that adds a row. Codes in different
 * groups reuse the values 0, 1 and 2, so a value only has meaning next to the option it is
 * compared with, as processXPaths does with target and mode.
 */
package webtool.xml;

public interface XPathAdder {
  public static final int      CONTENT_ONLY = 0;
  public static final int      ENTIRE_ELEMENT = 1;
  
  public static final int            LOOSE_XPATH = 0;
  public static final int           STRICT_XPATH = 1;

  public static final int            UNSPECIFIED  = 0;
  public static final int            NTH_ELEMENT  = 1;  

  public static final int         TEXT_CONTENT = 1;
  public static final int           CHILD_NODES = 2;

  public static final int           APPEND_VALUE = 0;
  public static final int          PREPEND_VALUE = 1;
  public static final int          REPLACE_VALUE = 2;
  
  /** 
  *  Add a new row with the specified parameters
  */ 
  void addRows(String xPath, String context, int alteration, int mode);
}
