/*
 * Checked exception for a value that cannot be found, carrying only a message.
 */
package webtool.wizard;

public class NoValueException extends Exception
{
  public NoValueException(String msg)
  {
    super(msg);
  }
}
