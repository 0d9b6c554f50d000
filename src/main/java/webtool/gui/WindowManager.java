/*
 * Contract for an owner of result windows: get one for a ResultWindowUser, get or set the current
 * one, show one, reach its manager, refresh the title.
 */
package webtool.gui;

import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.gui.ResultWindowUser;

public interface WindowManager {
  public ResultWindow getResultWindow(ResultWindowUser resultUser, boolean add);
  public ResultWindow getResultWindow();
  public void setResultWindow(ResultWindow rw);
  public ResultWindowManager getResultWindowManager();
  public void showResultWindow(ResultWindow resultWindow);
  public void updateTitle();
}
