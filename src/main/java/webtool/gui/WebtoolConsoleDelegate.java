package webtool.gui;

import javax.swing.JComponent;

/**
 * The layout of the main window that the console hands its tabs, result windows and
 * configuration views to.
 */
public interface WebtoolConsoleDelegate extends ConsoleManager, WindowManager {

  public JComponent getCurrentConfiguration();

  public void showConfiguration();

  public void showConfiguration(Configuration configuration, boolean doApply);

  public void closeConfiguration();

  public void closeConfiguration(Object owner);

  public void applyConfigurationChanges();
}
