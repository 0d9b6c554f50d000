/*
 * Turns raw security test errors into the errors that are shown, either passing them through or
 * wrapping them. For grouped test types run against an attack data source, all errors that hit the
 * same tested parameter collapse into one PenTestError, which is cached in a map for the life of
 * the factory. For static analysis runs, a new wrapper is made for each error. Before a
 * PenTestError is built, the original error's traffic data gains "path" and "parameter value"
 * entries. Whenever no wrapper is made, the caller gets the original error back.
 */
package webtool.errview;

import com.ellelia.util.StringUtil;

import java.util.Map;
import java.util.TreeMap;

import webtool.tool.ErrorOutputBatchContext;
import webtool.wizard.WizardError;

/**
 * Factory class to create and return appropriate types of errors
 * for security test results.
 */
public class SecurityErrorFactory {

  private static final String NL_HOST = "Host:";

  /**
   * Consolidated errors keyed only by tested parameter name, so one factory instance must be
   * reused across a run for grouping to happen.
   */
  private Map consolidatedErrors = new TreeMap();

  public ErrorContext filterError(ErrorContext error, ErrorOutputBatchContext context) {
    String type = context.getTestType();
    SecurityError securityError = null;

    // Exception errors bypass all grouping and wrapping.
    if (error instanceof ExceptionError) {
      return error; // exception errors should never be consolidated
    }
    else if (isGroupable(type) || (StringUtil.equals(type, SecurityError.NL_STATIC_TYPE) && (error instanceof MiscError)))
    {
      // Without an attack data source there is no parameter to group by, so securityError stays
      // null and the original error is returned.
      if (context.isUsingAttackDataSource()) {
        String parameterName = context.getAttackingDataRowReference().
        getTestedParameter();
        if (parameterName == null) {
          return error; // parameter name could not be retrieved; default behavior
        }
        else {
          securityError = (SecurityError)consolidatedErrors.get(parameterName);

        }
        // The first error for a parameter creates the group and later ones reuse it;
        // createNewError can return null, in which case nothing is added.
        if (securityError == null) {
          securityError = createNewError(error, context, type);

          consolidatedErrors.put(parameterName, securityError);
        }

        // Each error, the first one included, is appended to its group.
        if(securityError instanceof PenTestError)
          ((PenTestError)securityError).add(error, context);
      }
    }
    else if(StringUtil.equals(type, SecurityError.NL_STATIC_TYPE))
    {
      // Static results outside the MiscError case get their own wrapper each time and are never
      // cached.
      securityError = createNewError(error, context, type);
      if(securityError instanceof PenTestError)
        ((PenTestError)securityError).add(error, context);
    }
    if (securityError != null) {
      return securityError;
    }
    else {
      return error;
    }
  }

  /**
   * Creates the correct type of error for the current test run.
   */
  private SecurityError createNewError(ErrorContext error, ErrorOutputBatchContext context, String type) {
    // Returns null when the error does not match its test type: a non-WizardError in static mode,
    // or anything but a SearchToolError with a search term otherwise.
    SecurityError ret=null;
    if(StringUtil.equals(type,SecurityError.NL_STATIC_TYPE)){
        if(error instanceof WizardError)
            ret= new StaticSecurityError((WizardError)error,type);
    }
    else if (error instanceof SearchToolError &&
           ((SearchToolError) error).getSearchTerm() != null
          ) {
       // Traffic data must be filled in before the PenTestError is built from the error.
       initPath(error);
       initAttackParameterValue(error, context, type);
       ret = new PenTestError(error, type);
     }

    return ret;

  }

  /**
   * Returns true if this test type should create grouped errors.
   */
  private boolean isGroupable(String type) {
    if (type != null &&
          (type.equals(SecurityError.NL_SQL_TYPE) ||
           type.equals(SecurityError.NL_XSS_TYPE) ||
           type.equals(SecurityError.NL_FUZZER_TYPE) ||
           type.equals(SecurityError.NL_XPATH_TYPE) ||
           type.equals(SecurityError.NL_USER_HARVEST_TYPE)
          )
        ) {
      return true;
    }
    return false;
  }

  /**
   * Returns true if this test type is in the PenTest grouping.
   */
  private boolean isParamPenTest(String type) {
    return isGroupable(type);
  }

  /**
   * Initializes the path in test data.
   */
  private void initPath(ErrorContext error) {
    String path = null;
    if (error.getURL() != null) {
      path = error.getURL();
    }
    else {
      // With no URL, the path comes from the request line and Host header: "GET /a/b HTTP/1.1" and
      // "Host: srv" give "srv/a/b", where hostIndex+1 skips the space after the colon.
      String data = (String) error.getTrafficData().get("Request HTTP Headers");
      int firstSpace = data.indexOf(' ');
      int index = data.indexOf(' ', firstSpace + 1);
      if (index >= firstSpace + 1) {
        path = data.substring(firstSpace + 1, index);
      }
      int hostIndex = data.indexOf(NL_HOST);
      if (hostIndex != -1) {
        hostIndex += NL_HOST.length();
        index = data.indexOf("\r\n", hostIndex);
        if (index >= hostIndex + 1) {
          String host = data.substring(hostIndex + 1, index);
          path = host + path;
        }
      }
    }
    // Stores null when neither a URL nor a request path was found.
    error.getTrafficData().put("path", path);
  }

  /**
   * Initializes the attack parameter value in test data.
   */
  private void initAttackParameterValue(ErrorContext error, ErrorOutputBatchContext context,
                                        String type) {
    // Grouped tests record the tested parameter name; others record the request headers up to the
    // first space, such as "GET", or the whole text if there is no space.
    if (isParamPenTest(type)) {
      String val = context.getAttackingDataRowReference().getTestedParameter();
      error.getTrafficData().put("parameter value", val);
    }
    else {
      String parameterVal = (String)
        error.getTrafficData().get("Request HTTP Headers");
      int index = parameterVal.indexOf(' ');
      if (index >= 0) {
        parameterVal = parameterVal.substring(0, index);
      }
      error.getTrafficData().put("parameter value", parameterVal);
    }
  }

}
