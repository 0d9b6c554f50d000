package webtool.environment;

import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.VariableResolverUtil;

import java.text.ParseException;

public class StaticVariableResolverUtil {
  /**
   * Attempts to resolve all variable references in the argument string into actual values.
   * @param argString Argument String to analyze
   * @param reportError Determines whether parsing errors are to be reported
   * @param parent
   * @return the arg string with variable references replaced with actual values, or the
   * unchanged arg string if it cannot be parsed.
   */
  public static String resolve( String argString, boolean reportError, Branch parent) {
    // On a parse error the input string is returned unchanged.
    String ret = argString;
    try {
      ret = VariableResolverUtil.resolve( argString,
                                             new StaticVariableResolver(),
                                             parent);
    }
    catch( ParseException e) {
      if( reportError) {
        // The message is shown only when reportError is true; a parse error is never passed on to
        // the caller either way.
        AppLogger.showMessage( e.getMessage(), 2);
      }
    }
    return ret;
  }

}
