/*
 * Callback whose implementors receive the WebItem passed to erase.
 */
package webtool.site;

public interface EraseListener { 
  public void erase(WebItem item);
}
