package webtool.editor;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

/**
 * TimerTask that scrolls an EditorComponent, holding it only weakly.
 */
public class ScrollingTask extends TimerTask
{
  /**
   * Held weakly so a scheduled task does not keep the component alive.
   */
  protected WeakReference componentRef;
  
  /**
   * Creates a new scrolling task for the specified component.
   */
  public ScrollingTask(EditorComponent component)
  {
    componentRef = new WeakReference(component);
  }
  
  /**
   * Scrolls the component, or cancels the task once the component is gone.
   */
  @Override
  public void run()
  {
    EditorComponent component = (EditorComponent)componentRef.get();
    if( component != null )
    {
      component.scroll();
    }
    else 
    {
      // The component was collected; cancelling stops the timer from running this task again.
      cancel();
    }
  }
}
