package webtool.gui;

/**
 * Pairs a display name with an action object.
 */

public class PrepareTestAction 
{
  private String name;
  private Object action;

  /**
   * The name and action are stored as given. The action may be of any type.
   */
  public PrepareTestAction (String name, Object action)
  {
    this.name = name;
    this.action = action;
  }

  public String getDisplayName ()
  {
    return name;
  }

  public Object getAction ()
  {
    return action;
  }
}
