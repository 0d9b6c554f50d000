/*
 * Wraps one starter locator view in a gradient panel that fills the centre. The view's table is
 * reloaded and then updated once, at construction. lock and unlock pass straight through to the
 * view, and apply does nothing.
 */
package webtool.loadtest;

import com.ellelia.app.Lockable;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.GradientPanel;
import com.ellelia.starter.StarterLocator;
import com.ellelia.starter.view.StarterLocatorView;

import java.awt.BorderLayout;

import webtool.starter.view.WebtoolStarterLocatorView;

/**
 * A GUI control that list supported start modes.
 *
 */
public class MachinesPanel extends GradientPanel implements Applyable, Lockable
{
  protected StarterLocatorView locatorView;

  public MachinesPanel(StarterLocator locator)
  {
    locatorView = new webtool.starter.view.WebtoolStarterLocatorView(locator);
    // The table is reloaded from the locator before it is updated, so it has content on first
    // display.
    locatorView.reloadStartersTable();
    locatorView.updateStartersTable();
    setLayout(new BorderLayout());
    add(locatorView, BorderLayout.CENTER);
  }

  public void lock()
  {
    locatorView.lock();
  }

  public void unlock()
  {
    locatorView.unlock();
  }

  public void apply()
  {
  }
}
