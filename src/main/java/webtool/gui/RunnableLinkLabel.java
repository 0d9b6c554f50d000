package webtool.gui;

import java.awt.event.MouseEvent;

/**
 * Version of LinkLabel which links to a {@link Runnable}.
 * Clicking the enabled label runs the linked <code>Runnable</code>.
 * @see LinkLabel
 */
public class RunnableLinkLabel extends LinkLabel
{
  public RunnableLinkLabel(String text, Runnable linkedRunnable)
  {
    super(text, linkedRunnable);
  }

  /**
   * Handles when a user clicks on the link.
   */
  public void mouseClicked(MouseEvent e)
  {
    // The cast holds because testLink accepts only a Runnable.
    if(hasLink && this.isEnabled())
      ((Runnable)link).run();
  }

  // test if link is valid link for this class.
  protected boolean testLink()
  {
    return link instanceof Runnable;
  }
}
