package webtool.gui;

import com.ellelia.tool.Usable;
import com.ellelia.util.AppLogger;

import javax.swing.JScrollPane;

import webtool.path.PathTree;
import webtool.project.WebProject;

/**
 * This stubbed version of the MelriRixSpecificDelegate interface only logs a
 * warning message if called.  This should be used for the case where MelriRix
 * code is called from other applications using the delegation to tell them not
 * to use particular application calls.
 */
public class StubbedMelriRixSpecificDelegate
  implements MelriRixSpecificDelegate
{
  // Constants
  static final String NL_SHOULD_NOT_CALL = "Should not be calling this!!!";

  /**
   * Every call except refreshCurrentlyVisibleTree logs a firewall warning.
   */
  public StubbedMelriRixSpecificDelegate()
  {
  }

  // Methods: MelriRixSpecificDelegate.
  public void closeProject()
  {
    AppLogger.firewall(NL_SHOULD_NOT_CALL);
  }

  public void addSiteTab (WebProject project, boolean selectSiteTab)
  {
    AppLogger.firewall(NL_SHOULD_NOT_CALL);
  }

  public void showSiteTree()
  {
    AppLogger.firewall(NL_SHOULD_NOT_CALL);
  }
  /**
   * Unlike the other methods, this one is silent, so callers may invoke it freely.
   */
  public void refreshCurrentlyVisibleTree()
  {
    // Intentionally does nothing.
  }

  public JScrollPane getProjectTab()
  {
    // The getters log and then return null, so callers reaching the stub must handle null.
    AppLogger.firewall(NL_SHOULD_NOT_CALL);
    return null;
  }

  public SiteTree getSiteTree()
  {
    AppLogger.firewall(NL_SHOULD_NOT_CALL);
    return null;
  }

  public void showPathTree()
  {
    AppLogger.firewall(NL_SHOULD_NOT_CALL);
  }

  public PathTree getPathTree()
  {
    AppLogger.firewall(NL_SHOULD_NOT_CALL);
    return null;
  }

  public void updateTrees()
  {
    AppLogger.firewall(NL_SHOULD_NOT_CALL);
  }

  public Usable getDefaultUsable()
  {
    AppLogger.firewall(NL_SHOULD_NOT_CALL);
    return null;    
  }

  public void closeProjectWindows()
  {
    AppLogger.firewall(NL_SHOULD_NOT_CALL);
  }
}
