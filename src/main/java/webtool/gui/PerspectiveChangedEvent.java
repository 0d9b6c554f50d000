package webtool.gui;

/**
 * PerspectiveChangeEvent is the type of event generated when the perspective
 * changes. This is not an Event type because it does not get put on a EventQueue.
 *
 */
public class PerspectiveChangedEvent
{
  private Object event;
  
  /**
   * 
   * @param event The event to be posted in this event object
   */
  public PerspectiveChangedEvent ( Object event )
  {
    this.event = event;
  }
  
  /**
   * 
   * @return The event that is associated with this event object
   */
  public Object getEvent ()
  {
    return event;
  }
  
  /**
   * Equality follows the wrapped event, and null matches only null. This lets the manager skip a
   * repeat of the same perspective name.
   */
  public boolean equals ( Object obj )
  {
    boolean ret = false;
    
    if (obj instanceof PerspectiveChangedEvent)
    {
      PerspectiveChangedEvent pce = (PerspectiveChangedEvent) obj;
      if (event == null)
        ret = (pce.event == null);
      else
        ret = event.equals (pce.event);
    }
    return ret;
  }
  
  public int hashCode ()
  {
    // A null event hashes to 0, which keeps hashCode consistent with equals.
    return (event != null) ? event.hashCode () : 0;  
  }

}
