/*
 * Shows two tabs over the same starter locator: a machine list view and an advanced locator view.
 * Each time the selected tab changes, the locator table is reloaded and updated from the locator.
 * lock and unlock are forwarded to both views, and apply does nothing.
 */
package webtool.loadtest;

import com.ellelia.app.Lockable;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.GradientPanel;
import com.ellelia.simulator.view.ResourceBundleManager;
import com.ellelia.starter.StarterLocator;
import com.ellelia.starter.view.StarterLocatorView;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import webtool.starter.view.WebtoolStarterListView;
import webtool.starter.view.WebtoolStarterLocatorView;

/**
 * A GUI control that list supported start modes and active servers.
 *
 */
public class MachinesView extends GradientPanel implements Applyable, Lockable
{
  private final static String STR_MACHINES_LIST = ResourceBundleManager.getString("machines.list");
  private final static String STR_ADVANCED      = ResourceBundleManager.getString("advanced");

  private JTabbedPane mainPane;
  protected WebtoolStarterListView listView;
  protected StarterLocatorView locatorView;

  public MachinesView(StarterLocator locator)
  {
    listView = new WebtoolStarterListView(locator);
    locatorView = new WebtoolStarterLocatorView(locator);
    mainPane = new JTabbedPane();
    mainPane.addTab(STR_MACHINES_LIST, listView);
    mainPane.addTab(STR_ADVANCED, locatorView);
    // The listener fires on every tab switch, in either direction, and it always refreshes the
    // locator view, whichever tab became selected.
    mainPane.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        locatorView.reloadStartersTable();
        locatorView.updateStartersTable();
      }
    });
    setLayout(new BorderLayout());
    add(mainPane, BorderLayout.CENTER);
  }

  public void lock()
  {
    // Both views are locked together, so neither tab stays editable while the other is locked.
    listView.lock();
    locatorView.lock();
  }

  public void unlock()
  {
    listView.unlock();
    locatorView.unlock();
  }

  public void apply()
  {
  }
}
