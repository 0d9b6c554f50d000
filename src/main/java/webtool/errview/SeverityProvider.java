package webtool.errview;

/**
 * Interface implemented by any class that can provide information about the
 * severity of a certain error or set of errors.
 */
public interface SeverityProvider {

  /**
   * Severity of the error(s)
   *
   * @return Severity of the error(s).
   */
  String getSeverity();

}
