/*
 * Checked exception raised by ServicePackParser, carrying a message, a cause, or both.
 */
package webtool.app.update;

/**
 * Thrown by the ServicePackParser class.
 */
public class SPDescriptorException extends Exception {

  public SPDescriptorException(Throwable t) {
    super(t);
  }

  public SPDescriptorException(String s) {
    super(s);
  }

  public SPDescriptorException(String s, Throwable t) {
    super(s, t);
  }
}
