/*
 * Pairs a menu label with the action to run when that entry is chosen; both are fixed at
 * construction.
 */
package webtool.html;

public class HTMLRendererMenuItem
{
  private String text;
  private Runnable menuAction;

  public HTMLRendererMenuItem(String text, Runnable menuAction)
  {
    this.text = text;
    this.menuAction = menuAction;
  }

  public String getText()
  {
    return text;
  }

  public Runnable getMenuAction()
  {
    return menuAction;
  }

}
