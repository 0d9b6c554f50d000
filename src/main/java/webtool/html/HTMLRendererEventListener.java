/*
 * Callback that receives renderer events, registered through addRightClickEventListener.
 */
package webtool.html;

public interface HTMLRendererEventListener
{
  public void handleEvent(HTMLRendererEvent evt);

}
