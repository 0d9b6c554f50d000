package webtool.form;

/**
 * Collects form-level validation as they occur and makes this data available.
 * We only collect the first such message 
 *
 */

public class FormErrorCollector {
  String error = null;
  boolean isReporting = true;
  
  /**
   * Keeps only the first message reported while reporting is enabled. Later messages are ignored,
   * and nothing clears the stored one.
   */
  public void report(String message){
    if (isReporting){
      if (error==null)
        error = message;
    }
  }
  
  public void enableReporting(boolean enable){
    isReporting = enable;
  }
  /**
   * @return get the current error message, or null if no error message is active
   */
  public String getError(){
    return error;
  }
}
