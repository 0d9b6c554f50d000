package webtool.gui;

/**
 * PerspectiveChangedListener is an interface that will be heard of
 * perspective change Events.
 */
public interface PerspectiveChangedListener
{
  /**
   * Called when a perspective change event occurs
   * @param evt The PerspectiveChangedEvent object
   */
  public void perspectiveChanged ( PerspectiveChangedEvent evt );

}
