/*
 * Shows each non-null message of an invocation as a tab built by the message itself, request
 * before response, and keeps the viewer's remembered tab index in step with the user's choice.
 * apply, setEnabled and removeListeners pass through to the tab contents. removeListeners also
 * detaches the panel's own change listener, which would otherwise keep writing the selected index
 * to the viewer.
 */
package webtool.traffic;

import com.ellelia.gui.Applyable;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tabbed view of the request and response messages of one invocation.
 */
public class InvocationControl extends JPanel implements Applyable
{
  private Invocation invocation;
  private JTabbedPane tabs;
  private ChangeListener tabListener;

  public InvocationControl(Invocation invocation)
  {
    super(new BorderLayout());
    this.invocation = invocation;
    tabs = new JTabbedPane();
    // When the request is null, the response takes tab 0, so a remembered index of 1 fails the
    // check below and the first tab stays selected.
    addMessage(invocation.getRequest());
    addMessage(invocation.getResponse());
    final TrafficViewer viewer = invocation.getViewer();
    // The viewer remembers the tab last shown, so the next invocation opens on the same side.
    if (viewer != null && viewer.getLastSelectedMessageIndex() < tabs.getTabCount()) {
      tabs.setSelectedIndex(viewer.getLastSelectedMessageIndex());
    }
    tabListener = new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        if (viewer != null) {
          viewer.setLastSelectedMessageIndex(tabs.getSelectedIndex());
        }
      }
    };
    // The listener is added only after the restore above, so restoring the tab does not write the
    // index back to the viewer.
    tabs.addChangeListener(tabListener);
    add(tabs, BorderLayout.CENTER);
  }

  private void addMessage(Message message)
  {
    if (message != null) {
      tabs.addTab(message.getShortDescription(), message.createControl());
    }
  }

  public void apply()
  {
    for (int i = 0; i < tabs.getTabCount(); i++) {
      Component c = tabs.getComponentAt(i);
      if (c instanceof Applyable) {
        ((Applyable)c).apply();
      }
    }
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    tabs.setEnabled(enabled);
    for (int i = 0; i < tabs.getTabCount(); i++) {
      tabs.getComponentAt(i).setEnabled(enabled);
    }
  }

  public void removeListeners()
  {
    tabs.removeChangeListener(tabListener);
    for (int i = 0; i < tabs.getTabCount(); i++) {
      Component c = tabs.getComponentAt(i);
      if (c instanceof MessageControl) {
        ((MessageControl)c).removeListeners();
      }
    }
  }
}
