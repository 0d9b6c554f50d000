package webtool.browsercontroller;

/**
 * Thrown when a browser driven by a BrowserController cannot be started or fails to answer.
 */
public class BrowserException extends Exception
{
   public BrowserException(String message)
   {
      super(message);
   }
}
