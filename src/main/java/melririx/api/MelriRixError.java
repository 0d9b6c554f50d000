package melririx.api;

/**
 * A parse error encountered when parsing an HTML 4+ document.
 */
public interface MelriRixError {

  /**
   * The name of the source that the error was located in.
   */
  public String getSource();
  
  /**
   * The line number that the error was located on, or zero if the error does not appear in the document.
   */
  public int getLine();
  
  /**
   * A description of the parse failure.
   */
  public String getMessage();

}
