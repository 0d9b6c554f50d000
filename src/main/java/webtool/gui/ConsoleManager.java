/*
 * Adds access to the console's main parts to the tab operations: its showable and selected
 * components, message log, file viewer, current editor and contents. It also covers geometry
 * saving, readiness and cleanup.
 */
package webtool.gui;

import com.ellelia.gui.Editor;

import java.awt.Component;

import javax.swing.JComponent;

public interface ConsoleManager extends ConsoleComponentManager{

  public JComponent getShowableComponent();

  public Component getSelectedComponent();

  public void saveWindowGeometry();

  public void setReady(boolean ready);

  public void addPanelContentsChangedListener(PanelContentsListener listener);

  public MessageLog getMessageLog();

  public FileViewer getFileViewer();

  public JComponent getConsoleContents();

  public void cleanup();

  public Editor getCurrentEditor();
}
