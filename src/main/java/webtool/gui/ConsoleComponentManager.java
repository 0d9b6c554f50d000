/*
 * Declares tab handling for the console. Tabs are inserted as ConsoleComponent objects, and are
 * then removed, shown or looked up by title, iterated, and watched with change listeners.
 */
package webtool.gui;

import com.ellelia.gui.ConsoleComponent;

import java.util.Iterator;

import javax.swing.event.ChangeListener;

public interface ConsoleComponentManager{

  public void insertTab(ConsoleComponent panel);

  public void removeTab(String title);

  public void showTab(String title);

  public void addTabChangeListener(ChangeListener listener);

  public ConsoleComponent getTab(String title);

  public Iterator tabIterator();
}
